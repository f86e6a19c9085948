/*
 * Exercises MainActivity's calls for sign-in, leaderboards, ads and analytics on an activity
 * Robolectric builds and starts, reading results back through the libraries and the Screens
 * helpers. Most calls only take effect once the main looper is idled, so the tests check the state
 * before and after idling. The fields are set up anew for each test, as JUnit makes a new instance
 * per test method.
 */
package org.pelmelix.plunderperil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The IGoogleServices bridge on MainActivity, called as the game calls it **/
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * setup runs the activity through create, start and resume; the same controller later drives
	 * pause, stop, restart and resume.
	 */
	private ActivityController<MainActivity> _controller = Robolectric.buildActivity(MainActivity.class).setup();
	private MainActivity _activity = _controller.get();
	private String _leaderboard = _activity.getString(R.string.leaderboard_id);
	
	/** submitScore while signed out signs in, then submits the score and shows the leaderboard, once: a restart's reconnect does not replay it **/
	@Test
	public void submitScoreSignsInFirst()
	{
		// Adds 5 to the reported best score, or to 0 if there is none, so the submitted score
		// always becomes the new best and can be read back.
		Long best = Games.Leaderboards.getBestScore(_leaderboard);
		long score = (best == null ? 0 : best) + 5;
		_activity.submitScore(score, true);
		// Right after submitScore nothing has happened yet: still signed out and no leaderboard
		// started; both come once the looper runs.
		assertFalse(_activity.isSignedIn());
		assertNull(shadowOf(_activity).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_activity.isSignedIn());
		assertEquals(score, (long)Games.Leaderboards.getBestScore(_leaderboard));
		Screens.assertLeaderboardShown(_activity, _leaderboard);
		// A full pause to resume cycle makes the helper reconnect; no further leaderboard may
		// start, so the submit is not replayed.
		_controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.messages("GameHelper").contains("Reconnecting."));
		assertNull(shadowOf(_activity).getNextStartedActivityForResult());
	}
	
	/** showScores while signed in shows the leaderboard at once; after signOut the player is signed out **/
	@Test
	public void showScoresSignedInAndSignOut()
	{
		_activity.signIn();
		shadowOf(Looper.getMainLooper()).idle();
		_activity.showScores();
		Screens.assertLeaderboardShown(_activity, _leaderboard);
		_activity.signOut();
		assertFalse(_activity.isSignedIn());
	}
	
	/** showAds shows and hides the banner once the UI thread has run **/
	@Test
	public void showAdsTogglesBanner()
	{
		View banner = Screens.banner(_activity);
		assertEquals(View.GONE, banner.getVisibility());
		// showAds posts its change to the UI thread, so the banner stays GONE until the looper is
		// idled.
		_activity.showAds(true);
		assertEquals(View.GONE, banner.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		_activity.showAds(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}
	
	/** An analytics event carries the screen set before it **/
	@Test
	public void analyticsEventCarriesScreen()
	{
		_activity.analyticsSetScreen("Level");
		_activity.analyticsSend(Game.ANALYTICS_CATEGORY_GAMEPLAY, Game.ANALYTICS_ACTION_SCORE, null, 42L);
		// &cd holds the screen from analyticsSetScreen, &ec and &ea the category and action, and
		// &ev the value as text.
		Map<String, String> hit = EasyTracker.getInstance(_activity).getLastHit();
		assertEquals("Level", hit.get("&cd"));
		assertEquals("gameplay", hit.get("&ec"));
		assertEquals("score", hit.get("&ea"));
		assertEquals("42", hit.get("&ev"));
	}
}
