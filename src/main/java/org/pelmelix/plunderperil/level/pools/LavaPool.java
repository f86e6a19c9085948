package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Lava;

/**
 *
 * Pool to store lava.
 *
 * <p>Keep a pool to store all the lava on the screen.
 * Extends Pool<Lava> class and Disposable.
 *
 * @see Disposable
 * @see Lava
 * @see Level
 */
public class LavaPool extends Pool<Lava>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public LavaPool(Level levelRef)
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
	public LavaPool(Level levelRef, int initialCapacity)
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
	public LavaPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free lava objects. Any freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free lava.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any lava built after this point would get a null level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The count is read once since each obtain removes one free lava. So newObject is never
		// reached, and lava still in use is not disposed.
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
	 * Create a new lava and initialize this lava.
	 *
	 *
	 * @return the new lava.
	 */
	@Override
	protected Lava newObject()
	{
		Lava lava = new Lava(_levelRef);
		// Each lava is initialized only at creation. A lava reused through obtain is not set up
		// again.
		lava.initialize();

		return lava;
	}
}
