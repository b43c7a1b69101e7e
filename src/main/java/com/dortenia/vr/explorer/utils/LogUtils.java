/*
 * Wraps debug and error logging so that every message goes to the Android log under one shared
 * tag.
 */
package com.dortenia.vr.explorer.utils;

import android.util.Log;

public class LogUtils {
    private final static String TAG = "VRExplorer";

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
