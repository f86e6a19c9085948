/*
 * Gates libGDX sound playback behind one on/off flag; turning it off blocks new sounds but leaves
 * playing ones alone.
 */
package org.pelmelix.framework;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class SoundManager implements Disposable
{
	private boolean _soundOn = true;

	public SoundManager()
	{

	}

	public void dispose()
	{

	}
	
	public void update(float deltaTime)
	{
		
	}

	public long playSound(Sound sound, float volume)
	{
		// While off, -1 is returned in place of a sound ID.
		if (!_soundOn)
			return -1;

		return sound.play(volume);
	}

	public void stopSound(Sound sound, long soundID)
	{
		sound.stop(soundID);
	}

	public void setSoundOn(boolean value)
	{
		_soundOn = value;
	}
	
	public boolean getSoundOn()
	{
		return _soundOn;
	}
}
