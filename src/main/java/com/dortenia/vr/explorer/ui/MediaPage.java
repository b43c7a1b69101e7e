/*
 * Shows a paged list of videos, pictures or APK files in a Rajawali VR scene, four items per page,
 * with gaze-driven buttons for refresh, previous page, next page, delete mode and back. resume
 * picks the media type and fills the list from the BaseApplication cache or from a fresh scan.
 * gotoMediaView then clamps the page number, and addCurPageToScene swaps in a new page container
 * built by getPage. Gaze goes through processLookAt for highlights and through onCardboardTriger
 * for actions, and both hand over to SelectItemPage while it is open. Thumbnails are parsed on a
 * "media" HandlerThread, and APK scans run on their own thread and report back through that
 * thread's handler. The renderer's mLock guards the rebuild, and mIsRefreshApk is shared with
 * backPress.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.APKInfo;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.model.PicInfo;
import com.dortenia.vr.explorer.model.VideoInfo;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.MediaUtils;
import com.dortenia.vr.explorer.utils.MsgDatas;
import com.dortenia.vr.explorer.utils.StorageUtils;
import com.dortenia.vr.explorer.view.ImageView;
import com.dortenia.vr.explorer.view.TextView;
import com.dortenia.vr.explorer.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.scene.Scene;

/**
 * Registered as SelectItemPage's result listener, so a finished delete comes back through
 * deleteResult and rebuilds the page.
 */
public class MediaPage implements SelectItemPage.OnSelectResultListener {

    private Scene mScene;
    private HomeRenderer mRenderer;
    private Context mContext;
    private Handler mHandler;
    private HomePage mHomePage;

    private List<HomeMenuItem> mHomeMenuList;
    /**
     * The 1-based page on screen. It stays within 1..mPageTotalNum, or is 1 when the list is empty
     * and the total is 0.
     */
    private int mCurPageNum = 1;
    /**
     * Equals ceil(list size / PAGEPERSIZE), so for example 10 items give 3 pages.
     */
    private int mPageTotalNum = 0;
    private final int PAGEPERSIZE = 4;
    /**
     * The page to reopen on the next rebuild. mediaRefresh and deleteResult set it, and
     * gotoMediaView uses it and then resets it to 1.
     */
    private int mOldPageNum = 1;
    /**
     * Serves as the spin step in degrees for the refresh button and loading plane, and, reduced by
     * 2 to 3, as the tolerance for the button look checks.
     */
    private static final int REFRESH_ANGLE = 5;

    public Plane mHoldPlane;
    private ImageView mPrevButton;
    private ImageView mNextButton;
    private ImageView mRefreshButton;
    private ImageView mDelButton;
    private ImageView mBackButton;
    private TextView mPageNumText;

    private TextView mTitleVideo;
    private TextView mTitlePic;
    private TextView mTitleApk;
    private SelectItemPage mSelectItemPage;

    /**
     * Set while a page is being rebuilt or an APK scan runs; while set, initVideoView and
     * initPicView do nothing and processLookingAt skips item highlighting.
     */
    private boolean mIsRefresh;
    /**
     * Set by initAPKView and cleared by the finish message or backPress; the scan thread reads it
     * under mLock before it writes the page count.
     */
    private boolean mIsRefreshApk = false;

    private HandlerThread mHandlerThread;

    /**
     * Selects which cached list, title, and item action the page uses.
     */
    private MediaType mFlag = MediaType.VIDEO;

    private int count = 0;
    /**
     * Holds the items of the visible page, or null when getPage built no page; trigger and
     * highlight loops read it.
     */
    private List<HomeMenuItem> mCurPageMenuItems;
    /**
     * Holds the container of the visible page, which is a child of mHoldPlane and is replaced on
     * each page change.
     */
    private Plane mCurPagePlane;
    private Plane mLoadingPlane;

    public MediaPage(Context context, HomeRenderer renderer, HomePage homePage) {
        this.mContext = context;
        this.mRenderer = renderer;
        this.mHomePage = homePage;
        mHomeMenuList = new ArrayList<HomeMenuItem>();
        createHandle();
        addToScene();
    }

    /**
     * The thread is created, started and registered with BaseApplication only once, but a new
     * handler bound to its looper is made on each call.
     */
    private void createHandle() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("media");
            BaseApplication.getInstance().addHandlerThread(mHandlerThread);
            mHandlerThread.start();
        }
        // Because the handler is bound to the thread's looper, handleMessage runs on the "media"
        // thread and not on the thread that sends the message.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MsgDatas.MSG_LOAD_MEDIA_THUMB:
                        // A thumbnail request carries its HomeMenuItem as a parcelable under
                        // "item_thumb", and parseThumb runs here, away from the sender's thread;
                        // gotoMediaView and onDestroy drop requests still queued.
                        HomeMenuItem item = msg.getData()
                                .getParcelable("item_thumb");
                        item.parseThumb(mContext);
                        break;
                    // Sent by the APK scan thread when it finishes. The page is rebuilt under the
                    // renderer lock, unless backPress has left the loading page. The loading state
                    // is then cleared, and the page plane hidden by initAPKView is shown.
                    case MsgDatas.MSG_LOAD_APKLIST_FINISH:
                        synchronized (mRenderer.mLock) {
                            if (!mIsRefreshApk)
                                break;
                            gotoMediaView();
                            mIsRefreshApk = false;
                            mLoadingPlane.setVisible(false);
                            if (mCurPagePlane != null)
                                mCurPagePlane.setVisible(true);
                            break;
                        }
                }
            }

        };
    }

    public void addToScene() {
        mScene = mRenderer.getCurrentScene();
        //添加容器Plane
        mHoldPlane = new Plane();
        mHoldPlane.isContainer(true);

        //我的视频的标题
        mTitleVideo = new TextView("media_video", mContext.getString(R.string.title_my_video));
        mTitleVideo.setTextConfig(Color.WHITE, 15, 100, 100, 1);
        mTitleVideo.setPosition(0, 1.5, -8);
        mTitleVideo.setScale(2, 2, 2);
        mTitleVideo.setVisible(false);
        mTitleVideo.addToContainer(mHoldPlane);
        //我的图片的标题
        mTitlePic = new TextView("media_pic", mContext.getString(R.string.title_my_pic));
        mTitlePic.setTextConfig(Color.WHITE, 15, 100, 100, 1);
        mTitlePic.setPosition(0, 1.5, -8);
        mTitlePic.setScale(2, 2, 2);
        mTitlePic.setVisible(false);
        mTitlePic.addToContainer(mHoldPlane);
        //我的软件的标题
        mTitleApk = new TextView("media_apk", mContext.getString(R.string.title_my_package));
        mTitleApk.setTextConfig(Color.WHITE, 15, 100, 100, 1);
        mTitleApk.setPosition(0, 1.5, -8);
        mTitleApk.setScale(2, 2, 2);
        mTitleApk.setVisible(false);
        mTitleApk.addToContainer(mHoldPlane);
        //刷新按钮
        mRefreshButton = new ImageView("media_refresh");
        try {
            mRefreshButton.setImage(mContext, R.drawable.ic_refresh);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mRefreshButton.setScale(0.5, 0.5, 0.5);
        mRefreshButton.setPosition(-2, -2.5, -7.5);
        // Each button's look listener swaps in its "_on" drawable while it is gazed at and
        // restores the plain one when the gaze leaves.
        mRefreshButton.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                mRefreshButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_refresh_on);
            }

            @Override
            public void onLookingOut() {
                mRefreshButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_refresh);
            }
        });
        mRefreshButton.addToContainer(mHoldPlane);
        //上一页按钮
        mPrevButton = new ImageView("media_prev");
        try {
            mPrevButton.setImage(mContext, R.drawable.ic_prev);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mPrevButton.setScale(0.5, 0.5, 0.5);
        mPrevButton.setPosition(-1, -2.5, -7.5);
        mPrevButton.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                mPrevButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_prev_on);
            }

            @Override
            public void onLookingOut() {
                mPrevButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_prev);
            }
        });
        mPrevButton.addToContainer(mHoldPlane);
        //下一页按钮
        mNextButton = new ImageView("media_next");
        try {
            mNextButton.setImage(mContext, R.drawable.ic_next);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mNextButton.setScale(0.5, 0.5, 0.5);
        mNextButton.setPosition(0, -2.5, -7.5);
        mNextButton.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                mNextButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_next_on);
            }

            @Override
            public void onLookingOut() {
                mNextButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_next);
            }
        });
        mNextButton.addToContainer(mHoldPlane);
        //删除按钮
        mDelButton = new ImageView("media_delete");
        try {
            mDelButton.setImage(mContext, R.drawable.ic_delete);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mDelButton.setScale(0.5, 0.5, 0.5);
        mDelButton.setPosition(1, -2.5, -7.5);
        mDelButton.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                mDelButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_delete_on);
            }

            @Override
            public void onLookingOut() {
                mDelButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_delete);
            }
        });
        mDelButton.addToContainer(mHoldPlane);
        //返回按钮
        mBackButton = new ImageView("media_back");
        try {
            mBackButton.setImage(mContext, R.drawable.ic_back);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mBackButton.setPosition(2, -2.5, -7.5);
        mBackButton.setScale(0.5, 0.5, 0.5);
        mBackButton.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                mBackButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_back_on);
            }

            @Override
            public void onLookingOut() {
                mBackButton.updateImage(mContext, mRenderer,
                        R.drawable.ic_back);
            }
        });
        mBackButton.addToContainer(mHoldPlane);
        //当前页码信息
        mPageNumText = new TextView("media_pageno");
        mPageNumText.setTextConfig(Color.WHITE, 15, 40, 28, 1);
        // The total is still 0 here, so the text starts as "0/0".
        mPageNumText.setText((mPageTotalNum == 0 ? 0 : mCurPageNum) + "/" + mPageTotalNum);
        mPageNumText.setPosition(0, -1.6f, -8);
        mPageNumText.setScale(0.6, 0.5, 1);
        mPageNumText.addToContainer(mHoldPlane);

        //将container添加至scene，并且隐藏
        mScene.addChild(mHoldPlane);
        mHoldPlane.setVisible(false);
        // The loading plane goes into the scene directly, not into mHoldPlane, so hiding the
        // container does not hide it; backPress and the finish message hide it themselves.
        createLoadingPlane();

        //详情页
        mSelectItemPage = new SelectItemPage(mContext, mRenderer, mHomePage, this, false);
    }

    public Plane getHoldPlane() {
        return mHoldPlane;
    }

    /**
     * Routes a trigger and returns true when it was handled by the detail page or a button, or
     * swallowed during an APK scan. Only the final branch, where an item or nothing was looked at,
     * returns false.
     */
    public boolean onCardboardTriger(HomePage homepage) {
        boolean result = true;

        if (mSelectItemPage.getPlane().isVisible() || mSelectItemPage.isPicOpen()) {
            mSelectItemPage.processTriger();
        } else {
            // Back is tested before mIsRefreshApk, so the user can leave while an APK scan is
            // still running.
            if (mBackButton.isBeingLookAt(mRenderer, REFRESH_ANGLE - 2)) {
                backPress();
            } else if (!mIsRefreshApk) {
                if (mDelButton.isBeingLookAt(mRenderer, REFRESH_ANGLE - 2)) {
                    // Flips the renderer's delete mode and shows or hides every item's delete mark
                    // to match.
                    mRenderer.setDeleteMode(!mRenderer.isDeleteMode());
                    updateDeleteButton(mRenderer.isDeleteMode());
                } else if (mPrevButton.isBeingLookAt(mRenderer, REFRESH_ANGLE - 2)) {
                    gotoPrevPage();
                } else if (mNextButton.isBeingLookAt(mRenderer, REFRESH_ANGLE - 2)) {
                    gotoNextPage();
                } else {
                    // Refresh works only outside delete mode; it forces a rescan of the current
                    // type and returns true at once.
                    if (!mRenderer.isDeleteMode() && mRefreshButton.isBeingLookAt(mRenderer, REFRESH_ANGLE - 2)) {
                        if (MediaType.VIDEO == mFlag) {
                            initVideoView(true);
                            return result;
                        } else if (MediaType.PIC == mFlag) {
                            initPicView(true);
                            return result;
                        } else if (MediaType.APK == mFlag) {
                            initAPKView(true);
                            return result;
                        }
                    } else if (mCurPageMenuItems != null) {
                        for (HomeMenuItem item : mCurPageMenuItems) {
                            if (mRenderer.isLookingAtObject(item.getPlane(), 5)) {
                                showSeleceItem(item);
                                break;
                            }
                        }
                    }
                    result = false;
                }
            }

        }
        return result;
    }

    /**
     * Does nothing when no page is shown; otherwise it sets each item's delete plane to the given
     * mode.
     */
    public void updateDeleteButton(boolean isDeleteMode) {
        if (mCurPageMenuItems == null)
            return;
        for (HomeMenuItem item : mCurPageMenuItems)
            item.getDelPlane().setVisible(isDeleteMode);
    }

    /**
     * Saves the current page before forcing a rescan so that gotoMediaView reopens it, clamped to
     * the new total; APK lists are not rescanned here.
     */
    public void mediaRefresh() {
        synchronized (mRenderer.mLock) {
            mOldPageNum = mCurPageNum;

            if (MediaType.VIDEO == mFlag) {
                initVideoView(true);
            } else if (MediaType.PIC == mFlag) {
                initPicView(true);
            }
        }
    }

    /**
     * Each branch first clears the item's highlight and then shows the delete confirmation in
     * delete mode, or opens, shows or installs the item otherwise. Video ids are passed unchanged,
     * picture ids are cast to int, and APKs pass -1L.
     */
    private void showSeleceItem(HomeMenuItem item) {
        if (MediaType.VIDEO == mFlag) {
            item.onNoLookingAt(mContext);
            mSelectItemPage.setFilePathAndId(item.getMediaInfo().getPath(), item.getMediaInfo().getId(), mFlag);
            if (mRenderer.isDeleteMode())
                mSelectItemPage.showConfirmPlane();
            else
                mSelectItemPage.open();
        } else if (MediaType.PIC == mFlag) {
            item.onNoLookingAt(mContext);
            mSelectItemPage.setFilePathAndId(item.getMediaInfo().getPath(), (int) item.getMediaInfo().getId(), mFlag);
            if (mRenderer.isDeleteMode())
                mSelectItemPage.showConfirmPlane();
            else
                mSelectItemPage.openPic();
        } else if (MediaType.APK == mFlag) {
            item.onNoLookingAt(mContext);
            mSelectItemPage.setFilePathAndId(item.getMediaInfo()
                    .getPath(), -1L, mFlag);
            if (mRenderer.isDeleteMode())
                mSelectItemPage.showConfirmPlane();
            else
                mSelectItemPage.install();
        }
    }

    /**
     * Detaches and drops the current page container so that the next resume builds a fresh one,
     * then resumes the given page and sets the global page type to SORT.
     */
    public void switchPage(HomePage page) {
        if (mCurPagePlane != null) {
            mCurPagePlane.setVisible(false);
            mHoldPlane.removeChild(mCurPagePlane);
            mCurPagePlane = null;
        }
        mHoldPlane.setVisible(false);
        page.resume();
        HomeRenderer.mPageType = PageType.SORT;
    }

    /**
     * The HomePage force flags decide whether videos or pictures are rescanned; APKs use the cache
     * when one exists, and the text reads "0/0" until the scan ends.
     */
    public void resume(MediaType type) {
        if (mCurPageMenuItems != null) {
            mCurPageMenuItems.clear();
        }

        mFlag = type;
        mHoldPlane.setVisible(true);
        switch (type) {
            case VIDEO:
                mTitleVideo.setVisible(true);
                mTitlePic.setVisible(false);
                mTitleApk.setVisible(false);
                initVideoView(mHomePage.getForceRefreshVideo());
                break;
            case PIC:
                mTitleVideo.setVisible(false);
                mTitlePic.setVisible(true);
                mTitleApk.setVisible(false);
                initPicView(mHomePage.getForceRefreshPic());
                break;
            case APK:
                mTitleVideo.setVisible(false);
                mTitlePic.setVisible(false);
                mTitleApk.setVisible(true);
                mPageNumText.setText("0" + "/" + "0");
                initAPKView(false);//非强制更新
                break;
            default:
                break;
        }
        HomeRenderer.mPageType = PageType.MEDIA;

    }

    /**
     * Paging stops at the last page; at that limit the call changes nothing.
     */
    private void gotoNextPage() {
        if (mCurPageNum < mPageTotalNum) {
            mCurPageNum += 1;
            addCurPageToScene();
        }
    }

    /**
     * Paging stops at page 1, and the page is rebuilt only when the number actually changed.
     */
    private void gotoPrevPage() {
        if (mCurPageNum > 1) {
            mCurPageNum -= 1;
            addCurPageToScene();
        }
    }

    /**
     * Clears the HomePage force flag even when mIsRefresh causes the rebuild to be skipped; the
     * scan and the rebuild both run on the calling thread.
     */
    private void initVideoView(boolean ignoreCache) {
        mHomePage.setForceRefreshVideo(false);
        if (!mIsRefresh) {
            mIsRefresh = true;
            initVideoList(ignoreCache);
            gotoMediaView();
        }
    }

    private void initPicView(boolean ignoreCache) {
        mHomePage.setForceRefreshPic(false);
        if (!mIsRefresh) {
            mIsRefresh = true;
            initPicList(ignoreCache);
            gotoMediaView();
        }
    }

    /**
     * The APK scan runs on its own thread, so the page plane is hidden and the loading plane
     * shown. mIsRefreshApk blocks a second scan and limits triggers to the back button until
     * MSG_LOAD_APKLIST_FINISH arrives or backPress clears it.
     */
    private void initAPKView(final boolean ignoreCache) {
        if (!mIsRefreshApk) {
            if (mCurPagePlane != null)
                mCurPagePlane.setVisible(false);
            mIsRefreshApk = true;
            mIsRefresh = true;
            mLoadingPlane.setVisible(true);
            // The scan runs off the calling thread, and the finish message then makes the rebuild
            // run on the "media" thread.
            new Thread() {
                @Override
                public void run() {
                    initAPKList(ignoreCache);
                    mHandler.sendEmptyMessage(MsgDatas.MSG_LOAD_APKLIST_FINISH);
                }
            }.start();
        }

    }

    /**
     * Builds a small plane at z -3, in front of the page at z -8; a color influence of 0 lets the
     * texture alone show, and processLookAt spins it while an APK scan runs.
     */
    private void createLoadingPlane() {
        mLoadingPlane = new Plane();
        mLoadingPlane.setTransparent(true);
        mLoadingPlane.setPosition(0, 0, -3);
        mLoadingPlane.setScale(0.5, 0.5, 0);
        Material material = new Material();
        Texture t = new Texture("media_loading", R.drawable.loading);
        try {
            material.addTexture(t);
            material.setColorInfluence(0);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mLoadingPlane.setMaterial(material);
        mScene.addChild(mLoadingPlane);
        mLoadingPlane.setVisible(false);
    }

    private void initVideoList(boolean ignoreCache) {
        // Uses the cached list unless ignoreCache is set or the cache is empty, and stores a fresh
        // scan back into BaseApplication.
        List<VideoInfo> videoInfoList = ignoreCache ? null : BaseApplication.getInstance().getVideoInfoList();
        if (videoInfoList == null) {
            videoInfoList = MediaUtils.getVideoFiles(mContext);
            BaseApplication.getInstance().setVideoInfoList(videoInfoList);
        }
        mPageTotalNum = (int) Math.ceil((double) videoInfoList.size() / PAGEPERSIZE);
    }

    private void initPicList(boolean ignoreCache) {
        List<PicInfo> picInfoList = ignoreCache ? null : BaseApplication.getInstance().getPicInfoList();
        if (picInfoList == null) {
            picInfoList = MediaUtils.getPicFiles(mContext);
            BaseApplication.getInstance().setPicInfoList(picInfoList);
        }
        mPageTotalNum = (int) Math.ceil((double) picInfoList.size() / PAGEPERSIZE);
    }

    /**
     * Always scans storage path 0; paths 1 and 2 are scanned only when they are non-null, and all
     * results go into one list.
     */
    private void initAPKList(boolean ignoreCache) {
        List<APKInfo> apkInfoList = ignoreCache ? null : BaseApplication.getInstance().getAPKInfoList();
        if (apkInfoList == null) {
            apkInfoList = new ArrayList<APKInfo>();
            String[] storagePath = StorageUtils.getStoragePath(mContext);
            apkInfoList.addAll(MediaUtils.getAPKFiles(mContext, new File(storagePath[0])));
            //其他存储路径
            if (storagePath[1] != null) {
                apkInfoList.addAll(MediaUtils.getAPKFiles(mContext, new File(storagePath[1])));
            }
            if (storagePath[2] != null) {
                apkInfoList.addAll(MediaUtils.getAPKFiles(mContext, new File(storagePath[2])));
            }
            BaseApplication.getInstance().setAPKInfoList(apkInfoList);
        }
        // A scan that backPress has left no longer owns the page count.
        synchronized (mRenderer.mLock) {
            if (mIsRefreshApk)
                mPageTotalNum = (int) Math.ceil((double) apkInfoList.size() / PAGEPERSIZE);
        }
    }

    private void gotoMediaView() {
        // Drops queued thumbnail requests for the page that is about to be replaced.
        mHandler.removeMessages(MsgDatas.MSG_LOAD_MEDIA_THUMB);
        switch (mFlag) {
            case VIDEO:
                BaseApplication.getInstance().getVideoInfoList();
                mHomeMenuList.clear();
                // For example, if page 3 of 9 items was shown and one item is deleted, the total
                // becomes 2 and the page becomes min(3, 2) = 2. With an empty list the total is 0,
                // the page comes out 0, and the next check raises it to 1.
                mCurPageNum = mOldPageNum < mPageTotalNum ? mOldPageNum : mPageTotalNum;//避免删除某页最后一个影片后，curno大于totalno
                if (mCurPageNum == 0) {
                    mCurPageNum = 1;
                }
                // Resets the saved page so that the next plain open starts at page 1.
                mOldPageNum = 1;
                addCurPageToScene();
                break;
            case PIC:
                BaseApplication.getInstance().getPicInfoList();
                mHomeMenuList.clear();
                mCurPageNum = mOldPageNum < mPageTotalNum ? mOldPageNum : mPageTotalNum;
                if (mCurPageNum == 0) {
                    mCurPageNum = 1;
                }
                mOldPageNum = 1;
                addCurPageToScene();
                break;
            case APK:
                BaseApplication.getInstance().getAPKInfoList();
                mHomeMenuList.clear();
                mCurPageNum = mOldPageNum < mPageTotalNum ? mOldPageNum : mPageTotalNum;
                if (mCurPageNum == 0) {
                    mCurPageNum = 1;
                }
                mOldPageNum = 1;
                addCurPageToScene();
                break;
        }
    }

    /**
     * The slice is taken from mCurPageNum and mPageTotalNum. Each item gets its slot index 0..3
     * and mHandler for thumbnail requests, and is measured and drawn before it is returned.
     */
    private List<HomeMenuItem> getMenuItemsOnPage(int pageNum, MediaType flag) {
        int curPageSize = 0;
        HomeMenuItem menuItem = null;
        List<HomeMenuItem> menuList = null;
        switch (flag) {
            case VIDEO:
                List<VideoInfo> videoInfoList = BaseApplication.getInstance().getVideoInfoList();
                // Pages before the last one hold PAGEPERSIZE items; the last one holds size %
                // PAGEPERSIZE. For example, 10 items on page 3 give 10 % 4 = 2, so the slice is
                // indices 8..10.
                curPageSize = mCurPageNum < mPageTotalNum ? PAGEPERSIZE : videoInfoList.size() % PAGEPERSIZE;
                // A full last page gives a remainder of 0, so it is set back to 4. For example, 8
                // items on page 2 give 8 % 4 = 0, which becomes 4.
                if (mCurPageNum == mPageTotalNum && curPageSize == 0) {
                    curPageSize = PAGEPERSIZE;
                }
                int startIndex = (mCurPageNum - 1) * PAGEPERSIZE;
                videoInfoList = videoInfoList.subList(startIndex, startIndex + curPageSize);
                menuList = new ArrayList<HomeMenuItem>();
                for (int i = 0; i < curPageSize; i++) {
                    VideoInfo videoInfo = videoInfoList.get(i);
                    menuItem = new HomeMenuItem(mRenderer, videoInfo, i, mHandler);
                    menuList.add(menuItem);
                    menuItem.onMeasure();
                    menuItem.onDraw(mContext);
                }
                break;
            case PIC:
                List<PicInfo> picInfoList = BaseApplication.getInstance().getPicInfoList();
                curPageSize = mCurPageNum < mPageTotalNum ? PAGEPERSIZE : picInfoList.size() % PAGEPERSIZE;
                if (mCurPageNum == mPageTotalNum && curPageSize == 0) {
                    curPageSize = PAGEPERSIZE;
                }
                startIndex = (mCurPageNum - 1) * PAGEPERSIZE;
                picInfoList = picInfoList.subList(startIndex,
                        startIndex + curPageSize);
                menuList = new ArrayList<HomeMenuItem>();
                for (int i = 0; i < curPageSize; i++) {
                    PicInfo picInfo = picInfoList.get(i);
                    menuItem = new HomeMenuItem(mRenderer, picInfo, i, mHandler);
                    menuList.add(menuItem);
                    menuItem.onMeasure();
                    menuItem.onDraw(mContext);
                }
                break;
            case APK:
                List<APKInfo> apkInfoList = BaseApplication.getInstance().getAPKInfoList();
                curPageSize = mCurPageNum < mPageTotalNum ? PAGEPERSIZE : apkInfoList.size() % PAGEPERSIZE;
                if (mCurPageNum == mPageTotalNum && curPageSize == 0) {
                    curPageSize = PAGEPERSIZE;
                }
                startIndex = (mCurPageNum - 1) * PAGEPERSIZE;
                apkInfoList = apkInfoList.subList(startIndex,
                        startIndex + curPageSize);
                menuList = new ArrayList<HomeMenuItem>();
                for (int i = 0; i < curPageSize; i++) {
                    APKInfo apkInfo = apkInfoList.get(i);
                    menuItem = new HomeMenuItem(mRenderer, apkInfo, i, mHandler);
                    menuList.add(menuItem);
                    menuItem.onMeasure();
                    menuItem.onDraw(mContext);
                }
                break;
        }

        return menuList;
    }

    private void addCurPageToScene() {
        // mIsRefresh stays up during the swap so that processLookingAt ignores the items. The new
        // page is added before the old one is removed, so the container always holds one.
        mIsRefresh = true;
        //移除以前Page
        Plane oldPlane = mCurPagePlane;
        //获取当前page并添加至其容器
        mCurPagePlane = getPage(mCurPageNum);
        if (mCurPagePlane != null)
            mHoldPlane.addChild(mCurPagePlane);

        if (oldPlane != null)
            mHoldPlane.removeChild(oldPlane);

        // The current page shows as 0 when there are no pages, so an empty list reads "0/0".
        mPageNumText.setText((mPageTotalNum == 0 ? 0 : mCurPageNum) + "/" + mPageTotalNum);
        mIsRefresh = false;
    }

    /**
     * With an empty list, page 1 is above a total of 0 and yields null, so nothing can be
     * highlighted or triggered.
     */
    private Plane getPage(int num) {
        // No page also means no items left to look at or trigger.
        if (num > mPageTotalNum) {
            mCurPageMenuItems = null;
            return null;
        }
        //生成该页的容器
        Plane plane = new Plane();
        plane.isContainer(true);
        //生成该页内容并各自添加至新创建的容器
        mCurPageMenuItems = getMenuItemsOnPage(num, mFlag);
        for (HomeMenuItem itemMenu : mCurPageMenuItems) {
            plane.addChild(itemMenu.getPlane());
            plane.addChild(itemMenu.getDelPlane());
        }
        return plane;
    }

    /**
     * The detail page takes all gaze while it is visible or a picture is open. In delete mode the
     * refresh and delete buttons get no look processing; during an APK scan only back and the
     * spinner update.
     */
    public void processLookAt() {
        if (mSelectItemPage.getPlane().isVisible() || mSelectItemPage.isPicOpen()) {
            mSelectItemPage.processLookAt();
        } else {
            mBackButton.processLooking(mRenderer);
            if (mRenderer.isDeleteMode()) {
                mPrevButton.processLooking(mRenderer);
                mNextButton.processLooking(mRenderer);
                processLookingAt();
            } else {
                if (!mIsRefreshApk) {
                    if (mRefreshButton.processLooking(mRenderer)) {
                        // Rotates the refresh button 5 degrees about Z on each call while it is
                        // looked at, which makes it spin.
                        mRefreshButton.getBasePlane().rotate(Vector3.Axis.Z, REFRESH_ANGLE);
                    }

                    mPrevButton.processLooking(mRenderer);
                    mNextButton.processLooking(mRenderer);
                    mDelButton.processLooking(mRenderer);

                    processLookingAt();
                } else {
                    mLoadingPlane.rotate(Vector3.Axis.Z, REFRESH_ANGLE);
                }
            }
        }
    }

    /**
     * Only the first looked-at item in list order is highlighted, and every other item is cleared;
     * nothing happens while mIsRefresh is set.
     */
    private void processLookingAt() {
        boolean alreadLookat;
        if (!mIsRefresh) {
            alreadLookat = false;
            if (mCurPageMenuItems != null) {
                for (HomeMenuItem item : mCurPageMenuItems) {
                    if (!alreadLookat && mRenderer.isLookingAtObject(item.getPlane(), 5)) {
                        item.onLookingAt(mContext);
                        alreadLookat = true;
                    } else {
                        item.onNoLookingAt(mContext);
                    }
                }
            }

        }
    }

    @Override
    public void deleteResult(boolean res) {
        synchronized (mRenderer.mLock) {
            mOldPageNum = mCurPageNum;

            if (MediaType.VIDEO == mFlag) {
                initVideoView(true);
            } else if (MediaType.PIC == mFlag) {
                initPicView(true);
            } else if (MediaType.APK == mFlag) {
                initAPKView(true);
            }
        }
    }

    /**
     * Drops pending thumbnail requests and quits the thread, after which the handler can no longer
     * deliver messages.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(MsgDatas.MSG_LOAD_MEDIA_THUMB);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Back is handled in order: the detail page first, then leaving delete mode, and only then
     * leaving the media page for the HomePage.
     */
    public void backPress() {
        if (!mSelectItemPage.backPress()) {
            if (mRenderer.isDeleteMode()) {
                mRenderer.setDeleteMode(false);
                updateDeleteButton(false);
            } else {
                // Leaving also ends the APK loading state, with its rebuild guard, and hides the
                // spinner.
                mIsRefreshApk = false;
                mIsRefresh = false;
                mLoadingPlane.setVisible(false);
                if (mCurPageMenuItems != null) {
                    mCurPageMenuItems.clear();
                }
                switchPage(mHomePage);
            }
        }
    }


}
