/*
 * One SpO2 recording's data, summary figures and owner details as public fields with no logic;
 * UserDataItem carries a list of them as UserRecords.
 */
package com.fenvania.app.osawatch.model;

public class Spo2RecordList {
	public int RecordID;
	public int checked;
	public int updateflag;
	public String PulseData;
	public String SpO2Data;
	public String SleepData;
	public String GSensorData;
	public String Datetime;
	/**
	 * DeviceID and MID are ints here but Strings in SleepData, so copying between the two needs
	 * conversion.
	 */
	public int DeviceID;
	/**
	 * Light and Deep are ints; DeepPercentage and LightPercentage below are separate float fields,
	 * not derived here.
	 */
	public int Light;
	public int Deep;
	public float ODI;
	public float Pulse;
	public float SpO2;
	public int SleepTime;
	public int PulseMax;
	public String PulseMaxTime;
	public int PulseMin;
	public String PulseMinTime;
	/**
	 * Duration and Percentage variants of each SpO2 threshold are separate floats; neither is
	 * computed from the other in this class.
	 */
	public float SpO2_70Duration;
	public float SpO2_80Duration;
	public float SpO2_85Duration;
	public float SpO2_90Duration;
	public int SpO2Min;
	public String SpO2MinTime;
	public float RecordTime;
	public int HeaderSize;
	public int PageCount;
	public int MID;
	public int EntryPosition;
	public int CheckSum;
	public String FileData;
	public String Signature;
	public String VersionTag;
	public int FirmwareVersion;
	public int HardwareVersion;
	public int Seq;
	public String SpO2Event_timestamp;
	public String ArrhythmiaEvent_timestamp;
	public String FileType;
	public String isDeleted;
	public String serialNo;
	public String UserEmail;
	public String UserLastName;
	public String UserFirstName;
	public String Phone;
	public String sFilename;
	public int AFCount;
	public int SpO2DropCount;
	public int RhythmCount;

	public String UpdateDatetime;
	public int SpO2MinDuration; 
	public float DeepPercentage;
	public float LightPercentage;   
	public float SpO2_70Percentage;
	public float SpO2_80Percentage;
	public float SpO2_85Percentage;
	public float SpO2_90Percentage;
}
