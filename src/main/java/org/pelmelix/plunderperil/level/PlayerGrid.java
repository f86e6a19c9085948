/*
 * Touch controls for the player: a row of three lane buttons and, below the left and right lanes,
 * two jump buttons. Each visible button has a larger transparent image above it that receives the
 * touches. A lane touch highlights that lane, tells the HUD through gridTouched and plays a sound,
 * and act fades the highlight once the player stops moving. A jump touch calls jump on the player,
 * or fallDown if the player is already jumping, and shows a fall icon on both jump buttons until
 * the player lands. initialize builds every child that act, the listeners and the getters rely on,
 * and disable stops all five buttons from acting on touches.
 */
package org.pelmelix.plunderperil.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.entities.Player;
import org.pelmelix.plunderperil.menu.Menu;

public class PlayerGrid extends Group implements Disposable {

	/**
	 * Lane indices, stored in _activeGridButton and _lastPressedGridButton and passed to
	 * HUD.gridTouched.
	 */
	public static final int GRID_LEFT = 0;
	public static final int GRID_MIDDLE = 1;
	public static final int GRID_RIGHT = 2;

	private HUD _hudRef;
	private Player _playerRef;

	private SimpleImage _gridLeftImage;
	private SimpleImage _gridMiddleImage;
	private SimpleImage _gridRightImage;

	private Image _invisibleGridLeftButton;
	private Image _invisibleGridMiddleButton;
	private Image _invisibleGridRightButton;
	private Image _invisibleJumpNormalButton;
	private Image _invisibleJumpHighButton;

	private SimpleImage _jumpNormalImage;
	private SimpleImage _jumpHighImage;
	private TextureRegion _jumpNormalTextureRegion;
	private TextureRegion _jumpHighTextureRegion;
	private TextureRegion _fallTextureRegion;

	private Color _gridButtonColor;
	private Color _gridButtonActiveColor;

	private Sound _sndGridButton;
	private Sound _sndJumpButton;
	private Sound _sndFallButton;

	/**
	 * True while both jump images show the fall texture; act resets it and restores the jump
	 * textures once the player is no longer jumping.
	 */
	private boolean _fallButtonsActive = false;
	/**
	 * Lane whose image is highlighted, or -1 when none is; initialize overwrites this starting
	 * value with -1.
	 */
	private int _activeGridButton = GRID_LEFT;
	/**
	 * Last lane chosen; unlike the highlight it is not reset when the player stops, so touching
	 * the same lane again does nothing until another lane is chosen.
	 */
	private int _lastPressedGridButton = -1;
	/**
	 * The lane centers and _centerY are in stage units and are computed once, at the end of
	 * initialize.
	 */
	private int _leftGridCenterX = 0;
	private int _middleGridCenterX = 0;
	private int _rightGridCenterX = 0;
	private int _centerY = 0;
	private boolean _isDisabled = false;

	private float _buttonSize = 0.0f;

	/**
	 * Only stores the references; no children exist until initialize runs.
	 */
	public PlayerGrid(HUD hudRef, Player playerRef) {
		_hudRef = hudRef;
		_playerRef = playerRef;
	}

	@Override
	public void dispose() {
		_hudRef = null;
		_playerRef = null;

		if (_invisibleGridLeftButton != null) {
			_invisibleGridLeftButton.clear();
			_invisibleGridLeftButton = null;
		}

		if (_invisibleGridMiddleButton != null) {
			_invisibleGridMiddleButton.clear();
			_invisibleGridMiddleButton = null;
		}

		if (_invisibleGridRightButton != null) {
			_invisibleGridRightButton.clear();
			_invisibleGridRightButton = null;
		}

		if (_invisibleJumpNormalButton != null) {
			_invisibleJumpNormalButton.clear();
			_invisibleJumpNormalButton = null;
		}

		if (_invisibleJumpHighButton != null) {
			_invisibleJumpHighButton.clear();
			_invisibleJumpHighButton = null;
		}

		if (_gridLeftImage != null) {
			_gridLeftImage.dispose();
			_gridLeftImage = null;
		}

		if (_gridMiddleImage != null) {
			_gridMiddleImage.dispose();
			_gridMiddleImage = null;
		}

		if (_gridRightImage != null) {
			_gridRightImage.dispose();
			_gridRightImage = null;
		}

		if (_jumpNormalImage != null) {
			_jumpNormalImage.dispose();
			_jumpNormalImage = null;
		}

		if (_jumpHighImage != null) {
			_jumpHighImage.dispose();
			_jumpHighImage = null;
		}

		_jumpNormalTextureRegion = null;
		_jumpHighTextureRegion = null;
		_fallTextureRegion = null;

		_gridButtonColor = null;
		_gridButtonActiveColor = null;

		_sndGridButton = null;
		_sndJumpButton = null;
		_sndFallButton = null;

		this.clear();
		this.remove();
	}

	public void initialize(final Assets assets, float width) {
		// With transform off, the group's scale and rotation are not applied to its children; only
		// its position offsets them.
		this.setTransform(false);
		// The group itself never takes touches; only the hit images and buttons under it do.
		this.setTouchable(Touchable.childrenOnly);

		_sndGridButton = assets.get(Game.sndGridButton, Sound.class, false);
		_sndJumpButton = assets.get(Game.sndJumpButton, Sound.class, false);
		_sndFallButton = assets.get(Game.sndFallButton, Sound.class, false);

		// ===== GRID BUTTON SIZE =====
		_buttonSize = (128.0f * Game.scaling) * Game.stageToScreen;

		// ===== GRID BUTTON COLOR =====
		_gridButtonColor = new Color(1.0f, 1.0f, 1.0f, 0.16f);
		// Idle buttons draw white at alpha 0.16, and a chosen lane settles at alpha 0.8.
		_gridButtonActiveColor = new Color(1.0f, 1.0f, 1.0f, 0.8f);

		// ===== LEFT GRID BUTTONS =====
		_gridLeftImage = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("grid_button"));
		_gridLeftImage.setX(0.0f);
		_gridLeftImage.setY(0.0f);
		_gridLeftImage.setSize(_buttonSize, _buttonSize);
		_gridLeftImage.setColor(_gridButtonColor);
		this.addActor(_gridLeftImage);

		// Hit area is twice the button in both directions and shifted left by half its width; with
		// _buttonSize 128 it covers x -128..128 and y 0..256, so it extends past the left edge and
		// above the visible button.
		_invisibleGridLeftButton = new Image(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"));
		_invisibleGridLeftButton.setSize(_gridLeftImage.getWidth() * 2.0f, _gridLeftImage.getHeight() * 2.0f);
		_invisibleGridLeftButton.setX(_gridLeftImage.getX() - (_invisibleGridLeftButton.getWidth() * 0.5f));
		_invisibleGridLeftButton.setY(_gridLeftImage.getY());
		_invisibleGridLeftButton.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addActor(_invisibleGridLeftButton);
		_invisibleGridLeftButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// touchDown returns true even when nothing happens, so this image keeps receiving
				// the rest of the touch for that pointer.
				super.touchDown(event, x, y, pointer, button);

				if (!_isDisabled && _lastPressedGridButton != GRID_LEFT) {
					clearActiveButton();
					// clearActions stops any fade still running on this image, so it cannot
					// override the new tween; clearActiveButton first fades the previous lane back
					// toward idle.
					_gridLeftImage.clearActions();
					// Flashes red at alpha 0.8, then tweens to white at alpha 0.8 over 0.2
					// seconds.
					_gridLeftImage.setColor(Menu.COLOR_RED.r, Menu.COLOR_RED.g, Menu.COLOR_RED.b, 0.8f);
					_gridLeftImage.addAction(Actions.color(_gridButtonActiveColor, 0.2f));
					_activeGridButton = GRID_LEFT;
					_lastPressedGridButton = GRID_LEFT;
					_hudRef.gridTouched(_activeGridButton);
					Game.soundManager.playSound(_sndGridButton, 0.4f);
				}

				return true;
			}
		});

		// ===== MIDDLE GRID BUTTONS =====
		_gridMiddleImage = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("grid_button"));
		_gridMiddleImage.setX(_gridLeftImage.getX() + _buttonSize);
		_gridMiddleImage.setY(0.0f);
		_gridMiddleImage.setSize(_buttonSize, _buttonSize);
		_gridMiddleImage.setColor(_gridButtonColor);
		this.addActor(_gridMiddleImage);

		_invisibleGridMiddleButton = new Image(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"));
		// Only one button wide but twice as tall; with _buttonSize 128 it covers x 128..256,
		// meeting the left and right hit areas without overlap.
		_invisibleGridMiddleButton.setSize(_gridMiddleImage.getWidth(), _gridMiddleImage.getHeight() * 2.0f);
		_invisibleGridMiddleButton.setX(_gridMiddleImage.getX());
		_invisibleGridMiddleButton.setY(_gridMiddleImage.getY());
		_invisibleGridMiddleButton.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addActor(_invisibleGridMiddleButton);
		_invisibleGridMiddleButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				if (!_isDisabled && _lastPressedGridButton != GRID_MIDDLE) {
					clearActiveButton();
					_gridMiddleImage.clearActions();
					_gridMiddleImage.setColor(Menu.COLOR_RED.r, Menu.COLOR_RED.g, Menu.COLOR_RED.b, 0.8f);
					_gridMiddleImage.addAction(Actions.color(_gridButtonActiveColor, 0.2f));
					_activeGridButton = GRID_MIDDLE;
					_lastPressedGridButton = GRID_MIDDLE;
					_hudRef.gridTouched(_activeGridButton);
					Game.soundManager.playSound(_sndGridButton, 0.4f);
				}

				return true;
			}
		});

		// ===== RIGHT GRID BUTTONS =====
		_gridRightImage = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("grid_button"));
		_gridRightImage.setX(_gridMiddleImage.getX() + _buttonSize);
		_gridRightImage.setY(0.0f);
		_gridRightImage.setSize(_buttonSize, _buttonSize);
		_gridRightImage.setColor(_gridButtonColor);
		this.addActor(_gridRightImage);

		_invisibleGridRightButton = new Image(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"));
		// Starts at the right button's x and extends one width past it; with _buttonSize 128 it
		// covers x 256..512 and y 0..256.
		_invisibleGridRightButton.setSize(_gridRightImage.getWidth() * 2.0f, _gridRightImage.getHeight() * 2.0f);
		_invisibleGridRightButton.setX(_gridRightImage.getX());
		_invisibleGridRightButton.setY(_gridRightImage.getY());
		_invisibleGridRightButton.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addActor(_invisibleGridRightButton);
		_invisibleGridRightButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				if (!_isDisabled && _lastPressedGridButton != GRID_RIGHT) {
					clearActiveButton();
					_gridRightImage.clearActions();
					_gridRightImage.setColor(Menu.COLOR_RED.r, Menu.COLOR_RED.g, Menu.COLOR_RED.b, 0.8f);
					_gridRightImage.addAction(Actions.color(_gridButtonActiveColor, 0.2f));
					_activeGridButton = GRID_RIGHT;
					_lastPressedGridButton = GRID_RIGHT;
					_hudRef.gridTouched(_activeGridButton);
					Game.soundManager.playSound(_sndGridButton, 0.4f);
				}

				return true;
			}
		});

		// ===== JUMP BUTTON =====
		_jumpNormalTextureRegion = assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("jump_button");
		_jumpHighTextureRegion = assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("jump_high_button");
		_fallTextureRegion = assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("fall_button");

		_jumpNormalImage = new SimpleImage(_jumpNormalTextureRegion);
		_jumpNormalImage.setX(_gridLeftImage.getX());
		// The jump row sits one button below the lane row, at negative y.
		_jumpNormalImage.setY(_gridLeftImage.getY() - _buttonSize);
		_jumpNormalImage.setSize(_buttonSize, _buttonSize);
		_jumpNormalImage.setColor(_gridButtonColor);
		this.addActor(_jumpNormalImage);

		_invisibleJumpNormalButton = new Image(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"));
		// Hit area is 2.5 buttons wide and shifted left by one width; with _buttonSize 128 it
		// covers x -128..192 and meets the high jump area at 192.
		_invisibleJumpNormalButton.setSize(_jumpNormalImage.getWidth() * 2.5f, _jumpNormalImage.getHeight());
		_invisibleJumpNormalButton.setX(_jumpNormalImage.getX() - _jumpNormalImage.getWidth());
		_invisibleJumpNormalButton.setY(_jumpNormalImage.getY());
		_invisibleJumpNormalButton.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addActor(_invisibleJumpNormalButton);
		_invisibleJumpNormalButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				if (!_isDisabled) {
					_jumpNormalImage.clearActions();
					_jumpNormalImage.setColor(_gridButtonColor.r, _gridButtonColor.g, _gridButtonColor.b, 0.8f);
					// Pressed feedback: jumps to alpha 0.8, then fades back to the idle 0.16 over
					// 0.4 seconds.
					_jumpNormalImage.addAction(Actions.alpha(_gridButtonColor.a, 0.4f));

					// The same button falls when the player is mid-jump and jumps otherwise.
					// _jumpHighImage is assigned further down, but initialize has finished before
					// any touch arrives.
					if (_playerRef.isJumping()) {
						_playerRef.fallDown();
						Game.soundManager.playSound(_sndFallButton, 0.4f);
					} else {
						_playerRef.jump(1);
						Game.soundManager.playSound(_sndJumpButton, 0.4f);
						_fallButtonsActive = true;
						// Both jump buttons switch to the fall icon, and their sizes are set back
						// to _buttonSize after the swap.
						_jumpNormalImage.setTextureRegion(_fallTextureRegion);
						_jumpHighImage.setTextureRegion(_fallTextureRegion);
						_jumpNormalImage.setSize(_buttonSize, _buttonSize);
						_jumpHighImage.setSize(_buttonSize, _buttonSize);
					}
				}

				return true;
			}
		});

		_jumpHighImage = new SimpleImage(_jumpHighTextureRegion);
		_jumpHighImage.setX(_gridRightImage.getX());
		_jumpHighImage.setY(_gridRightImage.getY() - _buttonSize);
		_jumpHighImage.setSize(_buttonSize, _buttonSize);
		_jumpHighImage.setColor(_gridButtonColor);
		this.addActor(_jumpHighImage);

		_invisibleJumpHighButton = new Image(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"));
		_invisibleJumpHighButton.setSize(_jumpHighImage.getWidth() * 2.5f, _jumpHighImage.getHeight());
		// Shifted left by half a width; with _buttonSize 128 it covers x 192..512 at y -128..0.
		_invisibleJumpHighButton.setX(_jumpHighImage.getX() - (_jumpHighImage.getWidth() * 0.5f));
		_invisibleJumpHighButton.setY(_jumpHighImage.getY());
		_invisibleJumpHighButton.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addActor(_invisibleJumpHighButton);
		_invisibleJumpHighButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				if (!_isDisabled) {
					_jumpHighImage.clearActions();
					_jumpHighImage.setColor(_gridButtonColor.r, _gridButtonColor.g, _gridButtonColor.b, 0.8f);
					_jumpHighImage.addAction(Actions.alpha(_gridButtonColor.a, 0.4f));

					if (_playerRef.isJumping()) {
						_playerRef.fallDown();
						Game.soundManager.playSound(_sndFallButton, 0.4f);
					} else {
						// The high button passes 3 where the normal button passes 1.
						_playerRef.jump(3);
						Game.soundManager.playSound(_sndJumpButton, 0.4f);
						_fallButtonsActive = true;
						_jumpNormalImage.setTextureRegion(_fallTextureRegion);
						_jumpHighImage.setTextureRegion(_fallTextureRegion);
						_jumpNormalImage.setSize(_buttonSize, _buttonSize);
						_jumpHighImage.setSize(_buttonSize, _buttonSize);
					}
				}

				return true;
			}
		});

		// With _buttonSize 128 the width is 256 + 128 - 0 = 384 and the height is 0 + 128 - (-128)
		// = 256.
		this.setSize(_gridRightImage.getX() + _gridRightImage.getWidth() - _gridLeftImage.getX(),
			_gridLeftImage.getY() + _gridLeftImage.getHeight() - _jumpNormalImage.getY());

		// Centers use the group's position at the time of this call, so that position must be set
		// before initialize; moving the group later leaves them unchanged. With group x 0,
		// _buttonSize 128, scaling 1 and screenToStage 1, the lane centers are 64, 192 and 320,
		// and _centerY is 64.
		_leftGridCenterX = Math.round((this.getX() + _gridLeftImage.getX() + (_gridLeftImage.getWidth() * 0.5f)) / Game.scaling * Game.screenToStage);
		_middleGridCenterX = Math.round((this.getX() + _gridMiddleImage.getX() + (_gridMiddleImage.getWidth() * 0.5f)) / Game.scaling * Game.screenToStage);
		_rightGridCenterX = Math.round((this.getX() + _gridRightImage.getX() + (_gridRightImage.getWidth() * 0.5f)) / Game.scaling * Game.screenToStage);
		_centerY = Math.round((this.getY() + _gridMiddleImage.getY() + (_gridMiddleImage.getHeight() * 0.5f)) / Game.scaling * Game.screenToStage);

		// Starts with no lane highlighted and the middle lane counted as chosen, so a first touch
		// on the middle lane is ignored.
		_activeGridButton = -1;
		_lastPressedGridButton = GRID_MIDDLE;
	}

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);

		// The highlight lasts only while the player is moving; _lastPressedGridButton is left as
		// it is.
		if (_activeGridButton != -1 && !_playerRef.isMoving()) {
			clearActiveButton();
		}

		// Restores the normal and high jump textures once the player has landed.
		if (_fallButtonsActive && !_playerRef.isJumping()) {
			_fallButtonsActive = false;
			_jumpNormalImage.setTextureRegion(_jumpNormalTextureRegion);
			_jumpHighImage.setTextureRegion(_jumpHighTextureRegion);
			_jumpNormalImage.setSize(_buttonSize, _buttonSize);
			_jumpHighImage.setSize(_buttonSize, _buttonSize);
		}
	}

	public void disable() {
		// All five listeners check this flag; the shown code never sets it back to false.
		_isDisabled = true;
		clearActiveButton();
	}

	public int getLeftCenterX() { return _leftGridCenterX; }
	public int getMiddleCenterX() { return _middleGridCenterX; }
	public int getRightCenterX() { return _rightGridCenterX; }
	public int getCenterY() { return _centerY; }

	private void clearActiveButton() {
		// Any value other than left or middle, including -1, takes the last branch and fades the
		// right image. Fading an image already at the idle alpha leaves it unchanged.
		if (_activeGridButton == GRID_LEFT) {
			_gridLeftImage.addAction(Actions.alpha(_gridButtonColor.a, 0.4f));
		} else if (_activeGridButton == GRID_MIDDLE) {
			_gridMiddleImage.addAction(Actions.alpha(_gridButtonColor.a, 0.4f));
		} else {
			_gridRightImage.addAction(Actions.alpha(_gridButtonColor.a, 0.4f));
		}

		_activeGridButton = -1;
	}
}
