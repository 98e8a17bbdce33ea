package com.evdator.mbooru.toolbox.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdator.mbooru.toolbox.debug.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request for retrieving a {@link T} object response of a server using a JSON-serialized POJO
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * The response body is parsed by this Gson into clazz.
     */
    private final Gson gson;
    private final Listener<T> listener;
    private final Class<T> clazz;
    private final Map<String, String> params;

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param url      URL of the request to make
     * @param clazz    Relevant class object, for Gson's reflection
     * @param listener Listener to receive the response successfully parsed
     */
    public GsonRequest(String url, Map<String, String> params,
                       Class<T> clazz, Gson gson, Listener<T> listener, ErrorListener errorListener) {
        // Defaults to POST, with params sent as the form body.
        this(Method.POST, url, params, clazz, gson, listener, errorListener);

    }

    public GsonRequest(int method, String url, Map<String, String> params,
                       Class<T> clazz, Gson gson, Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.gson = gson;
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
    }

    public GsonRequest(String url,
                       Class<T> clazz, Gson gson, Listener<T> listener, ErrorListener errorListener) {
        // GET with null params, so Volley sends no body.
        this(Method.GET, url, null, clazz, gson, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (headers != null && headers.size() > 0)
            return headers;
        else
            return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map into the body only for methods that carry one. Null means no
        // body.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread by default.
        listener.onResponse(response);
    }



    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

    }

    /**
     * Runs on a network worker thread and logs status, every header and the whole body.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Log.d("response statusCode: " + response.statusCode);
        Log.d("headers:");
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            Log.d(e.getKey() + " : " + e.getValue());
        }

        try {
            // Charset comes from the Content-Type header, or UTF-8, JSON's own, when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Log.e(json);

            // The cache entry is derived from the response headers, so the disk cache follows
            // them. An empty body makes Gson return null, which reaches the listener.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
