/*
 * Hosts the login screen by setting the activity_login layout and, on first creation only, adding
 * a LoginFragment to the container; after recreation the fragment manager restores the existing
 * one.
 */
package com.evdator.mbooru.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evdator.mbooru.R;

public class LoginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoginFragment.newInstance(null))
                    .commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
