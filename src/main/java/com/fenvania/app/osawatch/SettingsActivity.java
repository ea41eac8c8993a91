/*
 * Loads the stored setting from DatabaseHelper into three pickers and a switch. Saving writes the
 * hour to sleep, plus the alarm time as "HH:mm" with its on/off flag. It then either schedules a
 * daily wake-up broadcast to SampleBootReceiver at that time or cancels it. The
 * tv_settings_rems_and_facs entry opens RemsAndFacsActivity.
 */
package com.fenvania.app.osawatch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.SettingList;
import com.fenvania.app.osawatch.service.SampleBootReceiver;

import java.util.Calendar;
import java.util.Locale;

/**
 * The time to sleep and the alarm. Saving stores them and arms or cancels the alarm.
 */
public class SettingsActivity extends MenuScreenActivity {
    NumberPicker np_sleep_hour, np_alarm_hour, np_alarm_minute;
    CompoundButton sw_alarm;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        // The ranges 0–23 and 0–59 are set before the stored values are applied below.
        np_sleep_hour = picker(R.id.np_sleep_hour, 23);
        np_alarm_hour = picker(R.id.np_alarm_hour, 23);
        np_alarm_minute = picker(R.id.np_alarm_minute, 59);
        sw_alarm = (CompoundButton) findViewById(R.id.sw_alarm);

        SettingList setting = databaseHelper.getSetting();
        np_sleep_hour.setValue(setting.timeToSleep);
        sw_alarm.setChecked(setting.turnOnAlarm == 1);
        // setAlarmTime must be two numbers joined by a colon. For example, "07:30" puts 7 on the
        // hour picker and 30 on the minute picker; any other shape throws here.
        if (setting.setAlarmTime != null) {
            String[] time = setting.setAlarmTime.split(":");
            np_alarm_hour.setValue(Integer.parseInt(time[0]));
            np_alarm_minute.setValue(Integer.parseInt(time[1]));
        }

        openDrawerOnClick(R.id.ll_settings_back);
        findViewById(R.id.tv_settings_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.tv_settings_rems_and_facs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingsActivity.this, RemsAndFacsActivity.class), 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
            }
        });
    }

    private NumberPicker picker(int id, int max) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    void save() {
        int hour = np_alarm_hour.getValue();
        int minute = np_alarm_minute.getValue();
        databaseHelper.savetime2sleep(np_sleep_hour.getValue());
        // Zero-pads both parts, so hour 7 and minute 5 are stored as "07:05". Locale.US keeps the
        // digits ASCII.
        databaseHelper.saveAlarm(String.format(Locale.US, "%02d:%02d", hour, minute), sw_alarm.isChecked());

        // The same PendingIntent that logout cancels.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an intent with no extras give the same PendingIntent on every save. A
        // later setRepeating therefore replaces the earlier schedule, and cancel finds it.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, SampleBootReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (sw_alarm.isChecked()) {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, minute);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // A time that is not after now moves to tomorrow. At 08:00, an alarm for 07:30 first
            // fires tomorrow at 07:30, while one for 09:00 fires today; a time equal to the
            // current minute also moves to the next day.
            if (!at.after(Calendar.getInstance())) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            // From that first time it repeats every INTERVAL_DAY until a save with the switch off
            // cancels it.
            am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.cancel(pi);
        }
    }
}
