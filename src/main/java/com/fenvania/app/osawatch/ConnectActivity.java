/*
 * Shows a waiting screen that polls the shared Bluetooth connection state and opens
 * MeasureActivity once the device is connected. While the screen is in front, a CheckConnection
 * task runs on the Timer every three seconds, reading static state held by HomeActivity. onPause
 * cancels that task and onResume schedules a fresh one. The first check that finds the link
 * connected with HomeActivity.connect_sec above 3 launches measurement and sets
 * HomeActivity.lastview to "menu_measure". That value makes onResume finish this screen when the
 * user comes back.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.fenvania.app.osawatch.service.BluetoothLeService;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.view.CustomDialog;
import com.fenvania.app.osawatch.view.SpreadView;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectActivity extends Activity {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    /**
     * Compared with HomeActivity.mConnectionState in CheckConnection.
     */
    private static final int STATE_CONNECTED = 2;
    private BluetoothGattCharacteristic characteristic1;
    private BluetoothGattCharacteristic characteristic2;
    private int state;
    private BluetoothLeService mBluetoothLeService;
    private char writeFlag;
    private char retryCmdCount;
    private byte[] data = new byte[20];
    /**
     * Daemon timer (argument true), so its thread does not keep the process alive; it is shared by
     * every CheckConnection scheduled from onResume.
     */
    Timer timer = new Timer(true);
    Intent intent;
    Context context;
    boolean bGotDeviceInfo = false;
    boolean bCmdResult = true;
    ProgressDialog procDialog = null;
    LinearLayout ll_list_back;
    private int sec;
    SpreadView spreadView;
    Timer single_timer = new Timer();
    /**
     * Set true in onCreate and cleared by the first launch, so measurement opens at most once per
     * instance of this screen.
     */
    private boolean sendcmdflag;
    private CheckConnection checkConnection;
    private boolean showCancelFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_connect);

        context = this;

        init();

        // The service reference is read once here; if HomeActivity's static is still null at this
        // point, CheckConnection never acts.
        mBluetoothLeService = HomeActivity.mBluetoothLeService;

        sendcmdflag = true;
        showCancelFlag = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from MeasureActivity, which this screen opened after setting lastview, closes
        // this screen at once.
        if (HomeActivity.lastview.equals("menu_measure")) {
            finish();
            return;
        }

        HomeActivity.home_pressed = "disable";


        // One check runs while this screen is in front; onPause cancels it.
        checkConnection = new CheckConnection();
        // The first check runs after 1 s, then every 3 s. A new task is made each time because a
        // cancelled TimerTask cannot be scheduled again.
        timer.schedule(checkConnection, 1000, 3000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("alex", "on Pause");
        HomeActivity.home_pressed = "wait";
        if (checkConnection != null) {
            checkConnection.cancel();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so no further checks run once the screen is gone.
        timer.cancel();
        single_timer.cancel();
        Log.d("device view", "unregisterReceiver() on onDestroy");
        System.gc();
    }

    public void init() {

        ll_list_back = (LinearLayout) findViewById(R.id.ll_go_back);
        spreadView = (SpreadView) findViewById(R.id.spreadView);

        spreadView.invalidate();

        ll_list_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ChangeView.onBack();
                } catch (Exception e) {
                    ConnectActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        // Cancelling the timer here stops every scheduled check.
        timer.cancel();
    }

    public void onStartMeasureClick(View v) {

        HomeActivity.lastview = "menu_measure";
        intent = new Intent();
        intent.setClass(context, MeasureActivity.class);
        // Both launchers in this screen use request code 134.
        startActivityForResult(intent, 134);

    }

    public void onOpenBluetoothClick(View v) {

        intent = new Intent();
        intent.setClass(context, OtherDevicesActivity.class);
        startActivityForResult(intent, 134);

    }

    /**
     * Dialog whose OK opens OtherDevicesActivity and whose Cancel only closes it.
     */
    public void showMessage(String title, String message) {

        final CustomDialog dialog_custom = new CustomDialog(ConnectActivity.this);
        dialog_custom.setTitle(title);
        dialog_custom.setMessage(message, Gravity.CENTER);
        dialog_custom.setYesOnclickListener(getString(R.string.ok),
                new CustomDialog.onYesOnclickListener() {
                    public void onYesClick() {

                        dialog_custom.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(ConnectActivity.this, OtherDevicesActivity.class);
                        startActivity(intent);
                    }
                });
        dialog_custom.setNoOnclickListener(getString(R.string.cancel),
                new CustomDialog.onNoOnclickListener() {
                    public void onNoClick() {

                        dialog_custom.dismiss();

                    }
                });
        dialog_custom.show();
    }

    public void leaveMessage(Context ctx, int title, int message) {
        new AlertDialog.Builder(ctx, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    public class CheckConnection extends TimerTask {

        /**
         * Runs on the timer's background thread, not the UI thread.
         */
        public void run() {
            Log.d("sandy", "test");
            if (mBluetoothLeService != null) {
                // sendcmdflag lets the measurement open once.
                if (sendcmdflag && HomeActivity.mConnectionState == STATE_CONNECTED && HomeActivity.connect_sec > 3) {
                    sendcmdflag = false;
                    onStartMeasureClick(null);
                } else {
                    // Any check that does not launch measurement clears showCancelFlag, including
                    // every check after the first launch.
                    showCancelFlag = false;
                }


            }
        }
    }


}
