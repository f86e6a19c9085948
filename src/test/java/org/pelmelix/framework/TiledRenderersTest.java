/*
 * Checks three tile map renderers against a map built in code by recording what they draw. Batch
 * logs each tile drawn one at a time as a column,row pair with its texture, while Tex logs every
 * texture bind, which is how tiles drawn from a SpriteCache show up. Each test calls map to set
 * the map size and camera, layer to add tile layers whose texture per cell comes from a function,
 * and look to aim the camera and hand the view to the renderer before render. BINDS is static and
 * shared, so it is cleared before each render a test checks.
 */
package org.pelmelix.framework;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.framework.tiled.MultiCacheRenderer;
import org.pelmelix.framework.tiled.OrthogonalTiledMapRenderer3;
import org.pelmelix.framework.tiled.OrthogonalTiledMapRenderer4;
import org.pelmelix.plunderperil.device.Device;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiledRenderersTest
{
	/** Textures in the order SpriteCache bound them to draw **/
	private final static List<Texture> BINDS = new ArrayList<>();
	
	static class Tex extends Texture
	{
		Tex()
		{
			// A 1 by 1 pixmap is enough, since only each texture's identity is compared.
			super(new Pixmap(1, 1, Pixmap.Format.RGBA8888));
		}
		
		@Override
		public void bind()
		{
			// super.bind is never called, so a bind only adds this texture to the record.
			BINDS.add(this);
		}
	}
	
	/** Records the tiles drawn as "column,row" of 10-unit tiles, and their textures **/
	static class Batch extends SpriteBatch
	{
		List<String> tiles = new ArrayList<>();
		List<Texture> textures = new ArrayList<>();
		
		@Override
		public void draw(TextureRegion region, float x, float y, float width, float height)
		{
			// Integer division by the 10-unit tile size turns a tile drawn at (80, 180) into 8,18.
			tiles.add((int)x / 10 + "," + (int)y / 10);
			textures.add(region.getTexture());
		}
	}
	
	/**
	 * JUnit makes a new test instance for each test method, so each test starts from an empty map.
	 */
	private TiledMap _map = new TiledMap();
	private OrthographicCamera _camera;
	
	@Before
	public void start()
	{
		new Device(640, 1024);
		BINDS.clear();
	}
	
	/** A map of size x size tiles of 10 units **/
	private void map(int size, int viewSize)
	{
		_map.getProperties().put("width", size);
		_map.getProperties().put("height", size);
		_map.getProperties().put("tilewidth", 10);
		_map.getProperties().put("tileheight", 10);
		// The camera sees viewSize by viewSize units around its position.
		_camera = new OrthographicCamera(viewSize, viewSize);
	}
	
	private TiledMapTileLayer layer(BiFunction<Integer, Integer, Texture> texture)
	{
		// Reads back the width that map stored, so map must be called before layer.
		int size = _map.getProperties().get("width", int.class);
		// Every column and row gets a cell, so each layer covers the whole map.
		TiledMapTileLayer layer = new TiledMapTileLayer(size, size, 10, 10);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				layer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(new StaticTiledMapTile(new TextureRegion(texture.apply(x, y)))));
		_map.getLayers().add(layer);
		return layer;
	}
	
	/** Moves the camera's centre to (x, y) and gives the renderer that view **/
	private void look(TiledMapRenderer renderer, float x, float y)
	{
		// update recomputes the camera's matrices, which setView then reads.
		_camera.position.set(x, y, 0);
		_camera.update();
		renderer.setView(_camera);
	}
	
	/** Asserts the 11 x 11 tiles that overlap a 100-unit view at (85, 185) **/
	private static void assertViewTiles(List<String> tiles)
	{
		// A 100-unit view centred at (135, 235) spans 85 to 185 in x and 185 to 285 in y: columns
		// 8 to 18 and rows 18 to 28, counting the tiles each edge touches, listed row by row from
		// the bottom.
		List<String> expected = new ArrayList<>();
		for (int y = 18; y <= 28; y++)
			for (int x = 8; x <= 18; x++)
				expected.add(x + "," + y);
		assertEquals(expected, tiles);
	}
	
	/** OrthogonalTiledMapRenderer3 draws only the tiles that overlap the view */
	@Test
	public void renderer3()
	{
		map(40, 100);
		Texture texture = new Tex();
		layer((x, y) -> texture);
		Batch batch = new Batch();
		OrthogonalTiledMapRenderer3 renderer = new OrthogonalTiledMapRenderer3(_map, batch);
		look(renderer, 135, 235);
		renderer.render();
		assertViewTiles(batch.tiles);
	}
	
	/** OrthogonalTiledMapRenderer4: static layers cached around the view, recached when it leaves or is dirty; animated layers drawn apart */
	@Test
	public void renderer4()
	{
		map(40, 100);
		// The layers get indices 0, 1 and 2: a, the one flagged isAnimated, and c.
		Texture a = new Tex(), animated = new Tex(), c = new Tex();
		layer((x, y) -> a);
		layer((x, y) -> animated).getProperties().put("isAnimated", true);
		layer((x, y) -> c);
		Batch batch = new Batch();
		OrthogonalTiledMapRenderer4 renderer = new OrthogonalTiledMapRenderer4(_map, batch);
		look(renderer, 135, 235);
		// Cleared after look, so only binds made by render are counted.
		BINDS.clear();
		renderer.render();
		// hitCache is true on renders that build the cache, as the later checks show; only the two
		// static layers are bound, in layer order.
		assertTrue(renderer.hitCache());
		assertEquals(Arrays.asList(a, c), BINDS);
		BINDS.clear();
		// Given layer index 2, render draws only c from the cache.
		renderer.render(new int[] { 2 });
		assertEquals(Arrays.asList(c), BINDS);
		
		look(renderer, 155, 255); // Within the cached margin of half a view
		renderer.render();
		assertFalse(renderer.hitCache());
		// 300 is 165 units from 135, beyond the 50-unit margin, so the cache is built again, and
		// the next render at the same view reuses it.
		look(renderer, 300, 235); // Past it
		renderer.render();
		assertTrue(renderer.hitCache());
		renderer.render();
		assertFalse(renderer.hitCache());
		// markDirty forces a new cache although the view has not moved.
		renderer.markDirty();
		renderer.render();
		assertTrue(renderer.hitCache());
		
		look(renderer, 135, 235);
		// renderAnimated, given every layer index, draws through the batch only the isAnimated
		// layer, and only its tiles in view.
		renderer.renderAnimated(new int[] { 0, 1, 2 });
		assertViewTiles(batch.tiles);
		assertTrue(batch.textures.stream().allMatch(t -> t == animated));
	}
	
	/** MultiCacheRenderer draws each object-free layer's chunks at the view's corners, once each, anywhere on the map */
	@Test
	public void multiCacheRenderer()
	{
		// 8 x 8 tiles in chunks of 2 x 2 tiles, one texture for each chunk of each tile layer
		map(8, 15);
		// Indexed by layer, chunk row and chunk column, so each bind shows which chunk of which
		// layer was drawn.
		Texture[][][] chunks = new Texture[2][4][4];
		for (Texture[][] layer : chunks)
			for (Texture[] row : layer)
				for (int i = 0; i < 4; i++)
					row[i] = new Tex();
		// Tile (x, y) lies in chunk column x / 2 and row y / 2, so tile (5, 2) falls in column 2,
		// row 1.
		layer((x, y) -> chunks[0][y / 2][x / 2]);
		// This object layer sits between the two tile layers and has no entry in expected.
		MapLayer objects = new MapLayer();
		objects.getObjects().add(new MapObject());
		_map.getLayers().add(objects);
		layer((x, y) -> chunks[1][y / 2][x / 2]);
		// The 20 by 20 here matches the chunks of 2 by 2 tiles of 10 units.
		MultiCacheRenderer renderer = new MultiCacheRenderer(_map, 20, 20);
		
		// View centre, then the chunks it covers as column,row pairs
		float[][] views = {
			{ 10, 10, 0, 0 },
			{ 20, 10, 0, 0, 1, 0 },
			{ 30, 40, 1, 1, 1, 2 },
			{ 40, 40, 1, 1, 2, 1, 2, 2, 1, 2 },
			{ 72.5f, 72.5f, 3, 3 },
			{ 72.5f, 7.5f, 3, 0 } };
		// A 15-unit view at (30, 40) spans 22.5 to 37.5 and 32.5 to 47.5, giving chunk column 1,
		// rows 1 and 2; at (40, 40) it crosses both chunk edges and covers four chunks, listed
		// counter-clockwise from the bottom left; at (72.5, 72.5) its top right reaches 80, the
		// map's edge, which still counts as chunk 3.
		for (float[] view : views)
		{
			look(renderer, view[0], view[1]);
			BINDS.clear();
			renderer.render();
			List<Texture> expected = new ArrayList<>();
			for (Texture[][] layer : chunks)
				for (int i = 2; i < view.length; i += 2)
					expected.add(layer[(int)view[i + 1]][(int)view[i]]);
			assertEquals("view at " + view[0] + "," + view[1], expected, BINDS);
		}
	}
}
