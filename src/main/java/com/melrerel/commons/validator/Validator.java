/*
 * One rule for text input; EmailValidator and MinLengthValidator both treat null as invalid.
 */
package com.melrerel.commons.validator;

public interface Validator
{
    boolean isValid(CharSequence text);
}
