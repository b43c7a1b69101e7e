/*
 * Stand-in for the Cardboard SDK's view and head tracker, which no registry serves. It creates
 * the renderer's surface when first resumed, then renders a frame every FRAME_MILLIS of Android's
 * clock while resumed. The device's head tracker is setHeadRotation, for a run or a test to turn
 * the head.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.rajawali3d.vr.VRActivity;
import org.rajawali3d.vr.renderer.VRRenderer;

public class CardboardView extends View implements Runnable {
    private static final long FRAME_MILLIS = 16;
    private static final int SURFACE_WIDTH = 1920;
    private static final int SURFACE_HEIGHT = 1080;

    private final VRActivity mActivity;
    private final VRRenderer mRenderer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float[] mHeadView = new float[16];
    private boolean mSurfaceCreated;
    private boolean mConvertTapIntoTrigger;

    public CardboardView(VRActivity activity, VRRenderer renderer) {
        super(activity);
        mActivity = activity;
        mRenderer = renderer;
        resetHeadTracker();
    }

    public void setConvertTapIntoTrigger(boolean convertTapIntoTrigger) {
        mConvertTapIntoTrigger = convertTapIntoTrigger;
    }

    /**
     * Turns the head back to straight ahead.
     */
    public void resetHeadTracker() {
        Matrix.setIdentityM(mHeadView, 0);
    }

    /**
     * Turns the head yaw degrees to the right and pitch degrees up from straight ahead.
     */
    public void setHeadRotation(float yaw, float pitch) {
        float[] pitchView = new float[16];
        float[] yawView = new float[16];
        Matrix.setRotateM(pitchView, 0, -pitch, 1, 0, 0);
        Matrix.setRotateM(yawView, 0, yaw, 0, 1, 0);
        Matrix.multiplyMM(mHeadView, 0, pitchView, 0, yawView, 0);
    }

    public void onResume() {
        if (!mSurfaceCreated) {
            mSurfaceCreated = true;
            mRenderer.onRenderSurfaceCreated(null, null, SURFACE_WIDTH, SURFACE_HEIGHT);
            mRenderer.onRenderSurfaceSizeChanged(null, SURFACE_WIDTH, SURFACE_HEIGHT);
            // Frames come from this view's clock, not the renderer's own timer.
            mRenderer.stopRendering();
        }
        mHandler.post(this);
    }

    public void onPause() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        mRenderer.onNewFrame(mHeadView);
        mRenderer.onRenderFrame(null);
        mHandler.postDelayed(this, FRAME_MILLIS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mConvertTapIntoTrigger && event.getAction() == MotionEvent.ACTION_UP) {
            mActivity.onCardboardTrigger();
        }
        return true;
    }
}
