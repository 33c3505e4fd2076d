/**
 * Holds a point plus a facing and a frame byte; x and y can be read back, while facing and frame
 * have setters only.
 */
public class Position
{
	protected int x;
	protected int y;
	protected byte facing;
	protected byte frame;

	public Position()
	{
		
	}
	
	
	public void setX(int x) 
	{
		this.x = x;
	}


	public int getX() {
		return x;
	}


	public void setY(int y) {
		this.y = y;
	}


	public int getY() {
		return y;
	}


	public void setFacing(byte facing) {
		this.facing = facing;
	}


	public void setFrame(byte frame) {
		this.frame = frame;
	}
	
	
}
