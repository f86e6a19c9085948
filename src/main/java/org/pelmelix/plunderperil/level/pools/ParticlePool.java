package org.pelmelix.plunderperil.level.pools;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.entities.Particle;

/**
 *
 * Pool to store particles.
 *
 * <p>Keep a pool to store all the particles on the screen.
 * Extends Pool<Particle> class and Disposable.
 *
 * @see Disposable
 * @see Particle
 * @see Level
 */
public class ParticlePool extends Pool<Particle>
		implements Disposable
{
	/** reference to the level */
	private Level _levelRef;

	/**
	 * Keep the reference to the Level.
	 *
	 */
	public ParticlePool(Level levelRef)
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
	public ParticlePool(Level levelRef, int initialCapacity)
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
	public ParticlePool(Level levelRef, int initialCapacity, int max)
	{
		// The pool keeps at most max free particles. Particles freed beyond that are not kept.
		super(initialCapacity, max);

		_levelRef = levelRef;
	}

	/**
	 * Dispose this pool's free particles.
	 * Then clear the pool.
	 *
	 */
	@Override
	public void dispose()
	{
		// The level is cleared first, so any particle built after this point would get a null
		// level.
		_levelRef = null;

		// dispose all objects
		int numFree = this.getFree();
		Object object;
		// The free count is read once, because each obtain removes one free particle. That many
		// calls never create a new particle, and particles still in use are not disposed.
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
	 * Create a new particle and initialize this particle.
	 *
	 *
	 * @return the new particle.
	 */
	@Override
	protected Particle newObject()
	{
		Particle particle = new Particle(_levelRef);
		// Each particle is initialized once, here. Reusing one through obtain does not repeat
		// this.
		particle.initialize();

		return particle;
	}
}
