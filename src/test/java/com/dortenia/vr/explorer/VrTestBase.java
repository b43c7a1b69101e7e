/*
 * Base for the app's Robolectric tests. Before each test it routes the media store to
 * MediaStoreProvider. Its helpers launch HomeActivity, steer the gaze, and create files, pictures,
 * videos and removable volumes for the app to find. A test first stages files and rows, then calls
 * launch, then acts through screen and activity.
 */
package com.dortenia.vr.explorer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.dortenia.vr.explorer.activity.HomeActivity;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.ASingleTexture;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.StorageVolumeBuilder;

import media.MediaStoreProvider;
import start.Screen;

/**
 * Starts HomeActivity as the launcher does, with the media-store stand-in in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VrTestBase {
    /**
     * Both are set by launch; they stay null in a test that never launches.
     */
    protected HomeActivity activity;
    protected Screen screen;

    @Before
    public void startHome() {
        // A device's decoder gives nothing for a file that holds no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Registers MediaStoreProvider under MediaStore's authority, so the app's queries and the
        // helpers' inserts reach the same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    protected void launch() {
        // A new process starts on the Sort page; the test JVM keeps statics between launches.
        HomeRenderer.mPageType = PageType.SORT;
        // setup takes the activity through its start-up lifecycle to resumed.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        screen = new Screen(activity);
        // Lets 500 ms pass on the screen before a test acts.
        screen.pass(500);
    }

    /**
     * 0 Video, 1 Pictures, 2 APK.
     */
    protected void openTile(int tile) {
        // The tiles are the planes showing ic_item_bg, in the order Screen returns them.
        screen.lookAt(screen.showing(R.drawable.ic_item_bg).get(tile));
        screen.trigger();
    }

    protected void press(int button) {
        screen.lookAt(button);
        screen.trigger();
    }

    /**
     * The full-view picture plane: its texture is a bitmap, not a resource.
     */
    protected ASingleTexture fullView() {
        for (Object3D o : screen.shown()) {
            if (o.getMaterial() != null && !o.getMaterial().getTextureList().isEmpty()) {
                ASingleTexture t = (ASingleTexture) o.getMaterial().getTextureList().get(0);
                // A texture made from a resource has a nonzero resource id, so id 0 marks one made
                // from a bitmap; null when none shows tells a test the full view has closed.
                if ("choiceitem_plane".equals(t.getTextureName()) && t.getResourceId() == 0) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Creates the folder if needed and writes the bytes, replacing any earlier file of that name.
     */
    protected File file(File dir, String name, byte[] content) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * A removable storage volume in the given state, as StorageManager reports it.
     */
    protected File volume(String id, String description, String state) {
        // Each volume gets its own folder under the app's cache dir.
        File dir = new File(context().getCacheDir(), id);
        dir.mkdirs();
        // Marked removable and not primary, since getStoragePath considers only removable volumes;
        // the state decides whether it is listed.
        shadowOf(context().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(id, dir, description, UserHandle.getUserHandleForUid(0), state)
                        .setIsRemovable(true).setIsPrimary(false).build());
        return dir;
    }

    protected File storage() {
        // The primary storage, slot 0 of getStoragePath.
        return Environment.getExternalStorageDirectory();
    }

    protected Uri insertPicture(File picture) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, picture.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.SIZE, picture.length());
        // The row's DATA is the file's absolute path, which ties the row to the file.
        values.put(MediaStore.Images.ImageColumns.DATA, picture.getAbsolutePath());
        return context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A real PNG picture of the given size, all one colour.
     */
    protected File picture(File dir, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so decoding gives back exactly green pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return file(dir, name, png.toByteArray());
    }

    protected Uri insertVideo(String name) throws IOException {
        File video = file(storage(), name, new byte[]{0});
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DURATION, 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, 1);
        // The row's DATA points to this file, so deleting an item can remove both the file and the
        // row.
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        return context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
