/*
 * Checks the message the user sees for each Volley error. A table pairs errors, mostly server
 * errors built from a status code and an empty body, with the string resource expected, and each
 * row is checked through getMessage. A ServerError or VolleyError with no response falls back to
 * the generic message, and a 200 response whose body holds an error field yields that field's
 * text.
 */
package com.evdator.mbooru.toolbox.volley;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evdator.mbooru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    /**
     * Wraps a response with the given status and body bytes, no headers and notModified false.
     */
    private static ServerError status(int code, String body) {
        return new ServerError(new NetworkResponse(code, body.getBytes(), new HashMap<String, String>(), false));
    }

    @Test
    public void messageForEachError() {
        Context context = RuntimeEnvironment.getApplication();
        // Codes 420 to 424 and 450 each have their own message, while both a 500 and a timeout map
        // to the server-down text.
        Object[][] table = {
                {status(403, ""), R.string.forbidden},
                {status(404, ""), R.string.not_found},
                {status(420, ""), R.string.not_acceptable},
                {status(421, ""), R.string.user_disabled},
                {status(422, ""), R.string.ip_banned},
                {status(423, ""), R.string.locked},
                {status(424, ""), R.string.try_later},
                {status(450, ""), R.string.safe_mode},
                {status(503, ""), R.string.overloaded},
                {status(500, ""), R.string.generic_server_down},
                {new ServerError(), R.string.generic_error},
                {new TimeoutError(), R.string.generic_server_down},
                {new NoConnectionError(), R.string.no_internet},
                {new ParseError(), R.string.parse_error},
                {new VolleyError(), R.string.generic_error},
        };
        for (Object[] row : table) {
            // The error's class name serves as the assertion message, so a failing row is reported
            // by its type.
            assertEquals(row[0].getClass().getSimpleName(), context.getString((Integer) row[1]),
                    VolleyErrorHelper.getMessage(row[0], context));
        }
        // A 200 answer that is an error carries its own text.
        assertEquals("Rate limited", VolleyErrorHelper.getMessage(status(200, "{\"error\":\"Rate limited\"}"), context));
    }
}
