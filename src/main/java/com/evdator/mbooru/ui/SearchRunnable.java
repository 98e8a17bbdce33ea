/*
 * Task that loads tag suggestions for the fragment's site and search text, both read when it runs
 * rather than when it is built.
 */
package com.evdator.mbooru.ui;

public class SearchRunnable implements Runnable {
    final SearchFragment fragment;

    public SearchRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchFragment.loadTagSuggestions(fragment, SearchFragment.getSite(fragment), SearchFragment.getSearchText(fragment));
    }
}
