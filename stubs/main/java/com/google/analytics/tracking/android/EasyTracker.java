// Stand-in for the Google Analytics v3 EasyTracker: it logs hits and keeps the last one in memory.
// Nothing is sent to any server.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracker per application. Fields set with set() are merged into every hit sent afterwards.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker _instance;

	private final Context _application;
	private final Map<String, String> _fields = new LinkedHashMap<String, String>();
	private Map<String, String> _lastHit;

	private EasyTracker(Context application) {
		_application = application;
	}

	/** The tracker of the context's application; a new one is made when the application changes. */
	public static synchronized EasyTracker getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (application == null) {
			application = context;
		}
		if (_instance == null || _instance._application != application) {
			_instance = new EasyTracker(application);
		}
		return _instance;
	}

	/** Activity start: only logs. */
	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getSimpleName() + ".");
	}

	/** Activity stop: only logs. */
	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getClass().getSimpleName() + ".");
	}

	/** Sets a field for later hits (e.g. "&cd", the screen name); null clears it. */
	public synchronized void set(String field, String value) {
		if (value == null) {
			_fields.remove(field);
		} else {
			_fields.put(field, value);
		}
		Log.d(TAG, "set " + field + " = " + value + ".");
	}

	/** The value of a field set with set(), or null. */
	public synchronized String get(String field) {
		return _fields.get(field);
	}

	/** Logs a hit made of the fields set so far merged with (and overridden by) the hit's own. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(_fields);
		if (params != null) {
			hit.putAll(params);
		}
		_lastHit = Collections.unmodifiableMap(hit);
		Log.i(TAG, "Hit " + hit + ".");
	}

	/** The last hit sent, or null if none. */
	public synchronized Map<String, String> getLastHit() {
		// getLastHit has no counterpart in the library's EasyTracker; the map it returns cannot be
		// changed, so a caller's put throws UnsupportedOperationException.
		return _lastHit;
	}
}
