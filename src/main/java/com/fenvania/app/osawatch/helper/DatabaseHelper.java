/*
 * Keeps the app's local data in one SQLite database whose tables are built from the statements in
 * db/schema.sql, read through FileUtils when the database is first created. The Sound and Sleep
 * rows are upserted by methods that then call addRecord. addRecord joins streams whose times lie
 * within thirty minutes of one another into one Record row, and it drops that record's
 * RecordDetail row when the joining changes. Deleting a Record also deletes its detail and each
 * linked stream, and a sound's SoundDetail rows go with it. Each public method opens the writable
 * database and closes it before returning, and a method that calls another one here closes its own
 * handle first so the callee opens a fresh one. The one-row Setting and Account tables and the
 * HomeImageData rows are updated or replaced as a whole.
 */
package com.fenvania.app.osawatch.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.RecordList;
import com.fenvania.app.osawatch.model.SettingList;
import com.fenvania.app.osawatch.model.SleepData;
import com.fenvania.app.osawatch.model.SoundDetailList;
import com.fenvania.app.osawatch.model.SoundList;
import com.fenvania.app.osawatch.model.Spo2RecordList;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UserDataItem;
import com.fenvania.app.osawatch.util.DateUtils;
import com.fenvania.app.osawatch.util.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept so that onCreate can hand it to FileUtils.readFile when the schema has to be built.
	 */
	private Context context;

	/**
	 * Database file name given to SQLiteOpenHelper, which calls onCreate only when this database
	 * is created for the first time.
	 */
	static String db = "snore.db";

	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an
	 * existing database instead of onCreate.
	 */
	private static int version = 1;

	private String TAG = "robin";

	/**
	 * Vibration, Sound and Sleep are table names and also the type tags that addRecord compares
	 * with equals, so callers of addRecord must pass one of these exact strings.
	 */
	public static String Vibration = "Vibration";

	static String RecordDetail = "RecordDetail";

	static String Record = "Record";

	static String Sleep = "Sleep";

	static String Sound = "Sound";

	static String SoundDetail = "SoundDetail";

	static String Setting = "Setting";

	static String HomeImageData = "HomeImageData";

	/**
	 * The account table holds at most one row after updateUserDataItem, because that method
	 * deletes every row before it inserts.
	 */
	static String TABLE_USERDATA_ITEM = "Account";

	/**
	 * Every index-based cursor read in this class depends on the column order declared by the
	 * CREATE statements in this script, because SELECT * returns columns in declaration order.
	 */
	static String schemaFile = "db/schema.sql";

	public DatabaseHelper(Context context) {
		// The context is stored after super because SQLiteOpenHelper runs onCreate later, on the
		// first getWritableDatabase call, and onCreate needs it then.
		super(context, db, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The script is cut at every semicolon and each piece of nonzero length runs as its own
		// statement, because execSQL takes one statement per call. A zero-length piece, such as
		// one between two adjacent semicolons, is skipped, and the count logged below includes
		// skipped pieces.
		String sql = FileUtils.readFile(context, schemaFile);
		String[] sqlArray = sql.split(";");
		for (int i = 0; i < sqlArray.length; i++) {
			String s = sqlArray[i];
			if (s.length() > 0) {
				Log.i(TAG, "execute sql =" + s);
				db.execSQL(s);
			}
		}
		Log.i(TAG, "create schema success sqls: " + sqlArray.length);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reads the first Setting row by position, 0 for timeToSleep through 6 for selectedFactors. An
	 * empty table yields a SettingList with its field defaults, never null.
	 */
	public SettingList getSetting() {
		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Setting;
		Cursor cursor = db.rawQuery(rawQuery, null);
		SettingList item = new SettingList();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			item.timeToSleep = cursor.getInt(0);
			item.turnOnAlarm = cursor.getInt(1);
			item.setAlarmTime = cursor.getString(2);
			item.allRemedies = cursor.getString(3);
			item.selectedRemedies = cursor.getString(4);
			item.allFactors = cursor.getString(5);
			item.selectedFactors = cursor.getString(6);
		}
		cursor.close();
		db.close();
		return item;
	}

	/**
	 * Setting is kept as one row. With an empty table a row holding only this column is inserted;
	 * otherwise the update with no WHERE clause rewrites timeToSleep on every row and leaves the
	 * other columns as they are. The SELECT is used only to count rows.
	 */
	public void savetime2sleep(int time) {
		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Setting;
		Cursor cursor = db.rawQuery(rawQuery, null);
		ContentValues values = new ContentValues();
		values.put("timeToSleep", time);
		if (cursor.getCount() == 0) {
			long insert = db.insert(Setting, null, values);
			Log.i(TAG, "insertsetting=success,"
					+ String.valueOf(insert));
		} else {

			long insert = db.update(Setting, values, null, null);
			Log.i(TAG, "updatesetting=success,"
					+ String.valueOf(insert));
		}
		cursor.close();
		db.close();
	}

	/**
	 * Same one-row upsert as savetime2sleep, writing the alarm time and the on/off flag stored as
	 * 1 or 0.
	 */
	public void saveAlarm(String time, boolean alarm) {
		SQLiteDatabase db = this.getWritableDatabase();

		String rawQuery = "SELECT * FROM " + Setting;
		Cursor cursor = db.rawQuery(rawQuery, null);
		ContentValues values = new ContentValues();
		// alarm time
		values.put("setAlarmTime", time);

		// turn on
		values.put("turnOnAlarm", (alarm ? 1 : 0));

		if (cursor.getCount() == 0) {
			long insert = db.insert(Setting, null, values);

			android.util.Log.i(TAG, "insertsetting=success,"
					+ String.valueOf(insert));
		} else {

			long insert = db.update(Setting, values, null, null);
			Log.i(TAG, "updatesetting=success,"
					+ String.valueOf(insert));
		}

		cursor.close();
		db.close();
	}

	/**
	 * Same one-row upsert, writing the two selection strings exactly as given.
	 */
	public void saveRemsAndFacs(String remedy, String factor) {
		SQLiteDatabase db = this.getWritableDatabase();

		String rawQuery = "SELECT * FROM " + Setting;
		Cursor cursor = db.rawQuery(rawQuery, null);
		ContentValues values = new ContentValues();
		values.put("selectedRemedies", remedy);

		values.put("selectedFactors", factor);

		if (cursor.getCount() == 0) {
			long insert = db.insert(Setting, null, values);

			android.util.Log.i(TAG, "insertsetting=success,"
					+ String.valueOf(insert));
		} else {

			long insert = db.update(Setting, values, null, null);
			Log.i(TAG, "updatesetting=success,"
					+ String.valueOf(insert));
		}

		cursor.close();
		db.close();
	}

	/**
	 * Links one stream's start time to a Record; dateTime must use yyMMddHHmmss. If parsing fails,
	 * the stack trace is printed and the current time is used for the window. Any Record whose
	 * dateTime lies within thirty minutes on either side counts as the same record. An unmatched
	 * type sets no stream column, so only dateTime and dataCount are written.
	 */
	public void addRecord(String dateTime, String type) {

		SQLiteDatabase db = this.getWritableDatabase();

		Date date = new Date();
		try {
			date = DateUtils.stringToDate(dateTime, "yyMMddHHmmss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Window example: 23:45:00 gives bounds from 23:15:00 to 00:15:00 of the next day. Every
		// field is fixed width and ordered from year down to second, so the text comparison in
		// BETWEEN follows time order for these strings.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		cal.add(Calendar.MINUTE, -30);

		Date date1 = cal.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String startDateStr = df.format(date1);
		cal.setTime(date);

		cal.add(Calendar.MINUTE, 30);

		Date date2 = cal.getTime();
		String endDateStr = df.format(date2);

		// BETWEEN includes both bounds, so a record exactly thirty minutes away still matches.
		// There is no ORDER BY, so when several records fall in the window only the first row the
		// cursor returns is updated.
		String rawQuery = "SELECT * FROM " + Record + " WHERE dateTime BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";

		Cursor cursor = db.rawQuery(rawQuery, null);
		ContentValues values = new ContentValues();
		// number of non-null data times in the record
		int dataCount = 1;

		// With no record in the window, the new record holds only this stream, so its key is this
		// stream's time and dataCount is 1.
		if (cursor.getCount() == 0) {

			if (type.equals(Sound)) {
				values.put("soundDateTime", dateTime);
			} else if (type.equals(Sleep)) {
				values.put("sleepDateTime", dateTime);
			} else if (type.equals(Vibration)) {
				values.put("vibrationDateTime", dateTime);
			}
			values.put("dateTime", dateTime);
			values.put("dataCount", 1);

			long insert = db.insert(Record, null, values);

			android.util.Log.i(TAG, "insertsetting=success," + String.valueOf(insert));

			cursor.close();
			db.close();

		} else {

			// Reads positions 0 to 4 as the key, the sound, sleep and vibration times, and
			// dataCount, following the schema's column order.
			cursor.moveToFirst();
			RecordList item = new RecordList();
			item.dateTime = cursor.getString(0);
			item.soundDateTime = cursor.getString(1);
			item.sleepDateTime = cursor.getString(2);
			item.vibrationDateTime = cursor.getString(3);
			item.dataCount = cursor.getInt(4);

			String latestDate = "";
			// For the incoming type an empty stream column is filled. A filled one is replaced
			// only when comparing the stored time with the new one yields DateUtils.Ascend.
			// latestDate then starts from this stream's resulting time.
			if (type.equals(Sound)) {
				if (item.soundDateTime != null) {
					int date_result = DateUtils.compareDateString(item.soundDateTime, dateTime);
					if (date_result == DateUtils.Ascend) {
						values.put("soundDateTime", dateTime);
						item.soundDateTime = dateTime;
					}
				} else {
					values.put("soundDateTime", dateTime);
					item.soundDateTime = dateTime;
				}
				latestDate = item.soundDateTime;
			} else if (type.equals(Sleep)) {
				if (item.sleepDateTime != null) {
					int date_result = DateUtils.compareDateString(item.sleepDateTime, dateTime);
					if (date_result == DateUtils.Ascend) {
						values.put("sleepDateTime", dateTime);
						item.sleepDateTime = dateTime;
					}
				} else {
					values.put("sleepDateTime", dateTime);
					item.sleepDateTime = dateTime;
				}
				latestDate = item.sleepDateTime;
			} else if (type.equals(Vibration)) {
				if (item.vibrationDateTime != null) {
					int date_result = DateUtils.compareDateString(item.vibrationDateTime, dateTime);
					if (date_result == DateUtils.Ascend) {
						values.put("vibrationDateTime", dateTime);
						item.vibrationDateTime = dateTime;
					}
				} else {
					values.put("vibrationDateTime", dateTime);
					item.vibrationDateTime = dateTime;
				}
				latestDate = item.vibrationDateTime;
			}
			// Both derived values are recomputed over all three streams. latestDate moves to a
			// stream's time whenever comparing that time with the current latestDate yields
			// Ascend. dataCount starts at 1, drops to 0 when sound is missing, and adds 1 each for
			// sleep and vibration. Example: no sound with sleep and vibration present gives 0+1+1
			// = 2, and all three present gives 3.
			if (item.soundDateTime != null) {
				int date_result = DateUtils.compareDateString(item.soundDateTime, latestDate);
				if (date_result == DateUtils.Ascend) {
					latestDate = item.soundDateTime;
				}
			} else {
				dataCount = 0;
			}
			if (item.sleepDateTime != null) {
				int date_result = DateUtils.compareDateString(item.sleepDateTime, latestDate);
				if (date_result == DateUtils.Ascend) {
					latestDate = item.sleepDateTime;
				}
				dataCount++;
			}
			if (item.vibrationDateTime != null) {
				int date_result = DateUtils.compareDateString(item.vibrationDateTime, latestDate);
				if (date_result == DateUtils.Ascend) {
					latestDate = item.vibrationDateTime;
				}
				dataCount++;
			}
			// The key column is rewritten to latestDate while the WHERE clause still uses the old
			// key read above, so one update moves the row to its new time. A RecordDetail row
			// keyed by the old time then no longer matches.
			values.put("dateTime", latestDate);
			values.put("dataCount", dataCount);

			long insert = db.update(Record, values, "dateTime=?", new String[]{String.valueOf(item.dateTime)});

			Log.i(TAG, "updatesetting=success," + String.valueOf(insert));

			cursor.close();
			db.close();

			// The cached detail is dropped only when the record changed: a stream started anew,
			// or the record's start or stream count moved.
			if (values.size() > 2 || !latestDate.equals(item.dateTime) || dataCount != item.dataCount) {
				deleteRecordDetail(item.dateTime);
			}
		}
	}

	/**
	 * Attaches remedy and factor strings to the Record within thirty minutes of dateTime, with the
	 * same parsing fallback and window as addRecord. With no match, a new Record is inserted
	 * holding only dateTime, remedies and factors. No stream time or dataCount is written, so
	 * whether getRecords lists that record depends on the schema's value for dataCount.
	 */
	public void addRemsAndFacsToRecord(String dateTime, String rems, String facs) {

		SQLiteDatabase db = this.getWritableDatabase();

		Date date = new Date();
		try {
			date = DateUtils.stringToDate(dateTime, "yyMMddHHmmss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		cal.add(Calendar.MINUTE, -30);

		Date date1 = cal.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String startDateStr = df.format(date1);
		cal.setTime(date);

		cal.add(Calendar.MINUTE, 30);

		Date date2 = cal.getTime();
		String endDateStr = df.format(date2);

		String rawQuery = "SELECT * FROM " + Record + " WHERE dateTime BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";

		Cursor cursor = db.rawQuery(rawQuery, null);
		// values db-setting
		ContentValues values = new ContentValues();
		values.put("remedies", rems);
		values.put("factors", facs);
		if (cursor.getCount() == 0) {

			values.put("dateTime", dateTime);

			long insert = db.insert(Record, null, values);

			android.util.Log.i(TAG, "insertsetting=success," + String.valueOf(insert));
		} else {

			// Only the key of the first matching row is needed; its stream columns and dataCount
			// are left unchanged.
			cursor.moveToFirst();
			RecordList item = new RecordList();
			item.dateTime = cursor.getString(0);

			long insert = db.update(Record, values, "dateTime=?", new String[]{String.valueOf(item.dateTime)});

			Log.i(TAG, "updatesetting=success," + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Returns records newest first by the text order of dateTime, skipping any whose dataCount is
	 * not positive. The result may be empty but is never null.
	 */
	public List<RecordList> getRecords() {

		List<RecordList> itemList = new ArrayList<RecordList>();

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Record + " ORDER BY dateTime DESC";
		Cursor cursor = db.rawQuery(rawQuery, null);

		if (cursor.moveToFirst()) {

			do {
				RecordList item = new RecordList();
				item.dateTime = cursor.getString(0);
				item.soundDateTime = cursor.getString(1);
				item.sleepDateTime = cursor.getString(2);
				item.vibrationDateTime = cursor.getString(3);
				item.dataCount = cursor.getInt(4);
				item.remedies = cursor.getString(5);
				item.factors = cursor.getString(6);
				if (item.dataCount > 0) {
					itemList.add(item);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return itemList;
	}

	/**
	 * Exact match on the key. Returns null when no record has it, whereas getRecords returns an
	 * empty list.
	 */
	public RecordList getRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Record + " WHERE dateTime=?";

		RecordList item = new RecordList();

		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				item.dateTime = cursor.getString(0);
				item.soundDateTime = cursor.getString(1);
				item.sleepDateTime = cursor.getString(2);
				item.vibrationDateTime = cursor.getString(3);
				item.dataCount = cursor.getInt(4);
				item.remedies = cursor.getString(5);
				item.factors = cursor.getString(6);
				cursor.close();
				db.close();
				return item;
			}
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * The stream times are read before the delete because the Record row is what links it to its
	 * Sound, Sleep and Vibration rows. After the Record is deleted and this handle closed, the
	 * code removes the RecordDetail row, then the Sound row with its SoundDetail rows, then the
	 * Sleep and Vibration rows. Each of these calls opens its own connection. A missing stream
	 * time skips that table, and nothing happens when no record has this key.
	 */
	public void deleteRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Record + " WHERE dateTime=?";

		RecordList item = new RecordList();

		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				item.dateTime = cursor.getString(0);
				item.soundDateTime = cursor.getString(1);
				item.sleepDateTime = cursor.getString(2);
				item.vibrationDateTime = cursor.getString(3);

				db.delete(Record, "dateTime=?", new String[]{String.valueOf(dateTime)});
				cursor.close();
				db.close();

				deleteRecordDetail(dateTime);

				String sound = item.soundDateTime;
				if (sound != null) {
					deleteSound(sound);
				}

				String sleep = item.sleepDateTime;
				if (sleep != null) {
					deleteSleepRecord(sleep);
				}

				String vibration = item.vibrationDateTime;
				if (vibration != null) {
					deleteVibrationRecord(vibration);
				}
				cursor.close();
				db.close();
				return;
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * Reads all thirty-six RecordDetail columns by position for the row keyed by the record's
	 * dateTime, and returns null when there is none. Adding or reordering columns in the schema
	 * script means adjusting every index here.
	 */
	public RecordDetailReady getRecordDetail(String dateTime) {
		RecordDetailReady item = new RecordDetailReady();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String rawQuery = "SELECT * FROM " + RecordDetail + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			item.dateTime = cursor.getString(0);
			item.energyPower = cursor.getString(1);
			item.isDisplayMarkLine = cursor.getString(2);
			item.quietCount = cursor.getInt(3);
			item.lightCount = cursor.getInt(4);
			item.loudCount = cursor.getInt(5);
			item.epicCount = cursor.getInt(6);
			item.totalSnoreCnt = cursor.getInt(7);

			item.odi = cursor.getString(8);
			item.odiEventArr = cursor.getString(9);
			item.pdfFile = cursor.getString(10);
			item.posture = cursor.getString(11);
			item.postureArr = cursor.getString(12);
			item.pulseArr = cursor.getString(13);
			item.pulseAvg = cursor.getString(14);
			item.spo2_70Percentage = cursor.getString(15);
			item.spo2_80Percentage = cursor.getString(16);
			item.spo2_85Percentage = cursor.getString(17);
			item.spo2_90Percentage = cursor.getString(18);
			item.spo2Arr = cursor.getString(19);
			item.spo2Avg = cursor.getString(20);
			item.spo2Min = cursor.getString(21);
			item.spo2DropCount = cursor.getString(22);
			item.stageArr = cursor.getString(23);
			item.vibrationFlagArr = cursor.getString(24);
			item.gArr = cursor.getString(25);
			item.positionArr = cursor.getString(26);
			item.activityArr = cursor.getString(27);
			item.supinePercentage = cursor.getInt(28);
			item.unsupinePercentage = cursor.getInt(29);
			item.unknownPercentage = cursor.getInt(30);
			item.responsePercentage = cursor.getInt(31);
			item.updateDateTime = cursor.getString(32);
			item.soundDateTime = cursor.getString(33);
			item.sleepDateTime = cursor.getString(34);
			item.vibrationDateTime = cursor.getString(35);
			cursor.close();
			db.close();
			return item;
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Upsert keyed by dateTime. Only the columns put here are written, so on update the columns
	 * set by the Spo2RecordList overload, such as spo2Avg, odi and pdfFile, keep their values.
	 */
	public void updateRecordDetail(RecordDetailReady rItem) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + RecordDetail + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(rItem.dateTime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("dateTime", rItem.dateTime);
		values.put("totalSnoreCnt", rItem.totalSnoreCnt);
		values.put("posture", rItem.posture);
		values.put("postureArr", rItem.postureArr);
		values.put("stageArr", rItem.stageArr);
		values.put("quietCount", rItem.quietCount);
		values.put("lightCount", rItem.lightCount);
		values.put("loudCount", rItem.loudCount);
		values.put("epicCount", rItem.epicCount);
		values.put("isDisplayMarkLine", rItem.isDisplayMarkLine);
		values.put("spo2Arr", rItem.spo2Arr);
		values.put("pulseArr", rItem.pulseArr);
		values.put("gArr", rItem.gArr);
		values.put("positionArr", rItem.positionArr);
		values.put("activityArr", rItem.activityArr);
		values.put("vibrationFlagArr", rItem.vibrationFlagArr);
		values.put("supinePercentage", rItem.supinePercentage);
		values.put("unsupinePercentage", rItem.unsupinePercentage);
		values.put("unknownPercentage", rItem.unknownPercentage);
		values.put("responsePercentage", rItem.responsePercentage);
		values.put("soundDateTime", rItem.soundDateTime);
		values.put("sleepDateTime", rItem.sleepDateTime);
		values.put("vibrationDateTime", rItem.vibrationDateTime);
		if (cursor.getCount() > 0) {
			long insert = db.update(RecordDetail, values, "dateTime=?", new String[]{String.valueOf(rItem.dateTime)});
			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {

			long insert = db.insert(RecordDetail, null, values);
			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	public void deleteRecordDetail(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(RecordDetail, "dateTime=?", new String[]{String.valueOf(dateTime)});

		db.close();
	}

	/**
	 * Upsert keyed by sleepDateTime rather than dateTime, because the item is matched through
	 * item.Datetime against the sleep stream's time. On update, only the summary columns below
	 * change.
	 */
	public void updateRecordDetail(Spo2RecordList item) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + RecordDetail + " WHERE sleepDateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(item.Datetime)});
		cursor.moveToFirst();

		// values db-setting
		ContentValues values = new ContentValues();

		values.put("spo2Avg", item.SpO2);
		values.put("spo2Min", item.SpO2Min);
		values.put("pulseAvg", item.Pulse);
		values.put("odi", item.ODI);
		values.put("spo2_90Percentage", item.SpO2_90Percentage);
		values.put("spo2_85Percentage", item.SpO2_85Percentage);
		values.put("spo2_80Percentage", item.SpO2_80Percentage);
		values.put("spo2_70Percentage", item.SpO2_70Percentage);
		values.put("odiEventArr", item.SpO2Event_timestamp);
		values.put("pdfFile", item.FileData);
		values.put("spo2DropCount", item.SpO2DropCount);

		if (cursor.getCount() > 0) {

			long insert = db.update(RecordDetail, values, "sleepDateTime=?", new String[]{String.valueOf(item.Datetime)});

			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {
			// a new row is keyed by its sleep time and its record's, so that the record finds it
			values.put("sleepDateTime", item.Datetime);
			// If no Record has this sleep time yet, dateTime stays unset, and getRecordDetail
			// cannot find the new row because it looks rows up by dateTime.
			Cursor record = db.rawQuery("SELECT dateTime FROM " + Record + " WHERE sleepDateTime=?", new String[]{item.Datetime});
			if (record.moveToFirst()) {
				values.put("dateTime", record.getString(0));
			}
			record.close();

			long insert = db.insert(RecordDetail, null, values);

			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Upserts the whole Sleep row keyed by sleep.Datetime, then calls addRecord to link that time
	 * to a Record. The handle is closed first because addRecord opens and closes its own. Saving
	 * the same time again overwrites the row and runs addRecord again.
	 */
	public void addSleepRecord(SleepData sleep) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Sleep + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(sleep.Datetime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("dateTime", sleep.Datetime);
		values.put("Seq", sleep.Seq);
		values.put("Signature", sleep.Signature);
		values.put("FirmwareVersion", sleep.FirmwareVersion);
		values.put("HardwareVersion", sleep.HardwareVersion);
		values.put("HeaderSize", sleep.HeaderSize);
		values.put("VersionTag", sleep.VersionTag);
		values.put("DeviceID", sleep.DeviceID);
		values.put("MID", sleep.MID);
		values.put("RecordTime", sleep.RecordTime);
		values.put("EntryPosition", sleep.EntryPosition);
		values.put("PageCount", sleep.PageCount);
		values.put("CheckSum", sleep.CheckSum);
		values.put("Spo2Data", sleep.SpO2Data);
		values.put("PulseData", sleep.PulseData);
		values.put("GSensorData", sleep.GSensorData);
		values.put("PositionData", sleep.PositionData);
		values.put("StageData", sleep.SleepStageData);
		values.put("isUploaded", sleep.isUploaded);
		if (cursor.getCount() > 0) {

			long insert = db.update(Sleep, values, "dateTime=?", new String[]{String.valueOf(sleep.Datetime)});

			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {

			long insert = db.insert(Sleep, null, values);

			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

		addRecord(sleep.Datetime, Sleep);
	}

	/**
	 * Sets the upload flag on a Sleep row. If the row is missing, a row holding only dateTime and
	 * isUploaded is inserted, and because addRecord is not called, no Record links to it.
	 */
	public void updateSleepRecord(String dateTime, int isUploaded) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Sleep + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("isUploaded", isUploaded);

		if (cursor.getCount() > 0) {

			long insert = db.update(Sleep, values, "dateTime=?", new String[]{String.valueOf(dateTime)});
			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {
			values.put("dateTime", dateTime);

			long insert = db.insert(Sleep, null, values);
			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Same upsert pattern on Vibration, writing the four percentage columns. A missing row is
	 * created with only these and dateTime, and addRecord is not called.
	 */
	public void updateVibrationRecord(String dateTime, int supinePercentage, int unsupinePercentage, int unknownPercentage, int responsePercentage) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Vibration + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("supinePercentage", supinePercentage);
		values.put("unsupinePercentage", unsupinePercentage);
		values.put("unknownPercentage", unknownPercentage);
		values.put("responsePercentage", responsePercentage);

		if (cursor.getCount() > 0) {

			long insert = db.update(Vibration, values, "dateTime=?", new String[]{String.valueOf(dateTime)});
			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {
			values.put("dateTime", dateTime);

			long insert = db.insert(Vibration, null, values);
			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Upload-flag variant of the same Vibration upsert; a missing row gets only dateTime and the
	 * flag.
	 */
	public void updateVibrationRecord(String dateTime, int isUploaded) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Vibration + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("isUploaded", isUploaded);

		if (cursor.getCount() > 0) {

			long insert = db.update(Vibration, values, "dateTime=?", new String[]{String.valueOf(dateTime)});
			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {
			values.put("dateTime", dateTime);

			long insert = db.insert(Vibration, null, values);
			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Reads positions 0 to 18 of the Sleep row into a SleepData, and returns null when no row has
	 * this time.
	 */
	public SleepData getSleepRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Sleep + " WHERE dateTime=?";
		SleepData data = new SleepData();
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				data.Datetime = cursor.getString(0);
				data.Seq = cursor.getInt(1);
				data.Signature = cursor.getString(2);
				data.FirmwareVersion = cursor.getInt(3);
				data.HardwareVersion = cursor.getInt(4);
				data.HeaderSize = cursor.getInt(5);
				data.VersionTag = cursor.getString(6);
				data.DeviceID = cursor.getString(7);
				data.MID = cursor.getString(8);
				data.RecordTime = cursor.getInt(9);
				data.EntryPosition = cursor.getInt(10);
				data.PageCount = cursor.getInt(11);
				data.CheckSum = cursor.getInt(12);
				data.PulseData = cursor.getString(13);
				data.SpO2Data = cursor.getString(14);
				data.GSensorData = cursor.getString(15);
				data.PositionData = cursor.getString(16);
				data.SleepStageData = cursor.getString(17);
				data.isUploaded = cursor.getInt(18);

				cursor.close();
				db.close();
				return data;
			}
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Vibration rows are also read into SleepData. Positions 16 to 21 hold the vibration data, the
	 * upload flag and the four percentages written by updateVibrationRecord. Returns null when the
	 * row is absent.
	 */
	public SleepData getVibrationRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Vibration + " WHERE dateTime=?";
		SleepData data = new SleepData();
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				data.Datetime = cursor.getString(0);
				data.Seq = cursor.getInt(1);
				data.Signature = cursor.getString(2);
				data.FirmwareVersion = cursor.getInt(3);
				data.HardwareVersion = cursor.getInt(4);
				data.HeaderSize = cursor.getInt(5);
				data.VersionTag = cursor.getString(6);
				data.DeviceID = cursor.getString(7);
				data.MID = cursor.getString(8);
				data.RecordTime = cursor.getInt(9);
				data.EntryPosition = cursor.getInt(10);
				data.PageCount = cursor.getInt(11);
				data.CheckSum = cursor.getInt(12);
				data.PulseData = cursor.getString(13);
				data.GSensorData = cursor.getString(14);
				data.PositionData = cursor.getString(15);
				data.VibrationData = cursor.getString(16);
				data.isUploaded = cursor.getInt(17);

				data.supinePercentage = cursor.getInt(18);
				data.unsupinePercentage = cursor.getInt(19);
				data.unknownPercentage = cursor.getInt(20);
				data.responsePercentage = cursor.getInt(21);

				cursor.close();
				db.close();
				return data;
			}
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Deletes by exact time; deleteRecord passes the sleep time stored in the Record.
	 */
	public void deleteSleepRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(Sleep, "dateTime=?", new String[]{String.valueOf(dateTime)});

		db.close();
	}

	/**
	 * Deletes by exact time; deleteRecord passes the vibration time stored in the Record.
	 */
	public void deleteVibrationRecord(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(Vibration, "dateTime=?", new String[]{String.valueOf(dateTime)});

		db.close();
	}

	/**
	 * Upserts the Sound row keyed by item.Datetime, then calls addRecord with the Sound tag after
	 * this handle is closed. energyPower and detailDateTime are not written, so an update keeps
	 * them and an insert takes the schema's values.
	 */
	public void saveSound(SoundList item) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		String rawQuery = "SELECT * FROM " + Sound + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(item.Datetime)});

		values.put("dateTime", item.Datetime);
		values.put("detailDateTimeData", item.detailDateTimeData);
		values.put("isDisplaySoundPower", item.isDisplaySoundPower);
		values.put("soundPower", item.soundPower);

		long insert;
		if (cursor.getCount() == 0) {
			insert = db.insert(Sound, null, values);
			android.util.Log.i("casey", "insertsetting=success," + String.valueOf(insert));
		} else {

			insert = db.update(Sound, values, "dateTime=?", new String[]{String.valueOf(item.Datetime)});

			android.util.Log.i("casey", "updatesetting=success," + String.valueOf(insert));
		}
		cursor.close();
		db.close();

		android.util.Log.i("casey", "insertSoundDetail=success," + String.valueOf(insert));
		addRecord(item.Datetime, Sound);
	}

	/**
	 * Upload-flag upsert on Sound. A missing row is created with only dateTime and isUploaded, and
	 * addRecord does not link it.
	 */
	public void updateSoundRecord(String dateTime, int isUploaded) {

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + Sound + " WHERE dateTime=?";
		Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		cursor.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("isUploaded", isUploaded);

		if (cursor.getCount() > 0) {

			long insert = db.update(Sound, values, "dateTime=?", new String[]{String.valueOf(dateTime)});

			android.util.Log.i(TAG, "update record , code=" + String.valueOf(insert));
		} else {
			values.put("dateTime", dateTime);

			long insert = db.insert(Sound, null, values);

			android.util.Log.i(TAG, "insert record , code=" + String.valueOf(insert));
		}

		cursor.close();
		db.close();

	}

	/**
	 * Reads six Sound columns by position, and returns null when no row has this time.
	 */
	public SoundList getSound(String dateTime) {

		String rawQuery = null;
		Cursor cursor = null;

		SoundList item = new SoundList();

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		rawQuery = "SELECT * FROM " + Sound + " WHERE dateTime=?";

		cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(dateTime)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			item.Datetime = cursor.getString(0);
			item.detailDateTime = cursor.getString(1);
			item.detailDateTimeData = cursor.getString(2);
			item.energyPower = cursor.getString(3);
			item.isDisplaySoundPower = cursor.getString(4);
			item.soundPower = cursor.getString(5);

			cursor.close();
			db.close();

			return item;
		} else {

			cursor.close();
			db.close();

			return null;
		}
	}

	/**
	 * Removes the Sound row, then its SoundDetail rows, whose sound column holds this same time.
	 */
	public void deleteSound(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Sound, "dateTime=?", new String[]{String.valueOf(dateTime)});
		db.close();

		deleteSoundDetail(dateTime);

	}

	/**
	 * Every call inserts a new SoundDetail row with no matching or replacing, so saving the same
	 * item twice stores it twice. deleteSoundDetail and getSoundDetail find rows through the sound
	 * column, which deleteSound matches against the parent Sound row's dateTime.
	 */
	public void updateSoundDetail(SoundDetailList item) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("dateTime", item.Datetime);
		values.put("soundData", item.soundData);
		values.put("power", item.power);
		values.put("powerMax", item.powerMax);
		values.put("sound", item.sound);

		long insert = db.insert(SoundDetail, null, values);

		android.util.Log.i("casey", "insertSoundDetail=success," + String.valueOf(insert));
	}

	/**
	 * Looks up one row by its parent sound time and its own dateTime, reading soundData as a blob.
	 * When nothing matches it returns an empty SoundDetailList rather than null, and when several
	 * rows match only the first is read.
	 */
	public SoundDetailList getSoundDetail(String sound, String dateTime) {

		String rawQuery = null;
		Cursor cursor = null;

		SoundDetailList item = new SoundDetailList();

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		rawQuery = "SELECT * FROM " + SoundDetail + " WHERE sound=? AND dateTime=?";

		cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(sound), String.valueOf(dateTime)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			item.Datetime = cursor.getString(0);
			item.soundData = cursor.getBlob(1);
			item.power = cursor.getString(2);
			item.powerMax = cursor.getString(3);
			item.sound = cursor.getString(4);
		}

		cursor.close();
		db.close();

		return item;
	}

	public void deleteSoundDetail(String dateTime) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Session rows point at their Sound row through the sound column.
		db.delete(SoundDetail, "sound=?", new String[]{String.valueOf(dateTime)});

		db.close();

	}

	/**
	 * Deletes every account row and then inserts one. If the insert fails, db.insert returns -1
	 * and the table is left empty.
	 */
	public void updateUserDataItem(UserDataItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USERDATA_ITEM, null, null);
		Log.i("casey", "91");
		Log.i("casey", "user=" + item.UserEmail);
		ContentValues values = new ContentValues();
		values.put("UserEmail", item.UserEmail);
		values.put("UserFirstName", item.UserFirstName);
		values.put("UserLastName", item.UserLastName);
		values.put("UserWeight", item.UserWeight);
		values.put("UserHeight", item.UserHeight);
		values.put("UserGender", item.UserGender);
		values.put("UserPassword", item.UserPassword);
		values.put("UserBirthDate", item.UserBirthDate);
		db.insert(TABLE_USERDATA_ITEM, null, values);
		Log.i("casey", "updateUserDataItem=success");
		db.close();
	}

	/**
	 * Polls the lock up to 10 times and sleeps 500 ms after each locked check, so it gives up
	 * after about five seconds and returns null. An interrupted sleep is logged and the loop
	 * continues.
	 */
	public User loadUserDataItem() {
		User user;
		String rawQuery = "SELECT * FROM " + TABLE_USERDATA_ITEM;
		int rawQueryCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		while (rawQueryCount < 10) {
			if (db.isDbLockedByOtherThreads()) {
				rawQueryCount++;
				Log.e("casey", "count:" + rawQueryCount + "UserView load userData");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Log.e("casey", "thread sleep error");
				}
			} else {

				Cursor cursor = db.rawQuery(rawQuery, null);
				user = new User();
				Log.d("casey", "cursor.count()=" + cursor.getCount());
				// An unlocked read returns a User even when the table is empty, with its fields
				// unset. When there are several rows each one overwrites the last, so the last row
				// read wins.
				if (cursor.moveToFirst()) {

					// loop through rows of cursors
					do {
						user.setEmail(cursor.getString(0));
						user.setPassword(cursor.getString(1));
						user.setFirstName(cursor.getString(2));
						user.setLastName(cursor.getString(3));
						user.setUserBirthDate(cursor.getString(4));
						user.setGender(cursor.getInt(5));
						user.setHeight(cursor.getString(6));
						user.setWeight(cursor.getString(7));
						Log.d("casey", "DB_pass=" + cursor.getString(6));
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				return user;
			}
		}
		return null;
	}

	/**
	 * Clears every table except HomeImageData. Because Setting is cleared too, the next getSetting
	 * returns a default SettingList.
	 */
	public void logout() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USERDATA_ITEM, null, null);

		db.delete(Setting, null, null);

		db.delete(SoundDetail, null, null);
		db.delete(Sound, null, null);
		db.delete(Sleep, null, null);
		db.delete(Vibration, null, null);
		db.delete(Record, null, null);
		db.delete(RecordDetail, null, null);

		Log.i("casey", "delete record all");

		db.close();
	}

	/**
	 * Returns the HomeImageData row count, 0 when the table is empty; the ORDER BY has no effect
	 * on the count.
	 */
	public int ImgDataCount(){
		String rawQuery = "SELECT *  FROM " + HomeImageData + " ORDER BY updateTime DESC";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(rawQuery, null);
		int ImgDataCount = 0;
		if (cursor.getCount() > 0) {
			ImgDataCount = cursor.getCount();
		}else{
			ImgDataCount = 0;
		}
		cursor.close();
		db.close();

		return ImgDataCount;
	}
	
	/**
	 * Returns the largest updateTime by text order, or "0" when the table is empty.
	 */
	public String checkImgdatetime(){
		String rawQuery = "SELECT updateTime  FROM " + HomeImageData + " ORDER BY updateTime DESC";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(rawQuery, null);
		String updateTime= "0";
		Log.v("casey", "cursor="+cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			updateTime = cursor.getString(0);
			cursor.close();
			db.close();
			return updateTime;
		}else{
			cursor.close();
			db.close();
			return updateTime;
		}
	}
	
	/**
	 * Replaces the whole list: all rows are deleted, then one row per item is inserted in list
	 * order. An empty list leaves the table empty, and a null list throws at the loop after the
	 * delete has already run.
	 */
	public void addImageData(List<ImageList> ad) {

		SQLiteDatabase db = this.getWritableDatabase();

		// delete all
		db.delete(HomeImageData, null, null);
		Log.d("casey", "delete imagedata all");

		for (ImageList add : ad) {

			Log.d("casey", "DB_addRecords_datetime=" + add.updateTime);

			// values db-setting
			ContentValues values = new ContentValues();

			values.put("type", add.type);
			values.put("image", add.image);
			values.put("fontPosition", add.fontPosition);
			values.put("fontColor", add.fontColor);
			values.put("fontSize", add.fontSize);
			values.put("title", add.title);
			values.put("subtitle", add.subtitle);
			values.put("substance", add.substance);
			values.put("updateTime", add.updateTime);
			values.put("url", add.url);
			values.put("detailImage", add.detailImage);

			values.put("detailTitle", add.detailTitle);
			values.put("detailSubtitle", add.detailSubtitle);
			values.put("detailSubstance", add.detailSubstance);
			values.put("detailPosition", add.detailPosition);
			values.put("detailFontColor", add.detailFontColor);
			values.put("detailFontSize", add.detailFontSize);

			long insert = db.insert(HomeImageData, null, values);

			android.util.Log.i("casey", "insert record " + add.updateTime + ", code=" + String.valueOf(insert));

		}

		db.close();

	}

	/**
	 * Returns the rows newest first by updateTime text, or null rather than an empty list when the
	 * table is empty. The positions follow the schema's column order, not the put order in
	 * addImageData, so this mapping must be kept in step with the schema script.
	 */
	public List<ImageList> getImageData() {

		List<ImageList> itemList = new ArrayList<ImageList>();

		SQLiteDatabase db = this.getWritableDatabase();
		String rawQuery = "SELECT * FROM " + HomeImageData + " ORDER BY updateTime DESC";
		Cursor cursor = db.rawQuery(rawQuery, null);
		Log.e("casey", "cursor.getCount()=" + cursor.getCount() + "cursor.moveToFirst()=" + cursor.moveToFirst());
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ImageList item = new ImageList();

					item.type = cursor.getInt(0);
					item.url = cursor.getString(1);
					item.image = cursor.getBlob(2);
					item.title = cursor.getString(3);
					item.subtitle = cursor.getString(4);
					item.substance = cursor.getString(5);
					item.fontPosition = cursor.getString(6);
					item.fontSize = cursor.getString(7);
					item.fontColor = cursor.getString(8);
					//detail
					item.detailImage = cursor.getBlob(9);
					item.detailTitle = cursor.getString(10);
					item.detailSubtitle = cursor.getString(11);
					item.detailSubstance = cursor.getString(12);
					item.detailPosition = cursor.getString(13);
					item.detailFontSize = cursor.getString(14);
					item.detailFontColor = cursor.getString(15);

					itemList.add(item);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
			return itemList;
		} else {

			cursor.close();
			db.close();
			return null;

		}
	}

}
