package org.pelmelix.plunderperil.level;

import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.plunderperil.level.entities.Coin;
import org.pelmelix.plunderperil.level.obstacles.Obstacle;

/**
 * The ObstacleCreator creates obstacle groups to appear on the path of a Level
 */
public class ObstacleCreator implements Disposable
{
	public static final int DIFFICULTY_EASY 	= 0;
	public static final int DIFFICULTY_NORMAL 	= 1;
	public static final int DIFFICULTY_HARD 	= 2;
	
	private Level _levelRef;		//Reference to the level
	private ObstacleGroups _obstacleGroups; //Groups of obstacles to select from
	private int _scrollSpeed = 0;	//The speed that obstacles will move by 
	private float _scrollAmount = 0;	//The amount this obstacle group has scrolled so far
	private float _distanceToNextObstacleGroup = 0;	//The scroll amount at which a new obstacle group is formed
	private ObstacleGroups.ObstacleGroupData _currentObstacleGroupDataRef;	//Reference to current obstacleGroupData 
	private int _difficulty = DIFFICULTY_EASY;	//The difficulty of obstacles to spawn
	private int _distancePadding = 0; //The distance padding between obstacle groups
	
	/**
	 * Constructor, pass in reference to Level
	 * @param levelRef reference
	 */
	public ObstacleCreator(Level levelRef)
	{
		_levelRef = levelRef;
	}
	
	/**
	 * Called when this object is disposed
	 */
	@Override
	public void dispose() 
	{
		_levelRef = null;
		if(_obstacleGroups != null)
		{
			_obstacleGroups.dispose();
			_obstacleGroups = null;
		}
		_currentObstacleGroupDataRef = null;
	}
	
	/**
	 * Initialize the initial scroll speed for obstacles
	 * @param scrollSpeed
	 */
	public void initialize(int scrollSpeed)
	{
		_scrollSpeed = scrollSpeed;
		
		_obstacleGroups = new ObstacleGroups();
		_obstacleGroups.initialize();
		// Zero makes the first update place a group at once.
		_distanceToNextObstacleGroup = 0;
		_difficulty = DIFFICULTY_EASY;
		_distancePadding = 256;
	}
	
	/**
	 * Update this class
	 * @param delta Time since last frame
	 */
	public void update(float delta)
	{
		_scrollAmount += (_scrollSpeed * delta);
		if(_scrollAmount >= _distanceToNextObstacleGroup)
		{
			// The amount is reset, not reduced, so any overshoot past the threshold is dropped.
			_scrollAmount = 0;
			
			// repeats counts further reuses of the same group, and it is decremented on the shared
			// group data itself.
			if(_currentObstacleGroupDataRef != null && _currentObstacleGroupDataRef.repeats != 0)
			{
				//Do the same obstacle movement pattern as the last one
				_currentObstacleGroupDataRef.repeats--;
			}
			else
			{
				//Place a new obstacle from pool based on difficulty
				if(_difficulty == DIFFICULTY_EASY)
				{
					_currentObstacleGroupDataRef = _obstacleGroups.getEasyObstacleGroup();
				}
				else if(_difficulty == DIFFICULTY_NORMAL)
				{
					_currentObstacleGroupDataRef = _obstacleGroups.getNormalObstacleGroup();
				}
				else
				{
					_currentObstacleGroupDataRef = _obstacleGroups.getHardObstacleGroup();
				}
			}

			int[][] obstacleGroup = _currentObstacleGroupDataRef.obstacleGroup;
			//Auto calculate the distance to the next obstacle's start point based on the length
			_distanceToNextObstacleGroup = (int)(obstacleGroup.length * 0.25f * Level.TILE_SIZE) + _distancePadding;
			
			//Place obstacles on the board based on the obstacle group layout
			//Since this function is placing obstacles "into the board" from the bottom right corner,
			//we are iterating through the 2D array in reverse
			int row = 0;
			// The array is read bottom up, so row 0 is its last row.
			for(int y = obstacleGroup.length - 1; y >= 0; --y)
			{
				int lengthX = obstacleGroup[y].length;
				for(int x = 0; x < lengthX; ++x)
				{
					int obstacleType = obstacleGroup[y][x];					
					if(obstacleType != Obstacle.EMPTY)
					{
						// A value of Coin.TYPE_SMALL or more is a coin, and any other value than
						// EMPTY is an obstacle.
						if(obstacleType >= Coin.TYPE_SMALL)
						{
							_levelRef.createCoin(obstacleType, x, row);
						}
						else
						{
							_levelRef.createObstacle(obstacleType, x, row);
						}
					}
				}
				row++;
			}
		}
	}
	
	/**
	 * Set the current obstacle scroll speed
	 * @param scrollSpeed
	 */
	public void setScrollSpeed(int scrollSpeed)
	{
		_scrollSpeed = scrollSpeed;
	}

	/**
	 * Set the difficulty
	 * @param difficulty 0 is easiest, 2 is hardest
	 */
	public void setDifficulty(int difficulty)
	{
		// Setting the current difficulty again does nothing, and difficultyReset runs only on a
		// change.
		if(_difficulty != difficulty)
		{
			_difficulty = difficulty;
			
			//Auto set distance padding based on difficulty
			if(difficulty == DIFFICULTY_HARD)
			{
				_distancePadding = 384;
			}
			else
			{
				_distancePadding = 256;
			}
			
			_obstacleGroups.difficultyReset();
			
		}
	}

	
}
