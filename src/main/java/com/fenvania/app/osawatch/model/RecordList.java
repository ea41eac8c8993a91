/*
 * One entry in a record list; checked is an int flag and monthStart a boolean.
 */
package com.fenvania.app.osawatch.model;

public class RecordList {
	public String dateTime;
	public String sleepDateTime;
	public String vibrationDateTime;
	public String soundDateTime;
	public int dataCount;
	public String factors;
	public String remedies;
	public int checked;
	public boolean monthStart;
}
