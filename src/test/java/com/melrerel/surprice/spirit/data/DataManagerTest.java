/*
 * Checks the country, currency and decoration tables that DataManager.init fills from the app's
 * resources. It also checks what each lookup returns for an unknown or null code, and the static
 * currency lookup by country.
 */
package com.melrerel.surprice.spirit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    @Test
    public void tablesComeFromTheResourceArraysWithTheirFallbacks() {
        final Context context = RuntimeEnvironment.getApplication();
        final DataManager data = DataManager.getInstance();
        data.init(context);

        assertEquals("South Korea", data.getCountry("KR").getName());
        // An unknown country code gives the WD entry, not null.
        assertEquals("WD", data.getCountry("XX").getCode());
        // The amount 1234.4 comes out as ₩1,234, so KRW is formatted with no fraction digits.
        assertEquals("₩1,234", data.getCurrency("KRW").format(1234.4));
        // A null currency code falls back to USD, just as an unknown decoration code falls back to
        // GRAY below.
        assertEquals("USD", data.getCurrency(null).getCode());
        assertEquals(0xFFFF3878, data.getDecoration("HOT_PINK").getBackgroundColor());
        assertEquals("GRAY", data.getDecoration("NONE").getCode());

        final List<Decoration> decorations = data.getDecorations();
        // getDecorations returns the decorations in a fixed order, with BLACK first and
        // RASPBERRY_LEMONADE last.
        assertEquals("BLACK", decorations.get(0).getCode());
        assertEquals("RASPBERRY_LEMONADE", decorations.get(decorations.size() - 1).getCode());

        // findCurrencyCode is static and needs only a context, and unlike the getters it gives
        // null for an unknown country.
        assertEquals("EUR", DataManager.findCurrencyCode(context, "FR"));
        assertNull(DataManager.findCurrencyCode(context, "ZZ"));
    }
}
