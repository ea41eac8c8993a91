package com.fenvania.app.osawatch;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The alarm's screen: the time and the wake-up text, and a control that stops the alarm.
 */
public class ClockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two flags put the alarm above the lock screen and turn the display on, so the
        // wake-up text is seen without unlocking; they go on the window before its content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.layout_clock);
        ((TextView) findViewById(R.id.tv_clock_time)).setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        findViewById(R.id.btn_clock_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm's notification carries its sound: it goes with the screen.
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
                finish();
            }
        });
    }
}
