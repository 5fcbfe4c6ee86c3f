/*
 * Builds request parameter maps by pairing a fixed, ordered list of key names with the caller's
 * positional arguments. Each public method declares its own key array and hands it, with its
 * varargs, to putParams, which checks that the counts match and copies values by index. Callers
 * must pass values in exactly the order of the keys. Every call returns a new HashMap, and no
 * state is shared between calls.
 */
package com.melrerel.surprice.spirit.request.factory;

import java.util.HashMap;

public final class ParamFactory {

	/**
	 * Expects summary, description and photos in that order; for example postParams("Hat", "Blue",
	 * list) maps summary to "Hat" and photos to list.
	 */
	public static HashMap<String, Object> postParams(Object... objects) {

		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"summary",
				"description",
				"photos",
		};

		putParams(result, keys, objects);

		return result;
	}

	/**
	 * Fails fast with IllegalArgumentException when the counts differ, so a missing trailing value
	 * never just leaves its key absent; postParams("Hat", "Blue") throws. Null values are stored
	 * as given, since HashMap accepts null values.
	 */
	private static void putParams(final HashMap<String, Object> result, final String[] keys, final Object[] objects) {
		if (keys.length != objects.length)
			throw new IllegalArgumentException("keys.length != objects.length");

		// Position alone binds a value to its name: keys[i] gets objects[i].
		for (int i = 0; i < keys.length; i++) {
			result.put(keys[i], objects[i]);
		}
	}

	/**
	 * Passing an Object[] as the only argument makes Java use it as the varargs array itself, so
	 * its length, not 1, is what putParams checks.
	 */
	public static HashMap<String, Object> contentParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"content",
		};

		putParams(result, keys, objects);

		return result;
	}

	public static HashMap<String, Object> photoParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"photo",
		};

		putParams(result, keys, objects);

		return result;
	}

	/**
	 * All three values are required, so ga_cid must be passed even when it is null.
	 */
	public static HashMap<String, Object> signInParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"email",
				"password",
				"ga_cid",
		};

		putParams(result, keys, objects);

		return result;
	}

	/**
	 * Token comes first and password second; swapping them silently sends each under the other's
	 * key.
	 */
	public static HashMap<String, Object> resetPasswordParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"token",
				"password",
		};

		putParams(result, keys, objects);

		return result;
	}

	public static HashMap<String, Object> emailParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"email",
		};

		putParams(result, keys, objects);

		return result;
	}

	public static HashMap<String, Object> followsParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();
		final String[] keys = new String[]{
				"follows_username",
		};
		putParams(result, keys, objects);
		return result;
	}

	/**
	 * Expects the platform value first and the registration id second.
	 */
	public static HashMap<String, Object> registrationParams(Object... objects) {
		final HashMap<String, Object> result = new HashMap<>();
		final String[] keys = new String[]{
				"platform",
				"registration_id",
		};
		putParams(result, keys, objects);
		return result;
	}

	public static HashMap<String, Object> pictureParams(Object... objects) {

		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"picture",
		};

		putParams(result, keys, objects);

		return result;
	}

	/**
	 * Needs five values in order; registerParams(email, password, first, last) throws because
	 * ga_cid is missing.
	 */
	public static HashMap<String, Object> registerParams(Object... objects) {

		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"email",
				"password",
				"first_name",
				"last_name",
				"ga_cid",
		};

		putParams(result, keys, objects);

		return result;
	}

	/**
	 * Expects provider, access_token and ga_cid in that order; all three are required.
	 */
	public static HashMap<String, Object> socialAuthParams(Object... objects) {

		final HashMap<String, Object> result = new HashMap<>();

		final String[] keys = new String[]{
				"provider",
				"access_token",
				"ga_cid",
		};

		putParams(result, keys, objects);

		return result;
	}
}
