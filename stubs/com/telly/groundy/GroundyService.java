/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: the service that
 * keeps the process alive while queued tasks run, one at a time on a worker thread, in order.
 */
package com.telly.groundy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroundyService extends Service
{
	static final Map<Long, GroundyTask> queued = new ConcurrentHashMap<Long, GroundyTask>();

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		final GroundyTask task = intent == null ? null : queued.remove(intent.getLongExtra(Groundy.TASK_ID, 0));

		if (task == null)
		{
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				task.run();
				stopSelf(startId);
			}
		});

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
