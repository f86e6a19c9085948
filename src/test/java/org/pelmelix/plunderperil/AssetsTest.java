/*
 * Loads every asset path the running game registers, once in tier 0 and once in tier 2, then looks
 * up in each atlas the regions listed in REGIONS. The paths are read from the game's Assets by
 * reflection. type and tiered derive each path's class and whether it is read from a tier folder
 * from its name alone, so load and get always pass the same pair for an id. Loading is pumped by
 * calling update until progress reaches 1, after which every id must give an object.
 */
package org.pelmelix.plunderperil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmelix.framework.Assets;
import org.pelmelix.plunderperil.device.Device;
import org.robolectric.RobolectricTestRunner;

/** The asset files every screen loads, in both resolution tiers **/
@RunWith(RobolectricTestRunner.class)
public class AssetsTest
{
	/**
	 * The gameAtlas entry turns these into chasm_tl, chasm_t and so on by replacing each space
	 * with a space and the prefix; for lava it also puts *2 after every piece, so each lava piece
	 * has frames 0 and 1.
	 */
	private final static String PIECES = "tl t tr l center r bl b br wide_l wide_center wide_r tall_t tall_center tall_b";
	
	/** Each atlas with the regions the code looks up in it; name*N means frames 0 to N-1 **/
	private final static String[][] REGIONS = {
		{ "atlases/splashScreenAtlas.txt", "square background logo" },
		{ "atlases/menuAtlas.txt", "square button_up button_down logo player stack_behind_left stack_behind_right stack_front shine"
			+ " music_button_on music_button_off sound_button_on sound_button_off" },
		{ "atlases/menuBackgroundAtlas.txt", "menu_background" },
		{ "atlases/gameAtlas.txt", "player_standing*2 player_running*8 player_jumping*2 player_flail*2 circle floor floor_edge_left"
			+ " floor_edge_right coin_small*4 coin_large*4 coin_small_sparkle coin_large_sparkle particle chasm_"
			+ PIECES.replace(" ", " chasm_") + " lava_" + PIECES.replace(" ", "*2 lava_") + "*2" },
		{ "atlases/obstacleAtlas.txt", "pillar_small_front pillar_large_front pillar_back wall wall_shadow" },
		{ "atlases/hudAtlas0.txt", "square grid_button jump_button jump_high_button fall_button coin_stack end_overlay_box star" },
		{ "atlases/overlayAtlas.txt", "overlay_normal" },
	};
	
	/** Every asset Game registers loads through Assets in the SD and HDR tiers, and each atlas holds the regions the code looks up **/
	@Test
	public void everyAssetLoadsInBothTiers()
	{
		// _paths is private; get below uses each path's index as its id, which holds when
		// registerAsset numbers paths from 0 in the order they are registered here.
		Array<String> paths = Screens.field(new Device(640, 1024).game().getAssets(), "_paths");
		for (int tier : new int[] { 0, 2 })
		{
			Assets assets = new Assets(tier);
			for (String path : paths)
				load(assets, assets.registerAsset(path), path);
			// update is called until progress reports 1, so every get below finds a loaded asset.
			while (assets.getLoadingProgress() < 1)
				assets.update();
			for (int id = 0; id < paths.size; id++)
				assertNotNull(paths.get(id), get(assets, id, paths.get(id)));
			for (String[] atlas : REGIONS)
			{
				// An atlas's id is its index in paths, and true because atlases are read from the
				// tier folder.
				TextureAtlas loaded = assets.get(paths.indexOf(atlas[0], false), TextureAtlas.class, true);
				for (String region : atlas[1].split(" "))
				{
					String[] frames = region.split("\\*");
					// coin_small*4 splits into the name and 4, so frames 0 to 3 are looked up by
					// index; a name without * is looked up once with no index.
					int count = frames.length > 1 ? Integer.parseInt(frames[1]) : 1;
					for (int frame = 0; frame < count; frame++)
						assertTrue(tier + " " + atlas[0] + " " + region, count == 1 ? loaded.findRegion(frames[0]) != null : loaded.findRegion(frames[0], frame) != null);
				}
			}
			// Each tier's Assets is disposed before the next tier loads.
			assets.dispose();
		}
	}
	
	private static Class<?> type(String path)
	{
		// Decided by the path alone: .txt is an atlas, .fnt a font, anything under music/ a Music,
		// and every other path a Sound.
		return path.endsWith(".txt") ? TextureAtlas.class : path.endsWith(".fnt") ? BitmapFont.class : path.startsWith("music/") ? Music.class : Sound.class;
	}
	
	/** Atlases and fonts are read from the tier's folder **/
	private static boolean tiered(String path)
	{
		return type(path) == TextureAtlas.class || type(path) == BitmapFont.class;
	}
	
	private static void load(Assets assets, int id, String path)
	{
		assets.load(id, type(path), tiered(path));
	}
	
	private static Object get(Assets assets, int id, String path)
	{
		return assets.get(id, type(path), tiered(path));
	}
}
