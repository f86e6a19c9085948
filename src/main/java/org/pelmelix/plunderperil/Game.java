/*
 * Sets up the game at launch. It picks a resolution tier and virtual stage size from the screen
 * height, builds an Assets set for that tier and registers every atlas, font, sound and music
 * path. It then shows the splash screen and loads saved settings from preferences. Static fields
 * hold the asset handles, scale factors and best score, so other code can reach them without a
 * Game reference. saveGame writes the best score and the music and sound flags back to the same
 * preferences file that create reads, and resize recomputes the stage/screen ratios each time the
 * viewport changes.
 */
package org.pelmelix.plunderperil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.IGoogleServices;
import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.plunderperil.menu.SplashScreen;

public class Game extends LibGDXGame {
	public static IGoogleServices googleServices;
	/**
	 * Each of these int fields holds the value that registerAssets gets back from
	 * _assets.registerAsset for one path.
	 */
	public static int gameAtlas, obstacleAtlas, hudAtlas0, hudAtlas1, overlayAtlas, menuAtlas, menuBackgroundAtlas, splashScreenAtlas;
	public static int pixelFontLarge, pixelFontSmall, pixelFontMono, buttonFont;
	public static int sndButton, sndGridButton, sndJumpButton, sndFallButton, sndJump, sndFootstep1, sndFootstep2;
	public static int sndLand, sndMove, sndFlail, sndCoinSmall, sndCoinLarge;
	public static int sndWallLandGround1, sndWallLandGround2, sndWallLandWall1, sndWallLandWall2, sndCollision, sndChasm, sndLava;
	public static int sndSplashIn, sndSplashScale, sndSplashOut;
	public static int music;

	/**
	 * scaling is fixed in create as 1 or 0.5. The other two are set in resize and are reciprocals
	 * of each other.
	 */
	public static float scaling, stageToScreen, screenToStage;

	public static String version = "1.0.4";

	/**
	 * Loaded from preferences in create and written back by saveGame.
	 */
	public static int bestScore = 0;

	public static final String ANALYTICS_CATEGORY_UI = "ui";
	public static final String ANALYTICS_CATEGORY_GAMEPLAY = "gameplay";
	public static final String ANALYTICS_CATEGORY_OPTIONS = "options";
	public static final String ANALYTICS_ACTION_BUTTON_PRESS = "button_press";
	public static final String ANALYTICS_ACTION_SCORE = "score";
	public static final String ANALYTICS_ACTION_KILLED_BY = "killed_by";
	public static final String ANALYTICS_ACTION_MUSIC_TOGGLE = "music_toggle";
	public static final String ANALYTICS_ACTION_SOUND_TOGGLE = "sound_toggle";
	
	public Game(IGoogleServices services) {
		super();
		googleServices = services;
	}

	@Override
	public void create() {
		super.create();
		
		final int SD=0,HD=1,HDR=2;
		int resolution = SD;
		// Screen heights of 1024 or more get HDR at 640x1024 with scaling 1. Anything smaller, for
		// example 800, gets SD at 320x512 with scaling 0.5.
		if(Gdx.graphics.getHeight()>=1024) {
			scaling=1f;
			resolution=HDR;
			_virtualWidth=640;
			_virtualHeight=1024;
		} else{
			scaling=0.5f;
			resolution=SD;
			_virtualWidth=320;
			_virtualHeight=512;
		}
		
		Gdx.app.log("Resolution",resolution==HDR?"HDR":resolution==HD?"HD":"SD");
	
		// Must be built before registerAssets, which registers every path on this instance.
		_assets = new Assets(resolution);
		
		registerAssets();
		
		// Matches both virtual sizes, since 320/512 and 640/1024 are both 0.625.
		_aspectRatio = 0.625f;
		
		// The splash screen is constructed here, before the stored settings below are applied.
		setStartScreen();
		
		Preferences prefs = Gdx.app.getPreferences("org.pelmelix.plunderperil.gameData");
		
		// On first run this seeds the defaults: best score 0, music and sound on. The hasData key
		// marks the file as initialised, so later launches skip this block.
		if(!prefs.contains("hasData")) {
			prefs.putBoolean("hasData", true);
			prefs.putInteger("bestScore", 0);
			prefs.putBoolean("musicOn", true);
			prefs.putBoolean("soundOn", true);
			prefs.flush();
		}
		
		// Each read here finds a value, because the block above seeds every key on first run.
		bestScore = prefs.getInteger("bestScore");
		musicManager.setMusicOn(prefs.getBoolean("musicOn"));
		soundManager.setSoundOn(prefs.getBoolean("soundOn"));
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Ratio of the UI camera viewport width to the virtual width. For example, a viewport
		// width of 640 over a virtual width of 320 gives 2, and then screenToStage is 0.5.
		stageToScreen = _uiCamera.viewportWidth/_virtualWidth;
		screenToStage = _virtualWidth/_uiCamera.viewportWidth;
	}
	
	/**
	 * Static, so any screen can call it. It reads the current flags from the music and sound
	 * managers and stores them under the same keys create reads. flush persists the values.
	 */
	public static void saveGame() {
		Preferences prefs = Gdx.app.getPreferences("org.pelmelix.plunderperil.gameData");
		prefs.putInteger("bestScore", bestScore);
		prefs.putBoolean("musicOn", musicManager.getMusicOn());
		prefs.putBoolean("soundOn", soundManager.getSoundOn());
		prefs.flush();
	}
	
	@Override
	protected void setStartScreen() {
		setScreen(new SplashScreen(this));
	}
	
	/**
	 * Stores each int that registerAsset returns in the matching static field. Paths are relative,
	 * and the same names are registered whatever resolution tier was chosen.
	 */
	private void registerAssets() {
		gameAtlas = _assets.registerAsset("atlases/gameAtlas.txt");
		obstacleAtlas = _assets.registerAsset("atlases/obstacleAtlas.txt");
		hudAtlas0 = _assets.registerAsset("atlases/hudAtlas0.txt");
		hudAtlas1 = _assets.registerAsset("atlases/hudAtlas1.txt");
		overlayAtlas = _assets.registerAsset("atlases/overlayAtlas.txt");
		menuAtlas = _assets.registerAsset("atlases/menuAtlas.txt");
		menuBackgroundAtlas = _assets.registerAsset("atlases/menuBackgroundAtlas.txt");
		splashScreenAtlas = _assets.registerAsset("atlases/splashScreenAtlas.txt");
		
		pixelFontLarge = _assets.registerAsset("fonts/pixelFontLarge.fnt");
		pixelFontSmall = _assets.registerAsset("fonts/pixelFontSmall.fnt");
		pixelFontMono = _assets.registerAsset("fonts/pixelFontMono.fnt");
		buttonFont = _assets.registerAsset("fonts/buttonFont.fnt");
		
		sndButton = _assets.registerAsset("sounds/button.ogg");
		sndGridButton = _assets.registerAsset("sounds/gridButton.ogg");
		sndJumpButton = _assets.registerAsset("sounds/jumpButton.ogg");
		sndFallButton = _assets.registerAsset("sounds/fallButton.ogg");
		sndJump = _assets.registerAsset("sounds/jump.ogg");
		sndFootstep1 = _assets.registerAsset("sounds/footstep1.ogg");
		sndFootstep2 = _assets.registerAsset("sounds/footstep2.ogg");
		sndLand = _assets.registerAsset("sounds/land.ogg");
		sndMove = _assets.registerAsset("sounds/move.ogg");
		sndFlail = _assets.registerAsset("sounds/flail.ogg");
		sndCoinSmall = _assets.registerAsset("sounds/coinSmall.ogg");
		sndCoinLarge = _assets.registerAsset("sounds/coinLarge.ogg");
		sndWallLandGround1 = _assets.registerAsset("sounds/wallLandGround1.ogg");
		sndWallLandGround2 = _assets.registerAsset("sounds/wallLandGround2.ogg");
		sndWallLandWall1 = _assets.registerAsset("sounds/wallLandWall1.ogg");
		sndWallLandWall2 = _assets.registerAsset("sounds/wallLandWall2.ogg");
		sndCollision = _assets.registerAsset("sounds/collision.ogg");
		sndChasm = _assets.registerAsset("sounds/chasm.ogg");
		sndLava = _assets.registerAsset("sounds/lava.ogg");
		sndSplashIn = _assets.registerAsset("sounds/splashIn.ogg");
		sndSplashScale = _assets.registerAsset("sounds/splashScale.ogg");
		sndSplashOut = _assets.registerAsset("sounds/splashOut.ogg");
		
		music = _assets.registerAsset("music/music.ogg");
	}
}
