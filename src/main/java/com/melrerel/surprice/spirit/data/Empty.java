/*
 * Carries no data; it has no fields, only a no-argument constructor.
 */
package com.melrerel.surprice.spirit.data;

public final class Empty
{
    // Constructors

    public Empty()
    {

    }
}
