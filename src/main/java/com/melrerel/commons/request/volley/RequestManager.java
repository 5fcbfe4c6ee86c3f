/*
 * Holds one process-wide Volley request queue. init() must run before add() or the cache methods,
 * since all of them use the queue it builds. The queue caches on disk under the app cache
 * directory and is started at once.
 */
package com.melrerel.commons.request.volley;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public final class RequestManager {
  private static final RequestManager INSTANCE = new RequestManager();
  private RequestQueue requestQueue;

  public static RequestManager getInstance() {
    return INSTANCE;
  }

  private static String getUserAgent() {
    String userAgent = "Mozilla/5.0 (Linux; U) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    
    try {
      // Any exception here leaves the built-in string; otherwise the http.agent property replaces
      // it.
      userAgent = System.getProperty("http.agent");
    } catch (Exception e) {}
    
    return userAgent;
  }

  public final void init(Context context) {
    Context appContext = context.getApplicationContext();
    String userAgent = getUserAgent();

    HttpStack stack;
    // HurlStack from Gingerbread on; older releases use AndroidHttpClient, the only path that uses
    // the user agent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      stack = new HurlStack();
    } else {
      AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
      stack = new HttpClientStack(client);
    }

    BasicNetwork network = new BasicNetwork(stack);
    File cacheDir = new File(appContext.getCacheDir(), "cache_v");

    RequestQueue queue = new RequestQueue(new RequestCache(cacheDir), network);
    queue.start();

    requestQueue = queue;
  }

  public final void add(Request<?> request) {
    requestQueue.add(request);
  }

  public final void cancelByTag(String tag) {
    // Both methods act on the queue's disk cache: this one removes the entry stored under the key
    // tag, and cancelAll clears every entry.
    requestQueue.getCache().remove(tag);
  }

  public final void cancelAll() {
    requestQueue.getCache().clear();
  }
}
