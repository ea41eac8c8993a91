package com.fenvania.app.osawatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the watch's Bluetooth LE connection.
 */
public class BluetoothLeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
