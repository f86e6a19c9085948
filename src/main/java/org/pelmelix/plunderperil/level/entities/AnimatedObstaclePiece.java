package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.plunderperil.Game;

/**
 * Class: AnimatedObstaclePiece
 * Description: A class to represent an animated obstacle piece, though not its
 * positioning relative to the main obstacle itself.
 */
public class AnimatedObstaclePiece extends Actor implements Disposable
{
	/* Member variables */
	private Animation<TextureRegion> _animation;		//The animation of this obstacle piece
	/**
	 * Stored for the owning obstacle to read back; draw never applies these offsets.
	 */
	private float _offsetX;				//The X offset of this piece
	private float _offsetY;				//The Y offset of this piece
	/**
	 * Only incrementTime advances this; act does not, so the frame stays put unless time is fed in
	 * from outside.
	 */
	private float _timePassed;			//The time passed since the animation of this piece was set
	
	/**
	 * Description: The default constructor. Initializes the object.
	 */
	public AnimatedObstaclePiece(Animation pAnimation)
	{
		//Initialize member variables
		_offsetX = 0;
		_offsetY = 0;
		_timePassed = 0;
		
		//Set the animation
		setAnimation(pAnimation);
	}
	
	/**
	 * Description: Disposes the data in this object.
	 */
	public void dispose()
	{
		//Dispose all data
		_animation = null;
		
		//Clear actions and remove the object
		clear();
		// _animation is null after this, so drawing the piece again would throw.
		remove();
	}
	
	/**
	 * Description: Draws this obastacle piece.
	 */
	public void draw(Batch pBatch, float parentAlpha)
	{
		//Set the color of the batch, but multiply the alpha
		pBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		
		//If there is no scale
		if(getScaleX() == 1 && getScaleY() == 1)
		{
			//Draw the piece normally at the scaled position
			pBatch.draw(_animation.getKeyFrame(_timePassed), getX() * Game.scaling, getY() * Game.scaling, getWidth(), getHeight());
		}
		else //If there is a scale
		{
			//Draw the piece with its scale at the scaled position
			pBatch.draw(_animation.getKeyFrame(_timePassed), getX() * Game.scaling, getY() * Game.scaling, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
		}
	}
	
	/**
	 * Description: Sets the animation of this obstacle piece.
	 */
	public void setAnimation(Animation pAnimation)
	{
		// Size comes from frame 0 only, and every frame is drawn stretched to it. Draw multiplies
		// the position by Game.scaling but not the size. A null animation throws here.
		_animation = pAnimation;
		// Restarting from zero so a newly set animation begins at its first frame.
		_timePassed = 0;
		
		//Set the size of this animated obstacle piece
		setSize(_animation.getKeyFrame(0).getRegionWidth(), _animation.getKeyFrame(0).getRegionHeight());
	}
	
	/**
	 * Description: Increments the time passed by this animated obstacle piece.
	 */
	public void incrementTime(float pTime)
	{
		_timePassed += pTime;
	}
	
	/**
	 * Description: Sets the offset for this object.
	 */
	public void setOffset(float pOffsetX, float pOffsetY)
	{
		_offsetX = pOffsetX;
		_offsetY = pOffsetY;
	}
	
	/**
	 * Description: Returns the X offset of this piece.
	 */
	public float getOffsetX()
	{
		return _offsetX;
	}
	
	/**
	 * Description: Returns the Y offset of this piece.
	 */
	public float getOffsetY()
	{
		return _offsetY;
	}
}
