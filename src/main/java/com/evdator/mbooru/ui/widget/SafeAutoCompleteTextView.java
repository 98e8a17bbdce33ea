/*
 * Adds nothing to AutoCompleteTextView: each of the three constructors passes its arguments
 * straight to the matching super constructor, which lets layouts inflate the widget under this
 * class name.
 */
package com.evdator.mbooru.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The tag field of the search drawer, inflated from fragment_search.
 */
public class SafeAutoCompleteTextView extends AutoCompleteTextView {

	public SafeAutoCompleteTextView(Context context) {
		super(context);
	}

	public SafeAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
