/*
 * Runs LibGDXGame with its real stage under Robolectric, using a screen that counts its fixed
 * updates and its loadingComplete calls. startGame fixes a 640 by 1024 virtual size and gives the
 * game an Assets holding a single sound, which CountingScreen loads as id 0 when its load flag is
 * set. The first test drives render against a shadowed clock to check the letterbox and the limit
 * on fixed steps per frame. The second calls the screen's update directly to step through loading,
 * then hands Transition actors to transitionComplete to check how the current screen changes.
 */
package org.pelmelix.framework;

import static org.junit.Assert.*;

import android.os.SystemClock;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.plunderperil.device.Device;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LibGDXGameTest
{
	/** Counts fixed updates and loadingComplete calls; with load set it loads one sound on initialize **/
	static class CountingScreen extends GameScreen
	{
		int updates, completes;
		boolean load;
		
		CountingScreen(LibGDXGame game, boolean load)
		{
			super(game);
			this.load = load;
		}
		
		@Override
		public void initialize()
		{
			super.initialize();
			if (load)
				loadAssets();
		}
		
		@Override
		protected void loadAssets()
		{
			super.loadAssets();
			// Id 0 is the sound registered in startGame; false, as for every sound, means it is
			// not read from a tier folder.
			_assetsRef.load(0, Sound.class, false);
		}
		
		@Override
		public void update(float deltaTime)
		{
			super.update(deltaTime);
			updates++;
		}
		
		@Override
		protected void loadingComplete()
		{
			super.loadingComplete();
			completes++;
		}
	}
	
	private static LibGDXGame startGame()
	{
		// The Device is not kept; only its construction matters here.
		new Device(640, 1024);
		LibGDXGame game = new LibGDXGame();
		game._virtualWidth = 640;
		game._virtualHeight = 1024;
		game.create();
		// Assets is replaced after create, so the sound registered next is its only asset and gets
		// the id 0 the screen loads.
		game._assets = new Assets(0);
		game._assets.registerAsset("sounds/button.ogg");
		return game;
	}
	
	/** LibGDXGame: letterboxed resize, full screen size for screens, at most two fixed updates a frame, 60 a second on a device up for a month */
	@Test
	@Config(instrumentedPackages = "org.pelmelix.framework.LibGDXGame") // Its System.nanoTime then reads the Android clock
	public void letterboxAndFixedStep() throws Exception
	{
		// 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, beyond the int range, which the 30L keeps in
		// long arithmetic.
		SystemClock.setCurrentTimeMillis(30L * 24 * 3600 * 1000);
		LibGDXGame game = startGame();
		CountingScreen screen = new CountingScreen(game, false);
		game.setScreen(screen);
		// Height limits the fit of 640 by 1024 into 1280 by 720: the scale is 720 / 1024 =
		// 0.703125, the width 640 * 0.703125 = 450, centred at (1280 - 450) / 2 = 415.
		game.resize(1280, 720);
		
		Viewport viewport = game.getStage().getViewport();
		assertEquals(415, viewport.getScreenX());
		assertEquals(0, viewport.getScreenY());
		assertEquals(450, viewport.getScreenWidth());
		assertEquals(720, viewport.getScreenHeight());
		// The stage camera keeps the virtual size, while the UI camera takes the letterboxed width
		// and the screen is given the full window size.
		assertEquals(640, game.getStage().getCamera().viewportWidth, 0);
		assertEquals(1024, game.getStage().getCamera().viewportHeight, 0);
		assertEquals(450, game.getUICamera().viewportWidth, 0);
		assertEquals(1280, screen._screenWidth);
		assertEquals(720, screen._screenHeight);
		assertEquals(640, screen._viewportWidth, 0);
		
		// A stall of 0.2 s would be 12 steps: two run, the rest is dropped, also on the next stall
		for (int i = 1; i <= 2; i++)
		{
			// Each render after a 0.2 s jump adds exactly two updates, so the count reads 2 and
			// then 4.
			ShadowSystemClock.advanceBy(Duration.ofMillis(200));
			game.render();
			assertEquals(2 * i, screen.updates);
		}
		// Sixty frames of 1_000_000_000 / 60 = 16,666,666 ns sum to just under a second, so about
		// 60 more updates follow the 4, with a tolerance of one for the rounding.
		for (int i = 0; i < 60; i++)
		{
			ShadowSystemClock.advanceBy(Duration.ofNanos(1_000_000_000 / 60));
			game.render();
		}
		assertEquals(64, screen.updates, 1);
	}
	
	/** GameScreen loading and Transition: loadingComplete once after the wait; CLOSE switches, OPEN only goes */
	@Test
	public void loadingAndTransitions() throws Exception
	{
		LibGDXGame game = startGame();
		CountingScreen from = new CountingScreen(game, true);
		game.setScreen(from);
		// setScreen has run the screen's initialize, which asked for the sound, so the screen
		// starts out loading.
		assertEquals(GameScreen.STATE_LOADING, from._state);
		
		int loaded = 0;
		// Loading takes real time, so the loop sleeps 2 ms between updates and gives up after 10
		// s.
		long end = System.nanoTime() + 10_000_000_000L;
		while (from.completes == 0 && System.nanoTime() < end)
		{
			from.update(1 / 60f);
			// Counting starts with the update in which progress first reads 1.
			if (game.getAssets().getLoadingProgress() >= 1)
				loaded++;
			Thread.sleep(2);
		}
		assertEquals(11, loaded); // The update that finished loading, then 10 more
		// Twenty more updates show that loadingComplete is not called a second time.
		for (int i = 0; i < 20; i++)
			from.update(1 / 60f);
		assertEquals(1, from.completes);
		assertEquals(GameScreen.STATE_RUNNING, from._state);
		
		CountingScreen to = new CountingScreen(game, false);
		Transition close = new Transition(Transition.CLOSE, from, to);
		game.getStage().addActor(close);
		// A CLOSE completing on from makes to the current screen, puts from into disposing, gives
		// to the game's stage and leaves the stage with no actors, the transition included.
		from.transitionComplete(close);
		assertSame(to, game._currentScreen);
		assertEquals(GameScreen.STATE_DISPOSING, from._state);
		assertSame(game.getStage(), to._stageRef);
		assertEquals(0, game.getStage().getActors().size);
		
		Transition open = new Transition(Transition.OPEN, to);
		game.getStage().addActor(open);
		// Set by hand, since only transitionComplete is called here and it must clear the flag.
		to._isTransitioning = true;
		to.transitionComplete(open);
		assertSame(to, game._currentScreen);
		assertEquals(GameScreen.STATE_RUNNING, to._state);
		assertFalse(to._isTransitioning);
		// OPEN leaves the current screen as it was and running, and takes only its own actor off
		// the stage.
		assertNull(open.getParent());
	}
}
