/*
 * Callback that takes one argument of type T, like Runnable but with a value.
 */
package com.melrerel.commons;

public interface RunnableWithArgument<T>
{
    void run(T arg);
}
