package com.fenvania.app.osawatch;

import android.app.Activity;

public class UserInformationActivity extends Activity {
}
