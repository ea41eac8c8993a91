/*
 * Robolectric tests for the wake-up alarm: setting it through the settings screen's switch and
 * pickers, showing the stored choices in a reopened screen, and the broadcast that rings it.
 * Stored settings are checked through DatabaseHelper.getSetting, and the armed alarm through
 * Robolectric's ShadowAlarmManager. The ringing path is driven by calling
 * SampleBootReceiver.onReceive directly, then pressing stop on the ClockActivity it started.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.service.SampleBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Sets the switch and all three pickers on a fresh SettingsActivity before pressing save, so
     * each call stands for one complete saved settings screen.
     */
    SettingsActivity settings(boolean alarm, int hour, int minute, int sleepHour) {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((CompoundButton) settings.findViewById(R.id.sw_alarm)).setChecked(alarm);
        ((NumberPicker) settings.findViewById(R.id.np_alarm_hour)).setValue(hour);
        ((NumberPicker) settings.findViewById(R.id.np_alarm_minute)).setValue(minute);
        ((NumberPicker) settings.findViewById(R.id.np_sleep_hour)).setValue(sleepHour);
        settings.findViewById(R.id.tv_settings_save).performClick();
        return settings;
    }

    @Test
    public void settingTheAlarmStoresItAndArmsItForThatTimeAndTurningItOffCancelsIt() {
        settings(true, 7, 30, 23);

        assertEquals("07:30", new DatabaseHelper(app).getSetting().setAlarmTime);
        assertEquals(1, new DatabaseHelper(app).getSetting().turnOnAlarm);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is read in the default time zone, so 7:30 means local clock time.
        // Whatever the current hour, the armed time must still be later than now.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // and every morning after that
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The alarm's PendingIntent must target SampleBootReceiver, the same receiver the third
        // test calls directly.
        assertEquals(SampleBootReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Saving with the switch off must leave no alarm scheduled and must store turnOnAlarm as
        // 0.
        settings(false, 7, 30, 23);
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, new DatabaseHelper(app).getSetting().turnOnAlarm);
    }

    @Test
    public void theTimeToSleepAndTheAlarmAreShownAgainWhenSettingsReopens() {
        // Robolectric gives each test a fresh application, so the reopened screen can show these
        // values only if saving stored them.
        settings(true, 6, 45, 22);

        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(22, ((NumberPicker) again.findViewById(R.id.np_sleep_hour)).getValue());
        assertEquals(6, ((NumberPicker) again.findViewById(R.id.np_alarm_hour)).getValue());
        assertEquals(45, ((NumberPicker) again.findViewById(R.id.np_alarm_minute)).getValue());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_alarm)).isChecked());
    }

    @Test
    public void theAlarmBroadcastOpensTheClockAndPostsTheNotificationWhichStopClears() {
        // onReceive is called directly with an intent for the receiver, just as the alarm manager
        // would deliver it.
        new SampleBootReceiver().onReceive(app, new Intent(app, SampleBootReceiver.class));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), started.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.wake_up),
                shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        // The clock is built from the exact intent the receiver started, so anything that intent
        // carries reaches ClockActivity.
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, started).setup().get();
        clock.findViewById(R.id.btn_clock_stop).performClick();
        assertTrue(clock.isFinishing());
        // Stop must both finish the clock screen and remove the wake-up notification, leaving none
        // active.
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
