/*
 * Draws a horizontal timeline band near the bottom of the view, colored by sleep stage or by body
 * posture, with two thin white lines along its edges. A caller picks the content by calling
 * setSleepStageData or setPostureData. Each setter stores a semicolon-separated code string and a
 * two-element time array, then switches mode. onDraw then colors one equal-width segment per code
 * and fills the space before and after the segments with a neutral color. The setters store data
 * only and do not request a redraw.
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
import com.fenvania.app.osawatch.util.DeviceConstant;

public class OverBottomBarUIView extends View {

    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();

    Context context;
    /**
     * Selects the drawing branch: 0 for sleep stages, 1 for posture. It starts at 0, so before any
     * setter runs, onDraw takes the stage branch and, with stageString null, draws a plain
     * full-width neutral bar.
     */
    float mode;
    int SESSION_SEC = 30;
    int STAGE_UNKNOWN = 0;
    int STAGE_WAKE = 1;
    int STAGE_LIGHT = 2;
    int STAGE_TURN = 3;
    int STAGE_DEEP = 4;
    int STAGE_REM = 5;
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
     * Converts dp to pixels using DeviceConstant.screenDPI as read when the view is constructed;
     * for example 320 dpi gives 2.0. A later change to screenDPI does not affect an existing view.
     */
    float ratio = (float) DeviceConstant.screenDPI / 160;
    /**
     * Height in pixels of the bottom strip kept below the posture highlight column; posture mode
     * measures the column's top and bottom from it.
     */
    float posStaH = 35.5f * ratio;
    String stageString;
    String postureString;
    /**
     * Shared by both setters. Index 0 positions the first segment, and index 1 minus one is the
     * number of equal slots the width is divided into. It must hold at least two values whenever
     * the matching data string is non-null.
     */
    float[] timeArray;

    public OverBottomBarUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setSleepStageData(String data, float[] timeData){
        stageString = data;
        timeArray = timeData;
        mode = 0f;
    }
    public void setPostureData(String data, float[] timeData){
        postureString = data;
        timeArray = timeData;
        mode = 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = this.getWidth();
        final int height = this.getHeight();

        if (mode == 0) {

            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setStrokeWidth(ratio * 10);

            if(stageString!=null){
                String[] stageData = stageString.split(";");
                float start = timeArray[0];
                float end = timeArray[1]-1;
                // gap is the width of one slot. With width 600 and timeArray {10, 61}: end is 60,
                // gap is 10, the first segment starts at x 100, and 50 codes fill 100 to 600.
                // timeArray[1] must be greater than 1, otherwise gap is infinite or negative.
                float gap = width/end;
                float xPosStart = gap*start;
                // end of the last drawn segment
                float xPosEnd = xPosStart;

                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                // Neutral lead-in from the left edge to the first segment. The band is centered at
                // height minus 30 dp with a 10 dp stroke, so it spans from height-35 dp to
                // height-25 dp.
                canvas.drawLine(0, height-ratio*10-20*ratio, xPosStart, height-ratio*10-20*ratio, myPaint);

                int counter = 0;
                for (int i = 0; i < stageData.length; i++) {
                    float xpos = (i+start) * gap;
                    float xpos2 = (i+1+start) * gap;
                    xPosEnd = xpos2;
                    // counter always equals i here. Each entry must parse as an integer; a blank
                    // or non-numeric entry makes Integer.valueOf throw during the draw.
                    int sleepType = Integer.valueOf(stageData[counter]);

                    if (sleepType == STAGE_WAKE) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Wake));
                    } else if (sleepType == STAGE_REM) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Rem));
                    } else if (sleepType == STAGE_LIGHT || sleepType == STAGE_TURN) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Light));
                    } else if (sleepType == STAGE_DEEP) {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Deep));
                    } else{
                        myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));
                    }

                    // Starting at xpos - 1 overlaps the previous segment by one pixel, leaving no
                    // gap between neighbors.
                    canvas.drawLine(xpos-1, height-ratio*10-20*ratio, xpos2, height-ratio*10-20*ratio, myPaint);
                    counter++;
                }

                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                // Neutral tail from the last segment to gap*end, which equals the full width. In
                // the example above, 50 codes end exactly at 600 and this line has zero length;
                // fewer codes leave a neutral remainder.
                canvas.drawLine(xPosEnd, height-ratio*10-20*ratio, gap*end, height-ratio*10-20*ratio, myPaint);
            }else{
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(0, height-ratio*10-20*ratio, width, height-ratio*10-20*ratio, myPaint);
            }

            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * 1.5f);
            // The white 1.5 dp lines sit at height-34.5 dp and height-24.5 dp, so with their
            // stroke width they cover the top and bottom edges of the 10 dp band.
            canvas.drawLine(0, (float) (height-ratio*14.5-20*ratio), width, (float) (height-ratio*14.5-20*ratio), myPaint);

            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * 1.5f);
            canvas.drawLine(0, (float) (height-ratio*4.5-20*ratio), width, (float) (height-ratio*4.5-20*ratio), myPaint);
        }else if (mode == 1){
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setStrokeWidth(ratio * 10);

            if(postureString!=null){
                String[] postureData = postureString.split(";");
                // Same slot geometry as the stage branch; dividing by 1 leaves the values
                // unchanged.
                float start = timeArray[0]/1;
                float end = timeArray[1]/1-1;
                float gap = width/end;
                float xPosStart = gap*start;
                // end of the last drawn segment
                float xPosEnd = xPosStart;

                // Top of the highlight column, at one third of the area above the posStaH strip.
                // With height 400 and ratio 2, posStaH is 71 and posTop is about 109.7.
                float posTop = (height - posStaH) / 6 * 2;

                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(0, height-ratio*10-20*ratio, xPosStart, height-ratio*10-20*ratio, myPaint);

                int counter = 0;
                for (int i = 0; i < postureData.length; i++) {
                    float xpos = (i+start) * gap;
                    float xpos2 = (i+1+start) * gap;
                    xPosEnd = xpos2;
                    int postureType = Integer.valueOf(postureData[counter]);
                    // Reset on every pass because a supine slot below switches the stroke to the
                    // tall column width.
                    myPaint.setStrokeWidth  (10*ratio);
                    // Codes 2, 6 and 7 share the supine color, 0 gets the unknown color, and every
                    // other value gets the non-supine color.
                    if (postureType == SUPINE || postureType == SUPINE_RIGHT || postureType == SUPINE_LEFT) myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Supine));
                    else if(postureType == UNKNOWN){ myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color)); }
                    else myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Unsupine));

                    canvas.drawLine(xpos - 1, height - ratio * 10 - 20 * ratio, xpos2, height - ratio * 10 - 20 * ratio, myPaint);

                    // Supine slots also get a tall background bar. Its stroke width equals the
                    // column height and the line runs through the column's middle, so it fills y
                    // from posTop to height minus posStaH; in the example, about 109.7 to 329.
                    // OverLabelUIView starts its posture labels at the same one-third fraction of
                    // that area.
                    if (postureType == SUPINE || postureType == SUPINE_RIGHT || postureType == SUPINE_LEFT)  {
                        myPaint.setColor(ContextCompat.getColor(context, R.color.posture_BG));
                        myPaint.setStrokeWidth(height-posStaH-posTop);
                        canvas.drawLine(xpos-1, (height-posStaH-posTop)/2+posTop, xpos2, (height-posStaH-posTop)/2+posTop, myPaint);
                    }
                    counter++;
                }

                // Restores the band width, since the last loop pass may have left the column width
                // set.
                myPaint.setStrokeWidth  (10*ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(xPosEnd, height-ratio*10-20*ratio, gap*end, height-ratio*10-20*ratio, myPaint);
            }else{
                myPaint.setStrokeWidth  (10*ratio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(0, height-ratio*10-20*ratio, width, height-ratio*10-20*ratio, myPaint);
            }

            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * 1.5f);
            canvas.drawLine(0, (float) (height-ratio*14.5-20*ratio), width, (float) (height-ratio*14.5-20*ratio), myPaint);

            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * 1.5f);
            canvas.drawLine(0, (float) (height-ratio*4.5-20*ratio), width, (float) (height-ratio*4.5-20*ratio), myPaint);
        }
    }
}
