package com.fenvania.app.osawatch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Record times are yyMMddHHmmss strings.
 */
public class DateUtils {
	public static final String PATTERN = "yyMMddHHmmss";
	/** The first time is earlier than the second. */
	public static final int Ascend = 1;
	/** The first time is later than the second. */
	public static final int Descend = -1;

	public static Date stringToDate(String s, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.US).parse(s);
	}

	public static int compareDateString(String a, String b) {
		// Plain string order works because these strings have fixed width and run from year down
		// to second; the smaller one is earlier, giving Ascend.
		int c = a.compareTo(b);
		return c < 0 ? Ascend : c > 0 ? Descend : 0;
	}

	/** Seconds from start to end; an hour such as 24 rolls over to the next day. */
	public static float getTimeExpend(String start, String end) {
		return (parse(end).getTime() - parse(start).getTime()) / 1000f;
	}

	public static String addTimeBySeconds(String time, int seconds) {
		// seconds * 1000L is computed in long, so a span of many days does not overflow int.
		return format().format(new Date(parse(time).getTime() + seconds * 1000L));
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
		format.setLenient(true);
		return format;
	}

	private static Date parse(String time) {
		try {
			return format().parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a " + PATTERN + " time: " + time, e);
		}
	}
}
