/*
 * Carries one image entry as public fields: raw bytes for the main and detail images, with titles,
 * text and font settings all kept as Strings.
 */
package com.fenvania.app.osawatch.model;

public class ImageList {
	public int type;
	public byte[] image;
	public String url;
	public String title;
	public byte[] detailImage;
	
	public String subtitle;
	public String fontSize;
	public String fontColor;
	public String fontPosition;
	
	public String updateTime;
	public String detailFontSize;
	public String detailFontColor;
	public String detailPosition;
	public String detailTitle;
	public String detailSubtitle;
	public String substance;
	public String detailSubstance;
}
