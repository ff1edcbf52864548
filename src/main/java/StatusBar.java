import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;

/**
	 * User Interface showing status bar complete in percentage. It paints status of a long variable.
	 */

public class StatusBar extends Label
{
	/**
	 * Status is shown as current_status / maximum of the bar width; setStatus rejects values above
	 * maximum but setMaximum does not recheck the current value.
	 */
	private long maximum;
	private long current_status;

	public StatusBar(long maximum) 
	{
		this.maximum = maximum;
		this.current_status = 0;
	}

	public void setStatus(long current_status) throws Exception
	{
		if (current_status > maximum) throw new Exception("Current value " + current_status + " cannot be more than maximum " + maximum);
		
	 	this.current_status = current_status;
		repaint();
	}
	
	
	/**
	 * Marks the bar as complete.
	 */
	public void setStatus() throws Exception
	{
		setStatus(maximum);
	}
	public void setMaximum(long maximum)
	{
	 	this.maximum = maximum;
	}
	
	public void paint(Graphics g){
		try{
			//Width of status bar
			this.setSize(150,20);
	        //percentage of current status
			double fraction =  (double) current_status / (double) maximum;

			//get the size of bounding rectangle
			Dimension dimension= this.getSize();

			//width of bounding rectangle
			int width = dimension.width;
			//width of current status
			int width_to_paint_blue = (int) (width * fraction);
		
			Color current_color = g.getColor();
			//fill current status with blue
			g.setColor(Color.blue);
			g.fillRect(0, 0, width_to_paint_blue, dimension.height);

			//fill remaining with white
			g.setColor(Color.white);
			g.fillRect(width_to_paint_blue, 0, width, dimension.height);

			//draw the border in black
			g.setColor(Color.black);
			//draw rectangle
			g.drawRect(0,0,width,dimension.height);
			//restore the color back to original
			g.setColor(current_color);
		}catch(Throwable t){}

		super.paint(g);
	}
}
