/*
 * Base overlay: a touchable, non-transforming group tied to its level. startDispose fades it over
 * 0.2s; act then waits until the group's own actions finish, reports to the level and disposes.
 */
package org.pelmelix.plunderperil.level.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.plunderperil.level.Level;

public class Overlay extends Group implements Disposable {
	protected boolean _isDisposing = false;
	protected Level _levelRef;
	
	public Overlay (Level levelRef) {
		_levelRef = levelRef;
	}
	
	@Override
	public void dispose() {
		_levelRef = null;
		
		clear();
		remove();
	}

	public void initialize() {
		setTransform(false);
		setTouchable(Touchable.enabled);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Only this group's actions count, so endless child actions never delay disposal.
		if (_isDisposing && getActions().size==0) {
			_levelRef.overlayDisposed(this);
			dispose();
		}
	}

	public void startDispose() {
		_isDisposing = true;
		setTouchable(Touchable.disabled);
		addAction(Actions.alpha(0.0f, 0.2f));
	}

}
