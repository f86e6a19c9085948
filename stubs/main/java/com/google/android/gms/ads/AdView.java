// Stand-in for the AdMob AdView banner: an empty view that logs calls. No ad is ever fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Empty banner view. It draws nothing; loadAd, pause, resume and destroy only log.
 */
public class AdView extends View {
	private static final String TAG = "AdView";
	private AdSize _adSize;
	private String _adUnitId;

	/** Makes the view. */
	public AdView(Context context) {
		super(context);
	}

	/** Sets the banner size. */
	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	/** Logs the request; nothing is loaded. */
	public void loadAd(AdRequest request) {
		// The library's AdView throws when loadAd comes before the size and unit id are set; here
		// null values are only logged.
		Log.i(TAG, "loadAd for " + _adUnitId + " (" + _adSize + "): no ad is fetched.");
	}

	/** Logs the pause. */
	public void pause() {
		Log.d(TAG, "pause.");
	}

	/** Logs the resume. */
	public void resume() {
		Log.d(TAG, "resume.");
	}

	/** Logs the destroy. */
	public void destroy() {
		Log.d(TAG, "destroy.");
	}
}
