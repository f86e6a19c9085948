package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Wall;

/**
 *
 * Pool to store the walls.
 *
 * <p>Keep a pool to store all the walls on the screen.
 * Extends Pool<Wall> class and Disposable.
 *
 * @see Disposable
 * @see Wall
 * @see Level
 */
public class WallPool extends Pool<Wall>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public WallPool(Level levelRef)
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
	public WallPool(Level levelRef, int initialCapacity)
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
	public WallPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free walls. Walls freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free walls.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any wall built after this point would get a null level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The count is read once since each obtain removes one free wall. Exactly that many calls
		// never reach newObject, and walls still in use are not disposed.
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
	 * Create a new wall and initialize this wall.
	 *
	 *
	 * @return the new wall.
	 */
	@Override
	protected Wall newObject()
	{
		Wall wall = new Wall(_levelRef);
		// Each wall is initialized once, here. Reusing one through obtain does not run this again.
		wall.initialize();

		return wall;
	}
}
