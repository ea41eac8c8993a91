/*
 * Restyles the picker's text field: each of the three addView overloads hands the new child to
 * updateView after the superclass has added it, so any EditText child gets the gray text colour
 * and a 20 sp size however it was added.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.fenvania.app.osawatch.R;

/**
 * 修改NumberPicker选中item的字体颜色
 */

public class ChangeTextStyleNumberPicker extends NumberPicker {
    public ChangeTextStyleNumberPicker(Context context) {
        super(context);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    /**
     * Only EditText children are changed; other child views keep their style. setTextSize with a
     * bare number is read as scaled pixels.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setTextColor(getResources().getColor(R.color.textgray));
            et.setTextSize(20);
        }
    }

}
