package org.pelmelix.framework;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Owns the stage, the UI camera, the assets and the current screen, and runs screen updates at a
 * fixed 1/60 s step.
 */
public class LibGDXGame implements ApplicationListener
{
	/**
	 * Created in create() and updated on every fixed step in render.
	 */
	public static SoundManager soundManager;
	public static MusicManager musicManager;
	
	protected float _aspectRatio = 0;
	protected int _virtualWidth = 0, _virtualHeight = 0; // The virtual width/height for the entire game
	protected Stage _stage; // Used for all physical actors in the game
	protected OrthographicCamera _uiCamera; // By default, the stage provides its own camera that handles world units (using a Box2D-like conversion variable)
									// OrthographicCamera will assume 1 world unit = 1 pixel
	protected GameScreen _currentScreen;
	protected Assets _assets;
	
	/**
	 * At most two updates run per frame. A 0.1 s stall simulates only about 0.033 s, and the rest
	 * is dropped.
	 */
	private final static float MAX_CYCLES_PER_FRAME = 2.f;
	private final static float UPDATE_INTERVAL = 1f / 60f;
	private final static int MAX_FRAME_RATE = 60;
	private final static int MIN_FRAME_RATE = 30;
	private double _lastFrameTime = 0;
	private float _timeLeftOver = 0;
	
	@Override
	public void create()
	{
		// Zero size until resize sets the real viewport.
		_stage = new Stage(new ScalingViewport(Scaling.stretch, 0, 0));
		Gdx.input.setInputProcessor(_stage);
		
		_uiCamera = new OrthographicCamera();
		
		Gdx.gl.glClearColor(0, 0, 0, 1); // Clear screen to black

		_lastFrameTime = System.nanoTime() * 0.000000001;
		
		musicManager = new MusicManager();
		soundManager = new SoundManager();
	}
	
	@Override
	public void dispose()
	{
		if (_currentScreen != null)
		{
			_currentScreen.pause();
			_currentScreen.dispose();
			_currentScreen = null;
		}
		
		if (_stage != null)
		{
			_stage.dispose();
			_stage = null;
		}
		
		if (_assets != null)
		{
			_assets.dispose();
			_assets = null;
		}
	}

	@Override
	public void render() // 1/60 (0.016f delta time) fixed timestep
	{
		// The current time in seconds. A double keeps frame times exact after days of uptime.
		double currentTime = System.nanoTime() * 0.000000001;
		float updateTime = ((float)(currentTime - _lastFrameTime) + _timeLeftOver);
		
		if (updateTime > (MAX_CYCLES_PER_FRAME * UPDATE_INTERVAL))
			updateTime = (MAX_CYCLES_PER_FRAME * UPDATE_INTERVAL);
		
		// A remainder of exactly one interval still runs an update, so a stall clamped to two
		// intervals runs two.
		while (updateTime >= UPDATE_INTERVAL)
		{
			updateTime -= UPDATE_INTERVAL;
			
			if (_currentScreen != null)
				_currentScreen.update(UPDATE_INTERVAL); // Each _currentScreen also has a _stage with all actors/objects
			
			musicManager.update(UPDATE_INTERVAL);
			soundManager.update(UPDATE_INTERVAL);
		}
		
		// The leftover below one interval carries into the next frame, so the average update rate
		// stays at 60.
		_timeLeftOver = updateTime;
		_lastFrameTime = currentTime;
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if (_currentScreen != null)
			_currentScreen.draw();
	}

	@Override
	public void resize(int screenWidth, int screenHeight)
	{
		// Letterbox. A virtual size of 800x480 on a 1280x720 screen fits to 1200x720 with
		// viewportX 40.
		Vector2 size = Scaling.fit.apply(_virtualWidth, _virtualHeight, screenWidth, screenHeight);	
		int viewportX = (int)((screenWidth - size.x) * 0.5f);
		int viewportY = (int)((screenHeight - size.y) * 0.5f);
		int viewportWidth = (int)size.x;
		int viewportHeight = (int)size.y;
		
		Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
		
		// The stage keeps virtual units while drawing into the letterboxed rectangle.
		_stage.getViewport().setWorldSize(_virtualWidth, _virtualHeight);
		_stage.getViewport().setScreenBounds(viewportX, viewportY, viewportWidth, viewportHeight);
		_stage.getViewport().apply(true);
		_stage.getCamera().update();
		
		_uiCamera.viewportWidth = viewportWidth;
		_uiCamera.viewportHeight = viewportHeight;
		// The UI camera maps 1 unit to 1 pixel, with its origin at the viewport's bottom-left.
		_uiCamera.position.set(viewportWidth * 0.5f, viewportHeight * 0.5f, 0);
		_uiCamera.update();
		
		Gdx.app.log("Resize", "Full screen size - " + screenWidth + " x " + screenHeight);
		Gdx.app.log("Resize", "Modified screen size - " + viewportWidth + " x " + viewportHeight);
		Gdx.app.log("Resize", "Virtual size - " + _virtualWidth + " x " + _virtualHeight);
		Gdx.app.log("Resize", "Viewport size - " + _stage.getCamera().viewportWidth + " x " + _stage.getCamera().viewportHeight);
		
		// Screens receive the full screen size, not the letterboxed viewport.
		if (_currentScreen != null)
			_currentScreen.resize(screenWidth, screenHeight);
	}

	@Override
	public void pause()
	{
		if (_currentScreen != null)
			_currentScreen.pause();
	}

	@Override
	public void resume()
	{
		if (_currentScreen != null)
			_currentScreen.resume();
	}
	
	/**
	 * newScreen must not be null. The old screen is disposed before the new one initializes on the
	 * same stage.
	 */
	public void setScreen(GameScreen newScreen)
	{
		if (_currentScreen != null)
		{
			_currentScreen.pause();
			_currentScreen.dispose(); // Remove and dispose all actors on the _stage
		}
		
		_currentScreen = newScreen;
		
		_currentScreen.initialize(); // Apply this new _currentScreen's _stage
		_currentScreen.resume(); // Trigger any additional "on load" functionality
	}
	
	protected void setStartScreen() // This must be implemented in each LibGDXGame implementation for everything to work properly
	{
		
	}
	
	public Stage getStage()
	{
		return _stage;
	}
	
	public Assets getAssets()
	{
		return _assets;
	}

	public OrthographicCamera getUICamera()
	{
		return _uiCamera;
	}
	
	public int getVirtualWidth()
	{
		return _virtualWidth;
	}
	
	public int getVirtualHeight()
	{
		return _virtualHeight;
	}
}
