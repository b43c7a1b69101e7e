package com.dortenia.vr.explorer.view;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.vr.renderer.VRRenderer;

/**
 * A transparent Rajawali plane that shows one texture and tells when the gaze enters and leaves
 * it.
 */
public class View {
    protected final String mName;
    protected final Plane mBasePlane;
    private OnLookingListener mOnLookingListener;
    private boolean mIsLooking;

    public View(String name) {
        mName = name;
        mBasePlane = new Plane();
        mBasePlane.setTransparent(true);
    }

    public Plane getBasePlane() {
        return mBasePlane;
    }

    public void setPosition(Vector3 position) {
        mBasePlane.setPosition(position);
    }

    public void setPosition(double x, double y, double z) {
        mBasePlane.setPosition(x, y, z);
    }

    public void setScale(double x, double y, double z) {
        mBasePlane.setScale(x, y, z);
    }

    public void setVisible(boolean visible) {
        mBasePlane.setVisible(visible);
    }

    public void addToContainer(Plane container) {
        container.addChild(mBasePlane);
    }

    public void setOnLookingListener(OnLookingListener listener) {
        mOnLookingListener = listener;
    }

    public boolean isBeingLookAt(VRRenderer renderer, float angle) {
        return renderer.isLookingAtObject(mBasePlane, angle);
    }

    /**
     * Looks with the renderer's default angle; returns whether the plane is looked at.
     */
    public boolean processLooking(VRRenderer renderer) {
        return processLooking(renderer.isLookingAtObject(mBasePlane));
    }

    /**
     * The listener hears only a change of look state.
     */
    public boolean processLooking(boolean isLooking) {
        if (isLooking != mIsLooking) {
            mIsLooking = isLooking;
            if (mOnLookingListener != null) {
                if (isLooking) {
                    mOnLookingListener.onLookingAt();
                } else {
                    mOnLookingListener.onLookingOut();
                }
            }
        }
        return isLooking;
    }

    /**
     * The first texture makes the plane's material; later ones take the place of the one shown.
     */
    protected void setTexture(ATexture texture) throws ATexture.TextureException {
        Material material = mBasePlane.getMaterial();
        if (material == null) {
            material = new Material();
            material.setColorInfluence(0);
            material.addTexture(texture);
            mBasePlane.setMaterial(material);
        } else {
            material.getTextureList().clear();
            material.addTexture(texture);
        }
    }

    public interface OnLookingListener {
        void onLookingAt();

        void onLookingOut();
    }
}
