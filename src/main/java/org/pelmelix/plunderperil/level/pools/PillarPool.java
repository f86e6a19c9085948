package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Pillar;

/**
 *
 * Pool to store the pillars in the levels.
 *
 * <p>Keep a pool to store all the pillars on the screen.
 * Extends Pool<Pillar> class and Disposable.
 *
 * @see Disposable
 * @see Pillar
 * @see Level
 **/
public class PillarPool extends Pool<Pillar>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;


	/**
	 * Keep the reference to the Level.
	 *
	 */
	public PillarPool(Level levelRef)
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
	public PillarPool(Level levelRef, int initialCapacity)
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
	public PillarPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free pillars. Pillars freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free pillars.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any pillar built after this point would get a null level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The count is fixed before looping because each obtain takes one free pillar. So
		// newObject is never called here, and pillars still in use are not disposed.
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
	 * Create a new pillar and initialize this pillar.
	 *
	 *
	 * @return the new pillar.
	 */
	@Override
	protected Pillar newObject()
	{
		Pillar pillar = new Pillar(_levelRef);
		// Each pillar is initialized once at creation. A pillar reused through obtain keeps its
		// earlier setup.
		pillar.initialize();

		return pillar;
	}
}
