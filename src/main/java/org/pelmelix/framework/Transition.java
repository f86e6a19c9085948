package org.pelmelix.framework;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

/**
 * Scene2d group that GameScreen.transitionComplete finishes. A CLOSE transition switches to
 * _toScreen.
 */
public class Transition extends Group implements Disposable
{
	public final static int OPEN = 0;
	public final static int CLOSE = 1;	// Switches to the ToScreen once complete
	
	protected int _type = OPEN;			// Indicates if the transition is opening or closing the _currentScreen
	
	protected GameScreen _fromScreen;
	protected GameScreen _toScreen;
	
	/**
	 * Leaves _toScreen null, so use it only for OPEN. A CLOSE would pass null to setScreen, which
	 * calls initialize on it.
	 */
	public Transition(int type, GameScreen fromScreen)
	{
		_type = type;
		_fromScreen = fromScreen;
		_toScreen = null;
	}
	
	public Transition(int type, GameScreen fromScreen, GameScreen toScreen)
	{
		_type = type;
		_fromScreen = fromScreen;
		_toScreen = toScreen;
	}
	
	public void dispose()
	{
		_fromScreen = null;
		_toScreen = null;
		// clear drops children and actions, and remove detaches this group from its parent.
		clear();
		remove();
	}
	
	// Subclasses should use this to set up how the transition will be revealed
	public void initialize(TextureRegion textureRegion, float width, float height)
	{
		
	}
	
	public GameScreen getToScreen()
	{
		return _toScreen;
	}
	
	public int getType()
	{
		return _type;
	}
}
