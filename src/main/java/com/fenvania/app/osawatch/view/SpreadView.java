/*
 * Draws three concentric rings, each growing from the centre to the view's inner radius while
 * fading out over a 2.4-second cycle. The rings are staggered by a third of a cycle. onDraw keeps
 * the animation going by scheduling its own redraw every 40 ms.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

/**
 * Rings that spread from the centre while the app waits for the watch; it redraws itself.
 */
public class SpreadView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD_MS = 2400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.theme));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < RINGS; i++) {
            // The phase lies in [0,1). For example, at now=0 ring 1 is offset by 800 ms, giving
            // 800/2400 ≈ 0.33, so its radius is a third of max and its alpha is 170.
            float phase = ((now + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * phase, paint);
        }
        postInvalidateDelayed(40);
    }
}
