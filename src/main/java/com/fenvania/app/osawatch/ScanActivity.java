/*
 * Scans for Bluetooth LE devices only while the screen is in front: onResume starts the scan and
 * onPause stops it. Each new result appends the device to devices and its label to names at the
 * same index. Tapping an entry saves its name and address under BLE_SETTING, asks the service that
 * Home bound to connect, and finishes with RESULT_OK. init and label are also used by
 * OtherDevicesActivity.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE watches. The one picked is stored and connected to.
 */
public class ScanActivity extends MenuScreenActivity {
    final List<BluetoothDevice> devices = new ArrayList<>();
    ArrayAdapter<String> names;
    BluetoothLeScanner scanner;

    final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice equality compares addresses, so a device that keeps advertising is
            // listed only once.
            if (!devices.contains(device)) {
                devices.add(device);
                names.add(label(device));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_devices);
        // Called after setContentView, because init finds the ListView in this layout.
        names = init(this, devices);
        openDrawerOnClick(R.id.ll_devices_back);
    }

    /**
     * Lists the devices and stores and connects the one tapped; shared with OtherDevicesActivity.
     * Returns the list's names, which follow the devices.
     */
    static ArrayAdapter<String> init(final Activity activity, final List<BluetoothDevice> devices) {
        ListView list = (ListView) activity.findViewById(R.id.lv_devices);
        ArrayAdapter<String> names = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes devices directly. This works because every caller
                // adds to devices and names in the same order.
                BluetoothDevice device = devices.get(position);
                activity.getSharedPreferences("BLE_SETTING", Context.MODE_PRIVATE).edit()
                        .putString("name", device.getName()).putString("address", device.getAddress()).apply();
                // If Home has not bound the service, the choice is still saved but no connection
                // starts.
                if (HomeActivity.mBluetoothLeService != null) {
                    HomeActivity.mBluetoothLeService.connect(device.getAddress());
                }
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        });
        return names;
    }

    /**
     * A named device shows its name and its address on two lines; a device without a name shows
     * only its address.
     */
    static String label(BluetoothDevice device) {
        return (device.getName() == null ? "" : device.getName() + "\n") + device.getAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // The scanner is null when there is no adapter or Bluetooth is off. In that case no scan
        // starts, and onPause skips stopScan.
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(callback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scanner that onResume started, using the same callback, so results stop
        // arriving once the screen leaves the front.
        if (scanner != null) {
            scanner.stopScan(callback);
        }
    }
}
