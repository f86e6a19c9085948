package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;

/**
 * Class: Particle
 * Description: This class represents a single particle within the gameplay screen.
 */
public class Particle extends Entity implements Pool.Poolable
{
	/* Private static constants */
	private static final int FRICTION = 32;			//Friction will slow down the particle's movement over time
	/**
	 * Units per second squared; applied only while airborne.
	 */
	private static final int GRAVITY = 460;			//Gravity will reduce the particle's height over time
	/**
	 * Four times FRICTION, e.g. a 64 per second slide stops in 0.5 s on the ground but takes 2 s
	 * in the air.
	 */
	private static final int GROUND_FRICTION = 128;	//Much like friction, except used only when the particle is touching the ground
	
	/* Member variables */
	private TextureRegion _particle;			//The particle effect
	/**
	 * Moves with the scroll each step, and the shadow is drawn at this height.
	 */
	private float _floorY;					//The Y position where the floor is located
	/**
	 * Once set, stays true until reset, and vertical velocity is no longer applied.
	 */
	private boolean _isOnGround;			//Whether or not the particle is touching the ground
	/**
	 * Not cleared by reset, so a pooled particle keeps its last scroll speed.
	 */
	private float _scrollSpeed;				//The number of pixels per second to scroll the particle on the Y-axis
	/**
	 * Set by setup from degrees, 0 pointing along +x and 90 up; e.g. speed 100 at 90 degrees gives
	 * about (0, 100).
	 */
	private Vector2 _velocity;				//An X,Y vector for the velocity of the particle
	
	/**
	 * Description: The default constructor. Initializes the object.
	 */
	public Particle(Level pLevelRef)
	{
		super(pLevelRef);
		
		//Initialize member variables
		_floorY = 0.0f;
		_isOnGround = false;
		_scrollSpeed = 0.0f;
		_velocity = new Vector2();
	}
	
	/**
	 * Description: Disposes the data in this object
	 */
	public void dispose()
	{
		//Dispose assets
		_particle = null;
		_velocity = null;
		
		super.dispose();
	}
	
	/*
	 * Description: Initializes the data in this object
	 */
	public void initialize()
	{
		//Call super's initialize method
		super.initialize();
		
		//Get the assets
		Assets assets = _levelRef.getAssets();
		
		//Get the particle texture region
		_particle = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("particle");
	}
	
	/**
	 * Description: Resets all data in this object.
	 */
	public void reset()
	{
		_isComplete = false;
		// Velocity and floor are left as they were; setup sets both for the next use.
		_isOnGround = false;
		
		//Remove it from the group and clear all actions
		clear();
		remove();
	}
	
	/**
	 * Description: Sets up the particle with a direction and speed.
	 */
	public void setup(float pFloorY, float pDirection, float pSpeed)
	{
		//Set up the floor Y position of this particle
		_floorY = pFloorY;
		
		//Set the velocity of the particle
		_velocity.set(MathUtils.cosDeg(pDirection) * pSpeed, MathUtils.sinDeg(pDirection) * pSpeed);
	}
	
	/**
	 * Description: Called to advance the logic of this object.
	 */
	public void act(float pDelta)
	{
		//Call super
		super.act(pDelta);
		
		//Decrease the Y position by the scroll speed
		float deltaMoveY = _scrollSpeed * pDelta;
		// The floor shifts by the same amount below, so the landing height stays fixed relative to
		// the scrolling particle.
		setY(getY() - deltaMoveY);
		
		//Adjust the floor Y position by this amount
		_floorY -= deltaMoveY;
		
		//If there is X Velocity
		if(_velocity.x > 0)
		{
			//Reduce the velocity by friction
			if(_isOnGround == false)
			{
				_velocity.x -= FRICTION * pDelta;
			}
			else //If the particle is on the ground, the friction to the X velocity is increased
			{
				_velocity.x -= GROUND_FRICTION * pDelta;
			}
			
			//If the velocity dips below 0, set it to 0
			if(_velocity.x < 0)
			{
				// Clamp so friction stops the particle rather than reversing it.
				_velocity.x = 0;
			}
			
			//Move the particles accordingly
			setX(getX() + (_velocity.x * pDelta));
		}
		else if(_velocity.x < 0)
		{
			//Reduce the velocity by friction
			if(_isOnGround == false)
			{
				_velocity.x += FRICTION * pDelta;
			}
			else //If the particle is on the ground, the friction to the X velocity is increased
			{
				_velocity.x += GROUND_FRICTION * pDelta;
			}
			
			//If the velocity rises above 0, set it to 0
			if(_velocity.x > 0)
			{
				_velocity.x = 0;
			}
			
			//Move the particles accordingly
			setX(getX() + (_velocity.x * pDelta));
		}
		
		//If the particle is not on the ground
		if(_isOnGround == false)
		{
			//Reduce the velocity by gravity
			_velocity.y -= GRAVITY * pDelta;
			
			//Adjust the Y position of the particle
			setY(getY() + (_velocity.y * pDelta));
		}
		
		//If the particle is below the floor
		if(getY() < _floorY)
		{
			//Set the Y position to the floor Y position
			setY(_floorY);
			
			//Flag that the particle is on the ground
			_isOnGround = true;
		}
		
		//If the particle is no longer visible
		if(getY() + getHeight() <= -128.0f)
		{
			//Complete it
			_isComplete = true;
		}
	}
	
	/**
	 * Description: Draws this entity onto the canvas.
	 */
	public void draw(Batch pBatch, float pParentAlpha)
	{
		//Set up the color of the shadow
		pBatch.setColor(0, 0, 0, 0.32f * getColor().a);
		
		//Draw the shadow
		pBatch.draw(_particle, getX() * Game.scaling, _floorY * Game.scaling);
		
		//Set the color of the batch, but multiply the alpha
		pBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * pParentAlpha);
		
		//Draw the particle effect
		pBatch.draw(_particle, getX() * Game.scaling, getY() * Game.scaling);
	}
	
	/**
	 * Description: Sets the movement speed for the particle.
	 */
	public void setScrollSpeed(float pScrollSpeed)
	{
		_scrollSpeed = pScrollSpeed;
	}
}
