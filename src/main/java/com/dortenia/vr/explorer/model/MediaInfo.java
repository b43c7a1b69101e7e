/*
 * Base description of a browsable media item, holding its id, path, name, type and size, and
 * producing the tile bitmaps with the name drawn in. Plain and "looking" tiles are built lazily
 * from icon resources and cached in their fields. getThumbBitmapWithName tries to replace the
 * plain tile with a real thumbnail taken from getThumbBitmap, which subclasses override. That swap
 * is made at most once, after the first thumbnail that succeeds.
 */
package com.dortenia.vr.explorer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.ui.TBitmap;
import com.dortenia.vr.explorer.utils.LogUtils;

public class MediaInfo {
    private static final String TAG = "MediaInfo";
	protected Context mContext;
    /**
     * -1 means the item did not come from a media database; PicInfo uses this to choose how it
     * loads a thumbnail.
     */
    private long id = -1;
    protected String path;
    private String thumbPath;
    private String title;
    private long size;
    protected String displayName;
    private MediaType mimeType; 
    protected  boolean mCanRecycleBitmap = true;
    protected int defaultIcon = R.drawable.video_default;
    /**
     * -1 means no highlight icon, in which case getLookingIcon(Context) ends up returning null.
     */
    protected int lookingIcon = -1;
    
    private Bitmap mBitmapWithName;
    private Bitmap mLookingBitmapWithName;
    private boolean mIsBitmapWithNameSeted;
    
	public long getId(){
		return id;
	}
	
	public void setId(long id){
		this.id = id;
	}
	
	public String getPath(){
		return path;
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public String getThumbPath(){
		return thumbPath;
	}
	
	public void setThumbPath(String thumbPath){
		this.thumbPath = thumbPath;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public long getSize(){
		return size;
	}
	
	public void setSize(long size){
		this.size = size;
	}
    
	public String getDisplayName() {
		return displayName;
	}
	
    public MediaType getMimeType() {
		return mimeType;
	}
    
	public void setMimeType(MediaType mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
    public boolean isBitmapWithNameSeted() {
    	return mIsBitmapWithNameSeted;
    }
    
	/**
	 * The first call builds the tile from the default icon and displayName; every later call
	 * returns the cached bitmap, even after getThumbBitmapWithName has replaced it.
	 */
	public Bitmap getBitmapWithName(Context context) {
		if(mBitmapWithName != null) {
			return mBitmapWithName;
		} else {
			TBitmap tBitmap = new TBitmap(null);
			mBitmapWithName = tBitmap.getBitmap(getDefaultIcon(context), displayName, mCanRecycleBitmap);
			return mBitmapWithName;
		}
	}
	
	public Bitmap getLookingBitmapWithName(Context context) {
		if(mLookingBitmapWithName != null) {
			return mLookingBitmapWithName;
		} else {
			TBitmap tBitmap = new TBitmap(null);
			mLookingBitmapWithName = tBitmap.getBitmap(getLookingIcon(context), displayName, mCanRecycleBitmap);
			return mLookingBitmapWithName;
		}
	}
	
	public Bitmap getThumbBitmapWithName(Context context) {
		// Once a thumbnail tile is stored the flag stays set, so the thumbnail is decoded only
		// once. When decoding fails, the previous tile (possibly null) is returned and a later
		// call tries again.
		if(!mIsBitmapWithNameSeted){
			Bitmap bitmap = getThumbBitmap(context);
			if(bitmap != null)  {
				TBitmap tBitmap = new TBitmap(null);
				bitmap = tBitmap.getBitmap(bitmap, displayName, mCanRecycleBitmap);
				if(bitmap != null) {
					recycleBitmapWithName();
					mBitmapWithName = bitmap;
					mIsBitmapWithNameSeted = true;
				}
			}
		}
		return mBitmapWithName;
	}
	
	protected Bitmap getDefaultIcon(Context context) {
	    Bitmap bitmap = null;
	    // Any exception is swallowed, including the NullPointerException from setDensity when
	    // decoding yields null, so callers get null rather than a crash.
	    try {
	    	bitmap = readBitMap(context, defaultIcon);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
		} catch (Exception e1) {
		}
	    return bitmap;
	}
	
	private Bitmap getLookingIcon(Context context) {
	    Bitmap bitmap = null;
	    try {
	    	bitmap = readBitMap(context, lookingIcon);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
		} catch (Exception e1) {
		}
	    return bitmap;
	}
	
	/* read out bitmap */
	private Bitmap readBitMap(Context context, int resId){
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     // RGB_565 takes 2 bytes per pixel instead of 4, dropping alpha. Equal in and target
	     // densities of 1 stop the decoder from scaling the resource for the screen.
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;  
	     opt.inJustDecodeBounds = false;
		 opt.inDensity = 1;
		 opt.inTargetDensity= 1;
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;
	     return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
	
	protected Bitmap getThumbBitmap(Context context) {
		Bitmap newBitmap = null;
		Bitmap oldBitmap = null;
		try {	
			System.out.println("start");
			long old = SystemClock.elapsedRealtime();
			// A frame is decoded from the video at path, then cut down to 100x100. An
			// OutOfMemoryError is caught and leads to a null return. The finally block recycles
			// the full-size frame if it is still live, which covers an error raised after it was
			// created.
			oldBitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);
			newBitmap = ThumbnailUtils.extractThumbnail(oldBitmap, 100, 100,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			 System.out.println("time:" + (SystemClock.elapsedRealtime() - old));
		} catch (OutOfMemoryError e) {
			LogUtils.loge("OutOfMemoryError happen in mediainfo");
			e.printStackTrace();
		} finally {
			if(oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}
		return newBitmap;
	}
	private void recycleBitmapWithName()
	{
		if (mBitmapWithName != null && !mBitmapWithName.isRecycled())
		{
			System.out.println("===============recycleBitmapWithName==============");
		}
	}
	/**
	 * Returns the resource id, unlike the private overload above that decodes it.
	 */
	public int getLookingIcon() {
		return lookingIcon;
	}
}
