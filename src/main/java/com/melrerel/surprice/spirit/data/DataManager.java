/*
 * Loads country, currency and decoration lookup tables from parallel resource arrays into maps
 * keyed by code. init must run before any getter, because the maps stay null until then. Each
 * lookup by code falls back to a default entry when the code is unknown. The defaults are the
 * entries found under "WD", "USD" and "GRAY", or null if those keys are absent. findCurrencyCode
 * is static and reads its own resource array, apart from init.
 */
package com.melrerel.surprice.spirit.data;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.melrerel.surprice.creation2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager
{
    // Constant fields

    private static final DataManager instance = new DataManager();

    // Member fields

    private Map<String, Country> countries;
    private Country defaultCountry;
    private Map<String, Currency> currencies;
    private Currency defaultCurrency;
    private Map<String, Decoration> decorations;
    private List<Decoration> decorationList;
    private Decoration defaultDecoration;

    // Member methods

    public final Country getCountry(String code)
    {
        Country country = countries.get(code);
        return country != null ? country : defaultCountry;
    }

    public final Country getDefaultCountry()
    {
        return defaultCountry;
    }

    public final Currency getCurrency(String code)
    {
        Currency currency = currencies.get(code);
        return currency != null ? currency : defaultCurrency;
    }

    public final Currency getDefaultCurrency()
    {
        return defaultCurrency;
    }

    public final void init(Context context)
    {
        // Fill: countries

        {
            countries = new HashMap<>();

            Resources resources = context.getResources();
            String[] codes = resources.getStringArray(R.array.country_codes);
            TypedArray names = resources.obtainTypedArray(R.array.country_names);

            // The codes array drives the loop, so the names array must have at least as many
            // entries in the same order; a repeated code replaces the earlier map entry.
            for (int i = 0; i < codes.length; ++i)
            {
                Country country = new Country();
                country.code = codes[i];
                country.name = names.getString(i);
                countries.put(country.code, country);
            }

            // TypedArrays must be recycled once they have been read.
            names.recycle();
        }

        defaultCountry = countries.get("WD");

        loadCurrencies(context);
        loadDecorations(context);
    }

    private void loadCurrencies(Context context)
    {
        currencies = new HashMap<>();

        Resources resources = context.getResources();

        String[] codes = resources.getStringArray(R.array.currency_codes);
        String[] numberFormats = resources.getStringArray(R.array.currency_number_formats);
        String[] symbols = resources.getStringArray(R.array.currency_symbols);

        // Element i of the three arrays describes one currency, so they must line up; a shorter
        // format or symbol array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < codes.length; ++i)
        {
            Currency currency = new Currency();

            currency.code = codes[i];
            currency.numberFormat = numberFormats[i];
            currency.symbol = symbols[i];

            currencies.put(currency.code, currency);
        }

        defaultCurrency = currencies.get("USD");
    }

    private void loadDecorations(Context context)
    {
        decorations = new HashMap<>();

        Resources resources = context.getResources();
        String[] codes = resources.getStringArray(R.array.decoration_codes);
        TypedArray names = resources.obtainTypedArray(R.array.decoration_names);
        TypedArray textColors = resources.obtainTypedArray(R.array.decoration_text_colors);
        TypedArray backgroundColors = resources.obtainTypedArray(R.array.decoration_background_colors);

        for (int i = 0; i < codes.length; ++i)
        {
            Decoration decoration = new Decoration();

            // index keeps the decoration's position in the resource arrays.
            decoration.index = i;
            decoration.code = codes[i];
            decoration.name = names.getString(i);
            // An entry that is missing or not a color gives opaque white text on an opaque black
            // background.
            decoration.textColor = textColors.getColor(i, 0xFFFFFFFF);
            decoration.backgroundColor = backgroundColors.getColor(i, 0xFF000000);

            decorations.put(decoration.code, decoration);
        }

        backgroundColors.recycle();
        textColors.recycle();
        names.recycle();

        defaultDecoration = decorations.get("GRAY");
    }

    public final Decoration getDecoration(String code)
    {
        Decoration decoration = decorations.get(code);

        return decoration != null ? decoration : defaultDecoration;
    }

    public final List<Decoration> getDecorations()
    {
        if (decorationList == null)
        {
            // This package has its own Collection and Collections classes, so the java.util ones
            // are named in full.
            java.util.Collection<Decoration> values = decorations.values();
            // Built and sorted once, using Decoration's natural ordering, on the first call; later
            // calls return that same list object.
            decorationList = new ArrayList<>(values);
            java.util.Collections.sort(decorationList);
        }

        return decorationList;
    }

    public static String findCurrencyCode(Context context, String countryCode)
    {
        String[] values = context.getResources().getStringArray(R.array.cocurrency_codes);
        for (String value : values)
        {
            // Entries have the form country_currency; for "FR_EUR" and countryCode "FR" the method
            // returns "EUR", and the first matching entry wins.
            String[] codes = value.split("_");
            if(codes[0].equals(countryCode))
            {
                return codes[1];
            }
        }

        return null;
    }

    // Static methods

    public static DataManager getInstance()
    {
        return instance;
    }
}
