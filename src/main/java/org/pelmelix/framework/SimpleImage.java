/*
 * Draws a single texture region through the actor's transform and tint; on dispose it drops the
 * region, its actions and listeners, and its parent.
 */
package org.pelmelix.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Actor that draws one TextureRegion at its position, size, origin, scale and rotation, tinted by
 * its colour.
 */
public class SimpleImage extends Actor implements Disposable
{
	private TextureRegion _textureRegion;
	
	public SimpleImage(TextureRegion textureRegion)
	{
		setTextureRegion(textureRegion);
	}
	
	public void dispose()
	{
		_textureRegion = null;
		clear();
		remove();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		// Multiplying by parentAlpha lets a fading parent group fade this image too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(_textureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
	
	/** Swaps the region and takes its size **/
	public void setTextureRegion(TextureRegion textureRegion)
	{
		_textureRegion = textureRegion;
		// Any size set before a swap is replaced by the new region's pixel size.
		setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
	}
}
