/*
 * Uses one Price with a world value of 10 throughout, so each expected KRW amount is ten times the
 * rate in force at that point.
 */
package com.melrerel.surprice.spirit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.request.Reply;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rates from the bundled asset, then from GET /exchanges/ into the cache file, which a later
 * start reads instead; convertPrice works from the world value.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeManagerTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void ratesComeFromTheAssetThenTheServerAndLaterFromTheCacheFile() throws Exception {
        final Context context = Reply.startApp();
        final ExchangeManager manager = ExchangeManager.getInstance();
        final Price price = new Price();
        price.setCurrencyCode("USD");
        price.setValue(10);
        price.setWorldValue(10);

        manager.loadExchanges(context);
        // The result 11000 means the bundled KRW rate of 1100 a unit is in use before the server
        // answers.
        assertEquals(11000, manager.convertPrice(price, "KR", "KRW").getValue(), 1e-9);

        // Once the cache file exists, the server's reply has been stored and convertPrice should
        // use it.
        TestServer.await(new File(context.getFilesDir(), "exchanges")::isFile);
        final Price converted = manager.convertPrice(price, "KR", "KRW");
        // 13500 is the server's rate of 1350 times the world value of 10.
        assertEquals(13500, converted.getValue(), 1e-9);
        assertEquals("KRW", converted.getCurrencyCode());
        assertEquals("South Korea", converted.getCountry().getName());
        // The source price keeps USD, so convertPrice returns a new Price and leaves its argument
        // unchanged.
        assertEquals("USD", price.getCurrencyCode());
        // With no country code, the very same object comes back unconverted.
        assertSame(price, manager.convertPrice(price, null, "KRW"));

        // At the server's new rate a fresh conversion would give 20000, yet the load still answers
        // 13500, so it read the cache file.
        server.server().setRate("KRW", 2000);
        manager.loadExchanges(context);
        assertEquals(13500, manager.convertPrice(price, "KR", "KRW").getValue(), 1e-9);
    }
}
