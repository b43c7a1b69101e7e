/*
 * Wraps one media entry as a textured thumbnail plane plus a small delete-icon plane in the home
 * VR scene. Placement, then drawing, then gaze feedback must run in that order: onMeasure places
 * the thumbnail from its slot index, onDraw gives both planes their materials and puts the delete
 * icon relative to the thumbnail, and the look handlers later swap textures on that material.
 * onDraw can also post the item to the handler so a thumbnail is loaded later through parseThumb.
 * Only the looking flag and the index go into a Parcel.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.APKInfo;
import com.dortenia.vr.explorer.model.FileInfo;
import com.dortenia.vr.explorer.model.MediaInfo;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.LocationUtil;
import com.dortenia.vr.explorer.utils.MsgDatas;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

public class HomeMenuItem implements Parcelable {
    private MediaInfo mMediaInfo;
    private MediaType mType;
    private Plane mPlane;
    private Handler mHandler;
    /**
     * Guards the look handlers so each enlarge-and-shift is paired with exactly one undo.
     */
    private boolean isLooking = false;
    /**
     * Index into LocationUtil.ITEM_POSITION; -1 until a constructor or setIndex sets it.
     */
    private int mIndex = -1;

    private Plane mDelPlane;
    private HomeRenderer mRenderer;

    /**
     * Rebuilds only the looking flag and index written by writeToParcel; the media, planes,
     * handler and renderer are left null.
     */
    protected HomeMenuItem(Parcel in) {
        isLooking = in.readByte() != 0;
        mIndex = in.readInt();
    }

    public HomeMenuItem(HomeRenderer renderer, MediaInfo info, int index, Handler handler) {
        mType = info.getMimeType();
        mMediaInfo = info;
        mPlane = new Plane();
        mPlane.setTransparent(true);
        mHandler = handler;
        mIndex = index;

        mDelPlane = new Plane();
        mDelPlane.setTransparent(true);
        mRenderer = renderer;
    }

    public HomeMenuItem(HomeRenderer renderer, MediaInfo info, Handler handler) {
        this(renderer, info, -1, handler);
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public Plane getPlane() {
        return mPlane;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void onLookingAt(Context context) {
        if (!isLooking) {
            isLooking = true;
            // Enlarges the thumbnail by 1.3, giving about 1.56 by 2.00 instead of 1.2 by 1.54.
            mPlane.setScale(1.2 * 1.3, 1.54 * 1.3, 0.0);

            mDelPlane.setScale(0.4 * 1.4, 0.4 * 1.4, 0.4);
            // These relative moves are undone by the equal negative moves in onNoLookingAt, so the
            // delete icon returns to where onDraw put it.
            mDelPlane.moveRight(0.15);
            mDelPlane.moveUp(0.25);
            pressLookingAt(true, context);
        }

    }

    public void onNoLookingAt(Context context) {
        if (isLooking) {
            isLooking = false;
            mPlane.setScale(1.2, 1.54, 0.0);

            mDelPlane.setScale(0.4, 0.4, 0.4);
            mDelPlane.moveRight(-0.15);
            mDelPlane.moveUp(-0.25);
            pressLookingAt(false, context);
        }
    }

    /**
     * Chooses the highlighted or normal bitmap and replaces every texture on the thumbnail
     * material with it; nothing changes when the media reports no looking icon (-1).
     */
    private void pressLookingAt(boolean isLooking, Context context) {
        int resId = mMediaInfo.getLookingIcon();

        if (-1 != resId) {
            try {
                Bitmap bitmap;

                if (isLooking) {
                    bitmap = mMediaInfo.getLookingBitmapWithName(context);
                } else {
                    bitmap = mMediaInfo.getBitmapWithName(context);
                }

                Texture t1 = new Texture("plane_thumb_item", bitmap);
                if (mPlane != null) {
                    mPlane.getMaterial().getTextureList().clear();
                    mPlane.getMaterial().addTexture(t1);
                }
            } catch (ATexture.TextureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires mIndex to be a valid slot in ITEM_POSITION.
     */
    public void onMeasure() {
        mPlane.setScale(1.2, 1.54, 0.0);
        Vector3 vector = LocationUtil.ITEM_POSITION[mIndex];
        mPlane.setPosition(vector);
    }

    /**
     * Must run after onMeasure, because the delete icon is placed from the thumbnail's current
     * position.
     */
    public void onDraw(Context context) {
        Material material = new Material();
        Bitmap bitmap = mMediaInfo.getBitmapWithName(context);
        Texture t = new Texture("plane_thumb_item", bitmap);
        BaseApplication.getInstance().addTexture(t);
        try {
            material.addTexture(t);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        material.setColorInfluence(0);
        mPlane.setMaterial(material);
        mPlane.setTransparent(true);

        //here for delete icon
        Material material2 = new Material();
        material2.setColorInfluence(0);
        Texture delTexture = new Texture("plane_delete", R.drawable.icon_delete);
        BaseApplication.getInstance().addTexture(delTexture);
        try {
            material2.addTexture(delTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mDelPlane.setMaterial(material2);
        material2.setColor(Color.TRANSPARENT);
        mDelPlane.setScale(0.4, 0.4, 0.4);
        mDelPlane.setTransparent(true);
        // The delete icon sits 0.5 right and 0.65 up from the thumbnail's position.
        mDelPlane.setPosition(mPlane.getPosition().clone().add(0.5, 0.65f, 0));
        // The icon is only shown while the renderer is in delete mode.
        mDelPlane.setVisible(mRenderer.isDeleteMode());

        if ((mMediaInfo instanceof APKInfo) && (mMediaInfo instanceof FileInfo)) {

        } else {
            // ask the handler to load the thumbnail for this item
            Message msg = Message.obtain();
            // MSG_LOAD_MEDIA_THUMB carries this item under the key "item_thumb" and is sent 100 ms
            // later.
            msg.what = MsgDatas.MSG_LOAD_MEDIA_THUMB;
            Bundle bundle = new Bundle();
            bundle.putParcelable("item_thumb", this);
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, 100);
        }
    }


    /**
     * Swaps in the media's thumbnail bitmap, named by video or picture type, unless the media says
     * its named bitmap is already set; it relies on the material installed by onDraw.
     */
    public void parseThumb(Context context) {

        boolean bitmapWithNameSeted = mMediaInfo.isBitmapWithNameSeted();

        try {
            if (!bitmapWithNameSeted) {
                Bitmap bitmap = mMediaInfo.getThumbBitmapWithName(context);

                Texture t1 = new Texture((MediaType.VIDEO == mType) ? "plane_thumb_video" : "plane_thumb_pic", bitmap);
                if (mPlane != null) {
                    mPlane.getMaterial().getTextureList().clear();
                    mPlane.getMaterial().addTexture(t1);
                }
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
    }

    public Plane getDelPlane() {
        return mDelPlane;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isLooking ? 1 : 0));
        parcel.writeInt(mIndex);
    }

    /**
     * Required by Parcelable so the item can be put into the Bundle sent from onDraw.
     */
    public static final Parcelable.Creator<HomeMenuItem> CREATOR = new Creator<HomeMenuItem>() {
        @Override
        public HomeMenuItem createFromParcel(Parcel parcel) {
            return new HomeMenuItem(parcel);
        }

        @Override
        public HomeMenuItem[] newArray(int i) {
            return new HomeMenuItem[i];
        }
    };
}
