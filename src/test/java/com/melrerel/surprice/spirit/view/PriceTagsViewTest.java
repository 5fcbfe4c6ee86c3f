/*
 * Lays out a PriceTagsView at 400 by 300 pixels with one tag. It checks where the tag's pointer
 * and bar land and what a tap on the bar shows. setUp pins the rate by writing KRW at 1000
 * straight into the cache file, so a tag with a world value of 10 shows as ₩10,000.
 */
package com.melrerel.surprice.spirit.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.DataManager;
import com.melrerel.surprice.spirit.data.Exchange;
import com.melrerel.surprice.spirit.data.ExchangeManager;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.setting.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceTagsViewTest {
    private final Locale locale = Locale.getDefault();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(context);

        // Shown prices are converted into the locale's currency, at the cached rates.
        Locale.setDefault(Locale.KOREA);
        SettingManager.getInstance().initCountryCurrency(context);

        final Exchange krw = new Exchange();
        krw.setCurrencyCode("KRW");
        krw.setRate(1000);
        // The file holds a Parcel-marshalled typed list of Exchange, the form loadExchanges must
        // read back from files/exchanges.
        final Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(Arrays.asList(krw));
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "exchanges"))) {
            out.write(parcel.marshall());
        }
        parcel.recycle();
        // Loading only after the file is in place makes the rate come from that file and not from
        // the bundled one.
        ExchangeManager.getInstance().loadExchanges(context);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Value and world value are the same USD amount, and the pointer always sits at the middle, so
     * only the bar moves.
     */
    private static Price price(final double value, final float barX, final float barY) {
        final Price price = new Price();
        price.setCurrencyCode("USD");
        price.setDecorationCode("HOT_PINK");
        price.setValue(value);
        price.setWorldValue(value);
        price.setPointerPosX(0.5f);
        price.setPointerPosY(0.5f);
        price.setBarPosX(barX);
        price.setBarPosY(barY);
        return price;
    }

    private static void layout(final View view) {
        // Exact specs make the view 400 by 300, so a ratio of 0.25 is 100 pixels across and 0.75
        // is 225 pixels down.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private static void touch(final View view, final int action, final float x, final float y) {
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(final View bar) {
        return ((TextView)bar.findViewById(R.id.price)).getText() + " "
                + ((TextView)bar.findViewById(R.id.currency_code)).getText();
    }

    @Test
    public void tagsSitAtTheirRatiosAndATapOnABarTogglesTheExchange() {
        final PriceTagsView view = new PriceTagsView(context, null);
        view.setPricesList(new ArrayList<>(Arrays.asList(price(10, 0.25f, 0.75f))));
        layout(view);

        // Each price adds a pointer child and then a bar child, so one price gives indexes 0 and
        // 1.
        final View pointer = view.getChildAt(0);
        final View bar = view.getChildAt(1);
        // The pointer is centred on its ratio: 0.5 × 400 = 200 and 0.5 × 300 = 150.
        assertEquals(200, (pointer.getLeft() + pointer.getRight()) / 2);
        assertEquals(150, (pointer.getTop() + pointer.getBottom()) / 2);
        // The bar is placed by its top-left corner: 0.25 × 400 = 100 and 0.75 × 300 = 225.
        assertEquals(100, bar.getLeft());
        assertEquals(225, bar.getTop());

        // The arithmetic is 10 × 1000 = 10,000 KRW, and the update mark is shown while the amount
        // is converted.
        assertEquals("₩10,000 KRW", text(bar));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.update).getVisibility());
        // A down and an up inside the bar make a tap, which shows the price as entered and hides
        // the update mark.
        touch(bar, MotionEvent.ACTION_DOWN, 5, 5);
        touch(bar, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("$10.00 USD", text(bar));
        assertEquals(View.GONE, bar.findViewById(R.id.update).getVisibility());
    }
}
