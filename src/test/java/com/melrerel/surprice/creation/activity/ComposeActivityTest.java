/*
 * Runs ComposeActivity end to end on a 400 x 300 photo written before each test. A tap on the
 * price tags view opens the keypad dialog, whose keys build the price, and the keypad's currency
 * and colour lists keep recent picks on top. Other tests cover the export result, the back-press
 * question, the emoji popup that follows the soft keyboard, and the character counter. Each dialog
 * is found by its fragment tag in the activity's, the compose fragment's or the keypad's fragment
 * manager, so those tags and the view ids tie the tests to the screens.
 */
package com.melrerel.surprice.creation.activity;

import static com.melrerel.surprice.creation.ComposeTesting.current;
import static com.melrerel.surprice.creation.ComposeTesting.dialog;
import static com.melrerel.surprice.creation.ComposeTesting.open;
import static com.melrerel.surprice.creation.ComposeTesting.pickFromGallery;
import static com.melrerel.surprice.creation.ComposeTesting.tap;
import static com.melrerel.surprice.creation.ComposeTesting.touch;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.spirit.data.DataManager;
import com.melrerel.surprice.spirit.data.Decoration;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.view.PriceTagsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The compose editor: price tags and their keypad, the emoji popup, and the export.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {
    private Context context;
    private File photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // 400 x 300 gives a 4:3 photo; the export test relies on it scaling to 1024 x 768.
        photo = writePicture(new File(context.getFilesDir(), "Compose/main.jpg"), 400, 300);
    }

    @Test
    public void exportReturnsTheJpegsThePricesAndTheDescription() throws Exception {
        final ComposeActivity activity = open(photo);
        final View composeView = current(activity).getView();

        // a tap on the photo places a price tag and opens the keypad: 12 + 3 = 15
        final DialogFragment keyPad = openKeyPad(activity);
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_plus, R.id.key_3}) {
            keyPad.getView().findViewById(key).performClick();
        }
        // The positive button confirms the price for the tag that was just placed.
        keyPad.getView().findViewById(R.id.dialog_positive_button).performClick();

        ((EditText) composeView.findViewById(R.id.text)).setText("Fresh from the market");

        // an extra photo from the gallery, through the source activity
        composeView.findViewById(R.id.add_photo).performClick();
        // The add-photo click starts ComposeSourceActivity for a result. pickFromGallery replays
        // that intent into a real source activity, and that activity's result is handed back as
        // the answer.
        final Intent sourceIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 200 x 100 makes the extra photo twice as wide as it is high, which later shows as 2.000
        // in the description.
        final File extra = writePicture(new File(context.getCacheDir(), "extra.jpg"), 200, 100);
        shadowOf(activity).receiveResult(sourceIntent, Activity.RESULT_OK, pickFromGallery(sourceIntent, extra));

        shadowOf(activity).clickMenuItem(R.id.action_done);
        // the export shows its progress while it runs
        current(activity).getChildFragmentManager().executePendingTransactions();
        assertEquals("Processing…", ((TextView) ((DialogFragment) current(activity).getChildFragmentManager().findFragmentByTag("PROGRESS_DIALOG")).getView().findViewById(R.id.dialog_message)).getText().toString());
        // Finishing marks the end of the export; the result intent is read only after it.
        TestServer.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Intent result = shadowOf(activity).getResultIntent();
        final ArrayList<File> files = ComposeActivity.getFiles(result);
        assertEquals(2, files.size());
        // JPEGs fitted into 1024 x 1024
        assertEquals(768, BitmapFactory.decodeFile(files.get(0).getPath()).getHeight());
        assertEquals(512, BitmapFactory.decodeFile(files.get(1).getPath()).getHeight());
        final ArrayList<Price> prices = ComposeActivity.getPrices(result);
        assertEquals(1, prices.size());
        assertEquals(15, prices.get(0).getValue(), 0);
        // the tag points where the photo was tapped
        assertEquals(0.5f, prices.get(0).getPointerPosX(), 0.01f);
        // The typed text comes first, followed by a line for the extra photo giving its file Uri
        // and its width over height, 1024 / 512 = 2.000. Each line ends in CRLF.
        assertEquals("Fresh from the market\r\n!!(file://" + files.get(1).getAbsolutePath() + ",2.000)\r\n",
                ComposeActivity.getDescription(result));
    }

    private static DialogFragment openKeyPad(ComposeActivity activity) throws Exception {
        final View priceTags = activity.findViewById(R.id.price_tags);
        // Tapping the middle of the view places the tag there and opens the keypad. The halved
        // sizes use int division, so an odd width loses half a pixel.
        tap(priceTags, priceTags.getWidth() / 2, priceTags.getHeight() / 2);
        return dialog(current(activity).getChildFragmentManager(), "KEY_PAD_DIALOG");
    }

    /** Opens the keypad's list under that key, picks the row and returns the row texts it had. */
    private static String pick(DialogFragment keyPad, int key, String tag, int position, int textId) throws Exception {
        keyPad.getView().findViewById(key).performClick();
        final DialogFragment list = dialog(keyPad.getChildFragmentManager(), tag);
        final ListView listView = (ListView) list.getView().findViewById(android.R.id.list);
        final StringBuilder rows = new StringBuilder();
        // Only the first four rows are read. They are built straight from the adapter, so the list
        // needs no layout; a header row is read from its section text and any other row from
        // textId.
        for (int i = 0; i < 4; i++) {
            final View row = listView.getAdapter().getView(i, null, listView);
            final TextView text = (TextView) row.findViewById(row.findViewById(R.id.section) != null ? R.id.section : textId);
            rows.append(text.getText()).append('|');
        }
        // The rows are read before the click, so the returned text shows the list as it was when
        // opened, without this pick.
        listView.performItemClick(null, position, position);
        // Runs the main looper so that whatever the click posted is done before the next call.
        ShadowLooper.idleMainLooper();
        return rows.toString();
    }

    @Test
    public void theCurrencyAndColourListsShowTheRecentPicksFirst() throws Exception {
        final DialogFragment keyPad = openKeyPad(open(photo));
        final List<String> pairs = Arrays.asList(context.getResources().getStringArray(R.array.cocurrency_codes));

        // With no recents yet the list has no headers, so the row index is the pair's index in
        // cocurrency_codes.
        pick(keyPad, R.id.key_currency, "KEY_PAD_CURRENCY_DIALOG", pairs.indexOf("DE_EUR"), R.id.country_name);
        // with recents the list starts with a header, the recents and a second header
        pick(keyPad, R.id.key_currency, "KEY_PAD_CURRENCY_DIALOG", 3 + pairs.indexOf("FR_EUR"), R.id.country_name);
        // The third list shows the recents newest first, France then Germany. Picking row 1
        // chooses France again, so the key shows €.
        assertEquals("Recent|France|Germany|All currencies|",
                pick(keyPad, R.id.key_currency, "KEY_PAD_CURRENCY_DIALOG", 1, R.id.country_name));
        assertEquals("€", ((TextView) keyPad.getView().findViewById(R.id.key_currency)).getText().toString());

        // Row 2 of a list without recents is decoration 2. The next call shows it as the only
        // recent, above the All colours header and the full list, and picks it again at row 1.
        pick(keyPad, R.id.key_decoration, "KEY_PAD_DECORATION_DIALOG", 2, R.id.decoration_name);
        final String decorations = pick(keyPad, R.id.key_decoration, "KEY_PAD_DECORATION_DIALOG", 1, R.id.decoration_name);
        final List<Decoration> all = DataManager.getInstance().getDecorations();
        assertEquals("Recent|" + all.get(2).getName() + "|All colours|" + all.get(0).getName() + "|", decorations);

        // a long press on the tag removes it
        final PriceTagsView tags = (PriceTagsView) keyPad.getActivity().findViewById(R.id.price_tags);
        final View bar = tags.getChildAt(1);
        // ACTION_DOWN with no ACTION_UP, followed by a second of looper time: the hold lasts past
        // the long-press delay and removes the only tag.
        touch(tags, MotionEvent.ACTION_DOWN, bar.getLeft() + 2, bar.getTop() + 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, tags.getPricesCount());
    }

    @Test
    public void aCancelledTouchOnTheDeleteKeyStopsDeleting() throws Exception {
        final DialogFragment keyPad = openKeyPad(open(photo));
        // Types three digits, so there is something a held backspace could delete.
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_3}) {
            keyPad.getView().findViewById(key).performClick();
        }

        final View backspace = keyPad.getView().findViewById(R.id.key_backspace);
        touch(backspace, MotionEvent.ACTION_DOWN, 1, 1);
        touch(backspace, MotionEvent.ACTION_CANCEL, 1, 1);
        // A second of looper time gives any repeat a chance to run after the cancel.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Non-digits are stripped, so only the typed digits are compared, whatever else the
        // expression text shows.
        assertEquals("123", ((TextView) keyPad.getView().findViewById(R.id.expression)).getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void closingAsksFirstAndThenCancels() throws Exception {
        final ComposeActivity activity = open(photo);

        activity.onBackPressed();
        final DialogFragment question = dialog(activity.getSupportFragmentManager(), "SIMPLE_MESSAGE_DIALOG");
        // The back press only asks; nothing finishes until the positive button is clicked.
        assertTrue(!activity.isFinishing());
        question.getView().findViewById(R.id.dialog_positive_button).performClick();

        assertTrue(activity.isFinishing());
        // Confirming the close ends the screen with RESULT_CANCELED, not with a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theEmojiKeyOfATextItemOpensTheEmojiPopup() throws Exception {
        final ComposeActivity activity = open(photo);

        final View composeView = current(activity).getView();
        final EditText text = (EditText) composeView.findViewById(R.id.text);
        // The emoji key moves focus to the text field it belongs to before any popup shows.
        composeView.findViewById(R.id.emoji).performClick();
        assertTrue(text.hasFocus());

        // the keyboard opens: the visible frame loses its lower 300dp
        final ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // 300dp is converted to pixels with the display density; the root view's height minus that
        // is the frame left above the keyboard.
        display.setHeight(composeView.getRootView().getHeight() - (int) (300 * activity.getResources().getDisplayMetrics().density));
        // Fires the global layout listeners by hand, so the screen can see the smaller display as
        // it would after a keyboard opens.
        composeView.getViewTreeObserver().dispatchOnGlobalLayout();

        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView().findViewById(R.id.emoji_grid)).performItemClick(null, 0, 0);
        // The first grid item inserts a two-char string. The single backspace below removes both
        // chars and leaves the field empty.
        assertEquals("\uD83D\uDE00", text.getText().toString());
        popup.getContentView().findViewById(R.id.emoji_backspace).performClick();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void pastFiveHundredCharactersTheCounterGoesNegativeAndStaysOpaque() throws Exception {
        final View composeView = current(open(photo)).getView();

        ((EditText) composeView.findViewById(R.id.text)).setText(new String(new char[510]).replace('\0', 'a'));

        final TextView counter = (TextView) composeView.findViewById(R.id.characters_left);
        // The counter shows 500 minus the length, 500 - 510 = -10, with no floor at zero.
        assertEquals("-10 characters left", counter.getText().toString());
        // The colour is compared with its alpha byte as well, which is how the test checks that
        // the counter was not made translucent.
        assertEquals(0xff757575, counter.getCurrentTextColor());
    }
}
