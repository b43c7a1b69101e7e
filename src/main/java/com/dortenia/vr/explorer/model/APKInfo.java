package com.dortenia.vr.explorer.model;

import android.graphics.drawable.Drawable;

/**
 * APK archive entry: a file of type APK that also keeps what its package says of itself.
 */
public class APKInfo extends FileInfo {
	private Drawable apk_icon;
	private String packageName;
	private String versionName;
	private int versionCode;

	public APKInfo() {
		super(MediaType.APK);
	}

	public void setApk_icon(Drawable apk_icon) {
		this.apk_icon = apk_icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
