/*
 * Builds a gaze-driven popup in a Rajawali VR scene that lets the user open, install or delete one
 * selected file, with a confirmation step before deletion. The host sets the target with
 * setFilePathAndId, shows one of the panels, then calls processLookAt to highlight the gazed item
 * and processTriger to act on it; mCurPage decides which items respond. Picture decoding, pm
 * install and directory deletion each run on a new Thread that posts its result to a Handler on
 * the "selectitem" HandlerThread, which updates the scene and clears the busy flag. cancel hides
 * everything and releases the picture plane and its bitmap, and backPress lets the host route the
 * back key here.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.activity.BaseApplication;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.model.SelectItemInfo;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.BitmapUtil;
import com.dortenia.vr.explorer.utils.LogUtils;
import com.dortenia.vr.explorer.utils.MsgDatas;
import com.dortenia.vr.explorer.utils.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.scene.Scene;

public class SelectItemPage {
	private Context mContext;
	/** 选择面板,包括打开,删除,取消三个对象 */
	private Plane mSelectPlane;
	/** 删除面板,包括删除提示,确认,取消三个对象 */
	private Plane mConfirmPlane;
	/** 根对象Plane  */
	private Plane mHoldPlane;

	private Scene mScene;
	private HomeRenderer mVRRenderer;

	public enum TYPE {
		SELECT, DELETE, CONFIRM, OPEN, CLOSE
	};

	/**
	 * Picks the item set that processLookAt and processTriger examine; only SELECT, DELETE and
	 * CONFIRM are stored here, while OPEN and CLOSE are used by mOpenState.
	 */
	private TYPE mCurPage = TYPE.SELECT;
	private MediaType mflag = MediaType.VIDEO;
	/**
	 * OPEN only while a decoded picture is on screen; while it is, look and trigger handling
	 * target the picture instead of the panels.
	 */
	private TYPE mOpenState = TYPE.CLOSE;
	private SelectItemInfo mOpenItem;
	private SelectItemInfo mDeleteItem;
	private SelectItemInfo mCancelItem;

	private SelectItemInfo mDeleteOkItem;
	private SelectItemInfo mDeleteCancelItem;
	private OnSelectResultListener mListener;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/** 在图片打开区域中显示图片的Plane */
	private Plane mPicPlane;
	/** 加载loading面板Plane */
	private Plane mLoadingPlane;
	private String mFilePath;
	private long mFileId;
	/**
	 * Public, and set to true by openPic, install and the directory branch of delete when their
	 * background work starts.
	 */
	public boolean mIsRefreshing = false;
	/** 用来存放选择图片的bitmap */
	private Bitmap mBmp;
	/** loading的旋转刷新角度 */
	private static final int REFRESH_ANGLE = 5;
	/** 打开的选择 -1:没有打开按钮,1:打开按钮,2 安装按钮*/
	private int mOpenItemType = -1;
	/** 是否正在安装 */
	private boolean mIsInstalling = false;
	/** 是否在删除文件夹或文件 */
	private boolean mIsDeleting = false;
	/** 是否在打开图片中 */
	private boolean mIsOpeningPic = false;
    private HomePage mHomePage;

	/**
	 * initUI runs before createHandle, so the scene objects exist before any handler message can
	 * touch them; needAddLastTwo is passed through to addToScene.
	 */
	public SelectItemPage(Context context, HomeRenderer renderer,
			HomePage homePage, OnSelectResultListener listener,boolean needAddLastTwo) {
		this.mContext = context;
		this.mVRRenderer = renderer;
		this.mListener = listener;
		this.mHomePage = homePage;
		initUI(needAddLastTwo);
		createHandle();
	}

	/**
	 * Must be called before open, openPic, install or delete, which all read these fields; an id
	 * of -1 makes a single-file delete rescan the path instead of removing a MediaStore row by id.
	 */
	public void setFilePathAndId(String filePath, long id,MediaType flag) {
		this.mFilePath = filePath;
		this.mFileId = id;
		this.mflag = flag;
	}

	public Plane getPlane() {
		return mHoldPlane;
	}

	private void initUI(boolean needAddLastTwo) {
		mHoldPlane = new Plane();
		mHoldPlane.setTransparent(true);
		mHoldPlane.isContainer(true);

		//添加背景
		Plane bgPlane = new Plane();
		Material bgMaterial = new Material();
		try {
			bgMaterial.addTexture(new Texture("choiceitem_plane",
					R.drawable.ab_stacked_solid_dark_holo));
			bgMaterial.setColorInfluence(0);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		bgPlane.setMaterial(bgMaterial);
		// Sits at the same depth as the items, -7.5, scaled to 6 by 4 to back all of them.
		bgPlane.setPosition(0, 0, -7.5);
		bgPlane.setTransparent(true);
		bgPlane.setScale(6, 4, 0);
		mHoldPlane.addChild(bgPlane);



		mSelectPlane = new Plane();
		mSelectPlane.isContainer(true);
		// Set to 1 because the Open item is created just below.
		mOpenItemType = 1;
		mOpenItem = addItem(mSelectPlane, R.string.open, new Vector3(-0.2, 1.2,
						-7.5));
		mDeleteItem = addItem(mSelectPlane, R.string.delete, new Vector3(-0.2,
				0, -7.5));
		mCancelItem = addItem(mSelectPlane, R.string.cancel, new Vector3(-0.2,
				-1.2, -7.5));

		mConfirmPlane = new Plane();
		mConfirmPlane.isContainer(true);
		// The warning label is not kept in a field, so it is never highlighted or tested for
		// triggers.
		addItem(mConfirmPlane, R.string.warn_delete, new Vector3(0, 0.8, -7.5));
		mDeleteOkItem = addItem(mConfirmPlane, R.string.ok, new Vector3(-1.5,
				-0.8, -7.5));
		mDeleteCancelItem = addItem(mConfirmPlane, R.string.cancel, new Vector3(
				1.2, -0.8, -7.5));

		addToScene(needAddLastTwo);
	}
	/**
	 * Reads the renderer's current scene at call time. With needAddLastTwo the root goes in front
	 * of the last existing child: with 5 children it is inserted at index 4, pushing the old last
	 * child to index 5. All panels start hidden.
	 */
	public void addToScene(boolean needAddLastTwo) {
		mScene = mVRRenderer.getCurrentScene();
		mHoldPlane.addChild(mSelectPlane);
		mHoldPlane.addChild(mConfirmPlane);
		if (needAddLastTwo) {
			mScene.addChildAt(mHoldPlane, mScene.getNumChildren()-1);
		}else {
			mScene.addChild(mHoldPlane);
		}
		mSelectPlane.setVisible(false);
		mConfirmPlane.setVisible(false);
		mHoldPlane.setVisible(false);
		createLoadingPlane();
	}
	/** 显示确认删除页面 */
	public void showConfirmPlane() {
		mSelectPlane.setVisible(false);
		mConfirmPlane.setVisible(true);
		mHoldPlane.setVisible(true);
		mCurPage = TYPE.CONFIRM;
	}
	/** 显示选择页面 */
	public void showChoicePlane() {
		// Restores the Open label: from -1 a fresh Open item is added, from 2 the Install item is
		// swapped for Open, and at 1 the existing item is reused.
		if (-1 == mOpenItemType) {
			mOpenItem = addItem(mSelectPlane, R.string.open, new Vector3(-0.2, 1.2,
					-7.5));
			mOpenItemType = 1;
		}else if (2 == mOpenItemType) {
			mSelectPlane.removeChild(mOpenItem.getPlane());
			mOpenItem = addItem(mSelectPlane, R.string.open, new Vector3(-0.2, 1.2,
					-7.5));
			mOpenItemType = 1;
		}
		mSelectPlane.setVisible(true);
		mConfirmPlane.setVisible(false);
		mHoldPlane.setVisible(true);
		mCurPage = TYPE.SELECT;
	}
	/** 显示安装面板 */
	public void showInstallPlane() {
		// Mirror of showChoicePlane: from 1 Open is swapped for Install, from -1 an Install item
		// is added, and at 2 nothing is rebuilt.
		if (1 == mOpenItemType) {
			mSelectPlane.removeChild(mOpenItem.getPlane());
			mOpenItem = addItem(mSelectPlane, R.string.install, new Vector3(-0.2, 1.2,
					-7.5));
			mOpenItemType = 2;
		}else if (-1 == mOpenItemType) {
			mOpenItem = addItem(mSelectPlane, R.string.install, new Vector3(-0.2, 1.2,
					-7.5));
			mOpenItemType = 2;
		}
		mSelectPlane.setVisible(true);
		mConfirmPlane.setVisible(false);
		mHoldPlane.setVisible(true);
		mCurPage = TYPE.SELECT;
	}
	/**
	 * Removes the Open/Install slot and shifts Delete up by 0.9, from y 0 to 0.9; cancel shifts it
	 * back while mOpenItemType stays -1.
	 */
	public void showDeletePlane() {
		if (mOpenItemType != -1) {
			mOpenItemType = -1;
			mSelectPlane.removeChild(mOpenItem.getPlane());
		}
		mDeleteItem.getPlane().moveUp(0.9);
		mSelectPlane.setVisible(true);
		mConfirmPlane.setVisible(false);
		mHoldPlane.setVisible(true);
		mCurPage = TYPE.DELETE;
	}
	/**
	 * Checks run in order: an open picture gets no highlighting, any running job only turns the
	 * loading plane by REFRESH_ANGLE per call, and otherwise each item of the current page turns
	 * blue when gazed at and white when not, with 3 passed as the second argument.
	 */
	public void processLookAt() {
		if (isPicOpen()) {
			// 不对图片打开进行高亮处理
			return;
		}
		if (mIsInstalling || mIsDeleting || mIsOpeningPic) {
			// 安装、删除或打开图片中,旋转loading
			mLoadingPlane.rotate(Vector3.Axis.Z, REFRESH_ANGLE);
			return;
		}
		if (TYPE.DELETE == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mDeleteItem.getPlane(), 3)) {
				mDeleteItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mDeleteItem.getTextView().setTextColor(Color.WHITE);
			}

			if (mVRRenderer.isLookingAtObject(mCancelItem.getPlane(), 3)) {
				mCancelItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mCancelItem.getTextView().setTextColor(Color.WHITE);
			}
		}else if (TYPE.SELECT == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mOpenItem.getPlane(), 3)) {
				mOpenItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mOpenItem.getTextView().setTextColor(Color.WHITE);
			}

			if (mVRRenderer.isLookingAtObject(mDeleteItem.getPlane(), 3)) {
				mDeleteItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mDeleteItem.getTextView().setTextColor(Color.WHITE);
			}

			if (mVRRenderer.isLookingAtObject(mCancelItem.getPlane(), 3)) {
				mCancelItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mCancelItem.getTextView().setTextColor(Color.WHITE);
			}
		}else if (TYPE.CONFIRM == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mDeleteOkItem.getPlane(), 3)) {
				mDeleteOkItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mDeleteOkItem.getTextView().setTextColor(Color.WHITE);
			}

			if (mVRRenderer.isLookingAtObject(mDeleteCancelItem.getPlane(), 3)) {
				mDeleteCancelItem.getTextView().setTextColor(Color.BLUE);
			}else {
				mDeleteCancelItem.getTextView().setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * With a picture shown, a trigger closes it only when the gaze hits the picture plane (22 is
	 * passed as the second argument); install and delete in progress swallow triggers, while
	 * picture loading is guarded inside openPic instead.
	 */
	public void processTriger() {
		if (isPicOpen()) {
			// 图片打开页面
			if (mVRRenderer.isLookingAtObject(mPicPlane, 22)) {
				closePic();
			}
			return;
		}
		if (mIsInstalling || mIsDeleting) {
			//处于安装和删除中 不进行任何处理
			return;
		}
		if (TYPE.SELECT == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mOpenItem.getPlane())) {
				// The media flag picks the action: VIDEO opens a player, PIC shows the picture,
				// APK installs; any other flag does nothing.
				if(mflag == MediaType.VIDEO){
					open();
				}else if (mflag == MediaType.PIC) {
					openPic();
				}else if (mflag == MediaType.APK) {
					install();
				}
			}else if (mVRRenderer.isLookingAtObject(mDeleteItem.getPlane())) {
				showConfirmPlane();
			}else if (mVRRenderer.isLookingAtObject(mCancelItem.getPlane())) {
				cancel();
			}
		}else if (TYPE.DELETE == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mDeleteItem.getPlane())) {
				showConfirmPlane();
			}else if (mVRRenderer.isLookingAtObject(mCancelItem.getPlane())) {
				cancel();
			}
		}else if (TYPE.CONFIRM == mCurPage) {
			if (mVRRenderer.isLookingAtObject(mDeleteOkItem.getPlane())) {
				delete();
			}else if (mVRRenderer.isLookingAtObject(mDeleteCancelItem.getPlane())) {
				cancel();
			}
		}
	}

	/** 关闭图片 */
	private void closePic(){
		cancel();
		mOpenState = TYPE.CLOSE;
	}

	/**
	 * Hides the popup first; an empty path only closes it. Otherwise the path is parsed as a Uri
	 * and sent with a fixed "video/mp4" type.
	 */
	public void open() {
		cancel();
		if (!TextUtils.isEmpty(mFilePath)) {
			Intent intent = new Intent("android.intent.action.VIEW_RK");
			intent.setDataAndType(Uri.parse(mFilePath), "video/mp4");
			mContext.startActivity(intent);
		}
	}
	/** 打开图片 */
	public void openPic() {
		if (mIsOpeningPic) {
			return;
		}
		mHoldPlane.setVisible(true);
		mLoadingPlane.setVisible(true);
		mIsOpeningPic = true;
		mIsRefreshing = true;
		mSelectPlane.setVisible(false);
		mConfirmPlane.setVisible(false);
		mHandler.removeMessages(MsgDatas.MSG_SHOW_PHOTO);
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MsgDatas.MSG_SHOW_PHOTO;
				// Decodes with a requested size of 250 by 250, and falls back to the image_fail
				// drawable when decoding yields null, so the handler always receives a bitmap.
				Bitmap bmp = BitmapUtil.decodeSampledBitmapFromPath(mFilePath,
						250, 250);
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_fail);
				}
				msg.obj = bmp;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/** 创建loading Plane */
	private void createLoadingPlane() {
		mLoadingPlane = new Plane();
		mLoadingPlane.setTransparent(true);
		mLoadingPlane.setPosition(0, 0, -3);
		mLoadingPlane.setScale(0.5, 0.5, 0);

		Material m = new Material();
		Texture t = new Texture("selectitem_loading", R.drawable.loading);
		try {
			m.addTexture(t);
			m.setColorInfluence(0);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		mLoadingPlane.setMaterial(m);
		mScene.addChild(mLoadingPlane);
		mLoadingPlane.setVisible(false);
	}

	/**
	 * Same busy pattern as openPic. Success means the combined output ends with "Success\n": empty
	 * stderr and stdout "Success\n" give "\nSuccess\n", so arg1 becomes 1; an empty result gives
	 * 0.
	 */
	public void install() {
		if (mIsInstalling) {
			return;
		}
		mHoldPlane.setVisible(true);
		mLoadingPlane.setVisible(true);
		mIsInstalling = true;
		mIsRefreshing = true;
		mSelectPlane.setVisible(false);
		mConfirmPlane.setVisible(false);
		new Thread(){
			@Override
			public void run() {
				String result = runInstaller();
				Message msg = new Message();
				msg.what = MsgDatas.MSG_INSTALL_FINISH;
				if (!TextUtils.isEmpty(result) && result.endsWith("Success\n")) {
					msg.arg1 = 1;
				}else {
					msg.arg1 = 0;
				}
				mHandler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * A single file is deleted on the calling thread and reported at once; a directory is deleted
	 * on a worker thread and reported through MSG_DELETE_FINIFSH. A path that no longer exists
	 * only closes the popup.
	 */
	private void delete() {
		if (mIsDeleting) {
			return;
		}
		if (TextUtils.isEmpty(mFilePath)) {
			return;
		}
		final File file = new File(mFilePath);
		if (file == null || !file.exists()) {
			cancel();
			return;
		}
		if (file.isFile()) {
			boolean result = file.delete();
			LogUtils.logd("delete file :" + mFilePath + "===" + result);
			// After a successful delete, a known id removes the matching MediaStore row by _id;
			// with id -1 the home page is told to force a refresh and the path is scanned. Other
			// flags only delete the file.
			if (result && mflag == MediaType.VIDEO ) {
				if (-1 != mFileId) {
					int cursorResult = mContext.getContentResolver().delete(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + mFileId,
							null);
				    LogUtils.logd("remove uri :" + mFilePath + "===" + cursorResult);
				}else {
					mHomePage.setForceRefreshVideo(true);
					MediaScannerConnection.scanFile(
							mContext, new String[]{mFilePath}, null, null);
				}
			}else if (result && mflag == MediaType.PIC) {
                if (-1 != mFileId) {
                    int cursorResult = mContext.getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + mFileId,
                            null);
                    LogUtils.logd("remove uri :" + mFilePath + "===" + cursorResult);
                }else {
                    mHomePage.setForceRefreshPic(true);
                    MediaScannerConnection.scanFile(
                            mContext, new String[]{mFilePath}, null, null);
                }
            }
			// cancel runs here only when a listener is set.
			if (mListener != null) {
				mListener.deleteResult(result);
				cancel();
			}
		}else if (file.isDirectory()) {
			//异步删除文件夹,完成后发送扫描广播
			mHoldPlane.setVisible(true);
			mLoadingPlane.setVisible(true);
			mIsDeleting = true;
			mIsRefreshing = true;
			mSelectPlane.setVisible(false);
			mConfirmPlane.setVisible(false);
			new Thread(){
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = MsgDatas.MSG_DELETE_FINIFSH;
					//删除操作
					try {
						deleteDirectory(file);
						msg.arg1 = 1;
						LogUtils.logd("delete directory :" + mFilePath + " ok");
					} catch (Exception e) {
						msg.arg1 = 0;
						LogUtils.loge("delete directory :" + mFilePath + "happen error");
					}
					// Runs whether or not deletion threw, then posts the result; arg1 is 1 only
					// when deleteDirectory returned normally.
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
					scanIntent.setData(Uri.fromFile(file));
					mContext.sendBroadcast(scanIntent);
					mHandler.sendMessage(msg);
				};
			}.start();

		}
	}

	/**
	 * Children are deleted before their parent, so each directory is empty by the time its own
	 * delete call runs. A file or folder that stays throws, so the caller reports a failure.
	 */
	public void deleteDirectory(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteDirectory(files[i]);
				}
			}
			// For a file already removed above, this second delete returns false but exists is
			// false, so nothing is thrown; for a directory this is the call that removes it after
			// its children.
			if (!file.delete() && file.exists()) {
				throw new IllegalStateException("cannot delete " + file);
			}
		}
	}

	/**
	 * An item type of -1 means showDeletePlane shifted Delete up by 0.9, so it is shifted back
	 * here. The picture plane is taken out of the scene before its bitmap is recycled; the loading
	 * plane is left to the handler.
	 */
	private void cancel() {
		if (-1 == mOpenItemType) {
			mDeleteItem.getPlane().moveUp(-0.9);
		}
		mOpenState = TYPE.CLOSE;
		mHoldPlane.setVisible(false);
		mSelectPlane.setVisible(false);
		mConfirmPlane.setVisible(false);
		if (mPicPlane != null) {
			mScene.removeChild(mPicPlane);
			mPicPlane = null;
		}
		recycleBmp();
	}

	/**
	 * The label comes from the string resource and the item's plane is attached under parent;
	 * callers keep the returned info for gaze tests and text colour.
	 */
	private SelectItemInfo addItem(Plane parent, int resId, Vector3 vector3) {
		SelectItemInfo itemPlane = new SelectItemInfo((mContext.getString(resId)),
				vector3);
		parent.addChild(itemPlane.getPlane());
		return itemPlane;
	}

	public interface OnSelectResultListener {
		/**
		 * Receives true when a single file was deleted, or when a directory was removed without an
		 * exception.
		 */
		void deleteResult(boolean result);
	}

	public boolean isPicOpen() {
		return TYPE.OPEN == mOpenState;
	}

	public boolean isInstalling() {
		return mIsInstalling;
	}
	/**
	 * mBmp is cleared only when it is recycled here.
	 */
	private void recycleBmp() {
		if (mBmp != null && !mBmp.isRecycled()) {
			mBmp.recycle();
			mBmp = null;
		}
	}

	/**
	 * The thread is created at most once, registered with BaseApplication and started before its
	 * looper is taken, so handleMessage runs on "selectitem", not on the workers.
	 */
	private void createHandle() {
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("selectitem");
			BaseApplication.getInstance().addHandlerThread(mHandlerThread);
			mHandlerThread.start();
		}
		// All results from the worker threads arrive here on the "selectitem" thread: MSG_SHOW_PHOTO
		// carries the decoded picture bitmap, MSG_INSTALL_FINISH the install result in arg1, and
		// MSG_DELETE_FINIFSH the directory delete result in arg1 (1 means success).
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MsgDatas.MSG_SHOW_PHOTO:
					// Clears the busy flag and hides the spinner before marking the picture as
					// open.
					mIsOpeningPic = false;
					mLoadingPlane.setVisible(false);
					mOpenState = TYPE.OPEN;
					mSelectPlane.setVisible(false);
					mConfirmPlane.setVisible(false);
					Plane picPlane = new Plane();
					picPlane.setTransparent(true);
					// Placed at z -7, just in front of the popup at -7.5, and scaled to 7 by 5.3.
					picPlane.setPosition(0,0,-7);
					picPlane.setScale(7, 5.3, 0);


					Material m = new Material();
					final Bitmap bmp = (Bitmap) msg.obj;
					Texture t = new Texture("choiceitem_plane", bmp);
					BaseApplication.getInstance().addTexture(t);
					try {
						m.addTexture(t);
						m.setColorInfluence(0);
					} catch (ATexture.TextureException e) {
						e.printStackTrace();
					}
					picPlane.setMaterial(m);
					// When a picture plane already exists it is swapped in place, and the previous
					// bitmap is recycled. Either way the new bitmap is kept in mBmp for recycleBmp.
					if (mPicPlane != null) {
						mScene.replaceChild(mPicPlane, picPlane);
						mPicPlane = picPlane;
						recycleBmp();
						mBmp = bmp;
					}else {
						//插入到场景的倒数第四个位置
						mScene.addChildAt(picPlane, mScene.getNumChildren()-4);
						mPicPlane = picPlane;
						mBmp = bmp;
					}
					// Hides the root, leaving only the picture; a trigger aimed at it then closes
					// it through closePic.
					mHoldPlane.setVisible(false);
					break;
				case MsgDatas.MSG_INSTALL_FINISH:
					mIsInstalling = false;
					mLoadingPlane.setVisible(false);
					// On success the system property "installapk" is set to "true" before the
					// toast; either way the popup is then closed.
					if (1 == msg.arg1) {
						SystemProperties
						.set("installapk", "true");
						mHomePage.showToast(R.string.install_success);
					}else {
						mHomePage.showToast(R.string.install_failed);
					}
					cancel();
					break;
				case MsgDatas.MSG_DELETE_FINIFSH:
					mIsDeleting = false;
					mLoadingPlane.setVisible(false);
					// The popup is closed before the listener hears the result.
					cancel();
					if (mListener != null) {
						mListener.deleteResult((1 == msg.arg1));
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/** 通过pm install -r安装当前文件,返回错误输出和标准输出 */
	private String runInstaller() {
		String[] args = new String[] { "pm", "install", "-r",
				mFilePath };
		String result = "";

		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = -1;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}

			baos.write('\n');

			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);

		} catch (Exception e) {
			LogUtils.loge("install apk happend error");
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(process != null){
				process.destroy();
			}
		}
		LogUtils.logd("install result : " + result);
		return result;
	}
	/**
	 * Returns true when the key is consumed: during picture loading nothing changes, an open
	 * picture is closed, a running install or delete is left alone, and a visible confirm panel is
	 * cancelled. Any other state, including a visible select panel, returns false.
	 */
	public boolean backPress(){
		boolean result = true;
		if (mIsOpeningPic) {
			return result;
		}
		if (isPicOpen()) {
			closePic();
		}else if (isInstalling() || mIsDeleting) {
			// 安装或删除中,消费返回键但不处理
		}else if (mConfirmPlane.isVisible()) {
			cancel();
		}else {
			result = false;
		}
		return result;
	}
}
