package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.plunderperil.level.Level;

/*
 * Class: Entity
 * Description: This class represents a basic entity
 */
public class Entity extends Actor implements Disposable
{
	/* Member variables */
	protected Level _levelRef;				//The local instance of the Level class
	/**
	 * Origin in scaled pixels, kept apart from the Actor origin; Coin derives its Actor origin by
	 * dividing this by Game.scaling.
	 */
	protected Vector2 _scaledOrigin;		//The scaled origin of this entity
	/**
	 * Coin and Particle set this when finished and clear it in reset.
	 */
	protected boolean _isComplete;			//Whether or not the entity's behavior is complete
	
	/*
	 * Method: Entity
	 */
	public Entity(Level pLevelRef)
	{
		//Call super
		super();
		
		//Initialize member varrables
		_isComplete = false;
		
		_levelRef = pLevelRef;
		_scaledOrigin = new Vector2();
	}
	
	/*
	 * Method: dispose
	 */
	public void dispose()
	{
		//Dispose member variables
		_levelRef = null;
		// After dispose the scaled-origin accessors throw, since this vector is gone.
		_scaledOrigin = null;
		
		//Clear actions and remove the object
		clear();
		remove();
	}
	
	/*
	 * Method: initialize
	 */
	public void initialize()
	{}
	
	/*
	 * Method: setScaledOriginX
	 */
	public void setScaledOriginX(float pX)
	{
		_scaledOrigin.x = pX;
	}
	
	/*
	 * Method: getScaledOriginX;
	 */
	public float getScaledOriginX()
	{
		return _scaledOrigin.x;
	}
	
	/*
	 * Method: setScaledOriginY;
	 */
	public void setScaledOriginY(float pY)
	{
		_scaledOrigin.y = pY;
	}
	
	/*
	 * Method: getScaledOriginY
	 */
	public float getScaledOriginY()
	{
		return _scaledOrigin.y;
	}
	
	/*
	 * Method: setScaledOrigin
	 */
	public void setScaledOrigin(float pX, float pY)
	{
		_scaledOrigin.set(pX, pY);
	}
	
	/*
	 * Method: isComplete
	 */
	public boolean isComplete()
	{
		return _isComplete;
	}
}
