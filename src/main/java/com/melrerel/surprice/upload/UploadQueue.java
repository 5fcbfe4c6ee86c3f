/*
 * Process-wide singleton that keeps the pending uploads, runs them one at a time with Groundy, and
 * saves the list to an app-private file after each change. start() makes the head currentData and
 * queues an UploadTask for it. The task's annotated callbacks update progress, drop the head on
 * success and chain to the next item while running is true, or mark the item STOPPED on failure.
 * restoreQueue must run first because it sets appContext, which saving, starting and cancelling
 * all use.
 */
package com.melrerel.surprice.upload;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.melrerel.surprice.spirit.data.Post;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnStart;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public final class UploadQueue
{
	// Upload items, processed in order from the first one.
	private ArrayList<UploadData> queue = new ArrayList<UploadData>();

	/**
	 * Weak, so every notification checks for null.
	 */
	private WeakReference<UploadResponse> listenerRef = new WeakReference<UploadResponse>(null);

	private Context appContext;

	private static final UploadQueue instance = new UploadQueue();

	private boolean running = false;
	private int maxSize = 30;

	private UploadData currentData;

	private ArrayList<Post> completedPosts = new ArrayList<Post>();

	public static UploadQueue getInstance()
	{
		return instance;
	}

	private UploadResponse getListener()
	{
		return listenerRef.get();
	}

	private File getQueueFile()
	{
		return new File(appContext.getFilesDir(), "upload.queue");
	}

	/**
	 * A leading version of 1 lets restoreQueue ignore files in any other format. Any error,
	 * including a null appContext, is swallowed.
	 */
	private void saveQueue()
	{
		try
		{
			File queueFile = getQueueFile();
			Parcel parcel = Parcel.obtain();

			try
			{
				parcel.writeInt(1);
				parcel.writeTypedList(queue);
				FileUtils.writeByteArrayToFile(queueFile, parcel.marshall());
			}
			finally
			{
				parcel.recycle();
			}
		}
		catch (Exception ignore)
		{

		}
	}

	public UploadData getUploadData(int position)
	{
		return queue.get(position);
	}

	@OnProgress(UploadTask.class)
	public void onTaskProgress(@Param(Groundy.PROGRESS) int progress, @Param(UploadTask.KEY_INDEX) int index, @Param(UploadTask.KEY_PHOTO_UUID) String photoUuid)
	{
		currentData.setProgress(progress);

		// A non-empty uuid means the photo at index now has a server id. Storing and saving it
		// lets a restored queue's next task skip re-sending that photo.
		if (!TextUtils.isEmpty(photoUuid))
		{
			currentData.getPhotos().get(index).setUuid(photoUuid);
			saveQueue();
		}

		UploadResponse listener = getListener();

		if (listener != null)
		{
			listener.onTaskProgressed();
		}
	}

	@OnStart(UploadTask.class)
	public void onTaskStart(@Param(Groundy.TASK_ID) long id)
	{
		UploadResponse listener = getListener();

		if (listener != null)
		{
			listener.onTaskStarted();
		}
	}

	@OnSuccess(UploadTask.class)
	public void onTaskSuccess(@Param(Groundy.TASK_ID) long id, @Param(UploadTask.KEY_POST) Post post)
	{
		// Drops the head, which is the item start handed to the task. start then clears running
		// itself if nothing is left.
		queue.remove(0);
		saveQueue();
		currentData = null;

		if (running)
		{
			start();
		}

		completedPosts.add(post);

		UploadResponse listener = getListener();

		if (listener != null)
		{
			listener.onTaskSucceeded();
		}
	}

	@OnFailure(UploadTask.class)
	public void onTaskFailure(@Param(Groundy.TASK_ID) long id, @Param(UploadTask.KEY_EXCEPTION) Exception e)
	{
		// Failure halts the whole queue: running goes false so nothing chains, and the item stays
		// at the head for a later start.
		currentData.setStatus(UploadData.STATUS.STOPPED);
		running = false;

		UploadResponse listener = getListener();

		if (listener != null)
		{
			listener.onTaskFailed();
		}
	}

	public void restoreQueue(Context context)
	{
		appContext = context.getApplicationContext();

		try
		{
			// A queue already in memory wins over the file, so a repeat call only refreshes
			// appContext.
			if (!queue.isEmpty())
			{
				return;
			}

			File queueFile = getQueueFile();

			if (!queueFile.isFile())
			{
				return;
			}

			Parcel parcel = Parcel.obtain();

			try
			{
				byte[] bytes = FileUtils.readFileToByteArray(queueFile);
				parcel.unmarshall(bytes, 0, bytes.length);
				parcel.setDataPosition(0);
				int version = parcel.readInt();

				if (version == 1)
				{
					parcel.readTypedList(queue, UploadData.CREATOR);

					if (!queue.isEmpty())
					{
						// All items go back to PENDING and the head is set to STOPPED, so its row
						// offers resume.
						for (UploadData data : queue)
						{
							data.setStatus(UploadData.STATUS.PENDING);
						}

						currentData = queue.get(0);
						currentData.setStatus(UploadData.STATUS.STOPPED);
					}

				}
			}
			finally
			{
				parcel.recycle();
			}
		}
		catch (Exception ignore)
		{

		}

	}

	public void setListener(UploadResponse listener)
	{
		this.listenerRef = new WeakReference<UploadResponse>(listener);
	}

	public boolean enqueue(final UploadData data)
	{
		// A full queue returns false without notifying, e.g. a 31st item while maxSize is 30.
		if (queue.size() >= maxSize)
		{
			return false;
		}

		boolean isAdded = queue.add(data);
		saveQueue();

		UploadResponse listener = getListener();

		if (listener != null)
		{
			listener.onItemAdded();
		}

		return isAdded;
	}

	public int size()
	{
		return queue.size();
	}

	public boolean remove(UploadData data)
	{
		if (data == null)
		{
			return false;
		}

		boolean isRemoved = queue.remove(data);
		saveQueue();

		// Only removing currentData touches the run state. The next head becomes currentData as
		// STOPPED, ready for a later start.
		if (data.equals(currentData))
		{
			// A running upload is cancelled, so none of its callbacks reach the next item.
			if (running)
			{
				currentData.taskHandler.cancel(appContext, 0, null);
				running = false;
			}

			currentData = null;

			if (!queue.isEmpty())
			{
				currentData = queue.get(0);
				currentData.setStatus(UploadData.STATUS.STOPPED);
			}
		}

		return isRemoved;
	}

	public void start()
	{
		// A call while a task is active does nothing.
		if (currentData != null && running)
		{
			return;
		}

		running = true;

		if (currentData == null)
		{
			if (queue.isEmpty())
			{
				running = false;
				return;
			}

			currentData = queue.get(0);
		}

		currentData.setStatus(UploadData.STATUS.RUNNING);

		TaskHandler handler = Groundy.create(UploadTask.class).allowNonUiCallbacks().arg(UploadTask.KEY_DATA, currentData).callback(this).queueUsing(appContext);
		// Kept on the item so remove can cancel the running task.
		currentData.setTaskHandler(handler);
	}

	public ArrayList<Post> takeCompletedPosts()
	{
		// Hands over a copy and empties the list, so each post is returned only once.
		ArrayList<Post> posts = new ArrayList<Post>(completedPosts);
		completedPosts.clear();
		return posts;
	}
}
