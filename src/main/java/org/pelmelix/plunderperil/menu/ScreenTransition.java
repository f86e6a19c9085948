/*
 * Slides a black image down across the UI over half a second and tells the screen it started from
 * when the slide ends; type 0 uncovers the view, any other type covers it.
 */
package org.pelmelix.plunderperil.menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelmelix.framework.GameScreen;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.framework.Transition;

public class ScreenTransition extends Transition {
    private SimpleImage _black;

    public ScreenTransition(int type, GameScreen fromScreen) {
        super(type, fromScreen);
    }

    public ScreenTransition(int type, GameScreen fromScreen, GameScreen toScreen) {
        super(type, fromScreen, toScreen);
    }

    @Override
    public void dispose() {
        if (_black != null) {
            _black.dispose();
            _black = null;
        }
        super.dispose();
    }

    @Override
    public void initialize(TextureRegion textureRegion, float uiWidth, float uiHeight) {
        setTransform(false);
        _black = new SimpleImage(textureRegion);
        // Ten extra units of size with a -5 offset make the image overhang every edge, so no gap
        // shows at the borders.
        _black.setSize(uiWidth + 10.0f, uiHeight + 10.0f);
        _black.setColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Type 0 starts over the view and moves down until its top reaches y = 0; other types
        // start just below the top edge and move down to y = 0.
        if (_type == 0)  {
            _black.setPosition(-5.0f, -5.0f);
            _black.addAction(Actions.moveTo(_black.getX(), -_black.getHeight(), 0.5f, Interpolation.sine));
        } else {
            _black.setPosition(-5.0f, uiHeight - 5.0f);
            _black.addAction(Actions.moveTo(_black.getX(), 0.0f, 0.5f, Interpolation.sine));
        }
        addActor(_black);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // initialize must run first or _black is null here; once the move ends, every later act
        // calls transitionComplete again.
        if (_black.getActions().size == 0) {
            _fromScreen.transitionComplete(this);
        }
    }
}
