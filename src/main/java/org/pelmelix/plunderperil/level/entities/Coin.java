package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;

import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;

/*
 * Class: Coin
 * Description: This class represents a single coin within the level.
 */
public class Coin extends Entity implements Pool.Poolable
{
	/* Private static constants */
	private static final float ANIMATION_SPEED = 0.125f;	//The duration of each frame of the coin animation
	/**
	 * Peak float height in level units; the shadow shrinks from full size at 0 to half size at
	 * this height.
	 */
	private static final int FLOAT_MAX_Y = 16;				//The maximum Y offset of the coin from its original position
	/**
	 * Time for one rise or one fall, so a full up-and-down bob of a large coin takes 0.64 s.
	 */
	private static final float FLOAT_SECONDS_LARGE = 0.32f;	//The number of seconds it takes for a large coin to complete a floating animation
	private static final float FLOAT_SECONDS_SMALL = 0.16f;	//The number of seconds it takes for a small coin to complete a floating animation
	private static final int VALUE_LARGE = 2;				//The value of a large coin
	private static final int VALUE_SMALL = 1;				//The value of a small coin
	
	/* Public static constants */
	public static final int TYPE_LARGE = 901;	//A large coin
	/**
	 * setType treats any type other than TYPE_SMALL as large.
	 */
	public static final int TYPE_SMALL = 900;	//A small coin
	
	/* Member variables */
	private Animation _coinAnimation;	//The currently active animation (is set to smallCoinAnimation or largeCoinAnimation)
	private Animation _smallCoinAnimation;
	private Animation _largeCoinAnimation;
	private TextureRegion _sparkle;			//The currently active sparkle texture region (set to sparkleSmallCoin or sparkleLargeCoin)
	private TextureRegion _sparkleSmallCoin;
	private TextureRegion _sparkleLargeCoin;
	private TextureRegion _shadow;		//The shadow of the coin
	private Sound _sndCoinSmall;	//The sound for when the small coin is collected
	private Sound _sndCoinLarge;	//The sound for when the large coin is collected
	private float _sparkleAlpha;		//The alpha of the remaining sparkle at the end of the coin's collection
	private float _shadowWidth;			//The resized width of the shadow
	private float _shadowHeight;		//The resized height of the shadow
	private float _shadowOriginX;		//The resized origin X of the shadow
	private float _shadowOriginY;		//The resized origin Y of the shadow
	/**
	 * Drives the coin's key frame and only advances while the coin is not acquired.
	 */
	private float _timePassed;			//The number of seconds the coin animation has run since the last reset
	private int _type;					//The type of coin
	private int _value;					//The value of the coin acquired by the player
	/**
	 * In level units; draw multiplies positions by Game.scaling.
	 */
	private int _scrollSpeed;	 		//The number of pixels per second to scroll the level on the y-axis
	private float _floatY;				//The Y offset of this coin
	private int _floatDirection;		//The direction that the coin is floating, 1 is up, -1 is down
	private float _floatTimer;			//The float timer of the coin, used for animating the coin's movement using Interpolate
	private float _floatSeconds;		//The number of seconds for this coin to complete a floating animation
	private boolean _isAcquired;		//Whether or not this coin has been acquired
	/**
	 * Cleared by reset so a pooled coin checks again at its next position.
	 */
	private boolean _flagCheckedForChasms;	//Check to see if we have checked for chasms underneath the coin
	/**
	 * Decided once per placement by the chasm check in act; the shadow is hidden when the coin's
	 * center lies inside a chasm.
	 */
	private boolean _flagDrawShadow;		//Whether or not the shadow needs to be drawn
	
	/**
	 * Method: Coin
	 * Description: The default constructor. Initializes the object.
	 */
	public Coin(Level pLevelRef)
	{
		super(pLevelRef);
		
		//Initialize member variables
		_sparkleAlpha = 0;
		_shadowWidth = 0;
		_shadowHeight = 0;
		_shadowOriginX = 0;
		_shadowOriginY = 0;
		_timePassed = 0;
		// Must differ from both coin types, since setType skips all setup when the type is
		// unchanged; initialize sets it to -1 for the same reason.
		_type = 0;
		_value = 0;
		_scrollSpeed = 0;
		_floatY = 0;
		_floatDirection = 0;
		_floatTimer = 0;
		_floatSeconds = 0;
		_isAcquired = false;
		_flagCheckedForChasms = false;
		_flagDrawShadow = true;
	}
	
	/*
	 * Method: dispose
	 */
	public void dispose()
	{
		//Dispose all assets
		_coinAnimation = null;
		_smallCoinAnimation = null;
		_largeCoinAnimation = null;
		_sparkle = null;
		_sparkleSmallCoin = null;
		_sparkleLargeCoin = null;
		_shadow = null;
		_sndCoinSmall = null;
		_sndCoinLarge = null;
		
		// The base class then drops the level reference and scaled origin, so the coin cannot be
		// initialized or drawn again.
		super.dispose();
	}
	
	/*
	 * Method: initialize
	 */
	public void initialize()
	{
		//Call super's initialize method
		super.initialize();
		
		//Get the assets
		Assets assets = _levelRef.getAssets();
		
		//Load the sounds
		_sndCoinSmall = assets.get(Game.sndCoinSmall, Sound.class, false);
		_sndCoinLarge = assets.get(Game.sndCoinLarge, Sound.class, false);
		
		//Load the coin animations
		_smallCoinAnimation = new Animation(ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("coin_small"), Animation.PlayMode.LOOP);
		// Both animations loop, so getKeyFrame keeps cycling as _timePassed grows.
		_largeCoinAnimation = new Animation(ANIMATION_SPEED, assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegions("coin_large"), Animation.PlayMode.LOOP);
		
		//Load the sparkle effects
		_sparkleSmallCoin = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("coin_small_sparkle");
		_sparkleLargeCoin = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("coin_large_sparkle");
		
		//Load the shadow apparent below the coin
		_shadow = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("circle");
		
		//Set the default type
		_type = -1;
		
		//Default sparkle alpha
		_sparkleAlpha = 1;
	}
	
	/*
	 * Method: reset
	 */
	public void reset()
	{
		// Type, float state and scroll speed survive a reset, so a reused coin of the same type
		// keeps its previous bob phase.
		_isComplete = false;
		_isAcquired = false;
		_flagCheckedForChasms = false;
		_timePassed = 0;
		_sparkleAlpha = 1;
		
		//Remove it from the group and clear all actions
		remove();
		clear();
	}
	
	/**
	 * Method: setType
	 * Description: Sets the type of coin for this object.
	 */
	public void setType(int pType)
	{
		//If the type is unchanged, return
		if(_type == pType)
		{
			// Returning here also skips re-randomizing the float phase and direction.
			return;
		}
		else
		{
			_type = pType;
		}
		
		//Based on the type, set up the coin's animations, sparkle, and so forth
		if(_type == TYPE_SMALL)
		{
			_coinAnimation = _smallCoinAnimation;
			_sparkle = _sparkleSmallCoin;
			_value = VALUE_SMALL;
			_floatSeconds = FLOAT_SECONDS_SMALL;
		}
		else
		{
			_coinAnimation = _largeCoinAnimation;
			_sparkle = _sparkleLargeCoin;
			_value = VALUE_LARGE;
			_floatSeconds = FLOAT_SECONDS_LARGE;
		}
		
		//Set up the coin
		TextureRegion region = (TextureRegion)_coinAnimation.getKeyFrame(0);
		// Size comes from the first frame; every frame is drawn stretched to it.
		setSize(region.getRegionWidth(), region.getRegionHeight());
		// Frame center in region pixels.
		setScaledOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
		// The origin is in level units, e.g. a 32 px wide frame at scaling 2 gives a scaled origin
		// of 16 and an origin of 8. setPosition subtracts this origin and truncates, so positions
		// passed in are the coin's center.
		setOrigin(getScaledOriginX() / Game.scaling, getScaledOriginY() / Game.scaling);
		
		//Set up the shadow
		_shadowWidth = getWidth();
		// The cast truncates, e.g. a 33 px tall frame gives a 16 px shadow.
		_shadowHeight = (int)(getHeight() * 0.5f);
		_shadowOriginX = _shadowWidth * 0.5f;
		_shadowOriginY = _shadowHeight * 0.5f;
		
		//Set up the coin's floating cycle by randomizing the float timer
		_floatTimer = (float)Math.random() * _floatSeconds;
		
		//Randomize the direction of the float
		if(Math.random() < 0.5)
		{
			_floatDirection = -1;
		}
		else
		{
			_floatDirection = 1;
		}
	}
	
	/*
	 * Method: act
	 */
	public void act(float pDelta)
	{
		//If we are not complete
		if(!_isComplete)
		{
			//Call super
			super.act(pDelta);
			
			//If we have not checked for chasms yet, check for chasms underneath the coin before drawing the shadow
			if(!_flagCheckedForChasms)
			{
				//Make sure we only do this once
				_flagCheckedForChasms = true;
				
				//Default to drawing the shadow
				_flagDrawShadow = true;
				
				//Get all obstacles
				ArrayList<Obstacle> obstacles = _levelRef.getObstacles();
				
				//Check the chasms
				for(int i = obstacles.size() - 1; i >= 0; i--)
				{
					//Get the obstacle
					Obstacle obstacle = obstacles.get(i);
					
					//If this obstacle is a chasm
					if(obstacle.getType() == Obstacle.CHASM)
					{
						//If the coin is within the vertical range of the chasm
						if(getY() > obstacle.getY() && getY() < obstacle.getY() + obstacle.getHeight())
						{
							//If the coin is within the horizontal range of the chasm
							if((getX() + getOriginX()) > obstacle.getX() && (getX() + getOriginX()) < (obstacle.getX() + obstacle.getWidth()))
							{
								//End the loop, the coin is over a chasm
								_flagDrawShadow = false;
								// One covering chasm is enough to hide the shadow.
								break;
							}
						}
					}
				}
			}
			
			//Decrease the Y position by the scroll speed
			setY(getY() - (_scrollSpeed * pDelta));
			
			//If the coin has not been acquired
			if(_isAcquired == false)
			{
				//Increment the time passed
				_timePassed += pDelta;
				
				//Calculate the alpha position of the coin animation
				float alphaPosition = Interpolation.sine.apply(_floatTimer / _floatSeconds);
				
				//Update the Y offset of the coin
				if(_floatDirection == 1)
				{
					//If the alpha position is greater than or equal to 1, reverse the direction
					if(alphaPosition >= 1.0f)
					{
						// Clamp to the top and start falling from the end of the timer range.
						_floatY = FLOAT_MAX_Y;
						_floatDirection = -1;
						_floatTimer = _floatSeconds;
					}
					else
					{
						//Set the Y offset
						_floatY = FLOAT_MAX_Y * alphaPosition;
						
						//Increment the float time
						_floatTimer += pDelta;
					}
				}
				else
				{
					//If the alpha position is less than or equal to 0, reverse the direction
					if(alphaPosition <= 0.0f)
					{
						// Clamp to the bottom and start rising from a timer of zero.
						_floatY = 0.0f;
						_floatDirection = 1;
						_floatTimer = 0.0f;
					}
					else
					{
						//Set the Y offset
						_floatY = FLOAT_MAX_Y * alphaPosition;
						
						//Decrement the float time
						_floatTimer -= pDelta;
					}
				}
			}
			else //If the coin has been acquired
			{
				//Decrease the alpha of the remaining sparkle effect
				_sparkleAlpha -= 2.0f * pDelta;
				
				//If the sparkle effect's alpha is 0 or less
				if(_sparkleAlpha <= 0)
				{
					// Fades at 2 per second, so the sparkle lasts half a second from an alpha of
					// 1.
					_sparkleAlpha = 0;
					_isComplete = true;
				}
			}
			
			//If this coin has disappeared off the screen
			if(getY() + getHeight() <= -128.0f)
			{
				//Complete it
				_isComplete = true;
			}
		}
	}
	
	/*
	 * Method: draw
	 */
	public void draw(Batch pBatch, float pParentAlpha)
	{
		//If this coin has not been acquired yet
		if(!_isAcquired)
		{
			//Draw the shadow of the coin
			if(_flagDrawShadow)
			{
				//Calculate the scale of the shadow based on the float Y
				float shadowScale = 1.0f + (((_floatY * -0.5f) / FLOAT_MAX_Y));
				
				//Set up the color of the shadow
				pBatch.setColor(0, 0, 0, 0.32f);
				
				//Draw the shadow
				pBatch.draw(_shadow, (getX() + getOriginX()) * Game.scaling - _shadowOriginX, (getY() * Game.scaling) - _shadowOriginY, _shadowOriginX, _shadowOriginY, _shadowWidth, _shadowHeight, shadowScale, shadowScale, 0);
			}
			
			//Get the current frame of the animation
			TextureRegion region = (TextureRegion)_coinAnimation.getKeyFrame(_timePassed);
			
			//Set the color of the batch, but multiply the alpha
			pBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * pParentAlpha);
			
			//Draw the coin animation
			pBatch.draw(region, getX() * Game.scaling, (getY() + _floatY) * Game.scaling, getWidth(), getHeight());
		}
		else //If the coin has been acquired
		{
			//Set the color of the batch, but account for the remaining alpha of the sparkle effect
			pBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * _sparkleAlpha * pParentAlpha);
			
			//Draw the sparkle
			pBatch.draw(_sparkle, getX() * Game.scaling, (getY() + _floatY) * Game.scaling);
		}
	}
	
	/*
	 * Method: acquired
	 */
	public void acquired()
	{
		//Set the coin as acquired
		_isAcquired = true;
		
		//Play the appropriate coin sound
		if(_type == TYPE_SMALL)
		{
			// Played at volume 0.1; any type other than TYPE_SMALL uses the large sound.
			Game.soundManager.playSound(_sndCoinSmall, 0.1f);
		}
		else
		{
			Game.soundManager.playSound(_sndCoinLarge, 0.1f);
		}
	}
	
	/*
	 * Method: setPosition
	 */
	public void setPosition(float pX, float pY)
	{
		//Call super
		super.setPosition((int)(pX - getOriginX()), (int)(pY - getOriginY()));
	}
	
	/**
	 * Method: setScrollSpeed
	 * Description: Sets the number of pixels per second that will be applied to the coin's Y position.
	 */
	public void setScrollSpeed(int pScrollSpeed)
	{
		_scrollSpeed = pScrollSpeed;
	}
	
	/*
	 * Method: getValue
	 */
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Description: Returns if this object has been acquired or not.
	 */
	public boolean isAcquired()
	{
		return _isAcquired;
	}
}
