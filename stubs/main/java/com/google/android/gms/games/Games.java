// Stand-in for the Play Games Games entry point: its Leaderboards keep best scores in memory and
// log submissions. Nothing is sent anywhere and no leaderboard screen exists.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the static Leaderboards object.
 */
public final class Games {
	/** The leaderboard service. */
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games() {
	}

	/**
	 * In-memory leaderboards: each id keeps its highest submitted score.
	 */
	public static final class LeaderboardsApi {
		/** Action of the intent returned by getLeaderboardIntent. */
		public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
		/** String extra holding the leaderboard id. */
		public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

		private static final String TAG = "Games";
		private final Map<String, Long> _best = new ConcurrentHashMap<String, Long>();

		private LeaderboardsApi() {
		}

		/** Records the score if it beats the stored best for that leaderboard, and logs it. */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// The library throws when the client is not connected, but here the client is ignored;
			// the stored best is the larger score, so 50 and then 30 keeps 50.
			long best = _best.merge(leaderboardId, score, Math::max);
			Log.i(TAG, "Score " + score + " submitted to " + leaderboardId + ", best " + best + ".");
		}

		/** An intent naming the leaderboard (action ACTION_VIEW_LEADERBOARD, extra EXTRA_LEADERBOARD_ID). */
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		/** The best score stored for the leaderboard, or null if none was submitted. */
		public Long getBestScore(String leaderboardId) {
			// The library's Leaderboards has no such getter.
			return _best.get(leaderboardId);
		}
	}
}
