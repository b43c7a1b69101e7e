/*
 * Exercises the Sort page's three tiles against videos, pictures and APKs that VrTestBase helpers
 * put into the media store and the primary storage. Lists are paged four items at a time, and
 * triggering an item plays, shows or installs it. The refresh, delete and back buttons act on the
 * current list. One test holds HomeRenderer's lock so that a background APK scan ends after the
 * user has moved on.
 */
package com.dortenia.vr.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.VideoInfo;
import com.dortenia.vr.explorer.renderer.HomeRenderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.rajawali3d.Object3D;
import org.robolectric.annotation.GraphicsMode;

public class SortTabTest extends VrTestBase {

    /**
     * Counts the video table's rows whose _id is the inserted Uri's last path segment: 1 while the
     * row exists, 0 once it is deleted.
     */
    private int rows(Uri row) {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = context().getContentResolver().query(table, null, "_id=?",
                new String[]{row.getLastPathSegment()}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void videosArePagedAndPlayed() throws IOException {
        Uri first = insertVideo("clip0.mp4");
        for (int i = 1; i < 5; i++) {
            insertVideo("clip" + i + ".mp4");
        }
        launch();
        openTile(0);
        // Five videos at four per page give two pages, the first full and the second holding one.
        assertEquals(Arrays.asList("My videos", "1/2"), screen.texts());
        assertEquals(4, screen.items().size());
        press(R.drawable.ic_next);
        assertTrue(screen.texts().contains("2/2"));
        assertEquals(1, screen.items().size());
        press(R.drawable.ic_prev);
        assertTrue(screen.texts().contains("1/2"));
        assertEquals(4, screen.items().size());

        screen.lookAt(screen.items().get(0));
        screen.trigger();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Playing starts an activity whose data is the bare file path, not a file Uri, and leaves
        // the video's row in place.
        assertEquals("android.intent.action.VIEW_RK", play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(new File(storage(), "clip0.mp4").getAbsolutePath(), play.getData().toString());
        assertEquals(1, rows(first));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captionsTooWideAreCutShort() {
        VideoInfo video = new VideoInfo();
        // 96 px wide at Paint's default text size, 110 px at the caption's size 14.
        video.setDisplayName("summer_trip.mp4");
        Bitmap tile = video.getBitmapWithName(context());
        // Pixel (0, 99) lies in the caption strip and serves as its plain colour.
        int strip = tile.getPixel(0, 99);
        // A 14 px text gets a 37 px strip, and nothing is drawn right of "summer_trip...".
        assertEquals(strip, tile.getPixel(0, 63));
        for (int x = 90; x < 100; x++) {
            for (int y = 63; y < 100; y++) {
                assertEquals(strip, tile.getPixel(x, y));
            }
        }
    }

    @Test
    public void picturesOpenFullViewAndClose() throws IOException {
        insertPicture(picture(storage(), "green.png", 600, 400));
        // A three-byte file that no decoder reads, listed like a real picture.
        insertPicture(file(storage(), "broken.png", new byte[]{1, 2, 3}));
        launch();
        openTile(1);
        assertEquals(Arrays.asList("My pictures", "1/1"), screen.texts());

        screen.lookAt(screen.items().get(0));
        screen.trigger();
        // The full view shows the picture at its own size, 600 px wide, not downsampled.
        Bitmap shown = fullView().getBitmap();
        assertEquals(600, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(300, 200));
        // A second trigger closes the full view and recycles the bitmap it showed.
        screen.trigger();
        assertNull(fullView());
        assertTrue(shown.isRecycled());

        screen.lookAt(screen.items().get(1));
        screen.trigger();
        // An undecodable picture opens the image_fail drawable instead.
        Bitmap fail = BitmapFactory.decodeResource(context().getResources(), R.drawable.image_fail);
        assertTrue(fail.sameAs(fullView().getBitmap()));
    }

    @Test
    public void apksAreFoundAndInstalled() throws Exception {
        File apk = new File(storage(), "Download/sample.apk");
        apk.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/sample.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // broken.apk is no readable package, so only sample.apk becomes an item.
        file(storage(), "broken.apk", new byte[]{1, 2, 3});
        launch();
        openTile(2);
        // The APK scan runs in the background; the loading icon must be gone once it lands.
        screen.pass(1000);
        assertEquals(Arrays.asList("My APKs", "1/1"), screen.texts());
        assertEquals(1, screen.items().size());
        assertTrue(screen.showing(R.drawable.loading).isEmpty());
        // The display name comes from the package's label, not the file name.
        assertEquals("Sample app", BaseApplication.getInstance().getAPKInfoList().get(0).getDisplayName());

        screen.lookAt(screen.items().get(0));
        screen.trigger();
        screen.pass(1000);
        assertTrue(screen.texts().contains("Install success"));
        // A successful install sets the installapk system property to true.
        assertEquals("true", android.os.SystemProperties.get("installapk"));

        // The message clears by itself after a while, so a second install can show its own result.
        screen.pass(2000);
        assertFalse(screen.texts().contains("Install success"));
        // With the file deleted, the same item now fails to install.
        assertTrue(apk.delete());
        screen.lookAt(screen.items().get(0));
        screen.trigger();
        screen.pass(1000);
        assertTrue(screen.texts().contains("Install failed"));
    }

    @Test
    public void backDuringTheApkScanThenVideos() throws IOException {
        for (int i = 0; i < 5; i++) {
            insertVideo("clip" + i + ".mp4");
        }
        launch();
        // While the renderer's lock is held the scan's result can't land: Back comes first.
        synchronized (((HomeRenderer) screen.renderer()).mLock) {
            openTile(2);
            press(R.drawable.ic_back);
            openTile(0);
            // The videos page is built while the APK result is still waiting.
            assertEquals(Arrays.asList("My videos", "1/2"), screen.texts());
        }
        screen.pass(1000);
        // Once the lock is released the late APK result lands, yet the videos page and its items
        // stay.
        assertEquals(Arrays.asList("My videos", "1/2"), screen.texts());
        assertEquals(4, screen.items().size());
    }

    @Test
    public void refreshRescansTheMediaStore() throws IOException {
        insertVideo("old.mp4");
        launch();
        openTile(0);
        assertEquals(1, screen.items().size());
        insertVideo("new.mp4");
        // Refresh rereads the media store, picking up the row added after the list was shown.
        press(R.drawable.ic_refresh);
        assertEquals(2, screen.items().size());

        Object3D gone = screen.items().get(0);
        context().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        // The gaze still rests on the refresh button, so this trigger rescans the now empty table.
        screen.trigger();
        assertTrue(screen.items().isEmpty());
        screen.lookAt(gone);
        screen.trigger();
        // Triggering where a removed item used to be starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws IOException {
        Uri kept = insertVideo("kept.mp4");
        Uri gone = null;
        for (int i = 0; i < 4; i++) {
            gone = insertVideo("clip" + i + ".mp4");
        }
        launch();
        openTile(0);
        assertTrue(screen.texts().contains("1/2"));
        // Delete badges show only in delete mode, one on each of the page's four items.
        assertTrue(screen.showing(R.drawable.icon_delete).isEmpty());
        press(R.drawable.ic_delete);
        assertEquals(4, screen.showing(R.drawable.icon_delete).size());

        screen.lookAt(screen.items().get(0));
        screen.trigger();
        assertTrue(screen.texts().containsAll(Arrays.asList("Delete?", "OK", "Cancel")));
        screen.lookAt("Cancel");
        // Cancel closes the question and keeps both the file and its row.
        screen.trigger();
        assertTrue(new File(storage(), "kept.mp4").exists());
        assertEquals(1, rows(kept));
        assertFalse(screen.texts().contains("OK"));

        screen.lookAt(screen.items().get(0));
        screen.trigger();
        screen.lookAt("OK");
        screen.trigger();
        // OK deletes the looked-at item's file and its row, nothing else; the four videos left now
        // fit one page.
        assertFalse(new File(storage(), "kept.mp4").exists());
        assertEquals(0, rows(kept));
        assertEquals(1, rows(gone));
        assertTrue(screen.texts().contains("1/1"));
    }
}
