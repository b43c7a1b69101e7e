/*
 * Shows the storage screen, with one row per volume (built-in memory, SD card, USB) holding a
 * name, a used/total label and a progress bar. A trigger on a row opens a FolderPage at that
 * volume's root. Each row has a background ImageView, built once and reused, plus a child plane of
 * labels and bars. That child plane is rebuilt from StorageUtils on every setVisible(true) or
 * mount change. A rebuilt child plane is attached hidden on a short-lived thread under the
 * renderer's lock, then a delayed message on the "storage" HandlerThread makes it visible. SD card
 * and USB rows are skipped when their volume reports zero total size, and the USB row moves up
 * into the SD card slot when no card is present.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.LogUtils;
import com.dortenia.vr.explorer.utils.MsgDatas;
import com.dortenia.vr.explorer.utils.StorageUtils;
import com.dortenia.vr.explorer.view.ImageView;
import com.dortenia.vr.explorer.view.TextView;
import com.dortenia.vr.explorer.view.View;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

public class StoragePlane {
    // storage types
    private static final int BUILD_IN = 0;
    private static final int SDCARD = 1;
    private static final int USB = 2;

    // messages that show the child planes
    private static final int POP_STOARGE_MEMORY = MsgDatas.MSG_LOAD_MEMORY_PLANE;
    private static final int POP_STOARGE_SDCARD = MsgDatas.MSG_LOAD_SDCARD_PLANE;
    private static final int POP_STOARGE_USB = MsgDatas.MSG_LOAD_USB_PLANE;

    /**
     * Delay between attaching a rebuilt row hidden and the handler showing it.
     */
    private static final long DELAY_TIME = MsgDatas.TIME_LOAD_PLANE_DELAYED;

    /**
     * Row backgrounds that react to gaze; each is created on the first build of its row and after
     * that only repositioned, shown or hidden.
     */
    private ImageView mMemoryPlane;
    private ImageView mSdcardPlane;
    private ImageView mUsbPlane;

    private Plane mHoldPlane;

    /**
     * Per-row containers of labels and bars, replaced on every rebuild; the SD card and USB ones
     * are null while their volume is absent.
     */
    private Plane mMemoryChildPlane;
    private Plane mSdcardChildPlane;
    private Plane mUsbChildPlane;

    private Context mContext;
    private HomeRenderer mRenderer;

    private double mRatio;//0-1,memory occupied
    private double mRatioSdcard;// 0-1 sdcard occupied
    private double mRatioUsb;// 0-1 usb occupied

    /**
     * Full progress-bar length as an x scale; a default Rajawali Plane is one unit wide, so this
     * is also the bar's width in scene units.
     */
    private final double LENGTH = 5;


    private HandlerThread mHandlerThread;
    /**
     * Handler on the storage thread; its only job is showing child planes, each under the renderer
     * lock.
     */
    private Handler mHandler;

    private FolderPage mFolderPage;
    private HomePage mHomePage;

    /**
     * if sdcard is mounted
     */
    private boolean mHasSdcard;

    /**
     * identify refresh
     */
    private boolean mIsRefresh;

    public StoragePlane(Context context, HomeRenderer renderer,HomePage homePage) {
        mContext = context;
        mRenderer = renderer;

        // The handler is created before anything else, so rows built later can post their pop
        // messages to it.
        createHandle();

        mHoldPlane = new Plane();
        mHoldPlane.setTransparent(true);
        mHoldPlane.isContainer(true);

        mHomePage=homePage;

        // mFolderPage is always null here, so the folder page is created and added to the scene
        // once per StoragePlane. Rows are not built until setVisible(true) or sdcardMounted runs.
        if(mFolderPage==null){
            mFolderPage=new FolderPage(mContext,mRenderer,mHomePage);
            mFolderPage.addToScene();
        }
    }



    private void createHandle() {
        if (mHandlerThread == null) {
            // The thread is registered with BaseApplication and started before its looper is read
            // below; HandlerThread.getLooper returns null for a thread that has not started.
            mHandlerThread = new HandlerThread("storage");
            BaseApplication.getInstance().addHandlerThread(mHandlerThread);
            mHandlerThread.start();
        }

        mHandler = new Handler(mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case POP_STOARGE_MEMORY:
                        synchronized (mRenderer.mLock) {
                            // The null checks cover rows that a rebuild dropped after the message
                            // was sent, such as an SD card that reported zero size on the next
                            // refresh.
                            if (mMemoryChildPlane != null) {
                                mMemoryChildPlane.setVisible(true);
                            }
                        }
                        break;
                    case POP_STOARGE_SDCARD:
                        synchronized (mRenderer.mLock) {
                            if (mSdcardChildPlane != null) {
                                mSdcardChildPlane.setVisible(true);
                            }
                        }
                        break;
                    case POP_STOARGE_USB:
                        synchronized (mRenderer.mLock) {
                            if (mUsbChildPlane != null) {
                                mUsbChildPlane.setVisible(true);
                            }
                        }
                        break;
                }
            }

            ;
        };
    }

    /**
     * Builds the built-in memory row: drops the previous child plane from the holder, reads
     * available and total bytes, formats both for the labels and draws the bars. The field is
     * overwritten straight away, so unlike the other rows it is never left null.
     */
    private void initMemoryPlane() {
        if (mMemoryChildPlane != null) {
            mHoldPlane.removeChild(mMemoryChildPlane);
        }

        mMemoryChildPlane = new Plane();
        mMemoryChildPlane.setTransparent(true);
        mMemoryChildPlane.isContainer(true);

        // init memory text info
        long[] result = StorageUtils.getStorageState(mContext, BUILD_IN);
        long avail = result[0];
        long total = result[1];
        long used = total - avail;

        String strUsed = Formatter.formatFileSize(mContext, used);
        String strTotal = Formatter.formatFileSize(mContext, total);

        mRatio = (double) used / total;

        createTextPlane(mMemoryChildPlane, new Vector3(-2.2, 0.6, -7.5),
                mContext.getString(R.string.title_memory));// storage description

        createTextPlane(mMemoryChildPlane, new Vector3(2, 0.6, -7.5), strUsed
                + "/" + strTotal);// used/size

        // to create line
        createLinePlane(mMemoryChildPlane, new Vector3(0, 0.4, -7.5),
                new Vector3(LENGTH, 0.05, 0), R.drawable.ic_progress_white);
        // The blue bar is shifted so its left edge lines up with the white one: its centre is
        // -LENGTH*(0.5-ratio/2) and its width LENGTH*ratio. With ratio 0.4 the centre is -1.5 and
        // the width 2, spanning -2.5 to -0.5, while the white bar spans -2.5 to 2.5.
        createLinePlane(mMemoryChildPlane, new Vector3(0-LENGTH*(0.5-mRatio/2), 0.4, -7.5),
                new Vector3(LENGTH*mRatio, 0.05, 0),R.drawable.ic_progress_blue);

        // add container
        if(mMemoryPlane==null){
            // The background is made only on the first build and reused at y 0.5 after that; the
            // labels sit 0.1 above it and the bars 0.1 below.
            createContainerPlane(BUILD_IN, new Vector3(0, 0.5, -7.5));
        }

        // animation
        final Plane memoryChildPlane = mMemoryChildPlane;
        // The attach happens on a new thread that must take the renderer lock, so when
        // sdcardMounted calls this under that lock, the thread waits until the refresh returns.
        // The final local lets the thread check whether this plane is still the current row.
        new Thread() {
            public void run() {
                synchronized (mRenderer.mLock) {
                    // A later refresh has replaced or dropped this row.
                    if (memoryChildPlane != mMemoryChildPlane) {
                        return;
                    }
                    memoryChildPlane.setVisible(false);
                    mHoldPlane.addChild(memoryChildPlane);

                    // Clearing pending pops first leaves at most one queued show per row, so a
                    // quick second refresh restarts the delay instead of stacking messages.
                    mHandler.removeMessages(POP_STOARGE_MEMORY);
                    mHandler.sendEmptyMessageDelayed(POP_STOARGE_MEMORY, DELAY_TIME);
                }
            }

            ;
        }.start();
    }



    /**
     * Rebuilds the SD card row at y -0.5 and sets mHasSdcard, which initUSBPlane reads to choose
     * its slot, so this must run before it. A zero total is taken as no card: the flag is cleared,
     * the background hidden and the child field left null.
     */
    private void initSdcardPlane() {
        if (mSdcardChildPlane != null) {
            mHoldPlane.removeChild(mSdcardChildPlane);
            mSdcardChildPlane = null;
        }

        long[] resultSdcard = StorageUtils.getStorageState(mContext, SDCARD);
        long availSdcard = resultSdcard[0];
        long totalSdcard = resultSdcard[1];

        if(0==totalSdcard){// exception
            mHasSdcard=false;
            if(mSdcardPlane!=null)mSdcardPlane.setVisible(false);
            return;
        }

        mHasSdcard=true;
        long usedSdcard = totalSdcard - availSdcard;

        mSdcardChildPlane = new Plane();
        mSdcardChildPlane.setTransparent(true);
        mSdcardChildPlane.isContainer(true);

        String strUsedSdcard = Formatter.formatFileSize(mContext, usedSdcard);
        String strTotalSdcard = Formatter.formatFileSize(mContext, totalSdcard);
        mRatioSdcard = (double) usedSdcard / totalSdcard;

        createTextPlane(mSdcardChildPlane, new Vector3(-2.2, -0.4, -7.5),
                mContext.getString(R.string.title_sdcard));

        createTextPlane(mSdcardChildPlane, new Vector3(2, -0.4, -7.5),
                strUsedSdcard + "/" + strTotalSdcard); // sdcard

        // progress plane
        createLinePlane(mSdcardChildPlane, new Vector3(0, -0.6, -7.5),
                new Vector3(LENGTH, 0.05, 0), R.drawable.ic_progress_white);
        createLinePlane(mSdcardChildPlane, new Vector3(0-LENGTH*(0.5-mRatioSdcard/2), -0.6, -7.5),
                new Vector3(LENGTH*mRatioSdcard, 0.05, 0), R.drawable.ic_progress_blue);

        if(mSdcardPlane==null){
            createContainerPlane(SDCARD, new Vector3(0, -0.5, -7.5));
        }
        // The reused background is shown again each time, since an earlier zero-size refresh or
        // failed build may have hidden it.
        mSdcardPlane.setVisible(true);

        final Plane sdcardChildPlane = mSdcardChildPlane;
        new Thread() {
            public void run() {
                synchronized (mRenderer.mLock) {
                    // A later refresh has replaced or dropped this row.
                    if (sdcardChildPlane != mSdcardChildPlane) {
                        return;
                    }
                    sdcardChildPlane.setVisible(false);
                    mHoldPlane.addChild(sdcardChildPlane);
                    mHandler.removeMessages(POP_STOARGE_SDCARD);
                    mHandler.sendEmptyMessageDelayed(POP_STOARGE_SDCARD,
                            DELAY_TIME);
                }
            }

            ;
        }.start();
    }

    /**
     * Rebuilds the USB row. With a card present it is the third row at y -1.5; otherwise it takes
     * the SD card's slot at y -0.5. A zero total hides the background and leaves the child field
     * null.
     */
    private void initUSBPlane() {
        if (mUsbChildPlane != null) {
            mHoldPlane.removeChild(mUsbChildPlane);
            mUsbChildPlane = null;
        }

        long[] resultUsb = StorageUtils.getStorageState(mContext, USB);
        long availUsb = resultUsb[0];
        long totalUsb = resultUsb[1];

        if(0==totalUsb){// exception
            if(mUsbPlane!=null)mUsbPlane.setVisible(false);
            return;
        }


        long usedUsb = totalUsb - availUsb;

        mUsbChildPlane = new Plane();
        mUsbChildPlane.setTransparent(true);
        mUsbChildPlane.isContainer(true);

        String strUsedUsb = Formatter.formatFileSize(mContext, usedUsb);
        String strTotalUsb = Formatter.formatFileSize(mContext, totalUsb);
        mRatioUsb = (double) usedUsb / totalUsb;

        // For example, with a card present the labels go to y -1.4 and the bars to -1.6.
        if(mHasSdcard){// has two storage
            createTextPlane(mUsbChildPlane, new Vector3(-2.2, -1.4, -7.5),
                    mContext.getString(R.string.title_usb));

            createTextPlane(mUsbChildPlane, new Vector3(2, -1.4, -7.5),
                    strUsedUsb + "/" + strTotalUsb); // USB

            // progress plane
            createLinePlane(mUsbChildPlane, new Vector3(0, -1.6, -7.5),
                    new Vector3(LENGTH, 0.05, 0), R.drawable.ic_progress_white);
            createLinePlane(mUsbChildPlane, new Vector3(0-LENGTH*(0.5-mRatioUsb/2), -1.6, -7.5),
                    new Vector3(LENGTH*mRatioUsb, 0.05, 0),R.drawable.ic_progress_blue);

            if(mUsbPlane==null){
                createContainerPlane(USB, new Vector3(0, -1.5, -7.5));
            }

            // The reused background is moved every time, because an earlier refresh with a
            // different card state may have placed it in the other slot.
            if (mUsbPlane != null) {
                mUsbPlane.setPosition(0, -1.5, -7.5);
            }
        }else{
            createTextPlane(mUsbChildPlane, new Vector3(-2.2, -0.4, -7.5),
                    mContext.getString(R.string.title_usb));
            createTextPlane(mUsbChildPlane, new Vector3(2, -0.4, -7.5),
                    strUsedUsb + "/" + strTotalUsb); // USB
            // progress plane
            createLinePlane(mUsbChildPlane, new Vector3(0, -0.6, -7.5),
                    new Vector3(LENGTH, 0.05, 0), R.drawable.ic_progress_white);
            createLinePlane(mUsbChildPlane, new Vector3(0-LENGTH*(0.5-mRatioUsb/2), -0.6, -7.5),
                    new Vector3(LENGTH*mRatioUsb, 0.05, 0),R.drawable.ic_progress_blue);

            if(mUsbPlane==null){
                createContainerPlane(USB, new Vector3(0, -0.5, -7.5));
            }
            if (mUsbPlane != null) {
                mUsbPlane.setPosition(0, -0.5, -7.5);
            }
        }

        // Reached only after one of the branches above created or kept mUsbPlane.
        mUsbPlane.setVisible(true);
        final Plane usbChildPlane = mUsbChildPlane;
        new Thread() {
            public void run() {
                synchronized (mRenderer.mLock) {
                    // A later refresh has replaced or dropped this row.
                    if (usbChildPlane != mUsbChildPlane) {
                        return;
                    }
                    usbChildPlane.setVisible(false);
                    mHoldPlane.addChild(usbChildPlane);
                    mHandler.removeMessages(POP_STOARGE_USB);
                    mHandler.sendEmptyMessageDelayed(POP_STOARGE_USB,
                            DELAY_TIME);
                }
            }

            ;
        }.start();
    }

    /**
     * Adds a label at the given position inside parent; every label gets the same white text
     * settings and a 2 by 0.5 scale.
     */
    private TextView createTextPlane(Plane parent, Vector3 position, String text) {
        final TextView textPlane = new TextView(text);
        textPlane.setPosition(position);
        textPlane.setTextConfig(Color.WHITE, 18, 250, 50, 1);
        textPlane.setScale(2, 0.5, 1);
        textPlane.addToContainer(parent);
        return textPlane;
    }

    /**
     * Adds one bar segment to parent, with the caller's scale setting its length and thickness.
     * Each call creates and registers a new texture under the shared name, even for the same
     * drawable.
     */
    private Plane createLinePlane(Plane parent, Vector3 position,
                                  Vector3 scale, int id) {
        // plane
        Plane plane = new Plane();
        plane.setTransparent(true);
        plane.setPosition(position);

        // material
        final Material material = new Material();
        material.setColorInfluence(0);
        Texture texture = new Texture("storage_line", id);
        BaseApplication.getInstance().addTexture(texture);
        // A failed addTexture is only logged; the plane is still added, without that texture.
        try {
            material.addTexture(texture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        plane.setScale(scale);
        plane.setMaterial(material);
        parent.addChild(plane);
        return plane;
    }

    /**
     * Creates a row background, adds it to the holder and stores it in the field for memoryType.
     * Any type other than BUILD_IN or SDCARD is stored as the USB background.
     */
    private void createContainerPlane(final int memoryType, Vector3 position) {
        final ImageView bgImage = new ImageView("storage_bg");
        try {
            bgImage.setImage(mContext, R.drawable.ic_item_bg2);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        bgImage.setPosition(position);
        bgImage.setScale(6, 0.80, 0);
        // Gaze swaps the background to its highlighted drawable and back again when the gaze
        // leaves.
        bgImage.setOnLookingListener(new View.OnLookingListener() {
            @Override
            public void onLookingAt() {
                bgImage.updateImage(mContext, mRenderer,R.drawable.ic_item_bg2_on);
            }

            @Override
            public void onLookingOut() {
                bgImage.updateImage(mContext, mRenderer,R.drawable.ic_item_bg2);
            }
        });
        bgImage.addToContainer(mHoldPlane);


        if (memoryType == BUILD_IN) {
            mMemoryPlane = bgImage;
        } else if (SDCARD == memoryType) {
            mSdcardPlane = bgImage;
        } else {
            mUsbPlane = bgImage;
        }
    }

    /**
     * Does nothing while setVisible(true) is rebuilding the rows. Outside FOLDER mode mMemoryPlane
     * is used without a null check, so setVisible(true) or a STORAGE-mode sdcardMounted must have
     * built it first.
     */
    public void processLookAt() {
        if(!mIsRefresh){
            if (HomeRenderer.mPageType == PageType.FOLDER) {
                mFolderPage.processLookAt();
            } else {
                mMemoryPlane.processLooking(mRenderer);
                if (mSdcardPlane != null){
                    mSdcardPlane.processLooking(mRenderer);
                }
                if (mUsbPlane != null){
                    mUsbPlane.processLooking(mRenderer);
                }
            }
        }


    }

    /**
     * Returns true when the trigger hit a row, even if its path is empty and no page opens.
     * Returns false in FOLDER mode and when no row is hit. Rows are checked in memory, SD card,
     * USB order, and the SD card and USB rows count only while their background is visible.
     */
    public boolean onCardboardTriger(final HomePage homepage) {
        if (HomeRenderer.mPageType == PageType.FOLDER) {
            mFolderPage.onCardboardTriger(homepage);
        } else {
            if (mMemoryPlane.isBeingLookAt(mRenderer, 3)) {
                // Index 0 of getStoragePath is the built-in volume; an empty path consumes the
                // trigger without leaving the storage screen.
                String path = StorageUtils.getStoragePath(mContext)[0];
                LogUtils.logd("current memory path:" + path);
                if(TextUtils.isEmpty(path)){
                    return true;
                }
                // The switch sets the static page type first, hides this screen and the home page,
                // and clears the highlight. It then points the folder page at the volume root and
                // resumes it.
                HomeRenderer.mPageType = PageType.FOLDER;
                mHoldPlane.setVisible(false);
                homepage.hidePage();
                mMemoryPlane.processLooking(false);// set deselect
                mFolderPage.setMainPath(path, BUILD_IN);
                mFolderPage.resume();
                return true;
            }


            if (mSdcardPlane != null && mSdcardPlane.getBasePlane().isVisible()&&mSdcardPlane.isBeingLookAt(mRenderer, 3)) {
                mSdcardPlane.processLooking(false);// set deselect

                // Index 1 is the SD card path and index 2, below, the USB path; both rows follow
                // the same switch as the memory row.
                String path = StorageUtils.getStoragePath(mContext)[1];
                LogUtils.logd("current sdcard path:" + path);
                if(TextUtils.isEmpty(path)){
                    return true;
                }
                HomeRenderer.mPageType = PageType.FOLDER;
                mHoldPlane.setVisible(false);
                homepage.hidePage();
                mMemoryPlane.processLooking(false);// set deselect
                mFolderPage.setMainPath(path, SDCARD);
                mFolderPage.resume();
                return true;
            }

            if (mUsbPlane != null && mUsbPlane.getBasePlane().isVisible()&&mUsbPlane.isBeingLookAt(mRenderer, 3)) {
                mUsbPlane.processLooking(false);// set deselect

                String path = StorageUtils.getStoragePath(mContext)[2];
                LogUtils.logd("current usb path:" + path);
                if(TextUtils.isEmpty(path)){
                    return true;
                }
                HomeRenderer.mPageType = PageType.FOLDER;
                mHoldPlane.setVisible(false);
                homepage.hidePage();
                mMemoryPlane.processLooking(false);// set deselect
                mFolderPage.setMainPath(path, USB);
                mFolderPage.resume();
                return true;
            }

        }

        return false;
    }

    public void exitDeleteMode() {
        mFolderPage.updateDeleteButton(false);// reset
    }

    /**
     * Runs under the renderer lock. In STORAGE mode all three rows are rebuilt, in FOLDER mode the
     * event goes to the folder page with its arguments, and in any other mode it is ignored.
     */
    public void sdcardMounted(boolean add, int storage, HomePage homePage) {
        synchronized (mRenderer.mLock) {
            if (HomeRenderer.mPageType == PageType.STORAGE) {
                initMemoryPlane();
                // A failing SD card build is cleaned up: its pending pop is dropped, its child
                // removed from the holder and its background hidden. mHasSdcard is also cleared,
                // so the USB row moves into the SD card slot.
                try {
                    initSdcardPlane();
                } catch (Exception e) {
                    mHandler.removeMessages(POP_STOARGE_SDCARD);
                    mHoldPlane.removeChild(mSdcardChildPlane);
                    if(mSdcardPlane!=null)mSdcardPlane.setVisible(false);
                    mHasSdcard=false;
                }
                // USB failures get the same cleanup, without a flag to reset.
                try {
                    initUSBPlane();
                } catch (Exception e) {
                    mHandler.removeMessages(POP_STOARGE_USB);
                    mHoldPlane.removeChild(mUsbChildPlane);
                    if(mUsbPlane!=null)mUsbPlane.setVisible(false);
                }
            } else if (HomeRenderer.mPageType == PageType.FOLDER) {
                if (mFolderPage != null) {
                    mFolderPage.sdcardMounted(add, storage, homePage);
                }
            }
        }
    }

    public Plane getPlane() {
        return mHoldPlane;
    }

    /**
     * Hides only the folder page's plane; the page type and this screen's holder are left as they
     * are.
     */
    public void hideDirectoryPage() {
        if (mFolderPage != null) {
            mFolderPage.getPlane().setVisible(false);
        }
    }

    /**
     * Hiding only hides the holder; showing also rebuilds every row from fresh storage figures,
     * without taking the renderer lock.
     */
    public void setVisible(boolean b) {
        mHoldPlane.setVisible(b);

        if(b){
            // mIsRefresh makes processLookAt skip gaze handling until all three rows are rebuilt.
            mIsRefresh = true;
            initMemoryPlane();
            try {
                initSdcardPlane();
            } catch (Exception e) {
                mHandler.removeMessages(POP_STOARGE_SDCARD);
                mHoldPlane.removeChild(mSdcardChildPlane);
                if(mSdcardPlane!=null)mSdcardPlane.setVisible(false);
                mHasSdcard=false;
            }
            try {
                initUSBPlane();
            } catch (Exception e) {
                mHandler.removeMessages(POP_STOARGE_USB);
                mHoldPlane.removeChild(mUsbChildPlane);
                if(mUsbPlane!=null)mUsbPlane.setVisible(false);
            }
            mIsRefresh = false;
        }
    }


    public void backPress(){
        // Back handling runs under the renderer lock, like mount changes.
        synchronized (mRenderer.mLock) {
            mFolderPage.backPress();
        }
    }
}
