/*
 * Screens the home renderer can be on; the activity treats SORT and STORAGE as top level.
 */
package com.dortenia.vr.explorer.model;

public enum PageType {
	SORT,
	STORAGE,
	MEDIA,
	FOLDER
}
