package com.evdator.mbooru.toolbox.volley;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Captures HashMap<String, String>, the type VolleyErrorHelper reads an error body into.
 */
public class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
