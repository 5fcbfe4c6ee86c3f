package com.melrerel.surprice.creation.dialog;

import com.melrerel.surprice.spirit.data.Country;
import com.melrerel.surprice.spirit.data.Currency;

public interface KeyPadCurrencyDialogFragment$Callback
{
	/**
	 * Receives the country and currency from the same row, before the dialog is dismissed.
	 */
	public abstract void onCurrencySelected(Country country, Currency currency);
}
