/*
 * Each test takes one job of the game from start to finish on the shared running canvas. Keys go
 * through the canvas callbacks and return at once, so every result the loop produces is polled
 * with waitFor, and only effects made inside a callback are asserted right away. To build a scene,
 * tests write public fields directly: score, level, cells, exit and item positions, enemies.
 * play() starts every game with no enemies, so the player always stands on pixel (90,180), cell
 * (3,6) at 30 pixels a cell.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * One test a job of ../shared/JOBS.md, through the MIDlet running in MicroEmulator: keys go
 * through the canvas's own callbacks and the game loop does the rest.
 */
public class MazePanicJobsTest extends RunningGame
{
	@Test
	public void startShowsTheSplashThenTheMenuWithTheStoredTable() throws Exception
	{
		MazeCanvas game = canvas();
		// startToMenu is set only by the first canvas() call in this JVM, so the bound holds
		// whichever test booted the host.
		assertTrue("three splash images of about 2 s each, then the menu", startToMenu >= 6000);
		for (int n = 1; n <= 10; n++)
		{
			// Record ids in store yu1 run 1 to 10, while the table index runs 0 to 9.
			assertEquals(game.highScores[n - 1], storedScore(n));
		}
		// A second startApp, as on resume, must leave the game canvas current.
		MazePanicApp.instance.startApp();
		pause(500);
		assertSame(game, Display.getDisplay(MazePanicApp.instance).getCurrent());
		// The host may paint the splash twice in one phase, as when its window is resized.
		SplashScreen splash = new SplashScreen(MazePanicApp.instance);
		// Cancelling the timer leaves the phases to be set by hand, with no scheduled change
		// racing the paints.
		splash.timer.cancel();
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (byte phase = 0; phase < 3; phase++)
		{
			splash.phase = phase;
			splash.paint(g);
			splash.paint(g);
		}
	}

	@Test
	public void menuMovesOnReleaseAndWraps()
	{
		MazeCanvas game = menu();
		// A press alone must leave the selection where it is; the move comes on release.
		game.keyPressed(DOWN);
		assertEquals(0, game.menuIndex);
		game.keyReleased(DOWN);
		assertEquals(1, game.menuIndex);
		// From item 1, UP reaches 0, then wraps to 3, so the menu has items 0 to 3; DOWN from 3
		// wraps back to 0.
		key(UP);
		key(UP);
		assertEquals(3, game.menuIndex);
		key(DOWN);
		assertEquals(0, game.menuIndex);
	}

	@Test
	public void newGameCountsDownThenPlaysLevelOneWithTwoLives()
	{
		MazeCanvas game = menu();
		// A stale score and level let the test see a new game reset them to 0 and 1.
		game.score = 77;
		game.level = 4;
		key(FIRE);
		waitFor("the countdown", () -> game.state == 2);
		// The clock starts only once the countdown is seen, so the 1800 ms bound is a floor on how
		// long the countdown lasts.
		long started = System.currentTimeMillis();
		waitFor("play with two lives", () -> game.state == 3 && game.player.getLives() == 2);
		assertTrue(System.currentTimeMillis() - started >= 1800);
		assertEquals(0, game.score);
		assertEquals(1, game.level);
	}

	@Test
	public void walkingStepsOverFloorStopsAtWallsAndSnapsToTheGrid()
	{
		MazeCanvas game = play();
		// Opening (3,5) and walling (3,4) lets the player walk up exactly one cell, from y 180 to
		// 150.
		cell(3, 5, 0, 0);
		cell(3, 4, 2, 0);
		hold(UP, 400);
		assertEquals(90, game.player.getX());
		assertEquals(150, game.player.getY());
		// Row 7 is the border, so walking down stops back at y 180.
		hold(DOWN, 400);
		assertEquals(180, game.player.getY());
		// Starting 7 pixels right of the grid line, the move up must snap x back to 90; 84 checks
		// the same from the left.
		game.player.setX(97);
		hold(UP, 200);
		assertEquals(90, game.player.getX());
		hold(DOWN, 300);
		game.player.setX(84);
		hold(UP, 200);
		assertEquals(90, game.player.getX());
	}

	@Test
	public void threeSwingsBreakAWallAndOnlyTheLastScores()
	{
		MazeCanvas game = play();
		// Terrain 2 is an intact wall; the first swing gives 3, the second 4, the third opens it
		// to 0.
		cell(3, 5, 2, 0);
		// Direction 0 faces up, toward (3,5).
		game.player.setDirection(0);
		key(FIRE);
		waitFor("a crack", () -> game.getCell(3, 5) == 3);
		key(FIRE);
		waitFor("a deeper crack", () -> game.getCell(3, 5) == 4);
		assertEquals(0, game.score);
		key(FIRE);
		waitFor("the wall to break", () -> game.getCell(3, 5) == 0);
		assertEquals(2, game.score);
	}

	@Test
	public void aThrownHammerStunsAnEnemyLandsAndIsPickedUp()
	{
		MazeCanvas game = play();
		cell(3, 5, 0, 0);
		cell(3, 4, 0, 0);
		cell(3, 3, 0, 0);
		cell(3, 2, 2, 0);
		// The maze's own exit may lie under a wall just opened: out of the player's way.
		game.exitCol = 0;
		game.exitRow = 0;
		game.player.setDirection(0);
		// Enemy 0 stands on cell (3,3), in the hammer's path; the wall at (3,2) makes (3,3) the
		// last floor cell, where the hammer lands.
		enemyAt(90, 90);
		key(FIRE);
		waitFor("the stun", () -> game.score == 10);
		assertTrue(game.enemyStunned[0]);
		waitFor("the landing", () -> game.markY != -1);
		assertTrue(game.player.isLanded());
		// isPowerup(0) is the hammer in hand, false while it lies at the mark.
		assertFalse(game.isPowerup(0));
		assertEquals(90, game.markX);
		assertEquals(90, game.markY);
		// Walking up to the mark picks the hammer up and clears the mark to -1.
		hold(UP, 1000);
		assertTrue(game.isPowerup(0));
		assertEquals(-1, game.markX);
		// Thrown from half a cell, it still stops at the first wall: its step must meet the grid.
		game.enemyCount = 0;
		cell(3, 6, 2, 0);
		// y 105 lies halfway between rows 3 and 4; facing down, the throw must still stop at row 5
		// (y 150), just before the wall at (3,6).
		game.player.setY(105);
		game.player.setDirection(1);
		key(FIRE);
		waitFor("the second landing", () -> game.markY != -1);
		assertEquals(150, game.markY);
	}

	@Test
	public void theBombClearsItsCrossAndDiagonalsThenMissesThePlayerInIt()
	{
		MazeCanvas game = play();
		// The bomb, item 2, lies under a deeper crack, so one swing opens it (score 2) and lights
		// the fuse.
		cell(3, 5, 4, 2);
		cell(3, 4, 2, 0);
		cell(3, 3, 0, 0);
		cell(2, 5, 0, 0);
		cell(1, 5, 0, 0);
		cell(4, 5, 0, 0);
		cell(5, 5, 0, 0);
		game.bombCol = 3;
		game.bombRow = 5;
		game.player.setDirection(0);
		key(FIRE);
		waitFor("the fuse", () -> game.blastCount == 1);
		assertEquals(2, game.score);
		waitFor("the blast", () -> game.score == 12 && game.getCell(4, 6) == 0);
		// These cells are the upper arm and the four diagonals of (3,5), cleared by the blast.
		int[][] walls = {{3, 4}, {2, 4}, {4, 4}, {2, 6}, {4, 6}};
		for (int i = 0; i < walls.length; i++)
		{
			assertEquals(0, game.getCell(walls[i][0], walls[i][1]));
		}
		// The border cell below the player's row stays terrain 1.
		assertEquals(1, game.getCell(3, 7));
		// The player at (3,6) is inside the lower arm, so the blast counts as a miss.
		waitFor("the miss", () -> game.state == 12);
		assertEquals(0, game.blastCount);
	}

	@Test
	public void theGoldenHammerBreaksAWallInOneSwingForTenSeconds()
	{
		MazeCanvas game = play();
		// Item 5 on open floor is the golden hammer, picked up by walking onto (3,5).
		cell(3, 5, 0, 5);
		game.goldenHammerCol = 3;
		game.goldenHammerRow = 5;
		cell(3, 4, 2, 0);
		hold(UP, 300);
		assertTrue(game.hammerActive);
		assertTrue(game.isPowerup(1));
		assertEquals(50, game.score);
		key(FIRE);
		waitFor("one swing", () -> game.getCell(3, 4) == 0);
		// One swing breaks the intact wall at (3,4) from terrain 2, adding the usual 2 points: 50
		// + 2 = 52.
		assertEquals(52, game.score);
		// Taking 10000 ms off powerTime lets the loop end the power now instead of after ten real
		// seconds.
		game.powerTime -= 10000;
		waitFor("the golden hammer to run out", () -> !game.hammerActive && !game.isPowerup(1));
	}

	@Test
	public void theMapScoresAndShowsTheDistanceOrDirectionToTheExit()
	{
		MazeCanvas game = play();
		game.exitCol = 6;
		game.exitRow = 1;
		// Item 3 on floor is the map that shows the distance; item 4, placed below, shows the
		// direction.
		cell(3, 5, 0, 3);
		game.itemCol = 3;
		game.itemRow = 5;
		cell(3, 4, 2, 0);
		hold(UP, 300);
		assertTrue(game.isPowerup(2));
		assertEquals(0, game.getCellType(3, 5));
		assertEquals(50, game.score);
		// Distance from the player's cell (3,5) to the exit (6,1): |6-3| + |1-5| = 3 + 4 = 7.
		assertEquals(7, game.exitDistance);
		hold(DOWN, 300);
		cell(3, 5, 0, 4);
		hold(UP, 300);
		assertTrue(game.isPowerup(3));
		assertEquals(100, game.score);
		// From (3,5) to (6,1), dx = 3 and dy = -4; the vertical axis is longer, so the direction
		// is 0, up.
		assertEquals(0, game.exitDirection);
	}

	@Test
	public void anEnemyTouchIsAMissOnTheSameMazeAndTheThirdMissEndsTheGame()
	{
		MazeCanvas game = play();
		// A copy of every row, to prove the maze comes back unchanged after the miss.
		byte[][] maze = new byte[8][];
		for (int r = 0; r < 8; r++)
		{
			maze[r] = game.grid[r].clone();
		}
		// Enemy 0 stands 15 pixels right of the player on row 6, inside the touching band.
		enemyAt(105, 180);
		waitFor("the miss", () -> game.state == 12);
		waitFor("the same maze again", () -> game.state == 2, 6000);
		pause(200);
		game.enemyCount = 0;
		for (int r = 0; r < 8; r++)
		{
			assertArrayEquals(maze[r], game.grid[r]);
		}
		waitFor("play with one life fewer", () -> game.state == 3 && game.player.getLives() == 1);
		// Jumping straight to zero lives makes the next touch the last miss.
		game.player.setLives(0);
		enemyAt(105, 180);
		waitFor("the last miss", () -> game.state == 12);
		waitFor("game over", () -> game.state == 6, 6000);
	}

	@Test
	public void theOpenedExitClearsTheLevelAndLevelTenClearsTheGame()
	{
		MazeCanvas game = play();
		// Item 1 on open floor is an opened exit; y 150 puts the player on it at once.
		cell(3, 5, 0, 1);
		game.exitCol = 3;
		game.exitRow = 5;
		game.player.setY(150);
		waitFor("the level clear", () -> game.state == 5);
		key(FIRE);
		// A new maze has its exit hidden again, so that cell is no longer open floor.
		waitFor("a new maze", () -> game.state == 2 && game.getCell(game.exitCol, game.exitRow) != 0);
		assertEquals(2, game.level);
		pause(200);
		game.enemyCount = 0;
		waitFor("play", () -> game.state == 3);
		game.level = 10;
		// Score 0 keeps the ranking screen out of the way after the last level.
		game.score = 0;
		cell(3, 5, 0, 1);
		game.exitCol = 3;
		game.exitRow = 5;
		game.player.setY(150);
		waitFor("the last level clear", () -> game.state == 5);
		pause(100);
		assertTrue(game.clearedFlag);
		key(FIRE);
		waitFor("the menu", () -> game.state == 1);
		// Leaving the last level keeps level at 10.
		assertEquals(10, game.level);
	}

	@Test
	public void thePauseBoxResumesOrReturnsToTheMenu()
	{
		MazeCanvas game = play();
		key(LEFT_SOFT);
		waitFor("the pause box", () -> game.state == 4);
		key(DOWN);
		assertEquals(1, game.pauseIndex);
		key(UP);
		assertEquals(0, game.pauseIndex);
		key(FIRE);
		waitFor("play again", () -> game.state == 3);
		key(LEFT_SOFT);
		waitFor("the pause box", () -> game.state == 4);
		key(RIGHT_SOFT);
		waitFor("play again", () -> game.state == 3);
		key(LEFT_SOFT);
		waitFor("the pause box", () -> game.state == 4);
		key(DOWN);
		key(LEFT_SOFT);
		// Asserted without waiting: with item 1 chosen, the left soft key goes to the menu inside
		// the key callback itself.
		assertEquals(1, game.state);
	}

	@Test
	public void aRankingScoreIsSavedShownAndReadBack() throws Exception
	{
		MazeCanvas game = menu();
		// State 6 is game over; FIRE from it with a ranking score leads to the record table, state
		// 9.
		game.highScores = new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10};
		game.score = 95;
		game.state = 6;
		key(FIRE);
		waitFor("the record table", () -> game.state == 9);
		pause(200);
		// 95 ranks second, so 90 and the entries below it shift down one place and 10 drops off
		// the end.
		int[] table = {100, 95, 90, 80, 70, 60, 50, 40, 30, 20};
		assertArrayEquals(table, game.highScores);
		assertEquals(95, storedScore(2));
		assertEquals(20, storedScore(10));
		game.highScores = new int[10];
		// Clearing the table and reloading it from the store proves the saved records hold the new
		// table.
		game.loadScores();
		assertArrayEquals(table, game.highScores);
		key(FIRE);
		waitFor("the menu", () -> game.state == 1);
		// 5 is below the last entry, so FIRE goes straight to the menu and the table stays as it
		// was.
		game.score = 5;
		game.state = 6;
		key(FIRE);
		waitFor("the menu", () -> game.state == 1);
		assertArrayEquals(table, game.highScores);
	}

	@Test
	public void helpScrollsBetweenZeroAndFiveAndGoesBack()
	{
		MazeCanvas game = menu();
		// Menu item 1 is help.
		key(DOWN);
		key(FIRE);
		waitFor("help", () -> game.state == 14);
		// Six presses each way prove that the scroll stops at 5 and at 0.
		for (int i = 0; i < 6; i++)
		{
			key(DOWN);
		}
		assertEquals(5, game.helpScroll);
		for (int i = 0; i < 6; i++)
		{
			key(UP);
		}
		assertEquals(0, game.helpScroll);
		key(RIGHT_SOFT);
		waitFor("the menu", () -> game.state == 1);
	}

	@Test
	public void aboutOpensWithTheLeftSoftKeyAndGoesBack()
	{
		MazeCanvas game = menu();
		// Menu item 2 is about, which also opens with the left soft key, not only with FIRE.
		key(DOWN);
		key(DOWN);
		key(LEFT_SOFT);
		waitFor("about", () -> game.state == 15);
		key(RIGHT_SOFT);
		waitFor("the menu", () -> game.state == 1);
	}

	@Test
	public void theMusicIsLoadedIntoARealizedPlayer()
	{
		MazeCanvas game = canvas();
		assertNotNull(game.midiPlayers[0]);
		assertEquals(Player.REALIZED, game.midiPlayers[0].getState());
	}
}
