/*
 * Icon-and-label pair placed relative to another plane, which swaps to its "on" image and a blue
 * label while the user looks at it.
 */
package com.dortenia.vr.explorer.model;

import android.content.Context;
import android.graphics.Color;

import com.dortenia.vr.explorer.view.ImageView;
import com.dortenia.vr.explorer.view.TextView;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

public class IconInfo {
	private ImageView mIconPlane;
	private TextView mTxtPlane;

	private int mResIdNomal;
	private int mResIdOn;
	/**
	 * Starts false, so an early onLook(false) does nothing and the first onLook(true) switches to
	 * the highlight.
	 */
	private boolean mLastLook;
	public IconInfo(Context context, String name, Plane parent, Plane relatPlane, int resIdNomal, int resIdOn, String txt)
	{
		mResIdNomal = resIdNomal;
		mResIdOn = resIdOn;
		mIconPlane = new ImageView("icon_" + name);
		try {
			mIconPlane.setImage(context, resIdNomal);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		// Cloned so that moving the icon does not move relatPlane; the icon sits 0.15 above its
		// position and the label 0.4 below it.
		Vector3 iconPos = relatPlane.getPosition().clone();
		iconPos.add(0, 0.15, 0);
		mIconPlane.setPosition(iconPos);
		mIconPlane.setScale(0.8, 0.8, 0.5);
		mIconPlane.addToContainer(parent);
		
		mTxtPlane = new TextView("txt" + name, txt);
		Vector3 pos = relatPlane.getPosition().clone();
		pos.add(0, -0.4, 0);
		mTxtPlane.setPosition(pos);
		mTxtPlane.setTextConfig(Color.WHITE, 16, 100, 100, 1);
		mTxtPlane.addToContainer(parent);
	}
	
	public void onLook(Context context, boolean isLooking)
	{
		// Only acts when the look state changes, so calling this every frame does not reload the
		// image or reset the colour again and again.
		if(isLooking != mLastLook) {
			if(isLooking) {
				mLastLook = true;
				mIconPlane.updateImage(context, null, mResIdOn);
				mTxtPlane.setTextColor(Color.rgb(8, 211, 255));
			}else {
				mLastLook = false;
				mIconPlane.updateImage(context, null, mResIdNomal);
				mTxtPlane.setTextColor(Color.WHITE);
			}
		}
	}
}
