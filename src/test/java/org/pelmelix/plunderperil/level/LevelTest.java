/*
 * Checks the level end to end from taps on a Device that reached it through the main menu's PLAY,
 * with d.run and d.runUntil driving the whole game loop. Play.start quiets the obstacle patterns,
 * so each test places only the walls, strips and coins it needs; Play.end kills the player and
 * waits for the end overlay. Results come from the level's getters, private fields read by
 * reflection, and the saved preferences, logged messages and banner that Screens exposes. The
 * tests cover starting, the speed ramp, lane moves, jumps, coins, death, and the end overlay with
 * its buttons.
 */
package org.pelmelix.plunderperil.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.Screens;
import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.level.entities.Coin;
import org.pelmelix.plunderperil.level.obstacles.BlockingObstacle;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;
import org.pelmelix.plunderperil.level.overlay.EndOverlay;
import org.pelmelix.plunderperil.level.overlay.StartOverlay;
import org.robolectric.RobolectricTestRunner;

/**
 * The level's jobs, each from taps on the screen of a device that came from the main menu's PLAY.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest
{
	/** Start: a tap anywhere fades the start overlay out and the HUD in, scrolls at 256 (8 m a second) and brings obstacles and coins **/
	@Test
	public void tapStartsRun()
	{
		Device d = Play.open();
		// Play.opened, not Play.start, so patterns are left to come as in a real run.
		Level level = Play.opened(d);
		StartOverlay overlay = Play.find(d, StartOverlay.class);
		HUD hud = Play.find(d, HUD.class);
		assertFalse(hud.isVisible());
		// Any tap starts the run; Play.start taps the same point.
		d.tap(320, 40);
		assertTrue(level.isLevelStarted());
		assertEquals(256, level.getScrollSpeed(), 0);
		// Every pattern has coins; the first one's scroll 32 units a metre
		assertFalse(level.getCoins().isEmpty());
		Coin coin = level.getCoins().get(0);
		// Both are read at the same frame, so the coin's drop and the distance gained cover the
		// same time.
		float y = coin.getY(), metres = level.getDistanceTraveled();
		d.run(0.5f);
		assertEquals(256, level.getScrollSpeed(), 0);
		// Half a second at 256 moves the coin about 128 units, which the next line turns into 4
		// metres.
		assertTrue(y - coin.getY() > 32);
		assertEquals((y - coin.getY()) / 32, level.getDistanceTraveled() - metres, 0.01f);
		// Within 10 s the start overlay must be off the stage and the HUD fully opaque.
		assertTrue(d.runUntil(() -> overlay.getStage() == null && hud.getColor().a == 1, 10));
		assertEquals(0, overlay.getColor().a, 0);
		assertTrue(hud.isVisible());
		// Patterns are not quieted here, so the creator's own obstacles arrive.
		assertTrue(d.runUntil(() -> !level.getObstacles().isEmpty(), 10));
	}

	/** Start: the speed ramps up 32 at a time to 640, the difficulty going from easy to normal at 448 and to hard at 640 **/
	@Test
	public void speedRampsAndDifficultyRises()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		// The private obstacle creator, whose _difficulty is read each frame.
		Object creator = Screens.field(level, "_obstaclesCreator");
		List<String> changes = new ArrayList<String>();
		// The previous difficulty and speed, starting from easy at 256.
		int[] last = { ObstacleCreator.DIFFICULTY_EASY, 256 };
		// The condition always returns false, so the full 40 s (2400 updates) run. Each frame
		// checks that the speed never drops and never passes MAX_SCROLL_SPEED.
		Play.step(level, () -> {
			int speed = (int)level.getScrollSpeed(), difficulty = Screens.<Integer>field(creator, "_difficulty");
			assertTrue(speed >= last[1] && speed <= Level.MAX_SCROLL_SPEED);
			// A change is logged as speed:difficulty at the frame it is first seen.
			if (difficulty != last[0])
				changes.add(speed + ":" + difficulty);
			last[0] = difficulty;
			last[1] = speed;
			return false;
		}, 40);
		// Exactly two changes: normal reached at 448 and hard at 640.
		assertEquals(Arrays.asList("448:" + ObstacleCreator.DIFFICULTY_NORMAL, "640:" + ObstacleCreator.DIFFICULTY_HARD), changes);
		assertEquals(640, level.getScrollSpeed(), 0);
	}

	/** Lanes: the grid buttons move the player to the left, right and middle lanes; a move into a wall beside the player waits until it has passed **/
	@Test
	public void gridButtonsMovePlayer()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		PlayerGrid grid = Play.find(d, PlayerGrid.class);
		// The grid is three buttons wide, so b is one button's width.
		float b = grid.getWidth() / 3;
		// Tap position in buttons, then the expected centre: left 192, right 448, middle 320.
		float[][] moves = { { 0.5f, 192 }, { 2.5f, 448 }, { 1.5f, 320 } };
		for (float[] move : moves)
		{
			// A y of b / 2 is the middle of the lane button row.
			Screens.tap(d, grid, move[0] * b, b / 2);
			assertTrue(d.runUntil(() -> !level.getPlayer().isMoving(), 10));
			assertEquals(move[1], Play.x(level), 0.01f);
		}
		// Column 0 puts the wall in the left lane, beside the player, who is back in the middle.
		BlockingObstacle wall = (BlockingObstacle)Play.put(level, Obstacle.WALL_LARGE, 0);
		assertTrue(d.runUntil(wall::isBlocking, 10));
		// Asks for the left lane while the wall stands beside the player.
		Screens.tap(d, grid, b / 2, b / 2);
		// The smallest x the player's centre reaches while the wall blocks, starting from 320.
		float[] nearest = { 320 };
		assertTrue(d.runUntil(() -> {
			nearest[0] = Math.min(nearest[0], Play.x(level));
			return !wall.isBlocking();
		}, 10));
		// The wall's side is at x 256 and the player's hit box reaches 24 left of its centre
		assertTrue(nearest[0] >= 280 && nearest[0] < 320);
		assertTrue(d.runUntil(() -> !level.getPlayer().isMoving(), 10));
		// After the wall passes, the held move completes.
		assertEquals(192, Play.x(level), 0.01f);
		assertFalse(level.playerIsKilled());
	}

	/** Jumps: the left jump button jumps 48 high, the right one 112; either one in the air makes the player fall at once **/
	@Test
	public void jumpButtonsJumpAndFall()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		PlayerGrid grid = Play.find(d, PlayerGrid.class);
		float b = grid.getWidth() / 3;
		// Peak height and metres in the air: a whole low jump covers 0.48 s plus 192 units (about 10 m)
		float[] low = jump(d, level, grid, b / 2, 0);
		assertEquals(48, low[0], 0.5f);
		// A whole low jump covers more than 8 m.
		assertTrue(low[1] > 8);
		// A high jump from the right button, cut short by the left one tapped in the air, covers
		// less than 6 m.
		float[] highFallen = jump(d, level, grid, 2.5f * b, b / 2);
		assertEquals(112, highFallen[0], 1);
		assertTrue(highFallen[1] < 6);
		// The reverse: a low jump, with the fall from the right button.
		float[] lowFallen = jump(d, level, grid, b / 2, 2.5f * b);
		assertEquals(48, lowFallen[0], 0.5f);
		assertTrue(lowFallen[1] < 6);
	}

	/** Taps a jump button, then (if fallAt is not 0) a jump button at x fallAt once at the peak; returns the peak and the metres run in the air **/
	private static float[] jump(Device d, Level level, PlayerGrid grid, float jumpAt, float fallAt)
	{
		// The same rectangle is read again after every frame.
		Rectangle hit = level.getPlayer().getHitRect();
		float b = grid.getWidth() / 3, metres = level.getDistanceTraveled();
		float[] peak = { 0 };
		// A y of -b / 2 hits the jump button row, as opposed to the lane buttons at b / 2.
		Screens.tap(d, grid, jumpAt, -b / 2);
		assertTrue(level.getPlayer().isJumping());
		if (fallAt != 0)
		{
			// The rise takes 0.16 s: 41 units at 256
			assertTrue(d.runUntil(() -> level.getDistanceTraveled() - metres > 1.5f, 10));
			// The fall tap comes at the peak, so the height there is the peak.
			peak[0] = hit.y;
			Screens.tap(d, grid, fallAt, -b / 2);
		}
		// Follows the highest hit box y until the player lands.
		assertTrue(d.runUntil(() -> {
			peak[0] = Math.max(peak[0], hit.y);
			return !level.getPlayer().isJumping();
		}, 10));
		// hit.y less 16 is the height the tests compare with 48 and 112; the second value is the
		// metres run in the air.
		return new float[] { peak[0] - 16, level.getDistanceTraveled() - metres };
	}

	/** Jumps: a low jump clears a small wall, a high jump a large one, and a jump carries the player over a chasm and a lava strip **/
	@Test
	public void jumpsClearWallsChasmAndLava()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		PlayerGrid grid = Play.find(d, PlayerGrid.class);
		float b = grid.getWidth() / 3;
		// Obstacle (strips: left end, middle, right end across the middle lane) and jump button
		int[][] cases = { { Obstacle.WALL_SMALL, 0 }, { Obstacle.WALL_LARGE, 2 }, { Obstacle.CHASM_WIDE_L, 0 }, { Obstacle.LAVA_WIDE_L, 0 } };
		for (int[] c : cases)
		{
			Obstacle obstacle = Play.put(level, c[0], 4);
			// A strip starts with its left end in column 4. Columns 5 and 6 get the next code
			// (middle) and column 7 the one after (right end), so the strip spans the middle lane.
			if (c[0] != Obstacle.WALL_SMALL && c[0] != Obstacle.WALL_LARGE)
				for (int col = 5; col < 8; col++)
					Play.put(level, c[0] + (col < 7 ? 1 : 2), col);
			// 184 is about 144 + 256 × 0.16, so the jump's peak meets the obstacle.
			assertTrue(d.runUntil(() -> obstacle.getY() <= 184, 10));
			Screens.tap(d, grid, (c[1] + 0.5f) * b, -b / 2);
			// Passing means the obstacle is below y 0 and the player has landed, with no kill.
			assertTrue(d.runUntil(() -> obstacle.getY() < 0 && !level.getPlayer().isJumping(), 10));
			assertFalse("" + c[0], level.playerIsKilled());
		}
	}

	/** Coins: coins the player reaches count, small 1 and large 2, others not; the HUD shows the metres and the coins **/
	@Test
	public void coinsCountAndHudShowsThem()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		// Two coins go in column 6, the player's lane: a small one worth 1 and a large one worth
		// 2.
		level.createCoin(Coin.TYPE_SMALL, 6, -27);
		level.createCoin(Coin.TYPE_LARGE, 6, -24);
		// A large coin in column 2, the left lane, which must not count.
		level.createCoin(Coin.TYPE_LARGE, 2, -24);
		Coin passed = level.getCoins().get(2);
		assertTrue(d.runUntil(() -> passed.getY() < 0, 10));
		assertEquals(3, level.getPlayerCoins());
		// The HUD labels in order: whole metres with m, then the coin count, 1 + 2 = 3.
		assertEquals(Arrays.asList((int)level.getDistanceTraveled() + "m", "3"), Play.texts(Play.find(d, HUD.class)));
	}

	/** Death: standing in a wall's way kills the player, the HUD hides; the end overlay drops in after 2 s, or at a tap once 0.5 s have passed **/
	@Test
	public void deathHidesHudAndBringsEndOverlay()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		HUD hud = Play.find(d, HUD.class);
		Play.put(level, Obstacle.WALL_LARGE, 4);
		assertTrue(d.runUntil(level::playerIsKilled, 10));
		// Stepping 1.9 s after the kill finds no end overlay yet, and the HUD is already hidden.
		assertFalse(Play.step(level, () -> Play.find(d, EndOverlay.class) != null, 1.9f));
		assertEquals(0, hud.getColor().a, 0);
		// The overlay arrives within the next 0.2 s, at about 2 s.
		assertTrue(Play.step(level, () -> Play.find(d, EndOverlay.class) != null, 0.2f));
		EndOverlay overlay = Play.find(d, EndOverlay.class);
		// It starts at y 1024, the screen's height, then drops to the centre at (1024 - height) /
		// 2.
		assertEquals(1024, overlay.getY(), 0);
		assertTrue(d.runUntil(() -> overlay.getActions().size == 0, 10));
		assertEquals((1024 - overlay.getHeight()) / 2, overlay.getY(), 1);
		// Again, with taps: one at 0.3 s does nothing, one at 0.7 s brings the overlay at once
		Screens.tap(d, Screens.text(d, "RETRY"));
		Level next = Play.start(d);
		Play.put(next, Obstacle.PILLAR_SMALL, 4);
		assertTrue(d.runUntil(next::playerIsKilled, 10));
		// The tap comes 0.3 s after death, which is too early.
		Play.step(next, () -> false, 0.3f);
		d.tap(320, 40);
		// 0.7 s in total, past the 0.5 s after which a tap counts.
		Play.step(next, () -> false, 0.4f);
		assertNull(Play.find(d, EndOverlay.class));
		d.tap(320, 40);
		assertNotNull(Play.find(d, EndOverlay.class));
	}

	/** End: the overlay shows distance, coins, score (whole metres plus coins) and best; a new best is saved, submitted and starred; banner and events **/
	@Test
	public void endOverlayShowsRunAndNewBest()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		// A large coin in the player's lane, collected before Play.end's wall kills.
		level.createCoin(Coin.TYPE_LARGE, 6, -28);
		EndOverlay overlay = Play.end(d, level);
		// The score is whole metres plus the 2 from the coin.
		int metres = (int)level.getDistanceTraveled(), score = metres + 2;
		List<String> texts = Play.texts(overlay);
		assertTrue(texts.containsAll(Arrays.asList(metres + "m", "+2", "NEW\nBEST!")));
		// The score shows twice: as the score and as the new best.
		assertEquals(2, Collections.frequency(texts, "" + score));
		assertEquals(score, Game.bestScore);
		// The saved best and the in-memory best both take the new score.
		assertEquals(score, Screens.preferences().getInt("bestScore", -1));
		assertEquals(Collections.singletonList("Score " + score + " submitted to leaderboard-placeholder, best " + score + "."), Screens.messages("Games"));
		assertEquals(View.VISIBLE, Screens.banner(d.activity).getVisibility());
		List<String> events = Screens.messages("EasyTracker");
		// One analytics event each for score, distance, coins and what killed the player.
		for (String event : new String[] { "&ea=score, &el=score, &ev=" + score, "&ea=score, &el=distance, &ev=" + metres, "&ea=score, &el=coins, &ev=2", "&ea=killed_by, &el=wall" })
			assertTrue(event, events.contains("Hit {&cd=End Overlay, &t=event, &ec=gameplay, " + event + "}."));
	}

	/** End: a score that does not beat the saved best changes nothing: best kept and shown, nothing saved or submitted, no star **/
	@Test
	public void scoreBelowBestChangesNothing()
	{
		// Written before Play.open, so the game reads a best of 1000, above what a run ended by
		// Play.end's first wall scores.
		Screens.preferences().edit()
			.putBoolean("hasData", true).putInt("bestScore", 1000).putBoolean("musicOn", true).putBoolean("soundOn", true).commit();
		Device d = Play.open();
		EndOverlay overlay = Play.end(d, Play.start(d));
		assertEquals(1000, Game.bestScore);
		assertEquals(1000, Screens.preferences().getInt("bestScore", -1));
		// Nothing is submitted, no star shows, and a label shows the kept best.
		assertTrue(Screens.messages("Games").isEmpty());
		assertNull(Play.find(d, EndOverlay.Star.class));
		assertTrue(Play.texts(overlay).contains("1000"));
	}

	/** End: RETRY hides the banner, takes the overlay with its music and sound buttons away and starts a new level **/
	@Test
	public void retryStartsNewLevel()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		EndOverlay overlay = Play.end(d, level);
		SimpleImage musicButton = Screens.field(overlay, "_btnMusic"), soundButton = Screens.field(overlay, "_btnSound");
		// A short run lets the banner show.
		d.run(0.1f);
		assertEquals(View.VISIBLE, Screens.banner(d.activity).getVisibility());
		Screens.tap(d, Screens.text(d, "RETRY"));
		// The overlay leaves while the old level is still the screen.
		assertTrue(d.runUntil(() -> overlay.getStage() == null, 10));
		assertSame(level, d.screen());
		assertNull(musicButton.getStage());
		assertNull(soundButton.getStage());
		// A fresh, unstarted level arrives through the usual transition.
		Level next = Play.opened(d);
		assertNotSame(level, next);
		assertFalse(next.isLevelStarted());
		assertNull(Play.find(d, EndOverlay.class));
		// The banner is gone once the new level opens.
		assertEquals(View.GONE, Screens.banner(d.activity).getVisibility());
	}

	/** End: SCORES shows the leaderboard; the music and sound buttons toggle, swap icons and save like the menu's **/
	@Test
	public void scoresAndTogglesOnEndOverlay()
	{
		Device d = Play.open();
		Level level = Play.start(d);
		EndOverlay overlay = Play.end(d, level);
		// SCORES opens the leaderboard with the id the end overlay uses.
		Screens.tap(d, Screens.text(d, "SCORES"));
		Screens.assertLeaderboardShown(d.activity, "leaderboard-placeholder");
		// Music has been playing since the run started.
		Music music = level.getAssets().get(Game.music, Music.class, false);
		assertTrue(music.isPlaying());
		SimpleImage musicButton = (SimpleImage)Screens.field(overlay, "_btnMusic"), soundButton = (SimpleImage)Screens.field(overlay, "_btnSound");
		// The first pass turns both off, the second turns them back on.
		for (boolean on : new boolean[] { false, true })
		{
			Screens.tap(d, musicButton);
			assertEquals(on, Game.musicManager.getMusicOn());
			// The default is the opposite value, so a missing key fails.
			assertEquals(on, Screens.preferences().getBoolean("musicOn", !on));
			assertEquals("music_button_" + (on ? "on" : "off"), ((AtlasRegion)Screens.field(musicButton, "_textureRegion")).name);
			// With 0 s, runUntil only checks once, so off must mean silent at once; on allows 5 s
			// for the music to restart.
			assertEquals(on, d.runUntil(music::isPlaying, on ? 5 : 0));
			Screens.tap(d, soundButton);
			assertEquals(on, Game.soundManager.getSoundOn());
			assertEquals(on, Screens.preferences().getBoolean("soundOn", !on));
			assertEquals("sound_button_" + (on ? "on" : "off"), ((AtlasRegion)Screens.field(soundButton, "_textureRegion")).name);
		}
		// The music toggle logs under the end overlay's screen name.
		assertTrue(Screens.messages("EasyTracker").contains("Hit {&cd=End Overlay, &t=event, &ec=options, &ea=music_toggle, &el=off}."));
	}
}
