/*
 * Android activity that hosts the libGDX Game and supplies the IGoogleServices it calls into: Play
 * Games sign-in and leaderboards, analytics events, a store link and a bottom banner ad. onCreate
 * puts a GameHelper, the game view and an AdView into one RelativeLayout, and the lifecycle
 * methods forward to the helper, the tracker and the ad view. A leaderboard call made while signed
 * out starts sign-in and records the request in _requestedAction, with the score and flag. The
 * sign-in listener then replays that request. showAds posts a message to a Handler made in
 * onCreate, so the ad's visibility changes on the thread that created it.
 */
package org.pelmelix.plunderperil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.lang.reflect.Method;

import org.pelmelix.framework.IGoogleServices;

public class MainActivity extends AndroidApplication implements IGoogleServices {
	private GameHelper _gameHelper;
	private EasyTracker _tracker;
	private AdView _adView;
	/**
	 * Static, and reassigned on every onCreate.
	 */
	private static Handler _adHandler; 
	
	/**
	 * Possible values of _requestedAction: the action to replay once sign-in succeeds.
	 */
	private static final int DO_NOTHING = 0;
	private static final int SHOW_SCORES = 1;
	private static final int SUBMIT_SCORE = 2;
	/**
	 * Request code passed with the leaderboard intents. onActivityResult forwards every result to
	 * GameHelper without checking it.
	 */
	private static final int REQUEST_CODE_UNUSED = 9002;
    private int _requestedAction = DO_NOTHING;
    private long _scoreToSubmit = 0;
    private boolean _showScoresAfterSubmission = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		_tracker = EasyTracker.getInstance(this);
		
		_gameHelper = new GameHelper(this,GameHelper.CLIENT_GAMES);
	    _gameHelper.enableDebugLog(false);
	    GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {
				//doesn't matter
			}

			@Override
			public void onSignInSucceeded() {
				if (_requestedAction == SHOW_SCORES) {
		            showScores();
		        } else if (_requestedAction == SUBMIT_SCORE) {
		            submitScore(_scoreToSubmit,_showScoresAfterSubmission);
		        }
				// Replayed once, so a later reconnect does not replay it again.
				_requestedAction = DO_NOTHING;
			}
		};
		// No automatic sign-in attempt is made. Sign-in starts only from signIn().
		_gameHelper.setMaxAutoSignInAttempts(0);
		_gameHelper.setup(gameHelperListener);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration ();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		
		// The game receives this activity as its IGoogleServices.
		View gameView = initializeForView(new Game(this), config);
		
		_adView = new AdView(this);
	    _adView.setAdSize(AdSize.SMART_BANNER);
	    _adView.setAdUnitId(getString(R.string.main_menu_ad_id));
	    _adView.setBackgroundColor(0);
	    // The ad starts hidden and only appears after showAds(true). Background color 0 is fully
	    // transparent.
	    _adView.setVisibility(View.GONE);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    _adView.loadAd(adRequest);
	    
	    _adHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 hides the ad and 1 shows it, matching the mapping in showAds.
				switch(msg.what) {
					case 0:
						_adView.setVisibility(View.GONE);
						break;
					case 1:
						_adView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
	    };
	    
	    RelativeLayout layout = new RelativeLayout(this);
	    RelativeLayout.LayoutParams gameViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    gameViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    gameViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The game view is added first, so the ad view added after it is drawn on top, at the
		// bottom centre.
		layout.addView(gameView,gameViewParams);
		layout.addView(_adView,adViewParams);
		
		setContentView(layout);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with the onStop calls below.
	    _gameHelper.onStart(this);
	    _tracker.activityStart(this);
	}
	
	@Override
	public void onPause () {
		// Guards against the ad view not having been created in onCreate.
		if(_adView != null) {
			_adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume () {
		super.onResume();
		if(_adView != null) {
			_adView.resume();
		}
		// Runs on every resume, so the low-profile mode is reapplied each time the activity
		// returns to the front.
		hideSystemUI();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    _gameHelper.onStop();
	    _tracker.activityStop(this);
	}

	@Override
	public void onDestroy () {
		if(_adView != null) {
			_adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
	    super.onActivityResult(request, response, data);
	    _gameHelper.onActivityResult(request, response, data);
	}
	
	@Override
	public void signIn() {
		// Clears any pending request. submitScore and showScores set their request only after
		// calling this. Example: submitScore(500, true) while signed out clears the request here,
		// then stores SUBMIT_SCORE, 500 and true. On success the listener calls submitScore(500,
		// true) again, which now submits the score and opens the leaderboard.
		_requestedAction = DO_NOTHING;
		try {
			// GameHelper calls are made on the UI thread. The catch only logs, and the pending
			// request stays set.
			runOnUiThread(new Runnable() {
				@Override
	            public void run() {
					_gameHelper.beginUserInitiatedSignIn();
	            }
			});
		} catch (Exception e) {
			Gdx.app.log(MainActivity.class.getSimpleName(), "Log in failed: " + e.getMessage() + ".");
		}
	}

	@Override
	public void signOut() {
		try {
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                _gameHelper.signOut();
	            }
	        });
		} catch (Exception e) {
			Gdx.app.log(MainActivity.class.getSimpleName(), "Log out failed: " + e.getMessage() + ".");
		}
	}

	@Override
	public void rateGame() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=org.pelmelix.plunderperil"));
		startActivity(intent);
	}

	@Override
	public void submitScore(long score, boolean showScoresAfterSubmission) {
		if(isSignedIn()) {
			// The leaderboard id comes from string resources and is used by both the submit and
			// show paths.
			Games.Leaderboards.submitScore(_gameHelper.getApiClient(), getString(R.string.leaderboard_id), score);
			if(showScoresAfterSubmission) {
				startActivityForResult(Games.Leaderboards.
						getLeaderboardIntent(_gameHelper.getApiClient(), 
											getString(R.string.leaderboard_id)), 
											REQUEST_CODE_UNUSED);
			}
		} else {
			signIn();
			_requestedAction = SUBMIT_SCORE;
			_scoreToSubmit = score;
			_showScoresAfterSubmission = showScoresAfterSubmission;
		}
	}

	@Override
	public void showScores() {
		if(isSignedIn()) {
			startActivityForResult(Games.Leaderboards.
					getLeaderboardIntent(_gameHelper.getApiClient(), 
										getString(R.string.leaderboard_id)), 
										REQUEST_CODE_UNUSED);
		} else {
			signIn();
			_requestedAction = SHOW_SCORES;
		}
	}

	@Override
	public boolean isSignedIn() {
        return _gameHelper.isSignedIn();
	}

	@Override
	public void showAds(boolean value) {
		// true maps to message 1 (shown) and false to 0 (hidden).
		_adHandler.sendEmptyMessage(value?1:0);
	}
	
	@Override
	public void analyticsSend(String category, String action, String label, Long value) {
		// Builds and sends one event hit from the four fields.
		_tracker.send(MapBuilder.createEvent(category,action,label,value).build());
	}
	
	@Override
	public void analyticsSetScreen(String screenName) {
		// Stored on the tracker under the "&cd" key rather than sent, so it applies to hits sent
		// afterwards.
		_tracker.set("&cd", screenName);
	}

	private void hideSystemUI(){
		// Only API levels 12 and above reach the reflective call.
		if (Build.VERSION.SDK_INT > 11 ) {
			final View decorView = getWindow().getDecorView();
			Method method;
			try {
				// called via reflection so older API levels still run
				method = View.class.getMethod("setSystemUiVisibility", int.class);
				// The second call overrides the first, leaving the decor view in low-profile mode.
				method.invoke(decorView, View.SYSTEM_UI_FLAG_VISIBLE);
				method.invoke(decorView, View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} catch (Exception e) {}
		}
	}
}
