package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.Coin;

/**
 *
 * Pool to store the coins.
 *
 * <p>Keep a pool to store all the coins on the screen.
 * Extends Pool<Coin> class and Disposable.
 *
 * @see Disposable
 * @see Coin
 * @see Level
 */
public class CoinPool extends Pool<Coin>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public CoinPool(Level levelRef)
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
	public CoinPool(Level levelRef, int initialCapacity)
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
	public CoinPool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free coins. Coins freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free coins.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any coin built after this point would get a null level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The bound is fixed before the loop because each obtain takes one free coin. So newObject
		// is never reached, and coins still in use are not disposed.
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
	 * Create a new coin and initialize this coin.
	 *
	 *
	 * @return the new coin.
	 */
	@Override
	protected Coin newObject()
	{
		Coin coin = new Coin(_levelRef);
		// Each coin is initialized only at creation. A coin reused through obtain keeps its
		// earlier setup.
		coin.initialize();

		return coin;
	}
}
