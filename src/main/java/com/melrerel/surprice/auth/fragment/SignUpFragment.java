/*
 * Sign-up screen that registers a user with email, password, first and last name, and also offers
 * the inherited Google and Facebook paths. updateSignUpButton is the single validity check. It
 * runs without messages on each field validation change and at view creation, and with messages on
 * each sign-up tap. It restyles the button only when validity flips, tracked by signUpEnabled.
 * onSignUp sends the trimmed values with the analytics client id, and the base class listeners
 * handle the reply. The agreement text's links are replaced by handlers that open the privacy and
 * terms pages in a web dialog.
 */
package com.melrerel.surprice.auth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.dialog.SimpleWebDialogFragment;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.commons.validator.EmailValidator;
import com.melrerel.commons.validator.InvalidException;
import com.melrerel.commons.validator.MinLengthValidator;
import com.melrerel.commons.view.ValidatedEditText;
import com.melrerel.surprice.auth.R;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.request.Requests;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;

public final class SignUpFragment extends BaseFragment implements ValidatedEditText.OnValidationChangeListener {

    /**
     * Puts the given span over the range and flags of the first URLSpan that getSpans returns,
     * removes that URLSpan, then makes the links clickable. Each call uses up one link, so two
     * calls hand two links to the two handlers in call order.
     */
    private static void makeSpanClickable(final TextView textView, final ClickableSpan span) {
        try {
            final CharSequence text = textView.getText();
            final SpannableStringBuilder sb = new SpannableStringBuilder(text);
            // With no URLSpan left, the array is empty and indexing it throws into the catch
            // below.
            final URLSpan span1 = sb.getSpans(0, text.length(), URLSpan.class)[0];
            sb.setSpan(span, sb.getSpanStart(span1), sb.getSpanEnd(span1), sb.getSpanFlags(span1));
            sb.removeSpan(span1);
            textView.setText(sb);
            textView.setLinksClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (final Exception e) {
            // the text is left as it is when it has no link to replace
        }
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; code calls
     * newInstance instead.
     */
    @Deprecated
    public SignUpFragment() {
    }

    /**
     * Whether the button now has the enabled look; it lets updateSignUpButton restyle only on a
     * change. Starts false, so the first passing check applies the enabled style.
     */
    private boolean signUpEnabled = false;

    /**
     * Checks, in order: the email, a password of at least six characters after trimming, and a
     * non-empty first name. It stops at the first failure, and last name is never checked. It
     * returns the result and sets the button style to match. With showErrors false, failures only
     * change the style, so typing never raises toasts.
     */
    private boolean updateSignUpButton(final boolean showErrors) {
        final TextView signUpView = (TextView) getView().findViewById(R.id.sign_up);

        try {
            CharSequence temp;
            String email;
            String password;
            String firstName;

            temp = TextViewUtils.getText(getView(), R.id.email);
            email = temp.toString().trim();

            if (TextUtils.isEmpty(email)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_email_is_empty, R.id.email);
            } else if (!new EmailValidator().isValid(email)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_email, R.id.email);
            }

            temp = TextViewUtils.getText(getView(), R.id.password);
            password = temp.toString().trim();

            if (TextUtils.isEmpty(password)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_password_is_empty, R.id.password);
            } else if (password.length() < 6) {
                throw new InvalidException(getActivity(), R.string.au_invalid_password_is_short, R.id.password);
            }

            temp = TextViewUtils.getText(getView(), R.id.first_name);
            firstName = temp.toString().trim();

            if (TextUtils.isEmpty(firstName)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_first_name_is_empty, R.id.first_name);
            }
        } catch (final InvalidException e) {
            if (showErrors) {
                ViewUtils.indicateError(signUpView);

                final String message = e.getMessage();

                ToastUtils.makeWarningToastMessage(getActivity(), message).show();

                final int viewId = (Integer) e.getTag();
                final View errorView = getView().findViewById(viewId);

                errorView.requestFocus();
            }

            if (signUpEnabled) {
                // The light font and the "no" colour and background mark the invalid state.
                signUpView.setTypeface(RobotoTypefaceManager.obtainTypeface(getActivity(), RobotoTypefaceManager.Typeface.ROBOTO_LIGHT));
                signUpView.setTextColor(getResources().getColor(R.color.au_btn_sign_up_no_fg));
                signUpView.setBackgroundResource(R.drawable.au_btn_sign_up_no_bg);

                signUpEnabled = false;
            }

            return false;
        }

        if (!signUpEnabled) {
            signUpView.setTypeface(RobotoTypefaceManager.obtainTypeface(getActivity(), RobotoTypefaceManager.Typeface.ROBOTO_BOLD));
            signUpView.setTextColor(getResources().getColor(R.color.au_btn_sign_up_ok_fg));
            signUpView.setBackgroundResource(R.drawable.au_btn_sign_up_ok_bg);

            signUpEnabled = true;
        }

        return true;
    }

    // region FRAGMENT
    public static Fragment newInstance() {
        return new SignUpFragment();
    }

    // endregion

    // region VALIDATION LISTENER

    @Override
    public final void onValidationChanged(final boolean validated) {
        // The passed flag is ignored; every field is rechecked, since one field turning valid says
        // nothing about the others.
        updateSignUpButton(false);
    }

    // endregion

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.au_fragment_sign_up, container, false);
    }

    @CalledByReflection
    public final void onSignUp(final View view) {
        // On failure the first problem is shown as a toast and nothing is sent.
        if (!updateSignUpButton(true)) {
            return;
        }

        CharSequence temp;
        String email;
        String password;
        String firstName;
        String lastName;

        temp = TextViewUtils.getText(getView(), R.id.email);
        email = temp.toString().trim();

        temp = TextViewUtils.getText(getView(), R.id.password);
        password = temp.toString().trim();

        temp = TextViewUtils.getText(getView(), R.id.first_name);
        firstName = temp.toString().trim();

        // Last name is sent as typed after trimming, even if empty.
        temp = TextViewUtils.getText(getView(), R.id.last_name);
        lastName = temp.toString().trim();

        showProgress();

        final String deviceId = AnalyticsManager.getInstance().getClientId();

        Requests.signUp(email, password, firstName, lastName, deviceId, successListener, errorListener);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each field's validator reports to onValidationChanged, which keeps the button style
        // current while typing.
        final ValidatedEditText emailView = (ValidatedEditText) getView().findViewById(R.id.email);
        emailView.setValidator(new EmailValidator());
        emailView.setOnValidationListener(this);

        final ValidatedEditText passwordView = (ValidatedEditText) getView().findViewById(R.id.password);
        // The minimum of 6 matches the six-character check in updateSignUpButton.
        passwordView.setValidator(new MinLengthValidator(6));
        passwordView.setOnValidationListener(this);

        final ValidatedEditText firstNameView = (ValidatedEditText) getView().findViewById(R.id.first_name);
        firstNameView.setValidator(new MinLengthValidator(1));
        firstNameView.setOnValidationListener(this);

        final TextView agreementMessageView = (TextView) getView().findViewById(R.id.agreement_message);
        // The privacy handler takes the first link returned and the terms handler the next, one
        // link per makeSpanClickable call.
        makeSpanClickable(agreementMessageView, new ClickableSpan() {
            public final void onClick(final View widget) {
                final String url = UrlFactory.privacyUrl();
                SimpleWebDialogFragment.show(getFragmentManager(), R.string.au_dialog_legal_privacy_title, url);
            }
        });
        makeSpanClickable(agreementMessageView, new ClickableSpan() {
            public final void onClick(final View widget) {
                final String url = UrlFactory.termsUrl();
                SimpleWebDialogFragment.show(getFragmentManager(), R.string.au_dialog_legal_terms_title, url);
            }
        });

        // The Google and Facebook buttons reuse the base class handlers by name.
        ListenerUtils.setClickHandler(getView(), R.id.sign_up, this, "onSignUp");
        ListenerUtils.setClickHandler(getView(), R.id.sign_up_google, this, "onLogInGoogle");
        ListenerUtils.setClickHandler(getView(), R.id.sign_up_facebook, this, "onLogInFacebook");

        // With empty fields nothing changes, since signUpEnabled already starts false; if the
        // fields already pass, the enabled style is applied.
        updateSignUpButton(false);
    }
}
