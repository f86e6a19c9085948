package org.pelmelix.framework;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Disposable;

/**
 * Plays one track at a time. A queued track starts only on an update where no fade is running.
 */
public class MusicManager implements Disposable
{
	private Music _currentMusic;
	private Music _nextMusic;
	private boolean _musicOn = true;
	private boolean _isFadingOut = false;
	private float _fadeOutSeconds = 0;
	private boolean _isFadingIn = false;
	private float _fadeInSeconds = 0;
	private boolean _nextMusicLoop = false;
	private float _timer = 0;
	
	public MusicManager()
	{
		
	}

	public void dispose()
	{
		if (_currentMusic != null)
		{
			if (_currentMusic.isPlaying())
				_currentMusic.stop();
			
			_currentMusic = null;
		}
		
		_nextMusic = null;
	}
	
	public void update(float deltaTime)
	{
		if (_isFadingOut)
		{
			_timer += deltaTime;
			
			// Linear. With a 2 s fade, the volume is 0.75 after 0.5 s.
			float volumeLevel = 1f - (_timer / _fadeOutSeconds);
			
			if (volumeLevel <= 0)
			{
				// Stopped but kept as _currentMusic, so unpause can start it again.
				_currentMusic.stop();
				_isFadingOut = false;
			}
			else
				_currentMusic.setVolume(volumeLevel);
		}
		else if (_isFadingIn)
		{
			_timer += deltaTime;
			
			// A fadeInSeconds of 0 gives infinity here, so the track jumps straight to full
			// volume.
			float volumeLevel = (_timer / _fadeInSeconds);
			
			if (volumeLevel >= 1)
			{
				volumeLevel = 1;
				_isFadingIn = false;
			}
			
			_currentMusic.setVolume(volumeLevel);
		}
		else if (_nextMusic != null)
		{
			// Reached only when no fade-out is running, so tracks switch in sequence rather than
			// crossfade.
			_isFadingIn = true;
			_isFadingOut = false;
			
			_timer = 0;
			
			// The old track stops, so only one plays.
			if (_currentMusic != null && _currentMusic != _nextMusic)
				_currentMusic.stop();
			_currentMusic = _nextMusic;
			_currentMusic.setVolume(0);
			_currentMusic.setLooping(_nextMusicLoop);
			_currentMusic.play();
			_nextMusic = null;
		}
	}
	
	/**
	 * Queues a music track to start fading in on the next update, once no fade is in progress.
	 * 
	 * @param music The track to play
	 * @param loop Whether the track should loop
	 * @param fadeInSeconds How long the fade-in takes
	 */
	public void playMusic(Music music, boolean loop, float fadeInSeconds)
	{
		// With music off the request is dropped, not queued for later.
		if (!_musicOn)
			return;

		_nextMusic = music;
		_nextMusicLoop = loop;
		_fadeInSeconds = fadeInSeconds;
	}

	public void fadeOut(float fadeOutSeconds)
	{
		if (_currentMusic == null || !_currentMusic.isPlaying())
			return;
		
		_isFadingOut = true;
		_isFadingIn = false;
		_timer = 0;
		_fadeOutSeconds = fadeOutSeconds;
	}

	public void pause()
	{
		if (_currentMusic != null && _currentMusic.isPlaying())
			_currentMusic.pause();
	}

	public void unpause()
	{
		if (!_musicOn)
			return;

		if (_currentMusic != null && !_currentMusic.isPlaying())
			_currentMusic.play();
	}

	public void setMusicOn(boolean value)
	{
		_musicOn = value;
		
		// A queued track is dropped too, so it cannot start while music is off.
		if (!_musicOn)
			_nextMusic = null;
		
		if (!_musicOn && _currentMusic != null)
		{
			_currentMusic.stop();
			_currentMusic = null;
			// No track left to fade
			_isFadingIn = false;
			_isFadingOut = false;
		}
	}
	
	public boolean getMusicOn()
	{
		return _musicOn;
	}
}
