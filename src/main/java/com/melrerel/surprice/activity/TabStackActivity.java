/*
 * Base activity that hands back navigation and fragment state to a TabStackHelper built on itself;
 * subclasses supply the TabStackAdapter methods. Each lifecycle callback forwards to the helper:
 * restore on create, show the current fragment on start, save with the instance state, release on
 * destroy.
 */
package com.melrerel.surprice.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melrerel.commons.TabStackHelper;

public abstract class TabStackActivity extends ActionBarActivity implements TabStackHelper.TabStackAdapter
{
	/**
	 * Built during field initialization with this activity as its adapter, so it exists before
	 * onCreate runs.
	 */
	TabStackHelper tabStackHelper = new TabStackHelper(this);

	@Override
	public void onBackPressed()
	{
		// The default back handling runs only when popBackStack returns true.
		if(tabStackHelper.popBackStack()) super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tabStackHelper.restoreState(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Released before super.onDestroy, the reverse of the order used on create.
		tabStackHelper.release();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		tabStackHelper.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		tabStackHelper.showCurrentFragment();

		super.onStart();
	}
}
