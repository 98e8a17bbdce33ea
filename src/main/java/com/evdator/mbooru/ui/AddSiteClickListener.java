/*
 * Opens SiteActivity when the "add site" footer row of the site list is clicked, building the
 * intent from the owning navigation fragment's host context.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

class AddSiteClickListener implements View.OnClickListener {

    final SiteListWrapperAdapter adapter;

    AddSiteClickListener(SiteListWrapperAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(NavigationFragment.getHostContext(adapter.owner), SiteActivity.class);
        adapter.owner.startActivity(intent);
    }
}
