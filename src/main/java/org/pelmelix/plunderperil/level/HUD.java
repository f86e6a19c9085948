package org.pelmelix.plunderperil.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.framework.Assets;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.entities.Player;
import org.pelmelix.plunderperil.menu.Menu;

/**
 * The HUD manages the GUI for a Level, such as the distance traveled and coins collected
 * as well as user controls over the Player
 */
public class HUD extends Group implements Disposable
{
	private Level _levelRef;
	private Player _playerRef;
	private PlayerGrid _playerGrid;
	private Button _btnJump;
	
	private Label _distanceTraveledLabel;
	
	private SimpleImage _coinStack;
	private Label _coinsCollectedLabel;

	private StringBuilder _stringBuilder;	//Used for updating labels
	
	/**
	 * Constructor
	 * @param levelRef Reference to Level
	 * @param playerRef Reference to Player
	 */
	public HUD(Level levelRef, Player playerRef)
	{
		_levelRef = levelRef;
		_playerRef = playerRef;
	}
	
	/**
	 * Called when this object is disposed
	 */
	@Override
	public void dispose() 
	{
		_levelRef = null;
		_playerRef = null;
		if(_playerGrid != null)
		{
			_playerGrid.dispose();
			_playerGrid = null;
		}
		if(_btnJump != null)
		{
			_btnJump.clear();
			_btnJump = null;
		}
		_distanceTraveledLabel = null;
		if(_coinStack != null)
		{
			_coinStack.dispose();
			_coinStack = null;
		}
		_coinsCollectedLabel = null;
		_stringBuilder = null;
		clear();
		remove();
	}

	/**
	 * Initialize the HUD
	 */
	public void initialize(float virtualWidth, float uiWidth, float uiHeight) 
	{
		// Children are drawn without a group transform, so this group's scale and rotation do not
		// apply to them.
		setTransform(false);
		// Only the children take touches; the group itself never becomes a touch target.
		setTouchable(Touchable.childrenOnly);
		Assets assets = _levelRef.getAssets();
		
		//Player Grid
		_playerGrid = new PlayerGrid(this, _playerRef);
		// The grid sits 128 scaled units in from the corner, and its width leaves 128 on each
		// side; e.g. a virtual width of 1280 at scaling 1 gives 1024.
		_playerGrid.setPosition(128.0F * Game.scaling * Game.stageToScreen, 128.0F * Game.scaling * Game.stageToScreen);
		_playerGrid.initialize(assets, virtualWidth - (128.0F * 2) * Game.scaling);
		addActor(_playerGrid);
		
		//Distance traveled label
		_distanceTraveledLabel = new Label("0m", new Label.LabelStyle(assets.get(Game.pixelFontMono, BitmapFont.class, true), new Color(1,1,1,1)));
		_distanceTraveledLabel.setFontScale(2);
		_distanceTraveledLabel.setPosition(40 * Game.scaling, uiHeight - _distanceTraveledLabel.getStyle().font.getCapHeight() - (40 * Game.scaling));
		addActor(_distanceTraveledLabel);
		
		//Coin stack image
		_coinStack = new SimpleImage(assets.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("coin_stack"));
		_coinStack.setScale(2);
		// Width and height are multiplied by the scale because setScale does not change them; this
		// keeps the stack 20 scaled units from the top right corner.
		_coinStack.setPosition(uiWidth - _coinStack.getWidth() * _coinStack.getScaleX() - (20 * Game.scaling), uiHeight - _coinStack.getHeight() * _coinStack.getScaleY() - (20 * Game.scaling));
		addActor(_coinStack);
		
		//Coins collected label
		_coinsCollectedLabel = new Label("0", new Label.LabelStyle(assets.get(Game.pixelFontMono, BitmapFont.class, true), Menu.COLOR_GOLD));
		_coinsCollectedLabel.setAlignment(Align.right);
		_coinsCollectedLabel.setFontScale(2);
		// The label's right side meets the coin stack's left edge, with the width measured while
		// the text is "0".
		_coinsCollectedLabel.setPosition(_coinStack.getX() - _coinsCollectedLabel.getPrefWidth(), uiHeight - _coinsCollectedLabel.getStyle().font.getCapHeight() - (40 * Game.scaling));
		addActor(_coinsCollectedLabel);		
		
		//Automatically place player in the correct position
		_playerRef.setPosition(_playerGrid.getMiddleCenterX(), _playerGrid.getCenterY());
		
		//For updating labels
		_stringBuilder = new StringBuilder(8);
	}
	
	/**
	 * Called for every Logic Frame to update this HUD
	 */
	public void act(float delta)
	{
		super.act(delta);
		//Update distance traveled label
		_stringBuilder.setLength(0);
		// The distance is truncated to whole meters, so 12.9 shows as "12m".
		_stringBuilder.append((int)_levelRef.getDistanceTraveled());
		_stringBuilder.append("m");
		_distanceTraveledLabel.setText(_stringBuilder);
		
		//Update coin label
		_stringBuilder.setLength(0);
		_stringBuilder.append(_levelRef.getPlayerCoins());
		_coinsCollectedLabel.setText(_stringBuilder);
	}
	
	/**
	 * Called when the cell in this grid is touched
	 */
	public void gridTouched(int gridCell)
	{
		// Any other value than GRID_LEFT and GRID_MIDDLE, including negatives, goes right.
		if(gridCell == PlayerGrid.GRID_LEFT)
		{
			_playerRef.setGoalX(_playerGrid.getLeftCenterX());
		}
		else if(gridCell == PlayerGrid.GRID_MIDDLE)
		{
			_playerRef.setGoalX(_playerGrid.getMiddleCenterX());
		}
		else
		{
			_playerRef.setGoalX(_playerGrid.getRightCenterX());
		}
	}

	/**
	 * Called when the player is killed, HUD grid is disabled
	 */
	public void playerKilled()
	{
		_playerGrid.disable();
	}
}
