/*
 * Draws a trend chart from semicolon-separated strings. onDraw picks the mode by which data is
 * set, checking snore sound levels first, then the SpO2 min/max series, then body position; with
 * none set it fills the view with the theme colour. Setters only store strings and never clear the
 * other modes, so sound data, once set, takes priority over any later SpO2 or position data.
 * Samples are spaced so the first sits at x=0 and the last at the right edge, and every value is
 * parsed at draw time.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

public class DataListTrendView extends View {

    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();
    String soundString, minString, maxString,eventString, posString;
    String displayString;
    /**
     * Thresholds in decibels above the base of 160 that onDraw subtracts; they sort sound bars
     * into quiet, light, loud and epic.
     */
    int SNORE_LIGHT_TH = 5;
    int SNORE_LOUD_TH = 10;
    int SNORE_EPIC_TH = 15;
    int SNORE_MAX = 20;

    int UNKNOWN = 0;
    int UPWARD = 1;
    int SUPINE = 2;
    int PRONE = 3;
    int LEFT = 4;
    int RIGHT = 5;
    int SUPINE_LEFT = 6;
    int SUPINE_RIGHT = 7;
    int PRONE_LEFT = 8;
    int PRONE_RIGHT = 9;
    DashPathEffect dashPath = new DashPathEffect(new float[]{2.5f, 2.5f}, 0);
    Context context;

    public DataListTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setSoundData(String data, String display){
        soundString = data;
        displayString = display;
    }

    public void setSpo2Data(String min, String max, String event){
        minString = min;
        maxString = max;
        eventString = event;
    }

    public void setPositionData(String data){
        posString = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int hh = getHeight();
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The dash effect set at the end of the SpO2 mode stays on the shared Paint, so each draw
        // clears it first.
        myPaint.setPathEffect(null);
        myPaint.setAntiAlias(true);
        if (soundString != null && displayString != null) {
            String[] soundData = soundString.split(";");
            String[] displayData = displayString.split(";");
            float data_count = soundData.length;
            // n samples leave n−1 gaps; for example, 11 samples on a 500 px view give a 50 px gap
            // and x positions 0, 50 … 500.
            float interval = width / (data_count - 1);
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth((float) (interval * 1.2));
            for (int i= 0; i< data_count; i++){
                float x = (interval) * i;
                float dbL = 160f;int mode_value = 0;
                float nNowValue = Float.valueOf(soundData[i]);
                // The display list needs at least as many entries as the sound list, matched by
                // index, and a non-numeric entry throws NumberFormatException. Only flag 1 uses
                // the measured value; any other flag keeps 160, which gives 0 dB and a quiet bar.
                mode_value = Integer.valueOf(displayData[i]);
                if (mode_value == 1)
                    dbL = nNowValue;
                float db = dbL-160.0f;
                float h_y = hh;
                float db_y = 0;
                // Bar height steps by band in 33rds of the view height, with the integer division
                // done first. For a 100 px view hh/33 is 3, so bars are 27, 45, 72 or 99 px tall;
                // a value of 172 with flag 1 gives 12 dB and a loud 72 px bar.
                if (db < SNORE_LIGHT_TH){
                    db_y = hh/33*9;
                    myPaint.setColor(ContextCompat.getColor(context, R.color.quiet));
                }else if(db < SNORE_LOUD_TH){
                    db_y = hh/33*15;
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                }else if(db < SNORE_EPIC_TH){
                    db_y = hh/33*24;
                    myPaint.setColor(ContextCompat.getColor(context, R.color.loud));
                }else{
                    db_y = hh/33*33;
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                }
                float db_y_off = h_y - db_y;
                canvas.drawLine(x, h_y, x, db_y_off, myPaint);
            }
        }
        else if (minString != null && maxString != null && eventString != null) {
            String[] minData = minString.split(";");
            String[] maxData = maxString.split(";");
            String[] eventData = eventString.split(";");
            float data_count = minData.length;
            float interval = width / (data_count -1);
            float y_bottom = hh;
            float _2under92 = 20;
            float y_level_range = 30;
            float _2under70_padding = 7;
            // y coordinate of the 92% threshold line
            float level = (y_bottom - 5) / y_level_range * (y_level_range - _2under92) + _2under70_padding;
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            for (int i = 0; i < data_count-1; i++) {
                float x1 = interval * i;
                float x2 = interval * (i + 1);
                float data_min1 = Float.valueOf(minData[i]);
                float data_min2 = Float.valueOf(minData[i + 1]);
                float data_max1 = Float.valueOf(maxData[i]);
                float param_whole = 70;
                float y_min1 = 0;
                float y_min2 = 0;
                float y_max1 = 0;
                // Saturation is shifted so that 70 maps to 0, and anything below 70 is pinned at
                // 0; for example, 95 becomes 25. The threshold 20 used below is compared in these
                // shifted units.
                if (data_min1 < param_whole){ // 2under 70
                    data_min1 = 0;
                }
                else {
                    data_min1 = data_min1 - param_whole;
                }
                if (data_min2 < param_whole) {
                    data_min2 = 0;
                }
                else {
                    data_min2 = data_min2 - param_whole;
                }
                if (data_max1 < param_whole){
                    data_max1 = 0;
                }
                else {
                    data_max1 = data_max1 - param_whole;
                }

                // Shifted units are scaled so that 30 spans the height minus a 7 px margin. For a
                // 100 px view the factor is 3.1, so a shifted 25 sits 77.5 px above the bottom.
                float constant = (y_bottom - _2under70_padding) / (y_level_range);
                y_min1 = data_min1 * constant;
                y_min2 = data_min2 * constant;
                y_max1= data_max1 * constant;

                myPaint.setStrokeWidth(interval);
                myPaint.setColor(ContextCompat.getColor(context, R.color.quiet));
                // The quiet-coloured band is a quadrilateral from the bottom up to max at x1 and
                // to min at x2, filled because the style is FILL_AND_STROKE. rewind clears the
                // previous segment's path.
                path.rewind();
                path.moveTo(x1, y_bottom);
                path.lineTo(x1, y_bottom - y_max1);
                path.lineTo(x2, y_bottom - y_min2);
                path.lineTo(x2, y_bottom);
                path.lineTo(x1, y_bottom);
                canvas.drawPath(path, myPaint);

                // The vertical line at x1 joins min and max. When they lie on opposite sides of
                // the threshold, it is split at the threshold y: epic for the part below 20, light
                // for the part at or above.
                if (data_min1 >= _2under92 && data_max1 <= _2under92)
                {
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(x1, y_bottom-y_min1, x1, level, myPaint);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    canvas.drawLine(x1, level, x1, y_bottom - y_max1, myPaint);
                }

                else if(data_min1<= _2under92 && data_max1 >= _2under92)
                {
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    canvas.drawLine(x1, y_bottom-y_min1, x1, level, myPaint);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(x1, level, x1, y_bottom - y_max1, myPaint);
                }
                else
                {
                    if (data_max1 < _2under92)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    else
                        myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(x1, y_bottom-y_min1, x1, y_bottom - y_max1, myPaint);
                }
                if (data_max1 >= _2under92 && data_min2 < _2under92) {
                    // Linear interpolation of where the falling max-to-next-min segment crosses
                    // 92, so the colour changes at the threshold. Two ends at the threshold cross
                    // nothing and are drawn whole below.
                    float underpoint = x1 + (interval / (data_max1 - data_min2) * (data_max1 - _2under92));
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(x1, y_bottom - y_max1, underpoint, level, myPaint);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    canvas.drawLine(underpoint, level, x2, y_bottom - y_min2, myPaint);
                }
                else if(data_max1 < _2under92 && data_min2 >= _2under92) {
                    // The rising case of the same interpolation: with a 10 px gap, max1 at 12 and
                    // min2 at 22, the crossing lies 10/10 × 8 = 8 px after x1.
                    float underpoint = x1 + (interval / (data_min2 - data_max1) * (_2under92 - data_max1));
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    canvas.drawLine(x1, y_bottom-y_max1, underpoint, level, myPaint);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(underpoint, level, x2, y_bottom - y_min2, myPaint);
                }
                else
                {
                    // With no crossing, the colour follows min2: epic below 20, light otherwise,
                    // so a segment ending exactly on 20 is light.
                    if (data_min2 < _2under92)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                    else
                        myPaint.setColor(ContextCompat.getColor(context, R.color.light));
                    canvas.drawLine(x1, y_bottom-y_max1, x2, y_bottom - y_min2, myPaint);
                }
            }
            myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(0.7f);
            // The dashed threshold line is 0.7 px wide and runs from x=0 across n gaps, one gap
            // past the right edge.
            canvas.drawLine(0, level, data_count * interval, level, myPaint);
        }
        else if (posString != null) {
            String[] posData = posString.split(";");
            float data_count = posData.length;
            float interval_xf = width / (data_count - 1);
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float interval;
            // Gaps of 1 px or less get bars 1.2 times as wide, wider gaps 1.3 times, so
            // neighbouring bars overlap and leave no seams.
            if (interval_xf <= 1)
                interval = (float)(interval_xf*1.2);
            else
                interval = (float)(interval_xf*1.3);
            myPaint.setStrokeWidth(interval);
            for (int i= 0; i< data_count; i++){
                float x = (interval_xf) * i;
                float h_y = hh;
                // A non-numeric entry throws NumberFormatException. Codes outside the named
                // groups, including UNKNOWN, fall to the last branch.
                int mode_value = Integer.valueOf(posData[i]);
                // The inset is one sixth of the height, e.g. 20 px of a 120 px view. Supine bars
                // then span y 20–100 and left, right and prone bars span 60–100, while upward and
                // unknown bars fill the whole height.
                int stand = hh/6;
                if (mode_value == UPWARD){
                    myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Wake));
                    canvas.drawLine(x, h_y, x, 0, myPaint);
                }else if (mode_value == SUPINE || mode_value == SUPINE_RIGHT || mode_value == SUPINE_LEFT){
                    myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Supine));
                    canvas.drawLine(x, h_y-stand, x, 0+stand, myPaint);
                }
                else if (mode_value == LEFT ||(mode_value == PRONE) || (mode_value == PRONE_LEFT) ||(mode_value == PRONE_RIGHT) ||(mode_value == RIGHT)){
                    myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Unsupine));
                    canvas.drawLine(x, h_y-stand, x, stand + hh/3, myPaint);
                }
                else{
                    myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));

                    canvas.drawLine(x, h_y, x, 0, myPaint);
                }

            }
        }
        else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.theme));
        }

    }
}
