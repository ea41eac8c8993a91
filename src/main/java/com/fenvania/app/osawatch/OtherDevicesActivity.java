/*
 * Asks the system to turn Bluetooth on when the adapter exists but is off, and on every resume
 * rebuilds the list from the paired devices. Tapping an entry goes through ScanActivity.init,
 * which stores the device, connects to it and finishes. Although this class extends Activity
 * directly, it sets HomeActivity.home_pressed just as the drawer screens do.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns Bluetooth on when it is off, and lists the paired devices to pick the watch from.
 */
public class OtherDevicesActivity extends Activity {
    static final int REQUEST_ENABLE_BT = 1;
    final List<BluetoothDevice> devices = new ArrayList<>();
    ArrayAdapter<String> names;
    BluetoothAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_devices);
        // Must follow setContentView, because init looks up lv_devices in the inflated layout.
        names = ScanActivity.init(this, devices);
        findViewById(R.id.ll_devices_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            // The result is not read here; onResume runs again when the request dialog closes, and
            // it fills the list once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeActivity.home_pressed = "disable";
        // Both lists are cleared together so that each name keeps the same position as its device,
        // which the click handler relies on when it looks up a device by position.
        devices.clear();
        names.clear();
        // With no adapter, or with Bluetooth still off, the list stays empty.
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(ScanActivity.label(device));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomeActivity.home_pressed = "wait";
    }
}
