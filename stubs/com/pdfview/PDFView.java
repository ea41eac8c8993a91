package com.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Stand-in for the PDF view library, which no registry serves.
 */
public class PDFView extends LinearLayout {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PDFView fromFile(File file) {
        return this;
    }

    public void show() {
    }
}
