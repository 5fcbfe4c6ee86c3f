/*
 * Checks that initCountryCurrency takes the shown country and currency from the default locale. It
 * also checks that the current currency falls back to the shown one when none is set.
 */
package com.melrerel.surprice.spirit.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melrerel.surprice.spirit.data.DataManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    /**
     * This is captured when the test is constructed, so tearDown can undo the JVM-wide
     * Locale.setDefault calls.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void theShownPairFollowsTheLocaleAndTheCurrentOnesFallBackToIt() {
        final Context context = RuntimeEnvironment.getApplication();
        final SettingManager settings = SettingManager.getInstance();
        DataManager.getInstance().init(context);
        // Clearing the current currency first makes getCurrentCurrency fall back to the locale's
        // currency.
        settings.setCurrentCurrency(context, null);

        Locale.setDefault(Locale.JAPAN);
        settings.initCountryCurrency(context);
        assertEquals("JP", settings.getShowCountry(context));
        assertEquals("JPY", settings.getCurrentCurrency(context));

        Locale.setDefault(new Locale("", "ZZ"));
        settings.initCountryCurrency(context);
        // A region with no table entry gets the same WD and USD defaults that DataManager's
        // lookups give.
        assertEquals("WD", settings.getShowCountry(context));
        assertEquals("USD", settings.getShowCurrency(context));
        settings.setCurrentCurrency(context, null);
    }
}
