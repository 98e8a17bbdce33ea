/*
 * Re-queries search suggestions for a SearchFragment each time its text changes, storing the text
 * and restarting loader 1 with the fragment as its callbacks.
 */
package com.evdator.mbooru.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    public SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Loader 1 reads the stored suggestions for this text; an empty answer asks the server.
        SearchFragment.setSearchText(fragment, s.toString());
        // restartLoader drops any load already running under this id, so only results for the
        // latest text arrive.
        fragment.getLoaderManager().restartLoader(1, null, fragment);
    }
}
