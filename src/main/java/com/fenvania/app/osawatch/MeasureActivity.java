/*
 * Shows the watch name saved under BLE_SETTING, or the default device-name string when none is
 * saved, and whether it is measuring. The state is read once from HomeActivity's shared connection
 * state when the screen is created, so it does not change while this screen is open.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The watch, measuring when it is connected.
 */
public class MeasureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_measure);
        ((TextView) findViewById(R.id.tv_measure_device)).setText(
                getSharedPreferences("BLE_SETTING", MODE_PRIVATE).getString("name", getString(R.string.device_name)));
        ((TextView) findViewById(R.id.tv_measure_state)).setText(HomeActivity.mConnectionState == BluetoothProfile.STATE_CONNECTED
                ? R.string.measuring : R.string.not_connected);
    }

    @Override
    public void onBackPressed() {
        // Hands RESULT_OK to the screen that started this one for a result, before the usual Back
        // handling finishes it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
