/*
 * Draws a red vertical playback marker at the fraction current/duration of the view width, with
 * both values set through setPlayPosition.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

public class PlayLineView extends View {
    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();
    Context context;
    int current;
    int duration;

    public PlayLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the values, so the marker moves only when the view is next drawn.
     */
    public void setPlayPosition(int current, int duration){
        this.current = current;
        this.duration = duration;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No marker is drawn at position 0 or below; for example, width 300, current 15 and
        // duration 60 put it at x 75.
        if(current > 0) {
            myPaint.setColor(ContextCompat.getColor(context, R.color.red));
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(1.5f);
            float currentPosX = (float) getWidth() * (float) current / duration;
            canvas.drawLine(currentPosX, 0, currentPosX, getHeight(), myPaint);
        }
    }

}
