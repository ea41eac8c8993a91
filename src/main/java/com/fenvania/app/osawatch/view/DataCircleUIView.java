/*
 * Draws a ring chart in one of three modes, chosen by the last setter called: snore shares, a
 * single ODI colour, or posture shares. Each setter only stores values and the mode, so the chart
 * changes at the next onDraw, which the setters do not request. onDraw paints pie sectors on a
 * disc sized to the view, then covers the centre with a theme-coloured circle to leave a ring.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvania.app.osawatch.R;

public class DataCircleUIView extends View {

    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();

    float progress1, progress2, progress3;
    float ODI = 0;
    float start, end, pro;
    /**
     * Stays -1 until a setter runs; onDraw then paints nothing.
     */
    int mode = -1;
    public DataCircleUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setDrawSnore(float val1, float val2, float val3){
        progress1 = val1;
        progress2 = val2;
        progress3 = val3;
        mode = 0;
    }
    public void setDrawODI(float val){
        ODI = val;
        mode = 1;
    }
    public void setDrawPosture(float val1, float val2, float val3){
        progress1 = val1;
        progress2 = val2;
        progress3 = val3;
        mode = 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mDiameter;
        int mCx;
        int mCy;
        mDiameter = getWidth();
        mCx = getWidth()/2;
        mCy = getHeight()/2;
        myPaint.setColor(getResources().getColor(R.color.quiet));
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        myPaint.setStrokeWidth(1);
        myPaint.setAntiAlias(true);
        myPaintCircle.setAntiAlias(true);
        // The outer radius is 42% of the shorter side, centred on the view; for example, a 200×300
        // view gives 84 px.
        float rr = (float) (Math.min(mDiameter, getHeight()) * .42);
        RectF r = new RectF(mCx - rr, mCy - rr, mCx + rr, mCy + rr);
        // Snore values are percentages of the full circle. The quiet-coloured disc is the
        // background, and three sectors follow one another clockwise from twelve o'clock. With 25,
        // 10 and 5, the sweeps are 90°, 36° and 18°, starting at −90°, 0° and 36°; whatever
        // remains stays quiet-coloured.
        if (mode == 0) {
            canvas.drawCircle(mCx, mCy, rr, myPaint);
            myPaint.setColor(getResources().getColor(R.color.light));
            pro = progress1 * 360 / 100;
            start = -90;
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);

            myPaint.setColor(getResources().getColor(R.color.loud));
            start += pro;
            pro = progress2 * 360 / 100;
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);
            myPaint.setColor(getResources().getColor(R.color.epic));
            start += pro;
            pro = progress3 * 360 / 100;
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);

            myPaintCircle.setColor(getResources().getColor(R.color.theme));
            // Covering 78% of the radius with the theme colour turns the sectors into a ring.
            canvas.drawCircle(mCx, mCy, rr*.78f, myPaintCircle);
            canvas.save();
        }else if (mode == 1) {
            myPaint.setColor(getResources().getColor(R.color.quiet));
            // One colour fills the whole ring, picked by ODI band: at most 0, below 9.9, below
            // 19.9, below 29.9, otherwise the severe colour. For example, 15 falls in the loud
            // band.
            if (ODI <= 0) {
                myPaint.setColor(getResources().getColor(R.color.quiet));
            } else if(ODI < 9.9)
                myPaint.setColor(getResources().getColor(R.color.light));
            else if(ODI < 19.9)
                myPaint.setColor(getResources().getColor(R.color.loud));
            else if(ODI < 29.9)
                myPaint.setColor(getResources().getColor(R.color.epic));
            else
                myPaint.setColor(getResources().getColor(R.color.odi_Severe));
            if (ODI > 30)
                ODI = 30;

            pro = 360;
            start = -90;
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);
            myPaintCircle.setColor(getResources().getColor(R.color.theme));
            canvas.drawCircle(mCx, mCy, rr*.78f, myPaintCircle);
            canvas.save();
        } else if (mode == 2) {
            canvas.drawCircle(mCx, mCy, rr, myPaint);
            // Non-zero shares under 2 are raised to 2 so that a tiny share still shows as a
            // sector. The sweeps are then scaled by the sum instead of 100: for 1, 49 and 50 the
            // sum becomes 101 and the sweeps are about 7.1°, 174.7° and 178.2°.
            if (progress1 > 0 && progress1 < 2)
                progress1 = 2;
            if (progress2 > 0 && progress2 < 2)
                progress2 = 2;
            if (progress3 > 0 && progress3 < 2)
                progress3 = 2;
            float divisor = progress1 + progress2 + progress3;
            myPaint.setColor(getResources().getColor(R.color.unknown_color));
            pro = (float) (progress1 * 360.0 / divisor);
            start = -90;
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);
            myPaint.setColor(getResources().getColor(R.color.posture_Supine));
            start += pro;
            pro = (float) (progress2 * 360.0 / divisor);
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);
            myPaint.setColor(getResources().getColor(R.color.posture_Unsupine));
            start += pro;
            pro = (float) (progress3 * 360.0 / divisor);
            end = pro;
            canvas.drawArc(r, start, end, true, myPaint);
            myPaintCircle.setColor(getResources().getColor(R.color.theme));
            canvas.drawCircle(mCx, mCy, rr*.78f, myPaintCircle);
            canvas.save();
        }

    }
}
