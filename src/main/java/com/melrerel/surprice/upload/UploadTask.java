/*
 * Uploads one UploadData in the background: it checks that every photo file exists, uploads each
 * photo without a uuid, and reports progress per photo. Then it rewrites local file links in the
 * description to uuid links and creates the post with a short plain-text summary. Server calls
 * block on Volley RequestFutures, and any exception becomes a failed result that carries it.
 */
package com.melrerel.surprice.upload;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.melrerel.commons.NPE;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Requests;
import com.telly.groundy.GroundyTask;
import com.telly.groundy.TaskResult;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class UploadTask extends GroundyTask
{
	static final String KEY_DATA = "DATA";
	static final String KEY_POST = "KEY_POST";
	static final String KEY_EXCEPTION = "KEY_EXCEPTION";
	static final String KEY_INDEX = "KEY_INDEX";
	static final String KEY_PHOTO_UUID = "KEY_PHOTO_UUID";

	@Override
	protected TaskResult doInBackground()
	{
		UploadData data = getArgs().getParcelable(KEY_DATA);
		new NPE().checkNotNull(data, "UploadData");

		try
		{
			// Every file is checked before any upload, so a missing file fails the task without
			// sending anything.
			if (data.photos.isEmpty())
			{
				throw new IllegalArgumentException("m_photosList is empty");
			}

			for (Photo photo : data.photos)
			{
				File file = photo.getFile();

				if (!file.isFile())
				{
					throw new IllegalArgumentException(String.format(Locale.US, "File does not exist. Path: %s", file.getAbsolutePath()));
				}
			}

			int totalCount = data.photos.size();

			for (int i = 0; i < totalCount; ++i)
			{
				Photo photo = data.photos.get(i);
				String photoUuid = photo.getUuid();

				// Photos that already have a uuid are not uploaded again but are still reported.
				if (TextUtils.isEmpty(photoUuid))
				{
					File file = photo.getFile();

					RequestFuture<Photo> future = RequestFuture.newFuture();
					Requests.uploadPhoto(file, future, future);
					photoUuid = future.get().getUuid();

					// Keep the uuid of the uploaded photo.
					photo.setUuid(photoUuid);
				}

				// Percent of photos done. For example, the second of three gives 200/3f = 66.67,
				// cast to 66.
				int progress = (int) (((100 * (i + 1)) / (float) totalCount));

				Bundle data1 = new Bundle();
				data1.putInt(KEY_INDEX, i);
				data1.putString(KEY_PHOTO_UUID, photoUuid);

				updateProgress(progress, data1);
			}

			// Replaces local file path to photo uuid.
			int totalPhotoCount = data.photos.size();

			for (int i = 0; i < totalPhotoCount; ++i)
			{
				Photo photo = data.photos.get(i);
				String filePath = photo.getFile().getAbsolutePath();
				String photoUuid = photo.getUuid();

				String target = String.format(Locale.US, "!!\\(file:\\/\\/\\/?%s.*?\\)", Pattern.quote(filePath));
				String replacement = String.format(Locale.US, "!!(uuid://%s)", photoUuid);

				data.description = data.description.replaceAll(target, replacement);
			}

			// Strips HTML, every !!(…) link and any !! followed by dashes or pluses, then
			// collapses runs of spaces. Longer text is abbreviated to 60 characters ending in
			// "...".
			String summary = Html.fromHtml(data.description)
							.toString().replaceAll("!!(\\(.*?\\)|[-+]*)", "").trim().replaceAll(" +", " ");
			summary = StringUtils.abbreviate(summary, 60);

			RequestFuture<Post> future = RequestFuture.newFuture();
			Requests.createPost(summary, data.description, data.photos, future, future);
			Post response = future.get();

			return succeeded().add(KEY_POST, response);
		}
		catch (Exception e)
		{
			return failed().add(KEY_EXCEPTION, e);
		}
	}
}
