/*
 * A Volley disk cache kept under the given root directory, unchanged from DiskBasedCache.
 */
package com.melrerel.commons.request.volley;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

class RequestCache extends DiskBasedCache {
  public RequestCache(File rootDirectory) {
    super(rootDirectory);
  }
}
