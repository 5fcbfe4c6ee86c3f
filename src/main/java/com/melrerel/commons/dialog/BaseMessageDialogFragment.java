/*
 * Base for message dialogs: when KEY_ID is set, each button looks up a Callback through
 * CallbackUtils and reports confirm or cancel before the base class closes the dialog. Both click
 * handlers are final.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.view.View;

import com.melrerel.commons.R;
import com.melrerel.commons.utils.CallbackUtils;

public abstract class BaseMessageDialogFragment extends BaseDialogFragment
{
	/**
	 * Stays -1 when there are no arguments or no KEY_ID, which turns off the callbacks.
	 */
	protected int dialogId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(getArguments () != null)
			dialogId = getArguments ().getInt("KEY_ID", -1);
	}

	@Override
	protected final int getContentLayoutId()
	{
		return R.layout.inc_base_message_dialog;
	}

	@Override
	protected final void onNegativeClick(View button)
	{
		if(getActivity() !=null && !getActivity ().isFinishing ())
		{
			if(dialogId != -1)
			{
				Callback callback = CallbackUtils.findCallback(this, Callback.class);

					if (callback != null)
						callback.onCancelled();
			}
			super.onNegativeClick(button);
		}
	}

	@Override
	protected final void onPositiveClick(View button)
	{
		if(getActivity() !=null && !getActivity ().isFinishing ())
		{
			if (dialogId != -1)
			{

				Callback callback = CallbackUtils.findCallback(this, Callback.class);

				if (callback != null)
					callback.onConfirmed();
			}
			super.onPositiveClick(button);
		}
	}

	public interface Callback
	{
		void onConfirmed();

		void onCancelled();
	}
}
