/*
 * Checks CameraPositioner against a real OrthographicCamera stepped at 1/60 s: easing toward a
 * goal, clamping to its bounds, and shaking. Each test sets a goal or a shake and then reads the
 * camera's position or zoom after update calls. The shake helper counts whole steps and keeps the
 * largest zoom offset from 1, which is how the tests read how strong a shake is at a given time.
 */
package org.pelmelix.framework;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPositionerTest
{
	/**
	 * One frame at 60 updates a second; every update in these tests uses it.
	 */
	private final static float STEP = 1 / 60f;
	
	@Before
	public void loadNatives()
	{
		GdxNativesLoader.load(); // The camera's frustum update is native
	}
	
	/** Largest distance of the zoom from 1 over the given seconds of updates **/
	private static float shake(CameraPositioner positioner, OrthographicCamera camera, float seconds)
	{
		float max = 0;
		// Math.round makes 0.1 s exactly 6 steps despite float error in seconds * 60.
		for (int i = 0; i < Math.round(seconds * 60); i++)
		{
			positioner.update(STEP);
			max = Math.max(max, Math.abs(camera.zoom - 1));
		}
		return max;
	}
	
	/** CameraPositioner: eases to the goal and snaps within one unit, stays inside its bounds */
	@Test
	public void easesAndStaysInBounds()
	{
		OrthographicCamera camera = new OrthographicCamera(100, 100);
		CameraPositioner positioner = new CameraPositioner(camera, new Rectangle(0, 0, 1000, 500));
		positioner.setPosition(200, 200);
		positioner.setEasing(4);
		positioner.easeToPosition(400, 300);
		positioner.update(STEP);
		// With easing 4 the first step covers 4 * STEP of the remaining distance: 200 + 800 / 60 ≈
		// 213.33 in x and 200 + 400 / 60 ≈ 206.67 in y.
		assertEquals(200 + 4 * 200 * STEP, camera.position.x, 0.01f);
		assertEquals(200 + 4 * 100 * STEP, camera.position.y, 0.01f);
		float x = camera.position.x;
		// Each step must move x forward without passing 400; the 300-step cap ends the loop if it
		// never snaps, so the asserts after it fail instead of the test hanging.
		for (int i = 0; i < 300 && camera.position.x != 400; i++)
		{
			positioner.update(STEP);
			assertTrue(camera.position.x > x && camera.position.x <= 400);
			x = camera.position.x;
		}
		assertEquals(400, camera.position.x, 0);
		assertEquals(300, camera.position.y, 0);
		
		// The view is 100 wide, so its centre is held 50 from each edge of the 1000 by 500 bounds:
		// -20 becomes 50 and 480 becomes 450, then 990 becomes 950 and 10 becomes 50.
		positioner.setPosition(-20, 480);
		positioner.update(STEP);
		assertEquals(50, camera.position.x, 0);
		assertEquals(450, camera.position.y, 0);
		positioner.setPosition(990, 10);
		positioner.update(STEP);
		assertEquals(950, camera.position.x, 0);
		assertEquals(50, camera.position.y, 0);
	}
	
	/** CameraPositioner: a shake pulses the zoom, eases out over 0.5 s, and a weaker one does not replace it */
	@Test
	public void shake()
	{
		OrthographicCamera camera = new OrthographicCamera(100, 100);
		CameraPositioner positioner = new CameraPositioner(camera, new Rectangle(0, 0, 1000, 1000));
		positioner.shake(0.1f, 0.2f);
		// 0.1 s into a 0.2 s shake of strength 0.1, the largest offset reached is the full 0.1.
		assertEquals(0.1f, shake(positioner, camera, 0.1f), 1e-5f);
		positioner.shake(0.05f, 2f); // Weaker: ignored, so the shake still ends on time
		assertEquals(0.1f, shake(positioner, camera, 0.1f), 1e-5f);
		// By now 0.25 s have passed, beyond the 0.2 s duration, so the two 0.15 s windows fall in
		// the 0.5 s ease-out, where the offset must shrink without yet reaching 0.
		shake(positioner, camera, 0.05f);
		float first = shake(positioner, camera, 0.15f);
		float second = shake(positioner, camera, 0.15f);
		assertTrue(first < 0.1f && second < first && second > 0);
		// This brings the time to 0.8 s, past the ease-out ending at 0.7 s, so the next half
		// second must show no offset.
		shake(positioner, camera, 0.25f);
		assertEquals(0, shake(positioner, camera, 0.5f), 0);
		
		positioner.shake(0.05f, 0.2f); // Once a shake is over, a weaker one starts
		assertEquals(0.05f, shake(positioner, camera, 0.1f), 1e-5f);
		positioner.shake(0.2f, 0.2f); // A stronger one replaces it
		assertEquals(0.2f, shake(positioner, camera, 0.1f), 1e-5f);
	}
}
