/*
 * Starts the app on new Devices of different sizes and checks the resolution tier chosen, the path
 * from splash screen to main menu, and how saved settings are written and read. The screen size
 * decides Game.scaling and the virtual size: 640 by 1024 gives scale 1 at 640 by 1024, 480 by 800
 * gives 0.5 at 320 by 512. Saved data is written to preferences before the Device is built, since
 * building it starts the game, which writes defaults on a first start.
 */
package org.pelmelix.plunderperil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.menu.MainMenu;
import org.pelmelix.plunderperil.menu.SplashScreen;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** App start and splash screen: a tall screen gets the HDR tier, the splash plays its three sounds, then the main menu opens **/
	@Test
	public void tallScreenStartsHdrThroughSplashToMenu()
	{
		Device device = new Device(640, 1024);
		assertEquals(1f, Game.scaling, 0);
		assertEquals(640, device.game().getVirtualWidth());
		assertEquals(1024, device.game().getVirtualHeight());
		assertTrue(device.screen() instanceof SplashScreen);
		assertTrue(device.runUntil(() -> device.screen() instanceof MainMenu, 20));
		// At least three, not exactly three.
		assertTrue("splash sounds", Screens.soundsPlayed() >= 3);
		// After the menu opens, the tracker's current screen is the main menu's name.
		assertEquals("Main Menu", EasyTracker.getInstance(device.activity).get("&cd"));
	}
	
	/** App start: a shorter screen gets the SD tier (320x512 at 0.5) and its assets open the main menu too **/
	@Test
	public void shortScreenStartsSd()
	{
		Device device = Screens.menu(480, 800);
		assertEquals(0.5f, Game.scaling, 0);
		assertEquals(320, device.game().getVirtualWidth());
		assertEquals(512, device.game().getVirtualHeight());
		assertEquals(64, Screens.text(device, "PLAY").getHeight(), 0); // The layout at half scale
	}
	
	/** Persistence: a first start writes the defaults **/
	@Test
	public void firstStartWritesDefaults()
	{
		Device device = new Device(640, 1024);
		SharedPreferences prefs = Screens.preferences();
		assertTrue(prefs.getBoolean("hasData", false));
		// The -1 fallback shows the key was written as 0 rather than left missing.
		assertEquals(0, prefs.getInt("bestScore", -1));
		assertTrue(prefs.getBoolean("musicOn", false));
		assertTrue(prefs.getBoolean("soundOn", false));
	}
	
	/** Persistence: saved settings are used, so the menu shows both toggles off and plays no music **/
	@Test
	public void savedSettingsAreUsed()
	{
		// Written before the Device is built, so the game finds them on start; commit writes them
		// at once.
		Screens.preferences().edit()
			.putBoolean("hasData", true).putInt("bestScore", 120).putBoolean("musicOn", false).putBoolean("soundOn", false).commit();
		Device device = Screens.menu(640, 1024);
		assertEquals(120, Game.bestScore);
		MainMenu menu = (MainMenu)device.screen();
		TextureAtlas atlas = device.game().getAssets().get(Game.menuAtlas, TextureAtlas.class, true);
		// The buttons' private texture regions must be the very same off regions as in the menu
		// atlas, compared by identity.
		assertSame(atlas.findRegion("music_button_off"), Screens.field(Screens.field(menu, "_btnMusic"), "_textureRegion"));
		assertSame(atlas.findRegion("sound_button_off"), Screens.field(Screens.field(menu, "_btnSound"), "_textureRegion"));
		assertFalse(device.game().getAssets().get(Game.music, Music.class, false).isPlaying());
		assertEquals(0, Screens.soundsPlayed()); // Nor did the splash screen play its sounds
	}
}
