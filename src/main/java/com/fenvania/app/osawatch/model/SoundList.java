/*
 * Sound power values, detail time and a display flag, all as Strings.
 */
package com.fenvania.app.osawatch.model;

public class SoundList {
	public String soundPower;
	public String energyPower;
	public String detailDateTime;
	public String detailDateTimeData;
	public String isDisplaySoundPower;
	public String Datetime;
}
