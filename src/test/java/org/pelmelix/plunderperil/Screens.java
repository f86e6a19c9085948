package org.pelmelix.plunderperil;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.pelmelix.plunderperil.device.Device;
import org.pelmelix.plunderperil.menu.MainMenu;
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
			if (actor instanceof TextButton && text.contentEquals(((TextButton)actor).getText())
				|| actor instanceof Label && text.contentEquals(((Label)actor).getText()))
				return actor;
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
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			if (item.msg.contains("&el=" + label))
				count++;
		return count;
	}
	
	/** How many sounds the game has played through Android's SoundPool so far **/
	public static int soundsPlayed()
	{
		List<?> played = field(Shadow.extract(field(Gdx.audio, "soundPool")), "playedSounds");
		return played.size();
	}
	
	/** A private field's value, where the game shows it nowhere else **/
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name)
	{
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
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
		throw new IllegalArgumentException(name);
	}
}
