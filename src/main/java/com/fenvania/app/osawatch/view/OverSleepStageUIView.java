/*
 * A blank overlay view whose onDraw only delegates to View, so it renders nothing beyond standard
 * View drawing, such as a background from its layout attributes. Like the other overlay views, it
 * stores the constructor's context in a field.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class OverSleepStageUIView extends View {

    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();

    Context context;

    public OverSleepStageUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
