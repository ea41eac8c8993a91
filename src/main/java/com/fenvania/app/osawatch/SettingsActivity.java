package com.fenvania.app.osawatch;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
