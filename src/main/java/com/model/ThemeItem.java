package com.model;

/**
 * A frame theme of the theme list: its file name and the uri of its thumbnail.
 */
public class ThemeItem {
	public String fileName;
	public String thumbUrl;
	public boolean needsDownload;
	public boolean showAd;
}
