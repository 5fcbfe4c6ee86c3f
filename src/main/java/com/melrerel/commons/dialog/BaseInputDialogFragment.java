/*
 * Base for dialogs whose content is a ValidatedEditText. On a negative or positive click, when a
 * dialog id came in as KEY_ID, it finds a Callback through CallbackUtils and reports the cancel or
 * confirm, and then the base class closes the dialog.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.view.View;

import com.melrerel.commons.R;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.validator.Validator;
import com.melrerel.commons.view.ValidatedEditText;

public abstract class BaseInputDialogFragment extends BaseDialogFragment
{
	/**
	 * Stays -1 when there are no arguments or no KEY_ID, and then no callback is sent.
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
		return R.layout.inc_base_input_dialog;
	}

	protected final ValidatedEditText getInputView()
	{
		return (ValidatedEditText) getView().findViewById(R.id.dialog_input);
	}

	protected final String getInputText()
	{
		return getInputView().getText().toString();
	}

	@Override
	protected final void onNegativeClick(View button)
	{
		if(getActivity() !=null && !getActivity ().isFinishing ())
		{
			if(dialogId != -1)
			{
				getInputText();

				Callback callback = CallbackUtils.findCallback(this, Callback.class);

				if (callback != null)
					callback.onCancelled();
			}
			// The base handler still runs after the callback, so the dialog is cancelled whether
			// or not a callback was found.
			super.onNegativeClick(button);
		}
	}

	@Override
	protected void onPositiveClick(View button)
	{
		if(getActivity() !=null && !getActivity ().isFinishing ())
		{
			if(dialogId != -1)
			{
				getInputText();

				Callback callback = CallbackUtils.findCallback(this, Callback.class);

				if (callback != null)
					callback.onConfirmed();
			}
			super.onPositiveClick(button);
		}
	}

	/**
	 * Needs the view to exist, so it must be called from onViewCreated or later.
	 */
	protected final void setInputValidator(Validator validator)
	{
		getInputView().setValidator(validator);
	}

	protected final void setValidationListener(ValidatedEditText.OnValidationChangeListener validationChangeListener)
	{
		getInputView ().setOnValidationListener(validationChangeListener);
	}

	protected final void setInputText(String text)
	{
		getInputView ().setText(text);
	}

	public interface Callback
	{
		void onCancelled();

		void onConfirmed();
	}
}
