/*
 * Builds and draws a Rajawali VR home screen. initScene adds two directional lights, an
 * inward-facing sky sphere, a textured background plane, the HomePage and a small white gaze
 * marker. Each frame, onRender clears the buffers, lets the base renderer draw, moves the marker
 * to a point ahead of the head and asks HomePage to process what is being looked at. mLock makes
 * frame drawing, trigger handling and leaving delete mode wait for one another, and every texture
 * is registered with BaseApplication so onDestroy can release them together.
 */
package com.dortenia.vr.explorer.renderer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.activity.HomeActivity;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.ui.HomePage;

import org.rajawali3d.Object3D;
import org.rajawali3d.lights.DirectionalLight;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.vr.renderer.VRRenderer;

public class HomeRenderer extends VRRenderer {

    /**
     * Static, so the value is shared by every HomeRenderer and outlives any one instance.
     */
    public static PageType mPageType = PageType.SORT;
    /**
     * Public, so code outside this class can synchronize on the same monitor that guards each
     * frame.
     */
    public Object mLock = new Object();
    private Sphere mLookatSphere;
    private Plane mBgPlane;

    private HomePage mHomePage;
    private boolean mIsDeleteMode;

    public HomeRenderer(Context context) {
        super(context);
    }

    @Override
    public void initScene() {

        //First light source
        DirectionalLight directionalLight = new DirectionalLight(0.2f, -1f, 0f);
        directionalLight.setPower(0.7f);
        getCurrentScene().addLight(directionalLight);

        //Second light source
        DirectionalLight directionalLight1 = new DirectionalLight(0.2f, 1f, 0);
        directionalLight1.setPower(1f);
        getCurrentScene().addLight(directionalLight1);

        getCurrentCamera().setFarPlane(1000);

        getCurrentScene().setBackgroundColor(0xDDDDDD);

        //draw sky sphere

        try {
            // Radius 500 lies within the far plane of 1000 set above, so the whole shell is drawn;
            // double-sided rendering makes its inside visible from the camera at z = 8.
            Sphere mSphere = new Sphere(500, 64, 64);
            Material sky = new Material();
            try {
                Texture t = new Texture("skySphere", R.drawable.sence_light);
                t.setMipmap(false);

                // Registered so that clearTextures in onDestroy releases it.
                BaseApplication.getInstance().addTexture(t);

                sky.addTexture(t);
                // Zero colour influence lets the texture alone decide the colour.
                sky.setColorInfluence(0f);


            } catch (ATexture.TextureException e) {
                e.printStackTrace();
            }
            mSphere.setMaterial(sky);
            mSphere.setDoubleSided(true);
            mSphere.setRotY(-180);
            getCurrentCamera().setZ(8);
            getCurrentScene().addChild(mSphere);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //draw bg plane
        mBgPlane = new Plane();
        Material mg = new Material();
        try {
            Texture bgTexture = new Texture("bg", R.drawable.ic_bg);
            BaseApplication.getInstance().addTexture(bgTexture);

            mg.addTexture(bgTexture);
            mg.setColorInfluence(0f);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        mBgPlane.setMaterial(mg);

        // Placed at z = -7.8, behind the gaze marker's depth of -6; the scale stretches it to 10
        // by 5.
        mBgPlane.setPosition(0, 0, -7.8);
        mBgPlane.setMaterial(mg);
        mBgPlane.setTransparent(true);
        mBgPlane.setScale(10, 5, 0);

        getCurrentScene().addChild(mBgPlane);

        mHomePage = new HomePage(mContext, this);
        mHomePage.addToScene();

        //the point for looking at
        mLookatSphere = new Sphere(0.06f, 12, 12);
        Material materialLookatSphere = new Material();
        materialLookatSphere.setDiffuseMethod(new DiffuseMethod.Lambert());
        // Without lighting the marker stays plain white whichever way the two lights fall.
        materialLookatSphere.enableLighting(false);
        mLookatSphere.setMaterial(materialLookatSphere);
        mLookatSphere.setColor(0xffffffff);
        mLookatSphere.setPosition(0, 0, -6);
        getCurrentScene().addChild(mLookatSphere);
    }

    @Override
    public void onRender(long ellapsedTime, double deltaTime) {
        // mHomePage is null until initScene has run, so earlier frames draw nothing.
        if (mHomePage != null) {
            synchronized (mLock) {
                GLES20.glClearColor(0f, 0f, 0f, 0.0f);
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT
                        | GLES20.GL_COLOR_BUFFER_BIT);

                super.onRender(ellapsedTime, deltaTime);
                // The marker is moved after the scene is drawn, so its new position shows on the
                // next frame.
                centerObject(mLookatSphere);
                mHomePage.processLookAt();
            }
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

    }

    public void centerObject(Object3D sphere) {
        float[] pos4 = new float[4];
        // A fixed point in head space; with an identity head view matrix the product below is (0,
        // 0, -6, 3), and the marker stays at its initial position of (0, 0, -6).
        float[] pos = new float[]{0, 0, -6, 3.0f};
        float[] lookatMinv = new float[16];
        Matrix4 lookatMatrix = new Matrix4();
        lookatMatrix.setAll(mHeadViewMatrix);
        // Inverting the head view matrix maps head-space points back into world coordinates.
        lookatMatrix.inverse().toFloatArray(lookatMinv);

        Matrix.multiplyMV(pos4, 0, lookatMinv, 0, pos, 0);

        sphere.setPosition(pos4[0], pos4[1], pos4[2]);
        // Turns the marker to face the camera.
        sphere.setLookAt(getCurrentCamera().getPosition());
    }

    public void onCardboardTriger(HomeActivity activity) {
        if (mHomePage != null) {
            synchronized (mLock) {
                mHomePage.onCardboardTriger(activity);
            }

        }
    }

    public void exitDeleteMode() {
        synchronized (mLock) {
            mIsDeleteMode = false;
            // No null check here, so this must only be called after initScene.
            mHomePage.exitDeleteMode();
        }
    }

    public void sdcardMounted(boolean mounted, int memoryType) {
        // Unlike the trigger path, this and the calls below take no lock and do no null check.
        mHomePage.sdcardMounted(mounted, memoryType);
    }

    public void mediaRefresh() {
        mHomePage.mediaRefresh();
    }

    @Override
    public boolean isLookingAtObject(Object3D object) {
        // Every object is checked with the base method's extra argument fixed at 3.0f.
        return super.isLookingAtObject(object, 3.0f);
    }

    /**
     * Tears down the scene first, then frees the registered textures, then stops the application's
     * handler.
     */
    public void onDestroy() {
        getCurrentScene().destroyScene();
        BaseApplication.getInstance().clearTextures();
        BaseApplication.getInstance().quitHandler();
    }

    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

    public void setDeleteMode(boolean isDelete) {
        // Only sets the flag; unlike exitDeleteMode it neither takes the lock nor tells HomePage.
        mIsDeleteMode = isDelete;
    }

    public void backPress() {
        mHomePage.backPress();
    }
}
