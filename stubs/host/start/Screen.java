/*
 * Stand-in for the headset's display and the user wearing it, for a run or a test: lets Android's
 * clock pass so frames render, turns the head toward what the scene shows, pulls the trigger and
 * reads back which texts (the planes' names) and drawables are shown.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortenia.vr.explorer.activity.HomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.ASingleTexture;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;

public class Screen {
    private static final long FRAME_MILLIS = 16;
    private final HomeActivity mActivity;
    private final Renderer mRenderer;

    public Screen(HomeActivity activity) {
        mActivity = activity;
        try {
            Field renderer = HomeActivity.class.getDeclaredField("mRenderer");
            renderer.setAccessible(true);
            mRenderer = (Renderer) renderer.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Renderer renderer() {
        return mRenderer;
    }

    /**
     * Android's clock moves a frame at a time, with a short real pause for the app's threads.
     */
    public void pass(long millis) {
        for (long t = 0; t < millis; t += FRAME_MILLIS) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        }
    }

    public void lookAt(Object3D object) {
        Vector3 p = object.getWorldPosition();
        float yaw = (float) Math.toDegrees(Math.atan2(p.x, -p.z));
        float pitch = (float) Math.toDegrees(Math.atan2(p.y, Math.hypot(p.x, p.z)));
        mActivity.getCardboardView().setHeadRotation(yaw, pitch);
        pass(100);
    }

    public void lookAt(String text) {
        lookAt(text(text));
    }

    public void lookAt(int drawable) {
        lookAt(showing(drawable).get(0));
    }

    public void trigger() {
        mActivity.onCardboardTrigger();
        pass(500);
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Object3D o : shown()) {
            if (o.getName() != null && !o.getName().trim().isEmpty()) {
                texts.add(o.getName());
            }
        }
        return texts;
    }

    public Object3D text(String text) {
        for (Object3D o : shown()) {
            if (text.equals(o.getName())) {
                return o;
            }
        }
        throw new AssertionError("not shown: " + text + " in " + texts());
    }

    /**
     * The shown objects whose texture is the drawable resource.
     */
    public List<Object3D> showing(int drawable) {
        List<Object3D> found = new ArrayList<>();
        for (Object3D o : shown()) {
            if (o.getMaterial() != null) {
                for (ATexture t : o.getMaterial().getTextureList()) {
                    if (t instanceof ASingleTexture && ((ASingleTexture) t).getResourceId() == drawable) {
                        found.add(o);
                    }
                }
            }
        }
        return found;
    }

    /**
     * The list items shown, in their order on the page: planes textured with a labelled thumbnail.
     */
    public List<Object3D> items() {
        List<Object3D> items = new ArrayList<>();
        for (Object3D o : shown()) {
            if (o.getMaterial() != null && !o.getMaterial().getTextureList().isEmpty()
                    && o.getMaterial().getTextureList().get(0).getTextureName().startsWith("plane_thumb")) {
                items.add(o);
            }
        }
        return items;
    }

    /**
     * Every visible object of the scene under visible parents, in drawing order.
     */
    public List<Object3D> shown() {
        List<Object3D> shown = new ArrayList<>();
        for (Object3D o : mRenderer.getCurrentScene().getChildrenCopy()) {
            addShown(o, shown);
        }
        return shown;
    }

    private static void addShown(Object3D o, List<Object3D> shown) {
        if (o.isVisible()) {
            shown.add(o);
            for (int i = 0; i < o.getNumChildren(); i++) {
                addShown(o.getChildAt(i), shown);
            }
        }
    }
}
