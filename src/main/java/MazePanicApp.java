/*
 * Starts the game: the constructor builds the maze canvas once and stores itself in instance; the
 * first startApp shows the splash screen, which later calls showGame to show and run the canvas,
 * while every later startApp only shows the canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MazePanicApp extends MIDlet
{
	public MazeCanvas gameCanvas;	
	public static MazePanicApp instance;
	public boolean firstStart = true;
	
	public MazePanicApp()
	{
		instance = this;
		gameCanvas = new MazeCanvas(this);
						
	}

	protected void startApp() throws MIDletStateChangeException
	{
		if (firstStart)
		{
			Display.getDisplay(this).setCurrent(new SplashScreen(this));
			firstStart = false;
		}
		else
		{
	 		Display.getDisplay(this).setCurrent(gameCanvas);
		 }
	}
	 

	protected void pauseApp() 
	{
		
	}


	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		
	}	
	
	public void showGame()
	{
		Display.getDisplay(this).setCurrent(gameCanvas);
		// Runs on the caller's thread, which is the splash screen's timer thread when that screen
		// calls this.
		gameCanvas.run();
	} 
	

	
	
	

}
