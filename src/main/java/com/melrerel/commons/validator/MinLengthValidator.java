/*
 * A length check for text input.
 */
package com.melrerel.commons.validator;

/**
 * Valid when the text has at least minLength characters.
 */
public class MinLengthValidator implements Validator
{
    private final int minLength;

    public MinLengthValidator(int minLength)
    {
        this.minLength = minLength;
    }

    @Override
    public boolean isValid(CharSequence text)
    {
        // Length counts UTF-16 chars; minLength 0 accepts any non-null text, even empty text.
        return text != null && text.length() >= minLength;
    }
}
