/*
 * Draws a sleep timeline chart on a View canvas from semicolon-separated integer strings passed in
 * through one of two setters, and the setter used also picks the layout. The summary layout
 * (setPostureData) places each sample in a time slot offset by timeArray. It draws a coloured
 * bottom bar of posture or sleep-stage codes, a stepped posture line across six rows, vibration
 * ticks and activity bars. The detail layout (setDetailPostureData) spreads the samples over the
 * full width and adds row labels, titles and three time captions. In both layouts the posture pass
 * squares the bar corners where a vertical connector joins, and queues concave corner fillets
 * through addArcDrawPath into the paths and paints lists, which are painted after the line so they
 * sit on top. Neither setter requests a redraw, and one of them must run before the first onDraw.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;

import java.util.ArrayList;

/**
 * The class reuses its Paint and RectF fields across draws instead of allocating per sample.
 * myPaint is shared by nearly every step, so each step inherits whatever colour, stroke width,
 * dash effect or shader the earlier steps left on it.
 */
public class OverPostureUIView extends View {
    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    String posString;
    String barString;
    String actString;
    String vibString;
    float[] timeArray;
    /**
     * Scratch rectangles reused for every arc wedge and segment body in onDraw, so no RectF is
     * allocated per sample.
     */
    RectF mDrawRectf = new RectF();
    private final RectF roundRect = new RectF();
    /**
     * Fills the body of each posture segment. Its colour is set at the end of each sample's pass,
     * so when a segment is closed it still holds the colour of the samples that segment covers.
     */
    private final Paint srcPaint = new Paint();
    /**
     * Parallel lists filled by addArcDrawPath: entry i of paths is painted with entry i of paints.
     * They are cleared at the start of each posture pass and drawn after the posture line, so the
     * corner fillets land on top of it.
     */
    ArrayList<Path> paths = new ArrayList<Path>();
    ArrayList<Paint> paints = new ArrayList<Paint>();
    /**
     * Dash pattern of 3 px drawn and 3 px skipped, used for the six horizontal row guides in both
     * layouts.
     */
    DashPathEffect dashPath = new DashPathEffect(new float[]{3, 3}, 0);
    Path path = new Path();

    /**
     * Chooses which code set barString holds by comparison with PositionBar and StageBar in
     * onDraw. With any other value and a non-null barString, the bottom bar area is left empty.
     */
    int mode;
    /**
     * Set to true by setPostureData and false by setDetailPostureData, and read by onDraw to pick
     * the layout. As a Boolean it starts null and is unboxed there, so one setter has to run
     * before the first draw.
     */
    Boolean isAll;
    int SESSION_SEC = 30;
    /**
     * Divisor that turns the timeArray bounds into activity slot indexes in the summary layout.
     * For example, timeArray {240, 12120} gives activity slots starting at 2 with an end bound of
     * 100.
     */
    int ACTIVITY_SESSION_SEC = 120;

    /**
     * Posture codes found in posString and barString. onDraw maps them to six rows from the top:
     * UPWARD, LEFT, the three SUPINE codes, RIGHT, the three PRONE codes, and last UNKNOWN
     * together with any code that is not listed here.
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
     * Sleep stage codes read from barString when mode equals StageBar.
     */
    int STAGE_UNKNOWN = 0;
    int STAGE_WAKE = 1;
    int STAGE_LIGHT = 2;
    int STAGE_TURN = 3;
    int STAGE_DEEP = 4;
    int STAGE_REM = 5;

    /**
     * This is static with no initializer, so it holds 0 unless assigned. With StageBar at 1, mode
     * 0 draws the posture bar and mode 1 draws the stage bar.
     */
    static int PositionBar;
    int StageBar = 1;
    /**
     * Display density captured in the constructor. The dp-sized lengths in onDraw are multiplied
     * by it, so a 10 dp bar is 20 px at density 2.
     */
    float ratio;
    /**
     * Used by the detail layout only: three semicolon-separated captions read as the start, middle
     * and end time labels under the activity band.
     */
    String timeString;
    Context context;
    /**
     * Two-argument constructor of the kind the framework calls when inflating from XML. Besides
     * passing the attributes up, it stores the context for colour and string lookups and captures
     * the display density.
     */
    public OverPostureUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ratio = metrics.density;
    }

    /**
     * Stores the summary-layout inputs. posString and barString hold one integer code per slot,
     * vibString holds per-slot flags where 1 draws a tick, and actString holds one count per
     * activity slot. timeArray[0] is the first slot offset and timeArray[1] is the end bound used
     * to size the slots. The strings and the array are kept by reference.
     */
    public void setPostureData(String posString, String barString,String actString, String vibString, int mode, float[] timeArray) {
        this.posString = posString;
        this.barString = barString;
        this.actString = actString;
        this.vibString = vibString;
        this.timeArray = timeArray;
        this.isAll = true;
        this.mode = mode;
    }

    /**
     * Stores the detail-layout inputs. barString, vibString, mode and timeArray keep whatever
     * earlier calls left, and the detail branch of onDraw reads none of them. posString and
     * timeString must be non-null by the next draw, because that branch splits both without a
     * check.
     */
    public void setDetailPostureData(String posString ,String actString , String timeString){

        this.posString = posString;
        this.actString = actString;
        this.timeString = timeString;
        this.isAll = false;
    }

    /**
     * Builds a concave corner fillet and queues it instead of drawing it. The path is a 90-degree
     * arc of the oval in the given box, followed by one line to the box corner the arc curves
     * around. startAngle picks that corner: -90 is top-right, 0 bottom-right, 90 bottom-left and
     * 180 top-left. When filled, the path covers the sliver between the arc and that corner, which
     * joins a vertical connector to a bar edge. Any other startAngle adds no extra line.
     */
    private void addArcDrawPath(float left, float top, float right, float bottom, int startAngle, int sweep, int prevColor) {
        // A new Paint per fillet, because each fillet must keep the colour it was created with
        // until the list is drawn after the whole line.
        Paint arcDrawPaint = new Paint();
        arcDrawPaint.setColor(prevColor);
        arcDrawPaint.setStrokeWidth(0);
        arcDrawPaint.setAntiAlias(true);
        arcDrawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Path p = new Path();
        // forceMoveTo set to true starts a new contour at the arc's first point. The lineTo below
        // then runs from the arc's end to the corner, and filling closes the shape back to the
        // arc's start.
        p.arcTo(left, top, right, bottom, startAngle, sweep, true);
        switch (startAngle) {
            case -90:
                p.lineTo(right, top);
                break;
            case 0:
                p.lineTo(right, bottom);
                break;
            case 180:
                p.lineTo(left, top);
                break;
            case 90:
                p.lineTo(left, bottom);
                break;
            default:
                break;
        }
        // Both lists are appended together, so index i of paths always pairs with index i of
        // paints.
        paths.add(p);
        paints.add(arcDrawPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        srcPaint.setAntiAlias(true);
        // prevColor starts as the unknown colour and is updated to each sample's colour at the end
        // of that sample's pass. This means fillets and connector gradients see the colour of the
        // segment being closed.
        int prevColor = ContextCompat.getColor(context, R.color.unknown_color);

        // Summary layout: slot positions are offset by timeArray, and a strip at the bottom is
        // reserved for the bottom bar and its border lines.
        if (isAll)
        {

            float lineRatio = 10.0f;
            float sp = 35.5f;
            float lineHeight = 1.5f;
            float canvasHeight = height - 0;

            float bottomBottom=10.0f; // posture bottom bar
            float bottomCenter=20.0f;
            float totalemptyHeight=0.0f;

            // Reserve 35.5 dp at the bottom. Everything above it is split into a blank band on top
            // and six posture rows.
            totalemptyHeight = ratio * sp;

            float totalHeight = canvasHeight-totalemptyHeight;
            float blankHeight=0.0f;
            float postureHeight = 0.0f;
            float actHeight = 0.0f;
            // blankHeight is a third of the remaining area and each row is a ninth of it. Example:
            // height 480 px at density 2 reserves 71 px and leaves 409. blankHeight is then about
            // 136.3, postureHeight about 45.4, and the sixth row guide sits near 363.6 px.
            blankHeight = totalHeight/6.0f*2.0f;
            postureHeight = (totalHeight-blankHeight)/6;
            // Activity bars are scaled against this height, so a count of 128 reaches exactly one
            // row height.
            actHeight = postureHeight;

            //시작시간, 종료시간 부터 얼만큼 그려야하는지 설명
            float start = 0.0f;
            // Without timeArray the data is laid out from slot 0 with end 1, which gives one slot
            // as wide as the whole view.
            float end = 1.0f;
            if (timeArray != null) {
                start = timeArray[0]/1.0f;
                // end is one less than timeArray[1], so width / end below is the slot width.
                // Example: width 1000 and timeArray {10, 101} give end 100 and a 10 px slot, and
                // sample 0 then spans 100 to 110 px.
                end = (timeArray[1]/1.0f) -1;
            }
            // 자세, 수면단계 그리기
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setStrokeWidth(ratio * lineRatio);


            // Bottom bar: one coloured stroke per barString entry, centred 30 dp above the view's
            // bottom edge. A neutral bottom_bar_line stroke fills the slots before the first entry
            // and after the last.
            if (barString != null) {
                // Each entry must parse as an integer; otherwise Integer.valueOf throws
                // NumberFormatException and the draw stops there.
                String barData[] = barString.split(";");
                // When mode matches neither PositionBar nor StageBar, nothing is drawn in the bar
                // area, because the fallback line below runs only when barString is null.
                if (mode == PositionBar) {
                    // The posture area begins under the blank band. Supine background bands fill
                    // from here down to the reserved bottom strip.
                    float posturestartY = 0+blankHeight;
                    // Dividing the int width by a float gives a fractional slot width, so slot
                    // edges are not rounded to whole pixels.
                    float x = width / (end);
                    float startX = x * start ;
                    float lastX = startX;

                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    // Lead-in stroke from the left edge up to the first slot, drawn in the neutral
                    // bar colour.
                    canvas.drawLine(0, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), startX, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), myPaint);
                    for (int i = 0; i < barData.length; i++) {
                        // Entry i spans from slot (start + i) to slot (start + i + 1).
                        float tempX = (i + start) * x;
                        float tempX1 = (i + 1 + start) * x;
                        lastX = tempX1;
                        int bar = Integer.valueOf(barData[i]);

                        // Reset on each entry, because the supine band below widens the same
                        // paint's stroke to the full posture-area height.
                        myPaint.setStrokeWidth(ratio *lineRatio);

                        // Supine codes get the supine colour and UNKNOWN gets the unknown colour.
                        // Every other code, including values not defined as posture codes, gets
                        // the non-supine colour.
                        if (bar == SUPINE || bar == SUPINE_RIGHT || bar == SUPINE_LEFT)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Supine));
                        else if (bar == UNKNOWN)
                            myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));
                        else
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_Unsupine));
                        // Starting one pixel to the left of the slot overlaps the previous stroke,
                        // so no hairline gap opens between neighbouring slots at fractional x
                        // positions.
                        canvas.drawLine(tempX - 1, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), tempX1, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), myPaint);

                        // supine periods get a background band over the posture area
                        if (bar == SUPINE || bar == SUPINE_RIGHT || bar == SUPINE_LEFT) {
                            // The band is a horizontal line as thick as the posture area, centred
                            // midway between posturestartY and the reserved strip, so it covers
                            // that whole height over this slot. Drawing it before the row guides
                            // and the posture line keeps it behind them.
                            myPaint.setColor(ContextCompat.getColor(context, R.color.posture_BG));
                            myPaint.setStrokeWidth(height - totalemptyHeight - posturestartY);
                            canvas.drawLine(tempX - 1, (posturestartY + (height - totalemptyHeight - posturestartY) / 2), tempX1, (posturestartY + (height - totalemptyHeight - posturestartY) / 2), myPaint);
                        }
                    }
                    // Restore the bar stroke, since the last entry may have widened it for a band.
                    // Then fill from the last slot to x * end, which equals the view width.
                    myPaint.setStrokeWidth(ratio * lineRatio);
                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    canvas.drawLine(lastX, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), x * end, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), myPaint);
                }else if(mode == StageBar) {
                    // Stage bar: same slot geometry, lead-in and trailing fill as the posture bar,
                    // with colours taken from the stage codes and no background band.
                    float x = width / (end);
                    float startX = x * start ;
                    float lastX = startX;

                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    canvas.drawLine(0, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), startX, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), myPaint);
                    for (int i = 0; i < barData.length; i++) {
                        float tempX = (i + start) * x;
                        float tempX1 = (i + 1 + start) * x;
                        lastX = tempX1;
                        int bar = Integer.valueOf(barData[i]);
                        // STAGE_TURN shares the light-stage colour. Any value that is not a listed
                        // stage, including STAGE_UNKNOWN, uses the unknown colour.
                        if (bar == STAGE_WAKE) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Wake));
                        } else if (bar == STAGE_REM) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Rem));
                        } else if (bar == STAGE_LIGHT || bar == STAGE_TURN) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Light));
                        } else if (bar == STAGE_DEEP) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.stage_Deep));
                        } else {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.unknown_color));
                        }
                        // The stroke width is still the 10 dp set before the branch, because
                        // nothing in this loop changes it.
                        canvas.drawLine(tempX - 1, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), tempX1, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), myPaint);
                    }
                    myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                    // Trailing fill from the last stage slot to the right edge.
                    canvas.drawLine(lastX, (height - ((ratio * bottomBottom) + (ratio * bottomCenter))), x * end, height - ((ratio * bottomBottom) + (ratio * bottomCenter)), myPaint);

                }
            }

            else {

                // With no barString the whole bottom bar is one neutral line across the full
                // width. lineRatio and bottomBottom are both 10, so this line sits at the same
                // height as the coloured bars.
                myPaint.setStrokeWidth(ratio * lineRatio);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bottom_bar_line));
                canvas.drawLine(0,(height - ((ratio * lineRatio)+(ratio * bottomCenter))),width,(height - ((ratio * lineRatio)+(ratio * bottomCenter))), myPaint);

            }

            /*progress line*/
            //baseLine
            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * lineHeight);
            canvas.drawLine(0, (float)(height - ((ratio * 14.5))-(ratio * bottomCenter)), width, (float)(height - ((ratio * 14.5))-(ratio * bottomCenter)), myPaint);

            //graph border line (bottom)
            myPaint.setColor(ContextCompat.getColor(context, R.color.white));
            myPaint.setStrokeWidth(ratio * lineHeight);
            canvas.drawLine(0, (float)(height - ((ratio * 4.5))-(ratio * bottomCenter)), width, (float)(height - ((ratio * 4.5))-(ratio * bottomCenter)), myPaint);

            // over line
            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_divider_line));
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The dash effect stays on myPaint until the posture pass clears it, and that clear
            // happens only when posString is non-null.
            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(ratio * 1);

            // Six row guides, one per posture row, at blankHeight plus multiples of postureHeight.
            // Each posture bar is centred on its guide.
            for(int i=0;i<6;i++){
                float per = blankHeight+ i *(postureHeight);
                canvas.drawLine(0, per, width, per, myPaint);
            }

            // The posture line, vibration ticks, activity bars and queued fillets are all drawn
            // only when posString is non-null.
            if (posString != null) {
                // Cleared here so fillets from an earlier draw are not painted again.
                // addArcDrawPath refills the lists during this pass.
                paints.clear();
                paths.clear();
                String posData[] = posString.split(";");
                myPaint.setPathEffect(null);
                // Bar thickness is 10 dp, and half of it is the default corner radius.
                float barHeight = ratio * lineRatio;
                float x = width / (end);
                float startX = x * start;
                // startY holds the previous sample's row top, and 0 marks that no sample has been
                // seen yet. Because of this, the first sample never triggers a transition.
                float startY = 0;
                // count is the number of samples in the open segment. direction records how the
                // open segment was entered: empty for the first segment, Up when reached from a
                // lower row and Down when reached from a higher one.
                int count = 0;
                String direction = "";
                for (int i = 0; i < posData.length; i++) {
                    // Left edge of this sample's slot; it becomes the end of the open segment when
                    // the row changes at this sample.
                    float tempX = (i + start) * x;

                    float top = 0;
                    int posture = Integer.valueOf(posData[i]);
                    int prevPosture = i > 0 ? Integer.valueOf(posData[i-1]) : 0;

                    int color =0;
                    // Map the code to a row from 0 to 5 and to a colour. The bar top is the row
                    // guide minus half the bar height, so the bar straddles the guide.
                    if(posture == UPWARD){
                        color = ContextCompat.getColor(context, R.color.stage_Wake);
                        top = postureHeight* 0 + blankHeight -(barHeight/2);
                    }else if(posture == LEFT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight* 1 + blankHeight -(barHeight/2);
                    }else if(posture == SUPINE || posture == SUPINE_RIGHT || posture == SUPINE_LEFT){
                        color = ContextCompat.getColor(context, R.color.posture_Supine);
                        top = postureHeight* 2 + blankHeight -(barHeight/2);
                    }else if(posture == RIGHT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight * 3 + blankHeight -(barHeight/2);
                    }else if(posture == PRONE || posture == PRONE_LEFT || posture == PRONE_RIGHT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight* 4 + blankHeight -(barHeight/2);
                    }else{
                        color = ContextCompat.getColor(context, R.color.unknown_color);
                        top = postureHeight* 5 + blankHeight -(barHeight/2);
                    }


                    //Posture Line
                    //이전 자세가 위로 향한 자세 시직
                    if (startY != 0 && startY > top) {

                        // The row moved up on screen (smaller top). The open segment from startX
                        // to tempX is closed at startY by drawing its body, its left end, its
                        // top-right corner where the connector rises, and the connector itself.
                        myPaint.setStrokeWidth(0);

                        // Cap the corner radius at half the segment length. Example: with x of 2
                        // px and barHeight of 20 px, a 3-sample segment is 6 px long, so the
                        // radius drops from 10 to 3.
                        float recordHeight = count * x;
                        float radius = barHeight / 2;
                        if (recordHeight < barHeight) {
                            radius = recordHeight / 2;
                        }

                        // Segment entered from below: its bottom-left corner meets the connector,
                        // so it is squared by a wedge and gets a fillet beneath it.
                        if (direction.equals("Up")) {
                            // The body is drawn with all four corners rounded and widened by half
                            // a pixel on each side. The wedges that follow square only the corners
                            // that meet a connector.
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //top
                            mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            // Quarter wedge centred on the bottom-left corner, in the segment
                            // colour, which fills back the rounding there.
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                            // Fillet under that corner in the segment colour, queued so it is
                            // painted over the line at the end.
                            addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)(startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                        } else if (direction.equals("Down")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //bottom
                            mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                            // Segment entered from above: square the top-left corner, where the
                            // earlier connector came down.
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                            // Fillet above the top-left corner, on the right of the connector.
                            addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                        } else {
                            // First segment: nothing connects on its left, so both left corners
                            // are squared and no fillet is added.
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //left
                            mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                            mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                        }

                        //right
                        mDrawRectf.set(tempX - radius, startY - radius, tempX + 1 + radius, startY + radius);
                        // Top-right corner is squared where the upward connector leaves, with a
                        // fillet above it.
                        canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);
                        addArcDrawPath(tempX - radius * 2, startY - radius * 2, tempX, startY, 0, 90, prevColor);

                        float startPosY = top + barHeight - 1;
                        // The connector runs from one pixel inside the new bar's bottom edge to
                        // one pixel inside the old bar's top edge. Example: top 100, startY 200
                        // and barHeight 20 give a line from 119 to 201.
                        float endPosY = startPosY + startY - top - barHeight + 2;

                        //위로 향한 화살표
                        LinearGradient linearGradient = new LinearGradient(tempX,startPosY,tempX,endPosY,new int[]{color, prevColor},null, Shader.TileMode.REPEAT);
                        // The gradient runs from the new colour at the top to the old colour at
                        // the bottom. The stroke is 1 px regardless of density.
                        myPaint.setShader(linearGradient);
                        myPaint.setStrokeWidth(1);
                        canvas.drawLine(tempX, startPosY, tempX, endPosY, myPaint);


                        // Open the next segment at this slot; count goes back to 1 after the
                        // shared steps below.
                        count = 0;
                        startX = tempX;
                        direction = "Up";
                    }
                    // The row moved down on screen. This mirrors the upward case, except that the
                    // connector leaves from the bottom-right corner.
                    if (startY != 0 && startY < top) {

                        myPaint.setStrokeWidth(0);

                        float recordHeight = count * x;
                        float radius = barHeight / 2;
                        if (recordHeight < barHeight) {
                            radius = recordHeight / 2;
                        }

                        if (direction.equals("Up")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //top
                            mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                            addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)(startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                        } else if (direction.equals("Down")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //bottom
                            mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                            addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                        } else {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //left
                            mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                            mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                        }

                        //right
                        mDrawRectf.set(tempX - radius, startY + barHeight - radius, tempX + 1 + radius, startY + barHeight + radius);
                        // Bottom-right corner is squared where the downward connector leaves.
                        canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);
                        // Fillet below the bottom-right corner, on the left of the connector.
                        addArcDrawPath(tempX - radius * 2, (float)(startY-0.5 + barHeight), tempX, (float)(startY-0.5 + barHeight + radius * 2), -90, 90, prevColor);

                        float startPosY = startY + barHeight - 1;
                        // endPosY reduces to top + 1. Example: startY 100, top 200 and barHeight
                        // 20 draw the connector from 119 to 201.
                        float endPosY = top - startY - barHeight + 2 + startY + barHeight - 1;


                        //아래로  향한 화살표
                        LinearGradient linearGradient = new LinearGradient(tempX,startPosY,tempX,endPosY,new int[]{prevColor, color},null, Shader.TileMode.REPEAT);
                        // The gradient runs from the old colour at the top to the new colour at
                        // the bottom.
                        myPaint.setShader(linearGradient);
                        myPaint.setStrokeWidth(1);
                        canvas.drawLine(tempX, startPosY, tempX, endPosY, myPaint);


                        count = 0;
                        startX = tempX;
                        direction = "Down";
                    }

                    // Shared by every sample: extend the open segment, remember this row, and set
                    // both paints to this colour so the next transition closes the segment in it.
                    count++;
                    startY = top;
                    srcPaint.setColor(color);
                    myPaint.setColor(color);
                    // Drop any connector gradient so later fills use the plain colour.
                    myPaint.setShader(null);

                    prevColor = color;
                }

                // After the loop, the open segment is closed at the end of the last slot, with the
                // same left-end handling as inside the loop.
                float tempX2 = (posData.length + start) * x;

                float recordHeight = count * x;
                // The same radius cap applies, based on how many samples the last segment holds.
                float radius = barHeight / 2;
                if (recordHeight < barHeight) {
                    radius = recordHeight / 2;
                }
                myPaint.setStrokeWidth(0);

                if (direction.equals("Up")) {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //top
                    mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                    canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                    addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)( startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                } else if (direction.equals("Down")) {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //bottom
                    mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                    canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                } else {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //left
                    mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                    canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                    mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                    canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                }

                //right
                mDrawRectf.set(tempX2 - radius, startY - radius, tempX2+1 + radius, startY + radius);
                // Nothing connects at the line's right end, so both right corners are squared by
                // wedges and no fillet is queued.
                canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);

                //right
                mDrawRectf.set(tempX2 - radius, startY + barHeight - radius, tempX2+1 + radius, startY + barHeight + radius);
                canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);

                float startTime = timeArray[0];
                float endTime = timeArray[1];

                if (vibString != null) {
                    String vibData[] = vibString.split(";");
                    for (int i = 0; i < vibData.length-1; i++) {
                        float tempVibX = (i + startTime) * (width / endTime);

                        int vibration = Integer.valueOf(vibData[i]);
                        // Only a value of 1 draws a tick: a 1 dp mark from 15 dp to 10 dp above
                        // the first row guide.
                        if (vibration == 1) {
                            myPaint.setColor(ContextCompat.getColor(context, R.color.epic));
                            myPaint.setStrokeWidth(ratio * 1);
                            canvas.drawLine(tempVibX, 0+blankHeight - ratio * 15, tempVibX, 0+blankHeight - ratio * 10, myPaint);
                        }
                    }
                }

                // 활동 기록 그리기
                float actStart = (timeArray[0]/ACTIVITY_SESSION_SEC);
                // Activity slots are the timeArray bounds divided by ACTIVITY_SESSION_SEC, with
                // the same minus-one rule used for end. Example: {240, 12120} on a 1000 px view
                // gives actStart 2 and a 10 px activity slot.
                float actEnd = (timeArray[1]/ACTIVITY_SESSION_SEC) -1;

                if (actString != null) {

                    String actData[] = actString.split(";");

                    float xx = width / (actEnd);

                    // Each bar is 85 percent of its slot wide, which leaves a gap between
                    // neighbouring bars.
                    myPaint.setStrokeWidth((float)(xx*(0.85)));

                    myPaint.setColor(ContextCompat.getColor(context, R.color.activity_color));
                    for (int i = 0; i < actData.length-1; i++) {
                        float tempActX = (i + actStart) * xx;
                        Float fDataCnt = Float.valueOf(actData[i]);

                        // Counts are clamped to the range 10 to 128, so every slot shows at least
                        // a short bar and none grows past one row height. Example: with actHeight
                        // 45.4, a count of 64 rises about 22.7 px from the top of the reserved
                        // strip.
                        if(fDataCnt >128)fDataCnt = 128f;
                        if(fDataCnt < 10)fDataCnt = 10f;

                        canvas.drawLine(tempActX, height - totalemptyHeight, tempActX, height - (actHeight /128) * fDataCnt - totalemptyHeight, myPaint);

                    }
                }

                // Fillets are painted last so they overlap the segment ends and connectors drawn
                // earlier.
                if (paints != null && paints.size() > 0) {
                    for (int i = 0; i < paints.size(); i++) {
                        canvas.drawPath(paths.get(i), paints.get(i));
                    }
                }

            }
        }
        else{
            // Detail layout: samples fill the full width with no time offset, and the fillet lists
            // are reset for this pass.
            paints.clear();
            paths.clear();
            // timeString needs at least three entries; they are read at the end as the start,
            // middle and end captions.
            String times[] = timeString.split(";");

            // The vertical layout is built from sevenths of the height. Example: height 700 gives
            // startYA 100, endY 625, activityHeight 125, postureHeight about 66.7 and lineBottom
            // 500.
            float startYA = height /7f;

            float endY = (float) (6.25*(height / 7f));

            // This equals endY minus lineBottom, so the activity band lies between the posture
            // area's bottom line and endY.
            float activityHeight = endY - startYA*5.0f;

            // Six rows share the four sevenths of the height left after one seventh above and two
            // sevenths below.
            float postureHeight = (height - startYA*2.0f-startYA)/6;

            //수면 기록 라인 그리기
            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_divider_line));
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setPathEffect(dashPath);
            myPaint.setStrokeWidth(ratio * 1);
            // Dashed row guides, one per row, on which the posture bars and row labels are
            // centred.
            for(int i=0;i<6;i++){
                float per = startYA+ i *(postureHeight);
                canvas.drawLine(0, per, width, per, myPaint);
            }

            // Solid lines from here on. The bottom line below keeps the 1 dp stroke set for the
            // guides.
            myPaint.setPathEffect(null);
            myPaint.setColor(ContextCompat.getColor(context, R.color.line_gray));

            float lineBottom = startYA+postureHeight*6;

            //whole content bottom line
            canvas.drawLine(0, lineBottom, width, lineBottom, myPaint);

            String posData[] = posString.split(";");

            // split drops trailing empty strings, so a posString made only of separators, such as
            // ";;", gives an empty array and skips the posture line. An empty posString gives one
            // empty entry, which Integer.valueOf rejects.
            if (posData.length > 0) {

                float barHeight = ratio * 10;
                // One slot per sample across the whole width; for example, 200 samples on a 1000
                // px view are 5 px each.
                float x = (float) width / posData.length;
                float startX = 0.0f;
                float startY = 0.0f;

                int count = 0;
                String direction = "";
                // Same transition and corner logic as the summary layout, except that tempX is i *
                // x with no start offset.
                for (int i = 0; i < posData.length; i++) {
                    float tempX = (i) * x;

                    float top = 0;
                    int posture = Integer.valueOf(posData[i]);
                    int prevPosture =0;
                    if(i > 0) {
                        prevPosture = Integer.valueOf(posData[i-1]);
                    }

                    int color =0;
                    if(posture == UPWARD){
                        color = ContextCompat.getColor(context, R.color.stage_Wake);
                        // Rows are centred on the same guides drawn above, using startYA in place
                        // of blankHeight.
                        top = postureHeight* 0 + startYA -(barHeight/2);
                    }else if(posture == LEFT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight* 1 + startYA -(barHeight/2);
                    }else if(posture == SUPINE || posture == SUPINE_RIGHT || posture == SUPINE_LEFT){
                        color = ContextCompat.getColor(context, R.color.posture_Supine);
                        top = postureHeight* 2 + startYA -(barHeight/2);
                    }else if(posture == RIGHT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight* 3 + startYA -(barHeight/2);
                    }else if(posture == PRONE || posture == PRONE_LEFT || posture == PRONE_RIGHT){
                        color = ContextCompat.getColor(context, R.color.posture_Unsupine);
                        top = postureHeight* 4 + startYA -(barHeight/2);
                    }else{
                        color = ContextCompat.getColor(context, R.color.unknown_color);
                        top = postureHeight* 5 + startYA -(barHeight/2);
                    }


                    //Posture Line
                    //이전 자세가 위로 향한 자세 시직
                    if (startY != 0 && startY > top) {

                        // Upward transition: close the open segment and draw the rising connector,
                        // exactly as in the summary layout.
                        myPaint.setStrokeWidth(0);

                        float recordHeight = count * x;
                        float radius = barHeight / 2;
                        if (recordHeight < barHeight) {
                            radius = recordHeight / 2;
                        }

                        if (direction.equals("Up")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //top
                            mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                            addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)(startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                        } else if (direction.equals("Down")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //bottom
                            mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                            addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                        } else {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //left
                            mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                            mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                        }

                        //right
                        mDrawRectf.set(tempX - radius, startY - radius, tempX + 1 + radius, startY + radius);
                        canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);
                        addArcDrawPath(tempX - radius * 2, startY - radius * 2, tempX, startY, 0, 90, prevColor);

                        float startPosY = top + barHeight - 1;
                        float endPosY = startPosY + startY - top - barHeight + 2;

                        //위로 향한 화살표
                        LinearGradient linearGradient = new LinearGradient(tempX,startPosY,tempX,endPosY,new int[]{color, prevColor},null, Shader.TileMode.REPEAT);
                        myPaint.setShader(linearGradient);
                        myPaint.setStrokeWidth(1);
                        canvas.drawLine(tempX, startPosY, tempX, endPosY, myPaint);


                        count = 0;
                        startX = tempX;
                        direction = "Up";
                    }
                    if (startY != 0 && startY < top) {

                        // Downward transition: close the open segment and draw the falling
                        // connector from its bottom-right corner.
                        myPaint.setStrokeWidth(0);

                        float recordHeight = count * x;
                        float radius = barHeight / 2;
                        if (recordHeight < barHeight) {
                            radius = recordHeight / 2;
                        }

                        if (direction.equals("Up")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //top
                            mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                            addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)(startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                        } else if (direction.equals("Down")) {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //bottom
                            mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                            addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                        } else {
                            roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX - startX) + 0.5), startY + barHeight);
                            canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                            //left
                            mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                            canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                            mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                            canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                        }

                        //right
                        mDrawRectf.set(tempX - radius, startY + barHeight - radius, tempX + 1 + radius, startY + barHeight + radius);
                        canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);
                        addArcDrawPath(tempX - radius * 2, (float)(startY-0.5 + barHeight), tempX, (float)(startY-0.5 + barHeight + radius * 2), -90, 90, prevColor);

                        float startPosY = startY + barHeight - 1;
                        float endPosY = top - startY - barHeight + 2 + startY + barHeight - 1;


                        //아래로  향한 화살표
                        LinearGradient linearGradient = new LinearGradient(tempX,startPosY,tempX,endPosY,new int[]{prevColor, color},null, Shader.TileMode.REPEAT);
                        myPaint.setShader(linearGradient);
                        myPaint.setStrokeWidth(1);
                        canvas.drawLine(tempX, startPosY, tempX, endPosY, myPaint);


                        count = 0;
                        startX = tempX;
                        direction = "Down";
                    }

                    // Carry this sample's row and colour forward so the next transition closes the
                    // segment in them.
                    count++;
                    startY = top;
                    srcPaint.setColor(color);
                    myPaint.setColor(color);
                    myPaint.setShader(null);

                    prevColor = color;
                }

                // Close the last segment at posData.length * x, which equals the view width.
                float tempX2 = (posData.length) * x;

                float recordHeight = count * x;
                float radius = barHeight / 2;
                if (recordHeight < barHeight) {
                    radius = recordHeight / 2;
                }
                myPaint.setStrokeWidth(0);

                if (direction.equals("Up")) {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //top
                    mDrawRectf.set(startX-1 - radius, startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                    canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);
                    addArcDrawPath(startX, (float)(startY-0.5 + barHeight), startX + radius * 2,(float)( startY-0.5 + barHeight + radius * 2),180,90,prevColor);

                } else if (direction.equals("Down")) {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //bottom
                    mDrawRectf.set(startX-1 - radius, startY - radius, startX + radius, startY + radius);
                    canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);
                    addArcDrawPath(startX, startY - radius * 2, startX + radius * 2, startY, 90, 90, prevColor);

                } else {
                    roundRect.set((float)(startX - 0.5), startY, (float) (startX + (tempX2 - startX) + 0.5), startY + barHeight);
                    canvas.drawRoundRect(roundRect, radius, radius, srcPaint);

                    //left
                    mDrawRectf.set((float)(startX - 0.5 - radius), startY + barHeight - radius, startX + radius, startY + barHeight + radius);
                    canvas.drawArc(mDrawRectf, -90, 90, true, myPaint);

                    mDrawRectf.set(startX - radius, startY - radius, startX + radius, startY + radius);
                    canvas.drawArc(mDrawRectf, 0, 90, true, myPaint);

                }

                //right
                mDrawRectf.set(tempX2 - radius, startY - radius, tempX2+1 + radius, startY + radius);
                canvas.drawArc(mDrawRectf, 90, 90, true, myPaint);

                //right
                mDrawRectf.set(tempX2 - radius, startY + barHeight - radius, tempX2+1 + radius, startY + barHeight + radius);
                canvas.drawArc(mDrawRectf, 180, 90, true, myPaint);
            }

            // In this layout, fillets are painted before the activity bars, which sit in their own
            // band below the posture rows.
            if (paints != null && paints.size() > 0) {
                for (int i = 0; i < paints.size(); i++) {
                    canvas.drawPath(paths.get(i), paints.get(i));
                }
            }


            // 활동 기록 그리기
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Activity bars rise from endY into the band below lineBottom.
            if (actString != null) {

                String actData[] = actString.split(";");

                // The slot width divides by length - 1 to match the loop, which stops before the
                // last entry. With a single entry the loop body never runs.
                float xx = (float) width / (actData.length-1);

                for (int i = 0; i < actData.length-1; i++) {
                    // Bars are centred in their slot and drawn one pixel narrower than it, which
                    // leaves a 1 px gap between them.
                    float tempActX = (i) * xx+xx/2;
                    Float fDataCnt = Float.valueOf(actData[i]);

                    // Counts are clamped to the range 10 to 128. A count of 118 fills
                    // activityHeight exactly, and the clamp allows bars up to 128/118 of it. With
                    // activityHeight 125, a count of 64 rises about 67.8 px.
                    if(fDataCnt > 128)
                        fDataCnt = 128f;
                    //Activity Graph range
                    if(fDataCnt < 10)
                        fDataCnt = 10f;

                    myPaint.setColor(ContextCompat.getColor(context, R.color.activity_color));
                    myPaint.setStrokeWidth(xx-1);
                    canvas.drawLine(tempActX, endY, tempActX, endY - (activityHeight/118)*fDataCnt, myPaint);

                }
            }

            myPaint.setColor(ContextCompat.getColor(context, R.color.divider_line));
            myPaint.setStrokeWidth(ratio * 1);
            // Divider on endY, drawn after the bars so it stays visible over their bases.
            canvas.drawLine(0,endY,width,endY,myPaint);


            String startTime = times[0];
            String nowTime = times[1];
            String endTime = times[2];

            float textWidth = 0;
            float textPaddingWidth = ratio * 7;

            // Start and end captions are centred 28 dp in from each edge, and the middle caption
            // sits on the centre line.
            float startTextX = ratio * 28.0f;
            float endTextX = width - (ratio * 28.0f);

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textwhite));
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(ratio * 11);

            //time
            float timeY = endY + textPaddingWidth + (ratio * 5);

            // All three captions share a baseline 12 dp below endY.
            canvas.drawText(startTime,startTextX,timeY,mTextPaint);
            canvas.drawText(nowTime,width/2,timeY,mTextPaint);
            canvas.drawText(endTime,endTextX,timeY,mTextPaint);


            //Position을 그려내는 위치 표시

            float positionX = 15.0f * ratio;
            // Row labels: each gets a filled pill from 10 dp to 5 dp past the text's right end, 14
            // dp tall and centred on its row guide. The text starts at 15 dp with its baseline 3.5
            // dp below the guide. The label order matches the row mapping used for the posture
            // line.
            myPaint.setColor(ContextCompat.getColor(context, R.color.bg_white));
            myPaint.setStrokeWidth(ratio * 0.5f);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(ratio * 11);
            // Pill width follows the measured text, so longer strings get wider pills.
            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.wake));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 0)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA+(postureHeight * 0)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.wake),positionX, startYA+(postureHeight * 0)+(textPaddingWidth/2), mTextPaint);

            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.left));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 1)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA+(postureHeight * 1)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.left),positionX, startYA+(postureHeight * 1)+(textPaddingWidth/2), mTextPaint);

            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.supine));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 2)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA +(postureHeight * 2)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.supine),positionX, startYA+(postureHeight * 2)+(textPaddingWidth/2), mTextPaint);

            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.right));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 3)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA+(postureHeight * 3)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.right),positionX, startYA+(postureHeight * 3)+(textPaddingWidth/2), mTextPaint);

            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.prone));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 4)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA+(postureHeight * 4)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.prone),positionX, startYA+(postureHeight * 4)+(textPaddingWidth/2), mTextPaint);

            textWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.unknown));
            mDrawRectf.set(ratio * 10, startYA+(postureHeight * 5)-textPaddingWidth, positionX + textWidth + ratio * 5, startYA+(postureHeight * 5)+textPaddingWidth);
            canvas.drawRoundRect(mDrawRectf, ratio * 10, ratio * 10, myPaint);
            canvas.drawText(getContext().getResources().getString(R.string.unknown),positionX, startYA+(postureHeight * 5)+(textPaddingWidth/2), mTextPaint);


            // Titles are drawn at 14 dp: the position title halfway down the top band, and the
            // activity title 15.5 dp below lineBottom.
            mTextPaint.setTextSize(ratio * 14);
            canvas.drawText(getContext().getResources().getString(R.string.title_position),positionX, startYA/2, mTextPaint);
            canvas.drawText(getContext().getResources().getString(R.string.title_activity),positionX, lineBottom +textPaddingWidth/2+ratio*12, mTextPaint);
        }


    }

}
