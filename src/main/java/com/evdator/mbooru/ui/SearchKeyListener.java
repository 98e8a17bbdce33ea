/*
 * Hardware Enter key handler for the search field that calls the fragment's insertSearch.
 */
package com.evdator.mbooru.ui;

import android.view.KeyEvent;
import android.view.View;

public class SearchKeyListener implements View.OnKeyListener {
    final SearchFragment fragment;

    public SearchKeyListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event counts, so one press runs insertSearch once and not again on key up.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.insertSearch();
            return true;
        }
        return false;
    }
}
