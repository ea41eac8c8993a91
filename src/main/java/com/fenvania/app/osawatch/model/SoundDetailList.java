/*
 * One sound entry: raw soundData bytes with its power values as Strings.
 */
package com.fenvania.app.osawatch.model;

public class SoundDetailList {
	public String sound;
	public String power;
	public String powerMax;
	public byte[] soundData;
	public String Datetime;
}
