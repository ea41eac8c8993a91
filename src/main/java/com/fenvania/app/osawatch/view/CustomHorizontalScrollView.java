/*
 * A horizontal scroll view whose scrolling can be switched off at runtime through enableScrolling,
 * which starts true. While it is off, both touch hooks return false without calling the
 * superclass. The view then neither takes touches from its children nor consumes drags itself, so
 * the gesture is left to the children and to parent views.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * @function 禁止HorizontalScrollView
 */


public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean enableScrolling = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isEnableScrolling()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

}
