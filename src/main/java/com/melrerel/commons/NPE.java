/*
 * Fluent null check: it throws NullPointerException naming the argument, otherwise it returns
 * itself so checks can be chained.
 */
package com.melrerel.commons;

public final class NPE
{
    public final NPE checkNotNull(Object object, String name)
    {
        if (object == null) throw new NullPointerException("[" + name + "] cannot be null");

        return this;
    }
}
