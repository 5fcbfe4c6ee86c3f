/*
 * Renders a notification's text by picking a string template for its type code. It fills the
 * template, as HTML, with a link to the acting user and the comment summary.
 */
package com.melrerel.surprice.notification;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.Notification;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.Utils;

import java.util.HashMap;
import java.util.Locale;

public final class NotificationMessage
{
    /**
     * Maps each type code to its template resource; only the five codes put below are known.
     */
    private static final HashMap<String, Integer> messageResIds;

    static
    {
        messageResIds = new HashMap<>();

        messageResIds.put("CIP", R.string.notification_cip);
        messageResIds.put("FU", R.string.notification_fu);
        messageResIds.put("LP", R.string.notification_lp);
        messageResIds.put("MUIC", R.string.notification_muic);
        messageResIds.put("MUIP", R.string.notification_muip);
    }

    public static CharSequence buildMessage(Context context, Notification notification)
    {
        try
        {
            User user = Utils.resolveUser(notification.getUser());
            String username = user.getUsername();
            String fullName = user.getFullName();
            // Locale.US keeps the formatting independent of the device locale. The link uses the
            // same @username search scheme as the notification intents.
            String userLink = String.format(Locale.US, "<a href='surprice://search/@%s'>%s</a>", username, fullName);
            String comment = notification.getCommentSummary();
            String type = notification.getType();
            // An unknown type yields null here, and unboxing it throws. The catch turns that into
            // an empty message, as it does any other failure.
            int resId = messageResIds.get(type);
            String message = context.getString(resId);

            if(!TextUtils.isEmpty(message))
            {
                message = message.replace("$USER$", userLink);
                message = message.replace("$COMMENT$", comment != null? comment : "");
            }
            else
            {
                message = "";
            }

            return Html.fromHtml(message);
        }
        catch(Exception e)
        {
            return "";
        }
    }
}
