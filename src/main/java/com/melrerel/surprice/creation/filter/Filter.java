/*
 * Defines what every photo filter provides: a filtered bitmap made from a source, an icon, a title
 * and a name. Two filters are equal exactly when their names are equal.
 */
package com.melrerel.surprice.creation.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Filter
{
    public abstract Bitmap applyFilter(final Context context, final Bitmap src);

    public abstract int getIconResId();

    public abstract String getName();

    public abstract int getTitleResId();

    @Override
    public boolean equals(final Object object)
    {
        if (!(object instanceof Filter))
            return false;

        if (this == object)
            return true;

        final Filter rhs = (Filter) object;

        // Only getName() is compared, so filters of different classes with the same name are
        // equal, and hashCode hashes that same value to stay consistent.
        return new EqualsBuilder().append(this.getName(), rhs.getName()).isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(getName()).toHashCode();
    }
}
