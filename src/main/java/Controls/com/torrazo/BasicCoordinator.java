/*
 * Stores a logical control's position and size and rebuilds its display rectangle whenever any of
 * them is set, widening and shifting it by percentages of the container's accumulated size change.
 * The constructor registers the control with its container. Each setter records whether the value
 * differed, passes that to Refresh (empty here), and then calls calcDisplayRect. For controls that
 * implement ILine, the line helper does the calculation instead and DisplayRect is left untouched.
 */
package Controls.com.torrazo;

import android.view.View;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.ILine;

public class BasicCoordinator implements ICoordinator
{
	/**
	 * Holds the result of calcDisplayRect. It stays null until a setter runs for a non-line
	 * control or the value is assigned directly.
	 */
	private Rectangle DisplayRect;

	public void DisplayRect(Rectangle value)
	{
		DisplayRect = value;
		
	}

	public Rectangle DisplayRect()
	{
		return DisplayRect;
	}

	protected final LogicalControlsContainer _logicalControlsContainer;
	private int _x;
	private int _y;
	private int _height;
	private int _width;
	private boolean _refreshNeeded;

	protected final PlacementDrivenLogicalControl _lg;

	protected final View _containerControl;

	/**
	 * Adding the control to the container puts it in the container's list, which computeSize
	 * walks.
	 */
	public BasicCoordinator(PlacementDrivenLogicalControl logicalControl, LogicalControlsContainer logicalControlsContainer)
	{

		_lg = logicalControl;
		_logicalControlsContainer = logicalControlsContainer;
		_containerControl = logicalControlsContainer.mainControl;
		_logicalControlsContainer.add(logicalControl);
	}

	@Override
	public  int X()
	{
		return _x;
	}

	@Override
	public  void X(int value)
	{
		// The comparison must happen before the assignment. The rectangle is recalculated even
		// when the value is unchanged.
		boolean changed = _x != value;
		_x = value;
		Refresh(changed);
		calcDisplayRect();
	
	}

	@Override
	public int Y()
	{
		return _y;
	}

	@Override
	public void Y(int value)
	{
		boolean changed = _y != value;
		_y = value;
		Refresh(changed);
		calcDisplayRect();	
	}

	@Override
	public int Height()
	{
		return _height;

	}

	@Override
	public void Height(int value)
	{
		boolean changed = _height != value;
		_height = value;
		Refresh(changed);
		calcDisplayRect();
	}

	@Override
	public int Width()
	{
		return _width;
	}

	@Override
	public void Width(int value)
	{
		boolean changed = _width != value;
		_width = value;
		Refresh(changed);
		calcDisplayRect();
	}

	/**
	 * The size change is scaled by the placement percentage using integer division. For example, a
	 * size change x of 50 and a placement X of 20 give 50*20/100 = 10; with a NegativeOffset of 4,
	 * PLACE_X returns 6. A change of -15 with a placement of 10 gives -1, because the division
	 * truncates toward zero.
	 */
	@Override
	public int getPlacementDif(PlacementData.PlacementDim placementDim)
	{
		boolean containerRightToLeft = false;
		int result = 0;
		switch (placementDim)
		{
		case PLACE_X:
			result = _logicalControlsContainer.SizeChange().x * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
			// subtract the accumulated offset of previous displacements
			result -= _logicalControlsContainer.NegativeOffset;
			break;
		case PLACE_DX:
			result = _logicalControlsContainer.SizeChange().x * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
			break;
		case PLACE_Y:
		case PLACE_DY:
			result = _logicalControlsContainer.SizeChange().y * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public void Refresh(boolean changed) {
	}
	
	
	public void Refresh(boolean changed,boolean wholeParent) {
	}

	@Override
	public boolean RefreshNeeded()
	{
		return _refreshNeeded;
	}

	@Override
	public void RefreshNeeded(boolean value)
	{
		_refreshNeeded = value;
	}

	@Override
	public Rectangle getRectangle()
	{
		return this.DisplayRect;
	}

	/**
	 * For example, with _x 100, width 200, a size change of (40,0) and a placement of (10,0,50,0),
	 * X becomes 104 and width becomes 220.
	 */
	public void calcDisplayRect() {
		
		if (_lg instanceof ILine) {
			((ILine) _lg).getLineHelper().calcDisplayRect();
		} else {
			boolean containerRightToLeft = false;
			Rectangle rect = new Rectangle(_x, _y, _width, _height);

			rect.X(rect.X() + getPlacementDif(PlacementData.PlacementDim.PLACE_X));
			rect.Y(rect.Y() + getPlacementDif(PlacementData.PlacementDim.PLACE_Y));
			rect.Height(rect.Height() + getPlacementDif(PlacementData.PlacementDim.PLACE_DY));
			int dx = getPlacementDif(PlacementData.PlacementDim.PLACE_DX);
			rect.Width(rect.Width() + dx);
			
			// containerRightToLeft is set to false above, so this shift does not take effect here.
			if (containerRightToLeft) {
				rect.X(rect.X() - dx);
			}

			DisplayRect = rect;
		}
	}
}
