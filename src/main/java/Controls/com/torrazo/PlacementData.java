/*
 * Holds a control's placement percentages in a Rectangle, together with accumulated move values
 * for each dimension. getPlacement maps a dimension to a field of that rectangle: X, Y, Width for
 * DX and Height for DY. Coordinators multiply the result by a size change and divide by 100.
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Rectangle;

public class PlacementData {

	public enum PlacementDim {
		PLACE_X, PLACE_DX, PLACE_Y, PLACE_DY;

		public int getValue() {
			return this.ordinal();
		}

		/**
		 * The index follows declaration order, so 0 is PLACE_X. Out-of-range values throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public static PlacementDim forValue(int value) {
			return values()[value];
		}
	}

	
	/** Axe types */
	public enum Axe 
	{
		X,
		Y;
		
		public int getValue()  
		{
			return this.ordinal();
		}
		
		public static Axe forValue(int value) {
			return values()[value];
		}
	};
	
	public Rectangle Placement;
	private float _accCtrlMoveDx, _accCtrlMoveDy, _accCtrlMoveX, _accCtrlMoveY;

	public PlacementData(Rectangle placement) {
		Placement = placement;
	}

	/**
	 * A null dimension reaches the else branch and returns 0; the assert fails only when
	 * assertions are enabled.
	 */
	public float getAccCtrlMove(PlacementDim placementDim)
	{
		float res;
		
		if (placementDim == PlacementDim.PLACE_DX)
			res =  _accCtrlMoveDx;
		else if (placementDim == PlacementDim.PLACE_X)
			res = _accCtrlMoveX;
		else if (placementDim == PlacementDim.PLACE_DY)
			res = _accCtrlMoveDy;
		else if (placementDim == PlacementDim.PLACE_Y)
			res = _accCtrlMoveY;
		else
		{
			res = 0;
			assert (false);
		}
			
			return res;
	}
	
	public void setAccCtrlMove(PlacementDim placementDim, float accCtrlMove)
	{
		if (placementDim == PlacementDim.PLACE_DX)
			_accCtrlMoveDx = accCtrlMove;
		else if (placementDim == PlacementDim.PLACE_X)
			_accCtrlMoveX = accCtrlMove;
		else if (placementDim == PlacementDim.PLACE_DY)
			_accCtrlMoveDy = accCtrlMove;
		else if (placementDim == PlacementDim.PLACE_Y)
			_accCtrlMoveY = accCtrlMove;
		else
			assert (false);
	}

	/**
	 * In a right-to-left container, X is mirrored within 0..100. For example, a Placement.X of 30
	 * yields 70.
	 */
	public int getPlacement(PlacementData.PlacementDim placementDim, boolean containerRightToLeft){
		int place = 0;
		
		if (placementDim == PlacementDim.PLACE_DX)
			place = Placement.Width();
		else if (placementDim == PlacementDim.PLACE_X)
			place = containerRightToLeft ? (100 - Placement.X()) : Placement.X();
		else if (placementDim == PlacementDim.PLACE_DY)
			place = Placement.Height();
		else if (placementDim == PlacementDim.PLACE_Y)
			place = Placement.Y();
		else
			assert (false);
		
		return place;
	}
}
