/*
 * Holds one grid entry: the string Glide loads for display, whether it is a video, and a selection
 * flag. The selection flag starts false and changes only through setSelect.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

public class MediaItem {

	private String uriDisplay;
	private boolean isSelect = false;
	private boolean videoFlag;

	public MediaItem(String uriDisplay, boolean videoFlag) {
		this.uriDisplay = uriDisplay;
		this.videoFlag = videoFlag;

	}

	public String getUriDisplay() {
		return uriDisplay;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public boolean isVideo() {
		return videoFlag;
	}

	public void setSelect(boolean mSelect) {
		this.isSelect = mSelect;
	}

	public void setUriDisplay(String uriDisplay) {
		this.uriDisplay = uriDisplay;
	}

	public void setVideo(boolean mVideo) {
		this.videoFlag = mVideo;
	}

}
