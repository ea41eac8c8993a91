package com.fenvania.app.osawatch;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.fenvania.app.osawatch.service.BluetoothLeService;

/**
 * The screen after sign-in: it opens the records, the news and the watch's connection, and its
 * drawer opens the other screens.
 */
public class HomeActivity extends BaseActivity {
    /** The drawer entry whose screen is in front; "menu_home" while Home is. */
    public static String lastview = "menu_home";
    /** "disable" while a screen of Home's stack is in front, "wait" once it pauses. */
    public static String home_pressed = "wait";
    /** The live Home, finished on logout. */
    public static Activity fa;
    /** Set when the news download brought new items. */
    public static boolean imageUpdated = false;
    /**
     * Set once the service binds, null before that and after Home is destroyed; other screens
     * check it for null before they connect.
     */
    public static BluetoothLeService mBluetoothLeService;
    /** The watch's connection state; 2 is connected. */
    public static int mConnectionState = 0;
    /** Seconds the watch has been connected. */
    public static int connect_sec = 0;

    TextView tv_news;
    final Handler handler = new Handler();

    /** Counts the seconds connected, once a second while the watch stays connected. */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            connect_sec++;
            handler.postDelayed(this, 1000);
        }
    };

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only the service's own in-process binder can be cast to reach the service; any other
            // binder is ignored and the service stays null.
            if (!(binder instanceof BluetoothLeService.LocalBinder)) {
                return;
            }
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) binder).getService();
            mBluetoothLeService.setConnectionListener(new BluetoothLeService.ConnectionListener() {
                @Override
                public void onConnectionState(int state) {
                    // The timer starts only on a change into connected, so a repeated connected
                    // report does not post a second tick and double the count.
                    boolean wasConnected = mConnectionState == BluetoothProfile.STATE_CONNECTED;
                    mConnectionState = state;
                    if (state == BluetoothProfile.STATE_CONNECTED && !wasConnected) {
                        connect_sec = 0;
                        handler.postDelayed(tick, 1000);
                    } else if (state != BluetoothProfile.STATE_CONNECTED) {
                        // Any other state, connecting or disconnected, stops the ticking and
                        // zeroes the seconds.
                        handler.removeCallbacks(tick);
                        connect_sec = 0;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
        fa = this;
        // BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
        // onDestroy unbinds it.
        bindService(new Intent(this, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
        tv_news = (TextView) findViewById(R.id.tv_home_news);
        openDrawerOnClick(R.id.ll_home_menu);
        open(R.id.tv_home_records, RecordsActivity.class);
        open(R.id.tv_home_news, NewsActivity.class);
        open(R.id.tv_home_connect, ConnectActivity.class);
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == NewsActivity.class) {
                    // Opening the news clears only the in-memory flag; the stored IMAGE_UPDATE
                    // flag is left as it is.
                    imageUpdated = false;
                }
                startActivityForResult(new Intent(HomeActivity.this, screen), 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastview = "menu_home";
        // Either the flag set in this run or the stored one marks the news as new, so the label
        // survives a restart of the app.
        boolean newNews = imageUpdated || getSharedPreferences("IMAGE_SETTING", Context.MODE_PRIVATE).getBoolean("IMAGE_UPDATE", false);
        tv_news.setText(newNews ? getString(R.string.news_new) : getString(R.string.news));
    }

    @Override
    protected void onDestroy() {
        // The tick is removed first, or a pending tick would bump connect_sec again after it is
        // zeroed.
        handler.removeCallbacks(tick);
        unbindService(connection);
        mBluetoothLeService = null;
        // These statics outlive this Activity, so they are reset for the next Home.
        mConnectionState = 0;
        connect_sec = 0;
        super.onDestroy();
    }
}
