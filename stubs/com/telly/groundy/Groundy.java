/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: builds a task with
 * its arguments and callbacks and queues it on GroundyService, which runs queued tasks one at a
 * time off the main thread; GroundyTask calls the callbacks on the main thread.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public final class Groundy
{
	public static final String PROGRESS = "com.telly.groundy.key.PROGRESS";
	public static final String TASK_ID = "com.telly.groundy.key.TASK_ID";

	private static final AtomicLong lastId = new AtomicLong();

	private final Class<? extends GroundyTask> taskClass;
	private final Bundle args = new Bundle();
	private Object[] callbacks = new Object[0];

	private Groundy(Class<? extends GroundyTask> taskClass)
	{
		this.taskClass = taskClass;
	}

	public static Groundy create(Class<? extends GroundyTask> taskClass)
	{
		return new Groundy(taskClass);
	}

	/** This stand-in calls back any object, so there is nothing to allow. */
	public Groundy allowNonUiCallbacks()
	{
		return this;
	}

	public Groundy arg(String key, Parcelable value)
	{
		args.putParcelable(key, value);
		return this;
	}

	public Groundy callback(Object... handlers)
	{
		callbacks = handlers;
		return this;
	}

	/**
	 * Queues the task behind those queued before it. The task gets a parcelled copy of the
	 * arguments, as it would through the service's intent.
	 */
	public TaskHandler queueUsing(Context context)
	{
		final GroundyTask task;

		try
		{
			task = taskClass.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create " + taskClass.getName(), e);
		}

		Parcel parcel = Parcel.obtain();

		try
		{
			parcel.writeBundle(args);
			parcel.setDataPosition(0);
			task.init(lastId.incrementAndGet(), parcel.readBundle(taskClass.getClassLoader()), callbacks);
		}
		finally
		{
			parcel.recycle();
		}

		GroundyService.queue(context, task);

		return new TaskHandler()
		{
			@Override
			public void cancel(Context context, int reason, GroundyManager.SingleCancelListener cancelListener)
			{
				// Only the task is cancelled: reason and cancelListener are ignored, where real
				// Groundy reports the cancel result to the listener.
				task.cancel();
			}
		};
	}
}
