/*
 * Kinds of item the explorer can list.
 */
package com.dortenia.vr.explorer.model;

public enum MediaType {
	VIDEO,
	PIC,
	APK,
	FILE,
	FOLDER
	}
