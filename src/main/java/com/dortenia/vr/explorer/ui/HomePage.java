/*
 * Builds and drives the home VR screen: a title bar with two selectable titles, a blue underline
 * under the active one and an exit button, a sort plane shown first, a storage plane created on
 * first use, and a toast text. Gaze triggers go through onCardboardTriger, which either handles a
 * title or exit hit or passes the trigger on to the plane that matches HomeRenderer's page type.
 * Switching between the sort and storage planes happens in two steps: a short thread hides the
 * target plane and both underlines and sets mIsChanging, then a delayed message on a background
 * HandlerThread swaps the plane into the scene and clears the flag. addToScene has to run before
 * any switch, because it sets the current plane that switchPlane compares against.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.activity.HomeActivity;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.MediaUtils;
import com.dortenia.vr.explorer.utils.MsgDatas;
import com.dortenia.vr.explorer.view.ImageView;
import com.dortenia.vr.explorer.view.TextView;
import com.dortenia.vr.explorer.view.View;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.scene.Scene;

public class HomePage {
    public Context mContext;
    private TextView mTitleSortText, mTitleStorageText, mToastText;

    /**
     * mCurPlane is the plane now holding the content slot in the scene; it stays null until
     * addToScene.
     */
    private Plane mBlueSelectorLeft,
            mBlueSelectorRight, mTitlePlane,
            mCurPlane;

    private ImageView mExitButton;
    private SortPlane mSortPlane;
    private StoragePlane mStoragePlane;

    /**
     * Set while a plane switch is waiting for its delayed message; title triggers are ignored
     * until it is cleared.
     */
    private boolean mIsChanging;
    public HomeRenderer mRenderer;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Set by mediaRefresh when the media page is not open, so a later media view knows that
     * pictures or videos need reloading.
     */
    private boolean mForceRefreshPic;
    private boolean mForceRefreshVideo;

    /**
     * Starts the "home" HandlerThread only once and registers it with BaseApplication, but builds
     * a new Handler on its looper on every call.
     */
    private void createHandle() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("home");
            BaseApplication.getInstance().addHandlerThread(mHandlerThread);
            mHandlerThread.start();
        }

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // These two finish a switch started by showSortPlane or showStoragePlane: swap
                    // the plane into the scene, show it, then allow the next switch.
                    case MsgDatas.MSG_LOAD_SORT_PLANE:
                        switchPlane(mSortPlane.getPlane());
                        mSortPlane.getPlane().setVisible(true);
                        mIsChanging = false;
                        break;
                    case MsgDatas.MSG_LOAD_STORAGE_PLANE:
                        switchPlane(mStoragePlane.getPlane());
                        mStoragePlane.getPlane().setVisible(true);
                        mIsChanging = false;
                        break;
                    // Hides the toast after the delay set in showToast.
                    case MsgDatas.MSG_TOAST_DISMISS:
                        mToastText.setVisible(false);
                        break;
                }
            }
        };
    }

    /**
     * Loads the video and picture lists into BaseApplication before initUI builds the planes, and
     * creates the handler last.
     */
    public HomePage(Context context, HomeRenderer renderer) {
        mContext = context;
        mRenderer = renderer;
        BaseApplication.getInstance().setVideoInfoList(MediaUtils.getVideoFiles(mContext));
        BaseApplication.getInstance().setPicInfoList(MediaUtils.getPicFiles(mContext));
        initUI();
        createHandle();
    }

    public void initUI() {
        mTitleSortText = new TextView("home_sort", mContext.getString(R.string.title_sort));
        mTitleSortText.setTextConfig(Color.WHITE, 15f, 100, 100, 1);
        mTitleSortText.setScale(2.0, 2.0, 2.0);
        mTitleSortText.setPosition(-1.5, 1.3, -7.5);

        mTitleStorageText = new TextView("home_storage", mContext.getString(R.string.title_storage));
        mTitleStorageText.setTextConfig(Color.WHITE, 15f, 100, 100, 1);
        mTitleStorageText.setScale(2.0, 2.0, 2.0);
        mTitleStorageText.setPosition(1.5, 1.3, -7.5);

        // Only one underline is visible at a time; the right one starts hidden because the sort
        // plane is shown first.
        mBlueSelectorLeft = new Plane();
        mBlueSelectorLeft.setTransparent(true);
        mBlueSelectorLeft.setPosition(-1.5, 1.15, -7.5);

        mBlueSelectorRight = new Plane();
        mBlueSelectorRight.setTransparent(true);
        mBlueSelectorRight.setPosition(1.5, 1.15, -7.5);

        // Both underlines share this single material and texture.
        Material mSelector1 = new Material();
        Texture tSelector1 = new Texture("home_line", R.drawable.ic_blue_selector);
        BaseApplication.getInstance().addTexture(tSelector1);

        try {
            mSelector1.addTexture(tSelector1);
            mSelector1.setColorInfluence(0);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        mBlueSelectorLeft.setScale(1.2, 0.05, 0.0);
        mBlueSelectorLeft.setMaterial(mSelector1);

        mBlueSelectorRight.setScale(1.2, 0.05, 0.0);
        mBlueSelectorRight.setMaterial(mSelector1);

        mBlueSelectorRight.setVisible(false);

        mExitButton = new ImageView("home_exit");
        try {
            mExitButton.setImage(mContext, R.drawable.ic_exit);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mExitButton.setScale(0.5, 0.5, 0.5);
        mExitButton.setPosition(0, -2.5, -7.5);
        mExitButton.setOnLookingListener(new View.OnLookingListener() {

            @Override
            public void onLookingAt() {
                mExitButton.updateImage(mContext, mRenderer, R.drawable.ic_exit_on);

            }

            @Override
            public void onLookingOut() {
                mExitButton.updateImage(mContext, mRenderer, R.drawable.ic_exit);
            }
        });
        // Starts as a blank placeholder; showToast sets the real text.
        mToastText = new TextView("home_toast", " ");
        mToastText.setTextConfig(Color.WHITE, 30f, 240, 100, 1);
        mToastText.setPosition(0, -1, -5);
        mToastText.setScale(2.0, 1.0, 1.0);
        mToastText.setVisible(false);

        mSortPlane = new SortPlane(mContext, mRenderer, this);

        // Container that groups the titles, exit button and underlines so resume and hidePage can
        // show or hide them together.
        mTitlePlane = new Plane();
        mTitlePlane.isContainer(true);

        mTitleSortText.addToContainer(mTitlePlane);
        mTitleStorageText.addToContainer(mTitlePlane);
        mExitButton.addToContainer(mTitlePlane);

        mTitlePlane.addChild(mBlueSelectorLeft);
        mTitlePlane.addChild(mBlueSelectorRight);
    }

    public void addToScene() {
        Scene scene = mRenderer.getCurrentScene();
        scene.addChild(mTitlePlane);
        scene.addChild(mSortPlane.getPlane());
        scene.addChild(mToastText.getBasePlane());
        mCurPlane = mSortPlane.getPlane();
    }

    /**
     * Does nothing when the plane is already current; otherwise moves the underline to the title
     * that matches the plane and replaces the old plane with the new one in the scene.
     */
    public void switchPlane(Plane plane) {
        if (!mCurPlane.equals(plane)) {
            if (plane.equals(mSortPlane.getPlane())) {
                mBlueSelectorLeft.setVisible(true);
                mBlueSelectorRight.setVisible(false);
            } else {
                mBlueSelectorLeft.setVisible(false);
                mBlueSelectorRight.setVisible(true);
            }
            mRenderer.getCurrentScene().replaceChild(mCurPlane, plane);
            mCurPlane = plane;
        }
    }

    /**
     * The storage plane is only touched once it has been created.
     */
    public void resume() {
        mTitlePlane.setVisible(true);
        mSortPlane.setVisible(true);
        if (mStoragePlane != null) {
            mStoragePlane.setVisible(true);
        }
    }

    public void hidePage() {
        mTitlePlane.setVisible(false);
        mSortPlane.setVisible(false);
        if (mStoragePlane != null) {
            mStoragePlane.setVisible(false);
        }
    }

    /**
     * MEDIA and FOLDER pages hand every trigger to their plane. Otherwise the sort title, storage
     * title and exit button are checked in that order, each at a look range of 3, and only after
     * that is the trigger passed to the sort or storage plane. An exit hit closes the activity and
     * returns false, as does a trigger that nothing handles.
     */
    public boolean onCardboardTriger(HomeActivity ac) {
        if (PageType.MEDIA == HomeRenderer.mPageType ){
            mSortPlane.onCardboardTriger(this);
            return true;
        } else if (PageType.FOLDER == HomeRenderer.mPageType) {
            mStoragePlane.onCardboardTriger(this);
            return true;
        } else {
            if (mTitleSortText.isBeingLookAt(mRenderer, 3.f)) {
                if (!mIsChanging) {
                    showSortPlane();
                }
                return true;
            } else if (mTitleStorageText.isBeingLookAt(mRenderer, 3.f)) {
                if (!mIsChanging) {
                    showStoragePlane();
                }
                return true;
            } else if (mExitButton.isBeingLookAt(mRenderer, 3.f)) {
                ac.finish();
            } else if (PageType.SORT == HomeRenderer.mPageType ) {
                mSortPlane.onCardboardTriger(this);
                return true;
            } else if (PageType.STORAGE == HomeRenderer.mPageType ) {
                if (mStoragePlane != null) {
                    mStoragePlane.onCardboardTriger(this);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at once if the sort plane is already current; otherwise the page type changes right
     * away and the storage plane and its directory page are hidden.
     */
    private void showSortPlane() {
        if (mSortPlane != null) {
            if (mCurPlane.equals(mSortPlane.getPlane())) {
                return;
            }
        }
        mRenderer.mPageType = PageType.SORT;
        if (mStoragePlane != null) {
            mStoragePlane.getPlane().setVisible(false);
            mStoragePlane.hideDirectoryPage();
        }
        // The plane and both underlines are hidden first, so nothing shows until
        // MSG_LOAD_SORT_PLANE swaps the planes.
        new Thread() {
            @Override
            public void run() {
                mIsChanging = true;
                mSortPlane.getPlane().setVisible(false);
                mBlueSelectorLeft.setVisible(false);
                mBlueSelectorRight.setVisible(false);
                mHandler.sendEmptyMessageDelayed(MsgDatas.MSG_LOAD_SORT_PLANE, MsgDatas.TIME_LOAD_PLANE_DELAYED);
            }
        }.start();

    }

    /**
     * Creates the storage plane on the first request and reuses it after that.
     */
    private void showStoragePlane() {
        if (mStoragePlane != null) {
            if (mCurPlane.equals(mStoragePlane.getPlane())) {
                return;
            }
        }
        mRenderer.mPageType = PageType.STORAGE;
        if (mStoragePlane == null) {
            mStoragePlane = new StoragePlane(mContext, mRenderer, this);
        }
        mStoragePlane.setVisible(true);

        // Same two-step switch as showSortPlane, finished by MSG_LOAD_STORAGE_PLANE.
        new Thread() {
            @Override
            public void run() {
                mIsChanging = true;
                mStoragePlane.getPlane().setVisible(false);
                mBlueSelectorLeft.setVisible(false);
                mBlueSelectorRight.setVisible(false);
                mHandler.sendEmptyMessageDelayed(MsgDatas.MSG_LOAD_STORAGE_PLANE, MsgDatas.TIME_LOAD_PLANE_DELAYED);
            }
        }.start();
    }

    /**
     * Sends gaze updates to the active plane and to the exit button for the sort, media, storage
     * and folder page types; any other page type is ignored.
     */
    public void processLookAt() {
        if (PageType.SORT == HomeRenderer.mPageType || PageType.MEDIA == HomeRenderer.mPageType) {
            mSortPlane.processLookAt();
            mExitButton.processLooking(mRenderer);
        } else if (PageType.STORAGE == HomeRenderer.mPageType|| PageType.FOLDER == HomeRenderer.mPageType) {
            if (mStoragePlane!=null) {
                mStoragePlane.processLookAt();
            }
            mExitButton.processLooking(mRenderer);
        }
    }

    /**
     * Only the media and folder pages have a delete mode to leave; other page types do nothing.
     */
    public void exitDeleteMode() {
        switch (mRenderer.mPageType) {
            case MEDIA:
                mSortPlane.exitDeleteMode();
                break;
            case FOLDER:
                mStoragePlane.exitDeleteMode();
                break;
        }
    }

    /**
     * Mount changes that arrive before the storage plane exists are dropped.
     */
    public void sdcardMounted(boolean mounted, int storageType) {
        if (mStoragePlane != null) {
            mStoragePlane.sdcardMounted(mounted, storageType, this);
        }
    }

    /**
     * On the media page the sort plane refreshes at once; on any other page both force-refresh
     * flags are set so the refresh can happen later.
     */
    public void mediaRefresh() {
        switch (mRenderer.mPageType) {
            case MEDIA:
                mSortPlane.mediaRefresh();
                break;
            default:
                setForceRefreshPic(true);
                setForceRefreshVideo(true);
        }
    }

    /**
     * Cancels any pending dismiss, so each toast gets a full 2000 ms; a toast at 0 ms followed by
     * another at 1500 ms stays up until 3500 ms.
     */
    public void showToast(int resId) {
        mHandler.removeMessages(MsgDatas.MSG_TOAST_DISMISS);
        mToastText.setText(mContext.getString(resId));
        mToastText.setVisible(true);
        mHandler.sendEmptyMessageDelayed(MsgDatas.MSG_TOAST_DISMISS, 2000);
    }

    public void setForceRefreshPic(boolean aForceRefreshPic) {
        mForceRefreshPic = aForceRefreshPic;
    }

    public void setForceRefreshVideo(boolean aForceRefreshVideo) {
        mForceRefreshVideo = aForceRefreshVideo;
    }

    public boolean getForceRefreshPic() {
        return mForceRefreshPic;
    }

    public boolean getForceRefreshVideo() {
        return mForceRefreshVideo;
    }

    /**
     * Back presses are handled only on the media and folder pages; other page types ignore them.
     */
    public void backPress() {
        switch (mRenderer.mPageType) {
            case MEDIA:
                mSortPlane.backPress();
                break;
            case FOLDER:
                mStoragePlane.backPress();
                break;
        }
    }
}
