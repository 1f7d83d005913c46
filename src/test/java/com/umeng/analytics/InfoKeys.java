/*
 * Shadows ApplicationInfo.getInfoByKey: a key with an entry in values returns it, and any other
 * key goes through the reflector to the real method.
 */
package com.umeng.analytics;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.cocos2dx.lib.ApplicationInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.HashMap;
import java.util.Map;

/** Settings a test gives other values than the shipped string resources; the rest read as shipped. */
@Implements(ApplicationInfo.class)
public class InfoKeys {
    /**
     * Static, so entries last across tests in a run until cleared. An empty string counts as set,
     * not as missing.
     */
    static final Map<String, String> values = new HashMap<>();

    @Implementation
    protected static String getInfoByKey(String key) {
        String value = values.get(key);
        return value != null ? value : reflector(Shipped.class).getInfoByKey(key);
    }

    @ForType(ApplicationInfo.class)
    interface Shipped {
        @Static
        @Direct
        String getInfoByKey(String key);
    }
}
