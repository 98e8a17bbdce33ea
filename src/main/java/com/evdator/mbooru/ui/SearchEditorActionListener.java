/*
 * Runs the fragment's insertSearch when the keyboard's Done action fires on the search field, and
 * logs every action id it receives.
 */
package com.evdator.mbooru.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evdator.mbooru.toolbox.debug.Log;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.e("actionId + " + actionId);
        // Returning true consumes Done; any other action returns false so its default handling
        // still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.insertSearch();
            return true;
        }
        return false;
    }
}
