package org.pelmelix.framework.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
import com.badlogic.gdx.utils.Disposable;

/*
 * "chunks" are rectangular groups of cached tiles, with the idea being to only 
 * render the chunks that overlap with the currently visible section of the
 * map. Chunk size depends on the map's tile size and the desired size of 
 * each cache.
 * 
 * This renderer operates on a fixed cache size that doesn't grow or shrink 
 * dynamically.
 * 
 * Set up this renderer after the map's been loaded.
 * 
 */

public class MultiCacheRenderer implements TiledMapRenderer, Disposable {
	
	// Rendering vars
	private float _unitScale;
	private SpriteCache _spriteCache;
	private float _scaledTileWidth;
	private float _scaledTileHeight;
	private int _tilesPerRowInChunk;
	private int _tilesPerColInChunk;
	private int _tilesPerChunk;
	private int _chunkWidth;
	private int _chunkHeight;
	private int _numChunksPerRow;
	private int _numChunksPerCol;
	private int _numChunksPerLayer;
	private int _numCachedLayers;
	private int[] _cacheIDsToRender; 
	
	
	/**
	 * Creates a new MultiCacheRenderer
	 * 
	 * @param mapRef TiledMap reference that's already been loaded
	 * @param chunkWidth cache chunk width
	 * @param chunkHeight cache chunk height
	 * @param unitScale scale the map was cached in
	 */
	public MultiCacheRenderer(TiledMap mapRef, float chunkWidth, float chunkHeight, 
			float unitScale) {
				
		_scaledTileWidth = 0;
		_scaledTileHeight = 0;
		_tilesPerRowInChunk = 0;
		_tilesPerColInChunk = 0;
		_tilesPerChunk = 0;
		_chunkWidth = 0;
		_chunkHeight = 0;
		_numChunksPerRow = 0;
		_numChunksPerCol = 0;
		_numChunksPerLayer = 0;
		_numCachedLayers = 0;
		
		_unitScale = unitScale;
		// Holds the four corner chunk IDs chosen by setView(). render() reads them, so setView()
		// must run before each render.
		_cacheIDsToRender = new int[4];
		
		// Chunk counts must be known before cacheMap() sizes the SpriteCache and assigns IDs.
		// _unitScale must already be set, because tile sizes are scaled by it.
		getMapProperties(mapRef, chunkWidth, chunkHeight);
		cacheMap(mapRef);
	}
	
	
	/**
	 * Creates a new MultiCacheRenderer with a default unit scale (1.0f).
	 * 
	 * @param mapRef TiledMap reference that's already been loaded
	 * @param chunkWidth cache chunk width
	 * @param chunkHeight cache chunk height
	 */
	public MultiCacheRenderer(TiledMap mapRef, float chunkWidth, float chunkHeight) {
		this(mapRef, chunkWidth, chunkHeight, 1.0f);
	}
	
	
	/* DISPOSABLE INTERFACE IMPLEMENTATION */
	
	@Override
	public void dispose() {
		_cacheIDsToRender = null;
		
		if (_spriteCache != null) {
			_spriteCache.dispose();
			_spriteCache = null;
		}
	}
	
	
	/* TILED MAP RENDERER INTERFACE IMPLEMENTATION */
	
	@Override
	public void setView(OrthographicCamera camera) {
		_spriteCache.setProjectionMatrix(camera.combined);
		
		// Viewport dimensions, shrunk by one unit
		float camViewportWidth = camera.viewportWidth - 1;
		float camViewportHeight = camera.viewportHeight - 1;

		// Get cache IDs of chunks around the cam frustum's corners
		int llX = (int)(camera.position.x - (camViewportWidth * 0.5f));
		// Only the corner chunks are looked up. The view therefore spans at most two chunks per
		// axis only while chunks are at least as large as the viewport.
		int llY = (int)(camera.position.y - (camViewportHeight * 0.5f));
		
		// Shrinking by one keeps a view edge that lands exactly on a chunk boundary in the lower
		// chunk. Example: with an 800-wide view at x 400 and 800-wide chunks, the right edge gives
		// (0 + 799) / 800 = 0, not 1.
		int upperRowIndex = (int)((llY + camViewportHeight) / _chunkHeight);
		int rightColIndex = (int)((llX + camViewportWidth) / _chunkWidth);
		
		int lowerRowIndex = llY / _chunkHeight;
		int leftColIndex = llX / _chunkWidth;
		
		// IDs follow the row-major order in which cacheLayer() creates chunks: row * chunks per
		// row + column. Example: with 7 chunks per row, row 2 and column 3 give 17.
		_cacheIDsToRender[0] = _numChunksPerRow * lowerRowIndex + leftColIndex;	// Lower left chunk
		_cacheIDsToRender[1] = _numChunksPerRow * lowerRowIndex + rightColIndex;	// Lower right chunk
		_cacheIDsToRender[2] = _numChunksPerRow * upperRowIndex + rightColIndex;	// Upper right chunk
		_cacheIDsToRender[3] = _numChunksPerRow * upperRowIndex + leftColIndex;	// Upper left chunk
	}
	
	
	@Override
	public void setView(Matrix4 projectionMatrix, float viewboundsX, float viewboundsY, 
			float viewboundsWidth, float viewboundsHeight) {
		// Not supported
	}
	
	
	@Override
	public void render() {
		int llChunkIndex = _cacheIDsToRender[0];
		int lrChunkIndex = _cacheIDsToRender[1];
		int urChunkIndex = _cacheIDsToRender[2];
		int ulChunkIndex = _cacheIDsToRender[3];
		int layerOffset = 0;
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		_spriteCache.begin();
				
		// Draw each layer
		for (int i = 0; i < _numCachedLayers; i++) {
			// Each cached layer took _numChunksPerLayer consecutive IDs, so layer i's chunks start
			// at i * _numChunksPerLayer.
			layerOffset = i * _numChunksPerLayer;
			
			_spriteCache.draw(llChunkIndex + layerOffset);
			
			// Corners coincide when the view sits within one chunk column or row. These checks
			// keep a chunk from being drawn twice in the same layer.
			if (lrChunkIndex != llChunkIndex) {
				_spriteCache.draw(lrChunkIndex + layerOffset);
			}
			
			if (urChunkIndex != lrChunkIndex && urChunkIndex != llChunkIndex) {
				_spriteCache.draw(urChunkIndex + layerOffset);
			}
			
			if (ulChunkIndex != urChunkIndex 
					&& ulChunkIndex != lrChunkIndex
					&& ulChunkIndex != llChunkIndex) {
				_spriteCache.draw(ulChunkIndex + layerOffset);
			}
		}
		
		_spriteCache.end();
	}
	
	
	@Override
	public void render(int[] layers) {
		int llChunkIndex = _cacheIDsToRender[0];
		int lrChunkIndex = _cacheIDsToRender[1];
		int urChunkIndex = _cacheIDsToRender[2];
		int ulChunkIndex = _cacheIDsToRender[3];
		int layerOffset = 0;
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		_spriteCache.begin();
		
		// Draw each given layer
		int numLayers = layers.length;
		
		for (int i = 0; i < numLayers; i++) {
			// Indices here count cached layers only, in map order. Layers skipped for holding
			// objects have no IDs, so a map layer index matches only when no skipped layer comes
			// before it.
			layerOffset = layers[i] * _numChunksPerLayer;
			
			_spriteCache.draw(llChunkIndex + layerOffset);
			
			if (lrChunkIndex != llChunkIndex) {
				_spriteCache.draw(lrChunkIndex + layerOffset);
			}
			
			if (urChunkIndex != lrChunkIndex && urChunkIndex != llChunkIndex) {
				_spriteCache.draw(urChunkIndex + layerOffset);
			}
			
			if (ulChunkIndex != urChunkIndex 
					&& ulChunkIndex != lrChunkIndex
					&& ulChunkIndex != llChunkIndex) {
				_spriteCache.draw(ulChunkIndex + layerOffset);
			}
		}
		
		_spriteCache.end();
	}
	
	
	@Override
	public void renderObject(MapObject object) {}

	@Override
	public void renderObjects(MapLayer layer) {}

	@Override
	public void renderImageLayer(TiledMapImageLayer layer) {}
	
	
	// Layers are cached at construction time
	@Override
	public void renderTileLayer(TiledMapTileLayer layer) {}
	
	
	/**
	 * Sets up class instance variables based on the map's properties and
	 * desired chunk size in pixels.
	 * 
	 * @param mapRef map's TiledMap reference
	 * @param chunkWidth desired chunk width
	 * @param chunkHeight desired chunk height
	 */
    private void getMapProperties(TiledMap mapRef, float chunkWidth, float chunkHeight) {
    	int tilesPerRow = mapRef.getProperties().get("width", int.class);
		int tilesPerCol = mapRef.getProperties().get("height", int.class);

		_scaledTileWidth = mapRef.getProperties().get("tilewidth", int.class) * _unitScale;
		_scaledTileHeight = mapRef.getProperties().get("tileheight", int.class) * _unitScale;
    	
		// Scale chunk size to minimum bounding chunk size that all tiles
		// can evenly fit into
    	_tilesPerRowInChunk = (int)Math.ceil(chunkWidth / _scaledTileWidth);
    	_tilesPerColInChunk = (int)Math.ceil(chunkHeight / _scaledTileHeight);
    	_tilesPerChunk = _tilesPerRowInChunk * _tilesPerColInChunk;
    	_chunkWidth = (int)(_tilesPerRowInChunk * _scaledTileWidth);
    	_chunkHeight = (int)(_tilesPerColInChunk * _scaledTileHeight);
    	
    	// Get number of cache chunks needed to cover the map horizontally 
    	// and vertically and the total number per layer
    	_numChunksPerRow = (int)Math.ceil((float)tilesPerRow / (float)_tilesPerRowInChunk);
    	_numChunksPerCol = (int)Math.ceil((float)tilesPerCol / (float)_tilesPerColInChunk);
    	_numChunksPerLayer = _numChunksPerRow * _numChunksPerCol;
	}
	
	
	/**
	 * Renders all applicable layers in the map to an internal SpriteCache, 
	 * skipping layers with ANY objects (no matter what type)
	 * 
	 * @param mapRef map's TiledMap reference
	 */
	private void cacheMap(TiledMap mapRef) {
		MapLayers mapLayers = mapRef.getLayers();
		int numLayers = mapLayers.getCount();
		// Sized for every layer, including those that will be skipped, so the cache always has
		// room for the cached ones.
		int cacheIDsRequired = _numChunksPerLayer * numLayers;
		int spriteCacheSize = cacheIDsRequired * _tilesPerChunk;
		_spriteCache = new SpriteCache(spriteCacheSize, false);
				
		// Cache each tile chunk
		for (int i = 0; i < numLayers; i++) {
			// Only object-free layers are cached, and each of them must be a TiledMapTileLayer or
			// the cast throws ClassCastException.
			if (mapLayers.get(i).getObjects().getCount() == 0) {
				TiledMapTileLayer tileLayer = (TiledMapTileLayer)mapLayers.get(i);
				cacheLayer(tileLayer);
				// This count bounds the layer loop in render(), so it must match the number of
				// layers that received IDs.
				_numCachedLayers++;
			}
		}
	}
	
	
	/**
	 * Caches a tiled layer's chunks to a SpriteCache
	 * 
	 * @param tileLayer TiledMapTileLayer object to cache
	 */
	private void cacheLayer(TiledMapTileLayer tileLayer) {
		int tileX = 0;
		int tileY = 0;
		int tileXOffset = 0;
		int tileYOffset = 0;
	    
		// "Chunk" refers to a grid of tiles that are cached and placed in 
		// the same array position. cacheChunkX and cacheChunkY iterate 
		// over chunks
		for (int cacheChunkY = 0; cacheChunkY < _numChunksPerCol; cacheChunkY++) {	
			for (int cacheChunkX = 0; cacheChunkX < _numChunksPerRow; cacheChunkX++) {
				// Each chunk gets one beginCache/endCache pair, even when it is empty. IDs
				// therefore run row by row within a layer and layer by layer, which keeps the ID
				// arithmetic in setView() and render() exact.
				_spriteCache.beginCache();
				
				// chunkX and chunkY iterate over tiles within a chunk
				for (int chunkY = 0; chunkY < _tilesPerColInChunk; chunkY++) {
					for (int chunkX = 0; chunkX < _tilesPerRowInChunk; chunkX++) {
						// Assign tile numbers: tileXOffset corresponds 
						// to the starting tile (column number) of each
						// chunk, and tileX  corresponds to the tile's 
						// X offset within the current chunk
						tileXOffset = _tilesPerRowInChunk * cacheChunkX;
						tileYOffset = _tilesPerColInChunk * cacheChunkY;
						tileX = tileXOffset + chunkX;
						tileY = tileYOffset + chunkY;
						
						// Cells past the map edge, in the last row or column of chunks, come back
						// null and are skipped.
						TiledMapTileLayer.Cell cell = tileLayer.getCell(tileX, tileY);
						
						if (cell != null) {
							TiledMapTile tile = cell.getTile();
							
							if (tile != null) {
								_spriteCache.add(tile.getTextureRegion(), 
										tileX * _scaledTileWidth,
										tileY * _scaledTileHeight,
										_scaledTileWidth,
										_scaledTileHeight);
							}
						}
					}
				}
				
				_spriteCache.endCache();
			}
		}
	}
}
