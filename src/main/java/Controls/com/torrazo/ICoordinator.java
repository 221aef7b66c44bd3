/*
 * Contract for objects that own a control's position and size, report per-dimension placement
 * offsets and supply its display rectangle; the refresh methods come from IRefreshable.
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Rectangle;

public interface ICoordinator extends IRefreshable {
	
	public abstract int X();

	public abstract void X(int value);
	
	public abstract int Y() ;

	public abstract void Y(int value);
	
	public abstract int Height() ;

	public abstract void Height(int value);
	
	public abstract int Width();

	public abstract void Width(int value);
	
	public abstract int getPlacementDif(PlacementData.PlacementDim placementDim) ;
	
	public abstract Rectangle getRectangle();
}
