/*
 * Draws one horizontal line across the vertical middle of the view, 2 dp thick, in the sound-wave
 * colour set at construction.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

/**
 * The player's voice line: the baseline the sound rises from.
 */
public class VoiceLineView extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(ContextCompat.getColor(context, R.color.sound_wave));
        // Multiplying by density turns 2 dp into pixels, for example 6 px on a density-3 screen.
        line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, line);
    }
}
