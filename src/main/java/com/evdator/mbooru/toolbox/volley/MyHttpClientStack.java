/*
 * Extends Volley's HttpClientStack: after the base class prepares each request, the Apache
 * HANDLE_REDIRECTS parameter is set to true so the client follows redirects.
 */
package com.evdator.mbooru.toolbox.volley;

import com.android.volley.toolbox.HttpClientStack;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;

public class MyHttpClientStack extends HttpClientStack {
    public MyHttpClientStack(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    protected void onPrepareRequest(HttpUriRequest request) throws IOException {
        super.onPrepareRequest(request);
        request.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);
    }
}
