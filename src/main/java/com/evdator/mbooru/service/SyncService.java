/*
 * Checks for a new app release when started with ACTION_CHECK_UPDATE. It queues one HTTP request
 * through RequestManager, and Gson, using the custom UpdateBean deserializer, parses the reply for
 * the success listener. Failures go to the error listener. Destroying the service cancels requests
 * that are still pending.
 */
package com.evdator.mbooru.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evdator.mbooru.bean.UpdateBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;
import com.evdator.mbooru.toolbox.volley.RequestManager;

public class SyncService extends Service {

	public static String ACTION_CHECK_UPDATE = "action_check_update";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancelAll receives the same service object that checkUpdate passes to addRequest.
		RequestManager.cancelAll(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getAction();
		if (ACTION_CHECK_UPDATE.equals(action)) {
			checkUpdate();
		}
		// START_NOT_STICKY stops the system from recreating the service after its process is
		// killed until something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void checkUpdate() {
		UpdateResponseListener successListener = new UpdateResponseListener(this);
		UpdateErrorListener errorListener = new UpdateErrorListener(this);
		// registerTypeHierarchyAdapter applies the deserializer to UpdateBean and to any subclass
		// of it.
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(
				UpdateBean.class, new UpdateBeanDeserializer(this)).create();
		// The mbooru.update_url system property overrides the request URL when set; otherwise the
		// built-in releases address is used.
		GsonRequest request = new GsonRequest(
				System.getProperty("mbooru.update_url",
						"https://api.github.com/repos/example-owner/example-app/releases"),
				UpdateBean.class, gson, successListener, errorListener);
		RequestManager.addRequest(request, this);
	}
}
