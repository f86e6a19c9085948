package org.pelmelix.framework.tiled;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;

/*
 * Modified BatchTiledMapRenderer that only renders map tiles within the 
 * frustum.
 * 
 */
public class OrthogonalTiledMapRenderer3 extends BatchTiledMapRenderer {

	// Rendering variables
	private float _scaledTileWidth;
	private float _scaledTileHeight;
	private int _tilesInRow;
	private int _tilesInCol;

	/**
	 * Creates an {@link OrthogonalTiledMapRenderer3} with a unit scale of 1 and
	 * the SpriteBatch from {@link BatchTiledMapRenderer}.
	 * 
	 * @param map the TiledMap to render
	 */
	public OrthogonalTiledMapRenderer3(TiledMap map) {
		super(map);

		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		getMapProperties(map);
	}

	/**
	 * Creates an {@link OrthogonalTiledMapRenderer3} with a unit scale of
	 * unitScale and the SpriteBatch from {@link BatchTiledMapRenderer}.
	 * 
	 * @param map       the TiledMap to render
	 * @param unitScale the scaling factor for tile size (1 for default size)
	 */
	public OrthogonalTiledMapRenderer3(TiledMap map, float unitScale) {
		super(map, unitScale);

		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		getMapProperties(map);
	}

	/**
	 * Creates an {@link OrthogonalTiledMapRenderer3} with the given TiledMap,
	 * unitScale and using the provided spriteBatch instead of the one from the
	 * {@link BatchTiledMapRenderer}.
	 * 
	 * @param map         the TiledMap to render
	 * @param unitScale   the scaling factor for tile size (1 for default size)
	 * @param spriteBatch
	 */
	public OrthogonalTiledMapRenderer3(TiledMap map, float unitScale, SpriteBatch spriteBatch) {
		super(map, unitScale, spriteBatch);

		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		getMapProperties(map);
	}

	/**
	 * Creates an {@link OrthogonalTiledMapRenderer3} which renders the given map
	 * with the given {@link SpriteBatch} and a unit scale of 1.
	 * 
	 * @param map         the TiledMap to render
	 * @param spriteBatch
	 */
	public OrthogonalTiledMapRenderer3(TiledMap map, SpriteBatch spriteBatch) {
		super(map, spriteBatch);

		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		getMapProperties(map);
	}

	/**
	 * Object layers are ignored.
	 */
	@Override
	public void renderObject(MapObject object) {}

	/**
	 * Draws only the tiles overlapping viewBounds, which the superclass's setView() fills. Tiles
	 * are placed by grid position alone.
	 */
	@Override
	public void renderTileLayer(TiledMapTileLayer layer) {
		// Only want to render elements that intersect with the current orthographic
		// camera
		// frustum
		int minCol = Math.max(0, (int)(viewBounds.x / _scaledTileWidth)); // Start index of columns to render
		// The extra tile width keeps the partly visible tile at the far edge; the bound is
		// exclusive and clamped to the map size. Example: x 0, width 100 and 32-unit tiles give (0
		// + 100 + 32) / 32 = 4, so columns 0 to 3 are drawn, the last covering 96 to 128.
		int maxCol = Math.min(_tilesInRow, (int)((viewBounds.x + viewBounds.width + _scaledTileWidth) / _scaledTileWidth)); // Max index of columns to render
		int minRow = Math.max(0, (int)(viewBounds.y / _scaledTileHeight));
		int maxRow = Math.min(_tilesInCol, (int)((viewBounds.y + viewBounds.height + _scaledTileHeight) / _scaledTileHeight));

		// Render layer
		for (int y = minRow; y < maxRow; y++) {
			for (int x = minCol; x < maxCol; x++) {
				TiledMapTileLayer.Cell cell = layer.getCell(x, y);

				if (cell != null) {
					TiledMapTile tile = cell.getTile();

					if (tile != null) {
						batch.draw(tile.getTextureRegion(), x * _scaledTileWidth, y * _scaledTileHeight, _scaledTileWidth,
								_scaledTileHeight);
					}
				}
			}
		}
	}

	/**
	 * Sets up instance rendering variables using the map's properties.
	 * 
	 * @param map the map's TiledMap object to query
	 */
	private void getMapProperties(TiledMap map) {
		// unitScale comes from the superclass, whose constructor runs first, so it is set by now.
		_scaledTileWidth = map.getProperties().get("tilewidth", int.class) * unitScale;
		_scaledTileHeight = map.getProperties().get("tileheight", int.class) * unitScale;
		_tilesInRow = map.getProperties().get("width", int.class);
		_tilesInCol = map.getProperties().get("height", int.class);
	}
}
