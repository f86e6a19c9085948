package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.AnimatedObstaclePiece;

/**
 * Class for creating lava tile that kills player.
 * 
 */
public class Lava extends Obstacle {
	/** Animation speed for the lava */
	private static final float ANIMATION_SPEED = 0.25f;
	
	/** Animated piece for rendering */
	private AnimatedObstaclePiece _piece;
	
	/** Possible animations for the lava */
	private Animation[] _animations;
	
	/** 
	 * Default Constructor 
	 */
	public Lava(Level levelRef) {
		super(levelRef);
	}
	
	/**
	 * Cleans up resources used by this level obstacle.
	 */
	public void dispose() {
		if (_piece != null) {
			_piece.dispose();
			_piece = null;
		}
		
		// Only the array is dropped here. The frames belong to the shared atlas.
		_animations = null;
		
		super.dispose();
	}
	
	/**
	 * Initializes resources for this obstacle.
	 */
	public void initialize() {
		super.initialize();
		
		Assets assets = _levelRef.getAssets();
		TextureAtlas gameAtlas = assets.get(Game.gameAtlas, TextureAtlas.class, true);
		
		// Set up our possible animations we can use
		_animations = new Animation[15];
		// Every lava tile loops at 0.25 s per frame. The index order is the one setType maps types
		// onto.
		_animations[0] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_tl"), Animation.PlayMode.LOOP);
		_animations[1] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_t"), Animation.PlayMode.LOOP);
		_animations[2] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_tr"), Animation.PlayMode.LOOP);
		_animations[3] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_l"), Animation.PlayMode.LOOP);
		_animations[4] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_center"), Animation.PlayMode.LOOP);
		_animations[5] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_r"), Animation.PlayMode.LOOP);
		_animations[6] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_bl"), Animation.PlayMode.LOOP);
		_animations[7] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_b"), Animation.PlayMode.LOOP);
		_animations[8] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_br"), Animation.PlayMode.LOOP);
		_animations[9] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_wide_l"), Animation.PlayMode.LOOP);
		_animations[10] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_wide_center"), Animation.PlayMode.LOOP);
		_animations[11] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_wide_r"), Animation.PlayMode.LOOP);
		_animations[12] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_tall_t"), Animation.PlayMode.LOOP);
		_animations[13] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_tall_center"), Animation.PlayMode.LOOP);
		_animations[14] = new Animation(ANIMATION_SPEED, gameAtlas.findRegions("lava_tall_b"), Animation.PlayMode.LOOP);
		
		// Create the lava piece
		_piece = new AnimatedObstaclePiece(_animations[0]);
		_piece.setOffset(0, 0);
		
		// The hit rect is sized once from animation 0's piece and scaled by Game.scaling, so all
		// lava types share it.
		_hitRect = new Rectangle(0, 0, _piece.getWidth()/Game.scaling, _piece.getHeight()/Game.scaling);
	}
	
	/**
	 * Resets the level obstacle to it's default values.
	 */
	public void reset() {
		super.reset();
		
		// Clearing and detaching here lets setType add the piece to the floor group again without
		// duplicates.
		_piece.clear();
		_piece.remove();
	}
	
	/**
	 * Sets the type of lava piece depending on the current type. See the level obstacle constants
	 * for valid types.
	 * 
	 * @param type		Type of the level obstacle
	 */
	public void setType(int type) {
		// LAVA_TL to LAVA_TALL_CENTER select the animation in the same order, so LAVA_R gives index 5.
		// Any other value gets the last animation.
		if (type == LAVA_TL)
			_piece.setAnimation(_animations[0]);
		else if (type == LAVA_T)
			_piece.setAnimation(_animations[1]);
		else if (type == LAVA_TR)
			_piece.setAnimation(_animations[2]);
		else if (type == LAVA_L)
			_piece.setAnimation(_animations[3]);
		else if (type == LAVA_CENTER)
			_piece.setAnimation(_animations[4]);
		else if (type == LAVA_R)
			_piece.setAnimation(_animations[5]);
		else if (type == LAVA_BL)
			_piece.setAnimation(_animations[6]);
		else if (type == LAVA_B)
			_piece.setAnimation(_animations[7]);
		else if (type == LAVA_BR)
			_piece.setAnimation(_animations[8]);
		else if (type == LAVA_WIDE_L)
			_piece.setAnimation(_animations[9]);
		else if (type == LAVA_WIDE_CENTER)
			_piece.setAnimation(_animations[10]);
		else if (type == LAVA_WIDE_R)
			_piece.setAnimation(_animations[11]);
		else if (type == LAVA_TALL_T)
			_piece.setAnimation(_animations[12]);
		else if (type == LAVA_TALL_CENTER)
			_piece.setAnimation(_animations[13]);
		else
			_piece.setAnimation(_animations[14]);
		
		// All variants record type LAVA, so playerKilled sees one lava type. The piece is then
		// drawn first, beneath earlier floor obstacles.
		super.setType(LAVA);

		// Add to floor obstacle group
		_levelRef.groupFloorObstacles.addActorAt(0, _piece);
	}
	
	/**
	 * Updates the logic for the level obstacle. 
	 * 
	 * @param deltaTime 	Time since the last frame was rendered.
	 */
	public void update(float deltaTime) {
		if (!_isComplete) {
			super.update(deltaTime);
			
			// Set global x, y of lava piece in relation to our global x, y
			_piece.setPosition(getX() + _piece.getOffsetX(), getY() + _piece.getOffsetY());
			
			// The animation only advances while the obstacle is not complete.
			_piece.incrementTime(deltaTime);
			
			_hitRect.setPosition(getX(), getY());
			
			// If we have reached the player, then check if they dead or not
			if (!_levelRef.playerIsKilled()) {
				// Collision is only tested while the player's y is within the piece's vertical
				// span.
				if (getY() <= _playerRef.getY() && getY() + _piece.getHeight() >= _playerRef.getY()) {
					// Check our collision, maybe kill the player
					if (collisionWithPlayer()) {
						// A lava death also shakes the camera, with strength 4 for 0.1.
						_levelRef.shakeCamera(4.0f, 0.1f);
						_levelRef.playerKilled(_type);
					}
				}
			}
			
			// Are we completely off screen?
			if (getY() + _piece.getHeight() <= -128.0f) {
				// Once the piece is 128 units below zero, updates stop for this obstacle.
				_isComplete = true;
			}
		}
	}

	/**
	 * Checks whether to kill the player or not. Will check for collision and whether the player is 
	 * currently jumping to determine their fate.
	 * 
	 * @return	Will the player be killed this frame?
	 */
	protected boolean collisionWithPlayer() {
		// A jumping player is not killed even when touching the lava.
		return (checkTouchingPlayer() && !_playerRef.isJumping());
	}
}
