/*
 * A bound service whose LocalBinder hands out the service object itself. connect drops any earlier
 * GATT connection, opens a new one with autoConnect false, and reports STATE_CONNECTING. The GATT
 * callback reports every state change and starts service discovery once connected. Every report is
 * posted to the main looper, and the single listener set by setConnectionListener is read when the
 * post runs.
 */
package com.fenvania.app.osawatch.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Keeps the connection to the chosen watch over Bluetooth LE GATT and reports its state:
 * BluetoothProfile's STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED (2).
 */
public class BluetoothLeService extends Service {
    public interface ConnectionListener {
        void onConnectionState(int state);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * GATT callbacks do not arrive on the main thread, so reports are posted here. This makes
     * HomeActivity's listener, which updates its Handler and static state, run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private ConnectionListener listener;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            report(newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                changed.discoverServices();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** Connects to the watch at this address, dropping any earlier connection. */
    public boolean connect(String address) {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // A missing adapter, or a null or malformed address, returns false with nothing reported,
        // and any existing connection is kept.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // When a connection existed, close reports STATE_DISCONNECTED first, so the listener sees
        // disconnected before connecting.
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        report(BluetoothProfile.STATE_CONNECTING);
        return gatt != null;
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            // Reports only when there was a connection, so calling close again reports nothing.
            report(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    private void report(final int state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so a state reported while no listener
                // is set is dropped.
                if (listener != null) {
                    listener.onConnectionState(state);
                }
            }
        });
    }
}
