package com.melrerel.surprice.creation;

/**
 * Menu resource id, regenerated with the table, passed to MenuInflater.inflate.
 */
public final class R$menu {
	public static final int fragment_creation = 2131689476;
}
