/*
 * Static helpers the screen tests share. menu builds a Device and steps it until the main menu
 * shows its PLAY text; tap maps a point on an actor to screen pixels and passes it to the device;
 * text and find search the stage's actor tree depth first. The rest read what Robolectric keeps:
 * log messages by tag, shared preferences, the activity's view tree and started activities, and,
 * through field, private fields such as the sound pool's list of played sounds.
 */
package org.pelmelix.plunderperil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.menu.MainMenu;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * Test steps shared by the screen tests: reaching a screen, finding and tapping its actors, and
 * reading what the game handed to Android and the services.
 */
public class Screens
{
	/** Starts the game and waits until the main menu has opened and takes taps **/
	public static Device menu(int width, int height)
	{
		Device device = new Device(width, height);
		// Waits for both the MainMenu screen and a PLAY text actor on its stage.
		assertTrue("main menu", device.runUntil(() -> device.screen() instanceof MainMenu && find(device.game().getStage().getRoot(), "PLAY") != null, 20));
		device.run(1); // The opening transition covers the buttons for 0.5 s
		return device;
	}
	
	/** Taps the middle of the actor at its place on the screen **/
	public static void tap(Device device, Actor actor)
	{
		tap(device, actor, actor.getWidth() * 0.5f, actor.getHeight() * 0.5f);
	}
	
	/** Taps a point in the actor's own coordinates, at the screen pixels it is drawn at **/
	public static void tap(Device device, Actor actor, float x, float y)
	{
		// Goes from local to stage coordinates through the actor's parents, then from stage to
		// screen pixels through the stage's viewport, which takes in the letterbox offset.
		Vector2 point = device.game().getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
		device.tap(point.x, point.y);
	}
	
	/** The text button or label with this text on the stage, or null **/
	public static Actor text(Device device, String text)
	{
		return find(device.game().getStage().getRoot(), text);
	}
	
	private static Actor find(Group group, String text)
	{
		for (Actor actor : group.getChildren())
		{
			// contentEquals compares against the CharSequence the button or label holds, with no
			// String made from it.
			if (actor instanceof TextButton && text.contentEquals(((TextButton)actor).getText())
				|| actor instanceof Label && text.contentEquals(((Label)actor).getText()))
				return actor;
			// Depth first: a match inside a child group is returned before later siblings are
			// looked at, so the first match in child order wins.
			Actor found = actor instanceof Group ? find((Group)actor, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
	
	/** The last analytics hit the game sent **/
	public static Map<String, String> lastHit(Device device)
	{
		return EasyTracker.getInstance(device.activity).getLastHit();
	}
	
	/** How many analytics hits the game has sent with this label **/
	public static int hits(String label)
	{
		int count = 0;
		// A hit with this label logs "&el=" and the label, so a label that begins another label
		// also counts that one.
		for (String message : messages("EasyTracker"))
			if (message.contains("&el=" + label))
				count++;
		return count;
	}
	
	/** The messages logged under this tag so far **/
	public static List<String> messages(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
	
	/** The game's saved data **/
	public static SharedPreferences preferences()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("org.pelmelix.plunderperil.gameData", Context.MODE_PRIVATE);
	}
	
	/** The ad banner laid over the game view **/
	public static View banner(Activity activity)
	{
		// Relies on the activity's view order: the second child of the first child of the content
		// frame.
		return ((ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}
	
	/** The next activity the app started for a result is the leaderboard with this id **/
	public static void assertLeaderboardShown(Activity activity, String leaderboard)
	{
		// Takes the next activity started for a result off the record, so a later call sees the
		// one after it, or null.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Games.LeaderboardsApi.ACTION_VIEW_LEADERBOARD, intent.getAction());
		assertEquals(leaderboard, intent.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
	}
	
	/** How many sounds the game has played through Android's SoundPool so far **/
	public static int soundsPlayed()
	{
		// Gdx.audio's private soundPool, then the Robolectric shadow of that pool, whose
		// playedSounds list grows with each play.
		List<?> played = field(Shadow.extract(field(Gdx.audio, "soundPool")), "playedSounds");
		return played.size();
	}
	
	/** A private field's value, where the game shows it nowhere else **/
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name)
	{
		// Walks up the superclasses, since getDeclaredField sees only a class's own fields; the
		// first class declaring the name wins.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// The cast is unchecked, so a wrong T shows up as a ClassCastException in the
				// caller.
				return (T)field.get(object);
			}
			catch (NoSuchFieldException e)
			{
				continue;
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		// No class in the chain declares a field by this name.
		throw new IllegalArgumentException(name);
	}
}
