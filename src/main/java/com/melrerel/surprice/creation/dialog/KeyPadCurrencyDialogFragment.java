/*
 * Lets the user pick a country and its currency from a list dialog whose rows come from the
 * "cocurrency_codes" resource. Recent picks are listed first under a section header. They are
 * saved to a file in the app's files folder after each pick and loaded back when the list is first
 * built. A pick is passed to the Callback found through CallbackUtils, and then the dialog closes.
 * The country and currency lists are parallel: the same index in each describes one row.
 */
package com.melrerel.surprice.creation.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.collection.RecentList;
import com.melrerel.commons.dialog.BaseListDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ImageViewUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.spirit.data.Country;
import com.melrerel.surprice.spirit.data.Currency;
import com.melrerel.surprice.spirit.data.DataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class KeyPadCurrencyDialogFragment extends BaseListDialogFragment implements AdapterView.OnItemClickListener
{
	/**
	 * The adapter reads rowItems and currencyRowItems from this fragment, so both must be filled
	 * before the list view gets it.
	 */
	private BaseAdapter adapter = new RowAdapter(this);
	/**
	 * The two recent lists are kept in step: index i of each belongs to the same pick. Countries
	 * differ from row to row but currencies repeat, so only the countries' list moves a repeated
	 * pick to the front, and the currencies follow it by index.
	 */
	private List<Country> recentCountries = new RecentList<Country>(3);
	private List<Currency> recentCurrencies = new LinkedList<Currency>();
	private List<Country> countries = new ArrayList<Country>();
	private List<Currency> currencies = new ArrayList<Currency>();
	/**
	 * Rows shown in the list: Integer string ids for section headers, otherwise Country objects.
	 */
	List<Object> rowItems = new ArrayList<Object>();
	/**
	 * Parallel to rowItems, holding the same headers and the Currency for each country row, so one
	 * position indexes both.
	 */
	List<Object> currencyRowItems = new ArrayList<Object>();

	/**
	 * The no-argument constructor is kept for the framework to recreate the dialog; callers use
	 * show().
	 */
	@Deprecated
	public KeyPadCurrencyDialogFragment()
	{
	}

	public static Fragment show(final FragmentManager manager)
	{
		final KeyPadCurrencyDialogFragment fragment = new KeyPadCurrencyDialogFragment();
		fragment.show(manager, "KEY_PAD_CURRENCY_DIALOG");

		return fragment;
	}

	private File getRecentFile() {

		// The file takes its name from the same string used as the dialog tag.
		return new File(getActivity().getFilesDir(), "KEY_PAD_CURRENCY_DIALOG");
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		Object item = rowItems.get(position);
		Object currencyItem = currencyRowItems.get(position);

		final Currency currency;
		final Country country;
		// Header rows hold Integer ids, so tapping one does nothing.
		if(item instanceof Country)
		{
			country = (Country) item;
			currency = (Currency) currencyItem;
		}
		else
		{
			return;
		}

		final int index = recentCountries.indexOf(country);
		if(index != -1)
		{
			// A repeated pick's old currency is dropped at the same index as its country.
			recentCurrencies.remove(index);
		}

		recentCountries.add(country);
		recentCurrencies.add(0, currency);
		// The currency list is cut to the country list's length. With three countries, [d, a, b,
		// c] becomes [d, a, b].
		recentCurrencies.subList(recentCountries.size(), recentCurrencies.size()).clear();

		try
		{
			final File recentFile = getRecentFile();

			Parcel data = Parcel.obtain();
			try
			{
				// Format version 1, then the country codes, then the currency codes, both in
				// reversed order. The loader accepts only version 1.
				data.writeInt(1);

				List<String> countryList = new ArrayList<String>();

				for(final Country recentCountry : recentCountries)
				{
					// Null entries are skipped, so the two saved lists can differ in length; the
					// loader then drops both.
					if(recentCountry == null)
					{
						continue;
					}

					countryList.add(recentCountry.getCode());
				}

				Collections.reverse(countryList);
				data.writeStringList(countryList);

				List<String> currencyList = new ArrayList<String>();

				for(final Currency recentCurrency : recentCurrencies)
				{
					if(recentCurrency == null)
					{
						continue;
					}

					currencyList.add(recentCurrency.getCode());
				}

				Collections.reverse(currencyList);
				data.writeStringList(currencyList);

				FileUtils.writeByteArrayToFile(recentFile, data.marshall());
			}
			finally
			{
				data.recycle();
			}
		}
		catch(final Exception e)
		{

		}

		final Callback callback = CallbackUtils.findCallback(this, Callback.class);

		if(callback != null)
		{
			callback.onCurrencySelected(country, currency);
		}

		dismiss();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.cre_key_pad_currency_title);
		hidePositiveButton();

		final String[] codes = getResources().getStringArray(R.array.cocurrency_codes);

		countries.clear();
		currencies.clear();

		for(final String code : codes)
		{
			// The text before the underscore is looked up as a country code and the text after it
			// as a currency code, giving one entry in each parallel list.
			final String[] parts = code.split("_");

			countries.add(DataManager.getInstance().getCountry(parts[0]));
			currencies.add(DataManager.getInstance().getCurrency(parts[1]));
		}

		try
		{
			// Loads from the file only when nothing is held in memory yet.
			if(recentCountries.isEmpty())
			{
				final File recentFile = getRecentFile();

				if(recentFile.isFile())
				{
					Parcel data = Parcel.obtain();

					try
					{
						byte[] bytes = FileUtils.readFileToByteArray(recentFile);

						data.unmarshall(bytes, 0, bytes.length);
						data.setDataPosition(0);

						final int version = data.readInt();
						final List<String> countryList = new ArrayList<String>();
						final List<String> currencyList = new ArrayList<String>();

						if(version == 1)
						{
							data.readStringList(countryList);

							for(final String code : countryList)
							{
								final Country country = DataManager.getInstance().getCountry(code);

								if(country != null)
								{
									recentCountries.add(country);
								}
							}

							data.readStringList(currencyList);

							for(final String code : currencyList)
							{
								final Currency currency = DataManager.getInstance().getCurrency(code);

								if(currency != null)
								{
									// Adding each currency at the front undoes the reversal
									// applied when saving.
									recentCurrencies.add(0, currency);
								}
							}

							// If a lookup failed on one side, the lists can no longer be matched
							// by index, so both are cleared.
							if(recentCountries.size() != recentCurrencies.size())
							{
								recentCountries.clear();
								recentCurrencies.clear();
							}
						}
					}
					finally
					{
						data.recycle();
					}
				}
			}
		}
		catch(final Exception e)
		{

		}

		rowItems.clear();

		// Headers appear only when there are recent picks. With two recent picks the rows are a
		// header, two recent countries, a second header at position 3, then every country.
		if(recentCountries.size() > 0)
		{
			rowItems.add(R.string.cre_section_recent_currencies);
		}

		rowItems.addAll(recentCountries);

		if(recentCountries.size() > 0)
		{
			rowItems.add(R.string.cre_section_currencies);
		}

		rowItems.addAll(countries);

		currencyRowItems.clear();

		// The headers are placed in the same positions as in rowItems; this holds while both
		// recent lists have the same size.
		if(recentCurrencies.size() > 0)
		{
			currencyRowItems.add(R.string.cre_section_recent_currencies);
		}

		currencyRowItems.addAll(recentCurrencies);

		if(recentCurrencies.size() > 0)
		{
			currencyRowItems.add(R.string.cre_section_currencies);
		}

		currencyRowItems.addAll(currencies);

		final ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	static final class RowAdapter extends BaseAdapter
	{
		final KeyPadCurrencyDialogFragment fragment;

		RowAdapter(KeyPadCurrencyDialogFragment fragment)
		{
			super();
			this.fragment = fragment;
		}

		public int getCount()
		{
			return fragment.rowItems.size();
		}

		/**
		 * Always null; click handling reads rowItems directly instead of using this.
		 */
		public Object getItem(int i)
		{
			return null;
		}

		public long getItemId(int i)
		{
			return (long)i;
		}

		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder viewholder;
			if(FragmentUtils.isUnavailable(fragment))
				return view;
			viewholder = null;
			Object item = fragment.rowItems.get(position);
			Object currencyItem = fragment.currencyRowItems.get(position);
			// Section views are inflated fresh each time and carry no ViewHolder tag, so the check
			// below never reuses one for a country row.
			if(item instanceof Integer)
			{
				view = fragment.getActivity().getLayoutInflater().inflate(R.layout.cre_dialog_row_section, parent, false);
				((TextView)view.findViewById(R.id.section)).setText(((Integer)item).intValue());
			} else
			{
				if(view != null && (view.getTag() instanceof ViewHolder))
				{
					viewholder = (ViewHolder)view.getTag();
				} else
				{
					view = fragment.getActivity().getLayoutInflater().inflate(R.layout.cre_dialog_row_currency, parent, false);
					viewholder = new ViewHolder(view);
					view.setTag(viewholder);
				}
				Country country = (Country)item;
				Currency currency = (Currency)currencyItem;
				try
				{
					// Flags are PNG assets named after the country code; if one can't be read, the
					// row is shown without setting it.
					ImageViewUtils.setImageFromAssets(viewholder.flag, "country_flags/" + country.getCode() + ".png");
				}
				catch(IOException ioexception) { }
				viewholder.countryName.setText(country.getName());
				viewholder.currencyCode.setText(currency.getCode());
			}
			return view;
		}
	}

	/**
	 * Holds the row's three views so a recycled row skips the findViewById lookups.
	 */
	static final class ViewHolder
	{
		ImageView flag;
		TextView countryName;
		TextView currencyCode;

		public ViewHolder(View view)
		{
			flag = (ImageView)view.findViewById(R.id.country_flag);
			countryName = (TextView)view.findViewById(R.id.country_name);
			currencyCode = (TextView)view.findViewById(R.id.currency_code);
		}
	}

	public interface Callback
	{
		public abstract void onCurrencySelected(Country country, Currency currency);
	}
}
