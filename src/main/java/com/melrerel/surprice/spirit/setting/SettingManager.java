/*
 * Stores the display country and currency, the current country, currency and decoration, a
 * header-info flag and the last notification through the preference helpers of the base class,
 * behind a single shared instance. initCountryCurrency seeds the show country and currency from
 * the device locale. The current country and currency getters pass the show values as their
 * defaults. Until initCountryCurrency runs, the show values default to "", so it should run before
 * the current values are read.
 */
package com.melrerel.surprice.spirit.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrerel.commons.Log;
import com.melrerel.commons.setting.SettingManagerBase;
import com.melrerel.surprice.spirit.data.DataManager;

import java.util.Locale;

public final class SettingManager extends SettingManagerBase {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final SettingManager INSTANCE = new SettingManager();

	public static SettingManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The show values are written only through initCountryCurrency, because both setters are
	 * private.
	 */
	private void setShowCountry(Context context, String value) {
		setStringPref(context, "KEY_SHOW_COUNTRY", value);
	}

	private void setShowCurrency(Context context, String value) {
		setStringPref(context, "KEY_SHOW_CURRENCY", value);
	}

	/**
	 * Each call overwrites both show values, even values already stored.
	 */
	public final void initCountryCurrency(Context context) {
		final String currentCountry = Locale.getDefault().getCountry();
		final String currentCurrency = DataManager.getInstance().findCurrencyCode(context, currentCountry);

		// Fall back to the default country and currency when the locale's country is unknown
		if (currentCurrency != null) {
			// Both values come from the same source, either the locale or the defaults, so a
			// locale country is never paired with the default currency.
			setShowCountry(context, currentCountry);
			setShowCurrency(context, currentCurrency);
		} else {
			setShowCountry(context, DataManager.getInstance().getDefaultCountry().getCode());
			setShowCurrency(context, DataManager.getInstance().getDefaultCurrency().getCode());
		}
	}

	/**
	 * Writes straight to the default SharedPreferences with a synchronous commit and then updates
	 * the inherited cache. Any exception is logged and swallowed. If it is thrown before the cache
	 * line, the cache keeps its old value.
	 */
	public final void setShowHeaderInfo(Context context, boolean value) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();

			editor.putBoolean("KEY_IS_SHOW_HEADER_INFO", value);
			editor.commit();

			cache.putBoolean("KEY_IS_SHOW_HEADER_INFO", value);
		} catch (Exception ex) {
			Log.logException(ex);
		}
	}

	/**
	 * Falls back to the show country until setCurrentCountry stores a value, so it follows
	 * whatever initCountryCurrency wrote.
	 */
	public final String getCurrentCountry(Context context) {
		return getStringPref(context, "KEY_CURRENT_COUNTRY", getShowCountry(context));
	}

	public final void setCurrentCountry(Context context, String value) {
		setStringPref(context,"KEY_CURRENT_COUNTRY", value);
	}

	/**
	 * Like the country, this falls back to the show currency until setCurrentCurrency is called.
	 */
	public final String getCurrentCurrency(Context context) {
		return getStringPref(context, "KEY_CURRENT_CURRENCY", getShowCurrency(context));
	}

	public final void setCurrentCurrency(Context context, String value) {
		setStringPref(context, "KEY_CURRENT_CURRENCY", value);
	}

	/**
	 * Returns "" when no decoration has been stored.
	 */
	public final String getCurrentDecoration(Context context) {
		return getStringPref(context, "KEY_CURRENT_DECORATION", "");
	}

	public final void setCurrentDecoration(Context context, String value) {
		setStringPref(context, "KEY_CURRENT_DECORATION", value);
	}

	public final String getShowCountry(Context context) {
		return getStringPref(context, "KEY_SHOW_COUNTRY", "");
	}

	public final void setLastNotification(Context context, String value) {
		setStringPref(context, "KEY_LAST_NOTIFICATION", value);
	}

	public final String getShowCurrency(Context context) {
		return getStringPref(context, "KEY_SHOW_CURRENCY", "");
	}

	/**
	 * Reads the same key that setShowHeaderInfo writes to both preferences and cache.
	 */
	public final boolean isShowHeaderInfo(Context context) {
		return getBooleanPref(context, "KEY_IS_SHOW_HEADER_INFO");
	}

	public final String getLastNotification(Context context) {
		return getStringPref(context, "KEY_LAST_NOTIFICATION", "");
	}
}
