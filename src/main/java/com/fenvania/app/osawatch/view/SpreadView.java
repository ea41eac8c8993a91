package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpreadView extends View {
    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
