/*
 * Builds the shared look of menu text buttons from the menu atlas and button font in the asset
 * store, and holds menu layout sizes and colours; the screen class adds nothing to its base beyond
 * these helpers.
 */
package org.pelmelix.plunderperil.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.GameScreen;
import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.plunderperil.Game;

public class Menu extends GameScreen {
    public static final int BUTTON_HEIGHT = 128;
    public static final int BUTTON_SPACING = 16;

    public static final Color COLOR_GOLD = new Color(0.94f, 0.8f, 0.16f, 1.0f);
    public static final Color COLOR_RED = new Color(1.0f, 0.08f, 0.08f, 1.0f);

    public Menu(final LibGDXGame gameRef) {
        super(gameRef);
    }

    /**
     * Fills the given style in place instead of returning one, so the atlas and font must already
     * be loaded; both button states get nine-patch backgrounds, and the label turns gold while
     * pressed.
     */
    public static void getTextButtonStyle(Assets assets, TextButton.TextButtonStyle textButtonStyle) {
        final Skin buttonSkin = new Skin();
        // Each border is 8 pixels times the scaling, rounded up, so a scaling of 1.5 gives
        // 12-pixel corners that are not stretched.
        final NinePatch upNinePatch = new NinePatch(assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("button_up"),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling));
        final NinePatch downNinePatch = new NinePatch(assets.get(Game.menuAtlas, TextureAtlas.class, true).findRegion("button_down"),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling),
                (int)Math.ceil(8 * Game.scaling));
        buttonSkin.add("buttonUp", upNinePatch);
        buttonSkin.add("buttonDown", downNinePatch);

        textButtonStyle.font = assets.get(Game.buttonFont, BitmapFont.class, true);
        textButtonStyle.fontColor = Color.WHITE;
        textButtonStyle.downFontColor = COLOR_GOLD;
        textButtonStyle.up = buttonSkin.getDrawable("buttonUp");
        textButtonStyle.down = buttonSkin.getDrawable("buttonDown");

        // The label shifts right by 4 scaled units in both states, but its vertical offset flips
        // from up to down when pressed, so a press drops the text by 8 scaled units.
        textButtonStyle.unpressedOffsetX = 4 * Game.scaling;
        textButtonStyle.unpressedOffsetY = 4 * Game.scaling;
        textButtonStyle.pressedOffsetX = 4 * Game.scaling;
        textButtonStyle.pressedOffsetY = -4 * Game.scaling;
    }
}
