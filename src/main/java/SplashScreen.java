import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas 
{
	/** The app. */
	public MazePanicApp app;
	
	/** The image. */
	public Image introImage;
	public Image secondImage;
	public Image thirdImage;
	
	/** The timer. */
	public Timer timer = new Timer();
	
	/** The task. */
	public TimerTask task;
		
	/** The splash image currently shown. */
	public byte phase = 0;
	
	/**
	 * These are fixed layout sizes, and images are centred in 240x320 whatever the real canvas
	 * size is.
	 */
	public int height = 320;
	public int width = 240;
	
	public SplashScreen(MazePanicApp mazePanicApp) 
	{
		setFullScreenMode(true);
		
		// load the splash images
		try 
		{
			introImage = Image.createImage("/monternet.png");
			secondImage = Image.createImage("/r.png");
			thirdImage = Image.createImage("/f.png");
		} 
		catch (Exception ex) 
		{
			// A missing image only prints the stack trace, and the matching field stays null.
			ex.printStackTrace();
		}
		
		// refence to calling-app
		this.app = mazePanicApp;
		
		// task to show the next image every 2 seconds, then start the game
		task = new TimerTask() 
		{
			
			public void run() 
			{
				// This runs on the timer thread every 2 seconds. Phases 0 and 1 advance and
				// repaint, and the third tick cancels the timer and starts the game, so each image
				// shows for about 2 seconds.
				if (phase == 0)
				{
					phase = 1;
					repaint();
				}
				else if (phase == 1)
				{
					phase = 2;
					repaint();
				}
				else
				{
					timer.cancel(); // timer not needed anymore
					app.showGame();
				}
			}
		};
		
		// schedule task to run every 2 seconds, starting after 2 seconds
		timer.schedule(task, 2000, 2000);
	}

	protected void paint(Graphics g) 
	{		
		if (phase == 0)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);
			// Centred by offset, so a 100-px-wide image lands at x = (240 - 100) / 2 = 70.
			g.drawImage(introImage, (width - introImage.getWidth()) / 2, (height - introImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		else if (phase == 1)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);
			g.drawImage(secondImage, (width - secondImage.getWidth()) / 2, (height - secondImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			// The phase never goes back, so only the image before this one can go; a second
			// paint in the same phase still has its own.
			introImage = null;
		}
		else
		{
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);
			g.drawImage(thirdImage, (width - thirdImage.getWidth()) / 2, (height - thirdImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			secondImage = null;
		}
	}

}
