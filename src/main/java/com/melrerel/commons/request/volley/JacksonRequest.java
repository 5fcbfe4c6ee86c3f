/*
 * Sends a Volley request and turns the response body into an object of a given Jackson type with a
 * shared mapper. For POST or PUT with params, the constructor picks one body form: multipart parts
 * when isFile is set, a JSON document for the url-only constructor, or string form fields
 * otherwise. getBodyContentType and getBody then read whichever field was filled. Other methods
 * and null params add no body here. Parsed values go to the success listener, and parse failures
 * become a ParseError.
 */
package com.melrerel.commons.request.volley;

import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.melrerel.commons.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class JacksonRequest<T> extends Request<T> {
  private JavaType javaType;
  /**
   * One mapper serves every request, and each constructor disables FAIL_ON_UNKNOWN_PROPERTIES on
   * it, so JSON fields with no matching property are ignored.
   */
  private static ObjectMapper MAPPER = new ObjectMapper();
  private final Response.Listener<T> listener;
  private int cacheTtl;
  private HashMap<String, String> formParams;
  private String jsonBody;
  /** Why params meant as a JSON body could not be written; getBody fails the request with it. */
  private Exception jsonError;
  private HttpEntity entity;

  public JacksonRequest(int method, String url, HashMap<String, Object> params, Response.Listener<T> listener, JavaType type,
      Response.ErrorListener errorListener) {
    this(method, url, params, false, false, listener, type, errorListener);
  }

  public JacksonRequest(int method, String url, HashMap<String, Object> params, boolean isFile, Response.Listener<T> listener,
      JavaType type, Response.ErrorListener errorListener) {
    this(method, url, params, isFile, false, listener, type, errorListener);
  }

  private JacksonRequest(int method, String url, HashMap<String, Object> params, boolean isFile, boolean isJson,
      Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    MAPPER.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);

    if ((method == Method.POST || method == Method.PUT) && params != null) {
      if (isFile) {
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (Map.Entry<String, Object> entry : params.entrySet()) {
          Object value = entry.getValue();

          // Null values are skipped; File values become binary parts and anything else a text part
          // from toString().
          if (value != null) {
            String key = entry.getKey();

            if (value instanceof File) {
              entityBuilder.addBinaryBody(key, (File) value);
            } else {
              entityBuilder.addTextBody(key, value.toString());
            }
          }
        }

        entity = entityBuilder.build();
      } else if (isJson) {
        try {
          // The whole params map is written as one JSON object; a failure is kept in jsonError,
          // not thrown, so the request is still built.
          jsonBody = MAPPER.writeValueAsString(params);
        } catch (Exception e) {
          Log.logException(e);
          jsonError = e;
        }
      } else {
        // Plain params go into this map, which getParams() returns.
        formParams = new HashMap<>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
          Object value = entry.getValue();

          if (value != null) {
            formParams.put(entry.getKey(), value.toString());
          }
        }
      }
    }

    this.listener = listener;
    this.javaType = type;
    // With a cacheTtl of 0, buildCacheEntry adds no lifetime, so the response's own cache headers
    // alone decide expiry.
    this.cacheTtl = 0;
  }

  /**
   * Always a POST whose params travel as a JSON body.
   */
  public JacksonRequest(String url, HashMap<String, Object> params, Response.Listener<T> listener, JavaType type,
      Response.ErrorListener errorListener) {
    this(Method.POST, url, params, false, true, listener, type, errorListener);
  }

  @Override
  protected final Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> result;

    try {
      T value = null;

      // A missing or empty body is a success with a null value, not a parse error.
      if (response.data != null && response.data.length != 0) {
        value = MAPPER.readValue(response.data, javaType);
      }
      
      result = Response.success(value, HttpHeaderParserPreventNoCache.buildCacheEntry(response, cacheTtl));
    } catch (Exception e) {
      // Any exception here, including one from building the cache entry, becomes a ParseError for
      // the error listener.
      result = Response.error(new ParseError(e));
    }

    return result;
  }

  @Override
  protected final void deliverResponse(T t) {
    if (listener != null) {
      listener.onResponse(t);
    }
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Only Accept is set, in a new map built on every call.
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Accept", "application/json");

    return headers;
  }

  @Override
  protected final Map<String, String> getParams() {
    return formParams;
  }

  @Override
  public final String getBodyContentType() {
    String contentType;

    if (entity != null) {
      // The multipart content type carries the boundary the entity writes, so it must come from
      // the same entity that getBody serializes.
      contentType = entity.getContentType().getValue();
    } else if (!TextUtils.isEmpty(jsonBody)) {
      contentType = "application/json";
    } else {
      contentType = super.getBodyContentType();
    }

    return contentType;
  }

  @Override
  public final byte[] getBody() throws AuthFailureError {
    byte[] bytes;

    // A JSON encoding failure from the constructor surfaces here, failing the request when Volley
    // asks for the body.
    if (jsonError != null) {
      throw new RuntimeException(jsonError);
    }

    if (entity != null) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      try {
        // On IOException the request fails; a part of the body is never sent.
        entity.writeTo(bos);
      } catch (IOException e) {
        VolleyLog.e("IOException writing to ByteArrayOutputStream");
        throw new RuntimeException(e);
      }

      bytes = bos.toByteArray();
    } else if (!TextUtils.isEmpty(jsonBody)) {
      // Encoded with the platform default charset.
      bytes = jsonBody.getBytes();
    } else {
      // For form requests this is Volley's URL encoding of getParams(); with no params it gives
      // null and no body is sent.
      bytes = super.getBody();
    }

    return bytes;
  }
}
