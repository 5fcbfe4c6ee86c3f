package com.melrerel.surprice.spirit.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.melrerel.commons.request.volley.JacksonRequest;
import com.melrerel.surprice.spirit.auth.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.JavaType;

/**
 * Every request of this type made while the user is logged out fails with AuthFailureError.
 * Otherwise it carries an Authorization header built from the session token stored when it was made
 * (sign-in keeps the reply's access_token in UserManager), so a request queued just
 * before sign-out still goes with the session it belongs to.
 */
public final class AuthRequest<T> extends JacksonRequest<T>
{
    private final String token = UserManager.getInstance().isLoggedOut() ? null : UserManager.getInstance().getAccessToken();

    public AuthRequest(int method, String url, HashMap<String, Object> params, Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener)
    {
        super(method, url, params, listener, type, errorListener);
    }

    // The extra byte only selects this overload, which passes true to the base request
    public AuthRequest(int method, String url, HashMap<String, Object> params, Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener, byte unused)
    {
        super(method, url, params, true, listener, type, errorListener);
    }

    /**
     * This constructor takes no method argument; the base constructor picks it.
     */
    public AuthRequest(String url, HashMap<String, Object> object, Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener)
    {
        super(url, object, listener, type, errorListener);
    }

    // Adds the bearer token to the request headers
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError
    {
        // This check runs before the base headers are fetched, so nothing is built while logged
        // out.
        if(token == null) throw new AuthFailureError();

        // The base map must be mutable, since the header is added to it in place.
        final Map<String, String> headers = super.getHeaders();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }
}
