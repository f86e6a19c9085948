/*
 * Drives MusicManager and SoundManager against fake Music and Sound objects built as dynamic
 * proxies, so no audio backend is needed. Each fake records every volume it is given and the name
 * of its last play, pause or stop call. The tests advance the manager in 1/60 s ticks through run
 * and then check those records. The music test depends on call order: a track given to playMusic
 * starts only on a later update, and each fade, pause, music-off and replacement check builds on
 * the state the step before left.
 */
package org.pelmelix.framework;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AudioTest
{
	/** A Music or Sound that records its volumes and its last play/pause/stop; Sound.play returns 7 **/
	static class Fake
	{
		List<Float> volumes = new ArrayList<>();
		String state = "new";
		
		<T> T as(Class<T> type)
		{
			// The proxy answers by method name alone, so any setVolume overload records its last
			// argument, which is the volume for both Music.setVolume(volume) and
			// Sound.setVolume(id, volume); isPlaying is true only after play.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				switch (method.getName())
				{
					case "setVolume": volumes.add((Float)args[args.length - 1]); return null;
					case "isPlaying": return state.equals("play");
					// Only Sound.play returns long and needs 7L; Music.play and every pause and
					// stop are void and get null.
					case "play": case "pause": case "stop": state = method.getName(); return method.getReturnType() == long.class ? 7L : null;
					default: return null;
				}
			}));
		}
		
		/**
		 * Throws if no volume has been set yet, so it is only read after an update has run.
		 */
		float volume()
		{
			return volumes.get(volumes.size() - 1);
		}
	}
	
	/**
	 * At 60 updates a second, 0.25 s is 15 updates of 1/60 s and 0.5 s is 30.
	 */
	private static void run(MusicManager manager, float seconds)
	{
		for (int i = 0; i < seconds * 60; i++)
			manager.update(1 / 60f);
	}
	
	/** MusicManager: fade in from 0 to full, pause and unpause, fade out to a stop, music off drops the track and the queued one, a new track stops the old */
	@Test
	public void musicManager()
	{
		MusicManager manager = new MusicManager();
		Fake fake = new Fake();
		Music music = fake.as(Music.class);
		// With a fade-in of 0.5 s, 15 steps are expected to bring the volume to about half.
		manager.playMusic(music, true, 0.5f);
		assertEquals("new", fake.state);
		run(manager, 0.25f);
		assertEquals("play", fake.state);
		// The very first volume set must be 0, so the track never starts at full volume.
		assertEquals(0, fake.volumes.get(0), 0);
		assertEquals(0.5f, fake.volume(), 0.05f);
		// Another 0.5 s passes the end of the fade, where the volume must be exactly 1.
		run(manager, 0.5f);
		assertEquals(1, fake.volume(), 0);
		
		manager.pause();
		assertEquals("pause", fake.state);
		manager.unpause();
		assertEquals("play", fake.state);
		
		// Marks where the fade-out's volumes begin, so the loop below checks that each one from
		// there on is below the one before.
		int faded = fake.volumes.size();
		manager.fadeOut(0.5f);
		run(manager, 0.25f);
		assertEquals(0.5f, fake.volume(), 0.05f);
		// Halfway through the fade the track still plays; stop comes only once the fade has ended.
		assertEquals("play", fake.state);
		run(manager, 0.5f);
		assertEquals("stop", fake.state);
		for (int i = faded + 1; i < fake.volumes.size(); i++)
			assertTrue(fake.volumes.get(i) < fake.volumes.get(i - 1));
		
		// unpause plays the stopped track again, so that setMusicOn(false) has something to stop.
		manager.unpause();
		assertEquals("play", fake.state);
		manager.setMusicOn(false);
		assertEquals("stop", fake.state);
		// With music off, neither unpause nor a newly queued track may start anything, even across
		// updates.
		manager.unpause();
		Fake next = new Fake();
		manager.playMusic(next.as(Music.class), false, 0);
		run(manager, 0.1f);
		assertEquals("stop", fake.state);
		assertEquals("new", next.state);
		// Turning music back on does not start the track queued while it was off.
		manager.setMusicOn(true);
		manager.unpause();
		run(manager, 0.1f);
		assertEquals("stop", fake.state);
		assertEquals("new", next.state);
		
		// Music turned off before a queued track starts drops it; a new track stops the one playing
		manager.playMusic(next.as(Music.class), false, 0);
		manager.setMusicOn(false);
		manager.setMusicOn(true);
		run(manager, 0.1f);
		assertEquals("new", next.state);
		// A second proxy over the same Fake writes the same state field, so fake.state still
		// reports this track.
		manager.playMusic(fake.as(Music.class), true, 0);
		run(manager, 0.1f);
		manager.playMusic(next.as(Music.class), false, 0);
		run(manager, 0.1f);
		// The earlier track is stopped once the replacement starts.
		assertEquals("stop", fake.state);
		assertEquals("play", next.state);
	}
	
	/** SoundManager: plays only while sound is on, -1 otherwise */
	@Test
	public void soundManager()
	{
		// With sound off, playSound returns -1 and never reaches Sound.play, so the state stays
		// new; with sound on, the 7 from Sound.play is passed through.
		SoundManager manager = new SoundManager();
		Fake fake = new Fake();
		Sound sound = fake.as(Sound.class);
		manager.setSoundOn(false);
		assertEquals(-1, manager.playSound(sound, 0.5f));
		assertEquals("new", fake.state);
		manager.setSoundOn(true);
		assertEquals(7, manager.playSound(sound, 0.5f));
		assertEquals("play", fake.state);
	}
}
