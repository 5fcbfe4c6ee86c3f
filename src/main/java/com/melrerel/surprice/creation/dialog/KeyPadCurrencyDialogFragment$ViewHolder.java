package com.melrerel.surprice.creation.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.surprice.creation.R$id;

/**
 * Holds the three child views of a currency row. It is stored as the row's tag, so a recycled row
 * skips the lookups.
 */
class KeyPadCurrencyDialogFragment$ViewHolder
{
	ImageView flag;
	TextView countryName;
	TextView currencyCode;

	public KeyPadCurrencyDialogFragment$ViewHolder(View view)
	{
		flag = (ImageView)view.findViewById(R$id.country_flag);
		countryName = (TextView)view.findViewById(R$id.country_name);
		currencyCode = (TextView)view.findViewById(R$id.currency_code);
	}
}
