/*
 * Checks the main menu's buttons by tapping them on a 640x1024 device that Screens opens at the
 * menu, finding each by its label text or a private field. Each test then reads what the tap did:
 * sign-in state, the analytics hit Screens records, the intent started through Robolectric's
 * shadow, the music asset and the saved preferences. assertOpens, region and assertHit hold the
 * checks several tests repeat.
 */
package org.pelmelix.plunderperil.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.R;
import org.pelmelix.plunderperil.Screens;
import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.level.Level;
import org.robolectric.RobolectricTestRunner;

/** The main menu's jobs, each from taps at its button's place on the screen **/
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	/**
	 * JUnit makes a new instance for each test, so each test starts on a fresh menu.
	 */
	private Device _device = Screens.menu(640, 1024);
	
	/** PLAY signs in, sends play_button once however often it is tapped, and opens the level with its start overlay **/
	@Test
	public void playSignsInAndOpensLevel()
	{
		Actor play = Screens.text(_device, "PLAY");
		Screens.tap(_device, play);
		Screens.tap(_device, play); // While the transition runs
		// A short run lets sign-in complete before the checks.
		_device.run(0.1f);
		assertTrue(_device.activity.isSignedIn());
		// The second tap sent no second hit.
		assertEquals(1, Screens.hits("play_button"));
		assertEquals("ui", Screens.lastHit(_device).get("&ec"));
		assertEquals("button_press", Screens.lastHit(_device).get("&ea"));
		// The start overlay's label shows once the level is up.
		assertTrue(_device.runUntil(() -> _device.screen() instanceof Level && Screens.text(_device, "TAP TO START!") != null, 10));
	}
	
	/** SCORES while signed out signs in, then starts the leaderboard **/
	@Test
	public void scoresSignsInThenShowsLeaderboard()
	{
		Screens.tap(_device, Screens.text(_device, "SCORES"));
		// Sign-in comes first, then the leaderboard.
		_device.run(0.1f);
		assertTrue(_device.activity.isSignedIn());
		// The id comes from the app's string resources.
		Screens.assertLeaderboardShown(_device.activity, _device.activity.getString(R.string.leaderboard_id));
		assertEquals("scores_button", Screens.lastHit(_device).get("&el"));
	}
	
	/** RATE opens the game's market page **/
	@Test
	public void rateOpensMarket()
	{
		assertOpens("RATE", "market://details?id=org.pelmelix.plunderperil", "rate_button");
	}
	
	/** MY WEBSITE opens the site in a browser **/
	@Test
	public void myWebsiteOpensSite()
	{
		assertOpens("MY WEBSITE", "http://studio.example", "website_button");
	}
	
	/** The music toggle stops the music and starts it again, with its icon, saved setting and analytics **/
	@Test
	public void musicToggle()
	{
		Music music = _device.game().getAssets().get(Game.music, Music.class, false);
		assertTrue(music.isPlaying());
		// Read by reflection from the menu screen.
		Actor button = Screens.field(_device.screen(), "_btnMusic");
		Screens.tap(_device, button);
		assertFalse(music.isPlaying());
		// The button holds the very region the menu atlas gives for that name.
		assertSame(region("music_button_off"), Screens.field(button, "_textureRegion"));
		assertFalse(Screens.preferences().getBoolean("musicOn", true));
		assertHit("music_toggle", "off");
		Screens.tap(_device, button);
		// The music needs a moment after the tap to play again.
		_device.run(0.1f);
		assertTrue(music.isPlaying());
		assertSame(region("music_button_on"), Screens.field(button, "_textureRegion"));
		assertTrue(Screens.preferences().getBoolean("musicOn", false));
		assertHit("music_toggle", "on");
	}
	
	/** The sound toggle silences the buttons and brings their sound back, with its icon, saved setting and analytics **/
	@Test
	public void soundToggle()
	{
		Actor button = Screens.field(_device.screen(), "_btnSound");
		// The sounds played so far, to count from.
		int played = Screens.soundsPlayed();
		Screens.tap(_device, button);
		assertSame(region("sound_button_off"), Screens.field(button, "_textureRegion"));
		assertFalse(Screens.preferences().getBoolean("soundOn", true));
		assertHit("sound_toggle", "off");
		// With sound off, tapping RATE plays nothing.
		Screens.tap(_device, Screens.text(_device, "RATE"));
		assertEquals(played, Screens.soundsPlayed());
		Screens.tap(_device, button);
		// Turning sound back on plays exactly one sound.
		assertEquals(played + 1, Screens.soundsPlayed());
		assertTrue(Screens.preferences().getBoolean("soundOn", false));
		assertHit("sound_toggle", "on");
	}
	
	private void assertOpens(String button, String uri, String label)
	{
		Screens.tap(_device, Screens.text(_device, button));
		// The activity the tap started, taken from Robolectric's record.
		Intent intent = shadowOf(_device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
		assertEquals(label, Screens.lastHit(_device).get("&el"));
	}
	
	private Object region(String name)
	{
		// The menu atlas as loaded, so regions compare by identity.
		return _device.game().getAssets().get(Game.menuAtlas, TextureAtlas.class, true).findRegion(name);
	}
	
	private void assertHit(String action, String label)
	{
		// The last analytics hit, keyed by its parameter names.
		Map<String, String> hit = Screens.lastHit(_device);
		assertEquals("options", hit.get("&ec"));
		assertEquals(action, hit.get("&ea"));
		assertEquals(label, hit.get("&el"));
	}
}
