/*
 * Boots MicroEmulator's headless host once per JVM, with an in-memory record store, and waits
 * until the MIDlet's canvas reaches the menu, state 1. That canvas is kept in a static field for
 * every later helper. key and hold call its callbacks on the test thread, so changes the game loop
 * makes are seen only by polling with waitFor. menu and play put the shared canvas back at a known
 * start between tests; cell, enemyAt and storedScore read or write game data directly.
 */
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet once per test JVM the way the host does, in MicroEmulator's
 * headless host, and drives its canvas through the key callbacks it handles.
 */
public class RunningGame
{
	/**
	 * The codes are passed unchanged to keyPressed and keyReleased.
	 */
	public static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Milliseconds from the host's start to the main menu. */
	public static long startToMenu;

	/**
	 * Set only by canvas(); key, hold, cell and enemyAt read it directly, so canvas(), menu() or
	 * play() must run first.
	 */
	private static MazeCanvas canvas;

	/**
	 * Synchronized so that two callers cannot both boot the host.
	 */
	public static synchronized MazeCanvas canvas()
	{
		if (canvas == null)
		{
			long started = System.currentTimeMillis();
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MazePanicApp"});
			// 20000 ms leaves room for the splash, which takes at least 6000 ms.
			waitFor("the MIDlet", () -> MazePanicApp.instance != null && MazePanicApp.instance.gameCanvas.state == 1, 20000);
			startToMenu = System.currentTimeMillis() - started;
			canvas = MazePanicApp.instance.gameCanvas;
		}
		return canvas;
	}

	public static void waitFor(String what, BooleanSupplier condition, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		// A condition already true returns without sleeping; on timeout, fail throws and ends the
		// loop.
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	public static void waitFor(String what, BooleanSupplier condition)
	{
		waitFor(what, condition, 8000);
	}

	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ex)
		{
			// Rethrown unchecked so the helpers need no throws clause.
			throw new RuntimeException(ex);
		}
	}

	/** Presses and releases a key, as the phone does. */
	public static void key(int code)
	{
		canvas.keyPressed(code);
		canvas.keyReleased(code);
	}

	/** Holds a key for a while, then lets it go. */
	public static void hold(int code, long millis)
	{
		canvas.keyPressed(code);
		pause(millis);
		canvas.keyReleased(code);
		// The extra 100 ms lets the loop finish the move after release, such as the snap to the
		// grid.
		pause(100);
	}

	/** Back to the main menu on its first item. */
	public static MazeCanvas menu()
	{
		canvas();
		if (canvas.state != 1)
		{
			canvas.state = 1;
		}
		canvas.menuIndex = 0;
		// Gives the loop a pass in the menu before the test's keys arrive.
		pause(100);
		return canvas;
	}

	/**
	 * Starts a new game from the menu and waits for play, the enemies held back so that only a
	 * test that places one meets one. The player stands at (3,6) facing down.
	 */
	public static MazeCanvas play()
	{
		menu();
		key(FIRE);
		waitFor("the countdown", () -> canvas.state == 2);
		// Zeroing enemyCount only after the countdown has run 200 ms keeps the level setup from
		// putting the enemies back.
		pause(200);
		canvas.enemyCount = 0;
		waitFor("play", () -> canvas.state == 3);
		return canvas;
	}

	/** Puts a cell's terrain and hidden item. */
	public static void cell(int col, int row, int terrain, int item)
	{
		canvas.setCell(col, row, (byte) terrain);
		canvas.setCellType(col, row, (byte) item);
	}

	/** Reads one score of the table saved in record store "yu1". */
	public static int storedScore(int recordId) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("yu1", false);
		try
		{
			// Each record holds one int, read from its first four bytes.
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId))).readInt();
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	/** Puts enemy 0 at a pixel position and lets it act. */
	public static void enemyAt(int x, int y)
	{
		canvas.enemies[0].setX(x);
		canvas.enemies[0].setY(y);
		// Clearing the stun keeps state from earlier tests out; count 1 makes enemy 0 the only
		// active enemy.
		canvas.enemyStunned[0] = false;
		canvas.enemyCount = 1;
	}
}
