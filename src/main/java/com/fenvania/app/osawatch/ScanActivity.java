package com.fenvania.app.osawatch;

import android.app.Activity;

public class ScanActivity extends Activity {
}
