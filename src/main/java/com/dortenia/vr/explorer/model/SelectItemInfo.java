/*
 * Wraps a white text label at a given position, stretched to twice its width, for use as a
 * selectable menu item.
 */
package com.dortenia.vr.explorer.model;

import android.graphics.Color;

import com.dortenia.vr.explorer.view.TextView;

import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;

public class SelectItemInfo {

	private TextView mItemText;
	public SelectItemInfo(String strText, Vector3 vector3)
	{
		mItemText = new TextView(strText);
		mItemText.setTextConfig(Color.WHITE, 50, 250, 100, 1);
		mItemText.setPosition(vector3);
		// Doubles the width only, so the 250x100 text area shows wider than it is tall.
		mItemText.setScale(2.0, 1.0, 1.0);
	}
	
	public Plane getPlane()
	{
		return mItemText.getBasePlane();
	}
	
	public TextView getTextView() {
		return mItemText;
	}
}
