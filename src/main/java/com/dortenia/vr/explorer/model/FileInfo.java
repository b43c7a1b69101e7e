/*
 * Entry for a plain file or folder that picks the folder icon pair for FOLDER and the file icon
 * pair for any other type.
 */
package com.dortenia.vr.explorer.model;

import com.dortenia.vr.explorer.R;

public class FileInfo extends MediaInfo {

	public FileInfo(MediaType type) {
		this.setMimeType(type);
		if(MediaType.FOLDER == type) {
			defaultIcon = R.drawable.ic_folder;	
			lookingIcon = R.drawable.ic_folder_on;	
		} else {
			defaultIcon = R.drawable.ic_file;
			lookingIcon = R.drawable.ic_file_on;	
		}

	}

}
