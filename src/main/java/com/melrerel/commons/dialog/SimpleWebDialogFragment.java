/*
 * Shows a web page under a title in a dialog built on BaseWebDialogFragment, with the negative
 * button hidden. show stores the title id and the URL in the arguments; this class reads only the
 * title, in onCreate, and applies it in onViewCreated when it is not 0.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

public final class SimpleWebDialogFragment extends BaseWebDialogFragment
{
	private int titleResId;

	@Deprecated
	public SimpleWebDialogFragment()
	{
	}

	public static SimpleWebDialogFragment show(FragmentManager fm, int titleResId, String url)
	{
		SimpleWebDialogFragment fragment = new SimpleWebDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("KEY_TITLE_RES_ID", titleResId);
		bundle.putString("KEY_URL", url);

		fragment.setArguments(bundle);
		fragment.show(fm, "WEB_DIALOG");

		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		titleResId = getArguments().getInt("KEY_TITLE_RES_ID");
	}

	@Override
	public final void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		if (titleResId != 0)
		{
			setTitle(titleResId);
		}

		// Called after super.onViewCreated so the base view and its buttons already exist.
		hideNegativeButton();
	}
}
