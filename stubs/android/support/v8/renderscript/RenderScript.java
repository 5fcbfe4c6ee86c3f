package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the RenderScript support library's context (a renderer, not served by any
 * registry): it only keeps the application context; scripts run in Java on the calling thread.
 */
public class RenderScript
{
    private final Context context;

    private RenderScript(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static RenderScript create(Context context)
    {
        return new RenderScript(context);
    }

    public final Context getApplicationContext()
    {
        return context;
    }
}
