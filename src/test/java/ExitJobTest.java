/*
 * Picks the last item on the main menu by pressing UP from the first item, which wraps around to
 * it, then FIRE. It then waits for MicroEmulator's bridge to drop the MIDlet and checks the
 * canvas's quit flag.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出 ends the MIDlet, so it runs in a test JVM of its own. */
public class ExitJobTest extends RunningGame
{
	@Test
	public void exitEndsTheLoopAndTellsTheHostTheMidletIsDestroyed()
	{
		MazeCanvas game = menu();
		assertNotNull(MIDletBridge.getMIDletContext(MazePanicApp.instance));
		key(UP);
		key(FIRE);
		waitFor("the host to drop the MIDlet", () -> MIDletBridge.getMIDletContext(MazePanicApp.instance) == null);
		assertTrue(game.quitRequested);
	}
}
