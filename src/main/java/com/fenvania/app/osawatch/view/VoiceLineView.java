package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {
    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
