/*
 * Shows a valid or invalid icon at the right edge of an EditText according to a pluggable
 * Validator, and clears the text when that right edge is pressed. Every constructor adds a
 * TextWatcher that re-runs refreshValidation on each edit. setValidator and
 * setOnValidationListener also re-run it straight away, so the icon and the listener follow the
 * current text after each of these events.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melrerel.commons.R;
import com.melrerel.commons.SimpleTextWatcher;
import com.melrerel.commons.validator.Validator;

public class ValidatedEditText extends EditText {
    /**
     * Receives the validator's verdict on every run while a validator is set, including runs on
     * empty text, where no icon is shown.
     */
    public interface OnValidationChangeListener {
        public void onValidationChanged(boolean validation);
    }

    private Validator validator;

    /**
     * Field initializers run right after the superclass constructor returns, so this watcher
     * exists when initTextWatcher adds it. Text set inside the EditText constructor itself is
     * therefore not seen.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshValidation();
        }
    };

    private OnValidationChangeListener onValidationChangeListener;

    public ValidatedEditText(final Context context) {
        super(context);
        initTextWatcher();
    }

    public ValidatedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }

    public ValidatedEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initTextWatcher();
    }

    private void initTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    private Drawable getDrawableRight() {
        // getCompoundDrawables returns the drawables in left, top, right, bottom order, so index 2
        // is the right-hand icon, or null when none is set.
        return getCompoundDrawables()[2];
    }

    /**
     * With no validator, all compound drawables are removed and the listener is not called.
     * Otherwise the icon appears only for non-empty text, while the listener gets the verdict even
     * when the field is empty and the icon is cleared.
     */
    protected final void refreshValidation() {
        if (validator == null) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            final CharSequence text = getText();
            final boolean valid = validator.isValid(text);
            // Resource id 0 means no drawable, so empty text ends with no right icon.
            int icon = 0;

            if (text != null && text.length() != 0) {
                icon = valid ? R.drawable.input_valid : R.drawable.input_invalid;
            }

            setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);

            if (onValidationChangeListener != null) {
                onValidationChangeListener.onValidationChanged(valid);
            }
        }
    }

    public OnValidationChangeListener getOnValidationListener() {
        return onValidationChangeListener;
    }

    public Validator getValidator() {
        return validator;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_DOWN is examined here; moves and the up event go straight to the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // Starts as a zero-width rectangle on the right edge that spans the full height; the
            // steps below widen it leftwards into the hit area.
            final Rect rect = new Rect(
                getWidth(),
                0,
                getWidth(),
                0 + getHeight());

            if (getDrawableRight() != null) {
                rect.left -= getDrawableRight().getBounds().width();
            }

            // Example: width 500, an icon 40 px wide and right padding 10 give left = 500 - 40 -
            // 20 = 440, so a press with x from 440 to 499 clears the text. With no icon, the area
            // is only twice the right padding.
            rect.left -= getPaddingRight() * 2;

            // Rect.contains includes the left and top edges but excludes the right and bottom
            // ones.
            if (rect.contains(x, y)) {
                // Clearing the text fires the watcher, so validation re-runs and the icon goes
                // away.
                setText(null);

                // The press becomes a cancel and false is returned, so the default handler never
                // treats it as the start of a normal touch.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Registering runs a validation at once, so when a validator is set the new listener gets the
     * current verdict immediately.
     */
    public void setOnValidationListener(final OnValidationChangeListener onValidationChangeListener) {
        this.onValidationChangeListener = onValidationChangeListener;

        refreshValidation();
    }

    /**
     * Passing null removes the icon and stops listener calls.
     */
    public void setValidator(final Validator validator) {
        this.validator = validator;

        refreshValidation();
    }
}
