// Stand-in for the Play Games BaseGameUtils GameHelper: it keeps a signed-in flag in memory and
// logs what happens. There is no real sign-in, no network and no Google account.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Fake sign-in helper. A sign-in always succeeds, and the listener hears of it later, through the
 * main looper, never inside the call that started it.
 */
public class GameHelper {
	private static final String TAG = "GameHelper";

	/** Requests the games client (the only client this stand-in knows). */
	public static final int CLIENT_GAMES = 0x01;

	/** Told when a sign-in finishes. */
	public interface GameHelperListener {
		/** Called when a sign-in fails. The stand-in never fails. */
		void onSignInFailed();

		/** Called on the main thread after a sign-in succeeds. */
		void onSignInSucceeded();
	}

	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private final GoogleApiClient _apiClient = new GoogleApiClient();
	private final Runnable _finishSignIn = new Runnable() {
		@Override
		public void run() {
			_signedIn = true;
			Log.i(TAG, "Sign-in succeeded.");
			if (_listener != null) {
				_listener.onSignInSucceeded();
			}
		}
	};
	private GameHelperListener _listener;
	private boolean _debugLog;
	private int _maxAutoSignInAttempts = 3;
	private int _autoSignInAttempts;
	private volatile boolean _signedIn;

	/** Makes a helper for the given activity and client mask. */
	public GameHelper(Activity activity, int clientsToUse) {
		debug("Created for " + activity.getClass().getSimpleName() + ", clients " + clientsToUse + ".");
	}

	/** Sets the listener told about sign-in results. */
	public void setup(GameHelperListener listener) {
		_listener = listener;
		debug("Set up.");
	}

	/** Turns verbose (lifecycle) logging on or off. */
	public void enableDebugLog(boolean enabled) {
		_debugLog = enabled;
	}

	/** Sets how many times onStart may sign in on its own; 0 turns automatic sign-in off. */
	public void setMaxAutoSignInAttempts(int max) {
		_maxAutoSignInAttempts = max;
	}

	/**
	 * Activity start: a kept sign-in reconnects and is reported again; otherwise it signs in on its
	 * own only while automatic attempts remain.
	 */
	public void onStart(Activity activity) {
		debug("onStart, signed in: " + _signedIn + ".");
		if (_signedIn) {
			Log.i(TAG, "Reconnecting.");
			postSignIn();
		} else if (_autoSignInAttempts < _maxAutoSignInAttempts) {
			// Attempts are counted only in memory, one for each onStart while signed out, whereas
			// the library's GameHelper keeps its count of cancelled sign-ins in preferences. With
			// the default of 3, the fourth such onStart does nothing, even when signOut came
			// between the attempts.
			_autoSignInAttempts++;
			Log.i(TAG, "Automatic sign-in attempt " + _autoSignInAttempts + ".");
			postSignIn();
		}
	}

	/** Activity stop: only logs; the signed-in state is kept. */
	public void onStop() {
		// A sign-in posted by onStart still completes after this, since no pending callback is
		// removed, while the library's helper disconnects its client here.
		debug("onStop.");
	}

	/** Activity result: only logs, as no resolution activity is ever started. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		debug("onActivityResult " + requestCode + ", " + responseCode + ".");
	}

	/** Whether a sign-in has finished and no sign-out has followed. */
	public boolean isSignedIn() {
		return _signedIn;
	}

	/** The client object to pass to Games.Leaderboards. */
	public GoogleApiClient getApiClient() {
		return _apiClient;
	}

	/** Signs out at once and drops a sign-in that has not finished yet. */
	public void signOut() {
		_mainHandler.removeCallbacks(_finishSignIn);
		_signedIn = false;
		Log.i(TAG, "Signed out.");
	}

	/** Starts a sign-in; onSignInSucceeded follows later on the main looper. */
	public void beginUserInitiatedSignIn() {
		Log.i(TAG, "User-initiated sign-in started.");
		postSignIn();
	}

	private void postSignIn() {
		_mainHandler.removeCallbacks(_finishSignIn);
		_mainHandler.post(_finishSignIn);
	}

	private void debug(String message) {
		if (_debugLog) {
			Log.d(TAG, message);
		}
	}
}
