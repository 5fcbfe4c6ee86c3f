/*
 * Builds custom-layout toasts in info, error and warning styles. Each public method picks a layout
 * and gets its text from a string resource or a Locale.US format string. The private makeToast
 * chain then inflates the layout, puts the text into its android.R.id.message child and places the
 * toast at the bottom. Toasts are returned without being shown, so callers must call show().
 */
package com.melrerel.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.R;

import java.util.Locale;

public final class ToastUtils
{
    public static Toast makeInfoToast(Activity activity, int duration,
                                      int resid, Object... args)
    {
        return makeToast(activity, R.layout.simple_toast_info, duration, resid,
                args);
    }

    public static Toast makeErrorToast(Activity activity, int duration,
                                       int resid, Object... args)
    {
        return makeToast(activity, R.layout.simple_toast_error, duration, resid,
                args);
    }

    /**
     * Warning toasts always use Toast.LENGTH_SHORT.
     */
    public static Toast makeWarningToast(Activity activity, int resid,
                                         Object... args)
    {
        return makeToast(activity, R.layout.simple_toast_warning,
                Toast.LENGTH_SHORT, resid, args);
    }

    /**
     * message 형식으로 요청한다, String.format(US locale) 으로 본다, 유의!!
     */
    public static Toast makeWarningToastMessage(Activity activity,
                                                String message, Object... args)
    {
        String msg = null;

        // Without args the message is used exactly as given, so a literal % in it is not parsed as
        // a format.
        if (args == null || args.length == 0)
        {
            msg = message;
        } else
        {
            msg = String.format(Locale.US, message, args);
        }

        return makeToast(activity, R.layout.simple_toast_warning,
                Toast.LENGTH_SHORT, msg);
    }

    /**
     * Formatting args are passed to getString only when some are present.
     */
    private static Toast makeToast(Activity activity, int layoutId,
                                   int duration, int resid, Object... args)
    {
        String string = null;

        if (args == null || args.length == 0)
        {
            string = activity.getString(resid);
        } else
        {
            string = activity.getString(resid, args);
        }

        return makeToast(activity, layoutId, duration, string);
    }

    private static Toast makeToast(Activity activity, int layoutId,
                                   int duration, String text)
    {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(layoutId, null);

        return buildToast(activity, view, duration, text);
    }

    private static Toast buildToast(Activity activity, View view, int duration,
                                    String text)
    {
        Toast toast = new Toast(activity);

        toast.setDuration(duration);

        // 뷰 및 텍스트 설정
        toast.setView(view);
        // If the layout has no TextView with the message id, setChildText returns null and the
        // toast shows without text.
        TextViewUtils.setChildText(view, android.R.id.message, text);

        // 기본 위치를 세팅한다.
        try
        {
            // The bottom offset is the larger of the keyboard height and the 55dp fallback from
            // dpToPx, so a keyboard height of 0 uses the fallback. Any exception here leaves the
            // toast's default gravity.
            int fallbackHeight = DisplayManager.getInstance().dpToPx(activity,
                    55.0f);
            int keyboardHeight = KeyboardUtils.getKeyboardHeight(activity);
            toast.setGravity(Gravity.BOTTOM, 0, Math.max(keyboardHeight,
                    fallbackHeight));
        } catch (Exception e)
        {
        }

        return toast;
    }
}
