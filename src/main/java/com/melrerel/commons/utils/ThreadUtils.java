/*
 * Reports whether the calling thread is running the main Looper.
 */
package com.melrerel.commons.utils;

import android.os.Looper;

public final class ThreadUtils
{

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
