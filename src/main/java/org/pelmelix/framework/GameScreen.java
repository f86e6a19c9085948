package org.pelmelix.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

/**
 * Base screen that LibGDXGame drives through initialize, resize, update, draw, pause, resume and
 * dispose.
 */
public class GameScreen implements Disposable
{
	public final static int STATE_RUNNING = 0;
	public final static int STATE_PAUSED = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_DISPOSING = 3;
	
	protected LibGDXGame _gameRef;
	protected Assets _assetsRef;
	protected Stage _stageRef;
	protected SpriteBatch _stageSpriteBatch;
	protected OrthographicCamera _stageCamera;
	protected OrthographicCamera _uiCameraRef;
	protected int _state = STATE_RUNNING;
	
	protected float _viewportWidth = 0, _viewportHeight = 0; // _stage viewport (in in-world units)	
	protected int _screenWidth = 0, _screenHeight = 0, _virtualWidth = 0, _virtualHeight = 0; // in pixels
	
	protected boolean _isTransitioning = false; // When swapping screens
	
	/**
	 * Counted in update calls, which are fixed 1/60 s steps, so 10 is about 1/6 s.
	 */
	private int _loadingCompleteBuffer = 10; // How many frames to wait after loading is completed
	
	public GameScreen(LibGDXGame gameRef)
	{
		_gameRef = gameRef;
	}
	
	public void dispose()
	{
		// Set first so that subclass unloadAssets code can see the screen is going away.
		_state = STATE_DISPOSING;
		
		unloadAssets();
		
		if (_stageRef != null)
		{
			// Restores the camera captured in initialize before the shared stage passes to the
			// next screen.
			_stageRef.getViewport().setCamera(_stageCamera);
			_stageRef.clear(); // Removes all actors from the _stage and marks them for garbage collection
			_stageRef = null;
		}
		
		if (_stageCamera != null)
		{
			_stageCamera.update();
			_stageCamera = null;
		}
		
		if (_uiCameraRef != null)
		{
			// The UI camera is shared and outlives this screen, so its orientation is reset for
			// the next one.
			_uiCameraRef.up.set(0, 1, 0); // Reset up
			_uiCameraRef.direction.set(0, 0, -1); // Reset camera direction
			_uiCameraRef.update();
			_uiCameraRef = null;
		}
		
		_assetsRef = null;
		_gameRef = null;
		_stageSpriteBatch = null;
	}
	
	public void initialize()
	{
		_stageRef = _gameRef.getStage();
		_assetsRef = _gameRef.getAssets();
		_uiCameraRef = _gameRef.getUICamera();
		_stageSpriteBatch = (SpriteBatch)_stageRef.getBatch();
		_stageCamera = (OrthographicCamera)_stageRef.getCamera();
		
		// Must come after the fields above, because resize reads _stageCamera and _gameRef.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public void update(float deltaTime)
	{
		if (_state == STATE_LOADING)
		{
			_assetsRef.update();
			
			if (_assetsRef.getLoadingProgress() >= 1)
			{
				// Wait a few more frames before treating loading as complete
				if (_loadingCompleteBuffer > 0)
					_loadingCompleteBuffer--;
				else
				{
					loadingComplete();
				}
			}
		}
	}
	
	public void draw()
	{
		
	}
	
	/** Override this in each GameScreen **/
	protected void loadAssets()
	{
		// Subclasses must call this so that update starts polling the asset loader.
		_state = STATE_LOADING;
	}
	
	/** Unloads all loaded resources of the GameScreen. Override this in each GameScreen. **/
	protected void unloadAssets()
	{
		
	}
	
	/** Called once all assets have finished loading **/
	protected void loadingComplete()
	{
		_state = STATE_RUNNING;
	}
	
	/** 
	 * <p>This is where you can perform operations/changes after a Transition has taken place.</p>
	 * <p>The operation order is as follows:</p>
	 * <p><i>1. Check the transition type.</i><br>
	 * <i>2. If the transition type is a CLOSING Transition, then swap screens/switch to new GameScreen</i><br>
	 * <i>3. Call the Transition dispose function.</i></p>
	 */
	public void transitionComplete(Transition transition)
	{
		// setScreen disposes this screen and nulls _gameRef, so nothing after it may use _gameRef
		// or the stage.
		if (transition.getType() == Transition.CLOSE)
			_gameRef.setScreen(transition.getToScreen());
		
		transition.dispose(); // All objects must be disposed when they complete!
		
		_isTransitioning = false;
	}
	
	public void resize(int width, int height)
	{
		_screenWidth = width;
		_screenHeight = height;
		
		_viewportWidth = _stageCamera.viewportWidth;
		_viewportHeight = _stageCamera.viewportHeight;
		
		_virtualWidth = _gameRef.getVirtualWidth();
		_virtualHeight = _gameRef.getVirtualHeight();
	}
	
	/** Called when mobile app is sent to background **/
	public void pause()
	{

	}
	
	/** Called when mobile app is retrieved from background **/
	public void resume()
	{

	}
	
	public Assets getAssets()
	{
		return _assetsRef;
	}
}
