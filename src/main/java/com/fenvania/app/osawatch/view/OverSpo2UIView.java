/*
 * Draws a blood-oxygen (SpO2) and pulse chart onto an Android View, in one of two layouts.
 * setSpo2Data selects a full-night overview: a posture or sleep-stage bar along the bottom, an
 * SpO2 trace, a pulse trace and event ticks. setDetailSpo2Data selects a zoomed detail chart with
 * scale labels and time labels. Each setter only stores semicolon-separated sample strings and
 * sets isAll, and onDraw reads that state to choose the layout. Samples are parsed on every draw,
 * and each trace segment is coloured by whether it lies above or below 90%.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;
import com.fenvania.app.osawatch.util.DeviceConstant;

public class OverSpo2UIView extends View {
    /**
     * Values compared against mode. PositionBar is never assigned, so it is 0 and equals UNKNOWN;
     * the constructor's starting mode therefore selects the posture branch.
     */
    public static int StageBar = 1;
    static int PositionBar;
    /**
     * Device pixels per density-independent pixel; every hard-coded size below is multiplied by
     * it.
     */
    float ratio;
    String spo2String, pulseString, barString, eventString, timeString;
    Paint myPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();
    RectF mDrawRectf = new RectF();
    DashPathEffect dashPath = new DashPathEffect(new float[]{3, 3}, 0);
    int SNORE_LIGHT_TH = 5, SNORE_LOUD_TH = 10, SNORE_EPIC_TH = 15, SNORE_MAX = 20, SESSION_SEC = 30;
    /**
     * Posture codes matched against the entries of barString when the posture bar is drawn.
     */
    int UNKNOWN = 0, UPWARD = 1, SUPINE = 2, PRONE = 3, LEFT = 4, RIGHT = 5, SUPINE_LEFT = 6,SUPINE_RIGHT = 7, PRONE_LEFT = 8, PRONE_RIGHT = 9, mode;
    /**
     * Sleep-stage codes matched against the entries of barString when the stage bar is drawn.
     */
    int STAGE_UNKNOWN = 0, STAGE_WAKE =1, STAGE_LIGHT=2, STAGE_TURN=3, STAGE_DEEP=4, STAGE_REM=5;

    /**
     * Index 0 is the slot offset of the first sample, and index 1 minus one is the total number of
     * slots spanning the view width.
     */
    float[] timeArray, barTimeArray;
    private Paint mTextPaint = new Paint();
    Context context;
    /**
     * True after setSpo2Data and false after setDetailSpo2Data; onDraw unboxes it, so one of the
     * setters must have run before a draw that gets past the null check.
     */
    Boolean isAll;
    public OverSpo2UIView(Context activity, AttributeSet attrs) {
        super(activity, attrs);
        mode = UNKNOWN;
        // For example, a screenDPI of 480 gives a ratio of 3, so 10dp is drawn as 30px.
        ratio = DeviceConstant.screenDPI / 160f;
        context = activity;
    }

    /**
     * Stores references for the overview layout; nothing is parsed until onDraw. Entries of
     * spo2String, pulseString and eventString share the slot positions given by timeArray, and
     * barString uses barTimeArray.
     */
    public void setSpo2Data(String spo2String, String pulseString, String eventString, String barString, int mode, float[] timeArray, float[] barTimeArray){
        this.spo2String = spo2String;
        this.pulseString = pulseString;
        this.eventString = eventString;
        this.barString = barString;
        this.timeArray = timeArray;
        this.barTimeArray = barTimeArray;
        this.mode = mode;
        isAll = true;
    }

    /**
     * Stores references for the detail layout. timeString must hold at least three entries,
     * because onDraw reads indexes 0 to 2 as axis labels.
     */
    public void setDetailSpo2Data(String spo2String, String pulseString, String timeString){
        this.spo2String = spo2String;
        this.pulseString = pulseString;
        this.timeString = timeString;
        isAll = false;
    }

    /**
     * Samples are split and parsed on every call, so a token that is not a number throws
     * NumberFormatException from inside drawing.
     */
    protected void onDraw(Canvas canv) {
        super.onDraw(canv);

        int height = this.getHeight();
        int width = this.getWidth();

        // Nothing is drawn until both series are set, which also keeps isAll from being read while
        // still null.
        if(spo2String == null || pulseString == null) return;

        String[] spo2Array = spo2String.split(";");
        String[] pulseArray = pulseString.split(";");

        if(isAll){
            float topLine = 0.0f;
            // Leaves 35.5dp at the bottom for the bar. The chart area is cut into six equal bands,
            // and topLine is 0, so band k starts at bigSpace*k.
            float bottomLine = height - 35.5f*ratio;
            float bigSpace = (bottomLine - topLine)/6.0f;

            myPaint.setAntiAlias(true);

            // With no bar data, one plain filler line spans the full width instead of segments.
            if(barString != null){
                String[] sleepbarArray = barString.split(";");
                float bar_From = barTimeArray[0] * 1 / 1.0f;
                // For example, barTimeArray {2, 11} gives bar_From 2 and bar_To 10, so the width
                // is split into 10 slots and the first entry fills slot 2.
                float bar_To = barTimeArray[1] * 1 / 1.0f - 1.0f;
                if(mode == PositionBar){
                    float bar_top = topLine + bigSpace * 2;
                    // With a 500px width and bar_To 10, each slot is 50px and the leading filler
                    // ends at 100px.
                    float bottom_sleep_bar_width = width/bar_To;
                    float bar_start = bottom_sleep_bar_width * bar_From;

                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    myPaint.setStrokeWidth(10*ratio);
                    // Leading filler covers the slots before the first entry. The bar is 10dp
                    // thick and centred 30dp above the bottom edge.
                    canv.drawLine(0, height - 10*ratio - 20*ratio, bar_start, height - 10*ratio - 20*ratio, myPaint);

                    for(int i = 0; i < sleepbarArray.length; i++){
                        float bar_line_start = bottom_sleep_bar_width * (i + bar_From);
                        float bar_line_stop = bottom_sleep_bar_width * (i + 1 + bar_From);
                        // the trailing filler line starts where the last segment ends
                        bar_start = bar_line_stop;

                        // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                        // entry.
                        int data = Integer.valueOf(sleepbarArray[i]);

                        myPaint.setStrokeWidth(10*ratio);
                        // Each of the three supine codes shares the supine colour; any other known
                        // posture gets the non-supine colour.
                        if(data == SUPINE || data == SUPINE_RIGHT || data == SUPINE_LEFT)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Supine));
                        else if(data == UNKNOWN)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));
                        else //Unsupine
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Unsupine));

                        // Starting one pixel early makes neighbouring segments overlap so no seam
                        // shows between them.
                        canv.drawLine(bar_line_start - 1, height - 10*ratio - 20*ratio, bar_line_stop, height - 10*ratio - 20*ratio, myPaint);

                        // Supine slots also get a shaded column behind the SpO2 and pulse area. It
                        // is drawn before the rules and traces, so those stay on top.
                        if(data == SUPINE || data == SUPINE_RIGHT || data == SUPINE_LEFT) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_BG));
                            // A line whose stroke width equals the band height and which runs
                            // along the band's middle fills the whole rectangle from bar_top to
                            // bottomLine.
                            myPaint.setStrokeWidth(bottomLine - bar_top);
                            float start_line_y = bar_top + (bottomLine - bar_top) / 2.0f;
                            canv.drawLine(bar_line_start - 1, start_line_y, bar_line_stop, start_line_y, myPaint);
                        }
                    }

                    myPaint.setStrokeWidth(10*ratio);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    // Trailing filler runs from the end of the last segment to
                    // bottom_sleep_bar_width*bar_To, which is the full view width.
                    canv.drawLine(bar_start, height - 10*ratio - 20*ratio, bottom_sleep_bar_width * (bar_To), height - 10*ratio - 20*ratio, myPaint);
                }else if(mode == StageBar){
                    float bottom_sleep_bar_width = width/bar_To;
                    float bar_start = bottom_sleep_bar_width * bar_From;

                    myPaint.setStrokeWidth(10*ratio);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    canv.drawLine(0, height - 10*ratio - 20*ratio, bar_start, height - 10*ratio - 20*ratio, myPaint);

                    for(int i = 0; i < sleepbarArray.length; i++){
                        float bar_line_start = bottom_sleep_bar_width * (i + bar_From);
                        float bar_line_stop = bottom_sleep_bar_width * (i + 1 + bar_From);
                        // the trailing filler line starts where the last segment ends
                        bar_start = bar_line_stop;

                        int data = Integer.valueOf(sleepbarArray[i]);
                        // Light sleep and the turn stage share one colour; any code outside the
                        // stage list uses the unknown colour.
                        if(data == STAGE_WAKE)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Wake));
                        else if(data == STAGE_REM)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Rem));
                        else if(data == STAGE_LIGHT || data == STAGE_TURN)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Light));
                        else if(data == STAGE_DEEP)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Deep));
                        else
                            myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));

                        canv.drawLine(bar_line_start - 1, height - 10*ratio - 20*ratio, bar_line_stop, height - 10*ratio - 20*ratio, myPaint);
                    }

                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    canv.drawLine(bar_start, height - 10*ratio - 20*ratio, bottom_sleep_bar_width * (bar_To), height - 10*ratio - 20*ratio, myPaint);
                }
            } else {
                myPaint.setStrokeWidth(10*ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canv.drawLine(0, height - 10*ratio - 20*ratio, width, height - 10*ratio - 20*ratio, myPaint);
            }

            //draw background
            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            // The two white 1.5dp rules sit about half a dp inside the bar's top and bottom edges
            // (35dp and 25dp above the bottom), outlining it.
            myPaint.setStrokeWidth(1.5f*ratio);
            canv.drawLine(0, (float) (height - 14.5*ratio - 20*ratio), width, (float) (height - 14.5*ratio - 20*ratio), myPaint);

            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(1.5f*ratio);
            canv.drawLine(0, (float) (height - 4.5*ratio - 20*ratio), width, (float) (height - 4.5*ratio - 20*ratio), myPaint);

            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_divider_line));
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The dash effect stays on the shared paint until cleared, so it must be reset after
            // these rules or the traces would also be dashed.
            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(1.0f * ratio);
            // Dashed rules at bigSpace 2, 3, 4 and 5: the 100% SpO2 top, the 90% line, the 80%
            // line, and the 70% floor that also tops the pulse band.
            for (int i = 0; i < 4; i++) {
                float div_y = topLine + bigSpace * 2 + bigSpace * i;
                canv.drawLine(0, div_y, width, div_y, myPaint);
            }
            myPaint.setPathEffect(null);
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            float body_from = timeArray[0];
            float body_to = timeArray[1];
            // For example, timeArray {0, 101} on a 500px view gives 5px per sample, so 101 samples
            // reach exactly from 0 to width.
            float body_width = width / (body_to - 1.0f);

            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (0 < spo2Array.length) {
                // Each pass draws one segment between sample i and sample i+1, so a single sample
                // draws nothing. The stroke is the 1dp width left from the dashed rules.
                for (int i = 0; i < spo2Array.length - 1; i++) {
                    float body_start = body_width * (i + body_from);
                    float body_stop = body_width * (i + 1 + body_from);

                    float spo2Start = Float.valueOf(spo2Array[i]);
                    float spo2Stop = Float.valueOf(spo2Array[i + 1]);

                    if(spo2Start > 100) spo2Start = 100;
                    // After clamping, each value is an offset above 70%: 70 or lower gives 0, and
                    // 100 or higher gives 30, so the trace never leaves the 70–100% band.
                    spo2Start = (spo2Start<70) ? 0 : spo2Start - 70;

                    if(spo2Stop > 100) spo2Stop = 100;
                    spo2Stop = (spo2Stop<70) ? 0 : spo2Stop - 70;

                    float high = 3* bigSpace;
                    float unit = high/30.0f;
                    float draw_start = unit * spo2Start + bigSpace;
                    // y is bottomLine minus bigSpace minus unit*value. 70% lands on bigSpace*5,
                    // 100% on bigSpace*2, and 90% (offset 20) on bigSpace*3.
                    float draw_stop = unit * spo2Stop + bigSpace;

                    float draw_mid = 0;
                    float sep_release = 20;
                    // A segment that crosses the 90% line is split at the crossing, so each part
                    // gets its own colour.
                    if(spo2Start >= sep_release && spo2Stop < sep_release){
                        // Linear interpolation of the crossing point. From 95% to 85% (offsets 25
                        // and 15), the fraction is (25-20)/(25-15) = 0.5, so the split lands in
                        // the middle of the segment.
                        draw_mid = body_start + (body_width)/(spo2Start - spo2Stop)*(spo2Start - sep_release);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        // height - high - 35.5dp is bottomLine minus three bands, which is the 90%
                        // line at bigSpace*3.
                        canv.drawLine(body_start, (float) (height - draw_start - 35.5*ratio), draw_mid, height - high - 35.5f*ratio, myPaint);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        canv.drawLine(draw_mid, height - high - 35.5f*ratio, body_stop, (float) (height - draw_stop - 35.5*ratio), myPaint);
                    } else if(spo2Start < sep_release && spo2Stop >= sep_release){
                        draw_mid = body_start + (body_width)/(spo2Stop - spo2Start)*(sep_release - spo2Start);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        canv.drawLine(body_start, (float) (height - draw_start - 35.5*ratio), draw_mid, height - high - 35.5f*ratio, myPaint);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        canv.drawLine(draw_mid, height - high - 35.5f*ratio, body_stop, (float) (height - draw_stop - 35.5*ratio), myPaint);
                    } else {
                        // Reached only when both ends are on the same side of 90%, or both at it,
                        // so one colour fits the whole segment.
                        if (spo2Start < sep_release)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        else
                            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        canv.drawLine(body_start, (float) (height - draw_start - 35.5*ratio), body_stop, (float) (height - draw_stop - 35.5*ratio), myPaint);
                    }
                }
            }

            if(0 < pulseArray.length){
                // Pulse uses its own 4dp stroke and one colour for the whole trace, and it shares
                // the x positions of the SpO2 trace.
                myPaint.setStrokeWidth(4*ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.hr_Line));
                for (int i = 0; i < pulseArray.length - 1; i++) {
                    float body_start = body_width * (i + body_from);
                    float body_stop = body_width * (i + 1 + body_from);

                    float pulseStart = Float.valueOf(pulseArray[i]);
                    float pulseStop = Float.valueOf(pulseArray[i + 1]);

                    // Clamped to 20–120 bpm so the trace stays inside the bottom band.
                    if(pulseStart > 120) pulseStart = 120;
                    else if(pulseStart < 20) pulseStart = 20;

                    if(pulseStop > 120) pulseStop = 120;
                    else if(pulseStop < 20) pulseStop = 20;

                    // A 100 bpm range maps onto one band: 20 bpm lies on bottomLine and 120 bpm on
                    // bigSpace*5. For example, 70 bpm sits half a band above bottomLine.
                    float unit = bigSpace/100.f;
                    float draw_start = unit*(pulseStart-20);
                    float draw_stop = unit*(pulseStop-20);

                    canv.drawLine(body_start, (float) (height - draw_start - 35.5*ratio), body_stop, (float) (height - draw_stop - 35.5*ratio), myPaint);
                }
            }

            if(eventString != null){
                String[] eventArray = eventString.split(";");
                // Events use the same slot positions as the traces, and the last entry is never
                // read.
                for (int i = 0; i < eventArray.length - 1; i++) {
                    float body_start = body_width * (i + body_from);

                    int event = Integer.valueOf(eventArray[i]);

                    if(event == 1) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                        myPaint.setStrokeWidth(1 * ratio);

                        // A 5dp tick placed 10–15dp above the 100% rule, at the event's sample
                        // position.
                        canv.drawLine(body_start, topLine + bigSpace * 2 - 15*ratio, body_start, topLine + bigSpace * 2 - 10*ratio, myPaint);
                    }
                }
            }

            // Paint state from the overview traces carries over here, so colour, width, style and
            // dash are all set again.
            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
            myPaint.setStrokeWidth(1.0f * ratio);
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setPathEffect(dashPath);
            // The dashed low-colour rule is drawn last so it stays visible on top of the traces.
            // It marks 90% SpO2. The next draw's bars and rules are solid again.
            canv.drawLine(0, topLine + bigSpace * 3, width, topLine + bigSpace * 3, myPaint);
            myPaint.setPathEffect(null);
        } else {
            // Detail layout: seven equal bands. SpO2 fills bands 1 to 5, and the pulse area sits
            // between band 5 and spo2_middle, the time axis at 6.25 bands.
            String[] timeArray = timeString.split(";");

            float big_space = height/7.0f;
            float spo2_middle = big_space*6.25f;
            myPaint.setAntiAlias(true);

            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(1.0f * ratio);
            // Dashed rules at bands 1 to 4 mark 100, 90, 80 and 70%. Their colour is whatever the
            // paint held from its last use.
            for(int i = 0; i < 4; i++) {
                canv.drawLine(0, (i+1)*big_space, width, (i+1)*big_space, myPaint);
            }
            // These two rules mark 100 and 60 bpm. The pulse area spans 1.25 bands for 80 bpm, so
            // 100 bpm lies 60/80 of that span above spo2_middle.
            canv.drawLine(0, (float) (spo2_middle - big_space * 1.25 / 80 * 60), width, (float) (spo2_middle - big_space * 1.25 / 80 * 60), myPaint);
            canv.drawLine(0, (float) (spo2_middle - big_space * 1.25 / 80 * 20), width, (float) (spo2_middle - big_space * 1.25 / 80 * 20), myPaint);

            // Redraws the 90% rule in the low colour over the dashed rule drawn in the loop.
            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
            canv.drawLine(0, (big_space*2), width, (big_space*2), myPaint);

            myPaint.setPathEffect(null);
            // Solid rule at band 5, which is 60% SpO2 and the top of the pulse area.
            myPaint.setColor(ContextCompat.getColor(context, R.color.line_gray));
            canv.drawLine(0, (big_space*5), width, (big_space*5), myPaint);

            myPaint.setColor(ContextCompat.getColor(context, R.color.divider_line));
            // Tick marks rise from the time axis, one per sample boundary, only for complete
            // groups of five. For example, 60 samples on 600px gives ticks every 10px, with the
            // tall 10dp ticks at 50px, 100px and so on.
            float minUnit = (float) width/spo2Array.length;
            for(int i = 0; i < spo2Array.length / 5; i++) {
                for(int j = 1; j <= 5; j++) {
                    float minLine = ratio * 3;
                    if(j % 5 == 0) minLine = 10 * ratio;
                    canv.drawLine((i*5 + j)*minUnit, spo2_middle - minLine, (i*5 + j)*minUnit, spo2_middle, myPaint);
                }
            }

            // The time axis baseline at spo2_middle.
            canv.drawLine(0, (spo2_middle), width, (spo2_middle), myPaint);
            if(0 < spo2Array.length){
                // First sample at x 0 and last at width. This spacing is independent of the tick
                // spacing above.
                float body_width = (float) width/(spo2Array.length - 1);
                for (int i = 0; i < spo2Array.length - 1; i++) {
                    float body_start = body_width * i;
                    float body_stop = body_width * (i + 1);

                    float spo2Start = Float.valueOf(spo2Array[i]);
                    float spo2Stop = Float.valueOf(spo2Array[i + 1]);

                    if(spo2Start > 100) spo2Start = 100;
                    // Here the floor is 60%, so the offset runs from 0 to 40 rather than 0 to 30.
                    spo2Start = (spo2Start<60) ? 0 : spo2Start - 60;

                    if(spo2Stop > 100) spo2Stop = 100;
                    spo2Stop = (spo2Stop<60) ? 0 : spo2Stop - 60;

                    float high = big_space * 4;
                    float unit = high/40f;
                    float draw_start = (unit * spo2Start) + (big_space * 2);
                    // y is 5 bands minus unit*offset: 60% lands on band 5, 90% (offset 30) on band
                    // 2, and 100% on band 1, matching the labels.
                    float draw_stop = (unit * spo2Stop) + (big_space * 2);

                    float draw_mid = 0;
                    float sep_release = 30;
                    if(spo2Start >= sep_release && spo2Stop < sep_release){
                        draw_mid = body_start + (body_width)/(spo2Start - spo2Stop)*(spo2Start - sep_release);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        canv.drawLine(body_start, (big_space*7 - draw_start), draw_mid, (big_space*2), myPaint);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        canv.drawLine(draw_mid, (big_space*2), body_stop, (big_space*7 - draw_stop), myPaint);
                    } else if(spo2Start < sep_release && spo2Stop >= sep_release){
                        draw_mid = body_start + (body_width)/(spo2Stop - spo2Start)*(sep_release - spo2Start);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        canv.drawLine(body_start, (big_space*7 - draw_start), draw_mid, (big_space*2), myPaint);
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        canv.drawLine(draw_mid, (big_space*2), body_stop, (big_space*7 - draw_stop), myPaint);
                    } else if(spo2Start == sep_release && spo2Stop == sep_release) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        canv.drawLine(body_start, (big_space*2), body_stop, (big_space*2), myPaint);
                    }  else {
                        if (spo2Start < sep_release)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low));
                        else
                            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal));
                        canv.drawLine(body_start, (big_space*7 - draw_start), body_stop, (big_space*7 - draw_stop), myPaint);
                    }
                }
            }

            if(0 < pulseArray.length){
                // Pulse spacing comes from its own sample count, so the two traces may hold
                // different numbers of points and still span the full width.
                float body_width = (float) width/(pulseArray.length - 1);
                for (int i = 0; i < pulseArray.length - 1; i++) {
                    float body_start = body_width * i;
                    float body_stop = body_width * (i + 1);

                    float pulseStart = Float.valueOf(pulseArray[i]);
                    float pulseStop = Float.valueOf(pulseArray[i + 1]);

                    // Clamped to 40–120 bpm, the range of the pulse area.
                    if(pulseStart > 120) pulseStart = 120;
                    else if(pulseStart < 40) pulseStart = 40;

                    if(pulseStop > 120) pulseStop = 120;
                    else if(pulseStop < 40) pulseStop = 40;

                    // 80 bpm spans the pulse area. For example, 100 bpm rises 60 units, landing on
                    // the 100 bpm rule.
                    float unit = (spo2_middle - big_space*5)/80.f;
                    float draw_start = unit*(pulseStart-40);
                    float draw_stop = unit*(pulseStop-40);

                    myPaint.setColor(ContextCompat.getColor(context, R.color.hr_Line));
                    canv.drawLine(body_start, spo2_middle - draw_start, body_stop, spo2_middle - draw_stop, myPaint);
                }
            }

            // Reads three entries, so a timeString with fewer than three entries throws
            // ArrayIndexOutOfBoundsException.
            String[] boundArray = timeArray;
            String bound1 = boundArray[0];
            String bound2 = boundArray[1];
            String bound3 = boundArray[2];

            float text_bottom = 7*ratio;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textwhite));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11*ratio);
            // Left, centre and right axis labels, centred on their x and placed 12dp below the
            // time axis.
            canv.drawText(bound1, 28*ratio, spo2_middle + text_bottom + 5*ratio, mTextPaint);
            canv.drawText(bound2, width/2, spo2_middle + text_bottom + 5*ratio, mTextPaint);
            canv.drawText(bound3, width - 28*ratio, spo2_middle + text_bottom + 5*ratio, mTextPaint);

            // The style is still FILL_AND_STROKE, so these rounded boxes are filled. They are
            // drawn after the rules so they hide the dashes under each label.
            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_white));
            myPaint.setStrokeWidth(0.5f * ratio);

            for(int i = 0; i < 4; i++) {
                // Each box spans 9–34dp across and is centred vertically on its rule: from 7dp
                // above to 7dp below.
                mDrawRectf.set(9*ratio, big_space*(i + 1)- text_bottom, 34*ratio, big_space*(i + 1) - text_bottom + 14*ratio);
                canv.drawRoundRect(mDrawRectf,10*ratio,10*ratio,myPaint);
            }

            // pulse scale labels sit on their dashed rules
            float pulseLabel100 = (float) (spo2_middle - big_space*1.25/80*60);
            float pulseLabel60 = (float) (spo2_middle - big_space*1.25/80*20);

            // Moving the baseline 3.5dp below a rule roughly centres the 11dp text on it.
            float textTopOffset = text_bottom / 2f;
            mDrawRectf.set(9*ratio, pulseLabel100 - text_bottom, 34*ratio, pulseLabel100 - text_bottom + 14*ratio);
            canv.drawRoundRect(mDrawRectf,10*ratio,10*ratio,myPaint);

            mDrawRectf.set(9*ratio, pulseLabel60 - text_bottom, 34*ratio, pulseLabel60 - text_bottom + 14*ratio);
            canv.drawRoundRect(mDrawRectf,10*ratio,10*ratio,myPaint);

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11*ratio);
            // Labels are centred at 21dp, close to the 21.5dp centre of the boxes behind them.
            canv.drawText("100", 21*ratio, big_space + textTopOffset, mTextPaint);
            canv.drawText("90", 21*ratio, big_space*2 + textTopOffset, mTextPaint);
            canv.drawText("80", 21*ratio, big_space*3 + textTopOffset, mTextPaint);
            canv.drawText("70", 21*ratio, big_space*4 + textTopOffset, mTextPaint);
            // The SpO2 title sits halfway down the first band, above the 100% label.
            canv.drawText(getContext().getResources().getString(R.string.title_spo2) +" (" + "%" + ")", 32*ratio, big_space/2, mTextPaint);

            canv.drawText("100", 21*ratio, pulseLabel100 + textTopOffset, mTextPaint);
            canv.drawText("60", 21*ratio, pulseLabel60 + textTopOffset, mTextPaint);
            // The pulse title sits just under the band 5 rule, at the top of the pulse area.
            canv.drawText(getContext().getResources().getString(R.string.title_pulse)+" " + getContext().getResources().getString(R.string._min), 40*ratio, big_space*5 + 12*ratio, mTextPaint);
        }
    }
}
