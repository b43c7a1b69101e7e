/*
 * Checks three helpers directly, without launching the activity: storage paths and sizes from
 * StorageUtils, downsampled decoding in BitmapUtil, and file kinds from MediaUtils.
 */
package com.dortenia.vr.explorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.utils.BitmapUtil;
import com.dortenia.vr.explorer.utils.MediaUtils;
import com.dortenia.vr.explorer.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class UtilsTest extends VrTestBase {

    @Test
    public void storagesAreToldApartAndAbsentOnesAreEmpty() {
        assertArrayEquals(new String[]{storage().getAbsolutePath(), null, null},
                StorageUtils.getStoragePath(context()));
        // With no removable volume, slots 1 and 2 are null and the SD card's state is {0, 0}.
        assertArrayEquals(new long[]{0, 0}, StorageUtils.getStorageState(context(), 1));

        // The description is matched without regard to case, so "Generic usb drive" lands in the
        // USB slot; the unmounted SD card is skipped.
        File usb = volume("usb", "Generic usb drive", Environment.MEDIA_MOUNTED);
        volume("gone", "SD card", Environment.MEDIA_UNMOUNTED);
        assertArrayEquals(new String[]{storage().getAbsolutePath(), null, usb.getAbsolutePath()},
                StorageUtils.getStoragePath(context()));

        File sd = volume("sd", "SD card", Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(sd, 100, 50, 25);
        assertEquals(sd.getAbsolutePath(), StorageUtils.getStoragePath(context())[1]);
        // 25 available and 100 total blocks, 4096 bytes each.
        assertArrayEquals(new long[]{25 * 4096, 100 * 4096}, StorageUtils.getStorageState(context(), 1));
    }

    @Test
    public void picturesAreDecodedNearTheAskedSize() throws IOException {
        File big = picture(storage(), "big.png", 800, 600);
        Bitmap sampled = BitmapUtil.decodeSampledBitmapFromPath(big.getAbsolutePath(), 250, 250);
        // Asking 800×600 for 250×250: halving once gives 400×300, still at least 250 both ways,
        // while halving again would give 200 wide, so the sample size stops at 2.
        assertEquals(400, sampled.getWidth());
        assertEquals(300, sampled.getHeight());
        File small = picture(storage(), "small.png", 100, 50);
        // A picture already under the asked size is decoded at full size.
        assertEquals(100, BitmapUtil.decodeSampledBitmapFromPath(small.getAbsolutePath(), 250, 250).getWidth());
        // A file that isn't a picture and a missing file both give null.
        assertNull(BitmapUtil.decodeSampledBitmapFromPath(file(storage(), "no.png", new byte[]{1}).getPath(), 250, 250));
        assertNull(BitmapUtil.decodeSampledBitmapFromPath(new File(storage(), "missing.png").getPath(), 250, 250));
    }

    @Test
    public void fileKindsComeFromTheSuffix() {
        // The suffix is matched without regard to case; .jpeg counts as a plain file, as does a
        // name with no suffix.
        assertEquals(MediaType.VIDEO, MediaUtils.getTypeFromSuffix("/a/clip.MP4"));
        assertEquals(MediaType.PIC, MediaUtils.getTypeFromSuffix("/a/photo.png"));
        assertEquals(MediaType.FILE, MediaUtils.getTypeFromSuffix("/a/photo.jpeg"));
        assertEquals(MediaType.APK, MediaUtils.getTypeFromSuffix("/a/app.Apk"));
        assertEquals(MediaType.FILE, MediaUtils.getTypeFromSuffix("/a/README"));
    }
}
