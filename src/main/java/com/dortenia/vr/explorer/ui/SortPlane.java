/*
 * Builds the home screen's three category tiles (video, pictures, apps) under one transparent
 * holder plane. Gaze and trigger input goes either to those tiles or to the media page this class
 * owns. The constructor sets up the holder, then initUI textures and places the tiles and creates
 * the MediaPage. While HomeRenderer.mPageType is MEDIA, processLookAt, onCardboardTriger and
 * backPress go to the media page. Otherwise gaze is reported to each tile, and a trigger on a tile
 * hides the home page and opens the media page for that type.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.IconInfo;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

public class SortPlane {

    private Context mContext;
    private HomeRenderer mRenderer;
    /**
     * Parent of the three tiles; callers add it to the scene through getPlane and show or hide all
     * tiles at once with setVisible.
     */
    private Plane mHoldPlane;
    private Plane mVideoContainerPlane;
    private Plane mPicContainerPlane;
    private Plane mApkContainerPlane;

    private MediaPage mMediaPage;

    private IconInfo mVideoInfo;
    private IconInfo mPicInfo;
    private IconInfo mApkInfo;
    private HomePage mHomePage;

    public SortPlane(Context context, HomeRenderer renderer, HomePage homePage) {
        mContext = context;
        mRenderer = renderer;
        mHomePage=homePage;

        // The holder is transparent and marked as a container, so it only groups and positions its
        // children.
        mHoldPlane = new Plane();
        mHoldPlane.setTransparent(true);
        mHoldPlane.isContainer(true);

        initUI();
    }

    private void initUI() {
        // plane texture
        Texture texture_container = new Texture("sort_plane",
                R.drawable.ic_item_bg);
        // One texture is registered with the application and shared by all three tile materials
        // below.
        BaseApplication.getInstance().addTexture(texture_container);

        // video plane
        mVideoContainerPlane = new Plane();
        mVideoContainerPlane.setTransparent(true);

        Material material1 = new Material();
        // Colour influence 0 makes the material show only the texture.
        material1.setColorInfluence(0);
        try {
            material1.addTexture(texture_container);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mVideoContainerPlane.setMaterial(material1);
        // Tiles sit in a row at x -1.55, 0 and 1.55, with the middle one pushed back to z -6.35
        // while the outer two stay at -6.3. All three share the 1.2 by 1.5 scale.
        Vector3 vc1 = new Vector3(-1.55, -0.2, -6.3);
        mVideoContainerPlane.setPosition(vc1);
        mVideoContainerPlane.setScale(1.2, 1.5, 0);
        // Each IconInfo is keyed by a tag and tied to the holder and its tile, with a normal icon,
        // an "_on" icon and a localised title.
        mVideoInfo = new IconInfo(mContext, "video", mHoldPlane,
                mVideoContainerPlane, R.drawable.ic_video, R.drawable.ic_video_on,
                mContext.getString(R.string.title_video));

        // pic plane
        mPicContainerPlane = new Plane();
        Material material2 = new Material();
        try {
            material2.addTexture(texture_container);
            material2.setColorInfluence(0);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mPicContainerPlane.setMaterial(material2);
        Vector3 vc2 = new Vector3(0, -0.2, -6.35);
        mPicContainerPlane.setPosition(vc2);
        mPicContainerPlane.setTransparent(true);
        mPicContainerPlane.setScale(1.2, 1.5, 0);
        mPicInfo = new IconInfo(mContext, "pic", mHoldPlane,
                mPicContainerPlane, R.drawable.ic_pic, R.drawable.ic_pic_on,
                mContext.getString(R.string.title_pic));

        // apk plane
        mApkContainerPlane = new Plane();
        Material material3 = new Material();
        try {
            material3.addTexture(texture_container);
            material3.setColorInfluence(0);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mApkContainerPlane.setMaterial(material3);
        Vector3 vc3 = new Vector3(1.55, -0.2, -6.3);
        mApkContainerPlane.setPosition(vc3);
        mApkContainerPlane.setTransparent(true);
        mApkContainerPlane.setScale(1.2, 1.5, 0);
        mApkInfo = new IconInfo(mContext, "apk", mHoldPlane,
                mApkContainerPlane, R.drawable.ic_apk, R.drawable.ic_apk_on,
                mContext.getString(R.string.title_apk));

        // The tiles become children only after all three are built, so they move and hide with the
        // holder.
        mHoldPlane.addChild(mVideoContainerPlane);
        mHoldPlane.addChild(mPicContainerPlane);
        mHoldPlane.addChild(mApkContainerPlane);

        // initUI runs only from the constructor, so this creates the media page once and adds it
        // to the scene straight away, before any page switch.
        if(mMediaPage==null){
            mMediaPage=new MediaPage(mContext,mRenderer,mHomePage);
            mMediaPage.addToScene();
        }
    }

    public Plane getPlane() {
        return mHoldPlane;
    }

    public void setVisible(boolean b) {
        mHoldPlane.setVisible(b);
    }

    /**
     * to process looking animation
     */
    public void processLookAt() {
        // mPageType is a static on HomeRenderer; in MEDIA mode the tiles are not updated at all.
        if (HomeRenderer.mPageType == PageType.MEDIA) {
            mMediaPage.processLookAt();
        } else {
            // Each IconInfo gets its own true or false on every call, depending on whether the
            // renderer reports the gaze on its tile.
            mVideoInfo.onLook(mContext,mRenderer.isLookingAtObject(mVideoContainerPlane));
            mPicInfo.onLook(mContext,mRenderer.isLookingAtObject(mPicContainerPlane));
            mApkInfo.onLook(mContext,mRenderer.isLookingAtObject(mApkContainerPlane));
        }
    }

    /**
     * call when cardboard is tiggered
     */
    public boolean onCardboardTriger(final HomePage homepage) {
        // Always returns false, whether the media page or a tile handled the trigger or nothing
        // was hit.
        if (HomeRenderer.mPageType == PageType.MEDIA) {
             mMediaPage.onCardboardTriger(homepage);
        } else {
            // Tiles are tested in video, picture, app order, and only the first hit opens a page;
            // a gaze between tiles does nothing.
            if (mRenderer.isLookingAtObject(mVideoContainerPlane)) {
                switchPage(homepage,MediaType.VIDEO);
            } else if (mRenderer.isLookingAtObject(mPicContainerPlane)) {
                switchPage(homepage,MediaType.PIC);
            } else if (mRenderer.isLookingAtObject(mApkContainerPlane)) {
                switchPage(homepage,MediaType.APK);
            }
        }
        return false;
    }

    public void exitDeleteMode() {
        mMediaPage.updateDeleteButton(false);
    }


    public void mediaRefresh(){
        mMediaPage.mediaRefresh();
    }

    /**
     * Hides the home page before resuming the media page with the chosen type; for example, a
     * trigger on the left tile gives resume(MediaType.VIDEO).
     */
    private void switchPage(final HomePage homepage,MediaType type){
        homepage.hidePage();
        mMediaPage.resume(type);
    }

    public void backPress(){
        // Runs under the renderer's lock, so the media page's back handling is serialised with
        // other code holding that lock.
        synchronized (mRenderer.mLock) {
            mMediaPage.backPress();
        }
    }
}
