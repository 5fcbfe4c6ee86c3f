/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: the handle of a
 * queued task.
 */
package com.telly.groundy;

import android.content.Context;

public interface TaskHandler
{
	/**
	 * Drops the task if it has not started, else interrupts it; either way none of its callbacks
	 * run from then on.
	 */
	void cancel(Context context, int reason, GroundyManager.SingleCancelListener cancelListener);
}
