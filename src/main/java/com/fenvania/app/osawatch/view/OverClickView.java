package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker over the chart's selected point. The detail screen shows it through an ImageView
 * today, so this view only has to exist.
 */
public class OverClickView extends View {
    /**
     * Only the layout-inflation constructor exists, so it is built from XML.
     */
    public OverClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
