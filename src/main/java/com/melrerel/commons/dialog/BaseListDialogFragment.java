/*
 * Base for dialogs whose content is a ListView with the platform android.R.id.list id, reachable
 * once the view exists.
 */
package com.melrerel.commons.dialog;

import android.widget.ListView;

import com.melrerel.commons.R;

public abstract class BaseListDialogFragment extends BaseDialogFragment
{
	@Override
	protected final int getContentLayoutId()
	{
		return R.layout.inc_list_dialog;
	}

	public final ListView getListView()
	{
		return (ListView) getView().findViewById(android.R.id.list);

	}

}
