/*
 * Builds the Volley cache entry for a response, making one from its data and headers when the
 * header parser yields none.
 */
package com.melrerel.commons.request.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public final class HttpHeaderParserPreventNoCache {
  public static Cache.Entry buildCacheEntry(NetworkResponse response, int cacheTtl) {
    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
    if (entry == null) {
      entry = new Cache.Entry();
      entry.data = response.data;
      entry.responseHeaders = response.headers;
    }

    // Apply the given TTL when the response carries no expiry of its own
    if (entry.ttl == 0 && cacheTtl != 0) {
      long now = System.currentTimeMillis();
      // Volley's ttl is an absolute time in milliseconds, so a cacheTtl of 60000 expires the entry
      // one minute from now; softTtl is given the same time.
      entry.ttl = now + cacheTtl;
      entry.softTtl = entry.ttl;
    }

    return entry;
  }
}
