package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Chasm;

/**
 *
 * Pool to store the chasms.
 *
 * <p>Keep a pool to store all the chasms on the screen.
 * Extends Pool<Chasm> class and Disposable.
 *
 * @see Disposable
 * @see Chasm
 * @see Level
 */
public class ChasmPool extends Pool<Chasm>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public ChasmPool(Level levelRef)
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
	public ChasmPool(Level levelRef, int initialCapacity)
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
	public ChasmPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free chasms. Chasms freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free chasms.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any chasm built after this point would get a null level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The count is read once, since each obtain removes one free chasm. This many calls never
		// reach newObject, and chasms still in use are left alone.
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
	 * Create a new chasm.
	 * Initialize this new chasm.
	 *
	 * @return the new chasm.
	 *
	 */
	@Override
	protected Chasm newObject()
	{
		Chasm chasm = new Chasm(_levelRef);
		// Each chasm is initialized once, here. Reusing one through obtain does not run this
		// again.
		chasm.initialize();

		return chasm;
	}
}
