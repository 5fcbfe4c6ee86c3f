/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: the base of a task.
 * doInBackground runs on GroundyService's worker thread; every event is handed to the main thread,
 * where each callback object's methods annotated for the event and this task's class are called
 * with the values their @Param names select (a missing value gives null, or 0 for a primitive).
 */
package com.telly.groundy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnStart;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class GroundyTask
{
	long id;
	private Bundle args;
	private Object[] callbacks;
	private volatile boolean cancelled;
	private volatile Thread thread;

	protected abstract TaskResult doInBackground();

	protected Bundle getArgs()
	{
		return args;
	}

	protected void updateProgress(int progress, Bundle extraData)
	{
		Bundle values = new Bundle(extraData);
		values.putInt(Groundy.PROGRESS, progress);
		post(OnProgress.class, values);
	}

	protected TaskResult succeeded()
	{
		return new TaskResult(OnSuccess.class);
	}

	protected TaskResult failed()
	{
		return new TaskResult(OnFailure.class);
	}

	void init(long id, Bundle args, Object[] callbacks)
	{
		this.id = id;
		this.args = args;
		this.callbacks = callbacks;
	}

	void run()
	{
		if (cancelled)
		{
			return;
		}

		thread = Thread.currentThread();
		post(OnStart.class, new Bundle());
		TaskResult result = doInBackground();
		thread = null;
		Thread.interrupted();
		post(result.callbackType, result.values);
	}

	void cancel()
	{
		cancelled = true;
		Thread running = thread;

		if (running != null)
		{
			running.interrupt();
		}
	}

	private void post(final Class<? extends Annotation> type, final Bundle values)
	{
		values.putLong(Groundy.TASK_ID, id);

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (Object callback : callbacks)
				{
					for (Method method : callback.getClass().getMethods())
					{
						// Once the task is cancelled, every event of it is dropped, its result
						// too, where real Groundy reports the cancel to methods marked @OnCancel.
						if (!cancelled && handles(method.getAnnotation(type)))
						{
							invoke(callback, method, values);
						}
					}
				}
			}
		});
	}

	private boolean handles(Annotation annotation)
	{
		try
		{
			return annotation != null && Arrays.asList((Class<?>[]) annotation.annotationType().getMethod("value").invoke(annotation)).contains(getClass());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void invoke(Object callback, Method method, Bundle values)
	{
		Class<?>[] types = method.getParameterTypes();
		Annotation[][] annotations = method.getParameterAnnotations();
		Object[] params = new Object[types.length];

		for (int i = 0; i < types.length; ++i)
		{
			for (Annotation annotation : annotations[i])
			{
				if (annotation instanceof Param)
				{
					params[i] = values.get(((Param) annotation).value());
				}
			}

			if (params[i] == null && types[i].isPrimitive())
			{
				params[i] = Array.get(Array.newInstance(types[i], 1), 0);
			}
		}

		try
		{
			method.invoke(callback, params);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Callback " + method + " failed", e);
		}
	}
}
