/*
 * Checks the level's rules on levels built by Play.level, driving Level.update directly in 1/60 s
 * steps instead of running the whole device. Each test places single obstacles or coins with
 * Play.put or createCoin, then steps until a condition holds. The tests cover kills and the
 * recorded killer type, jump clearance, lane moves held back by a blocking obstacle, floor rows
 * wrapping, and pooled objects coming back reset. After a case kills the player, Play.next retries
 * into a fresh started level, so the next case meets a living player.
 */
package org.pelmelix.plunderperil.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Screens;
import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.level.entities.Coin;
import org.pelmelix.plunderperil.level.obstacles.BlockingObstacle;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the level's jobs rest on, on levels run by their own update: collisions, blocking,
 * jump heights and pools. The player runs in the middle lane (columns 4 to 7) at y 144.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest
{
	/** Collisions: each kind of obstacle kills a player standing in its way, as its own type, and spares one beside it **/
	@Test
	public void obstaclesKillPlayerInTheirWay()
	{
		Device d = new Device(640, 1024);
		Level level = Play.level(d);
		int[] types = { Obstacle.WALL_SMALL, Obstacle.PILLAR_SMALL, Obstacle.FALLING_WALL_SMALL, Obstacle.CHASM_CENTER, Obstacle.LAVA_CENTER };
		// Beside: walls in the left lane, chasm and lava pieces just left of the middle lane
		for (int type : types)
			Play.put(level, type, type < Obstacle.CHASM_TL ? 0 : 3);
		// The list is copied so the first placed wall stays at index 0 while the level adds and
		// drops obstacles. All five sit on the same row, so once it is below y 0 the others have
		// gone past the player too.
		List<Obstacle> beside = new ArrayList<Obstacle>(level.getObstacles());
		assertTrue(Play.step(level, () -> beside.get(0).getY() < 0, 3));
		// Beside the middle lane, none of them may kill.
		assertFalse(level.playerIsKilled());
		for (int type : types)
		{
			// Column 6 lies inside the middle lane, right in the player's way.
			Obstacle obstacle = Play.put(level, type, 6);
			assertTrue("" + type, Play.step(level, level::playerIsKilled, 2));
			// The level keeps the killing obstacle's type in a private field, read here by
			// reflection.
			assertEquals(obstacle.getType(), (int)Screens.<Integer>field(level, "_killedByObstacle"));
			// The next type is tried on a fresh started level, with a living player.
			level = Play.next(d, level);
		}
	}

	/** Jumps: a low jump (48) clears a small falling wall and fits a small pillar's opening, a high one (112) a large falling wall and a large pillar's opening; too low or too high kills (walls cleared from taps: LevelTest) **/
	@Test
	public void jumpHeightsAgainstWallsAndPillarOpenings()
	{
		Device d = new Device(640, 1024);
		Level level = Play.level(d);
		// Obstacle, jump (the gap count the jump buttons pass: 1 low, 3 high), 1 if it kills
		int[][] cases = { { 300, 1, 0 }, { 301, 3, 0 }, { 100, 1, 0 }, { 101, 3, 0 },
			{ 201, 1, 1 }, { 301, 1, 1 }, { 202, 3, 1 }, { 302, 3, 1 }, { 100, 3, 1 }, { 101, 1, 1 } };
		// Only a killing case replaces the level; cases that pass carry on with the same one.
		for (int[] c : cases)
		{
			// An effectively final copy, so the lambdas below can read it.
			Level current = level;
			Obstacle obstacle = Play.put(current, c[0], 4);
			// Jump so as to reach the peak (0.16 s) as the obstacle reaches the player
			assertTrue(Play.step(current, () -> obstacle.getY() <= 144 + current.getScrollSpeed() * 0.16f, 2));
			current.getPlayer().jump(c[1]);
			// Stops at a kill, or once the obstacle is below y 0 and the player has landed, so a
			// passing case leaves the player on the ground for the next one.
			Play.step(current, () -> current.playerIsKilled() || obstacle.getY() < 0 && !current.getPlayer().isJumping(), 4);
			assertEquals(c[0] + " " + c[1], c[2] == 1, current.playerIsKilled());
			if (current.playerIsKilled())
				level = Play.next(d, current);
		}
	}

	/** Blocking: a move into a lane where a wall, pillar or falling wall stands beside the player waits until it has passed (66 units, 96 for a pillar) **/
	@Test
	public void movesWaitBesideWallsAndPillars()
	{
		Device d = new Device(640, 1024);
		Level level = Play.level(d);
		HUD hud = Play.find(d, HUD.class);
		// Obstacle, column, grid cell moved to, units it blocks for
		int[][] cases = { { 201, 0, PlayerGrid.GRID_LEFT, 66 }, { 100, 8, PlayerGrid.GRID_RIGHT, 96 }, { 301, 0, PlayerGrid.GRID_LEFT, 66 } };
		for (int[] c : cases)
		{
			// Columns 0 and 8 are the left and right lanes, beside the player in the middle.
			BlockingObstacle obstacle = (BlockingObstacle)Play.put(level, c[0], c[1]);
			assertTrue(Play.step(level, obstacle::isBlocking, 2));
			// The height when the move is asked for, to measure how far the obstacle scrolls while
			// it holds the move back.
			float y = obstacle.getY();
			float[] nearest = { 0 };
			// Asks for the move through the HUD, as a tap on that grid cell would.
			hud.gridTouched(c[2]);
			// Tracks the farthest the player's centre strays from the middle lane's 320 while the
			// obstacle blocks.
			assertTrue(Play.step(level, () -> {
				nearest[0] = Math.max(nearest[0], Math.abs(Play.x(level) - 320));
				return !obstacle.isBlocking();
			}, 2));
			// The player's hit box reaches 24 from its centre, the obstacle's side is 64 from the middle lane's
			assertTrue(nearest[0] > 0 && nearest[0] <= 40);
			// Between the request and the release the obstacle scrolls the expected 66 or 96
			// units, within 6.
			assertEquals(c[3], y - obstacle.getY(), 6);
			assertTrue(Play.step(level, () -> !level.getPlayer().isMoving(), 1));
			// Once released, the move finishes on the lane centre: 192 on the left, 448 on the
			// right.
			assertEquals(c[2] == PlayerGrid.GRID_LEFT ? 192 : 448, Play.x(level), 0.01f);
			// Back to the middle lane, so the next case starts with its obstacle beside the
			// player.
			hud.gridTouched(PlayerGrid.GRID_MIDDLE);
			assertTrue(Play.step(level, () -> !level.getPlayer().isMoving(), 1));
		}
		assertFalse(level.playerIsKilled());
	}

	/** Floor: rows of tiles wrap to the top as they scroll and stay one tile height apart, also on a floor whose height is not whole rows **/
	@Test
	public void floorRowsWrapWithoutGaps()
	{
		Device d = new Device(640, 1024);
		Floor floor = new Floor(Play.level(d));
		// 600 is not a whole number of 128-unit rows (4.6875), the case where gaps could open.
		floor.initialize(640, 600);
		floor.setScrollSpeed(256);
		// 180 steps of 1/60 s make 3 s; at 256 that is 768 units, more than the floor's 600, so
		// every row has wrapped at least once.
		for (int i = 0; i < 180; i++)
			floor.act(1 / 60f);
		// Five 128-unit tiles a row: the first column's tiles
		List<SimpleImage> tiles = Screens.field(floor, "_tiles");
		List<Float> ys = new ArrayList<Float>();
		// With five tiles a row, every fifth tile is in the first column.
		for (int i = 0; i < tiles.size(); i += 5)
			ys.add(tiles.get(i).getY());
		// After wrapping, list order need not follow height, so the heights are sorted before the
		// gaps are compared.
		Collections.sort(ys);
		for (int i = 1; i < ys.size(); i++)
			assertEquals(128, ys.get(i) - ys.get(i - 1), 0.01f);
	}

	/** Pools: finished obstacles and coins go back to their pools and the next of their kind reuses them, reset (a reused coin counts, a reused wall kills) **/
	@Test
	public void poolsReuseFinishedObjects()
	{
		Device d = new Device(640, 1024);
		Level level = Play.level(d);
		int[] types = { Obstacle.PILLAR_SMALL, Obstacle.FALLING_WALL_SMALL, Obstacle.CHASM_CENTER, Obstacle.LAVA_CENTER, Obstacle.WALL_SMALL };
		// Holds the five obstacles in order, then the coin at index 5.
		List<Object> first = new ArrayList<Object>();
		// Column 0 is the left lane, out of the player's way, so all five pass harmlessly.
		for (int type : types)
			first.add(Play.put(level, type, 0));
		// Column 6 is in the player's lane, so this small coin is collected.
		level.createCoin(Coin.TYPE_SMALL, 6, -27);
		first.add(level.getCoins().get(0));
		// Both lists empty means every object has finished.
		assertTrue(Play.step(level, () -> level.getObstacles().isEmpty() && level.getCoins().isEmpty(), 5));
		assertEquals(1, level.getPlayerCoins());
		// Again, the wall in the player's lane
		for (int i = 0; i < types.length; i++)
			assertSame(first.get(i), Play.put(level, types[i], i < 4 ? 0 : 4));
		level.createCoin(Coin.TYPE_SMALL, 6, -28);
		assertSame(first.get(5), level.getCoins().get(0));
		// The reused wall kills, so it came back reset rather than finished.
		assertTrue(Play.step(level, level::playerIsKilled, 2));
		assertEquals(first.subList(0, 5), level.getObstacles());
		// The reused coin counts again: 1 + 1 = 2.
		assertEquals(2, level.getPlayerCoins());
	}
}
