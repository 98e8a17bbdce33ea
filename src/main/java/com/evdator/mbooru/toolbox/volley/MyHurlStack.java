package com.evdator.mbooru.toolbox.volley;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHurlStack extends HurlStack {

    private String userAgent;

    public MyHurlStack(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // Set before the connection opens: every request carries this user agent and accepts any
        // content type.
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept", "*/*");
        return connection;
    }
}
