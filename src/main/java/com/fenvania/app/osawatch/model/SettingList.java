/*
 * Selected and full factor and remedy lists as Strings, plus integer alarm settings.
 */
package com.fenvania.app.osawatch.model;

public class SettingList {
	public String selectedRemedies;
	public String selectedFactors;
	public int turnOnAlarm;
	public int timeToSleep;
	public String setAlarmTime;
	public String allFactors;
	public String allRemedies;
}
