/*
 * Adds no behaviour: the three constructors forward to the support library's, so layouts naming
 * this class get the library widget unchanged, including the AttributeSet used when inflating.
 */
package com.evdator.mbooru.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's sliding pane, under the name SiteActivity and activity_site use.
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
