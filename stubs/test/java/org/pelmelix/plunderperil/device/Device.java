/*
 * Runs MainActivity under Robolectric in place of a phone, with no GL thread or GL driver. The
 * constructor launches the activity and gives it a surface. run, runUntil and tap then draw frames
 * on the calling thread, and each frame advances the main looper by the wall-clock time it took.
 */
package org.pelmelix.plunderperil.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.pelmelix.framework.GameScreen;
import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the Android device under Robolectric: it launches MainActivity as the launcher
 * does, gives the libGDX view a surface, plays the GL thread (a frame every ~16 ms of wall-clock
 * time, with the main looper run between frames as the UI thread would) and the touch screen.
 */
public class Device
{
	private final static long FRAME_MILLIS = 16;
	
	public final MainActivity activity;
	private final AndroidGraphics _graphics;
	private final GL10 _gl = gl10();
	
	/** Starts MainActivity on a screen of the given size in pixels and runs Game.create **/
	public Device(int width, int height)
	{
		ShadowLog.stream = System.out; // Gdx.app.log and the stand-ins log through android.util.Log
		// Every media file lasts an hour, which no run reaches: the shadow's looping track takes
		// twice as long to idle past each loop point, so a short track soon hangs the run
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		_graphics = (AndroidGraphics)activity.getGraphics();
		_graphics.onSurfaceCreated(_gl, new EGLConfig() {});
		_graphics.onSurfaceChanged(_gl, width, height); // The first call runs create and resize
	}
	
	public Game game()
	{
		return (Game)activity.getApplicationListener();
	}
	
	/** The screen LibGDXGame is running now **/
	public GameScreen screen()
	{
		try
		{
			Field field = LibGDXGame.class.getDeclaredField("_currentScreen");
			field.setAccessible(true);
			return (GameScreen)field.get(game());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** Draws frames for the given wall-clock seconds **/
	public void run(float seconds)
	{
		long end = System.nanoTime() + (long)(seconds * 1e9);
		do
			frame();
		while (System.nanoTime() < end);
	}
	
	/** Draws frames until the condition holds, for at most the given seconds; returns whether it holds **/
	public boolean runUntil(BooleanSupplier condition, float seconds)
	{
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!condition.getAsBoolean() && System.nanoTime() < end)
			frame();
		return condition.getAsBoolean();
	}
	
	/** A finger down and up at screen pixels (y down), one frame apart **/
	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}
	
	public void touch(int action, float x, float y)
	{
		View view = _graphics.getView();
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event); // Queued by libGDX until the next frame
		event.recycle();
	}
	
	/** One frame, then the main looper runs what is due, its clock kept up with the wall clock **/
	private void frame()
	{
		long start = System.nanoTime();
		_graphics.onDrawFrame(_gl);
		long sleep = FRAME_MILLIS - (System.nanoTime() - start) / 1000000;
		if (sleep > 0)
			try { Thread.sleep(sleep); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - start));
	}
	
	/** What GLSurfaceView hands to the renderer: AndroidGraphics asks it only for strings **/
	private static GL10 gl10()
	{
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			switch (method.getName())
			{
				case "glGetString":
					// A real driver also reports its vendor, its renderer and a list of
					// extensions; here every string except the version is empty.
					return (Integer)args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Every other GL call does nothing and returns false, 0 or null, while a real
					// context would draw and report state.
					return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? (Object)0 : null;
			}
		});
	}
}
