package Controls.com.torrazo;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.richclient.events.EventHandler;

/**
 * This logical control adds 2 responsibilities to the basic LgControl: Rect
 * repositioning and visibility
 * 
 * Ideally, this responsibility should be added to the control (by properties
 * inheritance for example) But because some of the logical controls does not
 * have a control, they are managed as a children of this logical class
 */
public class PlacementDrivenLogicalControl implements ICoordinator {

    public EventHandler VisibleChanged;

    private int _mgRow;

    public int getMgRow() {
        return _mgRow;
    }

    public void setMgRow(int value) {
        _mgRow = value;
    }
	
	public PlacementData PlacementData;
	
	protected ICoordinator _coordinator;

	public ICoordinator Coordinator() {
		return _coordinator;
	}

	public void Coordinator(ICoordinator value) {
		_coordinator = value;
	}
	
	@Override
	public int X() {
		return _coordinator.X();
	}
	
	@Override
	public void X(int value) {
		 _coordinator.X(value);
	}

	@Override
	public int Y()
	{
		return _coordinator.Y();
	}

	@Override
	public void Y(int value)
	{
		_coordinator.Y(value);
	}
	
	@Override
	public int Height()
	{
		return  _coordinator.Height();
	}

	@Override
	public void Height(int value)
	{
		_coordinator.Height(value);
	}
	
	@Override
	public int Width()
	{
		return  _coordinator.Width();
	}

	@Override
	public void Width(int value)
	{
		_coordinator.Width(value);
	}
	
	@Override
	public Rectangle getRectangle() {
		return  _coordinator.getRectangle();
	}
	
	@Override
	public boolean RefreshNeeded() {
		return  _coordinator.RefreshNeeded();
	}

	@Override
	public void RefreshNeeded(boolean value) { 
		_coordinator.RefreshNeeded(value);
	}

	@Override
	public void Refresh(boolean changed) {
		if (_coordinator != null) {
			_coordinator.Refresh(changed);
		}
	}

	private boolean _visible;

	public boolean Visible() { 
		return _visible; 
	}
	
	public void Visible(boolean value) {
		boolean changed = _visible ^ value;// do we have a difference?
		_visible = value; 

		Refresh(changed);
	}

	@Override
	public int getPlacementDif(PlacementData.PlacementDim placementDim) {
		return _coordinator.getPlacementDif(placementDim);
	}

	public PlacementDrivenLogicalControl (){
		
	}
	
}
