package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.ObstaclePiece;

/**
 * Class for creating a wall that can fall on the player.
 * 
 */
public class FallingWall extends BlockingObstacle {
	/** A wall piece will be 32 pixels apart */
	private static final int WALL_PIECE_SEPARATION = 32;
	
	/** The distance for a wall to fall before it comes to halt */
	private static final float DISTANCE_TO_PIECE_IN_PLACE = 96.0f;

	/** How many pieces the wall has */
	private int _numPieces;
	
	/** Height of the wall */
	private int _wallHeight;
	
	/** Where we start the pieces of the wall */
	private int _pieceStartY;
	
	/** Whether the wall is falling behind the background */
	private boolean _isInBackground;
	
	/** Start position to when the wall should start dropping */
	private int _startDropPositionY;
	
	/** Distance the piece of the wall has fallen */
	private float _distanceSincePieceFall;

	/** Y position for each wall piece as it falls */
	private float[] _yValues;
	
	/** Piece in place? Used for falling */
	private boolean[] _piecesInPlace;
	
	/** Pieces for rendering the wall */
	private ObstaclePiece[] _wallPieces;
	
	/** Pieces for the shadow of each wall piece */
	private ObstaclePiece[] _shadows;
	
	/** SFX */
	private Sound _sndWallLandGround1;
	private Sound _sndWallLandGround2;
	private Sound _sndWallLandWall1;
	private Sound _sndWallLandWall2;

	/** 
	 * Default constructor
	 */
	public FallingWall(Level levelRef) {
		super(levelRef);
		
		_distanceSincePieceFall = 0;
		// The wall starts in the background, so the kill and blocking checks run when it first
		// reaches the player.
		_isInBackground = true;
		
		_numPieces = 0;
		_wallHeight = 0;
		_pieceStartY = 0;
		_startDropPositionY = 0;
	}

	/**
	 * Cleans up resources used by this level obstacle.
	 */
	public void dispose() {
		// Clean up wall pieces
		if (_wallPieces != null)	{
			for (int i = _wallPieces.length-1; i >= 0; i--)
				_wallPieces[i].dispose();
			_wallPieces = null;
		}
		
		// Clean up shadow pieces
		if (_shadows != null) {
			for (int i = _shadows.length-1; i >= 0; i--)
				_shadows[i].dispose();
			_shadows = null;
		}

		// Set positions to null
		_yValues = null;
		_piecesInPlace = null;
		
		// Set SFX to null
		_sndWallLandGround1 = null;
		_sndWallLandGround2 = null;
		_sndWallLandWall1 = null;
		_sndWallLandWall2 = null;
		
		super.dispose();
	}
	
	/**
	 * Initializes resources for this obstacle.
	 * 
	 */
	public void initialize() {
		// The base setup runs first. Pieces then start at the level height and begin dropping once
		// the wall has scrolled to 128 below the level top. The depth of 66 ends blocking once the
		// player is 66 units past the wall's y.
		super.initialize();
		
		// Set how deep the wall is
		_depth = 66;
		
		// Set where we need to pieces to start
		_pieceStartY = (int)_levelRef.getLevelHeight();
		
		// Set where we need the wall to begin dropping down
		_startDropPositionY = (int)(_levelRef.getLevelHeight() - 128.0f);
		
		Assets assets = _levelRef.getAssets();
		
		// Get our SFX
		_sndWallLandGround1 = assets.get(Game.sndWallLandGround1, Sound.class, false);
		_sndWallLandGround2 = assets.get(Game.sndWallLandGround2, Sound.class, false);
		_sndWallLandWall1 = assets.get(Game.sndWallLandWall1, Sound.class, false);
		_sndWallLandWall2 = assets.get(Game.sndWallLandWall2, Sound.class, false);
		
		// Grab texture region
		TextureRegion wallTextureRegion = assets.get(Game.obstacleAtlas, TextureAtlas.class, true).findRegion("wall");
		TextureRegion shadowTextureRegion = assets.get(Game.obstacleAtlas, TextureAtlas.class, true).findRegion("wall_shadow");
		
		// Create our wall pieces, the largest amount possible
		_wallPieces = new ObstaclePiece[5];
		// All five slots are built up front, so setType can choose 1, 3 or 5 pieces without
		// allocating. Index 0 is the bottom piece.
		_shadows = new ObstaclePiece[5];
		_yValues = new float[5];
		_piecesInPlace = new boolean[5];
		// The tint runs 1.0, 0.9, 0.8, 0.7, 0.6 from the bottom piece up, so higher pieces look
		// darker.
		float tintAmount = 1;
		for (int i = 0; i < 5; i++) {
			// Create our wall pieces
			ObstaclePiece piece = new ObstaclePiece(wallTextureRegion);
			// The slot offsets are 0, 32, 64, 96 and 128.
			piece.setOffset(0, i*WALL_PIECE_SEPARATION);
			piece.setColor(tintAmount, tintAmount, tintAmount, 1);
			_wallPieces[i] = piece;
			
			// Decrease tint as wall rises
			tintAmount -= 0.1f;
			
			// Create our shadow pieces
			piece = new ObstaclePiece(shadowTextureRegion);
			piece.setOffset(0, i*WALL_PIECE_SEPARATION);
			// Shadows start invisible at half scale. They darken and grow while their piece falls.
			piece.setColor(0, 0, 0, 0);
			piece.setScale(0.5f);
			// The origin is centred so that scaling grows the shadow from its middle.
			piece.setOrigin(piece.getWidth()*0.5f, piece.getHeight()*0.5f);
			_shadows[i] = piece;
			
			// Set y position to start at top of the screen
			_yValues[i] = _pieceStartY;
			
			// Pieces not yet in place
			_piecesInPlace[i] = false;
		}
		
		// Reset our distance since the wall fell
		_distanceSincePieceFall = 0;
	}
	
	/**
	 * Resets the level obstacle to it's default values.
	 */
	public void reset() {
		super.reset();
		
		_isInBackground = true;
		
		// Remove each wall piece
		for (int i = _numPieces-1; i >= 0; i--) {
			// Only the first _numPieces slots from the last setType are reset. If setType has not
			// run yet, _numPieces is 0 and nothing is touched.
			_wallPieces[i].remove();
			_wallPieces[i].clear();
			_shadows[i].setColor(0, 0, 0, 0);
			_shadows[i].setScale(0.5f);
			_shadows[i].remove();
			_shadows[i].clear();
			
			_yValues[i] = _pieceStartY;
			_piecesInPlace[i] = false;
		}
		
		// Reset our distance since the wall fell
		_distanceSincePieceFall = 0;
	}
	
	/**
	 * Sets the type of wall depending on the current type. See the level obstacle constants
	 * for valid types.
	 * 
	 * @param type		Type of the level obstacle
	 */
	public void setType(int type) {
		super.setType(type);
		
		// FALLING_WALL_SMALL gives 1 piece with a height of 32. FALLING_WALL_LARGE gives 3 pieces with a height of 96.
		// Any other type gives 5 pieces with a height of 160.
		if (_type == FALLING_WALL_SMALL) {
			_numPieces = 1;
			_wallHeight = _numPieces * WALL_PIECE_SEPARATION;
		}
		else if (_type == FALLING_WALL_LARGE) {
			_numPieces = 3;
			_wallHeight = _numPieces * WALL_PIECE_SEPARATION;
		}
		else {
			_numPieces = 5;
			_wallHeight = _numPieces * WALL_PIECE_SEPARATION;
		}
		
		// Pieces are inserted from the top down at index 0, so lower pieces draw behind higher
		// ones. Each shadow is inserted after its wall, so it draws beneath it. Only the bottom
		// piece goes in the floor group.
		for (int i = _numPieces-1; i >= 0; i--) {
			// Only the bottom wall piece should be part of the floor layers
			if (i == 0) {
				// Add to floor obstacle group
				_levelRef.groupFloorObstacles.addActorAt(0, _wallPieces[i]);
				_levelRef.groupFloorObstacles.addActorAt(0, _shadows[i]);
			}
			else {
				_levelRef.groupObstaclesBG.addActorAt(0, _wallPieces[i]);
				_levelRef.groupObstaclesBG.addActorAt(0, _shadows[i]);
			}
		}
		
		// The height is one scaled piece plus the wall height. For 3 pieces that is piece height /
		// scaling + 96.
		_hitRect = new Rectangle(0, 0, _wallPieces[0].getWidth()/Game.scaling, _wallPieces[0].getHeight()/Game.scaling+_wallHeight);
	}
	
	/**
	 * Updates the logic for the falling wall. Will drop down the wall and allow them to check for collision.
	 * 
	 * @param deltaTime 	Time since the last frame was rendered.
	 */
	public void update(float deltaTime) {
		if (!_isComplete) {
			super.update(deltaTime);
			
			// Logic for dropping the wall
			if (getY() <= _startDropPositionY) {
				// Start moving the next piece that is not in place
				for (int i = 0; i < _numPieces; i++) {
					// Pieces fall one at a time, bottom first. Each break keeps the fall to a
					// single piece per frame.
					if (_piecesInPlace[i] == false) {
						// Increase the distance this wall has fallen
						_distanceSincePieceFall += _scrollSpeed*deltaTime;
						
						// Use an interpolator to make wall feel heavier
						// sineIn over 96 units starts slowly and reaches 1 at a distance of 96. A
						// distance of 48 gives about 0.29, and y = start - start * percent.
						float percent = Interpolation.sineIn.apply(_distanceSincePieceFall/DISTANCE_TO_PIECE_IN_PLACE);
						
						// Check if the distance we have traveled is more than we need for this piece to be considered in place
						if (percent >= 1.0f) {
							// A landed piece sits exactly at its slot. The distance resets so the
							// next piece starts its fall from the top.
							_yValues[i] = 0.0f;
							_piecesInPlace[i] = true;
							_distanceSincePieceFall = 0;
							_shadows[i].setScale(0.5f);
							_shadows[i].setColor(0.0f, 0.0f, 0.0f, 0.0f);
							
							// If this is the bottom piece, then the floor piece, shake the camera and play sfx!
							if (i == 0) {
								// One of two landing sounds is picked at random.
								if (Math.random() < 0.5f)
									Game.soundManager.playSound(_sndWallLandGround1, 0.2f);
								else
									Game.soundManager.playSound(_sndWallLandGround2, 0.2f);
								// The bottom piece lands with a stronger shake (8) than the upper
								// pieces (4).
								_levelRef.shakeCamera(8.0f, 0.1f);
							}
							// Any of the other pieces!
							else {
								if (Math.random() < 0.5f)
									Game.soundManager.playSound(_sndWallLandWall1, 0.2f);
								else
									Game.soundManager.playSound(_sndWallLandWall2, 0.2f);
								_levelRef.shakeCamera(4.0f, 0.1f);
							}
							break;
						}
						
						// We haven't reached the positioned required to consider this in place, so keep moving
						_yValues[i] = _pieceStartY - (_pieceStartY * percent);
						// The shadow goes from half to full scale and its alpha from 0 to 0.32 as
						// percent goes from 0 to 1.
						_shadows[i].setScale(0.5f + (percent * 0.5f));
						_shadows[i].setColor(0.0f, 0.0f, 0.0f, 0.32f * percent);
						break;
					}
				}
			}
			
			// Update each wall piece
			for (int i = _numPieces-1; i >= 0; i--) {
				ObstaclePiece piece = _wallPieces[i];
				// Wall pieces add their falling y to their slot offset.
				piece.setPosition(getX() + piece.getOffsetX(), getY() + piece.getOffsetY() + _yValues[i]);
				
				piece = _shadows[i];
				// Shadows stay at the slot offset and do not fall.
				piece.setPosition(getX() + piece.getOffsetX(), getY() + piece.getOffsetY());
			}
			
			_hitRect.setPosition(getX(), getY());
			
			// If we have reached the player, then check if they dead or not
			if (getY() <= _playerRef.getY()) {
				// Is the wall still part of the background?
				if (_isInBackground) {
					// Check if the player is dead or not
					if (!_levelRef.playerIsKilled()) {
						// This check only runs while the wall is still in the background and the
						// player is not already dead.
						if (collisionWithPlayer()) {
							_levelRef.shakeCamera(8.0f, 0.1f);
							_levelRef.playerKilled(_type);
						}
					}
					
					// Is the player blocked?
					if (!_isBlocking) {
						// The blocked range is captured once, when the wall first reaches the
						// player. It spans the scaled width and the full wall height from the
						// wall's position.
						_isBlocking = true;
						_blockedX.set(getX(), getX() + (_wallPieces[0].getWidth()/Game.scaling));
						_blockedY.set(getY(), getY() + _wallHeight);
					}
					// Has the player pass the wall yet?
					else if (getY() + _depth <= _playerRef.getY()) {
						// For a wall at y 100, this fires once the player reaches y 166. Blocking
						// then ends for good because the background flag clears.
						_isInBackground = false;

						// Move ourselves to the foreground obstacle group so that the player is drawn behind.
						for (int i = _numPieces-1; i >= 0; i--) {
							// Each piece is removed from its current group first, including the
							// bottom piece from the floor group. Shadows stay where they are.
							_wallPieces[i].remove();
							_levelRef.groupObstaclesFG.addActorAt(0, _wallPieces[i]);
						}
						_isBlocking = false;
					}
				}
			}

			// Are we completely off screen?
			if (getY() + _hitRect.getHeight() <= -128.0f) {
				// The whole wall height is used, so the top piece must also be 128 units below
				// zero before the wall is complete.
				_isComplete = true;
			}
		}
	}
	
	/**
	 * Checks whether to kill the player or not. Will check for collision and whether the player is 
	 * below the top of the wall to determine their fate.
	 * 
	 * @return	Will the player be killed this frame?
	 */
	protected boolean collisionWithPlayer() {
		boolean collided = false;

		if (checkTouchingPlayer()) {
			Rectangle playerHitRect = _playerRef.getHitRect();

			// The player's hit-rect y is its height above the ground (offset plus jump), so it is
			// compared with the wall height (32, 96 or 160), as in Wall.
			if (playerHitRect.y < _wallHeight)
				collided = true;
		}

		return collided;
	}

}
