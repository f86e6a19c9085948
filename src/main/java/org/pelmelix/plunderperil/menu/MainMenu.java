/*
 * Builds and runs the title screen. After the assets queued by loadAssets are ready,
 * loadingComplete adds two actor groups to the shared stage: an animated, non-interactive scene
 * and a UI layer of buttons. It then starts an opening transition and the music. update advances
 * both groups only while running, and draw renders them in two passes through different cameras.
 * Each button listener plays a click sound and calls a private handler. Four of the six handlers
 * do nothing while a screen transition is in progress, and the play handler starts a closing
 * transition to a new Level. dispose drops every actor and asset reference the screen keeps.
 */
package org.pelmelix.plunderperil.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.framework.Transition;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;

/**
 * Uses state inherited from Menu (_stageRef, _assetsRef, both cameras, _state, _isTransitioning,
 * the virtual size). groupBackground and groupUI stay null until loadingComplete builds them, and
 * update and draw reach them only through their _state checks.
 */
public class MainMenu extends Menu
{
    //region Fields
    public Group groupBackground;
    /**
     * With childrenOnly, the group itself never hits but its buttons do. Screen transitions are
     * also added here, so they draw through the UI camera over the buttons.
     */
    public Group groupUI;

    /**
     * Kept as fields so dispose can release them; the six shine images are locals reachable only
     * through groupBackground.
     */
    private SimpleImage _background;
    private SimpleImage _logo;
    private SimpleImage _player;
    private SimpleImage _stackBehindLeft;
    private SimpleImage _stackBehindRight;
    private SimpleImage _stackFront;

    private TextButton _btnPlay;
    private TextButton _btnScores;
    private TextButton _btnRate;
    private TextButton _btnMyWebsite;
    /**
     * Plain images that act as buttons through their ClickListener; their texture is swapped to
     * show the current setting.
     */
    private SimpleImage _btnMusic;
    private SimpleImage _btnSound;

    /**
     * Regions from the menu atlas, set in loadingComplete and swapped onto the toggle images by
     * onMusicClick and onSoundClick.
     */
    private TextureRegion _musicButtonOn;
    private TextureRegion _musicButtonOff;
    private TextureRegion _soundButtonOn;
    private TextureRegion _soundButtonOff;

    /**
     * Taken from the asset manager in loadingComplete and played at volume 0.8 by every button
     * listener.
     */
    private Sound _sndButton;
    //endregion

    //region Constructor
    public MainMenu(LibGDXGame gameRef)
    {
        super(gameRef);
    }
    //endregion

    //region Override methods
    @Override
    public void dispose()
    {
        //Set instrumentation
        Game.googleServices.analyticsSetScreen(null);

        //Dispose of objects
        if(groupBackground != null)
        {
            // Group.clear removes the group's actions, listeners and children, which stops the
            // looping animations attached to its actors.
            groupBackground.clear();
            groupBackground = null;
        }
        if(groupUI != null)
        {
            groupUI.clear();
            groupUI = null;
        }
        if(_background != null)
        {
            _background.dispose();
            _background = null;
        }
        if(_logo != null)
        {
            _logo.dispose();
            _logo = null;
        }
        if(_player != null)
        {
            _player.dispose();
            _player = null;
        }
        if(_stackBehindLeft != null)
        {
            _stackBehindLeft.dispose();
            _stackBehindLeft = null;
        }
        if(_stackBehindRight != null)
        {
            _stackBehindRight.dispose();
            _stackBehindRight = null;
        }
        if(_stackFront != null)
        {
            _stackFront.dispose();
            _stackFront = null;
        }
        if(_btnPlay != null)
        {
            // TextButton.clear drops its listeners, and with them the anonymous ClickListeners
            // that hold a reference back to this menu.
            _btnPlay.clear();
            _btnPlay = null;
        }
        if(_btnScores != null)
        {
            _btnScores.clear();
            _btnScores = null;
        }
        if(_btnRate != null)
        {
            _btnRate.clear();
            _btnRate = null;
        }
        if(_btnMyWebsite != null)
        {
            _btnMyWebsite.clear();
            _btnMyWebsite = null;
        }
        // These regions belong to the menu atlas, which unloadAssets releases through the asset
        // manager, so they are only nulled here, not disposed.
        _musicButtonOn = null;
        _musicButtonOff = null;
        _soundButtonOn = null;
        _soundButtonOff = null;
        if(_btnMusic != null)
        {
            _btnMusic.clear();
            _btnMusic = null;
        }
        if(_btnSound != null)
        {
            _btnSound.clear();
            _btnSound = null;
        }
        // Owned by the asset manager and released in unloadAssets, so it is only dereferenced
        // here.
        _sndButton = null;

        super.dispose();
    }

    @Override
    public void initialize()
    {
        super.initialize();

        //Set instrumentation
        Game.googleServices.analyticsSetScreen("Main Menu");

        // Only queues assets; nothing is built until loadingComplete can fetch them with get.
        loadAssets();
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);
        // Acting both groups only in STATE_RUNNING means every looping animation and pending transition
        // on this screen pauses in any other state.
        if(_state == STATE_RUNNING)
        {
            //Update stage
            groupBackground.act(deltaTime);
            groupUI.act(deltaTime);
        }
    }

    @Override
    public void draw()
    {
        super.draw();
        // The shared stage is drawn twice. First only the background, through the world camera,
        // then only the UI, through the UI camera. Each pass hides the other group, so every actor
        // belongs to exactly one pass. STATE_LOADING skips drawing entirely.
        if(_state != STATE_LOADING)
        {
            groupBackground.setVisible(true);
            groupUI.setVisible(false);
            _stageRef.getViewport().setCamera(_stageCamera);
            _stageRef.draw();

            groupBackground.setVisible(false);
            groupUI.setVisible(true);
            _stageRef.getViewport().setCamera(_uiCameraRef);
            _stageRef.draw();
        }
    }

    @Override
    protected void loadAssets()
    {
        super.loadAssets();
        //Load game assets
        _assetsRef.load(Game.menuAtlas, TextureAtlas.class, true);
        _assetsRef.load(Game.menuBackgroundAtlas, TextureAtlas.class, true);
        _assetsRef.load(Game.pixelFontSmall, BitmapFont.class, true);
        _assetsRef.load(Game.buttonFont, BitmapFont.class, true);
        _assetsRef.load(Game.sndButton, Sound.class, false);
        _assetsRef.load(Game.music, Music.class, false);
    }

    @Override
    protected void unloadAssets()
    {
        super.unloadAssets();
        _assetsRef.unload(Game.menuAtlas, true);
        _assetsRef.unload(Game.menuBackgroundAtlas, true);
        _assetsRef.unload(Game.pixelFontSmall, true);
        _assetsRef.unload(Game.buttonFont, true);
        _assetsRef.unload(Game.sndButton, false);
    }

    @Override
    protected void loadingComplete()
    {
        super.loadingComplete();

        //Button sound
        _sndButton = _assetsRef.get(Game.sndButton, Sound.class, false);

        groupBackground = new Group();
        // Without a transform, the children are drawn in stage coordinates offset by the group
        // position, which lets the batch skip a matrix flush. Any rotation or scale set on the
        // group itself is ignored.
        groupBackground.setTransform(false);
        groupBackground.setTouchable(Touchable.disabled);
        _stageRef.addActor(groupBackground);

        groupUI = new Group();
        groupUI.setTransform(false);
        groupUI.setTouchable(Touchable.childrenOnly);
        _stageRef.addActor(groupUI);

        //Setup Background
        final Color logoTint = new Color(0.8f, 0.8f, 0.8f, 1.0f);

        _background = new SimpleImage(_assetsRef.get(Game.menuBackgroundAtlas, TextureAtlas.class, true).findRegion("menu_background"));
        _logo = new SimpleImage(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("logo"));
        // Starts fully off the left edge (x equals minus the width), with its top 32 scaled units
        // below the top of the virtual area.
        _logo.setPosition(-_logo.getWidth(), _virtualHeight - _logo.getHeight() - 32f * Game.scaling);
        // The slide distance is computed now from x equals minus the width, so the logo ends at x
        // = 32 * scaling. For example, with width 400 and scaling 1 it moves by 432 and stops at
        // 32. It bobs 32 units down and up every 0.8 s and pulses its tint on the same period, all
        // in parallel.
        _logo.addAction(parallel(
                sequence(
                        delay(0.5f),
                        moveBy(32f * Game.scaling - _logo.getX(), 0, 0.5f, Interpolation.sineOut)
                ),
                repeat(Integer.MAX_VALUE,
                        sequence(
                                moveBy(0, -32f * Game.scaling, 0.4f, Interpolation.sine),
                                moveBy(0, 32f * Game.scaling, 0.4f, Interpolation.sine)
                        )
                ),
                repeat(Integer.MAX_VALUE,
                        sequence(
                                color(logoTint, 0.4f),
                                color(Color.WHITE, 0.4f)
                        )
                )
        ));

        _player = new SimpleImage(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("player"));
        // Centred on the virtual area, with the cast truncating to whole units. For example, a
        // width of 1280 with a player width of 301 gives 979 * 0.5 = 489.5, so x is 489.
        _player.setPosition((int)((_virtualWidth - _player.getWidth()) * 0.5f), (int)((_virtualHeight - _player.getHeight()) * 0.5f));

        _stackBehindLeft = new SimpleImage(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("stack_behind_left"));
        // The stacks are placed by scaled offsets from the player, so moving the player moves the
        // whole scene with it.
        _stackBehindLeft.setPosition(_player.getX() - 128f * Game.scaling, _player.getY() - 24f * Game.scaling);

        _stackBehindRight = new SimpleImage(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("stack_behind_right"));
        _stackBehindRight.setPosition(_player.getX() + 288f * Game.scaling, _player.getY() - 40f * Game.scaling);

        _stackFront = new SimpleImage(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("stack_front"));
        _stackFront.setPosition(_player.getX() + 32f * Game.scaling, _player.getY() - 80f * Game.scaling);

        // The order of adding sets the draw order: background first, then the logo, the back
        // stacks, the player, and the front stack over the player. The shines added afterwards
        // draw over everything.
        groupBackground.addActor(_background);
        groupBackground.addActor(_logo);
        groupBackground.addActor(_stackBehindLeft);
        groupBackground.addActor(_stackBehindRight);
        groupBackground.addActor(_player);
        groupBackground.addActor(_stackFront);

        // One region is shared by all six shines. Each shine starts at alpha 0 and stays invisible
        // until its first fade-in.
        final TextureRegion shineTextureRegion = _assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("shine");
        SimpleImage shine = new SimpleImage(shineTextureRegion);
        shine.setPosition(_stackBehindLeft.getX() + 8f * Game.scaling, _stackBehindLeft.getY() + 32f * Game.scaling);
        shine.setColor(1, 1, 1, 0);
        // Each cycle fades in over 0.2 s, out over 0.4 s, then waits. The different waits give
        // periods of 1.4, 1.0, 1.8, 1.6, 1.2 and 1.6 s, which keeps the sparkles out of step.
        shine.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(0.8f)
                        )
                )
        );
        groupBackground.addActor(shine);

        SimpleImage shine1 = new SimpleImage(shineTextureRegion);
        shine1.setPosition(_stackBehindLeft.getX() + 56f * Game.scaling, _stackBehindLeft.getY() + 64f * Game.scaling);
        shine1.setColor(1, 1, 1, 0);
        shine1.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(0.4f)
                        )
                )
        );
        groupBackground.addActor(shine1);

        SimpleImage shine2 = new SimpleImage(shineTextureRegion);
        shine2.setPosition(_stackBehindLeft.getX() + 168f * Game.scaling, _stackBehindLeft.getY() + 168f * Game.scaling);
        shine2.setColor(1, 1, 1, 0);
        shine2.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(1.2f)
                        )
                )
        );
        groupBackground.addActor(shine2);

        SimpleImage shine3 = new SimpleImage(shineTextureRegion);
        shine3.setPosition(_stackFront.getX() + 208f * Game.scaling, _stackFront.getY() + 128f * Game.scaling);
        shine3.setColor(1, 1, 1, 0);
        shine3.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(1f)
                        )
                )
        );
        groupBackground.addActor(shine3);

        SimpleImage shine4 = new SimpleImage(shineTextureRegion);
        shine4.setPosition(_stackBehindRight.getX() + 24f * Game.scaling, _stackBehindRight.getY() + 144f * Game.scaling);
        shine4.setColor(1, 1, 1, 0);
        shine4.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(0.6f)
                        )
                )
        );
        groupBackground.addActor(shine4);

        SimpleImage shine5 = new SimpleImage(shineTextureRegion);
        shine5.setPosition(_stackBehindRight.getX() + 104f * Game.scaling, _stackBehindRight.getY() + 96f * Game.scaling);
        shine5.setColor(1, 1, 1, 0);
        shine5.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                alpha(1, 0.2f),
                                alpha(0, 0.4f),
                                delay(1f)
                        )
                )
        );
        groupBackground.addActor(shine5);

        //Setup UI
        final float uiWidth = _uiCameraRef.viewportWidth;
        final float uiHeight = _uiCameraRef.viewportHeight;

        //Setup UI and UI animations
        final float padding = BUTTON_SPACING * Game.scaling;
        final int buttonHeight = (int)(BUTTON_HEIGHT * Game.scaling);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        // A single style instance is filled here and shared by all four text buttons.
        getTextButtonStyle(_assetsRef, textButtonStyle);

        _btnPlay = new TextButton("PLAY", textButtonStyle);
        // Overriding touchUp instead of clicked means the action runs on any release of a press
        // that began on the button, including one dragged off it.
        _btnPlay.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Game.soundManager.playSound(_sndButton, 0.8f);
                onPlayClick();
            }
        });

        _btnScores = new TextButton("SCORES", textButtonStyle);
        _btnScores.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Game.soundManager.playSound(_sndButton, 0.8f);
                onScoresClick();
            }
        });

        // Play and Scores both take the wider of their natural widths, so the pair lines up as
        // equal halves.
        float width = Math.max(_btnPlay.getWidth(), _btnScores.getWidth());
        _btnPlay.setSize(width, buttonHeight);
        _btnScores.setSize(width, buttonHeight);

        _btnRate = new TextButton("RATE", textButtonStyle);
        _btnRate.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Game.soundManager.playSound(_sndButton, 0.8f);
                onRateClick();
            }
        });

        _btnMyWebsite = new TextButton("MY WEBSITE", textButtonStyle);
        _btnMyWebsite.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Game.soundManager.playSound(_sndButton, 0.8f);
                onMyWebsiteClick();
            }
        });

        // Rate and the website button span both halves plus the gap. For example, with a half
        // width of 260 and padding 16, they are 536 wide, and their edges line up with Play's left
        // and Scores' right.
        width = 2 * width + padding;
        _btnRate.setSize(width, buttonHeight);
        _btnMyWebsite.setSize(width, buttonHeight);

        // The layout is built bottom-up. The website button is centred at y = 8 * padding, Rate
        // sits one gap above it, Play sits above Rate at the same x, and Scores sits to the right
        // of Play.
        _btnMyWebsite.setPosition((int)((uiWidth - _btnMyWebsite.getWidth()) * 0.5f), (int)(8f * padding));
        groupUI.addActor(_btnMyWebsite);
        _btnRate.setPosition(_btnMyWebsite.getX(), _btnMyWebsite.getY() + _btnMyWebsite.getHeight() + padding);
        groupUI.addActor(_btnRate);
        _btnPlay.setPosition(_btnMyWebsite.getX(), _btnRate.getY() + _btnRate.getHeight() + padding);
        groupUI.addActor(_btnPlay);
        _btnScores.setPosition(_btnPlay.getX() + _btnPlay.getWidth() + padding, _btnPlay.getY());
        groupUI.addActor(_btnScores);

        //Setup music and sound button
        _musicButtonOn = _assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("music_button_on");
        _musicButtonOff = _assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("music_button_off");
        // The initial texture follows the manager's current flag, so the icon matches the saved
        // setting.
        _btnMusic = new SimpleImage(Game.musicManager.getMusicOn() ? _musicButtonOn : _musicButtonOff);
        // The icon is sized to 0.3 inch from the horizontal pixel density, with its aspect ratio
        // kept, independent of Game.scaling. For example, at 320 ppi a 64x48 region becomes 96
        // wide and 72 high.
        float ratio = _btnMusic.getHeight() / _btnMusic.getWidth();
        _btnMusic.setWidth(Gdx.graphics.getPpiX() * 0.3f);
        _btnMusic.setHeight(_btnMusic.getWidth() * ratio);
        // Anchored to the top-right corner with a 32 scaled-unit margin, and drawn at half
        // opacity.
        _btnMusic.setPosition(uiWidth - _btnMusic.getWidth() - 32f * Game.scaling, uiHeight - _btnMusic.getHeight() - 32f * Game.scaling);
        _btnMusic.setColor(1, 1, 1, 0.5f);
        _btnMusic.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Game.soundManager.playSound(_sndButton, 0.8f);
                onMusicClick();
            }
        });

        groupUI.addActor(_btnMusic);

        _soundButtonOn = _assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("sound_button_on");
        _soundButtonOff = _assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("sound_button_off");
        _btnSound = new SimpleImage(Game.soundManager.getSoundOn() ? _soundButtonOn: _soundButtonOff);
        ratio = _btnSound.getHeight() / _btnSound.getWidth();
        _btnSound.setWidth(Gdx.graphics.getPpiX() * 0.3f);
        _btnSound.setHeight(_btnSound.getWidth() * ratio);
        // Stacked under the music button with an 8 scaled-unit gap, right-aligned to the same
        // margin.
        _btnSound.setPosition(uiWidth - _btnSound.getWidth() - 32f * Game.scaling, _btnMusic.getY() - _btnSound.getHeight() - 8f * Game.scaling);
        _btnSound.setColor(1, 1, 1, 0.5f);
        _btnSound.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Unlike the other listeners, this one toggles before playing the click, so the
                // click is requested after the sound setting has already changed.
                onSoundClick();
                Game.soundManager.playSound(_sndButton, 0.8f);
            }
        });

        groupUI.addActor(_btnSound);

        //Copyright information
        Label copyright = new Label("(c) 2014 Alex Sample\nMusic: Sam Placeholder\nVersion " + Game.version,
                new Label.LabelStyle(_assetsRef.get(Game.pixelFontSmall, BitmapFont.class, true), new Color(1f, 1f, 1f, 0.32f)));
        //Centered text
        copyright.setAlignment(Align.center);
        // Centred horizontally by preferred width, and vertically halfway between the bottom and
        // the website button, raised by 4 scaled units. For example, with the button at y = 128
        // and a label 40 high: (128 - 40) * 0.5 + 4 = 48.
        copyright.setPosition((int)((uiWidth - copyright.getPrefWidth()) * 0.5f), (int)((_btnMyWebsite.getY() - copyright.getPrefHeight()) * 0.5f + 4f * Game.scaling));
        groupUI.addActor(copyright);

        // The three stacks flash to this yellowish tint and back on periods of 0.32, 0.48 and 0.4
        // s, so they never pulse together.
        final Color ringColor = new Color(0.85f, 0.83f, 0.37f, 1);
        _stackBehindLeft.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                color(ringColor, 0.16f),
                                color(Color.WHITE, 0.16f)
                        )
                )
        );
        _stackBehindRight.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                color(ringColor, 0.24f),
                                color(Color.WHITE, 0.24f)
                        )
                )
        );
        _stackFront.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                color(ringColor, 0.2f),
                                color(Color.WHITE, 0.2f)
                        )
                )
        );

        // Squashes vertically to 96% and back over 0.2 s, then rests 0.5 s, giving a 0.7 s cycle.
        _player.addAction(
                repeat(Integer.MAX_VALUE,
                        sequence(
                                scaleTo(1f, 0.96f, 0.1f, Interpolation.sineIn),
                                scaleTo(1f, 1f, 0.1f, Interpolation.sineOut),
                                delay(0.5f)
                        )
                )
        );

        //Transition to menu from loading
        Transition transition = new ScreenTransition(Transition.OPEN, this);
        // Added to groupUI last, so it draws above every button. Like all actions here, it
        // advances only while update sees STATE_RUNNING.
        transition.initialize(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("square"),
                _uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight);
        groupUI.addActor(transition);

        Game.musicManager.playMusic(_assetsRef.get(Game.music, Music.class, false), true, 0);
    }
    //endregion

    //region Private methods
    private void onPlayClick()
    {
        // The guard stops repeated taps from stacking a second closing transition.
        if(!_isTransitioning)
        {
            // Sign-in is only requested; the transition below starts without waiting for its
            // result.
            if(!Game.googleServices.isSignedIn())
            {
                Game.googleServices.signIn();
            }

            //Go to the level screen
            Transition transition = new ScreenTransition(Transition.CLOSE, this, new Level(_gameRef));
            transition.initialize(_assetsRef.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("square"),
                    _uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight);
            groupUI.addActor(transition);
            // Once set, this flag makes the Play, Scores, Rate and website handlers ignore input;
            // the two toggles remain active.
            _isTransitioning = true;

            //Instrumentation
            Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "play_button", null);
        }
    }

    private void onScoresClick()
    {
        if(!_isTransitioning)
        {
            // Opens the scores view only when no transition is running.
            Game.googleServices.showScores();

            //Instrumentation
            Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "scores_button", null);
        }
    }

    private void onRateClick()
    {
        if(!_isTransitioning)
        {
            Game.googleServices.rateGame();

            //Instrumentation
            Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "rate_button", null);
        }
    }

    private void onMyWebsiteClick()
    {
        if(!_isTransitioning)
        {
            // Opening the link is also skipped during a transition.
            Gdx.net.openURI("http://studio.example");

            //Instrumentation
            Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_UI, Game.ANALYTICS_ACTION_BUTTON_PRESS, "website_button", null);
        }
    }

    private void onMusicClick()
    {
        // Not guarded by _isTransitioning, so the toggle still works while the screen is closing.
        if(Game.musicManager.getMusicOn())
        {
            Game.musicManager.setMusicOn(false);
            _btnMusic.setTextureRegion(_musicButtonOff);
        }
        else
        {
            Game.musicManager.setMusicOn(true);
            _btnMusic.setTextureRegion(_musicButtonOn);
            // Turning music on restarts the track through the manager. Turning it off only clears
            // the flag and swaps the icon.
            Game.musicManager.playMusic(_assetsRef.get(Game.music, Music.class, false), true, 0);
        }

        //Resize image
        float ratio = _btnMusic.getHeight() / _btnMusic.getWidth();
        _btnMusic.setWidth(Gdx.graphics.getPpiX() * 0.3f);
        _btnMusic.setHeight(_btnMusic.getWidth() * ratio);

        // Persists the new setting so the next launch starts with the same icon and state.
        Game.saveGame();

        //Instrumentation
        Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_OPTIONS, Game.ANALYTICS_ACTION_MUSIC_TOGGLE,
                Game.musicManager.getMusicOn() ? "on" : "off", null);
    }

    private void onSoundClick()
    {
        // Mirrors onMusicClick, but there is no playback to restart; only the flag and icon
        // change.
        if(Game.soundManager.getSoundOn())
        {
            Game.soundManager.setSoundOn(false);
            _btnSound.setTextureRegion(_soundButtonOff);
        }
        else
        {
            Game.soundManager.setSoundOn(true);
            _btnSound.setTextureRegion(_soundButtonOn);
        }

        //Resize image
        float ratio = _btnSound.getHeight() / _btnSound.getWidth();
        _btnSound.setWidth(Gdx.graphics.getPpiX() * 0.3f);
        _btnSound.setHeight(_btnSound.getWidth() * ratio);

        // Saves immediately, so the setting survives even if the screen is left right after the
        // tap.
        Game.saveGame();

        //Instrumentation
        Game.googleServices.analyticsSend(Game.ANALYTICS_CATEGORY_OPTIONS, Game.ANALYTICS_ACTION_SOUND_TOGGLE,
                Game.soundManager.getSoundOn() ? "on" : "off", null);
    }
    //endregion
}
