/*
 * Shows the contents of one storage directory as a paged 3D list in a Rajawali scene, four entries
 * per page, with gaze-driven previous, next, delete and back buttons. setMainPath sets the root
 * folder and title, and resume shows the holder plane and builds the listing. initFileList scans
 * the current directory into HomeMenuItems and works out the page count and a shortened path.
 * gotoFileView then picks the page, and addCurPageToScene swaps in a new page plane. A background
 * HandlerThread reveals the title and page after short delays and parses thumbnails, with scene
 * changes made under mRenderer.mLock. Picking an entry hands it to SelectItemPage, which calls
 * deleteResult so the listing is rebuilt at the previous page.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.APKInfo;
import com.dortenia.vr.explorer.model.FileInfo;
import com.dortenia.vr.explorer.model.MediaInfo;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.model.PicInfo;
import com.dortenia.vr.explorer.model.VideoInfo;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.LogUtils;
import com.dortenia.vr.explorer.utils.MediaUtils;
import com.dortenia.vr.explorer.utils.MsgDatas;
import com.dortenia.vr.explorer.view.ImageView;
import com.dortenia.vr.explorer.view.TextView;
import com.dortenia.vr.explorer.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.scene.Scene;

// 用户侧文件夹的显示及操作
public class FolderPage implements SelectItemPage.OnSelectResultListener {
    private Context mContext;
    private Scene mScene;
    private HomeRenderer mRenderer;
    private HomePage mHomePage;
    private SelectItemPage mSelectItemPage;

    // 弹出层3D操作对象

    private ImageView mBackButton; //弹出层按钮-返回
    private ImageView mNextButton; //弹出层按钮-下一页
    private ImageView mPrevButton; //弹出层按钮-上一页
    private ImageView mDelButton; //弹出层按钮-删除
    private TextView mTitleText; //tile的文字：当前module用户要看到的标题
    private TextView mPageNumText; // 当前用户看到的是第几页
    private TextView mPathText; // 显示文件夹的路径
    private Plane mHoldPlane; // 底板,所有用户可见seen均是挂在这个底板上面
    private Plane mCurPagePlane; // 4个文件文件条目挂着的底板

    // handle 的变量
    private Handler mHandler;
    /**
     * Thread named "folder", registered with BaseApplication; its looper drives mHandler and it is
     * quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    private final int MSG_CREATE_THUMB = MsgDatas.MSG_LOAD_MEDIA_THUMB; // 生成缩略图的消息
    private final int MSG_RESUME_PAGE = MsgDatas.MSG_LOAD_FOLDER_TITLE_PLANE; // resume 文件夹页面的消息
    /**
     * Message code 31; onDestroy removes it from mHandler's queue along with the other codes.
     */
    private final int MSG_INSTALL_APK = 31;
    private final int MSG_ADD_PAGE = MsgDatas.MSG_LOAD_FOLDER_DELAYED; // 显示当前页面的消息

    /**
     * Page count is ceil(items / 4); for example 9 entries give 3 pages holding 4, 4 and 1 rows.
     */
    private final int PAGEPERSIZE = 4; // 每页放置的行数

    // 用户看到的页面和文件方面的参数
    private int mPageTotalNum = 0; // 页面总数
    /**
     * One-based page index; gotoFileView sets it to 0 for an empty folder because the page total
     * is then 0.
     */
    private int mCurPageNum = 1; // 当前页面
    /**
     * Page to restore at the next gotoFileView. deleteResult sets it from mCurPageNum, and it is
     * reset to 1 after use, so opening another folder starts on page 1.
     */
    private int mOldPageNum = 1; // 删除或新添加时有可能要定位页面
    /**
     * Set while the listing is rebuilt. initFileView returns early while it is set, and
     * processLookingAt skips gaze highlighting.
     */
    private boolean mIsRefresh; // 防止重复加载

    private List<HomeMenuItem> mTotalMenuList = new ArrayList<HomeMenuItem>();// 全部文件列表(不分页)
    /**
     * Items of the page on screen, replaced by each getPage call; null until the first page has
     * been built.
     */
    private List<HomeMenuItem> mCurPageMenuItems; // 当前页面显示的列表

    /**
     * Values 0, 1 and 2 choose the title string in setMainPath; sdcardMounted compares it with the
     * mount event's type.
     */
    private int mMemoryTpye; // 当前存储设备的类型
    private String mCurPath; // 当前存储的路径
    /**
     * Root of the browsed storage; backPress leaves this page when mCurPath equals it.
     */
    private String mMainPath; // 当前文件夹的主路径
    /**
     * mCurPath trimmed by initFileList to fit MAX_PATH_LENGTH and written into mPathText when a
     * page is attached.
     */
    private String mShownPath;
    private final int MAX_PATH_LENGTH = 30;// 显示路径最长字符数

    /**
     * mCurPath is not set here, so setMainPath has to be called before resume, because
     * initFileList builds a File from mCurPath.
     */
    public FolderPage(Context context, HomeRenderer renderer, HomePage homePage) {
        mContext = context;
        mRenderer = renderer;
        mHomePage = homePage;
        createHandle();
        addToScene();
    }

    /**
     * An existing HandlerThread is kept, and only the Handler is recreated on its looper.
     */
    private void createHandle() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("folder");
            BaseApplication.getInstance().addHandlerThread(mHandlerThread);
            mHandlerThread.start();
        }
        // handleMessage runs on the folder thread, not the render thread, so the visibility
        // changes below take mRenderer.mLock.
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by setMainPath after TIME_LOAD_PLANE_DELAYED; shows the title that was
                    // hidden while its text was replaced.
                    case MSG_RESUME_PAGE:
                        synchronized (mRenderer.mLock) {
                            mTitleText.setVisible(true);
                        }
                        break;
                    // Sent 80 ms after a new page plane was attached hidden; shows the path text
                    // and the page together.
                    case MSG_ADD_PAGE: {
                        synchronized (mRenderer.mLock) {
                            mPathText.setVisible(true);
                            // switchPage may have dropped the page since the reveal was sent.
                            if (mCurPagePlane != null)
                                mCurPagePlane.setVisible(true);
                        }
                    }
                    break;
                    // The HomeMenuItem arrives in the bundle under "item_thumb" and parses its
                    // thumbnail here on the folder thread; pending messages of this kind are
                    // dropped whenever the page changes.
                    case MSG_CREATE_THUMB: {
                        Bundle data = msg.getData();
                        HomeMenuItem item = data.getParcelable("item_thumb");
                        item.parseThumb(mContext);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds the holder plane and its fixed children once. The title and path stay hidden until
     * their reveal messages arrive, and the whole holder stays hidden until resume.
     */
    public void addToScene() {
        // 创建底板
        mScene = mRenderer.getCurrentScene();
        // Container plane; every element below is positioned as its child, so hiding it hides the
        // whole folder view.
        mHoldPlane = new Plane();
        mHoldPlane.isContainer(true);// 父级
        // 创建tile
        mTitleText = new TextView("folder_memory", mContext.getString(R.string.title_memory));
        mTitleText.setTextConfig(Color.WHITE, 15, 100, 100, 1);
        mTitleText.setPosition(0, 1.5, -8);
        mTitleText.setScale(2.0, 2.0, 2.0);
        mTitleText.setVisible(false);
        mTitleText.addToContainer(mHoldPlane);

        // 创建path
        mPathText = new TextView("folder_path", " ");
        mPathText.setTextConfig(Color.WHITE, 18, 300, 100, 0);
        mPathText.setPosition(-1.5, 0.8f, -6);
        mPathText.setScale(2, 1.5, 2);
        mPathText.setVisible(false);
        mPathText.addToContainer(mHoldPlane);
        // 创建上一页按钮
        mPrevButton = new ImageView("folder_prev");
        // If the texture fails to load, the stack trace is printed and the button is kept without
        // an image.
        try {
            mPrevButton.setImage(mContext, R.drawable.ic_prev);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mPrevButton.setScale(0.5, 0.5, 0.5);
        mPrevButton.setPosition(-1.5, -2.5, -7.5);
        // While gaze rests on the button, its drawable is swapped for the highlighted version and
        // restored when gaze leaves; the other three buttons work the same way.
        mPrevButton.setOnLookingListener(new View.OnLookingListener() {

            @Override
            public void onLookingAt() {
                mPrevButton.updateImage(mContext, mRenderer, R.drawable.ic_prev_on);
            }

            @Override
            public void onLookingOut() {
                mPrevButton.updateImage(mContext, mRenderer, R.drawable.ic_prev);
            }
        });
        mPrevButton.addToContainer(mHoldPlane);
        // 创建下一页按钮
        mNextButton = new ImageView("folder_next");
        try {
            mNextButton.setImage(mContext, R.drawable.ic_next);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mNextButton.setScale(0.5, 0.5, 0.5);
        mNextButton.setPosition(-0.5, -2.5, -7.5);
        mNextButton.setOnLookingListener(new View.OnLookingListener() {

            @Override
            public void onLookingAt() {
                mNextButton.updateImage(mContext, mRenderer, R.drawable.ic_next_on);
            }

            @Override
            public void onLookingOut() {
                mNextButton.updateImage(mContext, mRenderer, R.drawable.ic_next);
            }
        });
        mNextButton.addToContainer(mHoldPlane);
        // 创建删除按钮
        mDelButton = new ImageView("folder_delete");
        try {
            mDelButton.setImage(mContext, R.drawable.ic_delete);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mDelButton.setScale(0.5, 0.5, 0.5);
        mDelButton.setPosition(0.5, -2.5, -7.5);
        mDelButton.setOnLookingListener(new View.OnLookingListener() {

            @Override
            public void onLookingAt() {
                mDelButton.updateImage(mContext, mRenderer, R.drawable.ic_delete_on);
            }

            @Override
            public void onLookingOut() {
                mDelButton.updateImage(mContext, mRenderer, R.drawable.ic_delete);
            }
        });
        mDelButton.addToContainer(mHoldPlane);
        // 创建返回按钮
        mBackButton = new ImageView("folder_back");
        try {
            mBackButton.setImage(mContext, R.drawable.ic_back);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mBackButton.setPosition(1.5, -2.5, -7.5);
        mBackButton.setScale(0.5, 0.5, 0.5);
        mBackButton.setOnLookingListener(new View.OnLookingListener() {

            @Override
            public void onLookingAt() {
                mBackButton.updateImage(mContext, mRenderer, R.drawable.ic_back_on);
            }

            @Override
            public void onLookingOut() {
                mBackButton.updateImage(mContext, mRenderer, R.drawable.ic_back);
            }
        });
        mBackButton.addToContainer(mHoldPlane);
        // 创建页码
        mPageNumText = new TextView("folder_pageno");
        mPageNumText.setTextConfig(Color.WHITE, 15, 40, 28, 1);
        // Reads "0/0" at construction, since no folder has been listed yet.
        mPageNumText.setText((mPageTotalNum == 0 ? 0 : mCurPageNum) + "/" + mPageTotalNum);
        mPageNumText.setPosition(0, -1.6f, -8);
        mPageNumText.setScale(0.6, 0.5, 1);
        mPageNumText.addToContainer(mHoldPlane);

        // Inserted before the scene's last two children rather than appended at the end.
        mScene.addChildAt(mHoldPlane, mScene.getNumChildren() - 2);
        mHoldPlane.setVisible(false);
        // 弹出层
        mSelectItemPage = new SelectItemPage(mContext, mRenderer, mHomePage, this, true);
    }

    /**
     * Shows the holder and title at once, then rebuilds the listing of mCurPath.
     */
    public void resume() {
        mHoldPlane.setVisible(true);
        mTitleText.setVisible(true);
        initFileView(true);
    }

    /**
     * Clears queued thumbnail work for the old page, rescans the folder, then displays the page
     * chosen by gotoFileView.
     */
    private void initFileView(boolean isNeedLook) {
        if (mIsRefresh) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CREATE_THUMB);
        }
        // Set before rebuilding so nested calls and gaze handling skip; addCurPageToScene clears
        // it at the end.
        mIsRefresh = true;
        initFileList(isNeedLook);
        gotoFileView();

    }

    // 获取当前文件夹下的视频/图片/apk/文件夹/文件列表,并生成要显示的路径
    private void initFileList(boolean isNeedLook) {
        // The list is cleared first; if mCurPath is not a directory, it stays empty and the page
        // count becomes 0.
        mTotalMenuList.clear();
        File file = new File(mCurPath);
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            // listFiles returns null when the directory cannot be read; the view then falls back
            // to the home page.
            if (fs == null) {
                LogUtils.loge("happen error when initFileList");
                switchPage(mHomePage);
                return;
            }
            MediaType category = null;
            // Entries keep the order listFiles returns them in, which the platform does not
            // guarantee, and no sorting is done here.
            for (File temp : fs) {
                if (temp.isFile()) {
                    // Plain files are classified by suffix, and every non-file entry counts as a
                    // folder; categories outside the switch are skipped.
                    category = MediaUtils.getTypeFromSuffix(temp.getAbsolutePath());
                } else {
                    category = MediaType.FOLDER;
                }
                switch (category) {
                    case VIDEO:
                        VideoInfo vi = new VideoInfo();
                        vi.setDisplayName(temp.getName());
                        vi.setPath(temp.getAbsolutePath());
                        vi.setMimeType(category);
                        mTotalMenuList.add(new HomeMenuItem(mRenderer, vi, mHandler));
                        break;
                    case PIC:
                        PicInfo pi = new PicInfo();
                        pi.setDisplayName(temp.getName());
                        pi.setPath(temp.getAbsolutePath());
                        pi.setMimeType(category);
                        mTotalMenuList.add(new HomeMenuItem(mRenderer, pi, mHandler));
                        break;
                    case APK:
                        APKInfo ai = new APKInfo();
                        ai.setDisplayName(temp.getName());
                        ai.setPath(temp.getAbsolutePath());
                        ai.setMimeType(category);
                        mTotalMenuList.add(new HomeMenuItem(mRenderer, ai, mHandler));
                        break;
                    case FOLDER:
                    case FILE:
                        // Folders and plain files share FileInfo, which takes its category in the
                        // constructor; the other types set it afterwards with setMimeType.
                        FileInfo fi = new FileInfo(category);
                        fi.setDisplayName(temp.getName());
                        fi.setPath(temp.getAbsolutePath());
                        mTotalMenuList.add(new HomeMenuItem(mRenderer, fi, mHandler));
                        break;
                    default:
                        break;
                }
            }
        }
        // Dividing by a double lets ceil round up: 9 entries give 2.25 and so 3 pages, 8 give 2,
        // and 0 give 0.
        mPageTotalNum = (int) Math.ceil(mTotalMenuList.size() / (double) PAGEPERSIZE);

        mShownPath = "";
        // Long paths keep as many trailing segments as fit. For example,
        // "/storage/emulated/0/Movies/Holiday/clips" has 40 characters; clips, Holiday, Movies and
        // 0 fit (23 characters), adding emulated would make 31, so ".../0/Movies/Holiday/clips" is
        // shown.
        if (mCurPath.length() > MAX_PATH_LENGTH) {
            String[] segments = mCurPath.split("/");
            // Walks from the last segment down to index 1, so the empty segment before a leading
            // slash is never added; each kept segment is prefixed together with its "/".
            for (int i = segments.length - 1; i > 0; i--) {
                String s = segments[i];
                if (mShownPath.length() + s.length() > MAX_PATH_LENGTH) {
                    break;
                }
                mShownPath = s + "/" + mShownPath;
            }
            // Drops the trailing slash left by the loop and marks the cut with ".../".
            if (mShownPath.length() > 0) {
                mShownPath = ".../" + mShownPath.substring(0, mShownPath.length() - 1);
            } else {
                // When even the last segment is longer than the limit, the last 30 characters of
                // the path are shown after "...".
                mShownPath = "..." + mCurPath.substring(mCurPath.length() - MAX_PATH_LENGTH, mCurPath.length());
            }
        } else {
            mShownPath = mCurPath;
        }
    }

    // 新加载文件夹的页面
    private void gotoFileView() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CREATE_THUMB); // 清空消息队列
        }
        // 页面号
        mCurPageNum = mOldPageNum < mPageTotalNum ? mOldPageNum : mPageTotalNum;
        mOldPageNum = 1;
        addCurPageToScene();
    }

    //显示选中页
    private void addCurPageToScene() {
        // Builds the new page plane on the calling thread, attaches it on a worker thread under
        // the renderer lock, and detaches the previous plane from the holder.
        mIsRefresh = true;
        // Keeps the previous plane so it can be detached after the new one has been built.
        Plane oldPagePlane = mCurPagePlane;
        mHandler.removeMessages(MSG_CREATE_THUMB); // 清空消息队列
        // Null when mCurPageNum is past the page count; then only the old page is removed.
        mCurPagePlane = getPage(mCurPageNum);
        if (mCurPagePlane != null) {
            // The new plane is attached hidden, under mRenderer.mLock. A message then reveals it
            // and the path text 80 ms later on the folder thread, under the same lock.
            final Plane pagePlane = mCurPagePlane;
            new Thread() {
                @Override
                public void run() {
                    synchronized (mRenderer.mLock) {
                        // A later page turn or switchPage has replaced or dropped this page.
                        if (pagePlane != mCurPagePlane) {
                            return;
                        }
                        pagePlane.setVisible(false);
                        mHoldPlane.addChild(pagePlane); //添加底板
                        mPathText.setVisible(false);
                        // The path text is updated while hidden, so it appears together with the
                        // new page.
                        mPathText.setText(mShownPath);
                        Message msg = Message.obtain();
                        msg.what = MSG_ADD_PAGE;
                        // Drops a reveal still pending from an earlier page turn, so quick turns
                        // cause a single reveal 80 ms after the latest one.
                        mHandler.removeMessages(MSG_ADD_PAGE);
                        mHandler.sendMessageDelayed(msg, 80); // 延迟显示当前页面
                    }
                }
            }.start();
        }
        // 必须最后移除
        if (oldPagePlane != null) {
            mHoldPlane.removeChild(oldPagePlane); //移除底板
        }

        // An empty folder shows "0/0"; otherwise current over total, for example "2/3".
        mPageNumText.setText((mPageTotalNum == 0 ? 0 : mCurPageNum) + "/" + mPageTotalNum);
        // Clears the flag set by initFileView, which lets processLookingAt highlight items again.
        mIsRefresh = false;
    }

    //获取选中页对象
    private Plane getPage(int ipage) {
        // The argument only decides whether a plane is built; which items go on it is taken from
        // mCurPageNum.
        Plane pagePlane;
        // For an empty folder both the page and the total are 0, so an empty container plane is
        // still built.
        if (ipage > mPageTotalNum) {
            pagePlane = null;
        } else {
            pagePlane = new Plane();
            pagePlane.isContainer(true); //父级
            // 根据当前的页面数 获取该页面数显示在该文件夹下的(4个)文件信息列表
            mCurPageMenuItems = getMenuItemsOnPage();
            for(int i = 0; i < mCurPageMenuItems.size(); i++) {
                HomeMenuItem item = mCurPageMenuItems.get(i);
                // Each item gets its row index 0–3 on this page and is measured and drawn before
                // its plane and delete plane are attached.
                item.setIndex(i);
                item.onMeasure();
                item.onDraw(mContext);
                pagePlane.addChild(item.getPlane());
                pagePlane.addChild(item.getDelPlane());
            }
        }
        return pagePlane;
    }

    private List<HomeMenuItem> getMenuItemsOnPage() {
        // Full pages hold 4 rows. The last page holds size % 4 rows, where 0 means a full page: 9
        // entries on page 3 give 1 row starting at index 8, and 8 entries on page 2 give 4.
        int nums = mCurPageNum < mPageTotalNum ? PAGEPERSIZE : (mTotalMenuList.size() % PAGEPERSIZE); //当前页面行数
        nums = mCurPageNum == mPageTotalNum && nums == 0 ? PAGEPERSIZE : nums;
        // Page 0, from an empty folder, is moved to 1 so that start is not negative; the size
        // check below keeps the list empty.
        if (mCurPageNum == 0) {
            mCurPageNum = 1;
        }
        int start = (mCurPageNum - 1) * PAGEPERSIZE;
        List<HomeMenuItem> pageMenuItems = new ArrayList<HomeMenuItem>();
        if (mTotalMenuList.size() > 0) {
            // Copies the subList view into a new list, so the page's list does not depend on
            // mTotalMenuList.
            pageMenuItems.addAll(mTotalMenuList.subList(start, start + nums));
        }
        return pageMenuItems;
    }

    /**
     * While the select popup or picture viewer is open, gaze goes only to it; otherwise the
     * buttons and list items are updated.
     */
    public void processLookAt() {
        if (mSelectItemPage.getPlane().isVisible() || mSelectItemPage.isPicOpen()) {
            mSelectItemPage.processLookAt();
        } else {
            mBackButton.processLooking(mRenderer);
            mPrevButton.processLooking(mRenderer);
            mNextButton.processLooking(mRenderer);
            // In delete mode the delete button's gaze handling is skipped, so its image is left as
            // it was.
            if (!mRenderer.isDeleteMode()) { //非删除状态
                mDelButton.processLooking(mRenderer);
            }
            processLookingAt();
        }
    }

    /**
     * Highlights only the first item under gaze and resets all the others; does nothing while the
     * listing is being rebuilt.
     */
    private void processLookingAt() {
        if (!mIsRefresh) {
            boolean alreadLookat = false;
            if(mCurPageMenuItems != null && mCurPageMenuItems.size() > 0) {
                for (HomeMenuItem item : mCurPageMenuItems) {
                    if (!alreadLookat && mRenderer.isLookingAtObject(item.getPlane())) {
                        item.onLookingAt(mContext);
                        alreadLookat = true;
                    } else {
                        item.onNoLookingAt(mContext);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the popup or one of the buttons handled the trigger, and false when it
     * fell through to the list items, even if an item was then opened.
     */
    public boolean onCardboardTriger(HomePage homepage) {
        boolean triger = true;
        if (mSelectItemPage.getPlane().isVisible() || mSelectItemPage.isPicOpen()) {
            mSelectItemPage.processTriger();
        } else {
            // Buttons are tested in the order back, delete, previous, next, and the first one
            // looked at wins.
            if (mBackButton.isBeingLookAt(mRenderer, 3)) {
                backPress();
            } else if (mDelButton.isBeingLookAt(mRenderer, 3)) {
                // Toggles the renderer-wide delete mode and shows or hides every delete plane on
                // the current page to match.
                mRenderer.setDeleteMode(mRenderer.isDeleteMode()?false:true);
                updateDeleteButton(mRenderer.isDeleteMode());
            } else if (mPrevButton.isBeingLookAt(mRenderer, 3)) {
                gotoPrevPage();
            } else if (mNextButton.isBeingLookAt(mRenderer, 3)) {
                gotoNextPage();
            } else {
                if (mCurPageMenuItems != null) {
                    for (HomeMenuItem item : mCurPageMenuItems) {
                        if (mRenderer.isLookingAtObject(item.getPlane())) {
                            showSelectItem(item);
                            break;
                        }
                    }
                }
                triger = false;
            }
        }
        return triger;
    }

    public void updateDeleteButton(boolean showDelete) {
        for (HomeMenuItem item : mCurPageMenuItems) {
            item.getDelPlane().setVisible(showDelete);
        }
    }

    //选择当前item进行相应操作
    private void showSelectItem(HomeMenuItem item) {
        // Every type first passes its path, id -1 and type to SelectItemPage; in delete mode a
        // confirmation is shown instead of the normal action.
        MediaInfo info = item.getMediaInfo();
        switch (info.getMimeType()) {
            case VIDEO: // 点击视频
                item.onNoLookingAt(mContext);
                mSelectItemPage.setFilePathAndId(info.getPath(), -1L, info.getMimeType());
                if (mRenderer.isDeleteMode()) {
                    mSelectItemPage.showConfirmPlane();
                } else {
                    mSelectItemPage.open();
                }
                break;
            case PIC:
                item.onNoLookingAt(mContext);
                mSelectItemPage.setFilePathAndId(info.getPath(), -1L, info.getMimeType());
                if (mRenderer.isDeleteMode()) {
                    mSelectItemPage.showConfirmPlane();
                } else {
                    mSelectItemPage.openPic();
                }
                break;
            case APK:
                item.onNoLookingAt(mContext);
                mSelectItemPage.setFilePathAndId(info.getPath(), -1L, info.getMimeType());
                if (mRenderer.isDeleteMode()) {
                    mSelectItemPage.showConfirmPlane();
                } else {
                    mSelectItemPage.install();
                }
                break;
            // Outside delete mode, this moves into the folder by appending its display name to
            // mCurPath and rebuilding; mOldPageNum is 1 here, so the new listing starts on page 1.
            case FOLDER: // 点击文件夹
                mSelectItemPage.setFilePathAndId(info.getPath(), -1L, info.getMimeType());
                if (mRenderer.isDeleteMode()) {
                    mSelectItemPage.showConfirmPlane();
                } else {
                    mCurPath = mCurPath + "/" + info.getDisplayName();
                    initFileView(true);
                }
                break;
            // Plain files only take part in deletion; outside delete mode, picking one does
            // nothing further.
            case FILE:
                item.onNoLookingAt(mContext);
                mSelectItemPage.setFilePathAndId(info.getPath(), -1L, info.getMimeType());
                if (mRenderer.isDeleteMode()) {
                    mSelectItemPage.showConfirmPlane();
                }
                break;
            default:
                break;
        }

    }

    private void gotoNextPage() {
        // Page turns stay within 1..mPageTotalNum; at either end the trigger is ignored.
        if (mCurPageNum < mPageTotalNum) {
            mCurPageNum++;
            addCurPageToScene();
        }
    }

    private void gotoPrevPage() {
        if (mCurPageNum > 1) {
            mCurPageNum--;
            addCurPageToScene();
        }
    }
    //切换到其他页面
    public void switchPage(HomePage homePage) {
        // Nulling mCurPagePlane makes a pending attach thread or reveal message skip this page;
        // the home page is then resumed and the static page type set to STORAGE.
        if (mCurPagePlane != null) {
            mCurPagePlane.setVisible(false); //避免触发
            mHoldPlane.removeChild(mCurPagePlane);
            mCurPagePlane = null;
        }
        mHoldPlane.setVisible(false);
        homePage.resume();
        HomeRenderer.mPageType = PageType.STORAGE;
    }

    //设置文件夹根路径
    public void setMainPath(String path, int memoryType) {
        // Resets both paths to the new root. The title is hidden and re-texted on a new thread,
        // then shown again by MSG_RESUME_PAGE; memory types other than 0, 1 and 2 keep the
        // previous title text.
        mMainPath = path;
        mCurPath = path;
        mMemoryTpye = memoryType;
        new Thread() {
            @Override
            public void run() {
                mTitleText.setVisible(false);
                switch (mMemoryTpye) {
                    case 0: // 内部存储
                        mTitleText.setText(mContext.getString(R.string.title_memory));
                        break;
                    case 1: // SD卡
                        mTitleText.setText(mContext.getString(R.string.title_sdcard));
                        break;
                    case 2: // USB
                        mTitleText.setText(mContext.getString(R.string.title_usb));
                        break;
                }
                // Drops an earlier pending title reveal, so only the latest setMainPath reveals
                // the title.
                mHandler.removeMessages(MSG_RESUME_PAGE);
                mHandler.sendEmptyMessageDelayed(MSG_RESUME_PAGE, MsgDatas.TIME_LOAD_PLANE_DELAYED); // 延迟显示标题
            }
        }.start();
    }

    public Plane getPlane() {
        return mHoldPlane;
    }

    @Override
    public void deleteResult(boolean del) {
        // Remembers the current page and rebuilds under the renderer lock, so after a delete the
        // view stays on the same page or the last one left.
        synchronized (mRenderer.mLock) {
            mOldPageNum = mCurPageNum;
            initFileView(del);
        }
    }

    public void sdcardMounted(boolean isMountedSdcard, int type, HomePage homePage) {
        // Only the storage type is compared; a matching event of either kind leaves the folder
        // page.
        if (mMemoryTpye == type) {
            switchPage(homePage);
        }
    }

    public void backPress() {
        // Order matters: the popup handles back first, an install in progress blocks it, delete
        // mode is left next, then the root returns home, and otherwise the view goes up one
        // folder.
        if (mSelectItemPage.backPress()) {
            return;
        }
        if (mSelectItemPage.isInstalling()) {
            return;
        }
        if (mRenderer.isDeleteMode()) {
            mRenderer.setDeleteMode(false);
            updateDeleteButton(false);
        } else if (mCurPath.equals(mMainPath)) {
            switchPage(mHomePage);
        } else {
        	// 返回前一文件夹
            int index = mCurPath.lastIndexOf("/");
            // Cuts at the last slash, so "/storage/emulated/0/Movies" becomes
            // "/storage/emulated/0"; the root check above stops this at mMainPath.
            mCurPath = mCurPath.substring(0, index);
            initFileView(true);
        }

    }


    /**
     * Removes the queued thumbnail, title and install messages, then quits the folder looper so no
     * more messages are handled.
     */
    public void onDestroy() {

        if (mHandler != null) {
            mHandler.removeMessages(MSG_CREATE_THUMB);
            mHandler.removeMessages(MSG_RESUME_PAGE);
            mHandler.removeMessages(MSG_INSTALL_APK);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }
}
