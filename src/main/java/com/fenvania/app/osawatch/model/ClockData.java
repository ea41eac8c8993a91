/*
 * Holds a date and time as six public signed bytes, each at most 127.
 */
package com.fenvania.app.osawatch.model;

import java.io.Serializable;

public class ClockData implements Serializable {

	public byte Year;

	public byte Month;

	public byte Day;

	public byte Hour;

	public byte Minute;

	public byte Second;

}
