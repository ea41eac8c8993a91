/*
 * Binds sleep records to list rows. Each row shows the record's date, an optional month header,
 * snore and SpO2 summary circles with trend graphs, the session length, start and end times, and a
 * delete checkbox. getView reads the RecordList item, then asks the DatabaseHelper for the record
 * detail, the sound series and the sleep record. The row's end time is the later of the sound end
 * (SESSION_SEC seconds per sample) and the SpO2 end (one second per sample). Views are reused
 * through a MyViewHolder kept in the row's tag, and delete mode is read from the static
 * RecordsActivity.bDelMode on each bind.
 */
package com.fenvania.app.osawatch.service;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvania.app.osawatch.R;
import com.fenvania.app.osawatch.RecordsActivity;
import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.RecordList;
import com.fenvania.app.osawatch.model.SoundList;
import com.fenvania.app.osawatch.util.DateUtils;
import com.fenvania.app.osawatch.util.DeviceConstant;
import com.fenvania.app.osawatch.view.DataCircleUIView;
import com.fenvania.app.osawatch.view.DataListTrendView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyBaseAdapter extends BaseAdapter {
	public static DisplayMetrics dm = new DisplayMetrics();
	public static int Tmp = 0;

    /**
     * Replaced in the constructor by the caller's list reference, so clear() and getCount() act on
     * that same list.
     */
    List<RecordList> myList = new ArrayList<RecordList>();
	LayoutInflater inflater;
	Context context;

	/**
	 * Counts row inflations; it is used only in a log line.
	 */
	private int counter = 0;
	/**
	 * Seconds covered by one sound sample; it sets both the sound end time and the width of the
	 * snore strip.
	 */
	int SESSION_SEC = 30;
	/**
	 * Holds the yyMM of the last row that showed a month header; it is only logged, because the
	 * header itself follows record.monthStart.
	 */
	String tmpYYMM = "";

	/**
	 * Screen width over screen DPI, computed when the adapter is built; the SpO2 binding compares
	 * pixels per sample against it to decide on bucketing.
	 */
	float ratio = (float) (DeviceConstant.screenWidth / DeviceConstant.screenDPI);

	DatabaseHelper databaseHelper;

	/**
	 * Builds the inflater once from the context, so every getView call uses the same one.
	 */
	public MyBaseAdapter(Context c, List<RecordList> list, DatabaseHelper dbHelper) {
		this.myList = list;
		this.context = c;
		this.databaseHelper = dbHelper;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * No notifyDataSetChanged is called here.
	 */
	public void clear() {
        myList.clear();
    }
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public RecordList getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		MyViewHolder viewHolder = null;
        RecordList record = myList.get(position);

		if (convertView == null) {
			counter ++;
			Log.d("sandy", "counter=" + counter + ",position=" + position);
            // Inflated with a null parent; the tag is set just below, before any lookups.
            convertView = inflater.inflate(R.layout.records_columns, null);
		    viewHolder = new MyViewHolder();
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(viewHolder);

			viewHolder.ll_record_content = (LinearLayout) convertView.findViewById(R.id.ll_record_content);
			viewHolder.ll_snoreTrend = (LinearLayout) convertView.findViewById(R.id.ll_snoreTrend);
			viewHolder.ll_spo2Trend = (LinearLayout) convertView.findViewById(R.id.ll_spo2Trend);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_ddee);
			viewHolder.date_mmyy = (TextView) convertView.findViewById(R.id.tv_mmyy);
			viewHolder.time_hour = (TextView) convertView.findViewById(R.id.tv_recordtime_h);
			viewHolder.time_min = (TextView) convertView.findViewById(R.id.tv_recordtime_m);
			viewHolder.start_sound = (TextView) convertView.findViewById(R.id.tv_start_sound);
			viewHolder.end_sound = (TextView) convertView.findViewById(R.id.tv_end_sound);
			viewHolder.start_spo2 = (TextView) convertView.findViewById(R.id.tv_start_spo2);
			viewHolder.end_spo2 = (TextView) convertView.findViewById(R.id.tv_end_spo2);
			viewHolder.snore_label = (TextView) convertView.findViewById(R.id.tv_snore_label);
			viewHolder.odi_label = (TextView) convertView.findViewById(R.id.tv_odi_label);
			viewHolder.snoreCircleView = (DataCircleUIView) convertView.findViewById(R.id.snoreCircleView);
			viewHolder.odiCircleView = (DataCircleUIView) convertView.findViewById(R.id.odiCircleView);
			viewHolder.snoreTrendGraph = (DataListTrendView) convertView.findViewById(R.id.snoreTrendGraph);
			viewHolder.spo2TrendGraph = (DataListTrendView) convertView.findViewById(R.id.spo2TrendGraph);
			viewHolder.ll_records_mmyy = (LinearLayout) convertView.findViewById(R.id.ll_records_mmyy);
			viewHolder.ll_chk = (LinearLayout) convertView.findViewById(R.id.ll_chk);
			viewHolder.chk_record = (CheckBox) convertView.findViewById(R.id.chk_record);

		} else {
			// A recycled row may still hold another record's visibility, text and check state, so
			// every field below is set again on each bind.
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		// The content height is set on every bind, as a recycled row may have been made for a
		// record with another dataCount.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ll_record_content.getLayoutParams();
		// 100dp per data item plus one pixel for each gap between items; e.g. screenDPI 480 and
		// dataCount 2 give 480*100/160*2 + 1 = 601 px.
		layoutParams.height = (int) (DeviceConstant.screenDPI * ((double)(100) / 160 ) * record.dataCount + record.dataCount -1 ) ;
		viewHolder.ll_record_content.setLayoutParams(layoutParams);

        Calendar rightnow = Calendar.getInstance();
		// dateTime starts with yyMMdd and the year is taken as 20yy; e.g. "230415…" gives 2023,
		// Calendar month 3 (April, zero-based) and day 15.
		int y1 = Integer.valueOf(record.dateTime.substring(0, 2)) + 2000 ;
		int  m1 = Integer.valueOf(record.dateTime.substring(2, 4));
		int  d1 = Integer.valueOf(record.dateTime.substring(4, 6));
		rightnow.set(y1,m1 - 1,d1);

		// Default month-year pattern, e.g. "Apr 2023" in an English locale; Chinese locales switch
		// to a year-first pattern below.
		SimpleDateFormat DisplayFormatter = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

		Log.d("sandy", tmpYYMM +"," + String.valueOf(tmpYYMM.equals(record.dateTime.substring(0, 4))));
		// The header appears only on rows the caller marked as monthStart.
		if (!record.monthStart) {
				viewHolder.ll_records_mmyy.setVisibility(View.GONE);
		} else {
			viewHolder.ll_records_mmyy.setVisibility(View.VISIBLE);
			tmpYYMM = record.dateTime.substring(0, 4);

			if (getLanguageEnv().equals("zh-CN")||getLanguageEnv().equals("zh-TW")) {
				DisplayFormatter = new SimpleDateFormat("yyyy年 MMM", Locale.getDefault());
			}
			String mmyy = DisplayFormatter.format(rightnow.getTime());
			viewHolder.date_mmyy.setText(mmyy);

		}
		
		SimpleDateFormat dayWeekFormat = new SimpleDateFormat("EE",Locale.getDefault());
		// The day number is not padded, e.g. "15 Sat" for 15 April 2023.
		String daystr = d1 + " ";
		String formatDate = daystr + dayWeekFormat.format(rightnow.getTime());
		viewHolder.date.setText(formatDate);
		Log.d("sandy","week=" + String.valueOf(rightnow.get(Calendar.DAY_OF_WEEK)));
		// Both times start at the record's own start; the sound and SpO2 sections below may push
		// endTime later.
		String startTime = record.dateTime;
		String endTime = record.dateTime;

		Calendar calendar = Calendar.getInstance();
		// Strip width scaled from 165 units on a 420-wide screen; e.g. a width of 1080 gives about
		// 424.3.
		float totalWidth = 165 * (DeviceConstant.screenWidth/420f);
		// A null detail makes the summaries below show "--" in place of figures.
		RecordDetailReady detail = databaseHelper.getRecordDetail(record.dateTime);

		if (record.soundDateTime!=null && !record.soundDateTime.equals("")) {
			viewHolder.ll_snoreTrend.setVisibility(View.VISIBLE);
            int quiet=0, light=0, loud=0, epic = 0;
			if ( detail == null ) {
				viewHolder.snoreCircleView.setDrawSnore(0, 0, 0);
				SpannableString s = new SpannableString("--");
				s.setSpan(new StyleSpan(Typeface.BOLD), 0, "--".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHolder.snore_label.setText(s);
			} else {
				quiet = detail.quietCount;
				light = detail.lightCount;
				loud = detail.loudCount;
				epic = detail.epicCount;
			}
			if (detail != null) {

				// At least 1, so that a detail with no snore counted gives shares of 0, not NaN.
				float countTotal = (float) Math.max(1, quiet + light + loud + epic);
				// Each share is rounded up separately, so the summed label can exceed the exact
				// light+loud+epic percentage by up to 2.
				int clight = (int)Math.ceil((light / countTotal) * 100);
				int cloud = (int)Math.ceil((loud / countTotal) * 100);
				int cepic = (int)Math.ceil((epic / countTotal) * 100);
				int showText = clight + cloud + cepic;

				// The circle gets exact float shares while the label uses the rounded ones; quiet
				// counts only toward the total. E.g. quiet 6, light 2, loud 1, epic 1 give shares
				// 20/10/10 and the label "40%".
				viewHolder.snoreCircleView.setDrawSnore((light * 100) / countTotal, (loud * 100) / countTotal, (epic * 100) / countTotal);
				String label = String.valueOf(showText) + "%";
				String midSup = String.valueOf(showText);
				SpannableString sss = new SpannableString(label);
				// The trailing "%" is drawn at 10dp in normal weight, while the digits keep the
				// view's own style.
				sss.setSpan(new AbsoluteSizeSpan(10, true),midSup.length(), label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sss.setSpan(new StyleSpan(Typeface.NORMAL), midSup.length(), label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHolder.snore_label.setText(sss);
			}
			String tmpSoundStore = "";
			SoundList soundItems = databaseHelper.getSound(record.soundDateTime);
			viewHolder.snoreTrendGraph.setSoundData(soundItems.soundPower, soundItems.isDisplaySoundPower);

			// The sample count sets the end; e.g. 240 samples × 30 s = 7200 s, which ends two
			// hours after soundDateTime.
			String[] SoundData = soundItems.soundPower.split(";");
			Date mm1 = new Date();
			try {
				// If parsing fails, mm1 keeps the current time, so the end is counted from now.
				mm1 = DateUtils.stringToDate(record.soundDateTime,"yyMMddHHmmss");
			} catch (ParseException e) { e.printStackTrace(); }
			calendar.setTime(mm1);
			calendar.add(Calendar.SECOND, SESSION_SEC * SoundData.length);
			Date mydate = calendar.getTime();
			SimpleDateFormat mysdf = new SimpleDateFormat("yyMMddHHmmss");
			tmpSoundStore = mysdf.format(mydate);

			if ( DateUtils.compareDateString(tmpSoundStore, endTime) == DateUtils.Descend){
				endTime = tmpSoundStore;
			}
		} else {
			viewHolder.ll_snoreTrend.setVisibility(View.GONE);
		}



		if (record.sleepDateTime!=null && !record.sleepDateTime.equals("")) {
			viewHolder.ll_spo2Trend.setVisibility(View.VISIBLE);
			float ODIs = 0f;
			if (detail == null) {
				viewHolder.odiCircleView.setDrawODI(0f);
				viewHolder.odi_label.setText("--");
			} else {
				// odi is stored as a string; a null odi counts as 0.
				ODIs = detail.odi == null ? 0 : Float.valueOf(detail.odi);
				viewHolder.odiCircleView.setDrawODI(ODIs);

				// Values at or below 0.001 show a plain "0" in place of a float string such as
				// "0.0".
				if (ODIs > 0.001) {
					viewHolder.odi_label.setText(String.valueOf(ODIs));
				} else {
					viewHolder.odi_label.setText("0");
				}
			}

			String SpO2String = databaseHelper.getSleepRecord(record.sleepDateTime).SpO2Data;

			float lastend=0;
			String tmpspo2Per = "";
			String tmpspo2Min = "";
			String tmpspo2Max = "";
			String[] s2data = SpO2String.split(";");
			// Pixels available per sample; e.g. a width of 1080 over 3600 samples gives 0.3.
			float j = (float)DeviceConstant.screenWidth / (float)s2data.length;
			if ( j < (1f * ratio) ) {
				// more samples than pixels: collapse them into min/max buckets
				int minAll=32767;
				int maxAll=-32768;
				// With j = 0.3, samples 0–3 (x 0 to 0.9) form the first bucket; sample 4 (x 1.2)
				// writes it and moves the edge to 1.2, so each bucket holds about four samples.
				for (int i = 0; i < s2data.length; i++) {
					float k = i * j;
					// Samples are merged while their x position stays within 1px of the last
					// bucket edge. The bucket is written on the first sample past that edge, which
					// starts the next bucket; the last bucket is written after the loop.
					if (k <= lastend + 1) {
						maxAll = maxAll > Integer.valueOf(s2data[i]) ? maxAll : Integer.valueOf(s2data[i]);
						minAll = minAll < Integer.valueOf(s2data[i]) ? minAll : Integer.valueOf(s2data[i]);
                    } else {
						tmpspo2Min += minAll + ";";
						tmpspo2Max += maxAll + ";";
						// The per-sample series is all zeros, one entry per bucket, so the three
						// strings stay the same length.
						tmpspo2Per += (0) + ";";
						lastend = k;
						minAll = Integer.valueOf(s2data[i]);
						maxAll = Integer.valueOf(s2data[i]);
					}
				}
				tmpspo2Min += minAll + ";";
				tmpspo2Max += maxAll + ";";
				tmpspo2Per += (0) + ";";
			} else {
				// With enough pixels, each sample is its own min and max.
				for (int i=0; i<s2data.length; i++ ) {
					tmpspo2Min += s2data[i] + ";";
					tmpspo2Max += s2data[i] + ";";
					tmpspo2Per += (0) + ";";
				}
			}
			viewHolder.spo2TrendGraph.setSpo2Data(tmpspo2Min,tmpspo2Max,tmpspo2Per);

			Date mm1 = new Date();
			try {
				mm1 = DateUtils.stringToDate(record.sleepDateTime,"yyMMddHHmmss");
			} catch (ParseException e) { e.printStackTrace(); }
			calendar.setTime(mm1);
			// SpO2 samples count one second each; e.g. 3600 samples end one hour after
			// sleepDateTime.
			calendar.add(Calendar.SECOND, s2data.length);
			Date mydate = calendar.getTime();
			SimpleDateFormat mysdf = new SimpleDateFormat("yyMMddHHmmss");
			String tmpSoundStore = mysdf.format(mydate);

			if ( DateUtils.compareDateString(tmpSoundStore, endTime) == DateUtils.Descend){
				endTime = tmpSoundStore;
			}

		} else {
			viewHolder.ll_spo2Trend.setVisibility(View.GONE);
		}

		// Seconds from start to end; e.g. 5400 shows as 1 hour and 30 minutes.
		float duration = DateUtils.getTimeExpend(startTime,endTime);
		int hours = (int) duration/(60*60);
        viewHolder.time_hour.setText(String.valueOf(hours));
        viewHolder.time_min.setText(String.valueOf((int)(duration-(hours*3600))/60));


		if ( record.soundDateTime!=null && !record.soundDateTime.equals("")) {
			float soundOffset = DateUtils.getTimeExpend(startTime, record.soundDateTime);
			// The sound series is fetched again only to count its samples for the strip width.
			String[] sd = databaseHelper.getSound(record.soundDateTime).soundPower.split(";");

			float Max = totalWidth;

			// The strip starts at totalWidth × offset/duration and spans samples × 30 s of that
			// scale; e.g. offset 0, duration 7200 and 240 samples fill 0 to totalWidth.
			viewHolder.ll_snoreTrend.layout(((int) (Max * soundOffset / duration)),
					40, (int) ((Max * soundOffset / duration) + sd.length * Max * SESSION_SEC / duration)
                    , 68);

		}

		if ( record.sleepDateTime!=null && !record.sleepDateTime.equals("")) {
			float spo2Offset = DateUtils.getTimeExpend(startTime,record.sleepDateTime);
            String[] s2data = databaseHelper.getSleepRecord(record.sleepDateTime).SpO2Data.split(";");

			float spo2Max = totalWidth;
			// Same placement as the snore strip, with one second per SpO2 sample.
			viewHolder.ll_spo2Trend.layout(((int) (spo2Max * spo2Offset / duration)),
					40, (int) ((spo2Max * spo2Offset / duration) + s2data.length * spo2Max / duration)
                    , 68 );

		}

		// Characters 6–9 of the yyMMddHHmm… string are HHmm, shown as e.g. "23:05"; the same slice
		// of endTime gives the end label.
		String tmpTime = record.dateTime.substring(6, 8)+":"+record.dateTime.substring(8, 10);
		viewHolder.start_sound.setText(tmpTime);
		viewHolder.start_spo2.setText(tmpTime);

		String tmpETime = endTime.substring(6, 8)+":"+endTime.substring(8, 10);
		viewHolder.end_sound.setText(tmpETime);
		viewHolder.end_spo2.setText(tmpETime);

		// Cleared first so that a recycled row never keeps a previous record's tick.
		viewHolder.chk_record.setChecked(false);
		if (RecordsActivity.bDelMode) {
			viewHolder.ll_chk.setVisibility(View.VISIBLE);
			// The item's checked flag set to 1 marks the row as selected.
			if (myList.get(position).checked == 1) {
				viewHolder.ll_chk.setVisibility(View.VISIBLE);
				viewHolder.chk_record.setChecked(true);
				Log.d("alex", "ischecked at " + position);
			}
		} else {
			viewHolder.ll_chk.setVisibility(View.GONE);
		}

		return convertView;
	}

    /**
     * Holds each row's child views, found once per inflation and read back from the tag on reuse.
     */
    private class MyViewHolder {
        LinearLayout ll_record_content;
        LinearLayout ll_snoreTrend;
        LinearLayout ll_spo2Trend;
        TextView date;
		TextView date_mmyy;
        TextView time_hour;
		TextView time_min;
        TextView start_sound;
        TextView end_sound;
        TextView start_spo2;
        TextView end_spo2;
        TextView snore_label;
        TextView odi_label;
        DataCircleUIView circleView;
        DataCircleUIView snoreCircleView;
        DataCircleUIView odiCircleView;
        DataListTrendView snoreTrendGraph;
        DataListTrendView spo2TrendGraph;
        DataListTrendView trendGraph;
		LinearLayout ll_records_mmyy;
		LinearLayout ll_chk;
		CheckBox chk_record;
    }
	/**
	 * Returns "zh-CN" or "zh-TW" for Chinese with country cn or tw; for any other locale it
	 * returns the bare language code, e.g. "zh" for Hong Kong or "fr" for French.
	 */
	public static String getLanguageEnv() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		} else if ("en".equals(language)) {
			language = "en";
		}
		return language;
	}
}
