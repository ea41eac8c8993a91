/*
 * Draws legend labels at the left edge of a chart as rounded white pills with bold dark text.
 * setLabelMode picks the content. Spo2 draws one pill with the literal text "90" at the vertical
 * middle of the area above the bottom strip. Posture draws six pills, using the wake, left,
 * supine, right, prone and unknown strings, stacked downward from one third of that area. Any
 * other mode value, including the default 0, draws nothing. All sizes are dp values scaled by the
 * display density read in the constructor.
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

import java.util.ArrayList;

public class OverLabelUIView extends View {

    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    RectF mDrawRectf = new RectF();
    private final RectF roundRect = new RectF();
    private final Paint srcPaint = new Paint();

    Context context;
    int mode;
    float ratio;
    ArrayList<Path> paths = new ArrayList<Path>();
    ArrayList<Paint> paints = new ArrayList<Paint>();
    DashPathEffect dashPath = new DashPathEffect(new float[] {3,3}, 0);
    Path path = new Path();

    static final int Posture = 2;
    final int Stage = 3;
    public static final int Snore = 0;
    public static final int Spo2 = 1;

    public OverLabelUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Density, for example 2.0 on a 320 dpi screen, converts every dp constant in onDraw to
        // pixels.
        this.ratio = getResources().getDisplayMetrics().density;
    }

    public void setLabelMode(int mode){
        // Only stores the mode; the new labels appear on the next draw.
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        final int width = this.getWidth();
        final int height = this.getHeight();

        float roundTH = 10*ratio;
        float marginSide = 9*ratio;
        float marginMiddle = 10*ratio;
        // Half of a 14 dp pill height. Each pill spans its row center plus or minus this value,
        // and each text baseline sits half of it below the center so that 11 dp text roughly
        // centers in the pill.
        float labelHeight = 14*ratio/2;
        // Height of the bottom strip kept free of labels; OverBottomBarUIView uses the same 35.5
        // dp.
        float posStaH = 35.5f * ratio;

        switch (mode) {
            case OverLabelUIView.Spo2:
                myPaint.setColor(ContextCompat.getColor(context, R.color.bg_white));
                myPaint.setStrokeWidth(ratio * 0.5f);
                myPaint.setPathEffect(null);

                // The center y, height - (height - posStaH)/2 - posStaH, reduces to (height -
                // posStaH)/2, the middle of the area above the strip. With density 2 and height
                // 400, posStaH is 71 and the center is 164.5, so the pill spans y 150.5 to 178.5
                // and x 18 to 68.
                mDrawRectf.set(marginSide, (height - (height - posStaH) / 6 * 3) - posStaH - labelHeight, 34.0f * ratio, (height - (height - posStaH) / 6 * 3) - posStaH + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH,myPaint);

                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setAntiAlias(true);
                mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
                mTextPaint.setFakeBoldText(true);
                mTextPaint.setTextSize(11*ratio);

                // x is 21 dp, close to the pill's horizontal middle at 21.5 dp, and the paint is
                // center-aligned.
                canvas.drawText("90", 9f * ratio+12.0f*ratio, (height - (height - posStaH) / 6 * 3) - posStaH + labelHeight/2, mTextPaint);
                break;
            case OverLabelUIView.Posture:
                float start = 0;
                // end is the usable height above the bottom strip; start stays 0, so rows are
                // measured from the top of the view.
                float end = height - posStaH - start;
                // gap puts the first row at one third of the usable height, and gap2 splits the
                // remaining two thirds into six, so row k is centered at end/3 + k*end/9. With end
                // 329 the centers are about 109.7, 146.2, 182.8, 219.3, 255.9 and 292.4.
                float gap = end / 6 * 2;
                float gap2 = (end-gap) / 6 / 1.0f;


                myPaint.setPathEffect(null);
                myPaint.setColor(ContextCompat.getColor(context, R.color.bg_white));

                // This stroke width is 0.5 pixels and is not scaled by density, unlike the Spo2
                // branch.
                myPaint.setStrokeWidth(0.5f);
                myPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                mTextPaint.setTextAlign(Paint.Align.LEFT);
                mTextPaint.setAntiAlias(true);
                mTextPaint.setColor(ContextCompat.getColor(context, R.color.textdark3));
                mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mTextPaint.setFakeBoldText(true);
                mTextPaint.setTextSize(11*ratio);

                String str1 = getContext().getResources().getString(R.string.wake);
                // Each pill is sized to its text. The pill starts at 10 dp, the text at 15 dp, and
                // the pill ends 5 dp past the measured width, giving equal padding on both sides.
                // The text must be measured after the text size is set above.
                float w = mTextPaint.measureText(str1);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*0) - labelHeight, 20*ratio + w, (start+gap+gap2*0) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH, myPaint);
                canvas.drawText(str1, 15*ratio, (start + gap + gap2 * 0) + labelHeight/2, mTextPaint);

                String str2 = getContext().getResources().getString(R.string.left);
                float w2 = mTextPaint.measureText(str2);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*1) - labelHeight, 20*ratio + w2, (start+gap+gap2*1) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH, myPaint);
                canvas.drawText(str2, 15*ratio, (start + gap + gap2 * 1) + labelHeight/2, mTextPaint);

                String str3 = getContext().getResources().getString(R.string.supine);
                float w3 = mTextPaint.measureText(str3);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*2) - labelHeight, 20*ratio + w3, (start+gap+gap2*2) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH,myPaint);
                canvas.drawText(str3, 15*ratio, (start + gap + gap2 * 2) + labelHeight/2, mTextPaint);

                String str4 = getContext().getResources().getString(R.string.right);
                float w4 = mTextPaint.measureText(str4);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*3) - labelHeight, 20*ratio + w4, (start+gap+gap2*3) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH, myPaint);
                canvas.drawText(str4, 15*ratio, (start + gap + gap2 * 3) + labelHeight/2, mTextPaint);

                String str5 = getContext().getResources().getString(R.string.prone);
                float w5 = mTextPaint.measureText(str5);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*4) - labelHeight, 20*ratio + w5, (start+gap+gap2*4) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH, myPaint);
                canvas.drawText(str5, 15*ratio, (start + gap + gap2 * 4) + labelHeight/2, mTextPaint);

                String str6 = getContext().getResources().getString(R.string.unknown);
                float w6 = mTextPaint.measureText(str6);
                mDrawRectf.set(marginMiddle, (start+gap+gap2*5) - labelHeight, 20*ratio + w6, (start+gap+gap2*5) + labelHeight);
                canvas.drawRoundRect(mDrawRectf, roundTH, roundTH,myPaint);
                canvas.drawText(str6, 15*ratio, (start + gap + gap2 * 5) + labelHeight/2, mTextPaint);
                break;

        }

    }
}
