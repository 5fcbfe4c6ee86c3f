/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: the outcome of a
 * task and the values handed to its @OnSuccess or @OnFailure callbacks.
 */
package com.telly.groundy;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Annotation;

public class TaskResult
{
	final Class<? extends Annotation> callbackType;
	final Bundle values = new Bundle();

	TaskResult(Class<? extends Annotation> callbackType)
	{
		this.callbackType = callbackType;
	}

	public TaskResult add(String key, Parcelable value)
	{
		values.putParcelable(key, value);
		return this;
	}

	public TaskResult add(String key, Serializable value)
	{
		values.putSerializable(key, value);
		return this;
	}
}
