/*
 * Success half of the update check: compares the release feed's version with the installed
 * versionName and shows a toast only when the feed's is higher.
 */
package com.evdator.mbooru.service;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.UpdateBean;
import com.evdator.mbooru.toolbox.utils.Utils;

/**
 * Tells the user when the newest release is above the running version, then stops the service.
 */
public class UpdateResponseListener implements Response.Listener<UpdateBean> {

    final SyncService service;

    public UpdateResponseListener(SyncService service) {
        this.service = service;
    }

    @Override
    public void onResponse(UpdateBean response) {
        // Both sides are doubles: release 1.3 against installed 1.2 shows the toast, while 1.2
        // against 1.2 shows nothing.
        if (response.getTag_name() > Double.parseDouble(Utils.getVersionName(service))) {
            MyApplication.getInstance().showToast("New version " + response.getTag_name() + " is available");
        }
        service.stopSelf();
    }
}
