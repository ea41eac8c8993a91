package com.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PDF view library, which no registry serves: fromFile(file).show() renders
 * the file's pages with pdfbox-android and shows them one below the other.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public PDFView fromFile(File file) {
        this.file = file;
        return this;
    }

    public void show() {
        pages.removeAllViews();
        PDFBoxResourceLoader.init(getContext().getApplicationContext());
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                Bitmap page = renderer.renderImage(i, 1.5f);
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setImageBitmap(page);
                pages.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException e) {
            pages.removeAllViews();
        }
    }
}
