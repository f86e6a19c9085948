/*
 * Checks the patterns ObstacleGroups builds, reading its three private tier lists by reflection
 * after initialize. Each row has 12 columns, four per lane. A code's hundreds give its kind and
 * the remainder its piece, so 402 is kind 4, piece 2. Blockers must sit on a lane's first column,
 * and chasm and lava pieces must match their neighbours as piece() works them out.
 */
package org.pelmelix.plunderperil.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.pelmelix.plunderperil.Screens;

/** The obstacle patterns ObstacleCreator places **/
public class ObstacleGroupsTest
{
	/** Codes each tier may not hold: easy has no large, impassable, falling or lava; normal no impassable **/
	private final static List<List<Integer>> BARRED = Arrays.asList(Arrays.asList(101, 201, 202, 300, 301, 302, 5), Arrays.asList(202, 302), Arrays.<Integer>asList());
	
	/** Every pattern holds only codes Level creates, blockers at lane columns and well-formed chasm and lava areas, each tier only its kinds **/
	@Test
	public void patternsAreWellFormed()
	{
		ObstacleGroups groups = new ObstacleGroups();
		groups.initialize();
		String[] tiers = { "_easyObstacleGroups", "_normalObstacleGroups", "_hardObstacleGroups" };
		for (int tier = 0; tier < 3; tier++)
		{
			List<ObstacleGroups.ObstacleGroupData> patterns = Screens.field(groups, tiers[tier]);
			// Each tier offers at least three patterns.
			assertTrue(patterns.size() >= 3);
			for (ObstacleGroups.ObstacleGroupData data : patterns)
			{
				int[][] pattern = data.obstacleGroup;
				for (int y = 0; y < pattern.length; y++)
				{
					assertEquals(12, pattern[y].length);
					for (int x = 0; x < 12; x++)
					{
						int code = pattern[y][x], kind = code / 100, piece = code % 100;
						String where = tiers[tier] + " " + Arrays.deepToString(pattern) + " at " + y + "," + x;
						// 0, 900 and 901 are allowed as they stand; any other code needs a piece
						// in its kind's range.
						assertTrue(where, code == 0 || code == 900 || code == 901 || kind == 1 && piece <= 1 || (kind == 2 || kind == 3) && piece <= 2 || (kind == 4 || kind == 5) && piece <= 14);
						// Entries below 100, such as 5, bar a whole kind.
						assertFalse(where, BARRED.get(tier).contains(code) || BARRED.get(tier).contains(kind));
						if (kind >= 1 && kind <= 3)
							assertEquals(where, 0, x % 4);
						if (kind == 4 || kind == 5)
							assertEquals(where, piece(pattern, y, x, kind), piece);
					}
				}
			}
		}
	}
	
	/** difficultyReset gives a pattern back the repeats ObstacleCreator used up **/
	@Test
	public void difficultyResetRestoresRepeats()
	{
		ObstacleGroups groups = new ObstacleGroups();
		groups.initialize();
		ObstacleGroups.ObstacleGroupData data = groups.getNormalObstacleGroup();
		// Draws patterns until one has repeats.
		while (data.repeats == 0)
			data = groups.getNormalObstacleGroup();
		int repeats = data.repeats;
		data.repeats = 0;
		// The repeats are zeroed here as ObstacleCreator would use them up, then the reset must
		// restore them.
		groups.difficultyReset();
		assertEquals(repeats, data.repeats);
	}
	
	/** The piece a chasm or lava cell must be, from its neighbours of the same kind (the first row is the top) **/
	private static int piece(int[][] pattern, int y, int x, int kind)
	{
		// Neighbours outside the pattern count as not the same kind.
		boolean up = y > 0 && pattern[y - 1][x] / 100 == kind, down = y + 1 < pattern.length && pattern[y + 1][x] / 100 == kind;
		boolean left = x > 0 && pattern[y][x - 1] / 100 == kind, right = x < 11 && pattern[y][x + 1] / 100 == kind;
		if (!up && !down)
			return left && right ? 10 : left ? 11 : right ? 9 : -1;
		if (!left && !right)
			return up && down ? 13 : up ? 14 : 12;
		// An area piece is 0, 3 or 6 for the top, middle or bottom row, plus 0, 1 or 2 for the
		// left, middle or right column; a bottom-right cell is 6 + 2 = 8.
		return (!up ? 0 : !down ? 6 : 3) + (!left ? 0 : !right ? 2 : 1);
	}
}
