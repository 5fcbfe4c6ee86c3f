/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: runs queued tasks one
 * at a time, in order, on a worker thread, and keeps this service started (so the process stays
 * alive) until the queue is empty.
 */
package com.telly.groundy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GroundyService extends Service
{
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static final AtomicInteger pending = new AtomicInteger();

	static void queue(Context context, final GroundyTask task)
	{
		final Context appContext = context.getApplicationContext();
		pending.incrementAndGet();

		appContext.startService(new Intent(appContext, GroundyService.class));

		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				task.run();

				if (pending.decrementAndGet() == 0)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							if (pending.get() == 0)
							{
								appContext.stopService(new Intent(appContext, GroundyService.class));
							}
						}
					});
				}
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
