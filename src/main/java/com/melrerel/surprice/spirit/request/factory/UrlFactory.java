/*
 * Builds absolute endpoint URLs by formatting a path onto an API base that is read from a system
 * property on each call. Every method formats with Locale.US. Only userSearchUrl percent-encodes
 * its argument; ids and usernames are inserted as given. Most paths end with a slash, but
 * selfNotificationsUrl, selfNotificationsBindUrl and selfFollowUrl do not.
 */
package com.melrerel.surprice.spirit.request.factory;

import android.net.Uri;

import java.util.Locale;

public final class UrlFactory {

	/**
	 * The API base, read on every call from the system property surprice.api.url.
	 */
	private static String baseUrl() {
		// The default applies when the property is unset. Because it is read per call, setting the
		// property changes every URL built afterwards. The format strings add their own "/", so a
		// base ending in "/" would produce a double slash.
		return System.getProperty("surprice.api.url", "https://api.service.example/api/v1");
	}

	public static String postsUrl() {
		return String.format(Locale.US,
				"%s/posts/", baseUrl());
	}

	/**
	 * Uri.encode percent-encodes the query; for example "a b&c" becomes "a%20b%26c", so the
	 * ampersand cannot start a new parameter. A null q throws NullPointerException from toString.
	 */
	public static String userSearchUrl(CharSequence q) {
		return String.format(Locale.US,
				"%s/users/search/?q=%s", baseUrl(), Uri.encode(q.toString()));
	}

	/**
	 * The id goes in unencoded; id "42" yields base + "/posts/42/".
	 */
	public static String postUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/", baseUrl(), id);
	}

	/**
	 * Shares the posts/ prefix with postUrl, so postUrl("photos") would produce this same URL.
	 */
	public static String postPhotosUrl() {
		return String.format(Locale.US,
				"%s/posts/photos/", baseUrl());
	}

	public static String postCommentsUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/comments/", baseUrl(), id);
	}

	public static String popularPostsUrl() {
		return String.format(Locale.US,
				"%s/posts/popular/", baseUrl());
	}

	/**
	 * Comments are addressed by their own id under posts/comments/, not nested under a post id as
	 * postCommentsUrl is.
	 */
	public static String commentUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/comments/%s/", baseUrl(), id);
	}

	public static String accessTokenUrl() {
		return String.format(Locale.US,
				"%s/users/access_token/", baseUrl());
	}

	public static String postLikesUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/likes/", baseUrl(), id);
	}

	public static String passwordResetEmailUrl() {
		return String.format(Locale.US,
				"%s/users/password/reset/email/", baseUrl());
	}

	public static String postReportUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/report/", baseUrl(), id);
	}

	/**
	 * Extends the passwordResetEmailUrl path with request/.
	 */
	public static String passwordResetEmailRequestUrl() {
		return String.format(Locale.US,
				"%s/users/password/reset/email/request/", baseUrl());
	}

	/**
	 * The username is inserted as given, unlike the encoded search query.
	 */
	public static String userUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/", baseUrl(), username);
	}

	public static String selfFeedUrl() {
		return String.format(Locale.US,
				"%s/users/self/feed/", baseUrl());
	}

	public static String userFollowsUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/follows/", baseUrl(), username);
	}

	public static String selfFollowsUrl() {
		return String.format(Locale.US,
				"%s/users/self/follows/", baseUrl());
	}

	public static String userRecentPostsUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/posts/recent/", baseUrl(), username);
	}

	/**
	 * This path and the bind path below end without a trailing slash, unlike the other users/self
	 * paths.
	 */
	public static String selfNotificationsUrl() {
		return String.format(Locale.US,
				"%s/users/self/notifications", baseUrl());
	}

	public static String userReportUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/report/", baseUrl(), username);
	}

	public static String selfNotificationsBindUrl() {
		return String.format(Locale.US,
				"%s/users/self/notifications/bind", baseUrl());
	}

	/**
	 * Singular follow path without a trailing slash, with the username last; selfFollowsUrl ends
	 * at follows/.
	 */
	public static String selfFollowUrl(String username) {
		return String.format(Locale.US,
				"%s/users/self/follows/%s", baseUrl(), username);
	}

	public static String selfPictureUrl() {
		return String.format(Locale.US,
				"%s/users/self/picture/", baseUrl());
	}

	public static String selfRecentPostsUrl() {
		return String.format(Locale.US,
				"%s/users/self/posts/recent/", baseUrl());
	}

	public static String signupUrl() {
		return String.format(Locale.US,
				"%s/users/signup/", baseUrl());
	}

	public static String socialSignupUrl() {
		return String.format(Locale.US,
				"%s/users/signup/socialauth/", baseUrl());
	}

	/**
	 * The legal pages are built on the same API base as the endpoints.
	 */
	public static String privacyUrl() {
		return String.format(Locale.US, "%s/legal/privacy/", baseUrl());
	}

	public static String termsUrl() {
		return String.format(Locale.US, "%s/legal/terms/", baseUrl());
	}

	public static String copyrightUrl() {
		return String.format(Locale.US, "%s/legal/copyright/", baseUrl());
	}

	public static String exchangesUrl() {
		return String.format(Locale.US, "%s/exchanges/", baseUrl());
	}
}
