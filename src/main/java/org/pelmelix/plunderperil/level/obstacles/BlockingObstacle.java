package org.pelmelix.plunderperil.level.obstacles;

import com.badlogic.gdx.math.Vector2;

import org.pelmelix.plunderperil.level.Level;

/**
 * General class for handling blocking level obstacles.
 * 
 */
public class BlockingObstacle extends Obstacle {
	/** Whether the obstacle is currently blocking the player */
	protected boolean _isBlocking = false;
	
	/** Depth the player needs to pass before the wall stops blocking the player from moving forward */
	public float _depth = 0;
	
	/** The range the player is blocked on the x-axis */
	protected Vector2 _blockedX = new Vector2();
	
	/** The range the player is blocked on the y-axis */
	protected Vector2 _blockedY = new Vector2();
	
	/** 
	 * Default constructor 
	 */
	public BlockingObstacle(Level levelRef) {
		super(levelRef);
	}
	
	/**
	 * Cleans up resources used by this level obstacle.
	 */
	public void dispose() {
		// After dispose both ranges are null, so getBlockedX and getBlockedY return null from then
		// on.
		_blockedX = null;
		_blockedY = null;
		
		super.dispose();
	}
	
	/**
	 * Resets the level obstacle to it's default values.
	 */
	public void reset() {
		super.reset();
		
		// Only the flag is cleared. The old x and y ranges stay in place and only mean something
		// while isBlocking is true.
		_isBlocking = false;
	}
	
	/**
	 * Returns whether the blocking obstacle is currently blocking the player from continuing
	 * forward.
	 * 
	 * @return	Are we blocking the player's progress?
	 */
	public boolean isBlocking() {
		return _isBlocking;
	}
	
	/**
	 * Returns the blocked x-axis range for the level obstacle.
	 * 
	 * @return		Blocked x-axis range for the level obstacle.
	 */
	public Vector2 getBlockedX() {
		// This returns the live vector, so a caller that changes it changes this obstacle's
		// blocked range.
		return _blockedX;
	}
	
	/**
	 * Returns the blocked y-axis range for the level obstacle.
	 * 
	 * @return		Blocked y-axis range for the level obstacle.
	 */
	public Vector2 getBlockedY() {
		return _blockedY;
	}
}
