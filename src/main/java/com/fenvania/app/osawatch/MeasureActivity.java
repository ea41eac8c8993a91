package com.fenvania.app.osawatch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The connected watch, measuring.
 */
public class MeasureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_measure);
        ((TextView) findViewById(R.id.tv_measure_device)).setText(
                getSharedPreferences("BLE_SETTING", MODE_PRIVATE).getString("name", getString(R.string.device_name)));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
