/* Stand-in for Vungle's ad orientation (the SDK is not shipped here). */
package com.vungle.publisher;

public enum Orientation {
    autoRotate, matchVideo
}
