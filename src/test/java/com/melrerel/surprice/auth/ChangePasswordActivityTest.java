package com.melrerel.surprice.auth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.auth.activity.ChangePasswordActivity;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void resetLinkOpensTheDialogAndChangesThePassword() throws Exception {
        AuthActivityTest.member("ann@example.com");
        Reply<Empty> request = new Reply<>();
        // Requesting a reset is what makes the server hold a token for the link.
        Requests.requestPasswordReset("ann@example.com", request, request);
        request.await();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("surprice://change_password?token=" + server.server().lastResetToken("ann@example.com")));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The manifest must route this link to ChangePasswordActivity.
        assertEquals(ChangePasswordActivity.class.getName(), handler.activityInfo.name);

        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, link).setup().get();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CHANGE_PASSWORD_DIALOG")).getView();
        View change = dialog.findViewById(com.melrerel.commons.R.id.dialog_positive_button);
        ((TextView) dialog.findViewById(R.id.dialog_password)).setText("secret2");
        ((TextView) dialog.findViewById(R.id.dialog_password_again)).setText("secret3");
        change.performClick();
        // The mismatch is refused at once with a toast, before any request is made.
        assertEquals(activity.getString(R.string.au_dialog_change_password_not_match), AuthActivityTest.toast());
        ((TextView) dialog.findViewById(R.id.dialog_password_again)).setText("secret2");
        change.performClick();

        // The activity finishes only after the server accepts the change.
        TestServer.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.au_info_success_change_password), AuthActivityTest.toast());
        Reply<User> logIn = new Reply<>();
        // Signing in with "secret2" checks that the new password is the one the server now holds.
        Requests.signIn("ann@example.com", "secret2", null, logIn, logIn);
        logIn.await();
    }
}
