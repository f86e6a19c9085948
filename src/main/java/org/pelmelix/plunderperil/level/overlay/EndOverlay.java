/*
 * Builds the game-over panel for a finished run. initialize picks a death message from the
 * distance, or from the obstacle type when the distance falls outside the special ranges, then
 * lays out the totals and updates and saves the best score when it is beaten. It also adds the
 * retry and scores buttons, plus music and sound toggles that go into the level's UI group. Retry
 * starts the inherited fade-out, after which Overlay.act calls dispose. dispose releases the
 * images and the star and removes the toggles, because detaching the overlay does not take them
 * along.
 */
package org.pelmelix.plunderperil.level.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;
import org.pelmelix.plunderperil.menu.Menu;

public class EndOverlay extends Overlay {
	/**
	 * On/off region pairs are fetched in initialize and swapped into the toggle images by
	 * onMusicClick and onSoundClick.
	 */
	private TextureRegion _musicButtonOn;
	private TextureRegion _musicButtonOff;
	private TextureRegion _soundButtonOn;
	private TextureRegion _soundButtonOff;
	
	private SimpleImage _box;
	private SimpleImage _btnMusic;
	private SimpleImage _btnSound;
	private Button _btnRetry;
	private Button _btnScores;
	private Star _star;
	/**
	 * Truncated distance plus coins; it is computed in initialize and sent to analytics there.
	 */
	private int _newScore = 0;
	/**
	 * Fetched in initialize and played by every button listener.
	 */
	private Sound _sndButton;
	
	public EndOverlay (Level levelRef) {
		super(levelRef);
	}
	
	@Override
	public void dispose() {
		// Clears the screen name that initialize set to "End Overlay".
		Game.googleServices.analyticsSetScreen(null);
		
		if (_box != null) {
			_box.dispose();
			_box = null;
		}
		
		if (_btnRetry != null) {
			_btnRetry.clear();
			_btnRetry = null;
		}
		
		if (_btnScores != null) {
			_btnScores.clear();
			_btnScores = null;
		}
		
		if (_star != null) {
			_star.dispose();
			_star = null;
		}
		
		_musicButtonOn = null;
		_musicButtonOff = null;
		_soundButtonOn = null;
		_soundButtonOff = null;
		
		// The toggles were added to _levelRef.groupUI and not to this group, so each needs its own
		// remove(); super.remove() below only detaches the overlay.
		if (_btnMusic != null) {
			_btnMusic.remove();
			_btnMusic.clear();
			_btnMusic = null;
		}
		
		if (_btnSound != null) {
			_btnSound.remove();
			_btnSound.clear();
			_btnSound = null;
		}
		
		_sndButton = null;
		
		super.remove();
	}
	
	/**
	 * uiWidth and uiHeight place the toggles and the star's start height. killedByObstacle is
	 * compared against Obstacle type ids, and any id not matched below is treated as lava.
	 */
	public void initialize(float uiWidth, float uiHeight, float distanceTraveled, int playerCoins, int killedByObstacle) {
		super.initialize();
		
		Game.googleServices.analyticsSetScreen("End Overlay");

    	Assets assets = _levelRef.getAssets();
    	_sndButton = assets.get(Game.sndButton, Sound.class, false);
    	
		String death = null;
    	String obstacle;
    	// One draw serves whichever message branch runs, and each branch splits it into thirds or
    	// halves. For example, at 700m with rand 0.5 the check 0.5 < 0.5 fails, so the second
    	// 600–800 message is chosen.
    	float rand = (float)Math.random();

    	boolean messageByDistance = false;
    	
    	// Map the obstacle type id to the name used for messages and analytics
    	if (killedByObstacle == Obstacle.WALL_SMALL || killedByObstacle == Obstacle.WALL_LARGE || killedByObstacle == Obstacle.WALL_IMPASSABLE) {
    		obstacle = "wall";
    	} else if (killedByObstacle == Obstacle.FALLING_WALL_SMALL || killedByObstacle == Obstacle.FALLING_WALL_LARGE || killedByObstacle == Obstacle.FALLING_WALL_IMPASSABLE) {
    		obstacle = "falling_wall";
    	} else if (killedByObstacle == Obstacle.PILLAR_SMALL || killedByObstacle == Obstacle.PILLAR_LARGE) {
    		obstacle = "pillar";
    	} else if (killedByObstacle == Obstacle.CHASM) {
    		obstacle = "chasm";
    	} else {
    		// Any other id, including an unknown one, is reported as "lava" in both the message
    		// and the analytics event.
    		obstacle = "lava";
    	}

    	// Distance messages take priority in these ranges: up to 45, 600 to under 800, 800 to
    	// under 1000, and 1000 and above. Anything between 45 and 600 falls through to the
    	// obstacle messages.
    	if (distanceTraveled <= 45) {
    		messageByDistance = true;
    		if (rand < 0.33f) {
    			death = "REALLY? DID YOU EVEN TRY?";
    		} else if (rand < 0.66f) {
    			death = "NOT GOING TO SUGARCOAT THIS - THAT WAS ACTUALLY KIND OF PATHETIC.";
    		} else {
    			death = "LOOK, THIS GAME IS HARD, I GET THAT, BUT REALLY?";
    		}
    	} else if (distanceTraveled >= 600 && distanceTraveled < 800) {
    		messageByDistance = true;
    		if (rand < 0.5f) {
    			death = "SO CLOSE! I THINK I SAW SOME DAYLIGHT UP AHEAD.";
    		} else {
    			death = "POOR LITTLE GUY, HE WENT THROUGH ALL OF THAT FOR NOTHING.";
    		}
    	} else if (distanceTraveled >= 800 && distanceTraveled < 1000) {
    		messageByDistance = true;
    		death = "YOU KNOW, I'M BEGINNING TO THINK THERE'S NOT EVEN AN EXIT TO THIS PLACE.";
    	} else if (distanceTraveled >= 1000) {
    		messageByDistance = true;
    		death = "THAT WAS QUITE THE RUN! NOW SEE IF YOU CAN DO EVEN BETTER!";
    	}
    	
    	// obstacle is always one of the five literals set above, so exactly one branch runs and
    	// death is non-null afterwards. For example, 300m into a chasm with rand 0.7 gives "THEY
    	// SHOULD REALLY FILL THAT HOLE OR SOMETHING."
    	if (!messageByDistance) {
    		if (obstacle.equalsIgnoreCase("wall")) {
    			if (rand < 0.33f) {
        			death = "MAN, YOU FACEPLANTED SMACK INTO THAT WALL THERE, DIDN'T YOU?";
        		} else if (rand < 0.66f) {
        			death = "MAYBE IF YOU HIT THE WALL A LITTLE HARDER NEXT TIME, YOU CAN ACTUALLY BREAK THROUGH.";
        		} else {
        			death = "DID HE REALLY JUST EXPLODE INTO A BUNCH OF LITTLE RED PIXELS FROM RUNNING INTO A WALL?";
        		}
    		} else if (obstacle.equalsIgnoreCase("falling_wall")) {
    			if (rand < 0.33) {
    				death = "WHERE DID THAT WALL EVEN COME FROM THOUGH?";
    			} else if (rand < 0.66) {
    				death = "I KNOW THAT WALL CAME FROM THE SKY, BUT COME ON, YOU STILL HAVE TO TRY AND AVOID IT.";
    			} else {
    				death = "GOOD NEWS! THAT IS A VERY STURDY WALL.";
    			}
    		} else if (obstacle.equalsIgnoreCase("pillar")) {
    			if (rand < 0.33) {
        			death = "PRO TIP - TRY JUMPING THROUGH THE HOLE NEXT TIME.";
        		} else if (rand < 0.66) {
        			death = "RUNNING INTO PILLARS IS DEFINITELY NOT THE BEST OF STRATEGIES.";
        		} else {
        			death = "WHY WOULD SOMEONE EVEN BUILD A PILLAR LIKE THAT ANYWAY?";
        		}
    		} else if (obstacle.equalsIgnoreCase("chasm")) {
    			if (rand < 0.33f) {
        			death = "MAN, HOW DEEP WAS THAT HOLE?";
        		} else if (rand < 0.66) {
        			death = "SOME SAY HE'S ACTUALLY STILL FALLING.";
        		} else {
        			death = "THEY SHOULD REALLY FILL THAT HOLE OR SOMETHING.";
        		}
    		} else {
    			if (rand < 0.33f) {
    				death = "YEAH, LAVA WILL GET YOU LIKE THAT.";
    			} else if (rand < 0.66f) {
	    			death = "YEAH, HE'S NOT GOING TO BE IN PLUNDER PERIL 2.";
	    		} else {
	    			death = "LAVA IS TYPICALLY SOMETHING PEOPLE TRY TO AVOID, KEEP THAT IN MIND NEXT TIME.";
	    		}
    		}
    	}

		// The panel's size is taken from the box image, so all later centering uses the box's
		// dimensions.
		_box = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("end_overlay_box"));
		_box.setColor(1,1,1, 0.8f);
		addActor(_box);
		
		setSize(_box.getWidth(), _box.getHeight());
		
		// Wrapped labels use 80% of the panel width and are centered. A 500-wide panel gives
		// labelWidth 400 and labelX 50.
		float labelWidth = getWidth() * 0.8f;
		int labelX = (int)((getWidth() - labelWidth) * 0.5f);
		
		Label title = new Label("GAME OVER!", new Label.LabelStyle(assets.get(Game.pixelFontLarge, BitmapFont.class, true), Menu.COLOR_RED));
		// Layout runs top-down: each block's y is the previous block's y minus its own preferred
		// height and a scaled gap.
		title.setY((int)(getHeight() - title.getPrefHeight() - 30*Game.scaling));
		title.setWrap(true);
		title.setAlignment(Align.center);
		title.setWidth(getWidth());
		addActor(title);
		
		Label reason = new Label(death, new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
		reason.setWrap(true);
		reason.setAlignment(Align.bottom, Align.center);
		// The width must be set before getPrefHeight is read on the next line, so the wrapped
		// height counts every line of the message.
		reason.setWidth(labelWidth);
		reason.setX(labelX);
		reason.setY((int)(title.getY() - reason.getPrefHeight() - 16*Game.scaling));
		addActor(reason);
	
		
		// Three stacked column groups hold distance and coins, a separator, and score and best.
		// The negative spacing pulls the rows in each group closer together.
		VerticalGroup verticalGroup = new VerticalGroup();
	    verticalGroup.columnAlign(Align.center);
	    
	    	VerticalGroup top = new VerticalGroup();
		    top.columnAlign(Align.left);
		    top.space(-8*Game.scaling);
	    	verticalGroup.addActor(top);
	    	
		    	HorizontalGroup distRow = new HorizontalGroup();
		    	top.addActor(distRow);
		    	
			    	Label distTxt = new Label("DISTANCE", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
			    	distRow.addActor(distTxt);
			    	
			    	Label dotsTxt = new Label(" ... ", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
			    	distRow.addActor(dotsTxt);
			    	
			    	Label distNumTxt = new Label((int)distanceTraveled + "m", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
			    	distRow.addActor(distNumTxt);
		    	
		    	HorizontalGroup coinsRow = new HorizontalGroup();
		    	top.addActor(coinsRow);
		    	
			    	Label coinsTxt = new Label("COINS", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
			    	coinsRow.addActor(coinsTxt);
			    	
			    	Label coinsDots = new Label(" ......... ", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
			    	coinsRow.addActor(coinsDots);
			    	
			    	Label coinsNumTxt = new Label("+"+playerCoins, new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
			    	coinsRow.addActor(coinsNumTxt);
		        
		    VerticalGroup mid = new VerticalGroup();
		    mid.columnAlign(Align.left);
		    mid.space(-8*Game.scaling);
	    	verticalGroup.addActor(mid);
			    	
	    		HorizontalGroup sepRow = new HorizontalGroup();
	    		mid.addActor(sepRow);
		    	
			    	Label sepTxt = new Label("--------------------", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
			    	sepRow.addActor(sepTxt);
		    	
			VerticalGroup bottom = new VerticalGroup();
			bottom.columnAlign(Align.left);
			bottom.space(-8*Game.scaling);
			verticalGroup.addActor(bottom);
			    	
		    	HorizontalGroup scoreRow = new HorizontalGroup();
		    	bottom.addActor(scoreRow);
		    	
			    	Label scoreTxt = new Label("SCORE", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
			    	scoreRow.addActor(scoreTxt);
			    	
			    	Label scoreDots = new Label(" ........ ", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
			    	scoreRow.addActor(scoreDots);
			    	
			    	// For example, 123.9m and 7 coins give 130. Only a strictly greater score
			    	// replaces the best, and it is saved and submitted before the best row is
			    	// built, so that row shows the new value in red.
			    	_newScore = (int)distanceTraveled+playerCoins;
			    	boolean newHighScore = false;
			    	if (_newScore > Game.bestScore) {
			    		newHighScore = true;
			    		Game.bestScore = _newScore;
			    		Game.saveGame();
			    		Game.googleServices.submitScore(_newScore, false);
			    	}
			    	
			    	Label scoreNumTxt = new Label(""+_newScore, new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_RED));
			    	scoreRow.addActor(scoreNumTxt);
			    	
			    	HorizontalGroup bestRow = new HorizontalGroup();
				    bottom.addActor(bestRow);

				    	Label bestTxt = new Label("BEST", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
				    	bestRow.addActor(bestTxt);
				    	
				    	Label bestDots = new Label(" .......... ", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
				    	bestRow.addActor(bestDots);
				    	
				    	Label bestNumTxt = new Label(""+Game.bestScore, new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), (newHighScore ? Menu.COLOR_RED : Color.WHITE)));
				    	bestRow.addActor(bestNumTxt);
				    	
		verticalGroup.layout();
		verticalGroup.layout();                    
	    // The block is centered horizontally using its preferred width and sits 8*scaling below
	    // the reason label. The preferred sizes are read after the layout calls above.
	    verticalGroup.setPosition((int)((getWidth() - verticalGroup.getPrefWidth()) * 0.5f), (int)(reason.getY() - verticalGroup.getPrefHeight() - 8*Game.scaling));
	    addActor(verticalGroup);
		
		// One style object is filled once and shared by both text buttons.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		Menu.getTextButtonStyle(assets, buttonStyle);
		
		_btnRetry = new TextButton("RETRY", buttonStyle);
		_btnRetry.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				// Taps that arrive after startDispose has begun are ignored, so the retry cannot
				// run twice during the fade.
				if (!_isDisposing) {
					Game.soundManager.playSound(_sndButton, 0.8f);
					onRetryClick();
				}
			}

		});
		
		_btnScores = new TextButton("SCORES", buttonStyle);
		_btnScores.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if (!_isDisposing) {
					Game.soundManager.playSound(_sndButton, 0.8f);
					onScoresClick();
				}
			}

		});
		
		int buttonHeight = (int)(Menu.BUTTON_HEIGHT*Game.scaling);
		int gapHorizontal = (int)(Menu.BUTTON_SPACING*Game.scaling);
		// Both buttons take the wider button's width. With panel width 400, button width 120 and a
		// gap of 20, retry goes at x 60 and scores at x 200.
		float buttonWidth = Math.max(_btnRetry.getWidth(), _btnScores.getWidth());
		_btnRetry.setSize(buttonWidth, buttonHeight);
		_btnScores.setSize(buttonWidth, buttonHeight);
		
		// The buttons sit 32*scaling below the bottom edge of the box.
		_btnRetry.setPosition((int)(getWidth()*0.5f - _btnRetry.getWidth() - gapHorizontal), (int)(_box.getY() - _btnRetry.getHeight() - 32*Game.scaling));
		_btnScores.setPosition((int)(_btnRetry.getX() + _btnRetry.getWidth() + gapHorizontal), _btnRetry.getY());
		
        addActor(_btnRetry);
        addActor(_btnScores);
		
		if (newHighScore) {
			// Create a star to highlight the new best score
			_star = new Star();
			_star.initialize(assets);
			// The star starts fully transparent at uiHeight and is dropped onto the panel by the
			// action below.
			_star.setPosition((int)((getWidth() - _star.getWidth()) * 0.5f), uiHeight);
			_star.setColor(1, 1, 1, 0);
			
			// The star's top ends up 16*scaling above the bottom of the score block. dropY is
			// negative because the star starts at uiHeight, above the panel.
			float newPosY = (int)(verticalGroup.getY() - _star.getHeight() + 16*Game.scaling);
			float dropY = newPosY - _star.getY();
			// After a 0.5s delay it fades in over 0.2s, falls by dropY with a 1s bounce, and bobs
			// 32*scaling down and up forever. These actions belong to the star, so they do not
			// count toward the overlay's empty-actions check in Overlay.act.
			_star.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.alpha(1.0f, 0.2f), Actions.moveBy(0, dropY, 1.0f, Interpolation.bounceOut), Actions.repeat(Integer.MAX_VALUE, Actions.sequence(Actions.moveBy(0, -32*Game.scaling, 0.24f, Interpolation.sine), Actions.moveBy(0, 32*Game.scaling, 0.24f, Interpolation.sine))))));
	    	addActor(_star);
		} 

		_musicButtonOn = assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("music_button_on");
		_musicButtonOff = assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("music_button_off");
		_btnMusic = new SimpleImage(Game.musicManager.getMusicOn() ? _musicButtonOn : _musicButtonOff);
		// This keeps the region's aspect ratio while the width becomes 0.3 of the horizontal
		// pixels-per-inch. For example, a 64x48 image at 320 ppi becomes 96x72.
		float ratio = _btnMusic.getHeight()/_btnMusic.getWidth();
		_btnMusic.setWidth(Gdx.graphics.getPpiX()*0.3f);
		_btnMusic.setHeight(_btnMusic.getWidth()*ratio);
		// Music sits in the top-right corner of the UI, inset by 32*scaling. The sound button is
		// then placed 32*scaling to its left.
		_btnMusic.setPosition((int)(uiWidth - _btnMusic.getWidth() - 32*Game.scaling), (int)(uiHeight - _btnMusic.getHeight() - 32*Game.scaling));
		// Both toggles are drawn at half opacity.
		_btnMusic.setColor(1, 1, 1, 0.5f);
		_btnMusic.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				Game.soundManager.playSound(_sndButton, 0.8f);

				onMusicClick();
			}
			
		});
		// The music and sound buttons go into the level's UI group, not into this overlay. They
		// use uiWidth/uiHeight coordinates, are not faded by startDispose and leave with dispose.
		_levelRef.groupUI.addActor(_btnMusic);

		_soundButtonOn = assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("sound_button_on");
		_soundButtonOff = assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("sound_button_off");
		_btnSound = new SimpleImage(Game.soundManager.getSoundOn() ? _soundButtonOn : _soundButtonOff);
		ratio = _btnSound.getHeight()/_btnSound.getWidth();
		_btnSound.setWidth(Gdx.graphics.getPpiX()*0.3f);
		_btnSound.setHeight(_btnSound.getWidth()*ratio);
		_btnSound.setPosition((int)(_btnMusic.getX() - _btnSound.getWidth() - 32*Game.scaling), (int)(uiHeight - _btnSound.getHeight() - 32*Game.scaling));
		_btnSound.setColor(1, 1, 1, 0.5f);
		_btnSound.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				
				// Unlike the music listener, this one toggles the setting before playing the
				// click. Neither toggle listener checks _isDisposing.
				onSoundClick();

				Game.soundManager.playSound(_sndButton, 0.8f);
			}
			
		});
		_levelRef.groupUI.addActor(_btnSound);
		
		// The height is recomputed from the box's top edge plus the retry button's y.
		setSize(getWidth(), (_box.getY() + _box.getHeight() + _btnRetry.getY()));

		// Ads stay visible while the panel is up; onRetryClick hides them again.
		Game.googleServices.showAds(true);
		// Score, distance and coins are sent as values. The obstacle name goes as the label of the
		// killed-by event.
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_GAMEPLAY, Game.ANALYTICS_ACTION_SCORE, "score", (long)_newScore);
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_GAMEPLAY, Game.ANALYTICS_ACTION_SCORE, "distance", (long)distanceTraveled);
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_GAMEPLAY, Game.ANALYTICS_ACTION_SCORE, "coins", (long)playerCoins);
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_GAMEPLAY, Game.ANALYTICS_ACTION_KILLED_BY, obstacle, null);
	}
	
	/**
	 * Hides ads and starts the 0.2s fade, after which Overlay.act reports to the level and
	 * disposes. The level is asked to restart right away, without waiting for the fade.
	 */
	private void onRetryClick() {
		Game.googleServices.showAds(false);
		startDispose();
		_levelRef.retryLevel();
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "retry_button", null);
	}
	
	private void onScoresClick() {
		Game.googleServices.showScores();
		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "submit_button", null);
	}
	
	/**
	 * Turning music on also starts the music asset through the music manager, which turning it off
	 * does not do.
	 */
	private void onMusicClick() {
		if (Game.musicManager.getMusicOn()) {
			Game.musicManager.setMusicOn(false);
			_btnMusic.setTextureRegion(_musicButtonOff);
		} else {
			Game.musicManager.setMusicOn(true);
			_btnMusic.setTextureRegion(_musicButtonOn);
			Game.musicManager.playMusic(_levelRef.getAssets().get(Game.music, Music.class, false), true, 0);
		}
		
		// Re-applies the 0.3-inch width, keeping the actor's current aspect ratio.
		float ratio = _btnMusic.getHeight()/_btnMusic.getWidth();
		_btnMusic.setWidth(Gdx.graphics.getPpiX()*0.3f);
		_btnMusic.setHeight(_btnMusic.getWidth()*ratio);
		
		// The new setting is persisted straight away.
		Game.saveGame();

		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_OPTIONS, Game.ANALYTICS_ACTION_MUSIC_TOGGLE, (Game.musicManager.getMusicOn() ? "on" : "off"), null);
	}
	
	private void onSoundClick() {
		if (Game.soundManager.getSoundOn()) {
			Game.soundManager.setSoundOn(false);
			_btnSound.setTextureRegion(_soundButtonOff);
		} else {
			Game.soundManager.setSoundOn(true);
			_btnSound.setTextureRegion(_soundButtonOn);
		}
		
		// Same resizing as the music toggle: 0.3 inch wide at the actor's current aspect ratio.
		float ratio = _btnSound.getHeight()/_btnSound.getWidth();
		_btnSound.setWidth(Gdx.graphics.getPpiX()*0.3f);
		_btnSound.setHeight(_btnSound.getWidth()*ratio);
		
		Game.saveGame();

		Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_OPTIONS, Game.ANALYTICS_ACTION_SOUND_TOGGLE, (Game.soundManager.getSoundOn() ? "on" : "off"), null);
	}
	
	/**
	 * A non-touchable badge made of a star image with a centered two-line "NEW BEST!" label. The
	 * group's size matches the image so the parent can center and drop it.
	 */
	public class Star extends Group implements Disposable {
		private SimpleImage _star;
		
		@Override
		public void dispose() {
			// Removes this badge from the overlay along with its own children.
			if (_star != null) {
				_star.dispose();
				_star = null;
			}
			
			clear();
			remove();
		}
		
		public void initialize (Assets assets) {
			setTouchable(Touchable.disabled);
			setTransform(false);
			
			_star = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("star"));
			addActor(_star);
			
			Label label = new Label("NEW\nBEST!", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Menu.COLOR_GOLD));
			label.setAlignment(Align.center);
			// The label is centered on the image using its preferred size. The values are cast to
			// int so it sits on whole pixels.
			label.setPosition((int)((_star.getWidth() - label.getPrefWidth()) * 0.5f), (int)((_star.getHeight() - label.getPrefHeight()) * 0.5f));
			addActor(label);
			
			setSize(_star.getWidth(), _star.getHeight());
			
			// Only the image flashes, taking 0.08s to turn red and 0.24s to return to white,
			// forever. The label keeps its gold color.
			_star.addAction(Actions.repeat(Integer.MAX_VALUE, Actions.sequence(Actions.color(Menu.COLOR_RED, 0.08f), Actions.color(Color.WHITE, 0.24f))));
		}
	}
}
