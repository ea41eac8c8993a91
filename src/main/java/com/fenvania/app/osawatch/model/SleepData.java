/*
 * One sleep recording as public fields: header values such as versions, page count and checksum
 * are ints, while the sensor data series are Strings.
 */
package com.fenvania.app.osawatch.model;

public class SleepData {
	public String MID;
	public String DeviceID;
	public String Datetime;
	public int FirmwareVersion;
	public int HardwareVersion;
	public int RecordTime;
	public int EntryPosition;
	public String SpO2Data;
	public String PulseData;
	public String SleepStageData;
	public String GSensorData;
	public String PositionData;
	public String VibrationData;
	public String VersionTag;
	public int Seq;
	public String Signature;
	public int HeaderSize;
	public int PageCount;
	public int CheckSum;
	
	public int supinePercentage;
	public int unsupinePercentage;
	public int unknownPercentage;
	public int responsePercentage;
	
	/**
	 * An int, not a boolean, marks upload state.
	 */
	public int isUploaded;
}
