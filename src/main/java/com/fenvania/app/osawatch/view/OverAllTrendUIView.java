/*
 * Draws a stacked multi-series trend chart: sound-level bars, a spo2 line, posture and stage step
 * charts, a pulse line and activity bars, with time labels underneath. setData only stores the
 * semicolon-separated sample strings, the delay pairs and the page count. onDraw does all the
 * parsing and layout: it splits the view height into count equal pages and gives the next page to
 * each non-null series in a fixed order. Posture and stage use the same step-chart routine, which
 * draws each run of equal rows as a rounded bar and queues corner fillets through addArcDrawPath,
 * drawing them after the bars. myPaint, srcPaint, mDrawRectf and pre_Color carry state from one
 * drawing step to the next, so each step depends on what the previous steps left set.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

import java.util.ArrayList;

public class OverAllTrendUIView extends View {
    //Paint Brush
    Paint myPaint = new Paint();
    /**
     * Text paint for titles, scale labels and time labels; it is always centre-aligned, so each x
     * passed to drawText is the label's midpoint.
     */
    private Paint mTextPaint = new Paint();

    Paint myPaintCircle = new Paint();
    Path path = new Path();
    /**
     * Scratch rectangle reused for every round rect and arc; each use sets all four edges before
     * drawing.
     */
    RectF mDrawRectf = new RectF();
    private final RectF roundRect = new RectF();
    private final Paint desPaint = new Paint();
    /**
     * Fill paint for posture and stage run bars. Its color is set at the end of each sample, so
     * when a run is closed at the next change of row it still holds that run's color.
     */
    private final Paint srcPaint = new Paint();
    /**
     * Fillet paths queued by addArcDrawPath, index-aligned with paints. Both lists are cleared
     * only at the start of onDraw and are drawn after the bars of a step-chart section, so the
     * fillets paint over the bars.
     */
    ArrayList<Path> paths = new ArrayList<>();
    ArrayList<Paint> paints = new ArrayList<>();

    /**
     * 3 px dash and 3 px gap, used only for the dashed spo2 line at the 90 level.
     */
    DashPathEffect dashPath = new DashPathEffect(new float[]{3, 3}, 0);

    Context context;
    /**
     * Display density, multiplied into every dp size; at density 3 the 20 dp page padding becomes
     * 60 px.
     */
    float ratio;

    /**
     * Each string is a list of samples separated by ';'. A null string leaves that section out and
     * does not use up a page.
     */
    String soundString, displayString, spo2String, pulseString, postureString, stageString, activityString;
    /**
     * Index 0 is the offset of the first sample and index 1 the total span. Sound divides both by
     * SESSION_SEC and activity divides by ACTIVITY_SESSION_SEC, while spo2, stage, pulse and
     * posture use them as slot counts directly.
     */
    float[] soundDelayTime, sleepDelayTime, postureDelayTime;
    /**
     * onDraw reads indexes 0, 1 and 2 as the start, middle and end labels.
     */
    String[] timeString;
    /**
     * Number of equal pages the height is split into, and the number of title pills drawn.
     */
    int count;

    String startTime = "", middleTime = "", endTime = "";

    /**
     * Seconds per sound sample slot; the sound delays are divided by this to get slot counts.
     */
    int SESSION_SEC = 30;
    /**
     * Seconds per activity slot, applied to postureDelayTime when drawing the activity bars.
     */
    int ACTIVITY_SESSION_SEC = 120;

    /**
     * Inflation constructor. It reads the density once here, so ratio keeps this value for the
     * life of the view.
     */
    public OverAllTrendUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ratio = context.getResources().getDisplayMetrics().density;
    }


    /**
     * Stores the arguments by reference, without copying the arrays and without requesting a
     * redraw; the new data is read at the next onDraw. displayString must be non-null whenever
     * soundString is, and each delay array used by a present series needs at least two entries.
     */
    public void setData(String soundString, String displayString, String spo2String, String pulseString, String postureString, String stageString, String activityString, float[] soundDelayTime, float[] sleepDelayTime, float[] postureDelayTime, String[] timeString, int count) {
        this.soundString = soundString;
        this.displayString = displayString;
        this.spo2String = spo2String;
        this.pulseString = pulseString;
        this.postureString = postureString;
        this.stageString = stageString;
        this.activityString = activityString;

        this.soundDelayTime = soundDelayTime;
        this.sleepDelayTime = sleepDelayTime;
        this.postureDelayTime = postureDelayTime;

        this.timeString = timeString;
        this.count = count;
    }

    /**
     * Builds a fillet: a quarter arc of the ellipse in the box, starting at startAngle (0 is the
     * right side, angles run clockwise), then a line to the box corner between the arc's ends.
     * When filled, it gives the sliver between the arc and that corner. Only -90, 0, 90 and 180
     * add the corner; any other angle leaves only the arc. The path is queued with its own paint,
     * not drawn here.
     */
    private void addArcDrawPath(float left, float top, float right, float bottom, int startAngle, int sweepAngle, int color) {
        //paint Brush
        Paint myPaint = new Paint();
        myPaint.setColor(color); //Set Color
        myPaint.setStrokeWidth(1); //Set line thickness
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill
        //Corner path
        Path myPath = new Path();
        // forceMoveTo starts a new contour at the arc's first point, so the path does not begin
        // with a line from the origin.
        myPath.arcTo(left, top, right, bottom, startAngle, sweepAngle, true);

        switch (startAngle) {
            case -90:
                myPath.lineTo(right, top);
                break;
            case 0:
                myPath.lineTo(right, bottom);
                break;
            case 90:
                myPath.lineTo(left, bottom);
                break;
            case 180:
                myPath.lineTo(left, top);
                break;
        }

        // Drawn later by onDraw in list order, so the two lists must always grow together.
        paths.add(myPath);
        paints.add(myPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int page_Width = this.getWidth();
        int page_Height = this.getHeight();

        // 20 dp of the height is kept back below the last page; the rest is shared by the pages.
        float page_Padding = 20 * ratio;
        float title_TextSize = 14 * ratio;

        // Example: height 1000 px, density 2 and count 4 give page_Size 240 and section_Size 160,
        // the lower two thirds of each page, where the charts sit. The title pill uses the upper
        // third.
        float page_Size = (page_Height - page_Padding) / count;
        float section_Size = page_Size / 3 * 2;

        // Dividing by 4.65 puts the sound scale's top level, 4.65 intervals above the page bottom,
        // exactly at section_Size; with section_Size 160 one interval is about 34.4 px.
        float section_Interval = (float) (section_Size / 4.65);

        // Row spacing for the other charts: six posture rows, five stage rows and four grid steps
        // for spo2, pulse and activity, each spread over section_Size (26.7, 32 and 40 px in the
        // example).
        float posture_Interval = section_Size / 6;
        float stage_Interval = section_Size / 5;
        float spo2_Interval = section_Size / 4;

        // Half-heights of the title pill (18 dp tall) and of the scale pills (14 dp tall).
        float title_Height = 9 * ratio;
        float desc_Height = 7 * ratio;

        // Page of the series being drawn. Sound always uses page 1 and increments this afterwards,
        // while every later series increments it first, so a missing series leaves no empty page
        // between the others.
        int section_count = 0;

        myPaint.reset();
        path.reset();
        //Corner paths of the previous draw
        paths.clear();
        paints.clear();

        // Title pills share one color and are drawn for all count pages, whether or not a series
        // fills them.
        int bgColor = ContextCompat.getColor(context, R.color.expand_title);
        myPaint.setColor(bgColor); //Set Color
        myPaint.setStrokeWidth(1); //Set line thickness
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill
        // Each pill is centred horizontally, 114 dp wide, with a 10 dp corner radius. Its centre
        // sits at page_Size*i - 5/6 page, which is 1/6 page below the top of page i.
        for (int i = 1; i < count + 1; i++) {
            mDrawRectf.set(page_Width / 2f - 57 * ratio, page_Size * i - page_Size / 6 * 5 - title_Height, page_Width / 2f + 57 * ratio, page_Size * i - page_Size / 6 * 5 + title_Height);
            canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
        }

        int bcdColor = ContextCompat.getColor(context, R.color.divider_bar);
        myPaint.setColor(bcdColor); //Set Color
        myPaint.setStrokeWidth(10); //Set line thickness
        // Thick separators between pages: a 10 px stroke centred 5 px below each page boundary,
        // covering from the boundary down to 10 px below it. count pages need count - 1
        // separators.
        for (int i = 1; i < count; i++) {
            canvas.drawLine(0, page_Size * i + 5, page_Width, page_Size * i + 5, myPaint);
        }
        myPaint.setStrokeWidth(1); //Set line thickness
        // Thin closing line at the bottom of the last page, just above the reserved padding.
        canvas.drawLine(0, page_Size * count, page_Width, page_Size * count, myPaint);

        // Sound section, always drawn on page 1.
        if (soundString != null) {


            // The two arrays are indexed together, so display_Array needs at least as many entries
            // as sound_Array. An empty string splits to one empty token, which Float.valueOf
            // rejects with a NumberFormatException.
            String[] sound_Array = soundString.split(";");
            String[] display_Array = displayString.split(";");

            // Dividing the second-based delays by SESSION_SEC gives slot counts. The span is
            // reduced by one, so the view width is shared by slots - 1 steps.
            float startDelay = soundDelayTime[0] / SESSION_SEC;
            float displayInterval = soundDelayTime[1] / SESSION_SEC - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_snore);
            // The text baseline is the pill centre plus half of title_Height, which roughly
            // centres the text in the pill.
            canvas.drawText(title_String, page_Width / 2f, page_Size * 1 - page_Size / 6 * 5 + title_Height / 2, mTextPaint);

            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness

            // Five grid lines at 0.65, 1.65, 2.65, 3.65 and 4.65 intervals above the page bottom:
            // the bar baseline plus one line for each level.
            for (int i = 0; i < 5; i++) {
                canvas.drawLine(0, (float) (page_Size * 1 - section_Interval * (i + 0.65)), page_Width, (float) (page_Size * 1 - section_Interval * (i + 0.65)), myPaint);
            }

            //Draw Sound
            float start_Interval = page_Width / displayInterval;
            // The stroke width equals the slot width, so neighbouring bars touch. Example: delays
            // of 60 s and 3600 s give startDelay 2 and displayInterval 119; on a 1190 px view each
            // slot is 10 px and the first bar is centred at x = 20.
            myPaint.setStrokeWidth(start_Interval);
            for (int i = 0; i < sound_Array.length; i++) {
                float start_Pos = start_Interval * (i + startDelay);

                float dB_Value = Float.valueOf(sound_Array[i]);
                // A sample whose display flag is not 1 is forced to 160. That gives a diff of 0,
                // so it is still drawn, as a quiet bar.
                if (Integer.valueOf(display_Array[i]) != 1) {
                    dB_Value = 160;
                }

                // The level is chosen from dB above 160: below 5 is quiet, below 10 light, below
                // 15 loud, and anything else epic; negative diffs also count as quiet. Example:
                // 172 gives 12, a loud bar reaching 3.65 intervals.
                float db_Diff = dB_Value - 160;
                float pixel;
                if (db_Diff < SNORE_LIGHT_TH) {
                    pixel = (float) (section_Interval * 1.65);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.quiet)); //Set Color
                } else if (db_Diff < SNORE_LOUD_TH) {
                    pixel = (float) (section_Interval * 2.65);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.light)); //Set Color
                } else if (db_Diff < SNORE_EPIC_TH) {
                    pixel = (float) (section_Interval * 3.65);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.loud)); //Set Color
                } else {
                    pixel = (float) (section_Interval * 4.65);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.epic)); //Set Color
                }

                // Bars rise from the baseline 0.65 intervals above the page bottom. y decreases
                // upward, so stop_Y lies above start_Y. Example: with an interval of 34.4, a loud
                // bar runs from the page bottom minus 22.4 up to minus 125.6.
                float start_Y = (float) (page_Size * 1 - section_Interval * 0.65);
                float stop_Y = page_Size * 1 - pixel;
                canvas.drawLine(start_Pos, start_Y, start_Pos, stop_Y, myPaint);
            }

            //Left Guide Square
            bcdColor = ContextCompat.getColor(context, R.color.bg_white);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill

            // Label pills for the four levels only (i = 1..4), drawn after the bars so they sit on
            // top at the left edge. Each is 34 dp wide from x = 10 dp; its centre, 27 dp, is where
            // the labels below are drawn.
            for (int i = 1; i < 5; i++) {
                mDrawRectf.set(10 * ratio, (float) (page_Size * 1 - section_Interval * (i + 0.65) - desc_Height), 10 * ratio + 34 * ratio, (float) (page_Size * 1 - section_Interval * (i + 0.65) + desc_Height));
                canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
            }
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            // Labels from top to bottom sit at 4.65, 3.65, 2.65 and 1.65 intervals, the same
            // heights the bars of each level reach.
            String cScale = getContext().getResources().getString(R.string.epic);
            canvas.drawText(cScale, 27 * ratio, (float) (page_Size * 1 - 4.65 * section_Interval + desc_Height / 2), mTextPaint);
            cScale = getContext().getResources().getString(R.string.loud);
            canvas.drawText(cScale, 27 * ratio, (float) (page_Size * 1 - 3.65 * section_Interval + desc_Height / 2), mTextPaint);
            cScale = getContext().getResources().getString(R.string.light);
            canvas.drawText(cScale, 27 * ratio, (float) (page_Size * 1 - 2.65 * section_Interval + desc_Height / 2), mTextPaint);
            cScale = getContext().getResources().getString(R.string.quiet);
            canvas.drawText(cScale, 27 * ratio, (float) (page_Size * 1 - section_Interval * 1.65 + desc_Height / 2), mTextPaint);

            // Sound used page 1; the next present series increments this to 2.
            section_count++;
        }

        // Spo2 section: a polyline drawn on the next page.
        if (spo2String != null) {
            section_count++;

            String[] spo2_Array = spo2String.split(";");

            // Unlike sound, sleepDelayTime is already in slots and is used without division; the
            // same pair also positions the stage and pulse series.
            float startDelay = sleepDelayTime[0];
            float displayInterval = sleepDelayTime[1] - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_spo2);
            canvas.drawText(title_String, page_Width / 2f, page_Size * section_count - page_Size / 6 * 5 + title_Height / 2, mTextPaint);


            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            // Grid lines at each quarter of section_Size. With 40 units over the section, each
            // line is 10 units apart, matching the 70, 80, 90 and 100 labels.
            for (int i = 1; i < 5; i++) {
                canvas.drawLine(0, page_Size * section_count - spo2_Interval * i, page_Width, page_Size * section_count - spo2_Interval * i, myPaint);
            }

            float start_Interval = page_Width / displayInterval;
            myPaint.setStrokeWidth(1);

            // n samples give n - 1 segments, each running from slot i to slot i + 1; a single
            // sample draws nothing.
            for (int i = 0; i < spo2_Array.length - 1; i++) {
                float start_Pos = start_Interval * (i + startDelay);
                float stop_Pos = start_Interval * (i + 1 + startDelay);

                float spo2_Value_Start = Float.valueOf(spo2_Array[i]);
                float spo2_Value_Stop = Float.valueOf(spo2_Array[i + 1]);

                // Values are capped at 100, then shifted so that 60 becomes 0. Anything below 60
                // also becomes 0, so all such values sit on the bottom line. Example: 95 becomes
                // 35 and, with section_Size 160, rises 140 px.
                if (spo2_Value_Start > 100) {
                    spo2_Value_Start = 100;
                }
                if (spo2_Value_Start < 60) {
                    spo2_Value_Start = 0;
                } else {
                    spo2_Value_Start = spo2_Value_Start - 60;
                }

                if (spo2_Value_Stop > 100) {
                    spo2_Value_Stop = 100;
                }
                if (spo2_Value_Stop < 60) {
                    spo2_Value_Stop = 0;
                } else {
                    spo2_Value_Stop = spo2_Value_Stop - 60;
                }

                // 40 units fill section_Size, so a value of 100 (offset 40) reaches the top of the
                // chart.
                float spo2_Start_Pixel = (section_Size / 40) * spo2_Value_Start;
                float spo2_Stop_Pixel = (section_Size / 40) * spo2_Value_Stop;
                // Offset 30, the 90 level after the shift, separates normal from low. A segment
                // that crosses it is cut into two coloured parts that meet on the 90 line.
                if ((spo2_Value_Start >= 30) && (spo2_Value_Stop < 30)) {
                    // Finds the x where the falling segment crosses the 90% line (offset 30 after
                    // subtracting 60) by linear interpolation, so the part above is drawn normal
                    // and the part below low. Example: start 35, stop 25 gives a crossing at 5/10
                    // = half of start_Interval. Two values of 30 cross nothing and are drawn whole
                    // below.
                    float pos_Low = start_Pos + start_Interval / (spo2_Value_Start - spo2_Value_Stop) * ((spo2_Value_Start - 30));

                    myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal)); //Set Color
                    canvas.drawLine(start_Pos, page_Size * section_count - spo2_Start_Pixel, pos_Low, page_Size * section_count - spo2_Interval * 3, myPaint);

                    myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low)); //Set Color
                    canvas.drawLine(pos_Low, page_Size * section_count - spo2_Interval * 3, stop_Pos, page_Size * section_count - spo2_Stop_Pixel, myPaint);
                } else if ((spo2_Value_Start < 30) && (spo2_Value_Stop >= 30)) {
                    float pos_Low = start_Pos + start_Interval / (spo2_Value_Stop - spo2_Value_Start) * ((30 - spo2_Value_Start));

                    myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low)); //Set Color
                    canvas.drawLine(start_Pos, page_Size * section_count - spo2_Start_Pixel, pos_Low, page_Size * section_count - spo2_Interval * 3, myPaint);

                    myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal)); //Set Color
                    canvas.drawLine(pos_Low, page_Size * section_count - spo2_Interval * 3, stop_Pos, page_Size * section_count - spo2_Stop_Pixel, myPaint);
                } else {
                    // Neither crossing case applies, so both ends are on the same side of 30 and
                    // the start value decides the colour.
                    if (spo2_Value_Start < 30) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low)); //Set Color
                    } else {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Normal)); //Set Color
                    }
                    canvas.drawLine(start_Pos, page_Size * section_count - spo2_Start_Pixel, stop_Pos, page_Size * section_count - spo2_Stop_Pixel, myPaint);
                }

            }

            // Dashed line at the 90 level, three intervals up. The style becomes STROKE here and
            // stays so until the guide pills set FILL_AND_STROKE again; the path effect is cleared
            // straight after, so later lines are solid.
            myPaint.setColor(ContextCompat.getColor(context, R.color.spo2_Low)); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setStyle(Paint.Style.STROKE); //Set the draw style to stroke
            myPaint.setPathEffect(dashPath);
            canvas.drawLine(0, page_Size * section_count - spo2_Interval * 3, page_Width, page_Size * section_count - spo2_Interval * 3, myPaint);
            myPaint.setPathEffect(null);

            //Left Guide Square
            bcdColor = ContextCompat.getColor(context, R.color.bg_white);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill

            // One pill per grid line, from 10 dp to 35 dp; its centre, 22.5 dp, is where the
            // labels are drawn.
            for (int i = 1; i < 5; i++) {
                mDrawRectf.set(10 * ratio, page_Size * section_count - spo2_Interval * i - desc_Height, 35 * ratio, page_Size * section_count - spo2_Interval * i + desc_Height);
                canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
            }

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            canvas.drawText("100", 22.5f * ratio, page_Size * section_count - spo2_Interval * 4 + desc_Height / 2, mTextPaint);
            canvas.drawText("90", 22.5f * ratio, page_Size * section_count - spo2_Interval * 3 + desc_Height / 2, mTextPaint);
            canvas.drawText("80", 22.5f * ratio, page_Size * section_count - spo2_Interval * 2 + desc_Height / 2, mTextPaint);
            canvas.drawText("70", 22.5f * ratio, page_Size * section_count - spo2_Interval * 1 + desc_Height / 2, mTextPaint);
        }

        //position
        desPaint.setAntiAlias(true);
        desPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        srcPaint.setAntiAlias(true);

        // pre_Color holds the previous sample's colour for both step charts. It is declared
        // outside both sections, so the stage section starts with whatever posture left. It is
        // read only after the first sample of a section has overwritten it.
        int pre_Color = ContextCompat.getColor(context, R.color.unknown_color);

        // Posture section: a step chart with six rows. Each run of samples on the same row becomes
        // one rounded bar, and each change of row gets a vertical gradient connector.
        if (postureString != null) {
            section_count++;

            // step is 1, so postureDelayTime is used as slots here, while the activity section
            // divides the same pair by ACTIVITY_SESSION_SEC.
            float step = 1;
            // base_Y is the bar top for the current sample and base_X the bar top for the previous
            // one. 0 means there is no previous sample yet, so the first sample never triggers a
            // change of row.
            float base_Y = 0, base_X = 0;

            String[] position_Array = postureString.split(";");

            float startDelay = postureDelayTime[0] / step;
            float displayInterval = postureDelayTime[1] / step - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_position);
            canvas.drawText(title_String, page_Width / 2f, page_Size * section_count - page_Size / 6 * 5 + title_Height / 2, mTextPaint);


            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setAntiAlias(true);

            for (int i = 1; i < 7; i++) {
                canvas.drawLine(0, page_Size * section_count - posture_Interval * i, page_Width, page_Size * section_count - posture_Interval * i, myPaint);
            }

            // Bar thickness of 6 dp, centred on the row's grid line.
            float posture_Width = 6 * ratio;

            float start_Interval = page_Width / displayInterval;
            // startX is the left edge of the run being built; it moves to nowX at every change of
            // row.
            float startX = start_Interval * startDelay;
            float stopX = 0;

            // lastGrade records how the current run was entered: "Up" from a lower row, "Down"
            // from a higher row, or empty for the first run. It decides which left corners are
            // squared and filleted when the run is closed.
            String lastGrade = "";
            float nowX = 0;
            // This local count shadows the field count: here it counts the samples in the current
            // run, and the run width it gives sets the corner radius.
            int count = 0;

            for (int i = 0; i < position_Array.length; i++) {
                nowX = start_Interval * (i + startDelay);
                int posture = Integer.valueOf(position_Array[i]);
                int prePosture = -1;

                if (i > 0) {
                    prePosture = Integer.valueOf(position_Array[i - 1]);
                }

                //Set Color
                int pos_Color = ContextCompat.getColor(context, R.color.unknown_color);

                // Rows from the top: upward 6, left 5, supine and its two variants 4, right 3,
                // prone and its two variants 2, and anything else 1 in the unknown colour. base_Y
                // is the row's grid line minus half the bar thickness.
                if (posture == UPWARD) {
                    pos_Color = ContextCompat.getColor(context, R.color.stage_Wake);
                    base_Y = page_Size * section_count - posture_Interval * 6 - posture_Width / 2;
                } else if (posture == LEFT) {
                    pos_Color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                    base_Y = page_Size * section_count - posture_Interval * 5 - posture_Width / 2;
                } else if (posture == SUPINE || posture == SUPINE_RIGHT || posture == SUPINE_LEFT) {
                    pos_Color = ContextCompat.getColor(context, R.color.posture_Supine);
                    base_Y = page_Size * section_count - posture_Interval * 4 - posture_Width / 2;
                } else if (posture == RIGHT) {
                    pos_Color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                    base_Y = page_Size * section_count - posture_Interval * 3 - posture_Width / 2;
                } else if (posture == PRONE || posture == PRONE_LEFT || posture == PRONE_RIGHT) {
                    pos_Color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                    base_Y = page_Size * section_count - posture_Interval * 2 - posture_Width / 2;
                } else {
                    base_Y = page_Size * section_count - posture_Interval * 1 - posture_Width / 2;
                }

                double drawTopBottom = 0;

                // Smaller y is higher on screen, so base_X > base_Y means the new sample sits on a
                // higher row: the finished run is drawn and joined upward. When both samples are
                // on the same row, both tests fail and the run simply grows.
                if (base_X != 0 && base_X > base_Y) {
                    myPaint.setStrokeWidth(0);

                    //Corner radius
                    float drawChange = 0;
                    float drawWidth = count * start_Interval;
                    if (drawWidth < posture_Width) {
                        drawChange = drawWidth / 2;
                    } else {
                        drawChange = posture_Width / 2;
                    }

                    // The run's bar spans from startX - 0.5 to nowX + 0.5 on the previous row and
                    // is filled by srcPaint, which still has that run's colour. A run entered from
                    // below gets its lower-left corner squared by a pie wedge, plus a fillet under
                    // the bar where the connector arrives.
                    if (lastGrade.equals("Up")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        drawTopBottom = base_X - 0.5 + posture_Width;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);
                    } else if (lastGrade.equals("Down")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                        drawTopBottom = base_X - drawChange * 2;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);
                    } else {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    }

                    //Corner at the change
                    mDrawRectf.set(nowX - drawChange, base_X - drawChange, nowX + 1 + drawChange, base_X + drawChange);
                    canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);

                    drawTopBottom = base_X - drawChange * 2;
                    addArcDrawPath(nowX - drawChange * 2, (float) drawTopBottom, nowX, base_X, 0, 90, pre_Color);

                    //Connection
                    float lineTop = base_Y + posture_Width - 1;
                    float lineBottom = lineTop + base_X - base_Y - posture_Width + 2;
                    LinearGradient linear = new LinearGradient(nowX, lineTop, nowX, lineBottom, new int[]{pos_Color, pre_Color}, null, Shader.TileMode.REPEAT);
                    myPaint.setShader(linear);
                    myPaint.setStrokeWidth(1);
                    canvas.drawLine(nowX, lineTop, nowX, lineBottom, myPaint);

                    // The new run begins at nowX with an empty count; count++ below then counts
                    // this sample as its first.
                    lastGrade = "Up";

                    startX = nowX;

                    count = 0;
                }

                // Mirror case: the new sample is on a lower row, so the connector leaves the run's
                // bottom-right and goes down.
                if (base_X != 0 && base_X < base_Y) {
                    myPaint.setStrokeWidth(0);

                    //Corner radius
                    float drawChange = 0;
                    float drawWidth = count * start_Interval;
                    if (drawWidth < posture_Width) {
                        drawChange = drawWidth / 2;
                    } else {
                        drawChange = posture_Width / 2;
                    }

                    if (lastGrade.equals("Up")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        drawTopBottom = base_X - 0.5 + posture_Width;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);
                    } else if (lastGrade.equals("Down")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                        drawTopBottom = base_X - drawChange * 2;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);
                    } else {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + posture_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    }

                    //Corner at the change
                    mDrawRectf.set(nowX - drawChange, base_X + posture_Width - drawChange, nowX + 1 + drawChange, base_X + posture_Width + drawChange);
                    canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);

                    drawTopBottom = base_X - 0.5 + posture_Width;
                    addArcDrawPath(nowX - drawChange * 2, (float) drawTopBottom, nowX, (float) (drawTopBottom + drawChange * 2), -90, 90, pre_Color);

                    //Connection
                    float lineTop = base_X + posture_Width - 1;
                    float lineBottom = base_Y - base_X - posture_Width + 2 + base_X + posture_Width - 1;
                    LinearGradient linear = new LinearGradient(nowX, lineTop, nowX, lineBottom, new int[]{pre_Color, pos_Color}, null, Shader.TileMode.REPEAT);
                    myPaint.setShader(linear);
                    myPaint.setStrokeWidth(1);
                    canvas.drawLine(nowX, lineTop, nowX, lineBottom, myPaint);

                    lastGrade = "Down";

                    startX = nowX;

                    count = 0;
                }

                // Per-sample bookkeeping. Both paints take this sample's colour, so the next
                // closed run is filled and squared in it. The gradient shader is dropped so later
                // wedges are solid, and this row becomes the previous one.
                count++;
                srcPaint.setColor(pos_Color);
                myPaint.setColor(pos_Color);
                myPaint.setShader(null);

                base_X = base_Y;
                pre_Color = pos_Color;

            }

            // After the loop the last run is still open, so it is closed at the right edge of the
            // final slot. Example: 100 samples, startDelay 0 and 10 px slots give stopX 1000.
            stopX = start_Interval * (position_Array.length + startDelay);
            float drawChange = 0;
            // The same radius rule, using the last run's sample count.
            float drawWidth = count * start_Interval;
            if (drawWidth < posture_Width) {
                drawChange = drawWidth / 2;
            } else {
                drawChange = posture_Width / 2;
            }

            myPaint.setStrokeWidth(0);

            double drawTopBottom = 0;

            if (lastGrade.equals("Up")) {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + posture_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set(startX - 1 - drawChange, base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                drawTopBottom = base_X - 0.5 + posture_Width;
                addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);
            } else if (lastGrade.equals("Down")) {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + posture_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                drawTopBottom = base_X - drawChange * 2;
                addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);
            } else {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + posture_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + posture_Width - drawChange, startX + drawChange, base_X + posture_Width + drawChange);
                canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
            }

            // The chart's right end has no connector, so both right corners of the last run are
            // squared by wedges.
            mDrawRectf.set(stopX - drawChange, base_X - drawChange, stopX + 1 + drawChange, base_X + drawChange);
            canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);
            mDrawRectf.set(stopX - drawChange, base_X + posture_Width - drawChange, stopX + 1 + drawChange, base_X + posture_Width + drawChange);
            canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);

            // Fillets are drawn last so they paint over the bars and wedges they touch.
            if (paints != null && paints.size() > 0) {
                for (int i = 0; i < paints.size(); i++) {
                    canvas.drawPath(paths.get(i), paints.get(i));
                }
            }
            myPaint.setPathEffect(null);

            bcdColor = ContextCompat.getColor(context, R.color.bg_white);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(0.5f); //Set line thickness
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill

            // Six label pills from 10 dp to 64 dp, with labels centred at 37 dp; from top to
            // bottom they follow the row order used above.
            for (int i = 1; i < 7; i++) {
                mDrawRectf.set(10 * ratio, page_Size * section_count - posture_Interval * i - desc_Height, 64 * ratio, page_Size * section_count - posture_Interval * i + desc_Height);
                canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
            }

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            String cScale = getContext().getResources().getString(R.string.wake);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 6 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.left);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 5 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.supine);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 4 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.right);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 3 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.prone);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 2 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.unknown);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - posture_Interval * 1 + desc_Height / 2, mTextPaint);
        }

        // Stage section: the same step-chart routine as posture, with five rows, positioned by
        // sleepDelayTime.
        if (stageString != null) {
            section_count++;

            float step = 1;
            float base_Y = 0, base_X = 0;

            String[] stage_Array = stageString.split(";");

            float startDelay = sleepDelayTime[0] / step;
            float displayInterval = sleepDelayTime[1] / step - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_stages);
            canvas.drawText(title_String, page_Width / 2f, page_Size * section_count - page_Size / 6 * 5 + title_Height / 2, mTextPaint);


            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setAntiAlias(true);

            for (int i = 1; i < 6; i++) {
                canvas.drawLine(0, page_Size * section_count - stage_Interval * i, page_Width, page_Size * section_count - stage_Interval * i, myPaint);
            }

            float stage_Width = 6 * ratio;

            float start_Interval = page_Width / displayInterval;
            float startX = start_Interval * startDelay;
            float stopX = 0;
            float nowX = 0;

            String lastGrade = "";
            // The local count shadows the field again and counts the samples in the current run.
            int count = 0;

            for (int i = 0; i < stage_Array.length; i++) {
                nowX = start_Interval * (i + startDelay);
                int stage = Integer.valueOf(stage_Array[i]);
                int preStage = -1;
                double drawTopBottom = 0;

                if (i > 0) {
                    preStage = Integer.valueOf(stage_Array[i - 1]);
                }

                //Set Color
                int ena_Color = ContextCompat.getColor(context, R.color.unknown_color);

                // Rows from the top: wake 5, rem 4, light and turn 3, deep 2, and anything else 1
                // in the unknown colour.
                if (stage == STAGE_WAKE) {
                    ena_Color = ContextCompat.getColor(context, R.color.stage_Wake);
                    base_Y = page_Size * section_count - stage_Interval * 5 - stage_Width / 2;
                } else if (stage == STAGE_REM) {
                    ena_Color = ContextCompat.getColor(context, R.color.stage_Rem);
                    base_Y = page_Size * section_count - stage_Interval * 4 - stage_Width / 2;
                } else if (stage == STAGE_LIGHT || stage == STAGE_TURN) {
                    ena_Color = ContextCompat.getColor(context, R.color.stage_Light);
                    base_Y = page_Size * section_count - stage_Interval * 3 - stage_Width / 2;
                } else if (stage == STAGE_DEEP) {
                    ena_Color = ContextCompat.getColor(context, R.color.stage_Deep);
                    base_Y = page_Size * section_count - stage_Interval * 2 - stage_Width / 2;
                } else {
                    base_Y = page_Size * section_count - stage_Interval * 1 - stage_Width / 2;
                }

                // Upward change, handled as in the posture section, with stage_Width as the bar
                // thickness.
                if (base_X != 0 && base_X > base_Y) {
                    myPaint.setStrokeWidth(0);

                    //Corner radius
                    float drawChange = 0;
                    float drawWidth = count * start_Interval;
                    if (drawWidth < stage_Width) {
                        drawChange = drawWidth / 2;
                    } else {
                        drawChange = stage_Width / 2;
                    }

                    // The left-end wedge and fillet for the closing run depend on how that run was
                    // entered, exactly as in the posture section.
                    if (lastGrade.equals("Up")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        drawTopBottom = base_X - 0.5 + stage_Width;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);

                    } else if (lastGrade.equals("Down")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                        drawTopBottom = base_X - drawChange * 2;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);
                    } else {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    }

                    //Corner at the change
                    mDrawRectf.set(nowX - drawChange, base_X - drawChange, nowX + 1 + drawChange, base_X + drawChange);
                    canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);

                    drawTopBottom = base_X - drawChange * 2;
                    addArcDrawPath(nowX - drawChange * 2, (float) drawTopBottom, nowX, base_X, 0, 90, pre_Color);

                    //Connection
                    float lineTop = base_Y + stage_Width - 1;
                    float lineBottom = lineTop + base_X - base_Y - stage_Width + 2;
                    LinearGradient linear = new LinearGradient(nowX, lineTop, nowX, lineBottom, new int[]{ena_Color, pre_Color}, null, Shader.TileMode.REPEAT);
                    myPaint.setShader(linear);
                    myPaint.setStrokeWidth(1);
                    canvas.drawLine(nowX, lineTop, nowX, lineBottom, myPaint);

                    lastGrade = "Up";

                    startX = nowX;

                    count = 0;
                }

                // Downward change, handled as in the posture section.
                if (base_X != 0 && base_X < base_Y) {
                    myPaint.setStrokeWidth(0);

                    //Corner radius
                    float drawChange = 0;
                    float drawWidth = count * start_Interval;
                    if (drawWidth < stage_Width) {
                        drawChange = drawWidth / 2;
                    } else {
                        drawChange = stage_Width / 2;
                    }

                    if (lastGrade.equals("Up")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        drawTopBottom = base_X - 0.5 + stage_Width;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);
                    } else if (lastGrade.equals("Down")) {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                        drawTopBottom = base_X - drawChange * 2;
                        addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);
                    } else {
                        mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + nowX - startX + 1), base_X + stage_Width);
                        canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                        mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                        canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                        mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                        canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    }

                    //Corner at the change
                    mDrawRectf.set(nowX - drawChange, base_X + stage_Width - drawChange, nowX + 1 + drawChange, base_X + stage_Width + drawChange);
                    canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);

                    drawTopBottom = base_X - 0.5 + stage_Width;
                    addArcDrawPath(nowX - drawChange * 2, (float) drawTopBottom, nowX, (float) (drawTopBottom + drawChange * 2), -90, 90, pre_Color);

                    //Connection
                    float lineTop = base_X + stage_Width - 1;
                    float lineBottom = base_Y - base_X - stage_Width + 2 + base_X + stage_Width - 1;
                    LinearGradient linear = new LinearGradient(nowX, lineTop, nowX, lineBottom, new int[]{pre_Color, ena_Color}, null, Shader.TileMode.REPEAT);
                    myPaint.setShader(linear);
                    myPaint.setStrokeWidth(1);
                    canvas.drawLine(nowX, lineTop, nowX, lineBottom, myPaint);

                    lastGrade = "Down";

                    startX = nowX;

                    count = 0;
                }

                // The same per-sample bookkeeping as posture; from here on pre_Color carries stage
                // colours.
                count++;

                srcPaint.setColor(ena_Color);
                myPaint.setColor(ena_Color);
                myPaint.setShader(null);

                base_X = base_Y;
                pre_Color = ena_Color;

            }

            // Closes the last stage run at the end of the final slot.
            stopX = start_Interval * (stage_Array.length + startDelay);

            float drawChange = 0;
            float drawWidth = count * start_Interval;
            if (drawWidth < stage_Width) {
                drawChange = drawWidth / 2;
            } else {
                drawChange = stage_Width / 2;
            }

            myPaint.setStrokeWidth(0);

            if (lastGrade.equals("Up")) {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + stage_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set(startX - 1 - drawChange, base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                double drawTopBottom = base_X - 0.5 + stage_Width;
                addArcDrawPath(startX, (float) drawTopBottom, startX + drawChange * 2, (float) (drawTopBottom + drawChange * 2), 180, 90, pre_Color);
            } else if (lastGrade.equals("Down")) {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + stage_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set(startX - 1 - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                float drawTopBottom = base_X - drawChange * 2;
                addArcDrawPath(startX, drawTopBottom, startX + drawChange * 2, base_X, 90, 90, pre_Color);

            } else {
                mDrawRectf.set((float) (startX - 0.5), base_X, (float) (startX - 0.5 + stopX - startX + 1), base_X + stage_Width);
                canvas.drawRoundRect(mDrawRectf, drawChange, drawChange, srcPaint);

                mDrawRectf.set((float) (startX - 0.5 - drawChange), base_X + stage_Width - drawChange, startX + drawChange, base_X + stage_Width + drawChange);
                canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                mDrawRectf.set(startX - drawChange, base_X - drawChange, startX + drawChange, base_X + drawChange);
                canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
            }


            mDrawRectf.set(stopX - drawChange, base_X - drawChange, stopX + 1 + drawChange, base_X + drawChange);
            canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);
            mDrawRectf.set(stopX - drawChange, base_X + stage_Width - drawChange, stopX + 1 + drawChange, base_X + stage_Width + drawChange);
            canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);

            // paths holds every fillet queued since onDraw started, including those from the
            // posture section, and all of them are drawn here.
            if (paints != null && paints.size() > 0) {
                for (int i = 0; i < paints.size(); i++) {
                    canvas.drawPath(paths.get(i), paints.get(i));
                }
            }
            myPaint.setPathEffect(null);

            bcdColor = ContextCompat.getColor(context, R.color.bg_white);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(0.5f); //Set line thickness
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill

            // Five pills for the five rows, with the same geometry as the posture pills.
            for (int i = 1; i < 6; i++) {
                mDrawRectf.set(10 * ratio, page_Size * section_count - stage_Interval * i - desc_Height, 64 * ratio, page_Size * section_count - stage_Interval * i + desc_Height);
                canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
            }

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            String cScale = getContext().getResources().getString(R.string.stage_awake);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - stage_Interval * 5 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.stage_rem);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - stage_Interval * 4 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.stage_light);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - stage_Interval * 3 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.stage_deep);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - stage_Interval * 2 + desc_Height / 2, mTextPaint);
            cScale = getContext().getResources().getString(R.string.unknown);
            canvas.drawText(cScale, 37f * ratio, page_Size * section_count - stage_Interval * 1 + desc_Height / 2, mTextPaint);
        }

        // Pulse section: a single-colour polyline with n - 1 segments for n samples.
        if (pulseString != null) {
            section_count++;

            String[] pulse_Array = pulseString.split(";");

            float startDelay = sleepDelayTime[0];
            float displayInterval = sleepDelayTime[1] - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_pulse);
            canvas.drawText(title_String, page_Width / 2f, page_Size * section_count - page_Size / 6 * 5 + title_Height / 2, mTextPaint);

            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            // Reuses the spo2 quarter spacing. With 80 units over the section, each line is 20
            // apart, matching the 60 to 120 labels.
            for (int i = 1; i < 5; i++) {
                canvas.drawLine(0, page_Size * section_count - spo2_Interval * i, page_Width, page_Size * section_count - spo2_Interval * i, myPaint);
            }


            float start_Interval = page_Width / displayInterval;
            myPaint.setStrokeWidth(1);

            for (int i = 0; i < pulse_Array.length - 1; i++) {
                float start_Pos = start_Interval * (i + startDelay);
                float stop_Pos = start_Interval * (i + 1 + startDelay);

                float pulse_Value_Start = Float.valueOf(pulse_Array[i]);
                float pulse_Value_Stop = Float.valueOf(pulse_Array[i + 1]);

                // Values are clamped to 40..120. Example: 70 gives (70 - 40) * 160 / 80 = 60 px
                // above the page bottom when section_Size is 160.
                if (pulse_Value_Start > 120) {
                    pulse_Value_Start = 120;
                } else if (pulse_Value_Start < 40) {
                    pulse_Value_Start = 40;
                }

                if (pulse_Value_Stop > 120) {
                    pulse_Value_Stop = 120;
                } else if (pulse_Value_Stop < 40) {
                    pulse_Value_Stop = 40;
                }

                float pulse_Start_Pixel = (section_Size / 80) * (pulse_Value_Start - 40);
                float pulse_Stop_Pixel = (section_Size / 80) * (pulse_Value_Stop - 40);

                myPaint.setColor(ContextCompat.getColor(context, R.color.hr_Line)); //Set Color
                canvas.drawLine(start_Pos, page_Size * section_count - pulse_Start_Pixel, stop_Pos, page_Size * section_count - pulse_Stop_Pixel, myPaint);

            }

            myPaint.setPathEffect(null);

            //Left Guide Square
            bcdColor = ContextCompat.getColor(context, R.color.bg_white);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE); //Set the draw style to fill

            for (int i = 1; i < 5; i++) {
                mDrawRectf.set(10 * ratio, page_Size * section_count - spo2_Interval * i - desc_Height, 35 * ratio, page_Size * section_count - spo2_Interval * i + desc_Height);
                canvas.drawRoundRect(mDrawRectf, 10 * ratio, 10 * ratio, myPaint);
            }

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            canvas.drawText("120", 22.5f * ratio, page_Size * section_count - spo2_Interval * 4 + desc_Height / 2, mTextPaint);
            canvas.drawText("100", 22.5f * ratio, page_Size * section_count - spo2_Interval * 3 + desc_Height / 2, mTextPaint);
            canvas.drawText("80", 22.5f * ratio, page_Size * section_count - spo2_Interval * 2 + desc_Height / 2, mTextPaint);
            canvas.drawText("60", 22.5f * ratio, page_Size * section_count - spo2_Interval * 1 + desc_Height / 2, mTextPaint);

        }

        // Activity section: one bar per sample, rising from the page bottom.
        if (activityString != null) {
            section_count++;

            String[] activity_Array = activityString.split(";");

            // Uses the same postureDelayTime pair as the posture section, but counted here in 120
            // s slots.
            float startDelay = postureDelayTime[0] / ACTIVITY_SESSION_SEC;
            float displayInterval = postureDelayTime[1] / ACTIVITY_SESSION_SEC - 1;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(title_TextSize);

            String title_String = getContext().getResources().getString(R.string.title_activity);
            canvas.drawText(title_String, page_Width / 2f, page_Size * section_count - page_Size / 6 * 5 + title_Height / 2, mTextPaint);

            bcdColor = ContextCompat.getColor(context, R.color.bg_divider_line);
            myPaint.setColor(bcdColor); //Set Color
            myPaint.setStrokeWidth(1); //Set line thickness
            for (int i = 1; i < 5; i++) {
                canvas.drawLine(0, page_Size * section_count - spo2_Interval * i, page_Width, page_Size * section_count - spo2_Interval * i, myPaint);
            }


            float start_Interval = page_Width / displayInterval;
            // Bars take 85% of the slot width, leaving a gap between neighbours.
            myPaint.setStrokeWidth((float) (start_Interval * 0.85));

            // Every sample gets its bar; activity_Value_Stop is clamped but not used.
            for (int i = 0; i < activity_Array.length; i++) {
                float start_Pos = start_Interval * (i + startDelay);

                float activity_Value_Start = Float.valueOf(activity_Array[i]);
                float activity_Value_Stop = Float.valueOf(activity_Array[Math.min(i + 1, activity_Array.length - 1)]);

                // Values are clamped to 10..255, so even a zero sample shows a bar 10/255 of the
                // section high. Example: 128 with section_Size 160 rises about 80 px.
                if (activity_Value_Start > 255) {
                    activity_Value_Start = 255;
                } else if (activity_Value_Start < 10) {
                    activity_Value_Start = 10;
                }

                if (activity_Value_Stop > 255) {
                    activity_Value_Stop = 255;
                } else if (activity_Value_Stop < 10) {
                    activity_Value_Stop = 10;
                }

                // Bar height is proportional to the clamped value, with 255 reaching the full
                // section height.
                float activity_Start_Pixel = (section_Size / 255) * (activity_Value_Start);

                myPaint.setColor(ContextCompat.getColor(context, R.color.activity_color)); //Set Color
                canvas.drawLine(start_Pos, page_Size * section_count, start_Pos, page_Size * section_count - activity_Start_Pixel, myPaint);

            }

        }

        // Time labels go just under the last page that received a series (section_count, not
        // count), 3.5 dp plus 10 dp below its bottom. Start and end labels are inset 28 dp; the
        // middle uses integer halving of the width, so 1081 px gives 540.
        if (timeString != null) {
            startTime = timeString[0];
            middleTime = timeString[1];
            endTime = timeString[2];

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(11 * ratio);

            canvas.drawText(startTime, 28 * ratio, page_Size * section_count + desc_Height / 2 + 10 * ratio, mTextPaint);
            canvas.drawText(middleTime, (float) (page_Width / 2), page_Size * section_count + desc_Height / 2 + 10 * ratio, mTextPaint);
            canvas.drawText(endTime, page_Width - 28 * ratio, page_Size * section_count + desc_Height / 2 + 10 * ratio, mTextPaint);
        }

    }


    /**
     * Thresholds compared with dB_Value - 160 in the sound section; a diff at or above
     * SNORE_EPIC_TH draws the top level.
     */
    int SNORE_LIGHT_TH = 5;
    int SNORE_LOUD_TH = 10;
    int SNORE_EPIC_TH = 15;
    int SNORE_MAX = 20;

    /**
     * Posture codes as parsed from postureString. onDraw places the two supine variants on the
     * supine row and the two prone variants on the prone row; UNKNOWN and any unlisted code fall
     * to the bottom row.
     */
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

    /**
     * Stage codes from stageString. STAGE_TURN shares the light row and colour, and STAGE_UNKNOWN
     * or any other value falls to the bottom row.
     */
    int STAGE_UNKNOWN = 0;
    int STAGE_WAKE = 1;
    int STAGE_LIGHT = 2;
    int STAGE_TURN = 3;
    int STAGE_DEEP = 4;
    int STAGE_REM = 5;
}
