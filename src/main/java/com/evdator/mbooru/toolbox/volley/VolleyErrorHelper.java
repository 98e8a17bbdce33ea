/*
 * Maps a Volley error object to a localized message for the user. getMessage checks the error kind
 * in a fixed order: timeout, then server or auth failure, then network or no-connection error,
 * then parse error. Anything else, including an object that is not a Volley error, gets the
 * generic message. For server and auth failures, getStatusMessage picks the message from the HTTP
 * status code. It gives the generic error when no response is attached.
 */
package com.evdator.mbooru.toolbox.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evdator.mbooru.R;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Returns appropriate message which is to be displayed to the user
 * against the specified error object.
 */
public class VolleyErrorHelper {


    public static String getMessage(Object error, Context context) {
        // Because this check comes first, every timeout reports the server-down message.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerError(error)) {
            return getStatusMessage(error, context);
        } else if (isNetworkError(error)) {
            return context.getResources().getString(R.string.no_internet);
        } else if (error instanceof ParseError) {
            return context.getResources().getString(R.string.parse_error);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkError(Object err) {
        return (err instanceof NetworkError || err instanceof NoConnectionError);
    }

    private static boolean isServerError(Object err) {
        return (err instanceof ServerError || err instanceof AuthFailureError);
    }

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object and status code.
     */
    private static String getStatusMessage(Object err, Context context) {
        // The cast holds because only errors that pass isServerError reach here, and ServerError
        // and AuthFailureError are both VolleyErrors.
        VolleyError error = (VolleyError)err;
        String message = null;

        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            switch (networkResponse.statusCode) {

                // The body is read as a JSON map of strings: {"error":"x"} yields "x". A body
                // without that key, or one Gson cannot parse, falls back to the error's own
                // message.
                case 200: {
                    try {
                        Type stringStringMap = new StringMapTypeToken().getType();
                        Gson gson = new Gson();
                        // Decodes with the platform default charset, not the one named in the
                        // response headers.
                        String json = new String(networkResponse.data);
                        HashMap<String, String> map = gson.fromJson(json, stringStringMap);
                        if (map != null && map.containsKey("error")) {
                            message = map.get("error");
                        } else {
                            message = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = error.getMessage();
                    }
                    break;
                }
                case 403:
                    message = context.getResources().getString(R.string.forbidden);
                    break;
                case 404:
                    message = context.getResources().getString(R.string.not_found);
                    break;
                case 420:
                    message = context.getResources().getString(R.string.not_acceptable);
                    break;
                case 421:
                    message = context.getResources().getString(R.string.user_disabled);
                    break;
                case 422:
                    message = context.getResources().getString(R.string.ip_banned);
                    break;
                case 423:
                    message = context.getResources().getString(R.string.locked);
                    break;
                case 424:
                    message = context.getResources().getString(R.string.try_later);
                    break;
                case 450:
                    message = context.getResources().getString(R.string.safe_mode);
                    break;
                case 503:
                    message = context.getResources().getString(R.string.overloaded);
                    break;
                // Any status not listed, such as 500, gives the server-down message.
                default:
                    message = context.getResources().getString(R.string.generic_server_down);
            }
        } else {
            // With no response there is no status code, so only the generic message is possible.
            message = context.getResources().getString(R.string.generic_error);
        }
        return message;
    }
}
