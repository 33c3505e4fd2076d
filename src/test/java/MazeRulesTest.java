/*
 * Calls MazeCanvas's rule methods directly on the shared canvas once holdTheLoopStill has parked
 * its loop in state 0. Each test starts on a fresh level-1 maze and enemies, with the player at
 * pixel (90,180), cell (3,6) at 30 pixels a cell. Tests then set cells, enemies and exits by hand
 * and check results that need no frame. Only the ranking test hands control back to the loop,
 * setting state 6 and waiting for it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on the running canvas while its loop stands in a state that
 * draws nothing and moves nothing.
 */
public class MazeRulesTest extends RunningGame
{
	private MazeCanvas game;
	private Graphics g;

	@Before
	public void holdTheLoopStill()
	{
		game = canvas();
		// State 0 is set before the pause, so any loop pass already under way ends before the test
		// changes fields.
		game.state = 0;
		pause(100);
		g = game.backBuffer.getGraphics();
		game.level = 1;
		game.generateMaze();
		game.spawnEnemies(g);
		game.player.setX(90);
		game.player.setY(180);
		// A blast left by an earlier test in this JVM would otherwise still be counted.
		game.blastCount = 0;
	}

	@Test
	public void generateMazeWallsTheBorderKeepsTheSpawnsOpenAndHidesOneOfEachItemUnderAWall()
	{
		for (int round = 0; round < 5; round++)
		{
			game.generateMaze();
			for (int i = 0; i < 8; i++)
			{
				assertEquals(1, game.getCell(i, 0));
				assertEquals(1, game.getCell(i, 7));
				assertEquals(1, game.getCell(0, i));
				assertEquals(1, game.getCell(7, i));
			}
			// These are the four corner spawns, (1,1), (1,6), (6,1) and (6,6), and the player's
			// start at (3,6).
			int[][] open = {{1, 1}, {1, 6}, {6, 1}, {6, 6}, {3, 6}};
			for (int i = 0; i < open.length; i++)
			{
				assertEquals(0, game.getCell(open[i][0], open[i][1]));
			}
			// Counted by item type 0 to 5: one exit (1), one bomb (2), one map of type 3 or 4, one
			// golden hammer (5), each under terrain 2 to 4.
			int[] items = new int[6];
			for (int r = 0; r < 8; r++)
			{
				for (int c = 0; c < 8; c++)
				{
					int item = game.getCellType(c, r);
					if (item != 0)
					{
						items[item]++;
						assertTrue(game.getCell(c, r) >= 2 && game.getCell(c, r) <= 4);
					}
				}
			}
			assertArrayEquals(new int[] {1, 1}, new int[] {items[1], items[2]});
			assertEquals(1, items[3] + items[4]);
			assertEquals(1, items[5]);
			assertEquals(2, game.getCellType(game.bombCol, game.bombRow));
			assertEquals(1, game.getCellType(game.exitCol, game.exitRow));
			assertEquals(5, game.getCellType(game.goldenHammerCol, game.goldenHammerRow));
			pause(3);
		}
	}

	@Test
	public void canMoveLooksAheadOnlyFromAGridLine()
	{
		cell(3, 5, 2, 0);
		// From (3,6), up looks at (3,5) and down at the border (3,7).
		assertFalse(game.canMove(90, 180, 0));
		assertFalse(game.canMove(90, 180, 1));
		cell(3, 5, 0, 0);
		assertTrue(game.canMove(90, 180, 0));
		// At y 195, halfway to row 7, down is allowed because no look-ahead is made off a grid
		// line.
		assertTrue(game.canMove(90, 195, 1));
		// Direction 4 lies outside 0 to 3 and must not move.
		assertFalse(game.canMove(90, 180, 4));
	}

	@Test
	public void aSwingStartsOnlyAgainstABreakableWallWithTheHammerInHand()
	{
		game.resetPowerups();
		game.player.stopSwing();
		// Facing down meets the border (3,7), which a swing cannot break.
		game.player.setDirection(1);
		game.strikeFacingWall();
		assertFalse("border wall", game.player.isSwinging());
		game.player.setDirection(0);
		cell(3, 5, 0, 0);
		game.strikeFacingWall();
		assertFalse("open floor", game.player.isSwinging());
		cell(3, 5, 3, 0);
		game.clearPowerup(0);
		game.strikeFacingWall();
		assertFalse("hammer thrown", game.player.isSwinging());
		game.setPowerup(0);
		game.strikeFacingWall();
		assertTrue(game.player.isSwinging());
		game.player.stopSwing();
	}

	@Test
	public void theBlastArmsStopAtTheBorder()
	{
		game.bombCol = 1;
		game.bombRow = 1;
		game.startBlast();
		// From (1,1), the up and left arms and three diagonals fall on the border, leaving the
		// centre, two cells down, two right and (2,2): 6 cells.
		assertEquals(6, game.blastSize);
		int[][] cells = {{1, 1}, {1, 2}, {1, 3}, {2, 1}, {3, 1}, {2, 2}};
		for (int i = 0; i < cells.length; i++)
		{
			assertEquals(cells[i][0], game.blastX[i]);
			assertEquals(cells[i][1], game.blastY[i]);
		}
	}

	@Test
	public void theBlastStunsAnEnemyPassingThroughAndMissesThePlayerInIt()
	{
		game.bombCol = 1;
		game.bombRow = 1;
		game.startBlast();
		game.blastPhase = 1;
		// The enemy at (30,45) is between (1,1) and (1,2), and the player at (30,90) is on (1,3);
		// both are inside the blast.
		game.enemies[0].setX(30);
		game.enemies[0].setY(45);
		game.player.setX(30);
		game.player.setY(90);
		game.playerDead = false;
		game.score = 0;
		// The enemy is 45 pixels from the player, outside the band, so there is no touch, but the
		// check still marks the player dead for standing in the blast.
		assertFalse(game.checkEnemyCollision());
		assertTrue(game.playerDead);
		game.checkBlastHits();
		assertTrue(game.enemyStunned[0]);
		assertEquals(10, game.score);
	}

	@Test
	public void anEnemyTouchesOnlyWithinItsBandOnASharedRowOrColumn()
	{
		// On a shared row or column, offsets 4 to 27 and -3 to -26 touch; 0 to 3, -2, 28 and -27
		// do not.
		int[] offsets = {0, 3, 4, 27, 28, -2, -3, -26, -27};
		boolean[] touches = {false, false, true, true, false, false, true, true, false};
		for (int i = 0; i < offsets.length; i++)
		{
			game.enemies[0].setX(90 + offsets[i]);
			game.enemies[0].setY(180);
			assertEquals("row offset " + offsets[i], touches[i], game.checkEnemyCollision());
			game.enemies[0].setX(90);
			game.enemies[0].setY(180 + offsets[i]);
			assertEquals("column offset " + offsets[i], touches[i], game.checkEnemyCollision());
		}
		game.enemies[0].setY(195);
		game.enemyStunned[0] = true;
		assertFalse("stunned", game.checkEnemyCollision());
	}

	@Test
	public void enemiesComeOnePerThreeLevelsPlusOneFromTheCorners()
	{
		int[] levels = {1, 2, 3, 5, 6, 9, 10};
		// count = level / 3 + 1 in integer division: 5 / 3 + 1 = 2, 9 / 3 + 1 = 4, 10 / 3 + 1 = 4.
		int[] counts = {1, 1, 2, 2, 3, 4, 4};
		// Pixel corners for cells (1,1), (1,6), (6,1) and (6,6), filled in this order.
		int[][] corners = {{30, 30}, {30, 180}, {180, 30}, {180, 180}};
		for (int l = 0; l < levels.length; l++)
		{
			game.level = levels[l];
			game.spawnEnemies(g);
			assertEquals(counts[l], game.enemyCount);
			for (int i = 0; i < game.enemyCount; i++)
			{
				assertEquals(corners[i][0], game.enemies[i].getX());
				assertEquals(corners[i][1], game.enemies[i].getY());
			}
		}
	}

	@Test
	public void anEnemyTurnsTowardThePlayerOnASharedRowOrColumn()
	{
		// The enemy on (1,6) shares row 6 with the player; opening (2,6) clears the way, and it
		// turns to 3, right.
		cell(2, 6, 0, 0);
		game.enemies[0].setX(30);
		game.enemies[0].setY(180);
		game.enemies[0].setDirection(0);
		game.updateEnemies(g);
		assertEquals(3, game.enemies[0].getDirection());
		// From (3,2) it shares column 3 with the player and turns to 1, down.
		cell(3, 3, 0, 0);
		game.enemies[0].setX(90);
		game.enemies[0].setY(60);
		game.enemies[0].setDirection(2);
		game.updateEnemies(g);
		assertEquals(1, game.enemies[0].getDirection());
	}

	@Test
	public void aStunnedEnemyStaysThenBlinksAtItsCornerThenWalksAgain()
	{
		game.enemies[0].setX(90);
		game.enemies[0].setY(90);
		game.stunEnemy(0);
		game.updateEnemies(g);
		assertEquals(90, game.enemies[0].getX());
		assertEquals(0, game.enemies[0].getLives());
		// Moving the hit time back 3000 ms stands in for the wait; the enemy goes back to its
		// corner (30,30) but is still stunned.
		game.enemyHitTimes[0] -= 3000;
		game.updateEnemies(g);
		assertEquals(30, game.enemies[0].getX());
		assertEquals(30, game.enemies[0].getY());
		assertTrue(game.enemyStunned[0]);
		game.enemyHitTimes[0] -= 3000;
		game.updateEnemies(g);
		assertFalse(game.enemyStunned[0]);
	}

	@Test
	public void rankOfRanksTiesAboveAndTheLastRankOnlyReplacesTheLastEntry()
	{
		game.highScores = new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10};
		// A score equal to an entry ranks at that entry's place; 0 means no rank.
		assertEquals(1, game.rankOf(100));
		assertEquals(2, game.rankOf(90));
		assertEquals(10, game.rankOf(10));
		assertEquals(0, game.rankOf(9));
		game.score = 15;
		game.state = 6;
		key(FIRE);
		waitFor("the record table", () -> game.state == 9);
		pause(200);
		assertArrayEquals(new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 15}, game.highScores);
	}

	@Test
	public void exitDirectionTakesTheLongerAxisAndTiesGoHorizontal()
	{
		// From (3,6): (5,4) has dx 2 and dy -2, a tie, so it goes horizontal, right (3); (4,2) has
		// dy -4, longer, so it goes up (0); (3,7) is straight down (1).
		int[][] exits = {{5, 4}, {1, 4}, {4, 7}, {2, 7}, {4, 2}, {3, 7}};
		int[] directions = {3, 2, 3, 2, 0, 1};
		for (int i = 0; i < exits.length; i++)
		{
			game.exitCol = exits[i][0];
			game.exitRow = exits[i][1];
			assertEquals("exit at " + exits[i][0] + "," + exits[i][1], directions[i], game.exitDirection());
		}
	}
}
