package com.melrerel.surprice.creation2;

/**
 * Resource IDs for array resources. A value must match the packaged resource table, or looking it
 * up throws Resources.NotFoundException.
 */
public final class R$array
    {
    public static final int cocurrency_codes = 2131623941;
    public static final int country_codes = 2131623936;
    public static final int country_names = 2131623937;
    public static final int currency_codes = 2131623938;
    public static final int currency_number_formats = 2131623940;
    public static final int currency_symbols = 2131623939;
    public static final int decoration_background_colors = 2131623945;
    public static final int decoration_codes = 2131623942;
    public static final int decoration_names = 2131623943;
    public static final int decoration_text_colors = 2131623944;
}
