/*
 * Builds a pillar from a back sprite and a front sprite, moves both with the scrolling position,
 * and kills the player on contact unless they pass through a rectangular opening. setType picks
 * the front piece from two built in initialize, and both pieces start in the background group.
 * When the pillar's y reaches the player's y, update checks collision, lifts the front piece to
 * the foreground and blocks the pillar's area. Once the player is _depth past it, the back piece
 * also moves forward and the block is released. reset pulls both pieces out of their groups.
 */
package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.ObstaclePiece;

/**
 * An Obstacle that players must avoid, acting similar to a small deadly wall that
 * has opening in the center to provide means to pass around it. It draws in a back
 * piece and a front piece (setType() draws in either small or large pillar).
 * The methods center around making the pillar emulate the effect of the player
 * walking behind it for a more realistic effect.
 *
 * @see Obstacle
 */
public class Pillar extends BlockingObstacle {

    // The back piece portion of the pillar drawn in the background to emulate realistic
    // appearance
    private ObstaclePiece _pillarBack;


    // The front piece portion of the pillar drawn in the foreground to emulate realistic
    // appearance (this will be whichever pillar type the
    // Pillar object indicates it is)
    private ObstaclePiece _pillarFront;


    // A reference to the small front piece of the pillar
    private ObstaclePiece _pillarFrontSmall;


    // A reference to the large front piece of the pillar
    private ObstaclePiece _pillarFrontLarge;


    // The top of the pillar's opening
    private float _pillarOpeningTop = 0;


    // The bottom of the pillar's opening
    private float _pillarOpeningBottom = 0;


    // The left side of the pillar's opening
    private float _pillarOpeningLeft = 0;


    // The right side of the pillar's opening
    private float _pillarOpeningRight = 0;


    // Whether the front piece of the pillar is still in the background
    private boolean _frontIsInBackground = true;


    // Whether the back piece of the pillar is still in the background
    private boolean _backIsInBackground = true;


    /**
     * Constructs a new Pillar
     *
     * @param level A reference to the main Level
     */
    public Pillar(Level level) {
        super(level);
    }



    /**
     * Cleans up references, etc. before garbage collection
     */
    @Override
    public void dispose() {
        // _pillarFront is only an alias for one of the two front pieces, so it is nulled without
        // dispose to avoid disposing the same piece twice.
        _pillarFront = null;

        if (_pillarFrontSmall != null) {
            _pillarFrontSmall.dispose();
            _pillarFrontSmall = null;
        }

        if (_pillarFrontLarge != null) {
            _pillarFrontLarge.dispose();
            _pillarFrontLarge = null;
        }

        if (_pillarBack != null) {
            _pillarBack.dispose();
            _pillarBack = null;
        }

        super.dispose();
    }



    /**
     * Initializes the Pillar object for usage by allowing for computationally intensive tasks
     */
    @Override
    public void initialize() {
        super.initialize();

        // Both front variants are built up front, so setType can switch between them on a pooled
        // pillar without loading anything.
        Assets assets = _levelRef.getAssets();


        // Create the small front-piece of the pillar
        _pillarFrontSmall = new ObstaclePiece(assets.get(
                Game.obstacleAtlas, TextureAtlas.class, true).findRegion("pillar_small_front"));
        _pillarFrontSmall.setOffset(0, 0);

        // Create the large front piece of the pillar
        _pillarFrontLarge = new ObstaclePiece(assets.get(
                Game.obstacleAtlas, TextureAtlas.class, true).findRegion("pillar_large_front"));
        _pillarFrontLarge.setOffset(0,0);

        // Create the back piece of the pillar
        _pillarBack = new ObstaclePiece(assets.get(
                Game.obstacleAtlas, TextureAtlas.class, true).findRegion("pillar_back"));

        // Set depth, defining how long it must pass before the player is free to be behind it
        _depth = _pillarBack.getHeight() / Game.scaling;

        // Calc the openings that the player should be able to safely pass in and out of
        _pillarOpeningLeft = 30;
        // The opening is measured from the pillar's left edge and spans x 30 to 100, matching the
        // 30-unit inward offset that setType gives the back piece.
        _pillarOpeningRight = _pillarOpeningLeft + 70;
    }



    /**
     * Resets all flags, variables, etc. for reuse
     */
    @Override
    public void reset() {
        super.reset();

        // Both flags go back to true, so the next use runs the same background-to-foreground
        // sequence from the start.
        _frontIsInBackground = true;
        _backIsInBackground = true;

        // Each piece is removed from whichever group, background or foreground, it ended up in, so
        // the next setType can add it again. This needs setType to have run at least once, because
        // _pillarFront is only assigned there.
        _pillarFront.remove();
        _pillarFront.clear();

        _pillarBack.remove();
        _pillarBack.clear();
    }



    /**
     * Sets which type of Pillar this is, also setting up the piece that is actually
     * used as the front piece of the Pillar and the opening it has
     *
     * @param type The type of Pillar this is
     */
    @Override
    public void setType(int type) {
        super.setType(type);

        // Small Pillar is used as the front piece
        if (_type == PILLAR_SMALL) {
            _pillarFront = _pillarFrontSmall;

            // The small pillar's opening spans y 32 to 128 above the pillar's base.
            _pillarOpeningBottom = 32;
            _pillarOpeningTop = _pillarOpeningBottom + 96;
        }

        // Large Pillar is used as the front piece
        else {
            _pillarFront = _pillarFrontLarge;

            // The large pillar's opening sits higher, spanning y 96 to 192. Every type other than
            // PILLAR_SMALL takes this branch.
            _pillarOpeningBottom = 96;
            _pillarOpeningTop = _pillarOpeningBottom + 96;
        }

        // Offset the back piece inwards and up to the bottom of the opening
        _pillarBack.setOffset(30, _pillarOpeningBottom);

        // Add them into their respective groups
        _levelRef.groupObstaclesBG.addActorAt(0, _pillarFront);
        // Inserting at index 0 puts the back piece ahead of the front piece in the group, so the
        // front is drawn over it. A new hit rectangle sized to the chosen front piece, divided by
        // Game.scaling, is then created on every call.
        _levelRef.groupObstaclesBG.addActorAt(0, _pillarBack);

        // Initialize the hit rectangle (though it will only update)
        _hitRect = new Rectangle(0,0,_pillarFront.getWidth() / Game.scaling,
                                     _pillarFront.getHeight() / Game.scaling);
    }



    /**
     * Updates the position and positions the player around it
     *
     * @param delta Time since the last update() call occurred
     */
    @Override
    public void update(float delta) {
        // A completed pillar is frozen: no movement, collision or layer changes happen until reset
        // clears the flag.
        if (_isComplete) { return; }

        super.update(delta);


        // Position the object pieces
        _pillarFront.setPosition(getX() + _pillarFront.getOffsetX(), getY() + _pillarFront.getOffsetY());
        // Each piece sits at the obstacle position plus its offset; setType gives the back piece
        // an offset of (30, opening bottom).
        _pillarBack.setPosition(getX() + _pillarBack.getOffsetX(), getY() + _pillarBack.getOffsetY());

        // The hit rectangle follows the base position and keeps the full front-piece size; the
        // opening is handled separately in collisionWithPlayer.
        _hitRect.setPosition(getX(), getY());

        // Pillar and obstacle are free to interact
        if (getY() <= _playerRef.getY() && _backIsInBackground) {

            // Determine player collision
            if (!_levelRef.playerIsKilled() && collisionWithPlayer()) {
                // Collision is tested only while the player is alive, so a pillar reports at most
                // one death through playerKilled, passing its own type code.
                _levelRef.shakeCamera(8.0f,0.1f);
                _levelRef.playerKilled(_type);
            }

            // Let the pillar front piece out into the foreground obstacle group
            if (!_levelRef.playerIsKilled() && _frontIsInBackground) {
                // The front piece moves to the foreground only once, and only if the player
                // survived; after a death it stays in the background group.
                _frontIsInBackground = false;

                _pillarFront.remove();
                _levelRef.groupObstaclesFG.addActorAt(0, _pillarFront);
            }


            // Inform the player that they cannot step into the area next to the pillar here
            if (!_isBlocking) {
                // Blocking is switched on in the first frame of interaction, covering the front
                // piece's full scaled width and height from the current position. Because of the
                // else below, the depth check cannot run in that same frame.
                _isBlocking = true;
                _blockedX.set(getX(), getX() + _pillarFront.getWidth() / Game.scaling);
                _blockedY.set(getY(), getY() + _pillarFront.getHeight() / Game.scaling); // Front piece should be the correct height
            }

            // Check if the player has completely walked behind the pillar
            else if (getY() + _depth <= _playerRef.getY()) {
                // The back piece moves forward once the pillar is _depth below the player, for
                // example pillar y 100 with _depth 64 and player y 164. After this the outer check
                // never matches again until reset.
                _backIsInBackground = false;

                _pillarBack.remove();
                _levelRef.groupObstaclesFG.addActorAt(0, _pillarBack);

                // Signal for the player to walk past the restricted area next to the pillar again
                _isBlocking = false;
            }
        }

        // This is the completely off the screen check
        if (getY() + _hitRect.getHeight() <= -128) {
            // The pillar is complete once the top of its hit rectangle is at least 128 units below
            // zero. For example, y -300 with height 160 gives -140, which qualifies.
            _isComplete = true;
        }
    }




    /*
        HELPER METHODS
    */


    /**
     * Checks if there is a collision between the Pillar and Player _playerRef, accounting for the
     * opening that exists in the Pillar
     *
     * @return true if the Player is colliding with the Pillar
     */
    @Override
    protected boolean collisionWithPlayer() {
        boolean touching = false;

        // First check if player is touching the base rectangle at all
        if (checkTouchingPlayer()) {
            touching = true;

            // Now consider specifics like the player walking through the opening in the
            // body of the pillar
            Rectangle playerHit = _playerRef.getHitRect();

            // Vertically, the player's hit-rectangle y and height are compared with the opening
            // bounds as they are. Horizontally, the player's x plus the hit offset is compared
            // with the pillar's x plus 30 and 100. All bounds are inclusive, so a player exactly
            // 70 wide who starts at the opening's left edge still fits and is not hit.
            if (playerHit.y >= _pillarOpeningBottom && playerHit.y + playerHit.height <= _pillarOpeningTop
                    && _playerRef.getX() + playerHit.x >= getX() + _pillarOpeningLeft
                    && _playerRef.getX() + playerHit.x + playerHit.getWidth() <= getX() + _pillarOpeningRight) {

                touching = false;
            }

        }

        // The result is false either when there is no overlap at all or when the player lies
        // wholly inside the opening.
        return touching;
    }




}
