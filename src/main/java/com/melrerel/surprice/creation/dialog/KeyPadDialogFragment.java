/*
 * Runs a numeric key pad dialog that builds an arithmetic price expression, evaluates it, and lets
 * the user pick a currency and decoration before confirming. Input is kept in the expression
 * string, with '_' as a locale-independent decimal point and * and / as operators. Each key press
 * appends a token and runs the cleanup patterns, then updateExpressionView draws the string with
 * the locale's separator, × and ÷. Country, currency and decoration are working copies taken from
 * the Price argument or from saved state. They are written into the Price only in onPositiveClick,
 * which then reports it through Callback. The currency and decoration pickers are child dialogs
 * that call back into this fragment, and their choices are stored through SettingManager.
 */
package com.melrerel.surprice.creation.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.melrerel.commons.NPE;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.dialog.BaseDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.spirit.data.Country;
import com.melrerel.surprice.spirit.data.Currency;
import com.melrerel.surprice.spirit.data.Decoration;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.setting.SettingManager;

import de.congrace.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KeyPadDialogFragment extends BaseDialogFragment
		implements KeyPadCurrencyDialogFragment.Callback, KeyPadDecorationDialogFragment.Callback {
	/**
	 * Captures the trailing decimal part so it survives integer-only formatting: "12_5" gives
	 * "_5", and "12_" gives "_".
	 */
	private static final Pattern suffixPattern = Pattern.compile(".*(\\_[0-9]*)$");

	/**
	 * These run in order after every key press, and each pattern pairs with the same index in
	 * cleanupReplacements. In order they: turn a leading point into "0_"; do the same after an
	 * operator; drop a point left hanging before an operator; drop a second point in one number;
	 * let a new operator replace the previous one; cap an integer run at 15 digits; cap decimals
	 * at 5 digits; drop a leading * or /; and strip a leading zero at the start or after an
	 * operator. For example, "5+" followed by "*" becomes "5+*", and the fifth pattern turns it
	 * into "5*".
	 */
	static final Pattern[] cleanupPatterns = new Pattern[] {
			Pattern.compile("^\\_"),
			Pattern.compile("([\\+\\-\\*\\/])\\_"),
			Pattern.compile("([0-9]?)\\_([\\+\\-\\*\\/])"),
			Pattern.compile("([0-9]*\\_[0-9]*)\\_"),
			Pattern.compile("[\\+\\-\\*\\/]([\\+\\-\\*\\/])"),
			Pattern.compile("([0-9]{15,})[0-9]"),
			Pattern.compile("(\\_[0-9]{5,})[0-9]"),
			Pattern.compile("^[\\*\\/]"),
			Pattern.compile("^0([0-9])"),
			Pattern.compile("([\\+\\-\\*\\/])0([0-9])")
	};

	static final String[] cleanupReplacements = new String[] {
			"0_", "$10_", "$1$2", "$1", "$1", "$1", "$1", "", "$1", "$1$2"
	};

	/**
	 * Taken from the resource locale in onCreate. It is used only to convert to and from the
	 * internal '_'.
	 */
	private char decimalSeparator;
	private Price price;
	private Country country;
	private Currency currency;
	private Decoration decoration;

	@Deprecated public KeyPadDialogFragment() {}

	public static Fragment newInstance(FragmentManager fragmentManager, Price price) {
		new NPE().checkNotNull(price, "price").checkNotNull(price.getCountry(), "country")
				.checkNotNull(price.getCurrency(), "currency").checkNotNull(price.getDecoration(), "decoration");

		final KeyPadDialogFragment fragment = new KeyPadDialogFragment();
		final Bundle args = new Bundle();

		args.putParcelable("PRICE", price);
		fragment.setArguments(args);
		fragment.show(fragmentManager, "KEY_PAD_DIALOG");
		return fragment;
	}

	private char getDecimalSeparator() {
		char separator = '.';

		try {
			final Locale locale = getResources().getConfiguration().locale;
			separator = new DecimalFormatSymbols(locale).getDecimalSeparator();

		} catch (Exception e) {
			// ignore
		}

		return separator;
	}

	/**
	 * Stays true while the backspace key is held, which keeps backspaceRepeater rescheduling
	 * itself.
	 */
	boolean touching;

	private final View.OnTouchListener backspaceTouchListener = new View.OnTouchListener() {
		@Override public boolean onTouch(View view, MotionEvent event) {
			final View v = getView();

			if(v != null) {
				switch(event.getAction()) {
					// The first repeat fires only after 150 ms, so a short tap deletes nothing
					// until the key is released.
					case MotionEvent.ACTION_DOWN:
						touching = true;
						v.postDelayed(backspaceRepeater, 150);
						break;

					case MotionEvent.ACTION_UP:
						touching = false;
						v.removeCallbacks(backspaceRepeater);

						// Posting one deletion on release means a quick tap still deletes exactly
						// one character. After a long press, it removes one more character once
						// the repeats stop.
						v.post(backspaceRepeater);
						break;

					// A cancelled touch (the parent took the gesture) ends the repeat without the
					// extra delete.
					case MotionEvent.ACTION_CANCEL:
						touching = false;
						v.removeCallbacks(backspaceRepeater);
						break;
				}
			}

			// The event is not consumed, so the key's own press handling still runs.
			return false;
		}
	};

	final Runnable backspaceRepeater = new Runnable() {
		@Override public void run() {
			if(expression.length() != 0) expression = expression.substring(0, expression.length() - 1);
			updateExpressionView();

			final View v = getView();

			if(v != null) {
				v.playSoundEffect(SoundEffectConstants.CLICK);

				if(touching) {
					// Removing pending callbacks first keeps at most one repeat queued.
					v.removeCallbacks(this);
					v.postDelayed(this, 150);
				}
			}
		}
	};

	String expression = "";

	final void updateExpressionView() {
		final String displayString;

		// Works on a local copy and never changes the field. An empty expression is shown as 0.
		String expression = this.expression;
		if(expression.length() == 0) expression = "0";

		// Only a plain number gets the currency symbol and digit grouping; once an operator is
		// present, the raw expression is shown.
		if(expression.matches("[0-9\\_]+")) {
			final Matcher matcher = suffixPattern.matcher(expression);
			final String s = expression.replace('_', '.');
			// Grouping applies to the integer part only, and the decimal part comes back from the
			// suffix. For example, "1234_5" gives 1234, which formats as "1,234" in a
			// comma-grouping locale; "_5" is appended, and the text finally shows the symbol
			// followed by 1,234.5 when the separator is '.'.
			final BigDecimal value = new BigDecimal(s).setScale(0, BigDecimal.ROUND_DOWN);
			expression =
					currency.getSymbol() + new DecimalFormat("###,###,###,###,###").format(value) + 
					(matcher.matches() ? matcher.group(1) : "");
			displayString = expression.replace(decimalSeparator, '_');
			
		} else {
			displayString = expression;
		}

		// '_' becomes the locale separator here, and * and / become × and ÷ for display only.
		final String text = displayString.replace('_', decimalSeparator).replace('*', '\u00D7').replace('/', '\u00F7');
		final TextView textView = (TextView)getView().findViewById(R.id.expression);

		textView.setText(text);
		// Scrolling waits until the new text is laid out. The view may be gone by then, hence the
		// null check.
		textView.post(new Runnable() {
			@Override public void run() {
				if(getView() != null) ((HorizontalScrollView)getView().findViewById(R.id.scroll)).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}

	private void updateCurrencyView() {
		final String text = currency.getSymbol();
		((TextView)getView().findViewById(R.id.key_currency)).setText(text);
	}

	private void updateDecorationView() {
		final int backgroundColor = decoration.getBackgroundColor();
		final int textColor = decoration.getTextColor();
		final TextView textView = (TextView)getView().findViewById(R.id.key_decoration_sample);

		textView.setBackgroundColor(backgroundColor);
		textView.setTextColor(textColor);
	}

	/**
	 * Strips one trailing operator, then evaluates with exp4j using '.' as the point. The result
	 * is clamped to ±999999999999999 (15 digits, the same as the input cap) and written back into
	 * expression in '_' form with at most 5 decimals. For example, "12_5*2+" evaluates "12.5*2" to
	 * 25 and leaves expression as "25".
	 */
	private double evaluateExpression() {
		double result = 0;

		try {
			String expression = this.expression.replaceAll("[\\+\\-\\*\\/]$", "");
			expression = expression.replace('_', '.');
			result = new ExpressionBuilder(expression).build().calculate();
			result = Math.min(result, 999999999999999d);
			result = Math.max(result, -999999999999999d);
			this.expression = new DecimalFormat("#.#####").format(result);
			this.expression = this.expression.replace(decimalSeparator, '_');

		} catch (Exception e) {
			// This assignment sets the field, since the local copy exists only inside the try. Any
			// parse or evaluation failure clears the input, and the method returns 0.
			expression = "";
		}

		return result;
	}

	/**
	 * Called by the currency picker. The expression view is refreshed because it shows the
	 * currency symbol, and the choice is saved as the current country and currency.
	 */
	@Override public final void onCurrencySelected(Country country, Currency currency) {
		this.country = country;
		this.currency = currency;

		updateExpressionView();
		updateCurrencyView();

		SettingManager.getInstance().setCurrentCountry(getActivity(), this.country.getCode());
		SettingManager.getInstance().setCurrentCurrency(getActivity(), this.currency.getCode());
	}

	@Override public final void onDecorationSelected(Decoration decoration) {
		this.decoration = decoration;

		updateExpressionView();
		updateDecorationView();

		SettingManager.getInstance().setCurrentDecoration(getActivity(), this.decoration.getCode());
	}

	/**
	 * This is the only place the Price from the arguments is changed, and it happens after
	 * evaluation.
	 */
	@Override protected final void onPositiveClick(View v) {
		final double result = evaluateExpression();

		dismiss();

		price.setValue(result);
		price.setCountry(country);
		price.setCurrency(currency);
		price.setDecoration(decoration);

		final Callback listener = CallbackUtils.findCallback(this, Callback.class);
		if(listener != null) listener.onPriceConfirmed(price);
	}

	@Override protected final int getContentLayoutId() {
		return R.layout.cre_dialog_fragment_key_pad;
	}

	@CalledByReflection public final void onClear(View v) {
		expression = "";
		updateExpressionView();
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The separator must be known before the initial value is turned into an expression below.
		decimalSeparator = getDecimalSeparator();

		price = getArguments().getParcelable("PRICE");

		if(savedInstanceState != null) {
			country = savedInstanceState.getParcelable("COUNTRY");
			currency = savedInstanceState.getParcelable("CURRENCY");
			decoration = savedInstanceState.getParcelable("DECORATION");
		} else {
			country = price.getCountry();
			currency = price.getCurrency();
			decoration = price.getDecoration();
		}

		// Saved state restores only the picked country, currency and decoration. The expression is
		// rebuilt from the price value, and a value of zero leaves it empty, so the display shows
		// 0.
		final double value = price.getValue();

		if(value != 0) {
			expression = new DecimalFormat("#.#####").format(value);
			expression = expression.replace(decimalSeparator, '_');
		}
	}

	@CalledByReflection public final void onCurrency(View v) {
		// Shown as a child dialog with this fragment as its target, since this fragment implements
		// the picker's Callback.
		KeyPadCurrencyDialogFragment.show(getChildFragmentManager()).setTargetFragment(this, 0);
	}

	@CalledByReflection public final void onDecoration(View v) {
		KeyPadDecorationDialogFragment.newInstance(getChildFragmentManager()).setTargetFragment(this, 0);
	}

	/**
	 * Replaces the expression with its evaluated result and shows it.
	 */
	@CalledByReflection public final void onEvaluation(View v) {
		evaluateExpression();
		updateExpressionView();
	}

	@Override public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("COUNTRY", country);
		outState.putParcelable("CURRENCY", currency);
		outState.putParcelable("DECORATION", decoration);
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The key pad layout hides the base dialog's title.
		view.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
		view.findViewById(R.id.dialog_title_border).setVisibility(View.GONE);

		updateExpressionView();

		// Handlers are passed by method name and match the CalledByReflection methods.
		ListenerUtils.setClickHandler(view, R.id.key_currency, this, "onCurrency");
		ListenerUtils.setClickHandler(view, R.id.key_decoration, this, "onDecoration");
		ListenerUtils.setClickHandler(view, R.id.key_clear, this, "onClear");
		ListenerUtils.setClickHandler(view, R.id.key_evaluation, this, "onEvaluation");
		view.findViewById(R.id.key_backspace).setOnTouchListener(backspaceTouchListener);

		int[] ids = new int[] {
			R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
			R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_point, R.id.key_plus, R.id.key_minus,
			R.id.key_multiply, R.id.key_divide
		};

		// Each text pairs with the id at the same index. The point key inserts the internal '_',
		// not the locale separator.
		String[] texts = new String[] {
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", String.valueOf('_'), "+", "-", "*", "/"
		};

		for(int i = 0; i < ids.length; i++) {
			final String text = texts[i];

			view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Each press appends its token, then every cleanup pattern runs in order over
					// the whole string.
					String expression = KeyPadDialogFragment.this.expression + text;

					for(int i = 0; i < cleanupPatterns.length; i++) {
						expression = cleanupPatterns[i].matcher(expression).replaceAll(cleanupReplacements[i]);
					}

					KeyPadDialogFragment.this.expression = expression;
					updateExpressionView();
				}
			});
		}

		updateCurrencyView();
		updateDecorationView();
	}

	public static interface Callback {
		void onPriceConfirmed(Price price);
	}
}
