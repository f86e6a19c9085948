/*
 * Runs a timed splash: queued assets load, then a tiled background and an animated logo are built,
 * sounds fire on countdown timers lined up with the logo actions, and at 3.8 seconds a closing
 * wipe leads to the main menu. The timers are set only when loading completes and are counted down
 * each running frame in update. The screen keeps driving the logos and the wipe by calling act
 * itself; transitionComplete drops the wipe reference.
 */
package org.pelmelix.plunderperil.menu;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

import org.pelmelix.framework.GameScreen;
import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.framework.Transition;
import org.pelmelix.plunderperil.Game;

public class SplashScreen extends GameScreen {
    /**
     * Holds each background tile so dispose can release them; they are also children of
     * _groupGraphics.
     */
    private ArrayList<SimpleImage> _backgroundTiles;
    private Group _groupGraphics;
    private Transition _transition;

    private SimpleImage _logo;
    private SimpleImage _logoFade;

    private Sound _sndSplashIn;
    private Sound _sndSplashScale;
    private Sound _sndSplashOut;

    /**
     * Seconds left until each sound or the wipe; they stay zero until loadingComplete sets the
     * real delays.
     */
    private float _timerPlaySoundIn;
    private float _timerPlaySoundScale;
    private float _timerPlaySoundOut;
    private float _timerEnd;

    public SplashScreen(final LibGDXGame gameRef) {
        super(gameRef);
        _timerPlaySoundIn = 0.0f;
        _timerPlaySoundScale = 0.0f;
        _timerPlaySoundOut = 0.0f;
        _timerEnd = 0.0f;
    }

    @Override
    public void dispose() {
        if (_logo != null) {
            _logo.dispose();
            _logo = null;
        }

        if (_logoFade != null) {
            _logoFade.dispose();
            _logoFade = null;
        }

        if (_backgroundTiles != null) {
            // Tiles are disposed from last to first, then the list is dropped.
            for (int i = _backgroundTiles.size() - 1; i >= 0; --i) {
                _backgroundTiles.get(i).dispose();
            }
            _backgroundTiles = null;
        }

        if (_transition != null) {
            _transition.dispose();
            _transition = null;
        }

        if (_groupGraphics != null) {
            _groupGraphics.clear();
            _groupGraphics = null;
        }

        // Only the references are cleared here; the sound assets themselves are unloaded by key in
        // unloadAssets.
        _sndSplashIn = null;
        _sndSplashScale = null;
        _sndSplashOut = null;

        super.dispose();
    }

    @Override
    public void initialize() {
        super.initialize();
        loadAssets();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // Nothing runs until the base class reports the running state.
        if (_state != STATE_RUNNING) return;

        if (_logo != null) {
            _logo.act(deltaTime);
        }

        if (_logoFade != null) {
            _logoFade.act(deltaTime);
        }

        // Setting a fired timer to Float.MAX_VALUE keeps it from reaching zero again, so each
        // sound plays once.
        _timerPlaySoundIn -= deltaTime;
        if (_timerPlaySoundIn <= 0.0f) {
            _timerPlaySoundIn = Float.MAX_VALUE;
            Game.soundManager.playSound(_sndSplashIn, 0.5f);
        }

        _timerPlaySoundScale -= deltaTime;
        if (_timerPlaySoundScale <= 0.0f) {
            _timerPlaySoundScale = Float.MAX_VALUE;
            Game.soundManager.playSound(_sndSplashScale, 0.5f);
        }

        _timerPlaySoundOut -= deltaTime;
        if (_timerPlaySoundOut <= 0.0f) {
            _timerPlaySoundOut = Float.MAX_VALUE;
            Game.soundManager.playSound(_sndSplashOut, 0.5f);
        }

        // The end timer only counts while no wipe is underway, so one wipe is created at most
        // until _isTransitioning is reset.
        if (!_isTransitioning) {
            _timerEnd -= deltaTime;
            if (_timerEnd <= 0.0f) {
                _transition = new ScreenTransition(Transition.CLOSE, this, new MainMenu(_gameRef));
                // The wipe uses the atlas "square" region and the UI camera's viewport size, not
                // the stage camera's.
                _transition.initialize(_assetsRef.get(Game.splashScreenAtlas, TextureAtlas.class, true).findRegion("square"),
                        _uiCameraRef.viewportWidth,
                        _uiCameraRef.viewportHeight);
                _groupGraphics.addActor(_transition);
                _isTransitioning = true;
            }
        }

        if (_transition != null) {
            _transition.act(deltaTime);
        }
    }

    @Override
    public void draw() {
        super.draw();
        // The stage is drawn only after loading, through _stageCamera set on its viewport.
        if (_state != STATE_LOADING) {
            _stageRef.getViewport().setCamera(_stageCamera);
            _stageRef.draw();
        }
    }

    @Override
    public void transitionComplete(final Transition transition) {
        super.transitionComplete(transition);
        _transition = null;
    }

    @Override
    protected void loadAssets() {
        super.loadAssets();
        _assetsRef.load(Game.splashScreenAtlas, TextureAtlas.class, true);
        _assetsRef.load(Game.sndSplashIn, Sound.class, false);
        _assetsRef.load(Game.sndSplashScale, Sound.class, false);
        _assetsRef.load(Game.sndSplashOut, Sound.class, false);
    }

    @Override
    protected void unloadAssets() {
        super.unloadAssets();
        _assetsRef.unload(Game.splashScreenAtlas, true);
        _assetsRef.unload(Game.sndSplashIn, false);
        _assetsRef.unload(Game.sndSplashScale, false);
        _assetsRef.unload(Game.sndSplashOut, false);
    }

    /**
     * Runs once the queued assets are ready, so every asset fetched below is already loaded.
     */
    @Override
    protected void loadingComplete() {
        super.loadingComplete();

        _sndSplashIn = _assetsRef.get(Game.sndSplashIn, Sound.class, false);
        _sndSplashScale = _assetsRef.get(Game.sndSplashScale, Sound.class, false);
        _sndSplashOut = _assetsRef.get(Game.sndSplashOut, Sound.class, false);

        _groupGraphics = new Group();
        _groupGraphics.setTransform(false);
        _groupGraphics.setTouchable(Touchable.disabled);
        _stageRef.addActor(_groupGraphics);

        _backgroundTiles = new ArrayList<SimpleImage>();
        final TextureRegion backgroundTile = _assetsRef.get(Game.splashScreenAtlas, TextureAtlas.class, true).findRegion("background");
        final int tileWidth = backgroundTile.getRegionWidth();
        final int tileHeight = backgroundTile.getRegionHeight();

        // Tile counts round up so the grid covers the view: a 1280 by 720 view with 256-pixel
        // tiles needs 5 columns and 3 rows, the top row overhanging.
        final int numTilesInCol = (int)Math.ceil(_stageCamera.viewportHeight / tileHeight);
        final int numTilesInRow = (int)Math.ceil(_stageCamera.viewportWidth / tileWidth);
        for (int y = 0; y < numTilesInCol; ++y) {
            for (int x = 0; x < numTilesInRow; ++x) {
                final SimpleImage tile = new SimpleImage(backgroundTile);
                tile.setPosition(x * tileWidth, y * tileHeight);
                _groupGraphics.addActor(tile);
                _backgroundTiles.add(tile);
            }
        }

        _logo = new SimpleImage(_assetsRef.get(Game.splashScreenAtlas, TextureAtlas.class, true).findRegion("logo"));
        // A centred origin makes later scaling grow from the logo's middle.
        _logo.setOrigin(_logo.getWidth() * 0.5f, _logo.getHeight() * 0.5f);
        // The logo starts just above the top edge, centred horizontally on a whole pixel.
        _logo.setPosition((int)((_stageCamera.viewportWidth - _logo.getWidth()) * 0.5f), _stageCamera.viewportHeight);
        _groupGraphics.addActor(_logo);

        _logoFade = new SimpleImage(_assetsRef.get(Game.splashScreenAtlas, TextureAtlas.class, true).findRegion("logo"));
        _logoFade.setOrigin(_logoFade.getWidth() * 0.5f, _logoFade.getHeight() * 0.5f);
        // The fade copy sits at the screen centre, which is also where the main logo drops to; it
        // starts fully transparent.
        _logoFade.setPosition((int)((_stageCamera.viewportWidth - _logo.getWidth()) * 0.5f), (_stageCamera.viewportHeight - _logo.getHeight()) * 0.5f);
        _logoFade.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        _groupGraphics.addActor(_logoFade);

        // Timeline: wait 0.5 s, bounce down to the centre by 1.5, pause until 1.7, swell to double
        // size by 1.9, shrink back by 2.1, pause until 2.3, then fall below the bottom edge by
        // 3.3.
        _logo.addAction(Actions.sequence(Actions.delay(0.5f),
                Actions.moveTo(_logo.getX(), _logoFade.getY(), 1.0f, Interpolation.elasticOut),
                Actions.delay(0.2f),
                Actions.scaleTo(2.0f, 2.0f, 0.2f, Interpolation.swingIn),
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                Actions.delay(0.2f),
                Actions.moveTo(_logo.getX(), -_logo.getHeight(), 1.0f, Interpolation.elasticIn)));

        // At 1.8 s, midway through the swell, the copy appears at half opacity and then grows
        // fourfold while fading out over 0.2 s.
        _logoFade.addAction(Actions.sequence(Actions.delay(1.8f),
                Actions.alpha(0.5f),
                Actions.parallel(Actions.scaleTo(4.0f, 4.0f, 0.2f),
                        Actions.alpha(0.0f, 0.2f))));

        // Delays match the logo timeline: the drop begins at 0.5, the swell peaks at 1.9, the fall
        // is under way at 3.0, and the wipe starts at 3.8, half a second after the logo leaves.
        _timerPlaySoundIn = 0.5f;
        _timerPlaySoundScale = 1.9f;
        _timerPlaySoundOut = 3.0f;
        _timerEnd = 3.8f;
    }
}
