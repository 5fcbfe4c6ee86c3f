/*
 * Robolectric tests for the commons dialog fragments: a text dialog filled from an asset, a web
 * dialog whose client sends PDF and mail links to other apps, and a progress dialog that tells its
 * host fragment when dismissed. Each test shows a dialog through a fragment manager, runs the main
 * looper so the transaction completes, and then inspects the dialog's views or its host.
 */
package com.melrerel.commons.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrerel.commons.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {
    private final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);

    /**
     * Fragment transactions and posted callbacks only run when the main looper is idled, so each
     * show or dismiss is followed by this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the view to exist in root; a missing id would fail with a NullPointerException
     * rather than return false.
     */
    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textDialogShowsAnAssetsText() throws Exception {
        String path = "exchanges/exchanges.json";
        TextDialogFragment dialog = TextDialogFragment.showAssetText(host.getSupportFragmentManager(), path);
        idle();

        assertEquals("Open source licenses", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        // The dialog text must equal the asset's whole contents, read here again straight from the
        // assets.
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
        // Once the page finishes, the WebView must be shown and the progress view hidden.
        assertTrue(webView.getVisibility() == View.VISIBLE && !visible(v, R.id.progress));

        // A PDF link is taken from the WebView (true) and opened as an ACTION_VIEW intent; a
        // mailto link becomes ACTION_SENDTO; any other page returns false and loads in place.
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

    public static class ProgressHost extends Fragment implements ProgressDialogFragment.Callback {
        int dismissed;

        @Override
        public void onProgressDismissed() {
            dismissed++;
        }
    }

    @Test
    public void progressDismissedByTagTellsItsHostOnce() {
        ProgressHost parent = new ProgressHost();
        // commitNow attaches the host at once, so its child fragment manager is ready; the dialog
        // shown there reports back to this parent through the Callback.
        host.getSupportFragmentManager().beginTransaction().add(parent, "host").commitNow();
        ProgressDialogFragment.show(parent.getChildFragmentManager(), R.string.processing);
        idle();

        ProgressDialogFragment.dismiss(parent.getChildFragmentManager());
        idle();
        // Dismissing through the manager must call the callback exactly once.
        assertEquals(1, parent.dismissed);
    }
}
