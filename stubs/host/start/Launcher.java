/*
 * The start: does the host's part of starting the explorer under Robolectric and no more. It puts
 * the media-store stand-in in place, takes HomeActivity through its lifecycle, lets time pass so
 * frames render and the pages settle, and prints what the home screen shows.
 */
package start;

import android.provider.MediaStore;

import com.dortenia.vr.explorer.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screen screen = new Screen(activity);
        screen.pass(1000);
        System.out.println("VR home screen shows: " + String.join(" | ", screen.texts()));
    }
}
