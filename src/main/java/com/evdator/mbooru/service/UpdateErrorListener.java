/*
 * Error half of the update check: it turns the Volley error into a readable message through
 * VolleyErrorHelper and shows it as a toast.
 */
package com.evdator.mbooru.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

/**
 * Tells the user why the update check failed, then stops the service.
 */
public class UpdateErrorListener implements Response.ErrorListener {

    final SyncService service;

    public UpdateErrorListener(SyncService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, service));
        // Stopping here, as the success listener also does, ends the service whichever way the
        // request ends.
        service.stopSelf();
    }
}
