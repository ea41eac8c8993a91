/*
 * Keeps a growing list of loudness levels and draws each level as a bar centred on the middle
 * line, with all bars sharing the width equally. putProgress sets how many leading bars count as
 * played and turns red drawing on. setDrawRed switches red drawing on or off without touching the
 * progress.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip's loudness as bars, one a second, levels 0 to 99. While it plays, the bars already
 * played are drawn red.
 */
public class WaveView extends View {
    private final List<Integer> values = new ArrayList<>();
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint played = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private boolean drawRed;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(ContextCompat.getColor(context, R.color.sound_wave));
        played.setColor(ContextCompat.getColor(context, R.color.red));
    }

    public void putValue(int value) {
        // Out-of-range input is clamped, so 150 becomes 99 and -5 becomes 0. Values are never
        // removed, so the bars get narrower as more arrive.
        values.add(Math.max(0, Math.min(99, value)));
        invalidate();
    }

    public void putProgress(int seconds) {
        progress = seconds;
        drawRed = true;
        invalidate();
    }

    public void setDrawRed(boolean red) {
        drawRed = red;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values.isEmpty()) {
            return;
        }
        float width = getWidth() / (float) values.size();
        float middle = getHeight() / 2f;
        for (int i = 0; i < values.size(); i++) {
            // Bar height scales with the level: level 50 on a 200 px tall view gives half =
            // 100*50/100 = 50, so the bar spans y 50 to 150. The ±1 px insets leave a gap between
            // neighbouring bars.
            float half = middle * values.get(i) / 100f;
            canvas.drawRect(i * width + 1, middle - half, (i + 1) * width - 1, middle + half,
                    drawRed && i < progress ? played : bar);
        }
    }
}
