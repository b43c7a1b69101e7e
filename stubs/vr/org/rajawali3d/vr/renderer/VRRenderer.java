/*
 * Stand-in for the Rajawali VR add-on's VRRenderer (over the Cardboard SDK), which no registry
 * serves: the real Rajawali Renderer, told each frame where the head looks.
 */
package org.rajawali3d.vr.renderer;

import android.content.Context;
import android.view.MotionEvent;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;

public abstract class VRRenderer extends Renderer {
    private static final float DEFAULT_LOOK_ANGLE = 10;

    /**
     * The head tracker's view: world to head coordinates.
     */
    protected final Matrix4 mHeadViewMatrix = new Matrix4();

    public VRRenderer(Context context) {
        super(context);
    }

    public void onNewFrame(float[] headView) {
        mHeadViewMatrix.setAll(headView);
    }

    public boolean isLookingAtObject(Object3D object) {
        return isLookingAtObject(object, DEFAULT_LOOK_ANGLE);
    }

    /**
     * Whether the object's world position lies within maxAngle degrees of the gaze, seen from the
     * viewer at the origin. Visibility is not asked.
     */
    public boolean isLookingAtObject(Object3D object, float maxAngle) {
        Vector3 gaze = new Vector3(0, 0, -1).multiply(mHeadViewMatrix.clone().inverse());
        Vector3 position = object.getWorldPosition();
        // Rounding can put the cosine a hair above 1, where acos has no answer.
        double cosine = Math.min(1, gaze.dot(position) / (gaze.length() * position.length()));
        return Math.toDegrees(Math.acos(cosine)) <= maxAngle;
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }
}
