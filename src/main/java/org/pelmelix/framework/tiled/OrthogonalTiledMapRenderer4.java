package org.pelmelix.framework.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;

/*
 * Modified OrthogonalTiledMapRenderer that ONLY renders tile layers. Static 
 * tile layers are cached in a SpriteCache around the view; layers marked 
 * "isAnimated" are drawn through the SpriteBatch by renderAnimated().
 * 
 */
public class OrthogonalTiledMapRenderer4 implements TiledMapRenderer, Disposable {

	// Static rendering variables
	private static final float OVER_CACHE = 0.5f;

	// Dynamic rendering variables
	private boolean _canCacheMoreE;
	private boolean _canCacheMoreN;
	private boolean _canCacheMoreS;
	private boolean _canCacheMoreW;
	private boolean _hitCache;

	// Rendering variables
	private float _scaledTileWidth;
	private float _scaledTileHeight;
	private int _tilesInRow;
	private int _tilesInCol;
	/**
	 * Starts true so the first render() builds the cache.
	 */
	private boolean _recache = true;
	private boolean _cached = false;

	// Cached canvas size
	private float _minX = Float.MAX_VALUE;
	/**
	 * Tile coordinates here are never negative, because columns and rows clamp at 0. Starting the
	 * maxima at Float.MIN_VALUE, the smallest positive float, still lets the first layer set them.
	 */
	private float _maxX = Float.MIN_VALUE;
	private float _minY = Float.MAX_VALUE;
	private float _maxY = Float.MIN_VALUE;

	// Class data storage attributes
	private TiledMap _mapRef;
	private SpriteBatch _spriteBatchRef;
	private float _unitScale;
	private SpriteCache _spriteCache;
	private Rectangle _viewBounds;
	private Rectangle _cacheBounds;

	/**
	 * Creates a new {@link OrthogonalTiledMapRenderer4} instance, bound to a 
	 * TiledMap object with a unit scale of 1.
	 * 
	 * @param mapRef          reference to TiledMap object that's already been
	 *                        loaded
	 * @param spriteBatchRef  SpriteBatch used to render animated tiles. You're 
	 *                        responsible for calling begin()/end()
	 */
	public OrthogonalTiledMapRenderer4(TiledMap mapRef, SpriteBatch spriteBatchRef) {
		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		_mapRef = mapRef;
		_spriteBatchRef = spriteBatchRef;
		_unitScale = 1f;

		// The cache has a fixed capacity of 4096 sprites, shared by all cached layers. Example: an
		// 800x480 view with 32-unit tiles plus the margin caches about 51 x 31 = 1581 tiles per
		// full layer, so two full layers fit and three don't.
		_spriteCache = new SpriteCache(4096, true);

		// Viewport and cache bounds for dynamic rendering
		_viewBounds = new Rectangle();
		_cacheBounds = new Rectangle();

		getMapProperties();
	}

	/**
	 * Creates a new {@link OrthogonalTiledMapRenderer4} instance, bound to a 
	 * TiledMap object with a unit scale of unitScale (overriding default of 1).
	 * 
	 * @param mapRef          reference to TiledMap object that's already been
	 *                        loaded
	 * @param spriteBatchRef  SpriteBatch used to render animated tiles. You're 
	 *                        responsible for calling begin()/end()
	 * @param unitScale       scaling factor for tile size (1 for default size).
	 */
	public OrthogonalTiledMapRenderer4(TiledMap mapRef, SpriteBatch spriteBatchRef, float unitScale) {
		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesInRow = 0;
		_tilesInCol = 0;

		_mapRef = mapRef;
		_spriteBatchRef = spriteBatchRef;
		_unitScale = unitScale;

		// Viewport and cache bounds for dynamic rendering
		_viewBounds = new Rectangle();
		_cacheBounds = new Rectangle();

		_spriteCache = new SpriteCache(4096, true);

		getMapProperties();
	}

	/* DISPOSABLE INTERFACE IMPLEMENTATION */

	@Override
	public void dispose() {
		// Dispose of sprite cache and reference variables
		if (_spriteCache != null) {
			_spriteCache.dispose();
			_spriteCache = null;
		}

		// The batch is only released, not disposed, because the caller owns it.
		_spriteBatchRef = null;
		_mapRef = null;
		_viewBounds = null;
		_cacheBounds = null;
	}

	/* TILED MAP RENDERER INTERFACE IMPLEMENTATION */

	@Override
	public void setView(OrthographicCamera camera) {
		_spriteCache.setProjectionMatrix(camera.combined);

		// Get viewport dimensions
		float width = camera.viewportWidth * camera.zoom;
		float height = camera.viewportHeight * camera.zoom;

		// Get lower left coordinate
		float llX = camera.position.x - width * 0.5f;
		float llY = camera.position.y - height * 0.5f;

		// Set viewport dimensions
		_viewBounds.set(llX, llY, width, height);

		// Check if cache position needs an update
		if (!_recache) {
			if (_viewBounds.x < _cacheBounds.x && _canCacheMoreW) {
				_recache = true;
			} else if (_viewBounds.y < _cacheBounds.y && _canCacheMoreS) {
				_recache = true;
			} else if (_viewBounds.x + _viewBounds.width > _cacheBounds.x + _cacheBounds.width && _canCacheMoreE) {
				_recache = true;
			} else if (_viewBounds.y + _viewBounds.height > _cacheBounds.y + _cacheBounds.height && _canCacheMoreN) {
				_recache = true;
			}
		}
	}

	@Override
	public void setView(Matrix4 projectionMatrix, float viewboundsX, float viewboundsY, float viewboundsWidth, float viewboundsHeight) {
		// Not supported
	}

	@Override
	public void render() {
		// True only for a render() that rebuilt the cache.
		_hitCache = false;

		// Need to update cache?
		if (_recache) {
			_cached = false;
			_recache = false;
			// Clearing drops every cached layer, so all static tile layers are rebuilt around the
			// current view below.
			_spriteCache.clear();
		}

		// Need to recache tiles?
		if (!_cached) {
			_hitCache = true;

			// Reset cache bounds
			_minX = Float.MAX_VALUE;
			_maxX = Float.MIN_VALUE;
			_minY = Float.MAX_VALUE;
			_maxY = Float.MIN_VALUE;

			// Render applicable tile layers
			for (MapLayer layer : _mapRef.getLayers()) {
				// One cache per layer, empty unless a static tile layer, so cache IDs match the
				// layer indices drawn below. renderTileLayer() adds into whichever cache is open.
				_spriteCache.beginCache();
				if (layer instanceof TiledMapTileLayer) {
					if (!layer.getProperties().containsKey("isAnimated")) {
						renderTileLayer((TiledMapTileLayer) layer);
					}
				}
				_spriteCache.endCache();
			}

			// Update cache bounds
			_cacheBounds.set(_minX, _minY, _maxX - _minX, _maxY - _minY);
			_cached = true;
		}

		// Render all cached tile layers
		_spriteCache.begin();

		MapLayers mapLayers = _mapRef.getLayers();
		int numLayers = mapLayers.getCount();

		for (int i = 0; i < numLayers; i++) {
			MapLayer layer = mapLayers.get(i);

			if (layer instanceof TiledMapTileLayer) {
				if (!layer.getProperties().containsKey("isAnimated")) {
					// Check if the layer's not meant to be opaque
					if (!layer.getProperties().containsKey("isOpaque")) {
						// Blend state is set before each layer's draw, so an opaque layer can skip
						// blending without affecting the others.
						Gdx.gl.glEnable(GL20.GL_BLEND);
						Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					} else {
						// Disable blending if layer is opaque
						Gdx.gl.glDisable(GL20.GL_BLEND);
					}

					_spriteCache.draw(i);
				}
			}
		}

		_spriteCache.end();
		
		// Re-enable blending globally
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Restored after end() so later drawing, such as renderAnimated() through the SpriteBatch,
		// isn't left with blending off by an opaque last layer.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void render(int[] layers) {
		// Need to update cache?
		if (_recache) {
			_cached = false;
			_recache = false;
			_spriteCache.clear();
		}

		// Need to recache tiles?
		if (!_cached) {
			// Reset cache bounds
			_minX = Float.MAX_VALUE;
			_maxX = Float.MIN_VALUE;
			_minY = Float.MAX_VALUE;
			_maxY = Float.MIN_VALUE;

			// Render applicable tile layers
			for (MapLayer layer : _mapRef.getLayers()) {
				_spriteCache.beginCache();
				if (layer instanceof TiledMapTileLayer) {
					if (!layer.getProperties().containsKey("isAnimated")) {
						renderTileLayer((TiledMapTileLayer) layer);
					}
				}
				_spriteCache.endCache();
			}

			// Update cache bounds
			_cacheBounds.set(_minX, _minY, _maxX - _minX, _maxY - _minY);
			_cached = true;
		}

		// Render the given cached tile layers
		_spriteCache.begin();

		MapLayers mapLayers = _mapRef.getLayers();

		// Indices naming animated or non-tile layers are passed over.
		for (int i : layers) {
			MapLayer layer = mapLayers.get(i);

			if (layer instanceof TiledMapTileLayer) {
				if (!layer.getProperties().containsKey("isAnimated")) {
					// Check if the layer's not meant to be opaque
					if (!layer.getProperties().containsKey("isOpaque")) {
						Gdx.gl.glEnable(GL20.GL_BLEND);
						Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					} else {
						// Disable blending if layer is opaque
						Gdx.gl.glDisable(GL20.GL_BLEND);
					}

					_spriteCache.draw(i);
				}
			}
		}

		_spriteCache.end();
		
		// Re-enable blending globally
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void renderObject(MapObject object) {}

	@Override
	public void renderObjects(MapLayer layer) {}

	@Override
	public void renderImageLayer(TiledMapImageLayer layer) {}

	/**
	 * Adds the layer's tiles around the view, with an extra margin, to the 
	 * currently open cache.
	 */
	@Override
	public void renderTileLayer(TiledMapTileLayer layer) {
		// Allow more tiles to render than what's in the frustum
		float overCacheX = _viewBounds.width * OVER_CACHE;
		float overCacheY = _viewBounds.height * OVER_CACHE;

		// Increase tile test start position to the total overcache size
		int minCol = Math.max(0, (int) ((_viewBounds.x - overCacheX) / _scaledTileWidth));
		int maxCol = Math.min(_tilesInRow, (int) ((_viewBounds.x + _viewBounds.width + _scaledTileWidth + overCacheX) / _scaledTileWidth));
		int minRow = Math.max(0, (int) ((_viewBounds.y - overCacheY) / _scaledTileHeight));
		int maxRow = Math.min(_tilesInCol, (int) ((_viewBounds.y + _viewBounds.height + _scaledTileHeight + overCacheY) / _scaledTileHeight));

		// Check if more tiles can be cached
		_canCacheMoreN = maxRow < _tilesInCol;
		_canCacheMoreE = maxCol < _tilesInRow;
		_canCacheMoreW = minCol > 0;
		_canCacheMoreS = minRow > 0;

		// Update cache bounds
		_minX = Math.min(minCol * _scaledTileWidth, _minX);
		_maxX = Math.max(maxCol * _scaledTileWidth, _maxX);
		_minY = Math.min(minRow * _scaledTileHeight, _minY);
		_maxY = Math.max(maxRow * _scaledTileHeight, _maxY);

		// render and cache the rectangular area of tiles that fits the whole viewport with some margin
		for (int row = minRow; row < maxRow; row++) {
			// iterate next row
			for (int col = minCol; col < maxCol; col++) {
				// iterate next column
				TiledMapTileLayer.Cell cell = layer.getCell(col, row);

				if (cell != null) {
					TiledMapTile tile = cell.getTile();

					if (tile != null) {
						float x1 = col * _scaledTileWidth;
						float y1 = row * _scaledTileHeight;

						_spriteCache.add(tile.getTextureRegion(), x1, y1, _scaledTileWidth, _scaledTileHeight);
					}
				}
			}
		}
	}
	
	/**
	 * Dedicated rendering method for the given map layers that are marked as 
	 * animated. Renders via SpriteBatch.
	 * 
	 * @param layers map layer indices to render
	 */
	public void renderAnimated(int[] layers) {
		// No margin here, since animated layers are drawn every frame. Uses the view from the last
		// setView().
		int minCol = Math.max(0, (int)(_viewBounds.x / _scaledTileWidth)); 
		int maxCol = Math.min(_tilesInRow, (int)((_viewBounds.x + _viewBounds.width + _scaledTileWidth) / _scaledTileWidth)); 
		int minRow = Math.max(0, (int)(_viewBounds.y / _scaledTileHeight));
		int maxRow = Math.min(_tilesInCol, (int)((_viewBounds.y + _viewBounds.height + _scaledTileHeight) / _scaledTileHeight));
				
		// Render all selected layers
		MapLayer layer;
		MapLayers mapLayers = _mapRef.getLayers();
		int numLayers = layers.length;

		for (int i = 0; i < numLayers; i++) {			
			layer = mapLayers.get(layers[i]);
			
			// Layers without "isAnimated" belong to the cache, so passing them here draws nothing.
			if (layer instanceof TiledMapTileLayer && layer.getProperties().containsKey("isAnimated")) {
				TiledMapTileLayer tileLayer = (TiledMapTileLayer)layer;
				
				for (int y = minRow; y < maxRow; y++) {
					for (int x = minCol; x < maxCol; x++) {
						TiledMapTileLayer.Cell cell = tileLayer.getCell(x, y);
						
						if (cell != null) {
							TiledMapTile tile = cell.getTile();
							
							if (tile != null) {
								// The caller must have begun the batch.
								_spriteBatchRef.draw(tile.getTextureRegion(), 
										x * _scaledTileWidth,
										y * _scaledTileHeight,
										_scaledTileWidth,
										_scaledTileHeight);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the SpriteBatch that animated tiles are drawn to.
	 * 
	 * @return the SpriteBatch used by this renderer
	 */
	public SpriteBatch getSpriteBatch() { return _spriteBatchRef; }
	
	/**
	 * Flags the cache for recaching. Call if you add/delete/move tiles 
	 * dynamically after initialization.
	 */
	public void markDirty() { _recache = true; }
	
	/**
	 * Returns whether the most recent render() recached the map.
	 * 
	 * @return whether the most recent render() call recached the map
	 */
	public boolean hitCache() { return _hitCache; }
	
	/**
	 * Sets up instance rendering variables using the map's properties.
	 */
	private void getMapProperties() {
		_scaledTileWidth = _mapRef.getProperties().get("tilewidth", int.class) * _unitScale;
		_scaledTileHeight = _mapRef.getProperties().get("tileheight", int.class) * _unitScale;
		_tilesInRow = _mapRef.getProperties().get("width", int.class);
		_tilesInCol = _mapRef.getProperties().get("height", int.class);
	}
}
