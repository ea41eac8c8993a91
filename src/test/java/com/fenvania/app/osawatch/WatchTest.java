/*
 * Robolectric tests of the watch flow on a shadowed Bluetooth stack. A named device is found by
 * scanning or listed as paired, and picking it stores its address and opens one GATT link.
 * Simulated connection callbacks drive HomeActivity's static connection state and seconds counter,
 * which Connect and Measure read.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvania.app.osawatch.service.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    /**
     * The address that the tests expect pick to store and the scan list to show.
     */
    static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    BluetoothDevice watch;

    /**
     * Registers the service's binder for bindService so HomeActivity binds this instance, then
     * idles the main looper so the bind callback is delivered. The connection test relies on
     * HomeActivity.mBluetoothLeService being set afterwards.
     */
    @Before
    public void homeWithTheService() {
        shadowOf(adapter).setEnabled(true);
        watch = adapter.getRemoteDevice(ADDRESS);
        shadowOf(watch).setName("OSA Watch");
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        Robolectric.setupActivity(HomeActivity.class);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Shared check for both device lists. Clicking row 0 must save the address under "address" in
     * the BLE_SETTING preferences, open exactly one GATT connection to the watch and finish the
     * screen.
     */
    void pick(Activity screen) {
        shadowOf((ListView) screen.findViewById(R.id.lv_devices)).performItemClick(0);
        assertEquals(ADDRESS, app.getSharedPreferences("BLE_SETTING", 0).getString("address", null));
        assertEquals(1, shadowOf(watch).getBluetoothGatts().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedWatchIsListedAndPickingItStoresAndConnectsIt() {
        Activity scan = Robolectric.setupActivity(ScanActivity.class);
        // Feeds the result, with RSSI -50, to every registered callback, since the test does not
        // hold the activity's own callback.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(watch, null, -50, 0));
        }
        ListView list = scan.findViewById(R.id.lv_devices);
        // A row reads the device name, a newline, then the address.
        assertEquals("OSA Watch\n" + ADDRESS, list.getAdapter().getItem(0));
        pick(scan);
    }

    @Test
    public void aConnectionUpdatesHomeAndADisconnectResetsIt() {
        HomeActivity.mBluetoothLeService.connect(ADDRESS);
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);

        // After the connected callback, five seconds of looper clock should leave state 2 and
        // connect_sec 5, one count per second. A disconnect then gives 0 and 0 two seconds later.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, HomeActivity.mConnectionState);
        assertEquals(5, HomeActivity.connect_sec);

        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, HomeActivity.mConnectionState);
        assertEquals(0, HomeActivity.connect_sec);
    }

    int measuresStarted(Activity connect) {
        int count = 0;
        // getNextStartedActivity consumes each intent, so this drains the queue, and a second call
        // only counts starts made since the first.
        for (Intent next; (next = shadowOf(connect).getNextStartedActivity()) != null; ) {
            if (MeasureActivity.class.getName().equals(next.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void connectOpensMeasureOnceAfterMoreThanThreeSecondsConnected() throws Exception {
        // Seeds the static state as connected for four seconds, past the three-second mark, before
        // Connect is built.
        HomeActivity.mConnectionState = 2;
        HomeActivity.connect_sec = 4;
        ActivityController<ConnectActivity> controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        controller.pause().resume();
        // Waits real wall-clock time rather than advancing the Robolectric clock, then expects
        // exactly one Measure start.
        Thread.sleep(4600);
        assertEquals(1, measuresStarted(controller.get()));

        // Measure is left: Connect closes as written
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        // With the state back at 0, a freshly opened Measure must show the not_connected text.
        HomeActivity.mConnectionState = 0;
        Activity measure = Robolectric.setupActivity(MeasureActivity.class);
        assertEquals(measure.getString(R.string.not_connected), ((TextView) measure.findViewById(R.id.tv_measure_state)).getText().toString());
    }

    @Test
    public void otherDevicesAsksToTurnBluetoothOnThenListsThePairedDevices() {
        shadowOf(adapter).setEnabled(false);
        ActivityController<OtherDevicesActivity> controller = Robolectric.buildActivity(OtherDevicesActivity.class).setup();
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(watch));
        controller.pause().resume();
        // Once Bluetooth is on, resuming must not ask again, and the bonded watch is what pick
        // finds at row 0.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        pick(controller.get());
    }
}
