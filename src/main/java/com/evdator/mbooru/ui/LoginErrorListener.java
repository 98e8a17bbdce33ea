/*
 * Handles a failed login request from Volley by undoing the screen's in-progress state. It hides
 * the progress bar, enables the login button again so the user can retry, and shows the error as a
 * toast.
 */
package com.evdator.mbooru.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class LoginErrorListener implements Response.ErrorListener {

    final LoginFragment fragment;

    public LoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoginFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
        LoginFragment.getLoginButton(fragment).setEnabled(true);

        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
