package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.BlockingObstacle;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;

/**
 * <p>Represents the player within the level.</p>
 */
public class Player extends Entity {

	/**
	 * <p>Defines the multiple that standard animation time increases by when running fast.</p>
	 */
	private static final int ANIMATION_TIME_MULTIPLE = 2;
	/**
	 * <p>Defines how long each animation frame displays for at the default scroll speed.</p>
	 */
	private static final float BASE_ANIMATION_SPEED = 0.125f;
	/**
	 * <p>Defines the squared distance between a coin and a player at which the coin is acquired.</p>
	 */
	private static final int COIN_DISTANCE_SQUARED = 48 * 48;

	/**
	 * <p>Defines the player is currently jumping upward.</p>
	 */
	private static final int JUMP_STAGE_UP = 0;
	/**
	 * <p>Defines the player is currently flailing through the air.</p>
	 */
	private static final int JUMP_STAGE_FLAIL = 1;
	/**
	 * <p>Defines the player is currently coming back down from a jump.</p>
	 */
	private static final int JUMP_STAGE_DOWN = 2;

	/**
	 * <p>Defines the player is currently standing in place.</p>
	 */
	public static final int STATE_STANDING = 0;
	/**
	 * <p>Defines the player is currently running.</p>
	 */
	public static final int STATE_RUNNING = 1;
	/**
	 * <p>Defines the player is currently jumping upward.</p>
	 */
	public static final int STATE_JUMPING = 2;
	/**
	 * <p>Defines the player is currently flailing in the air.</p>
	 */
	public static final int STATE_FLAILING = 3;

	private ArrayList<Coin> _coinsRef;
	private Rectangle _hitRect;
	private ArrayList<Obstacle> _obstaclesRef;
	/**
	 * Reused by getOffsetHitRect to avoid allocating every frame.
	 */
	private Rectangle _offsetHitRect;
	private Animation<TextureRegion> _playerFlailing;
	private Animation<TextureRegion> _playerJumping;
	private Animation<TextureRegion> _playerRunning;
	private Animation<TextureRegion> _playerStanding;
	private TextureRegion _shadow;
	private Vector2 _shadowPosition;

	private Sound _sndChasm;
	private Sound _sndCollision;
	private Sound _sndFlail;
	private Sound _sndFootstep1;
	private Sound _sndFootstep2;
	private Sound _sndJump;
	private Sound _sndLand;
	private Sound _sndLava;
	private Sound _sndMove;

	/**
	 * <p>Holds the state of the player (standing, running, etc.).</p>
	 */
	private int _playerState = STATE_STANDING;
	/**
	 * <p>Holds the animation time passed since the player entered the current state.</p>
	 */
	private float _timePassed = 0f;
	/**
	 * <p>Used to hold the animation time multiple to increase animation speed as scroll speed increases.</p>
	 */
	private float _animationTimeMultiple = 0f;

	/**
	 * <p>Used to hold the y offset of the hit rectangle.</p>
	 */
	private float _hitRectOffsetY = 0f;
	/**
	 * <p>Holds the vertical scroll speed level of the player.</p>
	 */
	private int _scrollSpeed = 0;
	/**
	 * <p>Used to hold the player's shadow's width with scaling.</p>
	 */
	private float _shadowWidth = 0f;
	/**
	 * <p>Used to hold the player's shadow's height with scaling.</p>
	 */
	private float _shadowHeight = 0f;
	/**
	 * <p>Used to hold the player's shadow's scaling.</p>
	 */
	private float _shadowScale = 0f;

	/**
	 * <p>Holds if the player is currently moving.</p>
	 */
	private boolean _isMoving = false;
	/**
	 * <p>Holds the starting horizontal position of the player's current movement action.</p>
	 */
	private float _moveStartX = 0;
	/**
	 * <p>Holds the horizontal distance traveled by the player's current movement action.</p>
	 */
	private float _moveDeltaX = 0;
	/**
	 * <p>Holds the amount of time currently passed for the player's move action.</p>
	 */
	private float _moveTimer = 0;
	/**
	 * <p>Holds the total amount of time the player's move action will take.</p>
	 */
	private float _moveSeconds = 0;
	/**
	 * Multiplier on move timing: 1 normally and 0.5 while jumping.
	 */
	private float _moveSlow = 0;

	private boolean _isJumping = false;
	private int _jumpStage = JUMP_STAGE_UP;
	private float _jumpStartY = 0f;
	private float _jumpDeltaY = 0f;
	private float _jumpSeconds = 0f;
	private float _jumpTimer = 0f;
	/**
	 * Level scroll distance still to cover before the descent starts.
	 */
	private float _flailDistance = 0f;
	/**
	 * Current body height above the ground, which is 0 when not jumping.
	 */
	private float _jumpY = 0f;

	/**
	 * <p>Holds if the player is currently falling down a chasm.</p>
	 */
	private boolean _isFallingDownChasm = false;
	/**
	 * Body scale while falling down a chasm, running from 1 down to 0.
	 */
	private float _chasmFallScale = 0f;
	/**
	 * Extra downward draw offset while falling down a chasm.
	 */
	private float _chasmFallY = 0f;

	/**
	 * <p>Holds if the player has been killed.</p>
	 */
	private boolean _isKilled = false;

	/**
	 * <p>Used to hold if the footstep sounds have been played for the current run cycle.</p>
	 */
	private boolean _footstepSoundPlayed = false;
	/**
	 * <p>Used to hold if sound has been played yet for the current flail action.</p>
	 */
	private boolean _flailingSoundPlayed = false;



	/**
	 * initialize must run before act or draw, because the animations, rectangles and lists are
	 * only set there.
	 */
	public Player(Level levelRef) {
		super(levelRef);
	}



	@Override
	public void dispose() {
		// Only drops references. The sounds and atlas regions are not disposed here.
		_obstaclesRef = null;
		_coinsRef = null;
		_playerStanding = null;
		_playerRunning = null;
		_playerJumping = null;
		_playerFlailing = null;
		_shadow = null;
		_shadowPosition = null;
		_hitRect = null;
		_offsetHitRect = null;
		_sndJump = null;
		_sndFootstep1 = null;
		_sndFootstep2 = null;
		_sndLand = null;
		_sndMove = null;
		_sndFlail = null;
		_sndCollision = null;
		_sndChasm = null;
		_sndLava = null;
		super.dispose();
	}



	@Override
	public void initialize() {
		super.initialize();

		Assets assets = _levelRef.getAssets();

		_sndJump = assets.get(Game.sndJump, Sound.class, false);
		_sndFootstep1 = assets.get(Game.sndFootstep1, Sound.class, false);
		_sndFootstep2 = assets.get(Game.sndFootstep2, Sound.class, false);
		_sndLand = assets.get(Game.sndLand, Sound.class, false);
		_sndMove = assets.get(Game.sndMove, Sound.class, false);
		_sndFlail = assets.get(Game.sndFlail, Sound.class, false);
		_sndCollision = assets.get(Game.sndCollision, Sound.class, false);
		_sndChasm = assets.get(Game.sndChasm, Sound.class, false);
		_sndLava = assets.get(Game.sndLava, Sound.class, false);

		_playerStanding = new Animation(BASE_ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("player_standing"), Animation.PlayMode.LOOP);
		_playerRunning = new Animation(BASE_ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("player_running"), Animation.PlayMode.LOOP);
		_playerJumping = new Animation(BASE_ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("player_jumping"), Animation.PlayMode.NORMAL);
		_playerFlailing = new Animation(BASE_ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("player_flail"), Animation.PlayMode.LOOP);
		_shadow = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("circle");

		_playerState = STATE_STANDING;

		// Size comes from the first standing frame in scaled pixels. The origin is kept in
		// unscaled units to match the position.
		TextureRegion standingCurrent = _playerStanding.getKeyFrame(0f);
		this.setSize(standingCurrent.getRegionWidth(), standingCurrent.getRegionHeight());
		this.setScaledOrigin(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
		this.setOrigin(this.getScaledOriginX() / Game.scaling, this.getScaledOriginY() / Game.scaling);

		_shadowWidth = 40f * Game.scaling;
		_shadowHeight = 32f * Game.scaling;
		// The shadow is centered horizontally and sits 16 scaled units below the player's bottom
		// edge.
		_shadowPosition = new Vector2((this.getWidth() - _shadowWidth) * 0.5f, -16f * Game.scaling);
		_shadowScale = 1f;

		_hitRectOffsetY = 16f;
		// Unscaled hit box, inset 40 on each side and 16 top and bottom. For example, an unscaled
		// width of 128 gives a width of 48.
		_hitRect = new Rectangle(40f, _hitRectOffsetY, this.getWidth() / Game.scaling - 80f, (this.getHeight() / Game.scaling) - (_hitRectOffsetY * 2f));
		_offsetHitRect = new Rectangle();

		_obstaclesRef = _levelRef.getObstacles();
		_coinsRef = _levelRef.getCoins();

		_moveSlow = 1f;
		_animationTimeMultiple = 1f;
	}



	@Override
	public void act(float delta) {
		super.act(delta);

		// Scrolls the player down by _scrollSpeed units per second, independent of any horizontal
		// move or jump.
		this.setY(this.getY() - (_scrollSpeed * delta));



		// Animate the player
		if (!_isKilled) {
			// Animation time runs 1x to 3x real time, because the multiple set below is 1 +
			// min(scrollSpeed / 640, 1) * 2. For example, a level scroll speed of 320 gives 2x.
			// Time freezes once killed.
			_timePassed += _animationTimeMultiple * delta;
		}

		// Move the player horizontally as needed
		if (_isMoving && !_isKilled) {
			float curPercentage;
			// Move timing is scaled by _moveSlow, so a horizontal move started or continued
			// mid-jump takes twice as long.
			float moveDelta = delta * _moveSlow;

			_moveTimer += moveDelta;

			// A zero-length move (_moveSeconds of 0) goes straight to 100% and never divides by
			// zero.
			if (_moveTimer < _moveSeconds) {
				curPercentage = Interpolation.sineOut.apply(_moveTimer / _moveSeconds);
			}
			else {
				// Player has finished moving
				curPercentage = 1f;
			}

			// Keeps the previous X so a step into a blocking obstacle can be undone.
			float previousX = this.getX();
			this.setX(_moveStartX + (_moveDeltaX * curPercentage));
			boolean obstacleBlocked = false;

			for (int iObst = _obstaclesRef.size() - 1; iObst >= 0; iObst--) {
				// Re-read on every pass because it depends on the X just set. The same rectangle
				// instance is reused.
				Rectangle playerHit = this.getOffsetHitRect();

				if (_obstaclesRef.get(iObst) instanceof BlockingObstacle) {
					BlockingObstacle curBlockingObst = (BlockingObstacle) _obstaclesRef.get(iObst);

					if (curBlockingObst.isBlocking()) {
						// Blocked ranges are stored as (min, max) pairs in a Vector2. Strict
						// comparisons mean edges that only touch do not block.
						if (playerHit.x + playerHit.width > curBlockingObst.getBlockedX().x &&
								playerHit.x < curBlockingObst.getBlockedX().y &&
								playerHit.y + playerHit.height > curBlockingObst.getBlockedY().x &&
								playerHit.y < curBlockingObst.getBlockedY().y) {
							obstacleBlocked = true;
							break;
						}
					}
				}
			}

			// Undoes both the position and the timer step, so the move pauses rather than ends. It
			// resumes once the obstacle stops blocking or no longer overlaps.
			if (obstacleBlocked) {
				this.setX(previousX);
				_moveTimer -= moveDelta;
			}
			else if (curPercentage >= 1f) {
				// Player has finished moving
				_isMoving = false;
			}
		}



		// Jump the player's body as needed
		if (_isJumping && !_isKilled) {
			float curPercentage;
			_jumpTimer += delta;

			if (_jumpStage == JUMP_STAGE_UP || _jumpStage == JUMP_STAGE_FLAIL) {
				// Animate the moving up portion of the jump
				if (_jumpTimer < _jumpSeconds) {
					curPercentage = Interpolation.sineOut.apply(_jumpTimer / _jumpSeconds);

					_jumpY = _jumpStartY + (_jumpDeltaY * curPercentage);
				}
				else {
					// After the rise, the player hangs at the peak until the level has scrolled
					// _flailDistance units. For example, 192 units at a level speed of 320 per
					// second takes 0.6 s.
					_jumpStage = JUMP_STAGE_FLAIL;

					if (_flailDistance > 0f) {
						_flailDistance -= _levelRef.getScrollSpeed() * delta;
					}
					else {
						// Sets up the descent. Assigning _jumpDeltaY to _jumpStartY is correct
						// only because every jump starts at 0, so the peak equals _jumpDeltaY. The
						// new delta of -peak brings _jumpY back to exactly 0 over 0.32 s, twice
						// the 0.16 s rise.
						_jumpStage = JUMP_STAGE_DOWN;
						curPercentage = 1f;

						_jumpY = _jumpStartY + (_jumpDeltaY * curPercentage);
						_jumpStartY = _jumpDeltaY;
						_jumpDeltaY = -_jumpY;
						_jumpSeconds = 0.32f;
						_jumpTimer = 0f;
					}
				}
			}
			else {
				// Animate the coming back down portion of the jump
				if (_jumpTimer < _jumpSeconds) {
					curPercentage = Interpolation.sineIn.apply(_jumpTimer / _jumpSeconds);

					_jumpY = _jumpStartY + (_jumpDeltaY * curPercentage);
				}
				else {
					// Player has landed
					_jumpY = _jumpStartY + _jumpDeltaY;
					// Landing restores normal horizontal move speed.
					_isJumping = false;
					_moveSlow = 1f;

					// No landing sound or dust when the origin lands over a chasm or lava.
					if (groundIsBelow()) {
						Game.soundManager.playSound(_sndLand, 0.6f);

						float xPos = this.getX() + this.getOriginX();

						for (int i = 0; i < 8; i++) {
							_levelRef.createParticle(xPos, this.getY(), this.getY() - (((float) Math.random()) * 32f), 45f + (((float) Math.random()) * 90f), 16f * ((float) Math.random()) * 16f, 0.43f, 0.39f, 0.47f);
						}
					}
				}
			}

			// The shadow shrinks with height: 1 on the ground, about 0.75 at a 48-unit peak, and
			// about 0.58 at an 80-unit peak.
			_shadowScale = Math.abs((_jumpY / 192f) - 1f);
		}



		// Handle coins
		if (!_isKilled) {
			// Distance is measured between origins at ground level, ignoring _jumpY, so coins are
			// still collected mid-jump. The isAcquired check makes each coin count once.
			for (int iCoin = _coinsRef.size() - 1; iCoin >= 0; iCoin--) {
				Coin curCoin = _coinsRef.get(iCoin);

				if (!curCoin.isAcquired()) {
					float dx = (curCoin.getX() + curCoin.getOriginX()) - (this.getX() + this.getOriginX());
					float dy = (curCoin.getY() + curCoin.getOriginY()) - (this.getY() + this.getOriginY());

					if ((dx * dx) + (dy * dy) <= COIN_DISTANCE_SQUARED) {
						_levelRef.playerAcquiredCoin(curCoin.getValue());
						curCoin.acquired();
					}
				}
			}
		}



		// Handle the hit rectangle
		_hitRect.setY(_hitRectOffsetY + _jumpY);



		// Update the current state of the player
		if (!_isKilled) {
			// Only the rising stage shows the jumping animation. The flail and descent stages both
			// show flailing.
			if (_isJumping) {
				if (_jumpStage == JUMP_STAGE_UP) {
					this.setState(STATE_JUMPING);
				}
				else {
					this.setState(STATE_FLAILING);
				}
			}
			else if (_levelRef.isLevelStarted()) {
				this.setState(STATE_RUNNING);
			}
			else {
				this.setState(STATE_STANDING);
			}
		}



		// Play sounds if the player's animation is at a certain frame
		if (!_isKilled) {
			if (_playerState == STATE_RUNNING) {
				// Frames 1 and 5 are the two foot strikes, and the dust is offset 8 scaled units
				// right or left for each. The flag stops a strike from repeating while its frame
				// stays on screen. It rearms on any other frame.
				int currentFrame = _playerRunning.getKeyFrameIndex(_timePassed);

				if (!_footstepSoundPlayed) {
					if (currentFrame == 1) {
						float xPos = this.getX() + this.getOriginX() + (8f * Game.scaling);

						for (int i = 0; i < 4; i++) {
							_levelRef.createParticle(xPos, this.getY(), this.getY() - (((float) Math.random()) * 32f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 16f, 0.43f, 0.39f, 0.47f);
						}

						Game.soundManager.playSound(_sndFootstep1, 0.2f);

						_footstepSoundPlayed = true;
					}
					else if (currentFrame == 5) {
						float xPos = this.getX() + this.getOriginX() - (8f * Game.scaling);

						for (int i = 0; i < 4; i++) {
							_levelRef.createParticle(xPos, this.getY(), this.getY() - (((float) Math.random()) * 32f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 16f, 0.43f, 0.39f, 0.47f);
						}

						Game.soundManager.playSound(_sndFootstep2, 0.2f);

						_footstepSoundPlayed = true;
					}
				}
				else if (currentFrame != 1 && currentFrame != 5) {
					_footstepSoundPlayed = false;
				}
			}
			else if (_playerState == STATE_FLAILING) {
				// Plays the flail sound once each time the looping animation passes frame 0.
				int currentFrame = _playerFlailing.getKeyFrameIndex(_timePassed);

				if (!_flailingSoundPlayed) {
					if (currentFrame == 0) {
						Game.soundManager.playSound(_sndFlail, 0.4f);
						_flailingSoundPlayed = true;
					}
				}
				else if (currentFrame != 0) {
					_flailingSoundPlayed = false;
				}
			}

			// Update the animation time multiple depending on how fast the player is scrolling
			_animationTimeMultiple = 1f + ((Math.min(_levelRef.getScrollSpeed() / Level.MAX_SCROLL_SPEED, 1f)) * ANIMATION_TIME_MULTIPLE);
		}



		// Handle the player falling down a chasm
		if (_isFallingDownChasm) {
			// The fall continues after death. The scale reaches 0 in 0.25 s while the body drops
			// 128 units per second.
			_chasmFallScale -= 4f * delta;
			_chasmFallY -= 128f * delta;

			if (_chasmFallScale <= 0f) {
				_chasmFallScale = 0f;
				_isFallingDownChasm = false;
			}
		}
	}



	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Draw the player's shadow as long as they're not jumping over a chasm
		if (!_isKilled && !(_isJumping && chasmIsBelow())) {
			batch.setColor(0f, 0f, 0f, 0.32f);
			// Positions are in unscaled units and are multiplied by Game.scaling here. The shadow
			// size and offset were already scaled in initialize.
			batch.draw(_shadow, (this.getX() * Game.scaling) + _shadowPosition.x, (this.getY() * Game.scaling) + _shadowPosition.y, _shadowWidth * 0.5f, _shadowHeight * 0.5f, _shadowWidth, _shadowHeight, _shadowScale, _shadowScale, 0f);
		}

		// Draw the player's body with the correct animation
		TextureRegion currentFrame;

		// STATE_FLAILING is the fallback for any state value not listed.
		if (_playerState == STATE_STANDING) {
			currentFrame = _playerStanding.getKeyFrame(_timePassed);
		}
		else if (_playerState == STATE_RUNNING) {
			currentFrame = _playerRunning.getKeyFrame(_timePassed);
		}
		else if (_playerState == STATE_JUMPING) {
			currentFrame = _playerJumping.getKeyFrame(_timePassed);
		}
		else {
			currentFrame = _playerFlailing.getKeyFrame(_timePassed);
		}

		if (!_isKilled) {
			batch.setColor(this.getColor().r, this.getColor().g, this.getColor().b, this.getColor().a * parentAlpha);
		
			batch.draw(currentFrame, this.getX() * Game.scaling, (this.getY() + _jumpY) * Game.scaling);
		}
		else {
			// A killed player is drawn as a half-transparent black silhouette at the last
			// position.
			batch.setColor(0f, 0f, 0f, 0.5f);

			batch.draw(currentFrame, this.getX() * Game.scaling, (this.getY() + _jumpY) * Game.scaling);
		}

		// Draw the player's falling body in a special way if they are falling down a chasm
		if (_isFallingDownChasm) {
			// The chasm fall darkens and shrinks around the scaled origin as _chasmFallScale drops
			// to 0.
			batch.setColor(this.getColor().r * _chasmFallScale, this.getColor().g * _chasmFallScale, this.getColor().b * _chasmFallScale, this.getColor().a * parentAlpha);

			batch.draw(currentFrame, Game.scaling * this.getX(), Game.scaling * (this.getY() + _jumpY + _chasmFallY), this.getScaledOriginX(), this.getScaledOriginY(), this.getWidth(), this.getHeight(), _chasmFallScale, _chasmFallScale, 0f);
		}
	}



	/**
	 * <p>Sets how fast the player should scroll across the screen vertically.</p>
	 */
	public void setScrollSpeed(int scrollSpeed) {
		_scrollSpeed = scrollSpeed;
	}



	/**
	 * newX is where the origin should end up, so the origin offset is removed. Calling this
	 * mid-move restarts the move from the current X.
	 */
	public void setGoalX(float newX) {
		_isMoving = true;
		_moveStartX = this.getX();

		_moveDeltaX = newX - this.getOriginX() - this.getX();

		// Takes 0.24 s per 128 units of distance. For example, 64 units takes 0.12 s.
		_moveSeconds = (Math.abs(_moveDeltaX) / 128f) * 0.24f;
		_moveTimer = 0;

		Game.soundManager.playSound(_sndMove, 0.4f);
	}



	/**
	 * <p>Instructs the player to jump.</p>
	 * 
	 * @param gapCount - Sets the jump height and how far the player flails.
	 */
	public void jump(int gapCount) {
		// Rise height is gapCount * 32 + 16, so one gap gives 48 and two gaps give 80. Any
		// gapCount other than 1 gets the longer 320-unit flail.
		_isJumping = true;
		_jumpStage = JUMP_STAGE_UP;
		_jumpStartY = 0f;
		_jumpDeltaY = (gapCount * 32) + 16;
		_jumpSeconds = 0.16f;
		_jumpTimer = 0f;

		if (gapCount == 1) {
			_flailDistance = 192f;
		}
		else {
			_flailDistance = 320f;
		}

		_moveSlow = 0.5f;

		Game.soundManager.playSound(_sndJump, 0.4f);
	}



	/**
	 * <p>Instructs the player to stop jumping and fall down.</p>
	 */
	public void fallDown() {
		// Ends the rise and skips the flail on the next act. The player snaps to the full peak
		// first and then descends. Has no effect when not jumping or already descending.
		if (_isJumping && _jumpStage != JUMP_STAGE_DOWN) {
			_jumpTimer = _jumpSeconds;
			_flailDistance = 0f;
		}
	}



	/**
	 * <p>Kills the player after colliding with the specified obstacle.</p>
	 * 
	 * @param obstacleType - The obstacle the player collided with that resulted in them dying.
	 */
	public void kill(int obstacleType) {
		// Only the first call has an effect. Types not listed below just mark the player killed,
		// with no particles or sound.
		if (!_isKilled) {
			if (obstacleType == Obstacle.WALL_SMALL || obstacleType == Obstacle.WALL_LARGE || obstacleType == Obstacle.WALL_IMPASSABLE || obstacleType == Obstacle.FALLING_WALL_SMALL || obstacleType == Obstacle.FALLING_WALL_LARGE || obstacleType == Obstacle.FALLING_WALL_IMPASSABLE || obstacleType == Obstacle.PILLAR_SMALL || obstacleType == Obstacle.PILLAR_LARGE) {
				float xPos = this.getX() + this.getOriginX() - 8f;
				float yPos = this.getY() + this.getOriginY() + _jumpY;

				for (int i = 0; i < 24; i++) {
					// Red
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 32f, 0.6f, 0f, 0f);
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 32f, 0.4f, 0f, 0f);

					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 32f, 0.6f, 0.2f, 0.2f);
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 32f, 0.4f, 0.2f, 0.2f);

					// Gray
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 45f + (((float) Math.random()) * 90f), 8f * ((float) Math.random()) * 32f, 0.43f, 0.39f, 0.47f);
				}

				Game.soundManager.playSound(_sndCollision, 0.6f);
			}
			else if (obstacleType == Obstacle.LAVA) {
				// Lava
				float xPos = this.getX() + this.getOriginX() - 8f;
				// Lava particles start near the ground and ignore _jumpY.
				float yPos = this.getY() + 16f;

				for (int i = 0; i < 32; i++) {
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 60f + (((float) Math.random()) * 60f), 16f * ((float) Math.random()) * 32f, 0.96f, 0.47f, 0.04f);

					// Orange
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 60f + (((float) Math.random()) * 60f), 16f * ((float) Math.random()) * 32f, 0.85f, 0.35f, 0.01f);

					// Dark Orange
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 60f + (((float) Math.random()) * 60f), 16f * ((float) Math.random()) * 32f, 0.31f, 0.16f, 0.01f);

					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 60f + (((float) Math.random()) * 60f), 16f * ((float) Math.random()) * 32f, 0.96f, 0.39f, 0f);

					// Red Orange
					_levelRef.createParticle(xPos + (((float) Math.random()) * 16f), yPos, this.getY() - (((float) Math.random()) * 64f), 60f + (((float) Math.random()) * 60f), 16f * ((float) Math.random()) * 32f, 0.85f, 0.30f, 0.01f);
				}

				Game.soundManager.playSound(_sndLava, 0.6f);
			}
			else if (obstacleType == Obstacle.CHASM) {
				// Chasm
				_chasmFallScale = 1f;
				_isFallingDownChasm = true;

				Game.soundManager.playSound(_sndChasm, 0.6f);
			}

			// Once set, act stops animation, movement, jumping, coin pickup and state changes.
			// Only the chasm fall keeps updating.
			_isKilled = true;
		}
	}



	/**
	 * <p>Gets if the player is currently moving horizontally.</p>
	 */
	public boolean isMoving() {
		return _isMoving;
	}



	/**
	 * <p>Gets if the player is currently jumping.</p>
	 */
	public boolean isJumping() {
		return _isJumping;
	}



	/**
	 * <p>Gets the non-offset hit rectangle for the player.</p>
	 */
	public Rectangle getHitRect() {
		return _hitRect;
	}



	/**
	 * <p>Gets the current player's offset hit rectangle.</p>
	 * 
	 * @return The offset hit rectangle for collisions.
	 */
	public Rectangle getOffsetHitRect() {
		// Returns one shared rectangle that is overwritten on each call, so copy it if it must
		// outlive the next call.
		_offsetHitRect.x = _hitRect.x + this.getX();
		_offsetHitRect.y = _hitRect.y + this.getY();
		_offsetHitRect.setSize(_hitRect.width, _hitRect.height);

		return _offsetHitRect;
	}



	/**
	 * <p>Sets the position of the player so that the given point is the player's origin.</p>
	 * 
	 * @param xPos - The horizontal position of where the player should be located.
	 * @param yPos - The vertical position of where the player should be located.
	 */
	@Override
	public void setPosition(float xPos, float yPos) {
		// Setting a position places the origin there. setX and setY elsewhere set the corner
		// directly.
		super.setPosition(xPos - this.getOriginX(), yPos - this.getOriginY());
	}



	private void setState(int newState) {
		// Resets animation time only on a real change, so calling this every frame does not
		// restart the animation.
		if (_playerState != newState) {
			_playerState = newState;
			_timePassed = 0f;
		}
	}



	/**
	 * Tests a single point: the origin X and the hit rectangle's bottom at ground level, strictly
	 * inside a chasm or lava. With no obstacles this returns true.
	 */
	private boolean groundIsBelow() {
		for (int iObst = _obstaclesRef.size() - 1; iObst >= 0; iObst--) {
			Obstacle curObst = _obstaclesRef.get(iObst);

			// Chasm or lava
			if (curObst.getType() == Obstacle.CHASM || curObst.getType() == Obstacle.LAVA) {
				if (this.getY() + _hitRectOffsetY > curObst.getY() && this.getY() + _hitRectOffsetY < curObst.getY() + curObst.getHeight()) {
					if (this.getX() + this.getOriginX() > curObst.getX() && this.getX() + this.getOriginX() < curObst.getX() + curObst.getWidth()) {
						return false;
					}
				}
			}
		}

		return true;
	}



	/**
	 * Same point test as groundIsBelow, but for chasms only.
	 */
	private boolean chasmIsBelow() {
		for (int iObst = _obstaclesRef.size() - 1; iObst >= 0; iObst--) {
			Obstacle curObst = _obstaclesRef.get(iObst);

			if (curObst.getType() == Obstacle.CHASM) {
				if (this.getY() + _hitRectOffsetY > curObst.getY() && this.getY() + _hitRectOffsetY < curObst.getY() + curObst.getHeight()) {
					if (this.getX() + this.getOriginX() > curObst.getX() && this.getX() + this.getOriginX() < curObst.getX() + curObst.getWidth()) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
