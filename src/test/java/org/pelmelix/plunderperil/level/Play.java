/*
 * Shared helpers for the level tests. open and opened reach a level from the main menu, start and
 * begin set it running after quiet has stopped obstacle patterns, and level and next build or
 * retry levels outside the menu. end kills the player and waits for the end overlay, step drives
 * Level.update in 1/60 s frames, put places obstacles, and find, texts and all walk the stage's
 * actor tree. Most helpers assert as they go, so a test fails at the step that did not happen.
 */
package org.pelmelix.plunderperil.level;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.pelmelix.framework.Transition;
import org.pelmelix.plunderperil.Screens;
import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.level.entities.Player;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;
import org.pelmelix.plunderperil.level.overlay.EndOverlay;
import org.pelmelix.plunderperil.level.overlay.StartOverlay;

/**
 * Steps the level tests share, on a 640x1024 screen (scaling 1: level units are UI pixels; the
 * player runs at y 144, lane centres are at x 192, 320 and 448).
 */
final class Play
{
	/** Starts the game, taps PLAY on the main menu and waits for the level **/
	static Device open()
	{
		Device d = Screens.menu(640, 1024);
		Screens.tap(d, Screens.text(d, "PLAY"));
		// Waits for the level before returning the device.
		opened(d);
		return d;
	}

	/** Waits for a new level with its start overlay, its opening transition over **/
	static Level opened(Device d)
	{
		// Up to 20 s: the level is the screen, its start overlay is on the stage and no transition
		// remains.
		assertTrue(d.runUntil(() -> d.screen() instanceof Level && find(d, StartOverlay.class) != null && find(d, Transition.class) == null, 20));
		return (Level)d.screen();
	}

	/** Takes the opened level, with no obstacle pattern to come, and starts it with a tap at the top of the screen **/
	static Level start(Device d)
	{
		Level level = opened(d);
		// Quieted before the tap, so no pattern is spawned as the run starts.
		quiet(level);
		d.tap(320, 40);
		assertTrue(level.isLevelStarted());
		return level;
	}

	/** Puts the level's next obstacle pattern out of reach, so only what a test places comes **/
	static void quiet(Level level)
	{
		try
		{
			Object creator = Screens.field(level, "_obstaclesCreator");
			// The field is looked up on the creator's runtime class.
			Field next = creator.getClass().getDeclaredField("_distanceToNextObstacleGroup");
			next.setAccessible(true);
			// A distance no run reaches, so the next pattern never comes.
			next.set(creator, Float.MAX_VALUE);
		}
		catch (ReflectiveOperationException e)
		{
			// Reflection failures become an unchecked exception and fail the test.
			throw new IllegalStateException(e);
		}
	}

	/** For the rule tests: a level set straight on the game (as transitions set screens), started with no pattern to come **/
	static Level level(Device d)
	{
		Level level = new Level(d.game());
		// The level is set directly, with no transition.
		d.game().setScreen(level);
		// Waits up to 10 s of device time for the player to exist.
		assertTrue(d.runUntil(() -> level.getPlayer() != null, 10));
		return begin(level);
	}

	/** Retries through the level's own retryLevel and begins the new level as level(d) does (its assets stay loaded) **/
	static Level next(Device d, Level level)
	{
		level.retryLevel();
		// The old level is stepped for up to 2 s until the screen changes.
		assertTrue(step(level, () -> d.screen() != level, 2));
		Level next = (Level)d.screen();
		// The new level is stepped on its own for up to 1 s until its player exists.
		assertTrue(step(next, () -> next.getPlayer() != null, 1));
		return begin(next);
	}

	private static Level begin(Level level)
	{
		// Quieted before startLevel, as start does before its tap.
		quiet(level);
		level.startLevel();
		return level;
	}

	/** Kills the player of a started level with a large wall in its lane and waits for the end overlay to drop in **/
	static EndOverlay end(Device d, Level level)
	{
		// Column 4 is in the player's lane.
		put(level, Obstacle.WALL_LARGE, 4);
		assertTrue(d.runUntil(level::playerIsKilled, 10));
		// The overlay comes 2 s after the kill; 2.1 s leaves a margin.
		assertTrue(step(level, () -> find(d, EndOverlay.class) != null, 2.1f));
		EndOverlay overlay = find(d, EndOverlay.class);
		// Then waits for its drop-in actions to finish.
		assertTrue(d.runUntil(() -> overlay.getActions().size == 0, 10));
		return overlay;
	}

	/** Places an obstacle (type, column) with its bottom 16 to 144 units above the player's feet and returns it **/
	static Obstacle put(Level level, int type, int col)
	{
		level.createObstacle(type, col, -27);
		// The new obstacle is the last one in the level's list.
		return level.getObstacles().get(level.getObstacles().size() - 1);
	}

	/** Runs the level's own update in 1/60 s steps, as the game loop does, until the condition holds (for at most the given game seconds) **/
	static boolean step(Level level, BooleanSupplier until, float seconds)
	{
		// Seconds become whole frames, so 2 s is 120 updates. The condition is checked before each
		// frame, so nothing runs if it already holds, and 0 s only checks it.
		for (int i = (int)(seconds * 60); i > 0 && !until.getAsBoolean(); i--)
			level.update(1 / 60f);
		// The result after the last frame, false if time ran out.
		return until.getAsBoolean();
	}

	/** The x of the player's centre **/
	static float x(Level level)
	{
		Player player = level.getPlayer();
		// The left edge plus the origin's x.
		return player.getX() + player.getOriginX();
	}

	/**
	 * Returns the first actor of the type in a depth-first walk of the whole stage, or null if
	 * there is none.
	 */
	static <T extends Actor> T find(Device d, Class<T> type)
	{
		for (Actor actor : all(d.game().getStage().getRoot(), new ArrayList<Actor>()))
			if (type.isInstance(actor))
				return type.cast(actor);
		return null;
	}

	/** The texts of the labels in a group **/
	static List<String> texts(Group group)
	{
		List<String> texts = new ArrayList<String>();
		for (Actor actor : all(group, new ArrayList<Actor>()))
			if (actor instanceof Label)
				texts.add(((Label)actor).getText().toString());
		return texts;
	}

	private static List<Actor> all(Group group, List<Actor> actors)
	{
		for (Actor actor : group.getChildren())
		{
			// Each actor goes in before its children, so the list is in depth-first order.
			actors.add(actor);
			if (actor instanceof Group)
				all((Group)actor, actors);
		}
		return actors;
	}
}
