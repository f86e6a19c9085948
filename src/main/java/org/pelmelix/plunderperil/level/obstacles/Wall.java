/*
 * Builds a wall from one, three or five stacked brick sprites, scrolls them with the obstacle
 * position, and kills the player on contact unless the player's hit rectangle sits at or above the
 * wall's height. The bottom brick goes into the floor obstacle group and the rest into the
 * background group. Once the wall reaches the player's y, update blocks the wall's area; when the
 * player is _depth past it, every brick moves to the foreground and the block is released.
 * initialize always allocates five bricks, and setType picks how many are used.
 */
package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.ObstaclePiece;

/**
 * A simple wall Obstacle, built from stacked bricks, that blocks players.
 *
 * @see Obstacle
 */
public class Wall extends BlockingObstacle {
    /**
     * This is both the vertical spacing between bricks and the height each brick adds, so a wall
     * of n bricks is n times 32 tall.
     */
    private static final int WALL_PIECE_SEPARATION = 32;

    // Reference to the bricks piece
    private ObstaclePiece[] _wallPieces;



    // Whether the wall is still drawn into the background and thus gives the illusion
    // of walking behind it
    private boolean _isInBackground = true;



    // How many pieces of the array are in use
    private int _numPieces = 0;



    // How tall the wall is
    private int _wallHeight       = 0;





    /**
     * Constructs a new wall Obstacle
     *
     * @param level A reference to the main Level
     */
    public Wall(Level level) {
        super(level);
    }



    /**
     * Cleans up references, etc. before garbage collection
     */
    @Override
    public void dispose() {
        // Clear the wall pieces
        if (_wallPieces != null) {
            // All five allocated pieces are disposed, not just the _numPieces in use.
            for (int i = _wallPieces.length - 1; i >= 0; i--) {
                _wallPieces[i].dispose();
            }
            _wallPieces = null;
        }

        super.dispose();
    }



    /**
     * Initializes the Wall for usage by allowing for computationally intensive tasks
     */
    @Override
    public void initialize() {
        super.initialize();

        Assets assets = _levelRef.getAssets();
        TextureRegion reg = assets.get(Game.obstacleAtlas, TextureAtlas.class, true).findRegion("wall");

        int length = 5;
        _wallPieces = new ObstaclePiece[length];

        // Each higher brick is drawn a little darker than the one below it
        float darkValueBrick = 1f;

        // Brick i is offset 32 times i upward and tinted with a shrinking value: 1.0, 0.9, 0.8,
        // 0.7 and about 0.6 for the fifth brick, since the float steps are not exact.
        for (int i = 0; i < length; i++) {
            ObstaclePiece piece = new ObstaclePiece(reg);
            piece.setOffset(0, i * WALL_PIECE_SEPARATION);
            piece.setColor(darkValueBrick, darkValueBrick, darkValueBrick, 1);

            _wallPieces[i] = piece;
            darkValueBrick -= 0.1f;
        }

        // How deep the Wall is
        _depth = 66.0f;
    }



    /**
     * Resets state variables for reuse
     */
    @Override
    public void reset() {
        super.reset();

        _isInBackground = true;

        // setType added only the first _numPieces bricks, so only those are removed from whichever
        // group they are in: floor, background or foreground.
        for (int i = _numPieces - 1; i >= 0; i--) {
            _wallPieces[i].remove();
            _wallPieces[i].clear();
        }
    }



    /**
     * Sets which type of Wall this is
     *
     * @param type The type of Wall this is
     */
    @Override
    public void setType(int type) {
        super.setType(type);

        // Set appropriate number of wall bricks based on the Wall object type
        if (_type == WALL_SMALL) {
            // WALL_SMALL uses one brick and is 32 tall, and WALL_LARGE uses three and is 96 tall.
            // Any other code, WALL_IMPASSABLE included, falls through to five bricks and 160.
            _numPieces = 1;
            _wallHeight = _numPieces * WALL_PIECE_SEPARATION;
        }

        else if (_type == WALL_LARGE) {
            _numPieces = 3;
            _wallHeight = _numPieces * WALL_PIECE_SEPARATION;
        }

        else {
            _numPieces = 5;
            _wallHeight = _numPieces * WALL_PIECE_SEPARATION;
        }

        // Bricks are inserted at index 0 from the top down. Brick 1 therefore ends first in the
        // background group, with higher bricks after it, so higher bricks draw over lower ones.
        for (int i = _numPieces - 1; i >= 0; i--) {

            // The bottom of the wall goes into the floor obstacles group
            if (i == 0) {
                _levelRef.groupFloorObstacles.addActorAt(0, _wallPieces[i]);
            }

            // The rest of the wall besides the bottom should be added to the BG group
            else {
                _levelRef.groupObstaclesBG.addActorAt(0, _wallPieces[i]);
            }
        }


        // Initialize the hit rectangle to cover a brick plus the height of the wall
        _hitRect = new Rectangle(0,0,_wallPieces[0].getWidth() / Game.scaling,
                _wallPieces[0].getHeight() / Game.scaling + _wallHeight);
    }


    
    /**
     * Updates the position and Player collision
     *
     * @param delta Time since the last update call
     */
    @Override
    public void update(float delta) {
        if (_isComplete) { return; }

        super.update(delta);

        // Position the wall pieces
        for (int i = _numPieces - 1; i >= 0; i--) {
            ObstaclePiece piece = _wallPieces[i];
            piece.setPosition(getX() + piece.getOffsetX(), getY() + piece.getOffsetY());
        }

        _hitRect.setPosition(getX(), getY());


        // This follows the same two-stage sequence as the pillar: the first interacting frame only
        // sets the block, and later frames check the depth. Once the bricks move to the
        // foreground, the whole branch is skipped until reset.
        if (getY() <= _playerRef.getY() && _isInBackground) { // Wall and player are free to interact

            // Determine player collision
            if (!_levelRef.playerIsKilled() && collisionWithPlayer()) {
                // Death is reported only once, because the check is skipped after playerIsKilled
                // returns true.
                _levelRef.shakeCamera(8.0f,0.1f);
                _levelRef.playerKilled(_type);
            }

            if (!_isBlocking) {
                _isBlocking = true;
                _blockedX.set(getX(), getX() + _wallPieces[0].getWidth() / Game.scaling);
                // The blocked height is _wallHeight alone, while the hit rectangle is one scaled
                // brick taller. For WALL_LARGE, for example, the block is 96 tall but the hit
                // rectangle is 96 plus the brick's scaled height.
                _blockedY.set(getY(), getY() + _wallHeight);
            }

            // Let the bricks out into the foreground obstacle group as long as the Player
            // has completely walked behind the Wall
            else if (getY() + _depth <= _playerRef.getY()) {
                _isInBackground = false;

                // Place every brick into the FG group
                for (int i = _numPieces - 1; i >= 0; i--) {
                    _wallPieces[i].remove();
                    _levelRef.groupObstaclesFG.addActorAt(0, _wallPieces[i]);
                }

                // Signal for the player to walk past the restricted area next to the wall again
                _isBlocking = false;
            }
        }

        // Same off-screen rule as the pillar: the wall is complete once the top of its hit
        // rectangle is 128 or more below zero.
        if (getY() + _hitRect.getHeight() <= -128) {
            _isComplete = true;
        }
    }




    /*
        HELPERS
    */

    /**
     * Checks if the Player is next to the Wall
     *
     * @return true if this Wall is colliding with the Player
     */
    @Override
    protected boolean collisionWithPlayer() {
        boolean touching = false;

        // First check if player is touching the base rectangle at all
        if (checkTouchingPlayer()) {

            // The player is only safe when above the height of the wall
            Rectangle playerHit = _playerRef.getHitRect();

            // Inside the overlap, the wall is passable only when the hit-rectangle y reaches
            // _wallHeight, for example 32 or more for a small wall; anything lower is a hit.
            if (playerHit.y >= _wallHeight) {
                touching = false;
            }
            // Player is below the height of the wall
            else {
                touching = true;
            }
        }

        return touching;
    }
}
