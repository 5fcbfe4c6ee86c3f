/*
 * Base for dialogs built on one shared layout: a title, a description, a content area filled from
 * the subclass's getContentLayoutId, and a row of negative, neutral and positive buttons.
 * onViewCreated wires the buttons to overridable click handlers and then inflates the content.
 * Hiding a button re-runs updateButtonsVisibility, which hides the whole row when it is empty and
 * shows a divider only between visible buttons. Every accessor goes through getView, so each works
 * only once the view exists.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerel.commons.R;

public abstract class BaseDialogFragment extends DialogFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the dialog theme
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_base_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		view.findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onNegativeClick(v);
			}
		});
		view.findViewById(R.id.dialog_neutraal_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onNeutralClick();
			}
		});
		view.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onPositiveClick(v);
			}
		});

		// getView already returns the inflated view during onViewCreated, so the lookups inside
		// succeed here.
		updateButtonsVisibility();

		// inflate the content
		ViewGroup content = (ViewGroup) view.findViewById(R.id.dialog_content);
		// Inflating with content as the root attaches the subclass layout straight into the
		// dialog_content group.
		getActivity().getLayoutInflater().inflate(getContentLayoutId(), content);
	}

	/**
	 * Example: negative and positive visible, neutral gone gives a left border and no right
	 * border; with all three visible both borders show.
	 */
	private void updateButtonsVisibility()
	{
		// which buttons are visible
		boolean n = getNegativeButton().getVisibility() == View.VISIBLE;
		boolean u = getView().findViewById(R.id.dialog_neutraal_button).getVisibility() == View.VISIBLE;
		boolean p = getPositiveButton().getVisibility() == View.VISIBLE;

		// if there are no buttons, don't show the entire thing
		if (!n && !u && !p)
		{
			setButtonsVisible(false);
		}
		else
		{
			setButtonsVisible(true);

			// left border if the negative button and [positive button OR neutral button] are visible,
			// right border if the neutral button and the positive button are visible

			n = n && (u || p);
			getView().findViewById(R.id.dialog_buttons_vertical_border_l).setVisibility(n ? View.VISIBLE : View.GONE);

			p = p && u;
			getView().findViewById(R.id.dialog_buttons_vertical_border_r).setVisibility(p ? View.VISIBLE : View.GONE);
		}
	}

	// by default the dialog is cancelled when onNegativeClick is called
	protected void onNegativeClick(View button)
	{
		// Nothing runs while the activity is finishing. cancel goes through the dialog's cancel
		// path, and dismiss is the fallback when that throws.
		if(getActivity() != null && !getActivity().isFinishing())
		{
			try
			{
				getDialog().cancel();
			}
			catch (Exception e)
			{
				// close the dialog
				dismiss();
			}
		}
	}

	protected void onPositiveClick(View button)
	{
		if(getActivity() != null && !getActivity().isFinishing())
		{
			// close the dialog
			dismiss();
		}
	}

	/**
	 * final, unlike the other click handlers, so subclasses cannot change what the neutral button
	 * does.
	 */
	protected final void onNeutralClick()
	{
		if(getActivity() != null && !getActivity().isFinishing())
		{
			// close the dialog
			dismiss();
		}
	}

	protected abstract int getContentLayoutId();

	/**
	 * Toggles both the border above the buttons and the button row, so they never show apart.
	 */
	protected final void setButtonsVisible(boolean visible)
	{
		// border
		getView().findViewById(R.id.dialog_buttons_border).setVisibility(visible ? View.VISIBLE : View.GONE);

		// buttons
		getView().findViewById(R.id.dialog_buttons).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final TextView getNegativeButton()
	{
		return (TextView) getView().findViewById(R.id.dialog_negative_button);
	}

	/**
	 * The title is made visible as its text is set, so a dialog that never calls this leaves the
	 * title view as the layout defines it.
	 */
	protected final void setTitle(int resid)
	{
		TextView title = (TextView) getView().findViewById(R.id.dialog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(resid);
	}

	protected final void setDescription(int resid)
	{
		TextView description = (TextView) getView().findViewById(R.id.dialog_description);
		description.setVisibility(View.VISIBLE);
		description.setText(resid);
	}

	public final TextView getPositiveButton()
	{
		return (TextView) getView().findViewById(R.id.dialog_positive_button);
	}

	protected final void hideNegativeButton()
	{
		getNegativeButton().setVisibility(View.GONE);

		updateButtonsVisibility();
	}

	protected final void hidePositiveButton()
	{
		getPositiveButton().setVisibility(View.GONE);

		updateButtonsVisibility();
	}

	protected final void setPositiveText(int text)
	{
		getPositiveButton().setText(text);
	}
}
