/*
 * Video item that adds a duration to the base media data and marks its type as VIDEO.
 */
package com.dortenia.vr.explorer.model;

public class VideoInfo extends MediaInfo {
	private long duration;

	public VideoInfo() {
		setMimeType(MediaType.VIDEO);
	}
	  
	public long getDuration(){
		return duration;
	}
	
	public void setDuration(long duration){
		this.duration = duration;
	}
}
