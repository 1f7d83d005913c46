package com.seltenix.game;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native end of Cocos2dxHelper's custom events. */
@Implements(Cocos2dxHelper.class)
public class ShadowCocos2dxHelper {
    /**
     * Recorded under the name CustomEvent, so tests look for "CustomEvent(eventName)".
     */
    @Implementation
    protected static void nativeCustomEvent(String eventName) {
        Game.receive("CustomEvent", eventName);
    }
}
