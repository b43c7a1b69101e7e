package com.dortenia.vr.explorer.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * Paths and fill state of the three storages the explorer shows: internal, SD card and USB.
 */
public class StorageUtils {

    /**
     * Index 0 is the primary shared storage; 1 the SD card and 2 the USB drive, told apart by the
     * removable volume's description, and null while absent.
     */
    public static String[] getStoragePath(Context context) {
        String[] paths = new String[3];
        paths[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (!volume.isRemovable() || !Environment.MEDIA_MOUNTED.equals(volume.getState())
                    || volume.getDirectory() == null) {
                continue;
            }
            String description = volume.getDescription(context);
            int index = description != null && description.toUpperCase().contains("USB") ? 2 : 1;
            paths[index] = volume.getDirectory().getAbsolutePath();
        }
        return paths;
    }

    /**
     * Returns {available bytes, total bytes}; the total is 0 for an absent storage.
     */
    public static long[] getStorageState(Context context, int storageType) {
        String path = getStoragePath(context)[storageType];
        if (path == null) {
            return new long[]{0, 0};
        }
        StatFs statFs = new StatFs(path);
        return new long[]{statFs.getAvailableBytes(), statFs.getTotalBytes()};
    }
}
