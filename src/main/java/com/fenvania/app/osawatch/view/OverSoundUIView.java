/*
 * Draws a sleep-session overview chart: a coloured timeline strip near the bottom shows posture or
 * sleep stage per slot, and above it a filled area graph shows sound level per slot, coloured by
 * loudness band. Callers pass all data to setSoundData as semicolon-separated strings plus
 * start/end time pairs, and onDraw parses them again on every pass. addDrawPath builds the sound
 * graph as one closed Path per segment in the paths and paints lists, which onDraw clears, refills
 * and then draws in order. The height above a bottom margin is split into six equal bands that
 * both parts share.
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
import com.fenvania.app.osawatch.util.DeviceConstant;

import java.util.ArrayList;

/**
 * 클래스 설명 : overview sound 뷰</br>
 */
public class OverSoundUIView extends View {
    Paint myPaint = new Paint();
    Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    String soundString;
    String displayString;
    String eventString;
    String barString;

    /**
     * Parallel lists filled by addDrawPath: the path at index i is drawn with the paint at index
     * i. onDraw clears both before each rebuild so shapes don't pile up across redraws.
     */
    ArrayList<Path> paths= new ArrayList<>();
    ArrayList<Paint> paints = new ArrayList<>();

    float []timeArray;
    float []barTimeArray;

    /**
     * Values for mode: StageBar selects sleep-stage colouring of the strip and PositionBar (0)
     * selects posture colouring; any other mode draws no strip.
     */
    public static int StageBar = 1;
    static int PositionBar = 0;

    DashPathEffect dashPath = new DashPathEffect(new float[]{3,3}, 0);
    Context context;

    /**
     * Thresholds on the sound level after 160 is subtracted: below 5 is quiet, below 10 light,
     * below 15 loud and otherwise epic; SNORE_MAX caps the level and maps to the full graph
     * height.
     */
    int SNORE_LIGHT_TH = 5;
    int SNORE_LOUD_TH = 10;
    int SNORE_EPIC_TH = 15;
    int SNORE_MAX = 20;

    /**
     * Divisor that turns timeArray entries into sound-slot positions, so one soundValues entry
     * spans one slot width.
     */
    int SESSION_SEC = 30;

    /**
     * Posture codes parsed from barString in position mode; only UNKNOWN and the three supine
     * codes get their own colours, and every other code shares one colour.
     */
    int UNKNOWN = 0x00;
    int UPWARD = 0x01;
    int SUPINE = 0x02;
    int PRONE = 0x03;
    int LEFT = 0x04;
    int RIGHT = 0x05;
    int SUPINE_LEFT = 0x06;
    int SUPINE_RIGHT = 0x07;
    int PRONE_LEFT = 0x08;
    int PRONE_RIGHT = 0x09;

    /**
     * Sleep-stage codes parsed from barString in stage mode; STAGE_TURN shares the light colour.
     */
    int STAGE_UNKNOWN = 0x00;
    int STAGE_WAKE = 0x01;
    int STAGE_LIGHT = 0x02;
    int STAGE_TURN = 0x03;
    int STAGE_DEEP = 0x04;
    int STAGE_REM = 0x05;
    /**
     * Density scale that turns sizes such as 10 * ratio into pixels; at 320 dpi, ratio is 2.
     */
    float ratio = (float) DeviceConstant.screenDPI / 160.0f;
    int mode = 0;

    public OverSoundUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the references; nothing is parsed or redrawn here, so the new data shows on the
     * next onDraw. display_data needs at least as many entries as data, and each time array needs
     * its start at index 0 and its end at index 1.
     */
    public void setSoundData(String data, String display_data, String event, String barData, int mode, float[] timeArray, float[] barTimeArray){
        soundString = data;
        displayString = display_data;
        eventString = event;
        barString = barData;
        this.timeArray = timeArray;
        this.barTimeArray = barTimeArray;
        this.mode = mode;
    }


    /**
     * Adds a quadrilateral that runs from (startX, baseY) up by height, across to endX at height1
     * and back down to baseY, so consecutive calls form one continuous filled area graph. A new
     * Paint per segment keeps each segment's colour independent.
     */
    private void addDrawPath(float startX, float height, float endX, float height1, float baseY, int color){
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Path path = new Path();
        path.moveTo(startX, baseY);
        path.lineTo(startX, baseY - height);
        path.lineTo(endX, baseY - height1);
        path.lineTo(endX, baseY);
        path.lineTo(startX, baseY);
        paths.add(path);
        paints.add(paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        float currentPosX = 0;
        float currentPosY = 0;

        // The timeline strip occupies the bottom margin and the remaining height is split into six
        // bands; for example, a 275.5 px view at ratio 1 leaves 240 px, so barHeight is 40.
        float bottomBarMargin = 35.5f * ratio;
        float usableHeight = canvasHeight - currentPosY - bottomBarMargin;
        float barHeight = usableHeight / 6;
        float soundHeight = barHeight * 2;
        float positionHeight = barHeight * 2;


       if(barString != null){
            String [] barValues = barString.split(";");
            // Strip slot i spans canvasWidth/duration*(i+start) to the next slot boundary; for
            // example, width 300, start 2 and end 11 give duration 10, so slots are 30 px wide and
            // slot 0 covers 60 to 90.
            float start = barTimeArray[0] / 1f;
            float end = barTimeArray[1] / 1f;
            float duration = end - 1f;

            // Posture mode also shades supine slots over the region from two bands down to the
            // bottom margin, so currentPosY is first moved to the top of that region.
            if(mode == PositionBar){
                currentPosY += positionHeight;
                currentPosX = canvasWidth/duration  * start;
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                myPaint.setStrokeWidth(10 * ratio);
                // The strip line is centred 30*ratio above the bottom with stroke 10*ratio, so it
                // covers 25 to 35 ratio units above the bottom; this first piece fills the neutral
                // gap before the data starts.
                canvas.drawLine(0, canvasHeight - (10 * ratio) - (20 * ratio), currentPosX, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);
                float nextPosX = currentPosX;
                for(int i=0; i<barValues.length; i++){
                    float nextPos = canvasWidth/duration  * (i + start);
                    nextPosX = canvasWidth/duration  * (i + 1 + start) ;
                    // Integer.valueOf throws NumberFormatException on an entry that isn't a plain
                    // integer, which aborts the draw.
                    int pos = Integer.valueOf(barValues[i]);
                    myPaint.setStrokeWidth(10 * ratio);
                    if(pos == SUPINE || pos == SUPINE_RIGHT || pos == SUPINE_LEFT){
                        myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Supine));
                    }else if(pos == UNKNOWN){
                        myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));
                    }else
                        myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Unsupine));
                    // Each segment starts one pixel early so neighbouring slots overlap.
                    canvas.drawLine(nextPos-1.0f, canvasHeight - (10 * ratio) - (20 * ratio), nextPosX, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);

                    if(pos == SUPINE || pos == SUPINE_RIGHT || pos == SUPINE_LEFT){
                        myPaint.setColor(ContextCompat.getColor(context, R.color.posture_BG));
                        // A line whose stroke width equals the region height, running along the
                        // region's middle, paints a filled rectangle from currentPosY down to the
                        // bottom margin.
                        myPaint.setStrokeWidth(canvasHeight - bottomBarMargin - currentPosY);
                        canvas.drawLine(nextPos-1.0f, currentPosY  + ((canvasHeight - bottomBarMargin - currentPosY) / 2), nextPosX, currentPosY + ((canvasHeight - bottomBarMargin - currentPosY) / 2), myPaint);
                    }
                }

                myPaint.setStrokeWidth(10 * ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));

                // Neutral tail from the last slot to the right edge; canvasWidth/duration*duration
                // equals canvasWidth.
                canvas.drawLine(nextPosX, canvasHeight - (10 * ratio) - (20 * ratio), canvasWidth/duration * duration, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);
            }
            else if(mode == StageBar){
                currentPosX = canvasWidth/duration  * start;
                myPaint.setStrokeWidth(10 * ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(0, canvasHeight - (10 * ratio) - (20 * ratio), currentPosX, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);

                float nextPosXX = currentPosX;
                for(int i=0; i<barValues.length; i++) {
                    float nextPosX = canvasWidth/duration  * (i + start);
                    nextPosXX = canvasWidth/duration  * (i + 1 + start);
                    int stage = Integer.valueOf(barValues[i]);
                    if(stage == STAGE_WAKE)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Wake));
                    else if(stage == STAGE_REM)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Rem));
                    else if(stage == STAGE_LIGHT || stage == STAGE_TURN)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Light));
                    else if(stage == STAGE_DEEP)
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Deep));
                    else
                        myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));

                    canvas.drawLine(nextPosX-1.0f, canvasHeight - (10 * ratio) - (20 * ratio), nextPosXX, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);
               }

                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                // Same neutral tail as in posture mode; the stroke width is still the 10*ratio set
                // before the loop.
                canvas.drawLine(nextPosXX, canvasHeight - (10 * ratio) - (20 * ratio), canvasWidth/duration * duration, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);

            }
        }else{
            // Without bar data, the whole strip is drawn neutral.
            myPaint.setStrokeWidth(10 * ratio);
            myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
            canvas.drawLine(0, canvasHeight - (10 * ratio) - (20 * ratio), canvasWidth, canvasHeight - (10 * ratio) - (20 * ratio), myPaint);
        }

        myPaint.setColor(ContextCompat.getColor(context, R.color.white));
        myPaint.setStrokeWidth(1.5f * ratio);
        // Two thin white rules, at 34.5 and 24.5 ratio units above the bottom, frame the top and
        // bottom edges of the strip.
        canvas.drawLine(0, (float) (canvasHeight - (14.5 * ratio) - (20 * ratio)), canvasWidth, (float) (canvasHeight - (14.5 * ratio) - (20 * ratio)), myPaint);

        myPaint.setColor(ContextCompat.getColor(context, R.color.white));
        myPaint.setStrokeWidth(1.5f * ratio);
        canvas.drawLine(0, (float) (canvasHeight - (4.5 * ratio) - (20 * ratio)), canvasWidth, (float) (canvasHeight - (4.5 * ratio) - (20 * ratio)), myPaint);

        if(soundString != null){
            paths.clear();
            paints.clear();
            String [] soundValues = soundString.split(";");
            String [] displayValues = displayString.split(";");
            // Time values are divided by SESSION_SEC to get slot positions; for example, timeArray
            // {60, 330} gives start 2, end 11 and duration 10.
            float start = timeArray[0] / SESSION_SEC;
            float end = timeArray[1] / SESSION_SEC;
            float duration = end - 1f;
            int displayValue;
            float value;
            float nextValue;

            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_divider_line));

            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(1 * ratio);
            // Dashed guides at bands 2 to 5 from the top; with the baseline at band 6, the topmost
            // guide marks the full SNORE_MAX height.
            for(int i=0; i<4; i++){
                canvas.drawLine(0, soundHeight + (i * barHeight), canvasWidth, soundHeight + (i * barHeight), myPaint);
            }
            // Cleared because myPaint is reused, so the next draw's strip lines aren't dashed.
            myPaint.setPathEffect(null);

            float width = (float) canvasWidth/duration;
            // Each segment joins sample i to sample i+1, so the loop stops one short; fewer than
            // two samples draw nothing.
            for(int i=0; i<soundValues.length - 1; i++){
                float nextPos = width  * (i + start);
                float nextPosX = width  * (i + 1 + start) ;
                value = Float.valueOf(soundValues[i]);
                nextValue = Float.valueOf(soundValues[i+1]);
                displayValue = Integer.valueOf(displayValues[i]);
                int displayValue2 = Integer.valueOf(displayValues[i+1]);

                // values that are not displayed are drawn at the baseline
                if(displayValue != 1) value = 160f;
                if(displayValue2 != 1) nextValue = 160f;

                // Levels are relative to 160, so 172 becomes 12; the level is capped only from
                // above at 20, and 12 falls in the loud band.
                value = value - 160f;
                nextValue = nextValue - 160f;

                if(value > SNORE_MAX) value = SNORE_MAX;
                if(nextValue > SNORE_MAX) nextValue = SNORE_MAX;
                int color = ContextCompat.getColor(context, R.color.quiet);
                if(value < SNORE_LIGHT_TH) color = ContextCompat.getColor(context, R.color.quiet);
                else if(value < SNORE_LOUD_TH) color = ContextCompat.getColor(context, R.color.light);
                else if(value < SNORE_EPIC_TH) color = ContextCompat.getColor(context, R.color.loud);
                else if(value >= SNORE_EPIC_TH) color = ContextCompat.getColor(context, R.color.epic);

                // The graph spans four bands up from the baseline canvasHeight - bottomBarMargin;
                // with barHeight 40, level 12 is 12 * 160/20 = 96 px tall.
                float graphHeight = barHeight * 4;
                addDrawPath(nextPos, value * (graphHeight/SNORE_MAX), nextPosX, nextValue * (graphHeight/SNORE_MAX), canvasHeight - bottomBarMargin, color);
            }

            // Paths are drawn only after all of them are built, in the order they were added.
            if (paints != null && paints.size() > 0) {
                for (int i = 0; i < paints.size(); i++) {
                    canvas.drawPath(paths.get(i), paints.get(i));
                }
            }
        }
    }
}
