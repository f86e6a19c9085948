// Stand-in for the AdMob AdSize: only the smart banner size, as a named constant.
package com.google.android.gms.ads;

/**
 * Banner size constant.
 */
public final class AdSize {
	/** A banner as wide as the screen. */
	public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

	/**
	 * The library's AdSize also has a width and a height; this one holds only a name.
	 */
	private final String _name;

	private AdSize(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
