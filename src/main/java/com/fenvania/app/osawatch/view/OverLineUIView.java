/*
 * Draws vertical marker lines, each topped by a small mark bitmap, at horizontal positions given
 * as fractions of the view width. setLineData stores the positions as strings and the marker top
 * in dp. onDraw parses the positions and colors each later marker by comparing it with the first.
 * addDrawPath builds closed trapezoid paths, each with its own paint, into the paths and paints
 * lists.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.List;

public class OverLineUIView extends View {

    Paint myPaint = new Paint();
    Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();

    Context context;
    float ratio = (float) DeviceConstant.screenDPI / 160;
    ArrayList<Path> paths = new ArrayList<Path>();
    ArrayList<Paint> paints = new ArrayList<Paint>();
    String[] lineX;
    /**
     * Scaled to 10 by 12 dp using the ratio from DeviceConstant.screenDPI at construction, so the
     * icon size is fixed for each instance.
     */
    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mark),(int)(10*ratio),(int)(12*ratio), false);
    float lineY;
    DashPathEffect dashPath = new DashPathEffect(new float[] {3,3}, 0);
    int SNORE_LIGHT_TH = 5;
    int SNORE_LOUD_TH = 10;
    int SNORE_EPIC_TH = 15;
    int SNORE_MAX = 20;
    int SESSION_SEC = 30;

    public OverLineUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OverLineUIView(Context context) {
        super(context);
        this.context = context;
    }

    public void setLineData(List<String> data, float lineY){
        lineX = new String[data.size()];
        lineX = data.toArray(lineX);
        // Entries are fractions of the width; for example "0.25" on a 400-pixel view places a
        // marker at x 100. lineY is converted from dp to pixels here. Float.valueOf in onDraw
        // throws on an entry that is not a number.
        this.lineY = lineY*ratio;
    }

    /**
     * Builds a closed shape on the baseline rowHeight: up ratio1 at xpos, across to ratio2 above
     * the baseline at xpos2, then back down; values of 5 and 10 give a slanted top. Each call
     * appends one path and one paint, keeping the two lists aligned by index.
     */
    private void addDrawPath(float xpos, float ratio1, float xpos2, float ratio2, float rowHeight, int line){
        Paint paint = new Paint();
        paint.setColor(line);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Path path = new Path();
        path.moveTo(xpos, rowHeight);
        path.lineTo(xpos, rowHeight - ratio1);
        path.lineTo(xpos2, rowHeight - ratio2);
        path.lineTo(xpos2, rowHeight);
        path.lineTo(xpos, rowHeight);
        paths.add(path);
        paints.add(paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = this.getWidth();
        final int height = this.getHeight();

        if  (lineX!=null && lineX.length > 0) {
            myPaint.setColor(ContextCompat.getColor(context, R.color.red));
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(1*ratio);

            // The first entry is only a reference position and gets no marker; each later marker
            // is red when it matches it exactly, otherwise it gets the secondary line color. An
            // empty list draws nothing.
            float pos1 = Float.valueOf(lineX[0]) * width;
            if(lineX.length>1) {
                for (int i = 1; i < lineX.length; i ++) {
                    // With width 500 and entries 0.5, 0.5 and 0.2, the reference is x 250. The
                    // second marker, at 250, is red, and the third, at 100, uses bg_line1. The
                    // match is an exact float comparison.
                    float pos2 = Float.valueOf(lineX[i]) * width;
                    if (pos2 == pos1)  myPaint.setColor(ContextCompat.getColor(context, R.color.red));
                    else myPaint.setColor(ContextCompat.getColor(context, R.color.bg_line1));
                    // The line starts 2 dp above the bitmap's bottom so it meets the icon, and
                    // stops 25 dp above the view's bottom edge.
                    canvas.drawLine(pos2, lineY+bitmap.getHeight()-2*ratio, pos2, height-25*ratio, myPaint);
                    // Centers the icon on the marker x, with its top 4 dp above lineY.
                    canvas.drawBitmap(bitmap, pos2-bitmap.getWidth()/2, lineY-4*ratio, myPaint);
                }
            }
        }
    }
}
