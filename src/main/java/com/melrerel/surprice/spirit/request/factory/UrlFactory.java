package com.melrerel.surprice.spirit.request.factory;

import java.util.Locale;

public final class UrlFactory {

	/**
	 * Locale.US pins formatting to one locale, so the result never follows the device's language
	 * setting.
	 */
	public static String postsUrl() {
		return String.format(Locale.US,
				"%s/posts/", "https://api.service.example/api/v1");
	}

	public static String userSearchUrl(CharSequence q) {
		return String.format(Locale.US,
				"%s/users/search/?q=%s", "https://api.service.example/api/v1", q);
	}

	public static String postUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/", "https://api.service.example/api/v1", id);
	}

	public static String postPhotosUrl() {
		return String.format(Locale.US,
				"%s/posts/photos/", "https://api.service.example/api/v1");
	}

	public static String postCommentsUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/comments/", "https://api.service.example/api/v1", id);
	}

	public static String popularPostsUrl() {
		return String.format(Locale.US,
				"%s/posts/popular/", "https://api.service.example/api/v1");
	}

	public static String commentUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/comments/%s/", "https://api.service.example/api/v1", id);
	}

	public static String accessTokenUrl() {
		return String.format(Locale.US,
				"%s/users/access_token/", "https://api.service.example/api/v1");
	}

	public static String postLikesUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/likes/", "https://api.service.example/api/v1", id);
	}

	public static String passwordResetEmailUrl() {
		return String.format(Locale.US,
				"%s/users/password/reset/email/", "https://api.service.example/api/v1");
	}

	public static String postReportUrl(String id) {
		return String.format(Locale.US,
				"%s/posts/%s/report/", "https://api.service.example/api/v1", id);
	}

	public static String passwordResetEmailRequestUrl() {
		return String.format(Locale.US,
				"%s/users/password/reset/email/request/", "https://api.service.example/api/v1");
	}

	/**
	 * username is placed as a path segment exactly like the post ids, e.g. "ann" gives
	 * ".../users/ann/".
	 */
	public static String userUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/", "https://api.service.example/api/v1", username);
	}

	public static String selfFeedUrl() {
		return String.format(Locale.US,
				"%s/users/self/feed/", "https://api.service.example/api/v1");
	}

	public static String userFollowsUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/follows/", "https://api.service.example/api/v1", username);
	}

	public static String selfFollowsUrl() {
		return String.format(Locale.US,
				"%s/users/self/follows/", "https://api.service.example/api/v1");
	}

	public static String userRecentPostsUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/posts/recent/", "https://api.service.example/api/v1", username);
	}

	/**
	 * This path ends without a slash, as do selfNotificationsBindUrl and selfFollowUrl. Keep the
	 * exact form when editing.
	 */
	public static String selfNotificationsUrl() {
		return String.format(Locale.US,
				"%s/users/self/notifications", "https://api.service.example/api/v1");
	}

	public static String userReportUrl(String username) {
		return String.format(Locale.US,
				"%s/users/%s/report/", "https://api.service.example/api/v1", username);
	}

	public static String selfNotificationsBindUrl() {
		return String.format(Locale.US,
				"%s/users/self/notifications/bind", "https://api.service.example/api/v1");
	}

	/**
	 * The username is appended after follows, e.g. "ann" gives ".../users/self/follows/ann".
	 */
	public static String selfFollowUrl(String username) {
		return String.format(Locale.US,
				"%s/users/self/follows/%s", "https://api.service.example/api/v1", username);
	}

	public static String selfPictureUrl() {
		return String.format(Locale.US,
				"%s/users/self/picture/", "https://api.service.example/api/v1");
	}

	public static String selfRecentPostsUrl() {
		return String.format(Locale.US,
				"%s/users/self/posts/recent/", "https://api.service.example/api/v1");
	}

	public static String signupUrl() {
		return String.format(Locale.US,
				"%s/users/signup/", "https://api.service.example/api/v1");
	}

	public static String socialSignupUrl() {
		return String.format(Locale.US,
				"%s/users/signup/socialauth/", "https://api.service.example/api/v1");
	}

	/**
	 * The legal pages share the versioned API base rather than a separate host.
	 */
	public static String privacyUrl() {
		return String.format(Locale.US, "%s/legal/privacy/", "https://api.service.example/api/v1");
	}

	public static String termsUrl() {
		return String.format(Locale.US, "%s/legal/terms/", "https://api.service.example/api/v1");
	}

	public static String copyrightUrl() {
		return String.format(Locale.US, "%s/legal/copyright/", "https://api.service.example/api/v1");
	}

	public static String exchangesUrl() {
		return String.format(Locale.US, "%s/exchanges/", "https://api.service.example/api/v1");
	}
}
