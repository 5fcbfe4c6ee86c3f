/*
 * Gets a source image from a file passed in the intent, from a camera capture or from a gallery
 * pick. It checks the image's aspect ratio and copies it into a new temp file in the internal
 * "Compose" folder. That temp file is returned as the result under KEY_TARGET_FILE. When no source
 * is given, SelectSourceDialogFragment picks the route, and its callbacks start the camera or
 * gallery request. Both file fields are kept in saved state, so they survive recreation while
 * another app is open.
 */
package com.melrerel.surprice.creation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.melrerel.commons.Compatibility;
import com.melrerel.commons.ContentProvider;
import com.melrerel.commons.Log;
import com.melrerel.commons.MediaScanner;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.commons.utils.PathUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.dialog.SelectSourceDialogFragment;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class ComposeSourceActivity extends ActionBarActivity implements SelectSourceDialogFragment.Callback
{
	private static final String KEY_SOURCE_FILE = "KEY_SOURCE_FILE";
	private static final String KEY_TARGET_FILE = "KEY_TARGET_FILE";

	private File sourceFile;
	private File targetFile;

	public static Intent createIntent(final Context context)
	{
		return new Intent(context, ComposeSourceActivity.class);
	}

	public static Intent createIntentWithSource(final Context context, final File sourceFile)
	{
		final Intent intent = new Intent(context, ComposeSourceActivity.class);
		ParcelUtils.putFile(intent, KEY_SOURCE_FILE, sourceFile);

		return intent;
	}

	public static File getTargetFile(final Intent intent)
	{
		return intent != null ? ParcelUtils.getFile(intent, KEY_TARGET_FILE) : null;
	}

	public static void clearTempDir(final Context context)
	{
		// Errors such as a missing folder are logged and not thrown, so callers can run this
		// cleanup at any time.
		try
		{
			FileUtils.cleanDirectory(PathUtils.getInternalDir(context, "Compose"));
		}
		catch(final Exception e)
		{
			Log.logException(e);
		}
	}

	private void copyToTarget()
	{
		try
		{
			final Point imageSize = BitmapUtils.getImageSize(sourceFile);
			// The ratio is width over height and must lie strictly between 0.2 and 5. For example
			// 3000x2000 gives 1.5 and is accepted, while 4000x600 gives about 6.67 and is
			// rejected.
			final float ratio = (float) imageSize.x / (float) imageSize.y;

			if(ratio <= 0.2f || ratio >= 5.0f)
			{
				throw new IllegalArgumentException("The image has unusual ratio");
			}

			FileUtils.copyFile(sourceFile, targetFile);

			final Intent intent = new Intent();
			ParcelUtils.putFile(intent, KEY_TARGET_FILE, targetFile);

			setResult(RESULT_OK, intent);

			MediaScanner.scanFile(this, sourceFile);
		}
		catch(final Exception e)
		{
			ToastUtils.makeErrorToast(this, Toast.LENGTH_LONG, R.string.cre_error_incorrect_image).show();
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onSourceDialogDismissed()
	{
		finish();
	}

	@Override
	public void onTakePictureRequested()
	{
		if(!Compatibility.hasCamera())
		{
			ToastUtils.makeInfoToast(this, Toast.LENGTH_LONG, R.string.cre_toast_no_camera).show();
			finish();
			return;
		}

		// The path is kept before launching the camera because the capture arrives only through
		// EXTRA_OUTPUT, not in the result data.
		sourceFile = PathUtils.createCameraImageFile();

		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sourceFile));
		// Request code 0 marks a camera capture, and onActivityResult reuses sourceFile for it.
		startActivityForResult(intent, 0);

		AnalyticsManager.getInstance().trackSourceType(this, "CAMERA");
	}

	@Override
	public void onGalleryRequested()
	{
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		// Request code 1 marks a gallery pick, whose content URI is resolved to a path in
		// onActivityResult.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.cre_select_service)), 1);

		AnalyticsManager.getInstance().trackSourceType(this, "GALLERY");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK)
		{
			if(requestCode == 1)
			{
				final String filePath = ContentProvider.getFilePath(this, data.getData());

				// If the URI can't be resolved to a path, sourceFile keeps its earlier value, and
				// copyToTarget reports an error when that is null.
				if(filePath != null)
				{
					sourceFile = new File(filePath);
				}
			}

			copyToTarget();
		}

		// The activity finishes on every result. When the result is not OK, no result is set, and
		// Android reports RESULT_CANCELED by default.
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null)
		{
			sourceFile = BundleUtils.getFile(savedInstanceState, KEY_SOURCE_FILE);
			targetFile = BundleUtils.getFile(savedInstanceState, KEY_TARGET_FILE);
		}

		try
		{
			if(sourceFile == null && getIntent() != null)
			{
				sourceFile = ParcelUtils.getFile(getIntent(), KEY_SOURCE_FILE);
			}

			if(targetFile == null)
			{
				targetFile = PathUtils.createTempFileInDir(this, "Compose");
				// Only the unique path is wanted: the empty file is deleted so that copyFile
				// creates it later.
				targetFile.delete();
			}

			if(sourceFile == null)
			{
				// No source yet, so the dialog asks for camera or gallery and its callbacks
				// continue the flow.
				SelectSourceDialogFragment.newInstance(getSupportFragmentManager());
			}
			else
			{
				copyToTarget();
				finish();
			}
		}
		catch(final IOException e)
		{
			ToastUtils.makeErrorToast(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		BundleUtils.putFile(outState, KEY_SOURCE_FILE, sourceFile);
		BundleUtils.putFile(outState, KEY_TARGET_FILE, targetFile);
	}
}
