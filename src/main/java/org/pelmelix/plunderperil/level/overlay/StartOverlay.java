package org.pelmelix.plunderperil.level.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.Level;
import org.pelmelix.plunderperil.menu.Menu;

/**
 *
 * Shown while the level has not started yet.
 *
 * <p>
 * StartOverlay class : the overlay for the level before the level starts.
 * Extends Overlay class.
 * </p>
 *
 * @see Overlay
 */
public class StartOverlay extends Overlay
{
	private SimpleImage _box;
	private Button _btnStart;

	/**
	 * The constructor.
	 *
	 * @param levelRef A reference to the level this overlay belongs to.
	 *
	 * @see Level
	 */
	public StartOverlay(Level levelRef)
	{
		// The title's top sits 30 scaled units under the box top.
		super(levelRef);
	}

	/**
	 * Dispose this overlay.
	 * The button and the image are both set to null.
	 *
	 * @see Button
	 * @see SimpleImage
	 */
	@Override
	public void dispose()
	{
		// The null checks let dispose run before initialize, or a second time, without failing.
		if(_box != null)
		{
			_box.dispose();
			_box = null;
		}
		if(_btnStart != null)
		{
			_btnStart.clear();
			_btnStart = null;
		}

		// The base overlay is disposed only after this overlay's own image and button are
		// released.
		super.dispose();
	}

	/**
	 * Initialize the background image and the labels.
	 *
	 */
	@Override
	public void initialize()
	{
		// call super.initialize() first to set up the basic overlay
		super.initialize();

		// get local reference to assets manager
		Assets assets = _levelRef.getAssets();

		// create menu box and configure
		_box = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("end_overlay_box"));
		// An alpha of 0.8 lets the level show faintly through the box.
		_box.setColor(1, 1, 1, 0.8f);
		addActor(_box);

		// set size to be size of box
		setSize(_box.getWidth(), _box.getHeight());

		// configure label widths and indent
		final float PADDING = 0.8f;
		// Text spans 80% of the box width. A 400 wide box gives 320.
		float textRegionWidth = getWidth() * PADDING;
		// Half of the leftover width centres the text: (400 - 320) * 0.5 = 40.
		int textIndent = (int) ((getWidth() - textRegionWidth) * 0.5f);

		// title
		Label lbl = new Label("TAP TO START!", new Label.LabelStyle(assets.get(Game.pixelFontLarge, BitmapFont.class, true), Menu.COLOR_RED));
		lbl.setX(textIndent);
		// Y counts up from the bottom, so this places the title's top 30 scaled units below the
		// box top. The int casts keep text on whole pixels.
		lbl.setY((int)(getHeight() - lbl.getPrefHeight() - (30 * Game.scaling)));
		lbl.setWrap(true);
		lbl.setAlignment(Align.center);
		lbl.setWidth(textRegionWidth);
		addActor(lbl);

		// general instructions, placed below the title
		Label lblInstructions = new Label("AVOID OBSTACLES BY DODGING AND JUMPING.", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
		lblInstructions.setX(textIndent);
		lblInstructions.setWrap(true);
		lblInstructions.setAlignment(Align.center);
		lblInstructions.setWidth(textRegionWidth);
		// Each label is placed relative to the one above it, so they must be created from top to
		// bottom. The preferred height is read after wrap and width, so it covers all lines.
		lblInstructions.setY((int)(lbl.getY() - lblInstructions.getPrefHeight() - (32 * Game.scaling)));
		addActor(lblInstructions);

		// jump button instructions, placed below the general instructions
		Label lblDesc = new Label("LEFT JUMP BUTTON: LOW JUMP\n\nRIGHT JUMP BUTTON: HIGH JUMP\n\nTAP EITHER JUMP BUTTON WHILE IN AIR TO DESCEND QUICKLY.", new Label.LabelStyle(assets.get(Game.pixelFontSmall, BitmapFont.class, true), Color.WHITE));
		lblDesc.setWrap(true);
		lblDesc.setAlignment(Align.bottom, Align.center);
		lblDesc.setWidth(textRegionWidth);
		lblDesc.setX(textIndent);
		// Wrap and width are set before the preferred height is read, so the height covers all
		// wrapped lines.
		lblDesc.setY((int)(lblInstructions.getY() - lblDesc.getPrefHeight() - (40 * Game.scaling)));
		lblDesc.setWrap(true);
		addActor(lblDesc);
	}
}
