/*
 * Picture item whose default icon is the picture placeholder and whose thumbnail is loaded to
 * match where the item came from.
 */
package com.dortenia.vr.explorer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dortenia.vr.explorer.R;
import com.dortenia.vr.explorer.utils.BitmapUtil;
import com.dortenia.vr.explorer.utils.LogUtils;

/**
 * Picture info class
 */
public class PicInfo extends MediaInfo {

	public PicInfo() {
		defaultIcon = R.drawable.pic_default;
		setMimeType(MediaType.PIC);
	}
	
	@Override
	protected Bitmap getThumbBitmap(Context context) {
		Bitmap bitmap = null;
		// With no database id the file at path is decoded at about 100x100; otherwise the
		// MediaStore mini thumbnail for that id is fetched. In both cases an OutOfMemoryError
		// leaves the result null.
		if (-1 == getId()) { // file picture
			try {
				 bitmap = BitmapUtil.decodeSampledBitmapFromPath(path, 100, 100);
			} catch (OutOfMemoryError e) {
				LogUtils.loge("OutOfMemoryError happen in PictureInfo");
				e.printStackTrace();
			}
			
		} else { // database info picture
			try {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), getId(),
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (OutOfMemoryError e) {
				LogUtils.loge("OutOfMemoryError happen in PictureInfo");
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
}
