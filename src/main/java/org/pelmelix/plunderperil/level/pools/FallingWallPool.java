package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.FallingWall;

/**
 *
 * Pool to store the falling walls.
 *
 * <p>Keep a pool to store all the falling walls on the screen.
 * Extends Pool<FallingWall> class and Disposable.
 *
 * @see Disposable
 * @see FallingWall
 * @see Level
 */
public class FallingWallPool extends Pool<FallingWall>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public FallingWallPool(Level levelRef)
	{
		super();

		_levelRef = levelRef;
	}

	/**
	 * Keep the reference to the Level.
	 *
	 * @param initialCapacity the initial capacity of this pool.
	 *
	 */
	public FallingWallPool(Level levelRef, int initialCapacity)
	{
		super(initialCapacity);

		_levelRef = levelRef;
	}

	/**
	 * Keep the reference to the Level.
	 *
	 * @param initialCapacity the initial capacity of this pool.
	 * @param max the max capacity of this pool.
	 *
	 */
	public FallingWallPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free walls. Walls freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free falling walls.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any falling wall built after this point would get a null
		// level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The free count is taken once because each obtain removes one free wall. Exactly that
		// many calls never create a new wall, and walls still in use are not disposed.
		for (int i = 0; i < numFree; i++)
		{
			object = this.obtain();

			// Objects that do not implement Disposable are skipped.
			if (object instanceof Disposable)
			{
				((Disposable) object).dispose();
			}
		}

		// clear pool
		this.clear();
	}

	/**
	 * Create a new falling wall and initialize this wall.
	 *
	 *
	 * @return the new falling wall.
	 */
	@Override
	protected FallingWall newObject()
	{
		FallingWall fallingWall = new FallingWall(_levelRef);
		// Each falling wall is initialized once, here. Reusing one through obtain does not run
		// this again.
		fallingWall.initialize();

		return fallingWall;
	}
}
