package org.pelmelix.framework;

/**
 * Platform bridge, so framework code can call these without knowing the backend. The analytics
 * value is a boxed Long, so it can be null.
 */
public interface IGoogleServices
{
	/** Whether the user is currently signed into his/her Google Services account **/
	boolean isSignedIn();
	
	void signIn();
	
	void signOut();
	
	void showAds(boolean show);
	
	/** Shows the leaderboard view **/
	void showScores();
	
	/** Submits the score to Google Play **/
	void submitScore(long score, boolean showScoresAfterSubmission);
	
	/** Sends data regarding a game screen for Google Analytics **/
	void analyticsSetScreen(String screenName);
	
	/** Sends event data to Google Analytics **/
	void analyticsSend(String category, String action, String label, Long value);
	
	/** Launches either the Google Play app or redirects to a web URL **/
	void rateGame();
}
