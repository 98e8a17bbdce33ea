/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 15 no longer has.
 * A plain httpclient 4 client that sends the given User-Agent.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class AndroidHttpClient extends DefaultHttpClient {
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        // Only User-Agent is set; Android's adds timeouts and disables redirects.
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return client;
    }
}
