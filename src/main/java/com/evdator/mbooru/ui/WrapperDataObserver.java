/*
 * Keeps the site list wrapper in step with its cursor adapter. On a change the footer shows only
 * if sites exist, on invalidation it is hidden, and in both cases the wrapper is redrawn.
 */
package com.evdator.mbooru.ui;

import android.database.DataSetObserver;

class WrapperDataObserver extends DataSetObserver {

    final SiteListWrapperAdapter adapter;

    WrapperDataObserver(SiteListWrapperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.showFooter = !adapter.wrappedAdapter.isEmpty();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.showFooter = false;
        adapter.notifyDataSetChanged();
    }
}
