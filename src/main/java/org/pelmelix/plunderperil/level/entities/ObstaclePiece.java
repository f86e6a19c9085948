package org.pelmelix.plunderperil.level.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.plunderperil.Game;

/**
 * Class: ObstaclePiece
 * Description: A class to represent an obstacle piece, though not its
 * positioning relative to the main obstacle itself.
 */
public class ObstaclePiece extends Actor implements Disposable
{
	/* Member variables */
	private TextureRegion _textureRegion;	//The texture region of this obstacle piece
	/**
	 * Stored for the owning obstacle to read back; draw never applies these offsets.
	 */
	private float _offsetX;					//The X offset of this piece
	private float _offsetY;					//The Y offset of this piece
	
	/**
	 * Description: The default constructor. Initializes the object.
	 */
	public ObstaclePiece(TextureRegion pTextureRegion)
	{
		//Initialize member variables
		_offsetX = 0;
		_offsetY = 0;
		
		//Set the texture region
		setTextureRegion(pTextureRegion);
	}
	
	/**
	 * Description: Disposes the data in this object.
	 */
	public void dispose()
	{
		//Dispose all data
		_textureRegion = null;
		
		//Clear actions and remove the object
		clear();
		// _textureRegion is null after this, so drawing the piece again would throw.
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
			pBatch.draw(_textureRegion, getX() * Game.scaling, getY() * Game.scaling, getWidth(), getHeight());
		}
		else //If there is a scale
		{
			//Draw the piece with its scale at the scaled position
			pBatch.draw(_textureRegion, getX() * Game.scaling, getY() * Game.scaling, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
		}
	}
	
	/**
	 * Description: Sets the texture region of this obstacle piece.
	 */
	public void setTextureRegion(TextureRegion pTextureRegion)
	{
		// Draw multiplies the position by Game.scaling but draws at this size unscaled, with
		// rotation always 0.
		_textureRegion = pTextureRegion;
		// Size always follows the region, replacing any earlier setSize; a null region throws
		// here.
		setSize(_textureRegion.getRegionWidth(), _textureRegion.getRegionHeight());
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
