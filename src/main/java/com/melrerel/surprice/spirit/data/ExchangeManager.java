/*
 * Keeps one process-wide table of currency exchange rates, keyed by currency code, and uses it to
 * re-express a Price in another currency. loadExchanges first tries a parcel-encoded cache file in
 * the app's files directory. If that file is missing, expired or unreadable, it requests fresh
 * rates, and the response replaces the table and rewrites the cache. When the failure is an
 * IOException, which includes the missing-file case, the bundled JSON asset is loaded before the
 * request so that rates exist meanwhile. convertPrice only reads the table, so until a load
 * succeeds, prices in other currencies come back unconverted.
 */
package com.melrerel.surprice.spirit.data;

import android.content.Context;
import android.os.Parcel;

import com.android.volley.Response;
import com.melrerel.commons.Log;
import com.melrerel.commons.utils.JsonUtils;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.surprice.spirit.request.Requests;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class ExchangeManager
{
    /**
     * Created eagerly at class load, so every caller of getInstance shares the same rate table.
     */
    private static final ExchangeManager instance = new ExchangeManager();

    public static ExchangeManager getInstance()
    {
        return instance;
    }

    /**
     * Both the cache read in loadExchanges and the cache write in the response callback use this
     * path, so the two always agree on the file.
     */
    static File getExchangesFile(final Context context)
    {
        return new File(context.getFilesDir(), "exchanges");
    }

    /**
     * If two entries share a currency code, the later one overwrites the earlier. The response
     * callback also writes to this map.
     */
    HashMap<String, Exchange> exchanges = new HashMap<>();

    private void loadFromAssets(final Context context)
    {
        try
        {
            final List<Exchange> exchanges = JsonUtils.readJsonAsset(context, "exchanges/exchanges.json", Exchanges.class).getExchangesList();
            // The map is cleared only after the asset has parsed, so a failed parse leaves the
            // previous rates in place.
            this.exchanges.clear();

            for (final Exchange exchange : exchanges)
                this.exchanges.put(exchange.currencyCode, exchange);
        }
        catch (Exception e)
        {
            // Failures are logged and not rethrown, so the caller still goes on to issue the
            // network request.
            Log.logException(e);
        }
    }

    /**
     * If either code is null, the argument itself is returned. Otherwise the result of
     * ParcelUtils.copy is returned, converted only when the target currency differs and has a
     * known rate. For example, worldValue 10 with rate 1.5 gives value 15.
     */
    public final Price convertPrice(Price price, final String countryCode, final String currencyCode)
    {
        if (countryCode == null || currencyCode == null)
            return price;

        // The setters below act on the object returned here, not on the argument passed in.
        price = ParcelUtils.copy(price, Price.class.getClassLoader());

        // When the currency already matches, the country code is left untouched as well.
        if (!price.getCurrencyCode().equals(currencyCode))
        {
            final Exchange exchange = exchanges.get(currencyCode);

            if (exchange != null)
            {
                price.value = price.worldValue * exchange.rate;
                price.setCountryCode(countryCode);
                price.setCurrencyCode(currencyCode);
            }
        }

        return price;
    }

    public final void loadExchanges(final Context context)
    {
        try
        {
            final File file = getExchangesFile(context);

            if (!file.isFile())
                throw new FileNotFoundException();

            // The age check uses 31 * 24 * 60 * 60 * 1000L = 2,678,400,000 ms. This is larger than
            // Integer.MAX_VALUE, so the L suffix is needed to make the last multiplication long.
            final long last = file.lastModified();

            // The cached rates expire after 31 days
            if ((System.currentTimeMillis() - last) >= (31 * 24 * 60 * 60 * 1000L))
            {
                // An expired file is deleted. The IllegalStateException that follows is not an
                // IOException, so this path skips the asset fallback and goes straight to the
                // network request.
                FileUtils.deleteQuietly(file);
                throw new IllegalStateException("Expired");
            }

            final Parcel parcel = Parcel.obtain();

            try
            {
                final byte[] data = FileUtils.readFileToByteArray(file);

                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before anything can be read back.
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);

                final List<Exchange> exchanges = new ArrayList<>();

                parcel.readTypedList(exchanges, Exchange.CREATOR);

                // The table is replaced only after the whole list has been read, so a corrupt file
                // leaves the old rates intact.
                this.exchanges.clear();

                for (final Exchange exchange : exchanges)
                    this.exchanges.put(exchange.currencyCode, exchange);
            }
            finally
            {
                // Runs on both success and failure, returning the obtained Parcel to the pool.
                parcel.recycle();
            }
        }
        catch (Exception e)
        {
            // Every failure reaches this block: a missing file, an expired file, a read error or a
            // bad parcel.
            if (e instanceof IOException)
                loadFromAssets(context);

            Requests.getExchanges(new Response.Listener<Exchanges>()
            {
                @Override
                public final void onResponse(final Exchanges response)
                {
                    final List<Exchange> exchanges = response.getExchangesList();
                    // Rates from the response fully replace whatever the cache or asset supplied.
                    ExchangeManager.this.exchanges.clear();

                    for (final Exchange exchange : exchanges)
                        ExchangeManager.this.exchanges.put(exchange.currencyCode, exchange);

                    try
                    {
                        // Saving the cache is best-effort: any exception is swallowed, and the
                        // in-memory table stays updated either way.
                        final File file = getExchangesFile(context);
                        final Parcel parcel = Parcel.obtain();

                        try
                        {
                            // The list is written in the map's iteration order, not the response
                            // order, and duplicate codes are already collapsed. readTypedList in
                            // loadExchanges reads it back as the same typed list.
                            parcel.writeTypedList(new ArrayList<>(ExchangeManager.this.exchanges.values()));
                            FileUtils.writeByteArrayToFile(file, parcel.marshall());
                        }
                        finally
                        {
                            parcel.recycle();
                        }
                    }
                    catch (Exception ignore)
                    {
                    }
                }
            });
        }
    }
}
