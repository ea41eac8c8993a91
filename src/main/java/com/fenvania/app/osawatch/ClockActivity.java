package com.fenvania.app.osawatch;

import android.app.Activity;

public class ClockActivity extends Activity {
}
