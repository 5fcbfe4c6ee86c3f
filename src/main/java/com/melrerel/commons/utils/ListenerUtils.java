/*
 * Wires click listeners by reflection: the method is looked up once when binding and invoked with
 * the clicked view on each click.
 */
package com.melrerel.commons.utils;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Binds a view's click to a public method of the target that takes the view, found by name
 * (such methods are marked @CalledByReflection).
 */
public final class ListenerUtils
{
    /**
     * Does nothing when root has no view with viewId.
     */
    public static void setClickHandler(View root, int viewId, Object target, String methodName)
    {
        final View view = root.findViewById(viewId);

        if (view != null)
        {
            setClickHandler(view, target, methodName);
        }
    }

    /**
     * A missing method throws here at once, a failing handler when clicked.
     */
    public static void setClickHandler(View view, final Object target, String methodName)
    {
        final Method method;

        try
        {
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // is exactly View, so a handler taking Button would not match; setAccessible lets
            // invoke work even when the target's class is not public.
            method = target.getClass().getMethod(methodName, View.class);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException(e);
        }

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    method.invoke(target, v);
                }
                catch (Exception e)
                {
                    // The handler's own exception arrives wrapped in InvocationTargetException, so
                    // its cause sits two levels down.
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
