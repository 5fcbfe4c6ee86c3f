package com.melrerel.commons.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.R;
import com.melrerel.commons.validator.EmailValidator;
import com.melrerel.commons.view.ValidatedEditText;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {
    public static class Host extends FragmentActivity implements BaseInputDialogFragment.Callback, BaseMessageDialogFragment.Callback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCancelled() {
            calls.add("cancelled");
        }

        @Override
        public void onConfirmed() {
            calls.add("confirmed");
        }
    }

    /** Built as ForgotPasswordDialogFragment builds its input dialog. */
    public static class EmailDialog extends BaseInputDialogFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setTitle(R.string.dialog_open_source_licenses);
            setDescription(R.string.processing);
            setInputValidator(new EmailValidator());
            setValidationListener(new ValidatedEditText.OnValidationChangeListener() {
                @Override
                public void onValidationChanged(boolean valid) {
                    getPositiveButton().setEnabled(valid);
                }
            });
        }
    }

    /** Built as the key pad's currency dialog builds its list. */
    public static class ListDialog extends BaseListDialogFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            hidePositiveButton();
            getListView().setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"EUR", "KRW"}));
        }
    }

    /** Opens menus as CommentsFragment does: from its child fragment manager, itself as the target. */
    public static class Comments extends Fragment implements MenuDialogFragment.Callback {
        final List<String> selected = new ArrayList<>();

        @Override
        public void onMenuItemSelected(int itemId) {
            selected.add(getResources().getResourceEntryName(itemId));
        }
    }

    private final Host host = Robolectric.setupActivity(Host.class);

    private View show(DialogFragment dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "DIALOG");
        idle();
        return dialog.getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void inputDialogShowsItsPartsValidatesAndConfirms() {
        Bundle args = new Bundle();
        args.putInt("KEY_ID", 1);
        EmailDialog dialog = new EmailDialog();
        View v = show(dialog, args);

        assertEquals("Open source licenses", ((TextView) v.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(visible(v, R.id.dialog_description));
        assertTrue(visible(v, R.id.dialog_negative_button) && visible(v, R.id.dialog_positive_button));
        assertFalse(visible(v, R.id.dialog_neutraal_button));
        assertTrue(visible(v, R.id.dialog_buttons_vertical_border_l));
        assertFalse(visible(v, R.id.dialog_buttons_vertical_border_r));

        ValidatedEditText input = (ValidatedEditText) v.findViewById(R.id.dialog_input);
        input.setText("not-an-email");
        assertFalse(dialog.getPositiveButton().isEnabled());
        assertEquals(R.drawable.input_invalid, ((ShadowDrawable) shadowOf(input.getCompoundDrawables()[2])).getCreatedFromResId());
        input.setText("someone@example.com");
        assertTrue(dialog.getPositiveButton().isEnabled());
        assertEquals(R.drawable.input_valid, ((ShadowDrawable) shadowOf(input.getCompoundDrawables()[2])).getCreatedFromResId());

        dialog.getPositiveButton().performClick();
        idle();
        assertEquals("[confirmed]", host.calls.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("DIALOG"));
    }

    @Test
    public void listDialogShowsItsRowsWithoutButtons() {
        ListDialog dialog = new ListDialog();
        View v = show(dialog, null);

        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertTrue(visible(v, R.id.dialog_buttons));
        assertFalse(visible(v, R.id.dialog_buttons_vertical_border_l));
        dialog.getNegativeButton().performClick();
        idle();
        assertTrue(host.calls.isEmpty());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("DIALOG"));
    }

    @Test
    public void simpleMessageDialogShowsTheMessageAndReportsCancel() {
        SimpleMessageDialogFragment dialog = SimpleMessageDialogFragment.show(host.getSupportFragmentManager(),
                R.string.dialog_open_source_licenses, R.string.processing);
        idle();

        assertEquals("Processing…", ((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(host.getString(android.R.string.ok), dialog.getPositiveButton().getText().toString());
        dialog.getNegativeButton().performClick();
        idle();
        assertEquals("[cancelled]", host.calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void menuDialogListsTheMenuAndReportsTheTappedItem() {
        Comments comments = new Comments();
        host.getSupportFragmentManager().beginTransaction().add(comments, "COMMENTS").commitNow();
        MenuDialogFragment dialog = MenuDialogFragment.show(comments.getChildFragmentManager(), com.melrerel.surprice.R.menu.menu_comment_owner);
        dialog.setTargetFragment(comments, 0);
        idle();
        ListView list = (ListView) dialog.getView().findViewById(android.R.id.list);

        assertFalse(visible(dialog.getView(), R.id.dialog_title_container) || visible(dialog.getView(), R.id.dialog_buttons));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(host.getString(com.melrerel.surprice.R.string.comment_menu_delete), list.getAdapter().getItem(1).toString());
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("[comment_menu_delete]", comments.selected.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void textDialogShowsAnAssetsText() throws Exception {
        String path = "exchanges/exchanges.json";
        TextDialogFragment dialog = TextDialogFragment.showAssetText(host.getSupportFragmentManager(), path);
        idle();

        assertEquals("Open source licenses", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(IOUtils.toString(host.getAssets().open(path)), ((TextView) dialog.getView().findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(visible(dialog.getView(), R.id.dialog_negative_button));
    }

    @Test
    public void webDialogLoadsThePageAndSendsPdfAndMailLinksOut() {
        SimpleWebDialogFragment dialog = SimpleWebDialogFragment.show(host.getSupportFragmentManager(),
                R.string.dialog_open_source_licenses, "https://surprice.test/terms.html");
        idle();
        View v = dialog.getView();
        WebView webView = (WebView) v.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("https://surprice.test/terms.html", shadow.getLastLoadedUrl());
        assertFalse(visible(v, R.id.dialog_negative_button));
        shadow.getWebViewClient().onPageFinished(webView, "https://surprice.test/terms.html");
        assertTrue(webView.getVisibility() == View.VISIBLE && !visible(v, R.id.progress));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://surprice.test/privacy.pdf"));
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://surprice.test/privacy.pdf", view.getDataString());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@surprice.test"));
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@surprice.test", mail.getDataString());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://surprice.test/next.html"));
    }
}
