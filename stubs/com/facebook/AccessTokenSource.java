/*
 * Stand-in for the Facebook SDK's AccessTokenSource: how a token was obtained. The stand-in's
 * LoginButton signs in as the web login does.
 */
package com.facebook;

public enum AccessTokenSource {
    WEB_VIEW
}
