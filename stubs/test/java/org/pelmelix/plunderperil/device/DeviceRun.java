/*
 * Plays one session that is set by system properties: tap times and the total run length are both
 * counted from the moment the game has started.
 */
package org.pelmelix.plunderperil.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not one of the tests): runs MainActivity on the device stand-in for
 * -Dseconds=N on a -Dscreen=WIDTHxHEIGHT screen with -Dtaps="SECONDS:X,Y ..." at screen pixels,
 * then prints the activities the app asked Android to start and the saved preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun
{
	@Test
	public void run()
	{
		String[] screen = System.getProperty("screen", "640x1024").split("x");
		float seconds = Float.parseFloat(System.getProperty("seconds", "10"));
		Device device = new Device(Integer.parseInt(screen[0]), Integer.parseInt(screen[1]));
		long start = System.nanoTime(); // The game has started
		for (String tap : System.getProperty("taps", "").trim().split("\\s+"))
		{
			if (tap.isEmpty())
				continue;
			String[] at = tap.split("[:,]");
			// A tap written as "3:100,200" reached at 1.2 s elapsed first runs 1.8 s; a late tap
			// still draws one frame, because run always draws at least one.
			device.run(Float.parseFloat(at[0]) - (System.nanoTime() - start) / 1e9f);
			System.out.println("TAP " + at[1] + "," + at[2] + " on " + device.screen().getClass().getSimpleName());
			device.tap(Float.parseFloat(at[1]), Float.parseFloat(at[2]));
		}
		device.run(seconds - (System.nanoTime() - start) / 1e9f);
		
		Intent intent;
		while ((intent = shadowOf(device.activity).getNextStartedActivity()) != null)
			System.out.println("STARTED " + intent + " " + intent.getExtras());
		System.out.println("PREFERENCES " + device.activity.getSharedPreferences("org.pelmelix.plunderperil.gameData", Context.MODE_PRIVATE).getAll());
	}
}
