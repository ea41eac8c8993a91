/*
 * Carries one sleep record's detail as public fields with no logic. Averages, minimums and
 * percentage figures are Strings, while snore counts and posture percentages are ints.
 */
package com.fenvania.app.osawatch.model;

public class RecordDetailReady {
	public String dateTime;
	public String sleepDateTime;
	public String spo2Avg;
	public String spo2Min;
	public String pulseAvg;
	public String spo2_70Percentage;
	public String spo2_80Percentage;
	public String spo2_85Percentage;
	public String spo2_90Percentage;
	public String odi;
	public String energyPower;
	public String soundDateTime;
	public int totalSnoreCnt;
	public int quietCount;
	public int loudCount;
	public int epicCount;
	public int lightCount;
	public String posture;
	public int supinePercentage;
	public int unsupinePercentage;
	public int unknownPercentage;
	public String updateDateTime;
	
	/**
	 * Each field ending in Arr is typed as a single String rather than an array.
	 */
	public String  activityArr;
	public String  spo2Arr;
	public String  pulseArr;
	public String  postureArr;
	public String  odiEventArr;
	public String  vibrationDateTime;
	public String  vibrationFlagArr;
	public String  gArr;
	public String  positionArr;
	public String  stageArr;
	/**
	 * responsePercentage is an int, unlike the String percentages above.
	 */
	public int responsePercentage;
	public String spo2DropCount;
	public String pdfFile;
	public String isDisplayMarkLine;
}
