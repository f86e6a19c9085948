/*
 * Runs one play session of an endless scroller. After assets load it builds the layered scene and
 * waits for a first tap. Each frame it then raises the scroll speed in steps, moves the player,
 * floor, obstacles, coins and particles, and recycles finished objects into pools. The
 * ObstacleCreator and entities call back into the spawn, coin, shake, kill and retry methods here,
 * while setScrollSpeed keeps every moving part at one shared speed. A kill stops scrolling; after
 * a timer or a tap, an end overlay drops in and scrolling resumes at the start speed, and a retry
 * closes into a fresh Level while unloadAssets leaves the shared assets loaded.
 */
package org.pelmelix.plunderperil.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

import org.pelmelix.framework.GameScreen;
import org.pelmelix.framework.LibGDXGame;
import org.pelmelix.framework.SimpleImage;
import org.pelmelix.framework.Transition;
import org.pelmelix.plunderperil.Game;
import org.pelmelix.plunderperil.level.entities.Coin;
import org.pelmelix.plunderperil.level.entities.Particle;
import org.pelmelix.plunderperil.level.entities.Player;
import org.pelmelix.plunderperil.level.obstacles.Chasm;
import org.pelmelix.plunderperil.level.obstacles.FallingWall;
import org.pelmelix.plunderperil.level.obstacles.Lava;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;
import org.pelmelix.plunderperil.level.obstacles.Pillar;
import org.pelmelix.plunderperil.level.obstacles.Wall;
import org.pelmelix.plunderperil.level.overlay.EndOverlay;
import org.pelmelix.plunderperil.level.overlay.Overlay;
import org.pelmelix.plunderperil.level.overlay.StartOverlay;
import org.pelmelix.plunderperil.level.pools.ChasmPool;
import org.pelmelix.plunderperil.level.pools.CoinPool;
import org.pelmelix.plunderperil.level.pools.FallingWallPool;
import org.pelmelix.plunderperil.level.pools.LavaPool;
import org.pelmelix.plunderperil.level.pools.ParticlePool;
import org.pelmelix.plunderperil.level.pools.PillarPool;
import org.pelmelix.plunderperil.level.pools.WallPool;
import org.pelmelix.plunderperil.menu.ScreenTransition;

/**
 * The primary level of the game, where the player is spawned and
 * the game's main logic takes place.
 */
public class Level extends GameScreen
{
	/**
	 * Spawn positions use a quarter of this, 32 units, as the grid step, shifted right by one full
	 * tile.
	 */
	public static final int TILE_SIZE = 128; // Size of a "block" of the grid
	public static final int PIXELS_PER_METER = 32; // World scale
	/**
	 * Interval between flips of the shake offset; a 0.3 second shake flips about 15 times.
	 */
	private static final float SHAKE_MOVEMENT_SECONDS = 0.02f;
	/**
	 * Speeds are in pixels per second, turned into meters with PIXELS_PER_METER. START is applied
	 * by startLevel and again when scrolling resumes after death, and ramps of 32 rise from there
	 * toward MAX.
	 */
	private static final int START_SCROLL_SPEED = 256;
	private static final int MID_SCROLL_SPEED = 448;
	public static final int MAX_SCROLL_SPEED = 640;
	/**
	 * Zero until startLevel. Only setScrollSpeed writes it, so the floor, creator and live
	 * entities stay at the same speed.
	 */
	private int _scrollSpeed = 0;
	/**
	 * Seconds left before the next ramp begins; loadingComplete and each ramp start set it to 2.
	 */
	private float _timerIncrementScrollSpeed = 0f;
	/**
	 * While true, update raises the speed by one per frame until it reaches _scrollSpeedGoal, so a
	 * 32-unit ramp takes 32 frames whatever the frame time.
	 */
	private boolean _incrementingScrollSpeed = false;
	private int _scrollSpeedGoal = 0;
	/**
	 * Set while the player is dead and scrolling is halted. The end overlay appears when
	 * _timerResumeScrolling runs out or a tap zeroes it.
	 */
	private boolean _scrollingIsStopped = false;
	private float _timerResumeScrolling = 0f;
	/**
	 * Meters, added each frame while the player is alive. At speed 256 and 32 pixels per meter
	 * that is 8 meters per second, so a 1/60 s frame adds about 0.133.
	 */
	private float _distanceTraveled = 0f;
	private int _playerCoins = 0;
	private boolean _levelIsStarted = false;
	/**
	 * _playerIsKilled makes playerKilled act once and stops ramping, spawning and distance.
	 * _flagPlayerIsKilled is a one-shot request that update consumes to start the death sequence.
	 */
	private boolean _playerIsKilled = false;
	private boolean _flagPlayerIsKilled = false;
	/**
	 * Together with _timerRetry, gives retryLevel a 0.5 second delay before the closing transition
	 * is added.
	 */
	private boolean _retryFlag = false;
	private float _timerRetry = 0f;
	/**
	 * Shake state: _shakePixels is the offset size, _shakeSeconds the time left, _shakeDirection
	 * the sign of the next offset, and _shakeMovementTimer the time until the next flip.
	 */
	private boolean _isShaking = false;
	private float _shakePixels = 0f;
	private float _shakeSeconds = 0f;
	private int _shakeDirection = 1;
	private float _shakeMovementTimer = 0f;
	/**
	 * Obstacle type passed to playerKilled, handed on to the end overlay.
	 */
	private int _killedByObstacle = 0;
	/**
	 * Seconds after death during which a tap cannot skip the end timer.
	 */
	private float _timerDelayEndTap = 0f;
	/**
	 * Once retryLevel sets this, it stays set, so unloadAssets leaves every asset loaded.
	 */
	private boolean _isRetrying = false;

	// Groups
	public Group groupFloor;
	/**
	 * loadingComplete adds these groups to the stage in declaration order, so each draws above the
	 * ones before it. Floor is lowest, overlay is the top world layer, and UI gets its own camera
	 * pass.
	 */
	public Group groupFloorObstacles;
	public Group groupCoins;
	public Group groupObstaclesBG;
	public Group groupPlayer;
	public Group groupObstaclesFG;
	public Group groupOverlay;
	/**
	 * Only group that passes touches on, and only to its children; draw shows it alone in the
	 * second pass.
	 */
	public Group groupUI;

	// Actors
	private HUD _hud;
	private Floor _floor;
	private SimpleImage _overlay;
	private StartOverlay _startOverlay;
	private EndOverlay _endOverlay;
	private Transition _transition;
	private ClickListener _startTapListener;
	private ClickListener _skipEndTimerListener;
	private Player _player;
	private PlayerGrid _playerGrid;
	/**
	 * Live entities that update acts on. Finished ones leave these lists and go back to their pool
	 * or are disposed.
	 */
	private ArrayList<Obstacle> _obstacles;
	private ArrayList<Coin> _coins;
	private ArrayList<Particle> _particles;
	/**
	 * Updated only while the level is started and the player alive. Its difficulty is reset from
	 * the speed at the end of each ramp.
	 */
	private ObstacleCreator _obstaclesCreator;

	// Object pools
	private CoinPool _coinPool;
	/**
	 * One pool per concrete obstacle class, because update casts each finished obstacle back to
	 * its class before freeing it.
	 */
	private PillarPool _pillarPool;
	private WallPool _wallPool;
	private FallingWallPool _fallingWallPool;
	private ChasmPool _chasmPool;
	private LavaPool _lavaPool;
	private ParticlePool _particlePool;

	public Level(LibGDXGame gameRef) { super(gameRef); }

	/**
	 * Each field is checked for null before release and then nulled, so anything never created, as
	 * before loadingComplete, is skipped. Groups are only cleared, while entities and pools are
	 * disposed; super.dispose runs last.
	 */
	@Override
	public void dispose()
	{
		if (_transition != null)
		{
			_transition.dispose();
			_transition = null;
		}

		if (_player != null)
		{
			_player.dispose();
			_player = null;
		}

		if (_playerGrid != null)
		{
			_playerGrid.dispose();
			_playerGrid = null;
		}

		if (_obstaclesCreator != null)
		{
			_obstaclesCreator.dispose();
			_obstaclesCreator = null;
		}

		if (groupFloor != null)
		{
			groupFloor.clear();
			groupFloor = null;
		}

		if (groupFloorObstacles != null)
		{
			groupFloorObstacles.clear();
			groupFloorObstacles = null;
		}

		if (groupCoins != null)
		{
			groupCoins.clear();
			groupCoins = null;
		}

		if (groupObstaclesBG != null)
		{
			groupObstaclesBG.clear();
			groupObstaclesBG = null;
		}

		if (groupPlayer != null)
		{
			groupPlayer.clear();
			groupPlayer = null;
		}

		if (groupObstaclesFG != null)
		{
			groupObstaclesFG.clear();
			groupObstaclesFG = null;
		}

		if (groupOverlay != null)
		{
			groupOverlay.clear();
			groupOverlay = null;
		}

		if (groupUI != null)
		{
			groupUI.clear();
			groupUI = null;
		}

		if (_startOverlay != null)
		{
			_startOverlay.dispose();
			_startOverlay = null;
		}

		if (_endOverlay != null)
		{
			_endOverlay.dispose();
			_endOverlay = null;
		}

		if (_hud != null)
		{
			_hud.dispose();
			_hud = null;
		}

		if (_floor != null)
		{
			_floor.dispose();
			_floor = null;
		}

		if (_overlay != null)
		{
			_overlay.dispose();
			_overlay = null;
		}

		_startTapListener = null;
		_skipEndTimerListener = null;

		int i;

		if (_obstacles != null)
		{
			for (i=_obstacles.size()-1; i>=0; i--) _obstacles.get(i).dispose();
			_obstacles = null;
		}

		if (_coins != null)
		{
			for (i=_coins.size()-1; i>=0; i--) _coins.get(i).dispose();
			_coins = null;
		}

		if (_particles != null)
		{
			for (i=_particles.size()-1; i>=0; i--) _particles.get(i).dispose();
			_particles = null;
		}

		if (_coinPool != null)
		{
			_coinPool.dispose();
			_coinPool = null;
		}

		if (_pillarPool != null)
		{
			_pillarPool.dispose();
			_pillarPool = null;
		}

		if (_wallPool != null)
		{
			_wallPool.dispose();
			_wallPool = null;
		}

		if (_fallingWallPool != null)
		{
			_fallingWallPool.dispose();
			_fallingWallPool = null;
		}

		if (_chasmPool != null)
		{
			_chasmPool.dispose();
			_chasmPool = null;
		}

		if (_lavaPool != null)
		{
			_lavaPool.dispose();
			_lavaPool = null;
		}

		if (_particlePool != null)
		{
			_particlePool.dispose();
			_particlePool = null;
		}

		super.dispose();
	}

	@Override
	public void initialize()
	{
		// The scene is not built here but in loadingComplete, which creates the lists, pools and
		// groups that update and draw rely on.
		super.initialize();

		loadAssets();
	}

	@Override
	public void update(float delta)
	{
		// Per-frame order: ramp the speed, add distance, run the creator, act the player and
		// floor, recycle finished obstacles, particles and coins, act the UI, then handle the end
		// timer, retry, shake and a pending kill.
		super.update(delta);

		// Running state
		if (_state == STATE_RUNNING)
		{
			// Example: from 256 the timer runs 2 s, the goal becomes 288, and speed climbs one per
			// frame to 288. Difficulty is then set, and the next 2 s wait begins.
			if (_levelIsStarted && !_playerIsKilled)
			{
				// Increment scroll speed
				if (!_incrementingScrollSpeed)
				{
					if (_timerIncrementScrollSpeed <= 0)
					{
						_timerIncrementScrollSpeed = 2f;
						// At 640 the goal clamps to 640, so on the next frame the else branch
						// below runs at once and only re-applies HARD.
						_scrollSpeedGoal = Math.min(_scrollSpeed + 32, MAX_SCROLL_SPEED);
						_incrementingScrollSpeed = true;
					}
					else _timerIncrementScrollSpeed -= delta;
				}
				else
				{
					// Each step goes through setScrollSpeed, so live obstacles, coins and
					// particles speed up together.
					if (_scrollSpeed < _scrollSpeedGoal) setScrollSpeed(_scrollSpeed+1);
					else
					{
						// MID_SCROLL_SPEED 448 is 256 plus six steps of 32, so normal difficulty starts
						// after the sixth ramp and hard after the twelfth.
						_incrementingScrollSpeed = false;

						if (_scrollSpeed >= MAX_SCROLL_SPEED) _obstaclesCreator.setDifficulty(ObstacleCreator.DIFFICULTY_HARD);
						else if (_scrollSpeed >= MID_SCROLL_SPEED) _obstaclesCreator.setDifficulty(ObstacleCreator.DIFFICULTY_NORMAL);
						else _obstaclesCreator.setDifficulty(ObstacleCreator.DIFFICULTY_EASY);
					}
				}
			}

			// Increase distance traveled
			if (!_playerIsKilled) _distanceTraveled += (_scrollSpeed / (float)PIXELS_PER_METER) * delta;

			// Update obstacles creator logic
			if (_obstaclesCreator != null && _levelIsStarted && !_playerIsKilled) _obstaclesCreator.update(delta);

			// Update the player
			if (_player != null) _player.act(delta);

			// Act the floor
			if (_floor != null) _floor.act(delta);

			// All three lists are walked from the end, so remove(i) never shifts an element that
			// has not been visited yet.
			int i;

			// Act obstacles
			for (i=_obstacles.size()-1; i>=0; i--)
			{
				Obstacle obstacle = _obstacles.get(i);

				obstacle.update(delta);

				// A finished obstacle goes back to the pool for its class, unless that pool
				// already holds max free objects; then it is disposed instead. Particles and coins
				// below follow the same rule.
				if (obstacle.isComplete())
				{
					if (obstacle instanceof Pillar)
					{
						if (_pillarPool.getFree() >= _pillarPool.max) obstacle.dispose();
						else _pillarPool.free((Pillar)obstacle);
					}
					else if (obstacle instanceof Wall)
					{
						if (_wallPool.getFree() >= _wallPool.max) obstacle.dispose();
						else _wallPool.free((Wall)obstacle);
					}
					else if (obstacle instanceof FallingWall)
					{
						if (_fallingWallPool.getFree() >= _fallingWallPool.max) obstacle.dispose();
						else _fallingWallPool.free((FallingWall)obstacle);
					}
					else if (obstacle instanceof Chasm)
					{
						if (_chasmPool.getFree() >= _chasmPool.max) obstacle.dispose();
						else _chasmPool.free((Chasm)obstacle);
					}
					else if (obstacle instanceof Lava)
					{
						if (_lavaPool.getFree() >= _lavaPool.max) obstacle.dispose();
						else _lavaPool.free((Lava)obstacle);
					}

					_obstacles.remove(i);
				}
			}

			// Act particles
			for (i=_particles.size()-1; i>=0; i--)
			{
				Particle particle = _particles.get(i);

				particle.act(delta);

				if (particle.isComplete())
				{
					if (_particlePool.getFree() >= _particlePool.max) particle.dispose();
					else _particlePool.free(particle);
					_particles.remove(i);
				}
			}

			// Act coins
			for (i=_coins.size()-1; i>=0; i--)
			{
				Coin coin = _coins.get(i);

				coin.act(delta);

				if (coin.isComplete())
				{
					if (_coinPool.getFree() >= _coinPool.max) coin.dispose();
					else _coinPool.free(coin);
					_coins.remove(i);
				}
			}

			// HUD
			if (_hud != null) _hud.act(delta);

			// Start overlay
			if (_startOverlay != null) _startOverlay.act(delta);

			// End overlay
			if (_endOverlay != null) _endOverlay.act(delta);

			// Delayed end overlay once player dies
			if (_scrollingIsStopped)
			{
				// The tap delay counts down alongside the 2 second end timer; the skip listener
				// reads it.
				_timerDelayEndTap = _timerDelayEndTap - delta;

				// When the end timer runs out, or a tap zeroed it, the end overlay is built.
				// _scrollingIsStopped is then cleared, so this branch runs only once.
				if (_timerResumeScrolling > 0) _timerResumeScrolling -= delta;
				else
				{
					// Remove attempt to skip end timer
					_stageRef.removeListener(_skipEndTimerListener);

					// Create an end overlay
					_endOverlay = new EndOverlay(this);
					// The overlay receives the run's distance, coin total and the type of the
					// obstacle that killed the player.
					_endOverlay.initialize(_uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight, _distanceTraveled, _playerCoins, _killedByObstacle);
					// Starts centred horizontally just above the top of the UI viewport, then
					// drops to the vertical centre over 1 s with an elastic ease.
					_endOverlay.setPosition((int)((_uiCameraRef.viewportWidth - _endOverlay.getWidth()) * 0.5f), (int)_uiCameraRef.viewportHeight);
					_endOverlay.addAction(Actions.moveTo(_endOverlay.getX(), (int)((_uiCameraRef.viewportHeight - _endOverlay.getHeight()) * 0.5f), 1f, Interpolation.elasticOut));
					groupUI.addActor(_endOverlay);

					_scrollingIsStopped = false;

					// Scrolling resumes at the start speed behind the end overlay. The player gets
					// the speed directly because setScrollSpeed does not update it.
					setScrollSpeed(START_SCROLL_SPEED);
					_player.setScrollSpeed(_scrollSpeed);
				}
			}

			// Check if we need to restart the level
			if (_retryFlag)
			{
				// Half a second after retryLevel, a closing ScreenTransition is added with a new
				// Level passed to it, and _isTransitioning is set as for the opening transition.
				if (_timerRetry <= 0)
				{
					// Wait for a bit then retry
					_retryFlag = false;

					// Add a transition
					_transition = new ScreenTransition(Transition.CLOSE, this, new Level(_gameRef));
					_transition.initialize(_assetsRef.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"), _uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight);
					groupUI.addActor(_transition);

					_isTransitioning = true;
				}
				else
				{
					// Count down until retry
					_timerRetry = _timerRetry - delta;
				}
			}

			// Shake moves the floor actor and the five world groups above it, but not groupOverlay
			// or groupUI. Example: shakeCamera(4, 0.1) sets their y to 4, -4, 4 and so on, about
			// five flips, then back to 0.
			if (_isShaking)
			{
				if (_shakeMovementTimer <= 0)
				{
					_shakeMovementTimer = SHAKE_MOVEMENT_SECONDS;

					float shakeAmount = _shakeDirection * _shakePixels;
					_floor.setY(shakeAmount);
					groupFloorObstacles.setY(shakeAmount);
					groupCoins.setY(shakeAmount);
					groupObstaclesBG.setY(shakeAmount);
					groupPlayer.setY(shakeAmount);
					groupObstaclesFG.setY(shakeAmount);

					// _shakeDirection is not reset when a shake ends, so a later shake may begin
					// on the negative side.
					_shakeDirection *= -1;
				}
				else
				{
					_shakeMovementTimer -= delta;
				}

				_shakeSeconds -= delta;

				if (_shakeSeconds <= 0)
				{
					// Shaking is done
					_isShaking = false;

					// Zeroing the movement timer makes the next shake flip on its first frame.
					_shakeMovementTimer = 0f;

					_floor.setY(0f);
					groupFloorObstacles.setY(0f);
					groupCoins.setY(0f);
					groupObstaclesBG.setY(0f);
					groupPlayer.setY(0f);
					groupObstaclesFG.setY(0f);
				}
			}

			// Show end screen
			if (_flagPlayerIsKilled)
			{
				// Handled after the end-timer branch, so the 2 second countdown starts on the next
				// frame. Scrolling stops at once, and taps cannot skip the wait during the first
				// 0.5 s.
				_flagPlayerIsKilled = false;

				setScrollSpeed(0);

				// Make level end in 2 seconds
				_scrollingIsStopped = true;
				_timerResumeScrolling = 2f;
				_timerDelayEndTap = 0.5f;

				// Allow player to skip to the end
				_skipEndTimerListener = new ClickListener()
				{
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
					{
						super.touchDown(event, x, y, pointer, button);

						// A tap inside the delay changes nothing, but touchDown still returns
						// true.
						if (_timerDelayEndTap <= 0)
						{
							// Zeroing the timer lets the next update build the end overlay.
							_timerResumeScrolling = 0f;

							// Remove this listener
							_stageRef.removeListener(_skipEndTimerListener);
						}

						return true;
					}
				};

				// Added to the stage itself, so a tap anywhere reaches it.
				_stageRef.addListener(_skipEndTimerListener);

				// Hide the HUD
				_hud.addAction(Actions.alpha(0f, 0.2f));
			}

			// Transition
			if (_transition != null) _transition.act(delta);
		}
	}

	@Override
	public void draw()
	{
		super.draw();

		// One stage holds both world and UI, so it is drawn twice. First the world layers are
		// drawn through the stage camera with the UI hidden, then only the UI through the UI
		// camera. STATE_LOADING draws nothing here.
		if (_state != STATE_LOADING)
		{
			// Draw the world
			groupFloor.setVisible(true);
			groupFloorObstacles.setVisible(true);
			groupCoins.setVisible(true);
			groupObstaclesBG.setVisible(true);
			groupPlayer.setVisible(true);
			groupObstaclesFG.setVisible(true);
			groupOverlay.setVisible(true);

			groupUI.setVisible(false);

			// The UI pass comes second, so UI always lands on top of the world.
			_stageRef.getViewport().setCamera(_stageCamera);
			_stageRef.draw();

			// Draw UI
			groupFloor.setVisible(false);
			groupFloorObstacles.setVisible(false);
			groupCoins.setVisible(false);
			groupObstaclesBG.setVisible(false);
			groupPlayer.setVisible(false);
			groupObstaclesFG.setVisible(false);
			groupOverlay.setVisible(false);

			groupUI.setVisible(true);

			_stageRef.getViewport().setCamera(_uiCameraRef);
			_stageRef.draw();
		}
	}

	/**
	 * Takes an instance from the pool for the type's class and places it on the quarter-tile grid
	 * at the current speed. Example: col 2, row 1 gives x = 128 + 2 * 32 = 192 and y = level
	 * height + 32 + floor offset. A type that matches none of the cases spawns nothing.
	 */
	public void createObstacle(int obstacleType, int col, int row)
	{
		switch (obstacleType)
		{
			// Pillars
			case Obstacle.PILLAR_SMALL: case Obstacle.PILLAR_LARGE:
				Pillar pillar = _pillarPool.obtain();
				pillar.setType(obstacleType);
				pillar.setPosition((TILE_SIZE + (col * TILE_SIZE * 0.25f)), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
				pillar.setScrollSpeed(_scrollSpeed);
				_obstacles.add(pillar);
				break;

			// Walls
			case Obstacle.WALL_SMALL: case Obstacle.WALL_LARGE: case Obstacle.WALL_IMPASSABLE:
				Wall wall = _wallPool.obtain();
				wall.setType(obstacleType);
				wall.setPosition((TILE_SIZE + (col * TILE_SIZE * 0.25f)), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
				wall.setScrollSpeed(_scrollSpeed);
				_obstacles.add(wall);
				break;

			// Falling walls
			case Obstacle.FALLING_WALL_SMALL: case Obstacle.FALLING_WALL_LARGE: case Obstacle.FALLING_WALL_IMPASSABLE:
				FallingWall fallingWall = _fallingWallPool.obtain();
				fallingWall.setType(obstacleType);
				fallingWall.setPosition((TILE_SIZE + (col * TILE_SIZE * 0.25f)), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
				fallingWall.setScrollSpeed(_scrollSpeed);
				_obstacles.add(fallingWall);
				break;

			// Chasms
			case Obstacle.CHASM_TL: case Obstacle.CHASM_T: case Obstacle.CHASM_TR:
			case Obstacle.CHASM_L: case Obstacle.CHASM_CENTER: case Obstacle.CHASM_R:
			case Obstacle.CHASM_BL: case Obstacle.CHASM_B: case Obstacle.CHASM_BR:
			case Obstacle.CHASM_WIDE_L: case Obstacle.CHASM_WIDE_CENTER: case Obstacle.CHASM_WIDE_R:
			case Obstacle.CHASM_TALL_T: case Obstacle.CHASM_TALL_CENTER: case Obstacle.CHASM_TALL_B:
				Chasm chasm = _chasmPool.obtain();
				chasm.setType(obstacleType);
				chasm.setPosition((TILE_SIZE + (col * TILE_SIZE * 0.25f)), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
				chasm.setScrollSpeed(_scrollSpeed);
				_obstacles.add(chasm);
				break;

			// Lava
			case Obstacle.LAVA_TL: case Obstacle.LAVA_T: case Obstacle.LAVA_TR:
			case Obstacle.LAVA_L: case Obstacle.LAVA_CENTER: case Obstacle.LAVA_R:
			case Obstacle.LAVA_BL: case Obstacle.LAVA_B: case Obstacle.LAVA_BR:
			case Obstacle.LAVA_WIDE_L: case Obstacle.LAVA_WIDE_CENTER: case Obstacle.LAVA_WIDE_R:
			case Obstacle.LAVA_TALL_T: case Obstacle.LAVA_TALL_CENTER: case Obstacle.LAVA_TALL_B:
				Lava lava = _lavaPool.obtain();
				lava.setType(obstacleType);
				lava.setPosition((TILE_SIZE + (col * TILE_SIZE * 0.25f)), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
				lava.setScrollSpeed(_scrollSpeed);
				_obstacles.add(lava);
				break;
		}
	}

	/**
	 * Uses the same grid as createObstacle. The coin is also attached to groupCoins here, which
	 * places it in the draw order.
	 */
	public void createCoin(int coinType, int col, int row)
	{
		Coin coin = _coinPool.obtain();
		coin.setType(coinType);
		coin.setPosition(TILE_SIZE + (col * TILE_SIZE * 0.25f), (_virtualHeight / Game.scaling) + ((row * TILE_SIZE) * 0.25f) + _floor.getFloorOffset());
		coin.setScrollSpeed(_scrollSpeed);
		_coins.add(coin);
		groupCoins.addActor(coin);
	}

	/**
	 * Particles draw in groupPlayer, above background obstacles and below foreground ones. floorY,
	 * angle and speed go straight to setup, and the colour is always fully opaque.
	 */
	public void createParticle(float x, float y, float floorY, float angle, float speed, float r, float g, float b)
	{
		Particle particle = _particlePool.obtain();
		particle.setup(floorY, angle, speed);
		particle.setPosition(x, y);
		particle.setScrollSpeed(_scrollSpeed);
		particle.setColor(r, g, b, 1f);
		_particles.add(particle);
		groupPlayer.addActor(particle);
	}

	/**
	 * A new call replaces the size and remaining time of any shake in progress rather than adding
	 * to them.
	 */
	public void shakeCamera(float pixels, float seconds)
	{
		_isShaking = true;
		_shakePixels = pixels;
		_shakeSeconds = seconds;
	}

	/**
	 * The guard means repeat calls do nothing. The HUD is made visible first, then fades from
	 * alpha 0 to 1 over 0.2 s.
	 */
	public void startLevel()
	{
		if (!_levelIsStarted)
		{
			_levelIsStarted = true;

			_hud.setVisible(true);

			_hud.addAction(Actions.alpha(1f, 0.2f));

			setScrollSpeed(START_SCROLL_SPEED);
		}
	}

	/**
	 * Nothing happens at once; update starts the transition once the 0.5 s timer runs out. Calling
	 * again resets the delay.
	 */
	public void retryLevel()
	{
		_isRetrying = true;
		_retryFlag = true;
		_timerRetry = 0.5f;
	}

	/**
	 * Only the first call counts. The end sequence itself runs later from update through
	 * _flagPlayerIsKilled.
	 */
	public void playerKilled(int obstacleType)
	{
		if (!_playerIsKilled)
		{
			_playerIsKilled = true;

			_player.kill(obstacleType);

			_hud.playerKilled();

			_flagPlayerIsKilled = true;

			_killedByObstacle = obstacleType;
		}
	}

	/**
	 * The amount is added as given, with no cap or sign check.
	 */
	public void playerAcquiredCoin(int amount)
	{
		_playerCoins += amount;
	}

	/**
	 * Clears the matching reference, so update stops acting that overlay and dispose does not
	 * release it a second time.
	 */
	public void overlayDisposed(Overlay overlay)
	{
		if (overlay == _startOverlay) _startOverlay = null;
		else if (overlay == _endOverlay) _endOverlay = null;
	}

	/**
	 * Dropping the reference stops update from acting the finished transition, and dispose then
	 * skips it.
	 */
	@Override
	public void transitionComplete(Transition transition)
	{
		super.transitionComplete(transition);

		_transition = null;
	}

	public ArrayList<Obstacle> getObstacles() { return _obstacles; }
	public ArrayList<Coin> getCoins() { return _coins; }
	public float getDistanceTraveled() { return _distanceTraveled; }
	public int getPlayerCoins() { return _playerCoins; }
	public boolean isLevelStarted() { return _levelIsStarted; }
	public Player getPlayer() { return _player; }
	/**
	 * The same value is the base y for spawned obstacles and coins.
	 */
	public float getLevelHeight() { return _virtualHeight / Game.scaling; }
	public boolean playerIsKilled() { return _playerIsKilled; }
	public float getScrollSpeed() { return _scrollSpeed; }

	/**
	 * Each asset loaded here has a matching unload in unloadAssets, so an asset added to one list
	 * must be added to the other.
	 */
	@Override
	protected void loadAssets()
	{
		super.loadAssets();

		// Atlases
		_assetsRef.load(Game.gameAtlas, TextureAtlas.class, true);
		_assetsRef.load(Game.obstacleAtlas, TextureAtlas.class, true);
		_assetsRef.load(Game.hudAtlas0, TextureAtlas.class, true);
		_assetsRef.load(Game.hudAtlas1, TextureAtlas.class, true);
		_assetsRef.load(Game.menuAtlas, TextureAtlas.class, true);
		_assetsRef.load(Game.overlayAtlas, TextureAtlas.class, true);

		// Fonts
		_assetsRef.load(Game.pixelFontLarge, BitmapFont.class, true);
		_assetsRef.load(Game.pixelFontSmall, BitmapFont.class, true);
		_assetsRef.load(Game.pixelFontMono, BitmapFont.class, true);
		_assetsRef.load(Game.buttonFont, BitmapFont.class, true);

		// Sounds
		_assetsRef.load(Game.sndButton, Sound.class, false);
		_assetsRef.load(Game.sndGridButton, Sound.class, false);
		_assetsRef.load(Game.sndJumpButton, Sound.class, false);
		_assetsRef.load(Game.sndFallButton, Sound.class, false);
		_assetsRef.load(Game.sndJump, Sound.class, false);
		_assetsRef.load(Game.sndFootstep1, Sound.class, false);
		_assetsRef.load(Game.sndFootstep2, Sound.class, false);
		_assetsRef.load(Game.sndLand, Sound.class, false);
		_assetsRef.load(Game.sndMove, Sound.class, false);
		_assetsRef.load(Game.sndFlail, Sound.class, false);
		_assetsRef.load(Game.sndCoinSmall, Sound.class, false);
		_assetsRef.load(Game.sndCoinLarge, Sound.class, false);
		_assetsRef.load(Game.sndWallLandGround1, Sound.class, false);
		_assetsRef.load(Game.sndWallLandGround2, Sound.class, false);
		_assetsRef.load(Game.sndWallLandWall1, Sound.class, false);
		_assetsRef.load(Game.sndWallLandWall2, Sound.class, false);
		_assetsRef.load(Game.sndCollision, Sound.class, false);
		_assetsRef.load(Game.sndChasm, Sound.class, false);
		_assetsRef.load(Game.sndLava, Sound.class, false);
	}

	/**
	 * Skipped once retryLevel has run, so the assets stay loaded for the Level created by the
	 * retry, which loads the same list.
	 */
	@Override
	protected void unloadAssets()
	{
		if (!_isRetrying)
		{
			super.unloadAssets();

			_assetsRef.unload(Game.gameAtlas, true);
			_assetsRef.unload(Game.obstacleAtlas, true);
			_assetsRef.unload(Game.hudAtlas0, true);
			_assetsRef.unload(Game.hudAtlas1, true);
			_assetsRef.unload(Game.menuAtlas, true);
			_assetsRef.unload(Game.overlayAtlas, true);

			_assetsRef.unload(Game.pixelFontLarge, true);
			_assetsRef.unload(Game.pixelFontSmall, true);
			_assetsRef.unload(Game.pixelFontMono, true);
			_assetsRef.unload(Game.buttonFont, true);

			_assetsRef.unload(Game.sndButton, false);
			_assetsRef.unload(Game.sndGridButton, false);
			_assetsRef.unload(Game.sndJumpButton, false);
			_assetsRef.unload(Game.sndFallButton, false);
			_assetsRef.unload(Game.sndJump, false);
			_assetsRef.unload(Game.sndFootstep1, false);
			_assetsRef.unload(Game.sndFootstep2, false);
			_assetsRef.unload(Game.sndLand, false);
			_assetsRef.unload(Game.sndMove, false);
			_assetsRef.unload(Game.sndFlail, false);
			_assetsRef.unload(Game.sndCoinSmall, false);
			_assetsRef.unload(Game.sndCoinLarge, false);
			_assetsRef.unload(Game.sndWallLandGround1, false);
			_assetsRef.unload(Game.sndWallLandGround2, false);
			_assetsRef.unload(Game.sndWallLandWall1, false);
			_assetsRef.unload(Game.sndWallLandWall2, false);
			_assetsRef.unload(Game.sndCollision, false);
			_assetsRef.unload(Game.sndChasm, false);
			_assetsRef.unload(Game.sndLava, false);
		}
	}

	/**
	 * Builds the scene once assets are ready. Lists and pools come first because setScrollSpeed
	 * and update iterate them; then the creator at the current speed of 0, the layered groups,
	 * actors, start overlay, tap listener and opening transition.
	 */
	@Override
	protected void loadingComplete()
	{
		super.loadingComplete();

		_obstacles = new ArrayList<Obstacle>();
		_coins = new ArrayList<Coin>();
		_particles = new ArrayList<Particle>();

		_coinPool = new CoinPool(this, 32, 64);
		_pillarPool = new PillarPool(this, 16, 32);
		_wallPool = new WallPool(this, 16, 32);
		_fallingWallPool = new FallingWallPool(this, 16, 32);
		_chasmPool = new ChasmPool(this, 16, 32);
		_lavaPool = new LavaPool(this, 16, 32);
		_particlePool = new ParticlePool(this, 64, 128);

		_timerIncrementScrollSpeed = 2f;

		_obstaclesCreator = new ObstacleCreator(this);
		_obstaclesCreator.initialize(_scrollSpeed);

		// Groups
		groupFloor = new Group();
		// Every group has transform off, and each world group ignores touches; only groupUI lets
		// touches through, to its children.
		groupFloor.setTransform(false);
		groupFloor.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupFloor);

		groupFloorObstacles = new Group();
		groupFloorObstacles.setTransform(false);
		groupFloorObstacles.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupFloorObstacles);

		groupCoins = new Group();
		groupCoins.setTransform(false);
		groupCoins.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupCoins);

		groupObstaclesBG = new Group();
		groupObstaclesBG.setTransform(false);
		groupObstaclesBG.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupObstaclesBG);

		groupPlayer = new Group();
		groupPlayer.setTransform(false);
		groupPlayer.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupPlayer);

		groupObstaclesFG = new Group();
		groupObstaclesFG.setTransform(false);
		groupObstaclesFG.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupObstaclesFG);

		groupOverlay = new Group();
		groupOverlay.setTransform(false);
		groupOverlay.setTouchable(Touchable.disabled);
		_stageRef.addActor(groupOverlay);

		groupUI = new Group();
		groupUI.setTransform(false);
		groupUI.setTouchable(Touchable.childrenOnly);
		_stageRef.addActor(groupUI);

		// The player must exist before the HUD, which is constructed with it.
		_player = new Player(this);
		_player.initialize();
		groupPlayer.addActor(_player);

		_hud = new HUD(this, _player);
		_hud.initialize(_virtualWidth, _uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight);
		groupUI.addActor(_hud);

		_floor = new Floor(this);
		_floor.initialize(_virtualWidth, _virtualHeight);
		groupFloor.addActor(_floor);

		// Overlay image
		_overlay = new SimpleImage(_assetsRef.get(Game.overlayAtlas, TextureAtlas.class, true).findRegion("overlay_normal"));
		// The overlay image reaches 2 scaled units past each edge of the virtual area.
		_overlay.setPosition(-2f * Game.scaling, -2f * Game.scaling);
		_overlay.setSize(_virtualWidth + 4f * Game.scaling, _virtualHeight + 4f * Game.scaling);
		groupOverlay.addActor(_overlay);

		// HUD visibility and alpha hidden
		_hud.setVisible(false);
		_hud.setColor(1f, 1f, 1f, 0f);

		// Start overlay - wait a bit then animate in
		_startOverlay = new StartOverlay(this);
		_startOverlay.initialize();
		// Centred horizontally just above the top of the UI viewport; after a 0.5 s delay it
		// slides to the centre over 1 s.
		_startOverlay.setPosition((int)((_uiCameraRef.viewportWidth - _startOverlay.getWidth()) * 0.5f), (int)_uiCameraRef.viewportHeight);
		_startOverlay.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(_startOverlay.getX(), (int)((_uiCameraRef.viewportHeight - _startOverlay.getHeight()) * 0.5f), 1f, Interpolation.elasticOut)));
		groupUI.addActor(_startOverlay);

		// Start game listener so it starts upon user input
		_startTapListener = new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchDown(event, x, y, pointer, button);

				// Remove this listener
				_stageRef.removeListener(_startTapListener);

				// Hide start overlay
				_startOverlay.startDispose();

				// Begin level
				startLevel();

				return true;
			}
		};

		_stageRef.addListener(_startTapListener);

		// Add a transition
		_transition = new ScreenTransition(Transition.OPEN, this);
		_transition.initialize(_assetsRef.get(Game.hudAtlas0, TextureAtlas.class, true).findRegion("square"), _uiCameraRef.viewportWidth, _uiCameraRef.viewportHeight);
		groupUI.addActor(_transition);

		_isTransitioning = true;
	}

	/**
	 * Sets one speed on the floor, the creator and every live obstacle, coin and particle; later
	 * spawns take it in the create methods. The player is not updated here. Requires
	 * loadingComplete first, since the floor and lists are used without null checks.
	 */
	private void setScrollSpeed(int scrollSpeed)
	{
		_scrollSpeed = scrollSpeed;

		_floor.setScrollSpeed(_scrollSpeed);
		_obstaclesCreator.setScrollSpeed(_scrollSpeed);

		int i;

		// Obstacles
		for (i=_obstacles.size()-1; i>=0; i--) _obstacles.get(i).setScrollSpeed(_scrollSpeed);

		// Coins
		for (i=_coins.size()-1; i>=0; i--) _coins.get(i).setScrollSpeed(_scrollSpeed);

		// Particles
		for (i=_particles.size()-1; i>=0; i--) _particles.get(i).setScrollSpeed(_scrollSpeed);
	}
}
