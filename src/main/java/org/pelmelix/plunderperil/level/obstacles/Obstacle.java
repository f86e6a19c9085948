/*
 * Defines the base obstacle that pillars and walls build on. It holds a world position that the
 * scroll speed moves downward each frame, a collision rectangle, a type code and a completion flag
 * the level reads. The level constructs it, then calls initialize to fetch the player, setType to
 * choose a variant, setScrollSpeed and setPosition, and update once per frame; subclasses override
 * these to build and move their sprites. As a Pool.Poolable, reset prepares a used instance for
 * reuse, while dispose drops its references. checkTouchingPlayer gives subclasses a plain
 * rectangle overlap test on which to build collisionWithPlayer.
 */
package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.Player;

/**
 * A class from which all obstacles in the game inherit.
 */
public class Obstacle implements Disposable, Pool.Poolable {
    // Obstacle object types
    public static final int EMPTY                       = 0;
    /**
     * Type codes are grouped by family in blocks of a hundred: pillars 1xx, walls 2xx, falling
     * walls 3xx, chasms 4xx and lava 5xx. setType stores whatever code it is given without
     * checking it against this list.
     */
    public static final int PILLAR_SMALL                = 100;
    public static final int PILLAR_LARGE                = 101;
    public static final int WALL_SMALL                  = 200;
    public static final int WALL_LARGE                  = 201;
    public static final int WALL_IMPASSABLE             = 202;
    public static final int FALLING_WALL_SMALL          = 300;
    public static final int FALLING_WALL_LARGE          = 301;
    public static final int FALLING_WALL_IMPASSABLE     = 302;
    public static final int CHASM_TL                    = 400;
    public static final int CHASM_T                     = 401;
    public static final int CHASM_TR                    = 402;
    public static final int CHASM_L                     = 403;
    public static final int CHASM_CENTER                = 404;
    public static final int CHASM_R                     = 405;
    public static final int CHASM_BL                    = 406;
    public static final int CHASM_B                     = 407;
    public static final int CHASM_BR                    = 408;
    public static final int CHASM_WIDE_L                = 409;
    public static final int CHASM_WIDE_CENTER           = 410;
    public static final int CHASM_WIDE_R                = 411;
    public static final int CHASM_TALL_T                = 412;
    public static final int CHASM_TALL_CENTER           = 413;
    public static final int CHASM_TALL_B                = 414;
    public static final int CHASM                       = 499;
    public static final int LAVA_TL                     = 500;
    public static final int LAVA_T                      = 501;
    public static final int LAVA_TR                     = 502;
    public static final int LAVA_L                      = 503;
    public static final int LAVA_CENTER                 = 504;
    public static final int LAVA_R                      = 505;
    public static final int LAVA_BL                     = 506;
    public static final int LAVA_B                      = 507;
    public static final int LAVA_BR                     = 508;
    public static final int LAVA_WIDE_L                 = 509;
    public static final int LAVA_WIDE_CENTER            = 510;
    public static final int LAVA_WIDE_R                 = 511;
    public static final int LAVA_TALL_T                 = 512;
    public static final int LAVA_TALL_CENTER            = 513;
    public static final int LAVA_TALL_B                 = 514;
    public static final int LAVA                        = 599;

    // The main hit rect that serves for collision detection
    protected Rectangle         _hitRect;

    // Whether the Obstacle will soon be removed from the Level
    protected boolean           _isComplete         = false;

    // A reference to the Player
    protected Player            _playerRef;

    // A reference to the main Level
    protected Level             _levelRef;

    // How fast the Level is scrolling, which directly determines movement of every Obstacle
    protected int               _scrollSpeed        = 0;

    // The type of Obstacle this is
    protected int               _type               = EMPTY;

    // Obstacle position on screen
    private Vector2              _position;


    /**
     * Constructs a new Obstacle
     *
     * @param level The main Level
     */
    public Obstacle(Level level) {
        // The Level is kept for the whole life of the obstacle, and initialize and the subclasses
        // read from it, so it must not be null.
        _levelRef = level;
        // The position vector is created once and then changed in place by the setters, so reusing
        // a pooled obstacle does not allocate a new one.
        _position = new Vector2();
    }



    /**
     * Cleans up references, etc. before garbage collection
     */
    @Override
    public void dispose() {
        // After dispose every reference is null, so any later call to getX, getY, getWidth, update
        // or a collision check dereferences a null field. A disposed obstacle is not meant to be
        // reused.
        _levelRef = null;
        _playerRef = null;
        _position = null;
        _hitRect = null;
    }



    /**
     * Initializes the Obstacle for usage by allowing for computationally intensive tasks
     */
    public void initialize() {
        // The player is looked up here rather than in the constructor, so initialize must run
        // before checkTouchingPlayer or any subclass collision check reads _playerRef.
        _playerRef = _levelRef.getPlayer();
    }



    /**
     * Resets all flags, reference points, etc. for Pool reusage
     */
    @Override
    public void reset() {
        // Only the completion flag is cleared; position, type, scroll speed and hit rectangle
        // survive, so the caller must set them again before the reused obstacle is updated.
        _isComplete = false;
    }



    /**
     * Sets the type of Obstacle this will be
     *
     * @param type The type of Obstacle this should be
     */
    public void setType(int type) {
        _type = type;
    }



    /**
     * Updates the position of the Obstacle
     *
     * @param delta Time since the last frame was rendered
     */
    public void update(float delta) {
        // Obstacles move straight down at the scroll speed in units per second. With a speed of
        // 200 and a delta of 0.016, y drops by 3.2 this frame. A speed of zero leaves the obstacle
        // still, and a negative speed moves it up.
        setY(getY() - (_scrollSpeed * delta));
    }



    /**
     * Sets the scrolling speed of the Level to determine movement of this Obstacle
     *
     * @param scrollAmt The distance to scroll per unit of time
     */
    public void setScrollSpeed(int scrollAmt) {
        // The speed is stored as an int and is read only in update, so a change takes effect on
        // the next frame.
        _scrollSpeed = scrollAmt;
    }



    /**
     * @return  The type of Obstacle this is
     */
    public int getType() {
        return _type;
    }



    /**
     * Sets the position of the Obstacle
     *
     * @param x The new x position in the world
     * @param y The new y position in the world
     */
    public void setPosition(float x, float y) {
        _position.set(x,y);
    }


    
    /**
     * @return The x position of the Obstacle
     */
    public float getX() {
        return _position.x;
    }



    /**
     * Sets the x position of the Obstacle
     * @param x The new x position in the world
     */
    public void setX(float x) {
        _position.x = x;
    }



    /**
     * @return The y position of the Obstacle
     */
    public float getY() {
        return _position.y;
    }



    /**
     * Sets the y position of the Obstacle
     * @param y The new y position in the world
     */
    public void setY(float y) {
        _position.y = y;
    }



    /**
     * @return The width of the Obstacle
     */
    public float getWidth() {
        // Width and height come from the hit rectangle, which subclasses create in setType, so
        // these must not be called before a type is set.
        return _hitRect.width;
    }



    /**
     * @return The height of the Obstacle
     */
    public float getHeight() {
        return _hitRect.height;
    }



    /**
     * @return Whether this Obstacle should be removed soon
     */
    public boolean isComplete() {
        return _isComplete;
    }



    /**
     * Checks whether the player is colliding with the Obstacle
     *
     * @return true if there was a collision between the Player and Obstacle.
     * This method's body is toggled by subclasses, hence the flag return value.
     */
    protected boolean collisionWithPlayer() {
        // Not all Obstacles actually need to check for collisions with the Player,
        // so it is up to the Obstacle to toggle this method by defining these details
        // within the body
        return false;
    }



    /**
     * Checks whether the Player is simply colliding with the Obstacle's expanded hit rectangle.
     * This method does not consider specifics.
     *
     * @return True if the Player is touching the Obstacle's expanded hit rectangle
     */
    protected boolean checkTouchingPlayer() {
        // The test compares the player's offset hit rectangle with _hitRect as it currently
        // stands, so subclasses must move _hitRect to the current position before calling this.
        Rectangle playerRect = _playerRef.getOffsetHitRect();
        Rectangle rect = _hitRect;

        // Axis-aligned overlap with strict comparisons: rectangles that only share an edge do not
        // count. For example, a player rectangle ending at x 50 against an obstacle starting at x
        // 50 fails the first test. All four tests must pass for a hit.
        return  (
                playerRect.getX() + playerRect.getWidth() > rect.getX()
                        &&
                        playerRect.getX() < rect.getX() + rect.getWidth()
                        &&
                        playerRect.getY() + playerRect.getHeight() > rect.getY()
                        &&
                        playerRect.getY()  <  rect.getY() + rect.getHeight()
        );
    }





}
