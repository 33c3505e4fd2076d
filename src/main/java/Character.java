import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite with walk, attack, idle and fly animations. Each animation has its own timestamp and
 * interval and advances only when it is drawn.
 */
public class Character 
{
	protected int x;
	protected int y;
	protected int altX;
	protected int altY;
 	protected Image[] upFrames = new Image[2];
	protected Image[] downFrames;
	protected Image[] leftFrames;
	protected Image[] rightFrames;
	protected Image[] attackUpFrames;
	protected Image[] attackDownFrames;
	protected Image[] attackLeftFrames;
	protected Image[] attackRightFrames;
	protected Image[] idleFrames;
	protected Image[] flyFrames;
 	protected int frameIndex;
	protected int attackFrameIndex;
	protected int idleFrameIndex;
	protected int flyFrameIndex;
 	/**
 	 * Picks which two-frame pair drawMoving and drawAttack use. Any other value draws nothing.
 	 */
 	protected int direction; // 0 = up, 1 = down, 2 = left, 3 = right
	protected int flyDirection;
	protected long lastMoveTime;
	protected long lastFlyMoveTime;
	protected long lastFrameTime;
	protected long lastAttackFrameTime;
	protected long lastIdleFrameTime;
	protected long lastFlyFrameTime;
	protected long moveInterval;
	protected long flyMoveInterval;
	protected long frameInterval;
	protected long attackFrameInterval;
	protected long idleFrameInterval;
	protected long flyFrameInterval;
 	/**
 	 * The left and top edges are the clamp limits. Right and bottom limits are left + width and
 	 * top + height minus the sprite size.
 	 */
 	protected int boundLeft;
	protected int boundTop;
	protected int boundWidth;
	protected int boundHeight;
	protected int walkStep;
	protected int flySpeed;
	protected int lives;
	protected boolean attacking;
	protected boolean swinging;
	protected boolean idleLooping;
	protected boolean idlePending; // is idle animation waiting to be set?
	protected boolean landed;
	protected boolean flyCycling; // is fly animation being cycled through?
	

	
	/**
	 * Frames needs at least 8 images in order: up pair, down pair, left pair, right pair. Defaults
	 * are 5 px per 25 ms, a frame flip every 500 ms, and a 240x240 area at the origin.
	 */
	public Character(Image[] Frames) 
	{
		// insert the different frames for the walking directions
		upFrames[0] = Frames[0];
		upFrames[1] = Frames[1];
		downFrames = new Image[2];
		downFrames[0] = Frames[2];
		downFrames[1] = Frames[3];
		leftFrames = new Image[2];
		leftFrames[0] = Frames[4];
		leftFrames[1] = Frames[5];
		rightFrames = new Image[2];
		rightFrames[0] = Frames[6];
		rightFrames[1] = Frames[7];

		// initial direction is facing down
		setDirection(1);
		
		// initial animation frame
		frameIndex = 0;

		setX(0);
		setY(0);
		setMoveInterval(25);
		setFrameInterval(500);
		setWalkStep(5);
		setLives(1);
		setBounds(0, 0, 240, 240);

		// set current time as last moving/frame time
		lastMoveTime = System.currentTimeMillis();
		lastFrameTime = System.currentTimeMillis();
	}
	
	// x onscreen position
	public void setX(int x) 
	{
		this.x = x;
	}

	public int getX() 
	{
		return this.x;
	}

	// y onscreen position
	public void setY(int y) 
	{
		this.y = y;
	}

	public int getY() 
	{
		return this.y;
	}

	public int getDirection() 
	{
		return this.direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	// How fast (automatic) display absolute physical movement
	public void setMoveInterval(long miliSeconds) 
	{
		this.moveInterval = miliSeconds;
	}

	// How seconds each frame is displayed
	public void setFrameInterval(long miliSeconds) 
	{
		this.frameInterval = miliSeconds;
	}
	
	// How seconds each attack frame is displayed
	public void setAttackFrameInterval(long miliSeconds) 
	{
		this.attackFrameInterval = miliSeconds;
	}

	// moving step size
	public int getWalkStep() 
	{
		return walkStep;
	}

	public void setWalkStep(int walkStep) 
	{
		this.walkStep = walkStep;
	}

	// lives left
	public int getLives() 
	{
		return lives;
	}

	public void setLives(int lives) 
	{
		this.lives = lives;
	}

	// Movement boundaries
	public void setBounds(int left, int top, int width, int height) 
	{
		this.boundLeft = left;
		this.boundTop = top;
		this.boundWidth = width;
		this.boundHeight = height;
	}
	
	public boolean moveUp(Graphics g) 
	{
		boolean moved = false;

		// if new direction, start at first frame and update counter
		if (getDirection() != 0) 
		{
			frameIndex = 0;
			attackFrameIndex = 0;
			lastMoveTime = System.currentTimeMillis(); /* reset */
		}

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		// At most one step per interval. With 5 px per 25 ms that caps speed near 200 px per
		// second, and calling less often gives fewer steps.
		if ((currTime - lastMoveTime) >= moveInterval) 
		{
			// reset last move time
			lastMoveTime = currTime; 

			// move up
			y -= getWalkStep(); 

			// keep up and left
			if (y < boundTop) 
			{
				y = boundTop;
			}
			// This is true whenever the timer allowed a step, even if the clamp left y unchanged.
			moved = true;
		}

		// draw
		drawMoving(g);

		// set direction
		setDirection(0);

		// moved successful?
		return moved;

	}

	public boolean moveDown(Graphics g) 
	{
		boolean moved = false;

		// if new direction, start at first frame and update counter
		if (getDirection() != 1) 
		{
			frameIndex = 0;
			attackFrameIndex = 0;
			lastMoveTime = System.currentTimeMillis(); // reset
		}

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastMoveTime) >= moveInterval) 
		{
			// reset counter
			lastMoveTime = currTime; 

			// move down
			y += getWalkStep(); 

			// keep down and right
			if (y > (boundTop + boundHeight)	- downFrames[0].getHeight()) 
			{
				y = (boundTop + boundHeight) - downFrames[0].getHeight();
			}
			moved = true;
		}

		// draw
		drawMoving(g);

		// set direction
		setDirection(1);

		// moved successful?
		return moved;
	}

	public boolean moveLeft(Graphics g) 
	{
		boolean moved = false;

		// if new direction, start at first frame and update counter
		if (getDirection() != 2) 
		{
			frameIndex = 0;
			attackFrameIndex = 0;
			lastMoveTime = System.currentTimeMillis(); // reset
		}

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastMoveTime) >= moveInterval) 
		{
			// reset counter
			lastMoveTime = currTime; 

			// move left
			x -= getWalkStep(); 

			// keep up and left
			if (x < boundLeft) {
				x = boundLeft;
			}
			moved = true;
		}

		// draw
		drawMoving(g);

		// set direction
		setDirection(2);

		// moved successful?
		return moved;
	}

	public boolean moveRight(Graphics g) 
	{
		boolean moved = false;

		// if new direction, start at first frame and update counter
		if (getDirection() != 3) 
		{
			frameIndex = 0;
			attackFrameIndex = 0;
			lastMoveTime = System.currentTimeMillis(); // reset
		}

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastMoveTime) >= moveInterval) 
		{
			// reset counter
			lastMoveTime = currTime; 

			// move right
			x += getWalkStep(); 

			// keep down and right
			if (x > (boundLeft + boundWidth) - rightFrames[0].getWidth()) 
			{
				x = (boundLeft + boundWidth) - rightFrames[0].getWidth();
			}
			moved = true;
		}

		// draw
		drawMoving(g);

		// set direction
		setDirection(3);

		// moved successful?
		return moved;
	}
		
	public void drawMoving(Graphics g) 
	{
		// While swinging, the attack pair replaces the walk pair, so setAttackFrames must have
		// been called first.
		if (isSwinging())
		{
			drawAttack(g);
		}
		else
		{		
			// determine image to display
			Image image = null;
			switch (direction) 
			{
				case 0:
					image = upFrames[frameIndex];
					break;
				case 1:
					image = downFrames[frameIndex];
					break;
				case 2:
					image = leftFrames[frameIndex];
					break;
				case 3:
					image = rightFrames[frameIndex];
					break;
			}
	
			// drawing
			if (image != null)
			{
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
	
			// automatic animation
			long currTime = System.currentTimeMillis();
			// Only one frame advances per call even if several intervals have passed, so slow
			// drawing slows the animation instead of skipping frames.
			if ((currTime - lastFrameTime) >= frameInterval) 
			{
				lastFrameTime = currTime;
				// Flips between 0 and 1, which matches the two-element frame arrays.
				frameIndex ^= 0x1; // (0x1 = 0000 0001)
			}
		}
	}
	
	/**
	 * Takes the same 8-image layout as the constructor. It also clears attacking and the swing and
	 * sets a 500 ms attack frame time.
	 */
	public void setAttackFrames(Image[] Frames) 
	{
		// insert the different frames for the attack directions
		attackUpFrames = new Image[2];
		attackUpFrames[0] = Frames[0];
		attackUpFrames[1] = Frames[1];
		attackDownFrames = new Image[2];
		attackDownFrames[0] = Frames[2];
		attackDownFrames[1] = Frames[3];
		attackLeftFrames = new Image[2];
		attackLeftFrames[0] = Frames[4];
		attackLeftFrames[1] = Frames[5];
		attackRightFrames = new Image[2];
		attackRightFrames[0] = Frames[6];
		attackRightFrames[1] = Frames[7];

		// initial attack animation frame
		attackFrameIndex = 0;

		stopAttacking();
		stopSwing();
		setAttackFrameInterval(500);

		// set current time as last moving/frame time
		lastAttackFrameTime = System.currentTimeMillis();
	}

	public void drawAttack(Graphics g) 
	{
		// determine image to display
		Image image = null;
		switch (direction) 
		{
			case 0:
				image = attackUpFrames[attackFrameIndex];
				break;
			case 1:
				image = attackDownFrames[attackFrameIndex];
				break;
			case 2:
				image = attackLeftFrames[attackFrameIndex];
				break;
			case 3:
				image = attackRightFrames[attackFrameIndex];
				break;
		}

		// drawing
		if (image != null)
		{
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}

		// automatic animation
		long currTime = System.currentTimeMillis();
		if ((currTime - lastAttackFrameTime) >= attackFrameInterval) 
		{
			lastAttackFrameTime = currTime;
			attackFrameIndex ^= 0x1; // (0x1 = 0000 0001)
			
			// animation just finished, back at the first frame
			if (attackFrameIndex == 0)
			{
				if (isSwinging())
				{
					stopSwing();
					startAttacking();
				}
			}
		}
	}
	
	public void startSwing()
	{
		this.swinging = true;	
		// Resets the attack clock so the first attack frame gets a full interval.
		this.lastAttackFrameTime = System.currentTimeMillis();
	}

	public void stopSwing() 
	{
		this.swinging = false;
	}
	
	public boolean isSwinging()
	{
		return swinging;
	}

	public void stopAttacking() 
	{
		this.attacking = false;
	}

	public void startAttacking()
	{
		this.attacking = true;	
	}

	public boolean isAttacking()
	{
		return attacking;
	}
	
	/**
	 * Needs at least 2 images. It also clears the looping and pending flags.
	 */
	public void setIdleFrames(Image[] Frames) 
	{
		// insert the idle frames
		idleFrames = new Image[2];
		idleFrames[0] = Frames[0];
		idleFrames[1] = Frames[1];

		// initial animation frame
		idleFrameIndex = 0;

		stopIdleLooping();
		clearIdlePending();
		setIdleFrameInterval(500);

		// set current time as last moving/frame time
		lastIdleFrameTime = System.currentTimeMillis();
	}

	// How many seconds each idle frame is displayed
	public void setIdleFrameInterval(long miliSeconds) 
	{
		this.idleFrameInterval = miliSeconds;
	}
	
	public void clearIdlePending()
	{
		idlePending = false;
	}
	
	public boolean isIdlePending()
	{
		return idlePending;
	}

	public void stopIdleLooping()
	{
		this.idleLooping = false;
	}

	public void startIdleLooping()
	{
		this.idleLooping = true;
	}
	
	/**
	 * Requires setIdleFrames first, since idleFrames is null until then.
	 */
	public void drawIdle(Graphics g) 
	{
		g.drawImage(idleFrames[idleFrameIndex], x, y, Graphics.TOP | Graphics.LEFT);

		// automatic animation
		long currTime = System.currentTimeMillis();
		if ((currTime - lastIdleFrameTime) >= idleFrameInterval) 
		{
			lastIdleFrameTime = currTime;
			idleFrameIndex ^= 0x1; // (0x1 = 0000 0001)
			// A pending idle becomes looping only when a full two-frame cycle ends, so the switch
			// always lands on frame 0.
			if (idleFrameIndex == 0)
			{
				if (isIdlePending())
				{
					clearIdlePending();
					startIdleLooping();
				}
			}
		}
	}
	
	public void setFlyFrames(Image[] Frames) 
	{
		// insert the different frames for the flying directions
		flyFrames = new Image[Frames.length];
		for (int i=0; i<Frames.length; i++)
		{
			flyFrames[i] = Frames[i];
		}

		// initial direction and speed
		setFlyDirection(1);
		setAltX(0);
		setAltY(0);
		setFlyMoveInterval(25);
		setFlySpeed(6);

		// set current time as last moving/frame time
		lastFlyMoveTime = System.currentTimeMillis();
		lastFlyFrameTime = System.currentTimeMillis();

		// initial fly animation frame
		flyFrameIndex = 0;
		clearLanded();
		stopFlyCycling();
		setFlyFrameInterval(50);

		// set current time as last flying frame time
		lastFlyFrameTime = System.currentTimeMillis();
	}
	
	public void startFlyCycling()
	{
		this.flyCycling = true;
		lastFlyFrameTime = System.currentTimeMillis();
	}	

	// How many seconds each flying frame is displayed
	public void setFlyFrameInterval(long miliSeconds) {
		this.flyFrameInterval = miliSeconds;
	}

	public void stopFlyCycling()
	{
		this.flyCycling = false;
	}	
	
	// is the fly animation being cycled through?
	public boolean isFlyCycling()
	{
		return this.flyCycling;
	}	
	
	public void clearLanded()
	{
		this.landed = false;
	}
	
	public void land()
	{
		this.landed = true;
	}
	
	public boolean isLanded()
	{
		return this.landed;
	}
	
	public int getFlyDirection() 
	{
		return flyDirection;
	}

	public void setFlyDirection(int flyDirection) 
	{
		this.flyDirection = flyDirection;
	}

	// x onscreen position of the fly animation
	public int getAltX() 
	{
		return this.altX;
	}

	public void setAltX(int altX) 
	{
		this.altX = altX;
	}

	// y onscreen position of the fly animation
	public int getAltY() 
	{
		return this.altY;
	}

	public void setAltY(int altY) 
	{
		this.altY = altY;
	}

	// fly speed of the fly animation
	public int getFlySpeed() 
	{
		return flySpeed;
	}

	public void setFlySpeed(int flySpeed) 
	{
		this.flySpeed = 15;
	}

	// How fast (automatic) display absolute physical movement
	public void setFlyMoveInterval(long miliSeconds) 
	{
		this.flyMoveInterval = miliSeconds;
	}

	public boolean flyUp(Graphics g) 
	{
		boolean flyed = false;

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		// Flying has its own clock and moves altX and altY, never x and y. The fly animation can
		// therefore be drawn away from the walking position.
		if ((currTime - lastFlyMoveTime) >= flyMoveInterval) 
		{
			// reset last move time
			lastFlyMoveTime = currTime; 

			// fly up
			altY -= getFlySpeed();

			// keep up and left
			if (altY < boundTop) 
			{
				altY = boundTop;
			}
			flyed = true;
		}

		// draw
		drawFly(g);

		// flyed successful?
		return flyed;
	}

	public boolean flyDown(Graphics g) 
	{
		boolean flyed = false;

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastFlyMoveTime) >= flyMoveInterval) 
		{
			// reset last move time
			lastFlyMoveTime = currTime; 

			// fly down
			altY += getFlySpeed(); 

			// keep down and right
			if (altY > (boundTop + boundHeight)	- flyFrames[0].getHeight()) 
			{
				altY = (boundTop + boundHeight) - flyFrames[0].getHeight();
			}
			flyed = true;
		}

		// draw
		drawFly(g);

		// flyed successful?
		return flyed;
	}

	public boolean flyLeft(Graphics g) 
	{
		boolean flyed = false;

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastFlyMoveTime) >= flyMoveInterval) 
		{
			// reset last move time
			lastFlyMoveTime = currTime; 

			// fly left
			altX -= getFlySpeed();

			// keep up and left
			if (altX < boundLeft)
			{
				altX = boundLeft;
			}
			flyed = true;
		}

		// draw
		drawFly(g);

		// flyed successful?
		return flyed;
	}

	public boolean flyRight(Graphics g) 
	{
		boolean flyed = false;

		// automatic physical movement
		long currTime = System.currentTimeMillis();
		if ((currTime - lastFlyMoveTime) >= flyMoveInterval) 
		{
			// reset last move time
			lastFlyMoveTime = currTime; 

			// fly right
			altX += getFlySpeed();

			// keep down and right
			if (altX > (boundLeft + boundWidth)	- flyFrames[0].getWidth()) 
			{
				altX = (boundLeft + boundWidth) - flyFrames[0].getWidth();
			}
			flyed = true;
		}

		// draw
		drawFly(g);

		// flyed successful?
		return flyed;
	}

	public void drawFly(Graphics g) 
	{
		// draw
		g.drawImage(flyFrames[flyFrameIndex], altX, altY, Graphics.TOP | Graphics.LEFT);

		// automatic animation
		long currTime = System.currentTimeMillis();
		if ((currTime - lastFlyFrameTime) >= flyFrameInterval) 
		{
			lastFlyFrameTime = currTime;
			flyFrameIndex++;
			// Wraps to 0 after the last frame. With 4 frames at 50 ms, one full cycle takes about
			// 200 ms.
			if (flyFrameIndex >= flyFrames.length)
			{
				flyFrameIndex = 0;
			}
		}
	}

}
