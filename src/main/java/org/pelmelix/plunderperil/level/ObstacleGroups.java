/*
 * Builds a fixed library of obstacle and coin patterns, keeps them in three lists by difficulty
 * tier, and returns one at random from whichever tier the caller asks for. initialize must run
 * before any getter or difficultyReset, because until then, and again after dispose, the lists are
 * null. Each getter returns the very ObstacleGroupData held in its list, not a copy, so repeats is
 * state shared between this class and the code that counts it down. difficultyReset writes each
 * starting count back into those same objects.
 */
package org.pelmelix.plunderperil.level;

import static org.pelmelix.plunderperil.level.entities.Coin.TYPE_LARGE;
import static org.pelmelix.plunderperil.level.entities.Coin.TYPE_SMALL;
import static org.pelmelix.plunderperil.level.obstacles.Obstacle.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

/**
 * Holds the obstacle groups (patterns) the ObstacleCreator places on the path, sorted into an
 * easy, a normal and a hard tier.
 * 
 * A pattern is a grid read the way ObstacleCreator reads it: the LAST row enters the screen
 * first and each row is 32 units, so the array is laid out as it appears on screen (top row at
 * the top). There are 12 columns, column c at x = 128 + 32c, so each 128-wide lane has four
 * columns: lane 0 is columns 0-3, lane 1 columns 4-7, lane 2 columns 8-11. Walls, falling walls
 * and pillars are a lane wide and stand at column 0, 4 or 8. Chasm and lava areas are built from
 * their 32-unit pieces. A coin is centred on the point x = 128 + 32c itself, so a coin in the
 * middle of a lane is at column 2, 6 or 10.
 * 
 * Player numbers the patterns are built on (Player.jump and the jump code in Player.act): the
 * body rises for 0.16 s, hangs at the peak while the level scrolls 192 units (low jump, peak 48)
 * or 320 units (high jump, peak 112), then comes down in 0.32 s. The player counts as jumping
 * the whole time, so a jump covers 0.48 * speed + 192 (low) or + 320 (high) units of scroll:
 * low 315 / 407 / 499 and high 443 / 535 / 627 at 256 / 448 / 640. A chasm or lava area N rows
 * deep is deadly over at most 32N units, and every area is kept well inside the jump it needs
 * at the slowest speed of its tier. A small wall or pillar needs the low jump, a large one the
 * high jump, and an impassable wall a lane change (0.24 s per lane, twice that in the air).
 */
public class ObstacleGroups implements Disposable
{
	/**
	 * One pattern and how many more times it is placed again in a row.
	 */
	public static class ObstacleGroupData
	{
		/**
		 * The pattern, top row first (the last row enters the screen first).
		 */
		public final int[][] obstacleGroup;
		/**
		 * How many more times ObstacleCreator places this pattern again before it asks for
		 * another. ObstacleCreator decrements it on this shared object.
		 */
		public int repeats;
		/**
		 * The repeats this pattern starts with, restored by difficultyReset.
		 */
		private final int _startRepeats;
		
		/**
		 * Constructor
		 * @param obstacleGroup The pattern, top row first
		 * @param repeats How many times the pattern is placed again after the first time
		 */
		private ObstacleGroupData(int[][] obstacleGroup, int repeats)
		{
			// The array is stored by reference, not copied, so a write to it through this field
			// changes the pattern for every later draw of this object.
			this.obstacleGroup = obstacleGroup;
			// Example: a pattern built with 1 is placed, then placed once more as this is counted
			// to 0, so it shows twice in a row. A pattern built with 0 shows once per draw.
			this.repeats = repeats;
			// Saved apart from repeats because that field is counted down in place; without this
			// copy the count, once at 0, could not be put back.
			_startRepeats = repeats;
		}
	}
	
	/**
	 * Null until initialize and again after dispose. Each of the three lists holds seven patterns
	 * once built.
	 */
	private ArrayList<ObstacleGroupData> _easyObstacleGroups;	//Patterns used below the mid scroll speed
	/**
	 * Six of its seven patterns start with repeats 0; only the first, with a wall in every lane,
	 * starts with 1.
	 */
	private ArrayList<ObstacleGroupData> _normalObstacleGroups;	//Patterns used from the mid scroll speed
	/**
	 * The only tier whose patterns use WALL_IMPASSABLE or FALLING_WALL_IMPASSABLE, and every one
	 * of its seven holds at least one.
	 */
	private ArrayList<ObstacleGroupData> _hardObstacleGroups;	//Patterns used at the max scroll speed
	
	/**
	 * Called when this object is disposed
	 */
	@Override
	public void dispose()
	{
		// Once the lists are null, every getter and difficultyReset throws NullPointerException,
		// since they call size() on them. Pattern objects a caller already holds stay usable; they
		// are only no longer reachable from here.
		_easyObstacleGroups = null;
		_normalObstacleGroups = null;
		// initialize may be called after this to build all three tiers again from scratch.
		_hardObstacleGroups = null;
	}
	
	/**
	 * Builds the patterns of all three tiers
	 */
	public void initialize()
	{
		// A new list is made on every call, so running initialize twice builds a fresh set of
		// ObstacleGroupData with full repeats and leaves the earlier objects out of every later
		// draw. Easy trace: the deepest hazard is the three-row chasm, deadly over at most 3 x 32
		// = 96 units against a 315-unit low jump at 256, which leaves 219 units in which to start
		// the jump. Coins sit at columns 2, 6 and 10, that is x = 192, 320 and 448, the lane
		// centres. Walls and pillars at columns 0, 4 and 8 start at x = 128, 256 and 384.
		_easyObstacleGroups = new ArrayList<ObstacleGroupData>();
		// Normal trace at 448: the eight-row chasm is deadly over at most 256 units against a
		// 407-unit low jump, leaving 151, and the five-row lava over two lanes is deadly over 160.
		// In the first pattern, the row with walls in every lane asks for the high jump, 535
		// units, only in the middle lane. The one-row lava strip is the bottom row of its pattern,
		// so it is met first, and the large falling walls in the top row follow 10 rows, 320 units
		// or about 0.71 s, later.
		_normalObstacleGroups = new ArrayList<ObstacleGroupData>();
		// Hard trace at 640: the ten-row chasm is deadly over at most 320 units against a 499-unit
		// low jump, leaving 179, about 0.28 s, to time the take-off. A lane change takes 0.24 s,
		// which is 153.6 units of scroll, or 307.2 in the air. In the two-gate pattern the lower
		// gate (row 14, open on the right) enters first. The upper gate (row 3, open in the
		// middle) follows 11 rows, 352 units or 0.55 s, later. Rows 0 to 2 and 15 to 17 stay empty
		// as the margin.
		_hardObstacleGroups = new ArrayList<ObstacleGroupData>();
		
		/*
		 * Easy, 256 to 447 units per second: single small obstacles and coins. There is always a
		 * free lane, and the low jump (315 units at 256) clears every obstacle with room to spare.
		 */
		
		//Small wall in the middle lane, coins behind it
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		WALL_SMALL, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 1));
		
		//Small pillar in the left lane, coins in the right lane
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ PILLAR_SMALL, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
		}, 1));
		
		//Chasm three rows deep in the right lane, coins before and after it
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_LARGE, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_TL, CHASM_T, CHASM_T, CHASM_TR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_BL, CHASM_B, CHASM_B, CHASM_BR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
		}, 0));
		
		//Small walls left then right, a coin trail down the middle lane
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	WALL_SMALL, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_SMALL, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//One-row chasm across the middle lane, coins behind it
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_WIDE_L, CHASM_WIDE_CENTER, CHASM_WIDE_CENTER, CHASM_WIDE_R,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 1));
		
		//Coins only, moving from the left lane to the right lane
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_LARGE, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Small pillar in the right lane, then a one-row chasm in the left lane
		_easyObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ CHASM_WIDE_L, CHASM_WIDE_CENTER, CHASM_WIDE_CENTER, CHASM_WIDE_R,	EMPTY, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			PILLAR_SMALL, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		/*
		 * Normal, 448 to 639 units per second: adds large walls and pillars, falling walls and
		 * lava. Some rows need a jump in every lane, but never a high one in every lane. At 448
		 * the low jump covers 407 units and the high jump 535.
		 */
		
		//Small walls on the sides and a large wall in the middle: every lane needs a jump
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_SMALL, EMPTY, EMPTY, EMPTY,	WALL_LARGE, EMPTY, EMPTY, EMPTY,	WALL_SMALL, EMPTY, EMPTY, EMPTY },
		}, 1));
		
		//Large pillar on the left, lava four rows deep on the right, a small falling wall in the middle
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	FALLING_WALL_SMALL, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	LAVA_TL, LAVA_T, LAVA_T, LAVA_TR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ PILLAR_LARGE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_BL, LAVA_B, LAVA_B, LAVA_BR },
		}, 0));
		
		//Falling walls stepping from left to right, small, large, small
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			FALLING_WALL_SMALL, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		FALLING_WALL_LARGE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ FALLING_WALL_SMALL, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Lava five rows deep over the left and middle lanes, a large wall on the right
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_TL, LAVA_T, LAVA_T, LAVA_T,	LAVA_T, LAVA_T, LAVA_T, LAVA_TR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R,	WALL_LARGE, EMPTY, EMPTY, EMPTY },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_BL, LAVA_B, LAVA_B, LAVA_B,	LAVA_B, LAVA_B, LAVA_B, LAVA_BR,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Chasm eight rows deep in the middle lane, small pillars beside it
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_TL, CHASM_T, CHASM_T, CHASM_TR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ PILLAR_SMALL, EMPTY, EMPTY, EMPTY,	CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	PILLAR_SMALL, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		CHASM_BL, CHASM_B, CHASM_B, CHASM_BR,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//One-row lava strip across the whole path, then large falling walls on the sides
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ FALLING_WALL_LARGE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_LARGE, EMPTY,	FALLING_WALL_LARGE, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_WIDE_L, LAVA_WIDE_CENTER, LAVA_WIDE_CENTER, LAVA_WIDE_CENTER,	LAVA_WIDE_CENTER, LAVA_WIDE_CENTER, LAVA_WIDE_CENTER, LAVA_WIDE_CENTER,	LAVA_WIDE_CENTER, LAVA_WIDE_CENTER, LAVA_WIDE_CENTER, LAVA_WIDE_R },
		}, 0));
		
		//Lava on the left, a large pillar in the middle, lava on the right a little later
		_normalObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_TL, LAVA_T, LAVA_T, LAVA_TR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			LAVA_BL, LAVA_B, LAVA_B, LAVA_BR },
			{ LAVA_TL, LAVA_T, LAVA_T, LAVA_TR,	PILLAR_LARGE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_BL, LAVA_B, LAVA_B, LAVA_BR,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		/*
		 * Hard, 640 units per second: adds impassable walls and combinations. No row is closed in
		 * all three lanes by impassable walls, a row closed in two lanes is at least three rows in
		 * from either end of its pattern, and lane changes forced inside a pattern are one lane
		 * at a time. At 640 the low jump covers 499 units and the high jump 627.
		 */
		
		//Impassable wall on the left, large wall in the middle, chasm six rows deep on the right
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_TL, CHASM_T, CHASM_T, CHASM_TR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	WALL_LARGE, EMPTY, EMPTY, EMPTY,	CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_R },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			CHASM_BL, CHASM_B, CHASM_B, CHASM_BR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
		}, 1));
		
		//Gate: impassable walls on both sides and a small wall in the middle
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	WALL_SMALL, EMPTY, EMPTY, EMPTY,	WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 1));
		
		//Slalom: one impassable wall at a time, lava in the middle lane between them
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		LAVA_TL, LAVA_T, LAVA_T, LAVA_TR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		LAVA_BL, LAVA_B, LAVA_B, LAVA_BR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Chasm ten rows deep over the left and middle lanes, an impassable falling wall on the right
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_TL, CHASM_T, CHASM_T, CHASM_T,	CHASM_T, CHASM_T, CHASM_T, CHASM_TR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	FALLING_WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_L, CHASM_CENTER, CHASM_CENTER, CHASM_CENTER,	CHASM_CENTER, CHASM_CENTER, CHASM_CENTER, CHASM_R,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ CHASM_BL, CHASM_B, CHASM_B, CHASM_B,	CHASM_B, CHASM_B, CHASM_B, CHASM_BR,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
		}, 0));
		
		//Lava five rows deep across the whole path, then a gate open only in the middle lane
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY,			WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ LAVA_TL, LAVA_T, LAVA_T, LAVA_T,	LAVA_T, LAVA_T, LAVA_T, LAVA_T,		LAVA_T, LAVA_T, LAVA_T, LAVA_TR },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ LAVA_L, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_CENTER,	LAVA_CENTER, LAVA_CENTER, LAVA_CENTER, LAVA_R },
			{ LAVA_BL, LAVA_B, LAVA_B, LAVA_B,	LAVA_B, LAVA_B, LAVA_B, LAVA_B,		LAVA_B, LAVA_B, LAVA_B, LAVA_BR },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Two rows that need something in every lane: impassable, large, small. One jump of the
		//right height carries the player over both rows of its lane.
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, TYPE_LARGE, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	FALLING_WALL_LARGE, EMPTY, EMPTY, EMPTY,	WALL_SMALL, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ FALLING_WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	PILLAR_LARGE, EMPTY, EMPTY, EMPTY,	FALLING_WALL_SMALL, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
		
		//Two gates: open only on the right, then only in the middle
		_hardObstacleGroups.add(new ObstacleGroupData(new int[][]
		{
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_LARGE, EMPTY,	WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, TYPE_SMALL, EMPTY,	EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ FALLING_WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	FALLING_WALL_IMPASSABLE, EMPTY, EMPTY, EMPTY,	EMPTY, EMPTY, TYPE_SMALL, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
			{ EMPTY, EMPTY, EMPTY, EMPTY,		EMPTY, EMPTY, EMPTY, EMPTY,			EMPTY, EMPTY, EMPTY, EMPTY },
		}, 0));
	}
	
	/**
	 * Called when the difficulty changes, gives every pattern back the repeats it started with
	 */
	public void difficultyReset()
	{
		// Every pattern in all three tiers is restored, not just the tier in use, and the three
		// calls may run in any order because no list shares objects with another. An object that a
		// getter handed out earlier is the same instance, so its count is restored as well. Before
		// initialize or after dispose this throws NullPointerException.
		resetRepeats(_easyObstacleGroups);
		// Only the normal tier's first pattern starts above 0, so its count goes back to 1 and the
		// other six are written with the 0 they started with.
		resetRepeats(_normalObstacleGroups);
		// In the hard tier the first two patterns, the chasm beside the walls and the single gate,
		// get 1 back; the other five get 0.
		resetRepeats(_hardObstacleGroups);
	}
	
	/**
	 * @return A random pattern of the easy tier
	 */
	public ObstacleGroupData getEasyObstacleGroup()
	{
		// Each of the seven easy patterns comes with chance 1/7, and nothing remembers the last
		// pick, so a pattern can follow itself. The first, second and fifth start with repeats 1.
		// Easy patterns run from 5 rows (160 units) to 9 rows (288 units); at 256 the nine-row
		// coin trail takes about 1.13 s of scroll. In the three-row chasm pattern the large coin
		// is in the top row, so it comes after the chasm.
		return getRandomObstacleGroup(_easyObstacleGroups);
	}
	
	/**
	 * @return A random pattern of the normal tier
	 */
	public ObstacleGroupData getNormalObstacleGroup()
	{
		// Same 1/7 draw over the normal tier. Its patterns run from 4 rows (128 units) to 11 rows
		// (352 units), about 0.79 s of scroll at 448. In the falling-wall steps the walls sit at
		// rows 10, 5 and 0, so they arrive left, then middle, then right. They are 5 rows apart,
		// which is 160 units or about 0.36 s at 448.
		return getRandomObstacleGroup(_normalObstacleGroups);
	}
	
	/**
	 * @return A random pattern of the hard tier
	 */
	public ObstacleGroupData getHardObstacleGroup()
	{
		// Same 1/7 draw over the hard tier. The longest, the lava-and-gate pattern, has 19 rows,
		// 608 units, about 0.95 s of scroll at 640; its lava at rows 12 to 16 comes in before the
		// gate at row 3. In the slalom the impassable walls at rows 10 and 0 are 320 units apart,
		// 0.5 s at 640, about twice the 0.24 s a one-lane move takes. In the two-row pattern, rows
		// 7 and 2 are 160 units apart, well within a 499-unit low jump or a 627-unit high jump.
		return getRandomObstacleGroup(_hardObstacleGroups);
	}
	
	/**
	 * Picks one pattern of a tier at random
	 * @param obstacleGroups The patterns of the tier, never empty after initialize
	 * @return The pattern
	 */
	private ObstacleGroupData getRandomObstacleGroup(ArrayList<ObstacleGroupData> obstacleGroups)
	{
		// MathUtils.random(int) includes its bound, so this picks from 0 to size - 1.
		return obstacleGroups.get(MathUtils.random(obstacleGroups.size() - 1));
	}
	
	/**
	 * Gives every pattern of a tier back the repeats it started with
	 * @param obstacleGroups The patterns of the tier
	 */
	private void resetRepeats(ArrayList<ObstacleGroupData> obstacleGroups)
	{
		// Runs from last to first; the order has no effect, since each entry only gets its own
		// saved start back.
		for(int i = obstacleGroups.size() - 1; i >= 0; --i)
		{
			// The entry is changed in place, so this write is what anyone already holding the
			// object sees in repeats.
			ObstacleGroupData obstacleGroupData = obstacleGroups.get(i);
			// Example: the slalom pattern, built with 0, stays 0; the single gate, built with 1
			// and counted to 0, goes back to 1.
			obstacleGroupData.repeats = obstacleGroupData._startRepeats;
		}
	}
}
