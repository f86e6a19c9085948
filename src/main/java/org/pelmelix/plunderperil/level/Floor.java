package org.pelmelix.plunderperil.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;

/**
 * The Floor is where the player moves along
 */
public class Floor extends Actor implements Disposable
{
	private Level _levelRef;						//Reference to the Level
	private ArrayList<SimpleImage> _tiles;			//List of floor tiles
	private int _scrollSpeed = 0; 					//Scroll speed
	private float _floorOffset = 0; 				//The floor scroll offset
	private int _tileHeight = 0; 					//The Height of a floor tile (All tiles are the same height)
	private int _numTilesInRow = 0; 				//The number of tiles in a horizontal row
	
	/**
	 * Constructor, pass in reference to the Level 
	 * @param levelRef reference to Level
	 */
	public Floor(Level levelRef)
	{
		_levelRef = levelRef;
	}
	
	/**
	 * Called to dispose of this object
	 */
	@Override
	public void dispose() 
	{
		// act and draw need the tile list, so neither may run after dispose or before initialize.
		_levelRef = null;
		if(_tiles != null)
		{
			for (int i = _tiles.size() - 1; i >= 0; --i) 
			{
				_tiles.get(i).dispose();
			}
			_tiles = null;
		}
		clear();
		remove();
	}
	
	/**
	 * Initialize the floor tiles
	 * @param width the width of the floor area for storing tiles 
	 * @param height the height of the floor area for storing tiles
	 */
	public void initialize(float width, float height)
	{
		setSize(width, height);
		Assets assets = _levelRef.getAssets();
		TextureRegion floorTile = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("floor");
		TextureRegion floorTileLeftEdge = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("floor_edge_left");
		TextureRegion floorTileRightEdge = assets.get(Game.gameAtlas, TextureAtlas.class, true).findRegion("floor_edge_right");
		
		_tiles = new ArrayList<SimpleImage>();
		
		int tileWidth = floorTile.getRegionWidth();
		_tileHeight = floorTile.getRegionHeight(); 
		// Rounds up so a partial tile still gets a row; e.g. a height of 600 with 128-high tiles
		// gives 5.
		int numTilesInCol = (int) Math.ceil(getHeight() / _tileHeight);
		// With a single column only the left edge region is used, and the right edge region
		// appears only from two columns on.
		_numTilesInRow = (int) Math.ceil(getWidth() / tileWidth);
		
		
		//Iterate through all tiles in a grid pattern to place the tiles correctly
		for (int y = -1; y < numTilesInCol + 1; ++y)
		{
			for (int x = 0; x < _numTilesInRow; ++x)
			{
				TextureRegion textureRegion;
				if(x == 0)
				{
					textureRegion = floorTileLeftEdge;
				}
				else if(x == _numTilesInRow - 1)
				{
					textureRegion = floorTileRightEdge;
				}
				else
				{
					textureRegion = floorTile;
				}
				SimpleImage tile = new SimpleImage(textureRegion);
				tile.setPosition(x * tileWidth, _tileHeight * y);
				_tiles.add(tile);
			}		
		}
	}

	/**
	 * Called every Logic Frame to update this Actor
	 */
	public void act(float delta)
	{
		super.act(delta);
		// This offset is in unscaled units, while the tiles below move by speed times
		// Game.scaling.
		_floorOffset += (_scrollSpeed * delta);
		if(_floorOffset >= Level.TILE_SIZE)
		{
			_floorOffset -= Level.TILE_SIZE;
		}
		
		for (int i = _tiles.size() - 1; i >= 0; --i) 
		{
			SimpleImage tile = _tiles.get(i);
			tile.setY(tile.getY() - (_scrollSpeed * Game.scaling * delta));
			// A tile wraps once it is two tile heights below zero, and jumps up by the rows' span
			// (the floor height rounded up to whole rows, plus those two heights) to sit above the
			// top row.
			if(tile.getY() <= -_tileHeight*2)
			{
				tile.setY(tile.getY() + (float)Math.ceil(getHeight() / _tileHeight) * _tileHeight + (_tileHeight*2));
			}
		}
	}
	
	/**
	 * Called during Render Frames to draw this floor
	 */
	public void draw(Batch batch, float parentAlpha)
	{
		// Each tile is shifted by the stage offset only while it is drawn and is shifted back
		// afterwards, so act keeps working on unshifted positions.
		float offsetY = getY();		//Play offset of the stage
		for (int i = _tiles.size() - 1; i >= 0; --i) {
			SimpleImage tile = _tiles.get(i);
			tile.setY(tile.getY() + (offsetY * Game.scaling));
			tile.draw(batch, 1);
			tile.setY(tile.getY() - (offsetY * Game.scaling));
		}
	}
	
	/**
	 * Set the scroll speed of the floor
	 * @param scrollSpeed
	 */
	public void setScrollSpeed(int scrollSpeed)
	{
		_scrollSpeed = scrollSpeed;
	}
	
	

	public float getFloorOffset() 
	{
		// For an offset in [0, 128) the result lies in (0, 128].
		return Level.TILE_SIZE - _floorOffset;
	}

	


	
}
