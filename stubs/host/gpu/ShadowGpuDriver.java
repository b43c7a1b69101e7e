/*
 * Stand-in for the GPU driver's part of GLES20 under Robolectric, which answers most GL calls with
 * nothing: it names an OpenGL ES 2.0 driver with no extensions and reports non-zero limits, so
 * that the real Rajawali engine starts.
 */
package gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpuDriver extends ShadowGLES20 {

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0 stand-in";
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        params[offset] = 16;
    }
}
