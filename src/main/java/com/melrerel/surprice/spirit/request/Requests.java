/*
 * Builds the app's server calls as Volley requests and queues each one on the shared
 * RequestManager. Each method gets its address from UrlFactory and, for writes, a body map from
 * ParamFactory. It then picks the request class. AuthRequest reads the session token when it is
 * constructed and adds it as a bearer header. A plain JacksonRequest is used for sign-in, sign-up,
 * the password calls, exchanges and logged-out popular posts. The reply type is set with
 * SimpleType.construct, and results arrive later on the listeners.
 */
package com.melrerel.surprice.spirit.request;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melrerel.commons.request.volley.JacksonRequest;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Comments;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Exchanges;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.Notifications;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.data.Users;
import com.melrerel.surprice.spirit.request.factory.ParamFactory;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.type.SimpleType;

/**
 * Every member is static and none keeps state; each method builds exactly one request, adds it to
 * the queue and returns without waiting for the reply.
 */
public final class Requests
{
    /**
     * Sends a POST to the notifications bind URL with the platform "android" and the given push
     * token, so the server can link this device to the signed-in account.
     */
    public static void registerPushToken(String pushToken)
    {
        final String url = UrlFactory.selfNotificationsBindUrl();
        final HashMap<String, Object> params = ParamFactory.registrationParams("android", pushToken);

        // Both listeners are null, so neither success nor failure is reported. Because AuthRequest
        // reads the token at construction, this must be called while signed in; otherwise
        // getHeaders throws AuthFailureError when the request is sent.
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.POST, url, params, null,
                SimpleType.construct(Empty.class), null);

        // Turns off Volley's response cache for this request; here and on the other writes a
        // stored reply must not stand in for a real server call.
        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Mirror of registerPushToken: same URL and same params, sent as DELETE. Build it before
     * sign-out clears the session, since the token is captured when the AuthRequest is made.
     */
    public static void unregisterPushToken(String pushToken)
    {
        final String url = UrlFactory.selfNotificationsBindUrl();
        final HashMap<String, Object> params = ParamFactory.registrationParams("android", pushToken);

        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, params, null,
                SimpleType.construct(Empty.class), null);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Unauthenticated GET, so it works whether or not anyone is signed in. No error listener is
     * given, so failures are not reported to the caller.
     */
    public static void getExchanges(Response.Listener<Exchanges> listener)
    {
        final String url = UrlFactory.exchangesUrl();
        final JacksonRequest<Exchanges> request = new JacksonRequest<>(Request.Method.GET, url, null, false, listener,
                SimpleType.construct(Exchanges.class), null);

        RequestManager.getInstance().add(request);
    }

    /**
     * Looks up one user by uid; the reply is parsed into a User.
     */
    public static void getUser(String uid, Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.userUrl(uid);
        final AuthRequest<User> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(User.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Fetches the follows list of the user named by uid, while getFollows below fetches the
     * signed-in user's own list from the self URL.
     */
    public static void getFollowsOf(String uid, Response.Listener<Follows> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.userFollowsUrl(uid);
        final AuthRequest<Follows> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Follows.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    public static void getFollows(Response.Listener<Follows> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.selfFollowsUrl();
        final AuthRequest<Follows> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Follows.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);

    }

    /**
     * POSTs the uid to the own follows list. unfollow undoes this with a DELETE on that
     * user's follow URL.
     */
    public static void follow(String uid, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        // Same self follows URL that getFollows reads, so a later getFollows should include the
        // uid posted here.
        final String url = UrlFactory.selfFollowsUrl();
        final HashMap<String, Object> params = ParamFactory.followsParams(uid);
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.POST, url, params, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    public static void unfollow(String uid, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        // selfFollowUrl takes the uid and names one follow entry, unlike selfFollowsUrl, which
        // names the whole list.
        final String url = UrlFactory.selfFollowUrl(uid);
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, null, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * There is no session yet at sign-in, so this has to be a plain JacksonRequest; an AuthRequest
     * built while logged out would fail in getHeaders. The reply is parsed as a User.
     */
    public static void signIn(String email, String password, String gaCid, Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.accessTokenUrl();
        final HashMap<String, Object> params = ParamFactory.signInParams(email, password, gaCid);

        final JacksonRequest<User> request = new JacksonRequest<>(Request.Method.POST, url, params, false, listener,
                SimpleType.construct(User.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * The accessToken argument goes into the request body through socialAuthParams, together with
     * the provider name. No Authorization header is sent, so this works before any session exists.
     */
    public static void socialSignIn(String provider, String accessToken, String gaCid, Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.socialSignupUrl();
        final HashMap<String, Object> params = ParamFactory.socialAuthParams(provider, accessToken, gaCid);

        final JacksonRequest<User> request = new JacksonRequest<>(Request.Method.POST, url, params, false, listener,
                SimpleType.construct(User.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Account creation posts email, password and both names to the signup URL. Like signIn, it is
     * unauthenticated and the reply is parsed as a User.
     */
    public static void signUp(String email, String password, String firstName, String lastName, String gaCid, Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.signupUrl();
        final HashMap<String, Object> params = ParamFactory.registerParams(email, password, firstName, lastName, gaCid);

        final JacksonRequest<User> request = new JacksonRequest<>(Request.Method.POST, url, params, false, listener,
                SimpleType.construct(User.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Sends the given token and the new password in the body, without a session header. The reply
     * is parsed as a User, as with signIn.
     */
    public static void resetPassword(String token, String password, Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.passwordResetEmailUrl();
        final HashMap<String, Object> params = ParamFactory.resetPasswordParams(token, password);

        final JacksonRequest<User> request = new JacksonRequest<>(Request.Method.POST, url, params, false, listener,
                SimpleType.construct(User.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Only the email goes in the body, and the reply is parsed into Empty. The token that
     * resetPassword needs is not produced by this call.
     */
    public static void requestPasswordReset(String email, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.passwordResetEmailRequestUrl();
        final HashMap<String, Object> params = ParamFactory.emailParams(email);

        final JacksonRequest<Empty> request = new JacksonRequest<>(Request.Method.POST, url, params, false, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Uses the byte overload, as uploadPicture does; these are the only two calls here whose params
     * hold a File.
     */
    public static void uploadPhoto(File file, Response.Listener<Photo> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.postPhotosUrl();
        final HashMap<String, Object> params = ParamFactory.photoParams(file);

        final AuthRequest<Photo> request = new AuthRequest<>(Request.Method.POST, url, params,
                listener, SimpleType.construct(Photo.class), errorListener, (byte) 0);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * The keyword becomes part of the URL through userSearchUrl; the GET carries no body.
     */
    public static void searchUsers(CharSequence keyword, Response.Listener<Users> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.userSearchUrl(keyword);
        final AuthRequest<Users> request = new AuthRequest<>(Request.Method.GET, url, null, listener, SimpleType.construct(Users.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Takes Photo objects, the type that uploadPhoto's listener receives, and sends them with the
     * title and description as the new post's body.
     */
    public static void createPost(String title, String description, List<Photo> photos, Response.Listener<Post> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.postsUrl();
        final HashMap<String, Object> params = ParamFactory.postParams(title, description, photos);

        // This is the only call that uses the constructor without a method argument. The HTTP
        // method is whatever the base class's method-less constructor chooses.
        final AuthRequest<Post> request = new AuthRequest<>(url, params, listener, SimpleType.construct(Post.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Replaces the signed-in user's picture with a PUT to the self picture URL. deletePicture
     * removes it with a DELETE to the same URL.
     */
    public static void uploadPicture(File file, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.selfPictureUrl();
        final HashMap<String, Object> params = ParamFactory.pictureParams(file);

        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.PUT, url, params,
                listener, SimpleType.construct(Empty.class), errorListener, (byte) 0);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    public static void getComments(String url, String postHref, Response.Listener<Comments> listener, Response.ErrorListener errorListener)
    {
        // The url is used as given when it has text. Only a null or empty url falls back to the
        // comments URL built from postHref. For example, getComments(null, href) asks for
        // postCommentsUrl(href), while getComments(next, href) asks for next and ignores href.
        if(TextUtils.isEmpty(url)) url = UrlFactory.postCommentsUrl(postHref);

        // setShouldCache(false) is skipped here and on the GETs for notifications, a single post, the
        // post lists and exchanges. The write calls and the user lookups all call it.
        final AuthRequest<Comments> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Comments.class), errorListener);

        RequestManager.getInstance().add(request);
    }

    public static void createComment(String postHref, String text, Response.Listener<Comment> listener, Response.ErrorListener errorListener)
    {
        // Posts to the same URL that getComments builds by default, so a refreshed first page
        // should show the new comment.
        final String url = UrlFactory.postCommentsUrl(postHref);
        final HashMap<String, Object> params = ParamFactory.contentParams(text);
        final AuthRequest<Comment> request = new AuthRequest<>(Request.Method.POST, url, params,
                listener, SimpleType.construct(Comment.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Fetches the signed-in user's notifications; it needs a session because it is an AuthRequest.
     */
    public static void getNotifications(Response.Listener<Notifications> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.selfNotificationsUrl();

        final AuthRequest<Notifications> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Notifications.class), errorListener);

        RequestManager.getInstance().add(request);
    }

    public static void getPost(String postHref, Response.Listener<Post> listener, Response.ErrorListener errorListener)
    {
        // Resolves the href into a full post URL; deletePost uses the same helper.
        final String url = UrlFactory.postUrl(postHref);
        final AuthRequest<Post> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Post.class), errorListener);
        RequestManager.getInstance().add(request);
    }

    public static void getPostsFeed(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        // Same fallback rule as getComments: a null or empty url means the default feed URL, and
        // any other url is requested as given.
        if(TextUtils.isEmpty(url)) url = UrlFactory.selfFeedUrl();

        final AuthRequest<Posts> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Posts.class), errorListener);

        RequestManager.getInstance().add(request);
    }

    public static void getLatestPosts(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        // A null or empty url falls back to the signed-in user's recent-posts URL.
        if(TextUtils.isEmpty(url)) url = UrlFactory.selfRecentPostsUrl();

        final AuthRequest<Posts> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Posts.class), errorListener);

        RequestManager.getInstance().add(request);
    }

    public static void getPostsByUser(String url, String userNick, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        // userNick is used only when url is null or empty. Otherwise the url is requested as
        // given.
        if(TextUtils.isEmpty(url)) url = UrlFactory.userRecentPostsUrl(userNick);

        final AuthRequest<Posts> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                SimpleType.construct(Posts.class), errorListener);

        RequestManager.getInstance().add(request);
    }

    public static void getPosts(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        // The default popular-posts URL is filled in before the login check, so both branches
        // below request the same address.
        if(TextUtils.isEmpty(url)) url = UrlFactory.popularPostsUrl();

        // Logged-out users still get the popular list. An AuthRequest would throw AuthFailureError
        // in getHeaders(), so a plain JacksonRequest is sent instead.
        if(UserManager.getInstance().isLoggedOut())
        {
            final JacksonRequest<Posts> request = new JacksonRequest<>(Request.Method.GET, url, null, listener,
                    SimpleType.construct(Posts.class), errorListener);

            RequestManager.getInstance().add(request);
        }
        else
        {
            // The login check above ran just before this AuthRequest was built and read its token.
            // So in this branch the token is normally present and the header is added.
            final AuthRequest<Posts> request = new AuthRequest<>(Request.Method.GET, url, null, listener,
                    SimpleType.construct(Posts.class), errorListener);

            RequestManager.getInstance().add(request);
        }
    }

    /**
     * The url argument is passed to postLikesUrl, not requested directly. POST here adds;
     * unlike sends DELETE to the same URL. No listeners are given, so results are not
     * reported.
     */
    public static void like(String url)
    {
        url = UrlFactory.postLikesUrl(url);

        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.POST, url, null,
                null, SimpleType.construct(Empty.class), null);
        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    public static void unlike(String url)
    {
        // Sends a DELETE to the same likes URL that like POSTs to, so a like and an unlike on the
        // same href affect one entry.
        url = UrlFactory.postLikesUrl(url);

        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, null, null,
                SimpleType.construct(Empty.class), null);
        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * deletePost targets the post URL and deleteComment the comment URL; both are plain authorized
     * DELETEs.
     */
    public static void deletePost(String itemHref, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        // The href goes through postUrl, the same helper getPost uses, so a post fetched by an
        // href can be deleted with that same href.
        final String url = UrlFactory.postUrl(itemHref);
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, null, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    public static void deleteComment(String itemHref, Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        // commentUrl resolves the item href into the single-comment address that the DELETE
        // targets.
        final String url = UrlFactory.commentUrl(itemHref);
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, null, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }

    /**
     * Takes no argument because the self picture URL already identifies the signed-in user. The
     * reply is parsed into Empty.
     */
    public static void deletePicture(Response.Listener<Empty> listener, Response.ErrorListener errorListener)
    {
        final String url = UrlFactory.selfPictureUrl();
        final AuthRequest<Empty> request = new AuthRequest<>(Request.Method.DELETE, url, null, listener,
                SimpleType.construct(Empty.class), errorListener);

        request.setShouldCache(false);
        RequestManager.getInstance().add(request);
    }
}
