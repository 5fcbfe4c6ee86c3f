package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's AndroidHttpClient, which left the platform in API 23 and is not in
 * android-all 35: the served Apache HttpClient with the given user agent. RequestManager takes it
 * only below API 9.
 */
public final class AndroidHttpClient extends DefaultHttpClient
{
    public static AndroidHttpClient newInstance(String userAgent)
    {
        AndroidHttpClient client = new AndroidHttpClient();
        // Sets the user agent only; the platform's also sets timeouts.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
