package Controls.com.torrazo;

import android.graphics.Point;
import android.view.View;

import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.Size;
import com.torrazo.unipaas.gui.low.LogicalControl;

import java.util.ArrayList;

public class LogicalControlsContainer { 
	private ArrayList<PlacementDrivenLogicalControl> _logicalControls;

	public ArrayList<PlacementDrivenLogicalControl> getLogicalControls() {
		return _logicalControls;
	}

	final View mainControl; 
	
	
	public LogicalControlsContainer(View container) { 
		mainControl = container; 
	}

	private Point _sizeChange = new Point();

	public Point SizeChange() {
		return _sizeChange;
	}

	public void SizeChange(Point value) {
		_sizeChange = value;
	}

	public void add(PlacementDrivenLogicalControl lg) {
		if (_logicalControls == null) 
			_logicalControls = new ArrayList<PlacementDrivenLogicalControl>();

		_logicalControls.add(lg);
	}

	// Calculate the max width and height from all visible controls
	public Size computeSize() {
		Size size = new Size();
		if (_logicalControls == null)
			return size;

		for (PlacementDrivenLogicalControl lg : getLogicalControls()) 
		{
			if (((LogicalControl) lg).Visible()) 
			{
				Rectangle rect = ((LogicalControl) lg).getRectangle();
				// the far edge is the coordinate plus the size, or only the coordinate when the size is not positive
				int rcWidth = rect.Width() > 0 ? rect.X() + rect.Width() : rect.X();				
				int rcHeight = rect.Height() > 0 ? rect.Y() + rect.Height() : rect.Y();

				if ( rcWidth > size.Width()) 
					size.Width(rcWidth);
				
				if ( rcHeight > size.Height()) 
					size.Height(rcHeight);
			}
		}
		return size;
	}

	public void addChange(Point diff)
	{
		_sizeChange.offset(diff.x, diff.y);
	}
	
	/**
	 * Accumulated offset that is subtracted from the X placement difference of the controls
	 *  */
	public int NegativeOffset;
}
