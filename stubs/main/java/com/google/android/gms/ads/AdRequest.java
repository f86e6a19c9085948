// Stand-in for the AdMob AdRequest: an empty request, as no ad is ever fetched.
package com.google.android.gms.ads;

/**
 * Empty ad request.
 */
public final class AdRequest {
	private AdRequest() {
	}

	/** Builds an empty request. */
	public static final class Builder {
		/** The request. */
		public AdRequest build() {
			// The library's Builder also takes keywords and test devices before build; this one
			// takes nothing.
			return new AdRequest();
		}
	}
}
