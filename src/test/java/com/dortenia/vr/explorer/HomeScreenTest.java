/*
 * Checks the home screen after launch: the Sort page's tiles and titles, which tile lights up
 * under the gaze, switching between the Sort and Storage pages by trigger or by key, and leaving
 * by Back or the exit button. Each test starts with launch from VrTestBase. It then acts only
 * through the Screen's gaze and trigger helpers or the activity's key handler.
 */
package com.dortenia.vr.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;

public class HomeScreenTest extends VrTestBase {

    @Test
    public void startsWithTheThreeSortTiles() {
        launch();
        // The two page titles come first, then the three tile captions.
        assertEquals(Arrays.asList("Sort", "Storage", "Video", "Pictures", "APK"), screen.texts());
        assertEquals(1, screen.showing(R.drawable.ic_video).size());
        assertEquals(1, screen.showing(R.drawable.ic_apk).size());
        assertEquals(1, screen.showing(R.drawable.ic_exit).size());
        assertEquals(1, screen.showing(R.drawable.ic_blue_selector).size());
    }

    @Test
    public void gazeHighlightsTheTileLookedAt() {
        launch();
        // The head starts straight ahead, on the middle tile.
        assertEquals(1, screen.showing(R.drawable.ic_pic_on).size());
        // Moving the gaze to another tile gives it the _on drawable and returns the middle tile to
        // its plain one.
        screen.lookAt(R.drawable.ic_video);
        assertEquals(1, screen.showing(R.drawable.ic_video_on).size());
        assertEquals(1, screen.showing(R.drawable.ic_pic).size());
        screen.lookAt(R.drawable.ic_apk);
        assertEquals(1, screen.showing(R.drawable.ic_video).size());
        assertEquals(1, screen.showing(R.drawable.ic_apk_on).size());
    }

    @Test
    public void titlesSwitchBetweenSortAndStorage() {
        launch();
        screen.lookAt("Storage");
        screen.trigger();
        assertTrue(screen.texts().contains("Memory"));
        assertFalse(screen.texts().contains("Video"));
        screen.lookAt("Sort");
        screen.trigger();
        assertEquals(Arrays.asList("Sort", "Storage", "Video", "Pictures", "APK"), screen.texts());
    }

    @Test
    public void keysTriggerAndLeave() {
        launch();
        screen.lookAt("Storage");
        // Enter acts on the looked-at title as a trigger does; the page is checked only after
        // screen.pass.
        activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.pass(500);
        assertTrue(screen.texts().contains("Memory"));
        screen.lookAt("Sort");
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.pass(500);
        assertTrue(screen.texts().contains("Video"));
        // Home returns to the Sort page with the middle tile lit again, without finishing the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_MOVE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME));
        screen.pass(100);
        assertEquals(1, screen.showing(R.drawable.ic_pic_on).size());
        assertFalse(activity.isFinishing());
        // Back on the Sort page finishes the activity at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitButtonFinishes() {
        launch();
        screen.lookAt(R.drawable.ic_exit);
        assertEquals(1, screen.showing(R.drawable.ic_exit_on).size());
        screen.trigger();
        assertTrue(activity.isFinishing());
    }
}
