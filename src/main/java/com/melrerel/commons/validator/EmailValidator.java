/*
 * Checks text against the platform's email address pattern.
 */
package com.melrerel.commons.validator;

import android.util.Patterns;

/**
 * Valid when the text is an e-mail address.
 */
public class EmailValidator implements Validator
{
    @Override
    public boolean isValid(CharSequence text)
    {
        // matches needs the whole text to fit, so surrounding spaces fail; null fails too.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
