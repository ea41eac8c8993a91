package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void putValue(int value) {
    }

    public void putProgress(int seconds) {
    }

    public void setDrawRed(boolean red) {
    }
}
