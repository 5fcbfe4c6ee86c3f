package com.melrerel.surprice.creation.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ImageViewUtils;
import com.melrerel.surprice.creation.R$id;
import com.melrerel.surprice.creation.R$layout;
import com.melrerel.surprice.spirit.data.Country;
import com.melrerel.surprice.spirit.data.Currency;

import java.io.IOException;

/**
 * Draws rows from the two parallel lists. An Integer row is a section header.
 */
class KeyPadCurrencyDialogFragment$1 extends BaseAdapter
{
	final KeyPadCurrencyDialogFragment fragment;

	KeyPadCurrencyDialogFragment$1(KeyPadCurrencyDialogFragment fragment1)
	{
		super();
		fragment = fragment1;
	}

	public int getCount()
	{
		return fragment.rowItems.size();
	}

	public Object getItem(int i)
	{
		// Always null; clicks read the row lists directly.
		return null;
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		KeyPadCurrencyDialogFragment$ViewHolder viewholder;
		// Returns the recycled view unchanged, possibly null, once the fragment is unavailable.
		if(FragmentUtils.isUnavailable(fragment))
			return view;
		viewholder = null;
		Object obj = fragment.rowItems.get(i);
		Object obj1 = fragment.currencyRowItems.get(i);
		if(obj instanceof Integer)
		{
			// Header views carry no ViewHolder tag, so they are never reused as currency rows.
			view = fragment.getActivity().getLayoutInflater().inflate(R$layout.cre_dialog_row_section, viewgroup, false);
			((TextView)view.findViewById(R$id.section)).setText(((Integer)obj).intValue());
		} else
		{
			if(view != null && (view.getTag() instanceof KeyPadCurrencyDialogFragment$ViewHolder))
			{
				viewholder = (KeyPadCurrencyDialogFragment$ViewHolder)view.getTag();
			} else
			{
				view = fragment.getActivity().getLayoutInflater().inflate(R$layout.cre_dialog_row_currency, viewgroup, false);
				viewholder = new KeyPadCurrencyDialogFragment$ViewHolder(view);
				view.setTag(viewholder);
			}
			KeyPadCurrencyDialogFragment keypadcurrencydialogfragment = fragment;
			Country country = (Country)obj;
			Currency currency = (Currency)obj1;
			try
			{
				String s = "country_flags/" + country.getCode() + ".png";
				ImageViewUtils.setImageFromAssets(viewholder.flag, s);
			}
			catch(IOException ioexception) { }
			viewholder.countryName.setText(country.getName());
			viewholder.currencyCode.setText(currency.getCode());
		}
		return view;
	}
}
