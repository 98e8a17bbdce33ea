/*
 * Shows or hides the hash key field of the custom site form as the site type spinner changes.
 */
package com.evdator.mbooru.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evdator.mbooru.bean.SiteBean;

/**
 * Moebooru and danbooru 1 hash the password with the site's hash key, so the key field shows for
 * them; danbooru 2 logs in with an API key and needs none.
 */
public class SiteTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final AddSiteCustomFragment fragment;

    public SiteTypeSelectedListener(AddSiteCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is compared with a type constant, so the spinner entries must be in
        // site-type order; only the DANBOORU2 position hides the field.
        AddSiteCustomFragment.getHashKeyField(fragment).setVisibility(
                position == SiteBean.SITE_TYPE_DANBOORU2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
