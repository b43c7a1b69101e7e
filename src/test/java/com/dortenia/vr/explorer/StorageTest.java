/*
 * Exercises the Storage page and folder browsing: which rows show for the mounted volumes, paging
 * through a folder, opening entries, deleting them, and rebuilding on storage and scanner
 * broadcasts. Volumes come from VrTestBase.volume and their sizes from ShadowStatFs, where each
 * block counts 4096 bytes. Folder entries are found by their place in listFiles' order, four to a
 * page.
 */
package com.dortenia.vr.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.KeyEvent;

import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.rajawali3d.Object3D;
import org.robolectric.shadows.ShadowStatFs;

public class StorageTest extends VrTestBase {

    /**
     * Mounted with 1000 blocks and 250 available, the volume reports 4096000 bytes total and
     * 1024000 available.
     */
    private File mount(String id, String description) {
        File dir = volume(id, description, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 1000, 500, 250);
        return dir;
    }

    private void showStorage() {
        launch();
        screen.lookAt("Storage");
        screen.trigger();
    }

    /**
     * The storage rows' tiles, top down.
     */
    private List<Object3D> rows() {
        return screen.showing(R.drawable.ic_item_bg2);
    }

    /**
     * Formats used/total as the storage row shows it, with used being total minus available.
     */
    private String usage(long total, long available) {
        return Formatter.formatFileSize(context(), total - available) + "/"
                + Formatter.formatFileSize(context(), total);
    }

    @Test
    public void storageRowsShowWhatIsMounted() {
        ShadowStatFs.registerStats(storage(), 1000, 600, 400);
        showStorage();
        // 1000 blocks with 400 available give 4096000 total and 1638400 available; only the
        // internal row shows.
        assertEquals(Arrays.asList("Sort", "Storage", "Memory", usage(4096000, 1638400)),
                screen.texts());
        assertEquals(1, rows().size());
        // Each showStorage launches a new activity, while mounted volumes stay registered for the
        // later launches.
        activity.finish();

        mount("usb", "USB drive");
        showStorage();
        assertEquals(-0.4, screen.text("USB").getPosition().y, 1e-6);
        assertEquals(2, rows().size());
        activity.finish();

        mount("sd", "SD card");
        showStorage();
        assertEquals(-0.4, screen.text("SD card").getPosition().y, 1e-6);
        // The SD card takes the second row at y -0.4 and pushes USB one unit down to -1.4.
        assertEquals(-1.4, screen.text("USB").getPosition().y, 1e-6);
        assertEquals(3, rows().size());
        assertTrue(screen.texts().contains(usage(4096000, 1024000)));
    }

    /**
     * Opens the internal storage row; its folder holds "sub" (with a file inside), a video, a
     * picture and six text files.
     */
    private File browseInternal() throws IOException {
        File root = storage();
        file(new File(root, "sub"), "inner.txt", new byte[]{1});
        file(root, "clip.mp4", new byte[]{0});
        picture(root, "green.png", 40, 30);
        // Nine entries in all; at four per page that makes three pages.
        for (int i = 0; i < 6; i++) {
            file(root, "note" + i + ".txt", new byte[]{1});
        }
        showStorage();
        screen.lookAt(rows().get(0));
        screen.trigger();
        return root;
    }

    /**
     * Turns to the page that lists the entry and looks at it; entries keep listFiles' order.
     */
    private void lookAtEntry(File entry) {
        // The page is index / 4 and the slot is index % 4: index 6 means one press of next and the
        // third item.
        int index = Arrays.asList(entry.getParentFile().listFiles()).indexOf(entry);
        // Paging back to page 1 first makes the count of next presses hold from wherever the test
        // stands.
        while (!pageCounter().startsWith("1/")) {
            press(R.drawable.ic_prev);
        }
        for (int page = 0; page < index / 4; page++) {
            press(R.drawable.ic_next);
        }
        screen.lookAt(screen.items().get(index % 4));
    }

    private String pageCounter() {
        for (String text : screen.texts()) {
            // The counter is the first text of the form digits/digits; null when none shows.
            if (text.matches("\\d+/\\d+")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void foldersAreBrowsed() throws Exception {
        File root = browseInternal();
        assertEquals(PageType.FOLDER, HomeRenderer.mPageType);
        assertEquals("1/3", pageCounter());
        assertEquals(4, screen.items().size());
        press(R.drawable.ic_next);
        assertEquals("2/3", pageCounter());

        lookAtEntry(new File(root, "sub"));
        screen.trigger();
        // The subfolder lists its one file on a single page, under a title that ends in its path.
        assertEquals("1/1", pageCounter());
        assertEquals(1, screen.items().size());
        assertTrue(screen.texts().stream().anyMatch(t -> t.endsWith("/sub")));
        press(R.drawable.ic_back);
        // Back returns to the parent folder at its first page.
        assertEquals("1/3", pageCounter());

        lookAtEntry(new File(root, "clip.mp4"));
        screen.trigger();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(root, "clip.mp4").getAbsolutePath(), play.getData().toString());

        lookAtEntry(new File(root, "green.png"));
        screen.trigger();
        // A picture in a folder opens the full view at its own size, 40 px wide.
        assertEquals(40, fullView().getBitmap().getWidth());
        screen.trigger();

        press(R.drawable.ic_back);
        // Back from a storage's root folder leaves for the Storage page.
        assertEquals(PageType.STORAGE, HomeRenderer.mPageType);
        assertTrue(screen.texts().contains("Memory"));

        // Back right after a page turn, before the new page shows, then open the folder again.
        screen.lookAt(rows().get(0));
        screen.trigger();
        screen.lookAt(R.drawable.ic_next);
        activity.onCardboardTrigger();
        Thread.sleep(50);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.pass(500);
        screen.lookAt(rows().get(0));
        screen.trigger();
        // The reopened folder starts at page 1 with a full page, so the interrupted page turn
        // leaves nothing behind.
        assertEquals("1/3", pageCounter());
        assertEquals(4, screen.items().size());
    }

    @Test
    public void deleteInAFolder() throws IOException {
        File root = browseInternal();
        File note = new File(root, "note0.txt");
        File sub = new File(root, "sub");
        press(R.drawable.ic_delete);
        // Delete mode marks each of the four items on the first page.
        assertEquals(4, screen.showing(R.drawable.icon_delete).size());

        lookAtEntry(note);
        screen.trigger();
        screen.lookAt("Cancel");
        screen.trigger();
        assertTrue(note.exists());

        lookAtEntry(note);
        screen.trigger();
        screen.lookAt("OK");
        screen.trigger();
        assertFalse(note.exists());
        // Eight entries are left, which fit two pages.
        assertTrue(pageCounter().endsWith("/2"));

        lookAtEntry(sub);
        screen.trigger();
        screen.lookAt("OK");
        screen.trigger();
        // Deleting the non-empty folder takes time; the loading icon must be gone afterwards.
        screen.pass(500);
        assertFalse(sub.exists());
        assertTrue(screen.showing(R.drawable.loading).isEmpty());
        // Seven entries remain: the last page's items plus four for each earlier page, such as 3 +
        // 4 × 1.
        assertEquals(7, screen.items().size() + 4 * (Integer.parseInt(pageCounter().split("/")[1]) - 1));
    }

    @Test
    public void storageBroadcastsRebuildAndLeave() {
        showStorage();
        assertEquals(1, rows().size());
        File sd = mount("sd", "SD card");
        // The mount broadcast rebuilds the Storage page with a row for the new SD card.
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
        screen.pass(500);
        assertEquals(2, rows().size());

        screen.lookAt(rows().get(1));
        screen.trigger();
        assertEquals(PageType.FOLDER, HomeRenderer.mPageType);
        assertTrue(screen.texts().contains("SD card"));
        // The volume is dropped from the StorageManager before the bad-removal broadcast, so a
        // rebuild no longer finds it.
        shadowOf(context().getSystemService(StorageManager.class)).resetStorageVolumeList();
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.fromFile(sd)));
        screen.pass(500);
        // Losing the storage being browsed returns to the Storage page with only the internal row.
        assertEquals(PageType.STORAGE, HomeRenderer.mPageType);
        assertEquals(1, rows().size());
        assertFalse(screen.texts().contains("SD card"));
    }

    @Test
    public void scannerFinishedRereadsTheVideos() throws IOException {
        insertVideo("old.mp4");
        launch();
        openTile(0);
        assertEquals(1, screen.items().size());
        insertVideo("new.mp4");
        // The scanner-finished broadcast makes the open video list reread the media store.
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(storage())));
        screen.pass(500);
        assertEquals(2, screen.items().size());
    }
}
