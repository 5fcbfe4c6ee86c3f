/*
 * Hosts the image-editing flow for one picture file passed in through createIntent, starting with
 * ComposeFragment in the container. The crop, filter, rotate and compose fragments report through
 * their callbacks, which update the static selectedFile and selectedName that any code in the
 * process can read. onExported packs the files, prices and description into the result intent,
 * finishes and empties the internal "Compose" folder. Back on the root screen asks for
 * confirmation first, and confirming returns RESULT_CANCELED.
 */
package com.melrerel.surprice.creation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.melrerel.commons.dialog.BaseMessageDialogFragment;
import com.melrerel.commons.dialog.SimpleMessageDialogFragment;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.fragment.ComposeFragment;
import com.melrerel.surprice.creation.fragment.CropFragment;
import com.melrerel.surprice.creation.fragment.FilterFragment;
import com.melrerel.surprice.creation.fragment.RotateFragment;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.data.Price;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ComposeActivity extends ActionBarActivity implements BaseMessageDialogFragment.Callback, ComposeFragment.Callback, CropFragment.Callback, FilterFragment.Callback, RotateFragment.Callback
{
	public static File selectedFile;
	public static String selectedName;

	public static Intent createIntent(final Context context, final File file)
	{
		// Only the package and class are taken from the context, so the application context works.
		final Intent intent = new Intent(context.getApplicationContext(), ComposeActivity.class);
		ParcelUtils.putFile(intent, "KEY_FILE", file);
		return intent;
	}

	/**
	 * Returns null for a null intent; otherwise reads the key written by onExported.
	 */
	public static ArrayList<File> getFiles(final Intent intent)
	{
		return intent == null ? null : ParcelUtils.getFileListExtra(intent, "KEY_FILES_LIST");
	}

	/**
	 * Null-safe reader for the prices list that onExported stores under "KEY_PRICES_LIST".
	 */
	public static ArrayList<Price> getPrices(final Intent intent)
	{
		return intent == null ? null : intent.getParcelableArrayListExtra("KEY_PRICES_LIST");
	}

	/**
	 * Null-safe reader for the description that onExported stores under "KEY_DESCRIPTION".
	 */
	public static String getDescription(final Intent intent)
	{
		return intent == null ? null : intent.getStringExtra("KEY_DESCRIPTION");
	}

	/**
	 * Dismissing the close dialog keeps the user on this screen, so there is nothing to do.
	 */
	@Override
	public void onCancelled() {

	}

	@Override
	public void onConfirmed() {

		setResult(RESULT_CANCELED);

		// Calls the superclass directly, because this class's onBackPressed would show the close
		// dialog again while the back stack is empty.
		super.onBackPressed();
	}

	@Override
	public void onCropComplete(final File file)
	{
		selectedFile = file;
		// Clears any name left by onFilterSaved, so selectedName only describes a file that came
		// from the filter step.
		selectedName = null;
	}

	@Override
	public void onFilterSaved(final File file, final String name)
	{
		selectedFile = file;
		selectedName = name;
	}

	@Override
	public void onImageSaved(final File file)
	{
		selectedFile = file;
		selectedName = null;
	}

	@Override
	public void onExported(final ArrayList<File> files, final ArrayList<Price> prices, final String description)
	{
		final Intent intent = new Intent();
		ParcelUtils.putFileListExtra(intent, "KEY_FILES_LIST", files);
		intent.putParcelableArrayListExtra("KEY_PRICES_LIST", prices);
		intent.putExtra("KEY_DESCRIPTION", description);

		setResult(RESULT_OK, intent);

		// finish() only schedules the close, so the temp-folder cleanup below still runs.
		finish();

		ComposeSourceActivity.clearTempDir(this);
	}

	@Override
	public void onBackPressed()
	{
		// An empty back stack means the root ComposeFragment is showing, so leaving would lose the
		// edits.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			SimpleMessageDialogFragment.show(getSupportFragmentManager(), R.string.cre_close_title, R.string.cre_close_message);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		File file = null;

		if(getIntent() != null)
		{
			file = ParcelUtils.getFile(getIntent(), "KEY_FILE");
		}

		// A missing extra or a path that is not a regular file ends the activity before any layout
		// is set.
		if(file == null || !file.isFile())
		{
			ToastUtils.makeErrorToast(this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();

			finish();
			return;
		}

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
		actionBar.setCustomView(R.layout.cre_actionbar_custom);

		setContentView(R.layout.cre_activity_compose);

		final List<Fragment> fragments = getSupportFragmentManager().getFragments();

		// The fragment is added only on a fresh start; after recreation the restored fragment
		// stays and no second copy is stacked. getFragments() can return null.
		if(fragments == null || fragments.size() == 0)
		{
			final Fragment fragment = ComposeFragment.newInstance(file);
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, fragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			// Up goes through onBackPressed, so it gets the same close confirmation as the back
			// key.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {

		super.onStart();

		// The name tracked is the class's simple name, "ComposeActivity".
		final String fragmentName = this.getClass().getSimpleName();
		AnalyticsManager.getInstance().trackScreen(this, fragmentName);
	}
}
