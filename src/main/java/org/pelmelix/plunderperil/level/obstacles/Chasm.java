package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.ObstaclePiece;

/**
 * Class for creating a chasm that the player can fall into.
 * 
 */
public class Chasm extends Obstacle {
	/** Piece for rendering */
	private ObstaclePiece _piece;
	
	/** Possible texture regions for the chasm */
	private TextureRegion[] _textureRegions;
	
	/** 
	 * Default Constructor 
	 */
	public Chasm(Level levelRef) {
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
		
		// The regions are only dropped here, not disposed, because the shared atlas returned by
		// the asset manager owns them.
		_textureRegions = null;
		
		super.dispose();
	}
	
	/**
	 * Initializes resources for this obstacle.
	 */
	public void initialize() {
		super.initialize();
		
		Assets assets = _levelRef.getAssets();
		TextureAtlas gameAtlas = assets.get(Game.gameAtlas, TextureAtlas.class, true);
		
		// Set up our possible textures we can use
		_textureRegions = new TextureRegion[15];
		_textureRegions[0] = gameAtlas.findRegion("chasm_tl");
		_textureRegions[1] = gameAtlas.findRegion("chasm_t");
		_textureRegions[2] = gameAtlas.findRegion("chasm_tr");
		_textureRegions[3] = gameAtlas.findRegion("chasm_l");
		_textureRegions[4] = gameAtlas.findRegion("chasm_center");
		_textureRegions[5] = gameAtlas.findRegion("chasm_r");
		_textureRegions[6] = gameAtlas.findRegion("chasm_bl");
		_textureRegions[7] = gameAtlas.findRegion("chasm_b");
		_textureRegions[8] = gameAtlas.findRegion("chasm_br");
		_textureRegions[9] = gameAtlas.findRegion("chasm_wide_l");
		_textureRegions[10] = gameAtlas.findRegion("chasm_wide_center");
		_textureRegions[11] = gameAtlas.findRegion("chasm_wide_r");
		_textureRegions[12] = gameAtlas.findRegion("chasm_tall_t");
		_textureRegions[13] = gameAtlas.findRegion("chasm_tall_center");
		_textureRegions[14] = gameAtlas.findRegion("chasm_tall_b");
		
		// Create the chasm piece
		_piece = new ObstaclePiece(_textureRegions[0]);
		_piece.setOffset(0, 0);
		
		// The hit rect is sized once from region 0 and scaled down by Game.scaling. Every chasm
		// type shares this size.
		_hitRect = new Rectangle(0, 0, _piece.getWidth()/Game.scaling, _piece.getHeight()/Game.scaling);
	}
	
	/**
	 * Resets the level obstacle to it's default values.
	 */
	public void reset() {
		super.reset();
		
		// This detaches the piece from its group so the next setType can add it again without it
		// appearing twice.
		_piece.clear();
		_piece.remove();
	}
	
	/**
	 * Sets the type of chasm piece depending on the current type. See the level obstacle constants
	 * for valid types.
	 * 
	 * @param type		Type of the level obstacle
	 */
	public void setType(int type) {
		// CHASM_TL to CHASM_TALL_CENTER select the region in the same order, so CHASM_B gives index 7.
		// Any other value, including CHASM_TALL_B or a bad type, falls through to the last region.
		if (type == CHASM_TL)
			_piece.setTextureRegion(_textureRegions[0]);
		else if (type == CHASM_T)
			_piece.setTextureRegion(_textureRegions[1]);
		else if (type == CHASM_TR)
			_piece.setTextureRegion(_textureRegions[2]);
		else if (type == CHASM_L)
			_piece.setTextureRegion(_textureRegions[3]);
		else if (type == CHASM_CENTER)
			_piece.setTextureRegion(_textureRegions[4]);
		else if (type == CHASM_R)
			_piece.setTextureRegion(_textureRegions[5]);
		else if (type == CHASM_BL)
			_piece.setTextureRegion(_textureRegions[6]);
		else if (type == CHASM_B)
			_piece.setTextureRegion(_textureRegions[7]);
		else if (type == CHASM_BR)
			_piece.setTextureRegion(_textureRegions[8]);
		else if (type == CHASM_WIDE_L)
			_piece.setTextureRegion(_textureRegions[9]);
		else if (type == CHASM_WIDE_CENTER)
			_piece.setTextureRegion(_textureRegions[10]);
		else if (type == CHASM_WIDE_R)
			_piece.setTextureRegion(_textureRegions[11]);
		else if (type == CHASM_TALL_T)
			_piece.setTextureRegion(_textureRegions[12]);
		else if (type == CHASM_TALL_CENTER)
			_piece.setTextureRegion(_textureRegions[13]);
		else
			_piece.setTextureRegion(_textureRegions[14]);
		
		// This runs after the region is chosen. Every chasm variant records the single type CHASM,
		// so playerKilled reports one chasm type.
		super.setType(CHASM);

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
			
			// Set global x, y of chasm piece in relation to our global x, y
			_piece.setPosition(getX() + _piece.getOffsetX(), getY() + _piece.getOffsetY());
			
			_hitRect.setPosition(getX(), getY());
			
			// Check for collision with player
			if (!_levelRef.playerIsKilled()) {
				// Collision is only tested while the player's y lies within the piece's vertical
				// span, from its bottom edge to its top edge.
				if (getY() <= _playerRef.getY() && getY() + _piece.getHeight() >= _playerRef.getY()) {
					// A jumping player passes over, so the kill depends on the jump state as well
					// as touching.
					if (collisionWithPlayer())
						_levelRef.playerKilled(_type);
				}
			}
			
			// Are we completely off screen?
			if (getY() + _piece.getHeight() <= -128.0f) {
				// Once the piece is 128 units below zero, update does nothing more for this
				// obstacle.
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
		return (checkTouchingPlayer() && !_playerRef.isJumping());
	}
}
