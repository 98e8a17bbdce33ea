/*
 * Shows one of two site-entry screens in R.id.container, chosen by the intent action: the list of
 * ready-made sites or the custom site form. Callers build the intent with getAddSiteDefaultsIntent
 * or getAddSiteCustomIntent. The custom path passes every intent extra to the fragment as its
 * arguments, including the bean stored under EXTRA_SITE_BEAN, and that bean lets the form open in
 * edit mode.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;

public class AddSiteActivity extends FragmentActivity {
    public static final String EXTRA_SITE_BEAN = "extra_site_bean";
    public static final String ACTION_ADD_SITE_DEFAULTS = "action_add_site_defaults";
    public static final String ACTION_ADD_SITE_CUSTOM = "action_add_site_custom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_site);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one already added and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment;
            String action = getIntent().getAction();

            // The action must be one of the two constants, and anything else ends in
            // IllegalArgumentException.
            if (action.equals(ACTION_ADD_SITE_DEFAULTS)) {
                fragment = AddSiteDefaultsFragment.newInstance(null);
            } else if (action.equals(ACTION_ADD_SITE_CUSTOM)) {
                fragment = AddSiteCustomFragment.newInstance(getIntent().getExtras());
            } else {
                throw new IllegalArgumentException();
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static Intent getAddSiteCustomIntent(Context context, SiteBean siteBean) {
        Intent intent = new Intent(context, AddSiteActivity.class);
        intent.setAction(ACTION_ADD_SITE_CUSTOM);
        // The key has the same value as AddSiteCustomFragment.EXTRA_SITE_BEAN, so a non-null bean
        // here switches the form to edit mode.
        intent.putExtra(EXTRA_SITE_BEAN, siteBean);
        return intent;
    }

    public static Intent getAddSiteDefaultsIntent(Context context) {
        Intent intent = new Intent(context, AddSiteActivity.class);
        intent.setAction(ACTION_ADD_SITE_DEFAULTS);
        return intent;
    }
}
