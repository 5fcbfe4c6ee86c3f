/*
 * Exercises AuthActivity's log-in and sign-up pages, the forgot-password dialog, the legal-page
 * links, and the Google and Facebook sign-ins against the replacement server. member() seeds an
 * account and signs the device out again, open() builds the activity on a chosen pager page, and
 * page() finds that fragment's view so fields can be filled in and buttons clicked. Validation
 * failures are checked at once through the latest toast, while outcomes that depend on the server
 * are polled with TestServer.await. awaitSignedIn requires the activity to finish with RESULT_OK
 * and the stored user, email and token to agree. ChangePasswordActivityTest reuses member() and
 * toast().
 */
package com.melrerel.surprice.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.Settings;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.auth.activity.AuthActivity;
import com.melrerel.surprice.auth.fragment.LogInFragment;
import com.melrerel.surprice.auth.fragment.SignUpFragment;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.request.Reply;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void pointFacebookAtThisMachine() {
        // Every sign-in page asks https://graph.<domain> for the app's settings; this sends that
        // to a closed port of this machine (the part before @ is read as a user name).
        Settings.setFacebookDomain("local@127.0.0.1:9");
    }

    /** A member who signed up earlier with the password "secret"; no one is signed in here. */
    static void member(String email) throws Exception {
        // Reply.signUp also signs the device in, which is why the session is cleared straight
        // afterwards.
        Reply.signUp(email, "Ann");
        UserManager.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    private static AuthActivity open(int page) {
        // setup() brings the activity to resumed and visible, so the pager's fragments have views.
        return Robolectric.buildActivity(AuthActivity.class, AuthActivity.newIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    private static View page(AuthActivity activity, Class<? extends Fragment> type) {
        // The pager can hold both pages at once; the first fragment of the wanted type is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise reads the message view of the
        // standard toast layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The arguments fill the string's placeholders, such as the email in the reset confirmation.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void awaitSignedIn(AuthActivity activity, String email) throws Exception {
        TestServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(email, UserManager.getInstance().getUser().getEmail());
        // The access token stored on the user must equal the session's own token.
        assertEquals(UserManager.getInstance().getUser().getAccessToken(), UserManager.getInstance().getAccessToken());
    }

    @Test
    public void logInPageSignsInAndCloses() throws Exception {
        member("ann@example.com");
        AuthActivity activity = open(0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        View page = page(activity, LogInFragment.class);
        // The spaces around both values must not stop the log-in.
        type(page, R.id.email, " ann@example.com ");
        type(page, R.id.password, "secret ");
        page.findViewById(R.id.log_in).performClick();

        awaitSignedIn(activity, "ann@example.com");
    }

    @Test
    public void logInRefusesBadInputOnScreenAndShowsTheServersRefusal() throws Exception {
        member("ann@example.com");
        AuthActivity activity = open(0);
        View page = page(activity, LogInFragment.class);
        View logIn = page.findViewById(R.id.log_in);

        // Each refusal is checked straight after the click with no await, so validation happens on
        // screen before any request is made.
        logIn.performClick();
        assertEquals(string(R.string.au_invalid_email_is_empty), toast());
        type(page, R.id.email, "ann@");
        logIn.performClick();
        assertEquals(string(R.string.au_invalid_email), toast());
        assertTrue(page.findViewById(R.id.email).isFocused());
        type(page, R.id.email, "ann@example.com");
        // Five characters is refused as too short, while the six-letter "secret" used elsewhere
        // passes.
        type(page, R.id.password, "short");
        logIn.performClick();
        assertEquals(string(R.string.au_invalid_password_is_short_for_log_in), toast());
        assertTrue(page.findViewById(R.id.password).isFocused());

        type(page, R.id.password, "wrong-password");
        logIn.performClick();
        // The server's refusal arrives asynchronously, so the toast is polled.
        TestServer.await(() -> string(R.string.au_error_failed_log_in).equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordRequestsTheResetEmail() throws Exception {
        member("ann@example.com");
        AuthActivity activity = open(0);
        View page = page(activity, LogInFragment.class);
        type(page, R.id.email, "ann@example.com");
        page.findViewById(R.id.forgot_password).performClick();
        // A condition that is already true just idles the looper once, which commits the dialog
        // fragment.
        TestServer.await(() -> true);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FORGOT_PASSWORD_DIALOG");
        TextView input = (TextView) dialog.getView().findViewById(com.melrerel.commons.R.id.dialog_input);
        // The dialog is prefilled with the email already typed on the page.
        assertEquals("ann@example.com", input.getText().toString());
        // no reset is sent to an address that is not one, and the disabled Reset is greyed
        TextView send = (TextView) dialog.getView().findViewById(com.melrerel.commons.R.id.dialog_positive_button);
        final int enabled = send.getCurrentTextColor();
        input.setText("ann@");
        assertFalse(send.isEnabled());
        assertNotEquals(enabled, send.getCurrentTextColor());
        input.setText("ann@example.com");
        send.performClick();

        TestServer.await(() -> string(R.string.au_info_success_change_password_request, "ann@example.com").equals(toast()));
        // The server recorded a reset token for the address, which shows the request reached it.
        assertNotNull(server.server().lastResetToken("ann@example.com"));
    }

    @Test
    public void signUpPageValidatesShowsTheLegalPagesAndSignsUp() throws Exception {
        AuthActivity activity = open(1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        View page = page(activity, SignUpFragment.class);
        TextView signUp = (TextView) page.findViewById(R.id.sign_up);
        // The colour of a sign-up button that is not ready yet; it still takes clicks, which then
        // toast the reason.
        int no = activity.getResources().getColor(R.color.au_btn_sign_up_no_fg);

        type(page, R.id.email, "bo@example.com");
        type(page, R.id.password, "secret1");
        assertEquals(no, signUp.getCurrentTextColor());
        signUp.performClick();
        assertEquals(string(R.string.au_invalid_first_name_is_empty), toast());
        type(page, R.id.first_name, "Bo");
        assertEquals(activity.getResources().getColor(R.color.au_btn_sign_up_ok_fg), signUp.getCurrentTextColor());

        // the first link of the agreement opens the privacy page, the second the terms
        TextView agreement = (TextView) page.findViewById(R.id.agreement_message);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the links are sorted by their start offset.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement);
            TestServer.await(() -> true);
            DialogFragment web = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WEB_DIALOG");
            ShadowWebView webView = shadowOf((android.webkit.WebView) web.getView().findViewById(com.melrerel.commons.R.id.web_view));
            // The legal pages are loaded from the same base URL as the API.
            assertEquals(System.getProperty("surprice.api.url") + (i == 0 ? "/legal/privacy/" : "/legal/terms/"), webView.getLastLoadedUrl());
            // Dismissed so that the second lookup of WEB_DIALOG cannot return the first dialog.
            web.dismiss();
        }

        signUp.performClick();
        awaitSignedIn(activity, "bo@example.com");
        assertEquals("Bo", UserManager.getInstance().getUser().getFirstName());
    }

    @Test
    public void googleSignInPicksAnAccountGetsItsTokenAndSignsIn() throws Exception {
        Account account = new Account("cy@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // the replacement server reads a social token as the account's email
        accounts.setAuthToken(account, "oauth2:profile email", "cy@example.com");
        AuthActivity activity = open(0);

        page(activity, LogInFragment.class).findViewById(R.id.log_in_google).performClick();
        // The account picker's request; the result it receives names the chosen account.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "cy@example.com"));

        awaitSignedIn(activity, "cy@example.com");
    }

    @Test
    public void facebookSignInRunsFromTheSessionToTheServer() throws Exception {
        // No Facebook server here: the session opens from a token, as the SDK allows for one
        // that was cached by an earlier log-in.
        AccessToken token = AccessToken.createFromExistingAccessToken("dee@example.com", null, null, null, Arrays.asList("public_profile", "email"));
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), token, null);
        // Page 1 is the sign-up page, where the Facebook button used here sits.
        AuthActivity activity = open(1);

        page(activity, SignUpFragment.class).findViewById(R.id.sign_up_facebook).performClick();

        awaitSignedIn(activity, "dee@example.com");
    }
}
