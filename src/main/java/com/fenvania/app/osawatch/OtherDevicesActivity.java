package com.fenvania.app.osawatch;

import android.app.Activity;

public class OtherDevicesActivity extends Activity {
}
