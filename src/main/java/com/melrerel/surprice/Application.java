/*
 * Initializes the app's singletons when the process creates its Application, before any activity
 * starts, then logs how long this took in milliseconds. The managers start one after another on
 * the calling thread, in the order listed.
 */
package com.melrerel.surprice;

import com.melrerel.commons.Log;
import com.melrerel.commons.emoji.EmojiManager;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.creation.filter.FilterManager;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.DataManager;
import com.melrerel.surprice.spirit.data.ExchangeManager;
import com.melrerel.surprice.spirit.setting.SettingManager;
import com.melrerel.surprice.upload.UploadQueue;

public final class Application extends android.app.Application
{
	@Override
	public final void onCreate()
	{
		super.onCreate();

		// A wall-clock difference, so the logged figure covers every init call below, including
		// any blocking work they do.
		final long start = System.currentTimeMillis();

		RequestManager.getInstance().init(this);
		UserManager.getInstance().load(this);
		UploadQueue.getInstance().restoreQueue(this);
		DataManager.getInstance().init(this);
		ExchangeManager.getInstance().loadExchanges(this);
		SettingManager.getInstance().initCountryCurrency(this);
		EmojiManager.getInstance().init(this);
		FilterManager.getInstance().initFilters();

		Log.debug("[Application] === Initialization Time: %d ===", System.currentTimeMillis() - start);
	}
}
