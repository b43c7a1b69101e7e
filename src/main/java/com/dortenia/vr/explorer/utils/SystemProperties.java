/*
 * Writes an Android system property by reflection on the hidden platform class, so the call
 * compiles without that class.
 */
package com.dortenia.vr.explorer.utils;

/**
 * Android's hidden android.os.SystemProperties, reached through reflection.
 */
public class SystemProperties {

    public static void set(String key, String value) {
        try {
            Class.forName("android.os.SystemProperties")
                    .getMethod("set", String.class, String.class)
                    .invoke(null, key, value);
        } catch (Exception e) {
            // Failures are only logged; callers get no error.
            LogUtils.loge("SystemProperties.set " + key + " failed: " + e);
        }
    }
}
