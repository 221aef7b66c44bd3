/*
 * Holds a line's two endpoints in unplaced coordinates and returns them shifted by the placement
 * offsets that the coordinator reports, so the line moves and stretches with its container. The
 * endpoint setters raise PropertyChangedEvent only when the value changes, while the direction,
 * width and line-style setters always raise it. calcDisplayRect turns the shifted endpoints into a
 * bounding rectangle thickened by the line width. It passes that rectangle to the coordinator when
 * the coordinator is an EditorSupportingCoordinator.
 */
package com.torrazo.controls;

import Controls.com.torrazo.ICoordinator;
import Controls.com.torrazo.PlacementData;

import android.graphics.Rect;
import android.util.SparseArray;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.EditorSupportingCoordinator;

public class LineHelper {
	public enum COORDINATE {
		LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

		COORDINATE(int value) {
			intValue = value;
			// Each constant registers itself during enum initialization, which runs before any
			// static field initializer of the enum, so mappings is created lazily here; an
			// initializer on the field would replace the filled table after the constants.
			getMappings().put(value, this);
		}

		private int intValue;
		private static SparseArray<COORDINATE> mappings;

		private static SparseArray<COORDINATE> getMappings() {
			if (mappings == null) {
				synchronized (COORDINATE.class) {
					if (mappings == null) {
						mappings = new SparseArray<COORDINATE>();
					}
				}
			}
			return mappings;
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * Returns null for a value with no constant, since SparseArray.get yields null for a
		 * missing key.
		 */
		public static COORDINATE forValue(int value) {
			return getMappings().get(value);
		}
	}

	private int x1;
	private int x2;
	private int y1;
	private int y2;
	private GuiEnums.LineDirection _lineDir;
	private GuiEnums.Style style;
	private int _lineWidth = 1; // Default value when width not defined
	public ProperyChangedDelegate PropertyChangedEvent;
	private GuiEnums.LineStyle _lineStyle = GuiEnums.LineStyle.DASH;
	ICoordinator coordinator;
	boolean containerRightToLeft;

	public LineHelper(ICoordinator coordinator, boolean containerRtl) {
		this.coordinator = coordinator;
		this.containerRightToLeft = containerRtl;
	}

	// Use this to adjust the x coordinates considering RTL layout.
	public int X1() {
		// The smaller raw x is treated as the left end; on a tie x1 counts as left and x2 as
		// right, so the two can receive different offsets.
		return translateCoordinate(x1 <= x2 ? COORDINATE.LEFT : COORDINATE.RIGHT, x1);
	}

	public void X1(int value) {
		if (x1 != value) {
			x1 = value;
			onPropertyChanged();
		}
	}

	public int X2() {
		return translateCoordinate(x1 > x2 ? COORDINATE.LEFT : COORDINATE.RIGHT, x2);
	}

	public void X2(int value) {
		if (x2 != value) {
			x2 = value;
			onPropertyChanged();
		}
	}

	public int Y1() {
		// Same rule vertically: the smaller raw y gets the top offset and the larger the bottom
		// offset, with y1 taking the top on a tie.
		return translateCoordinate(y1 <= y2 ? COORDINATE.TOP : COORDINATE.BOTTOM, y1);
	}

	public void Y1(int value) {
		if (y1 != value) {
			y1 = value;
			onPropertyChanged();
		}
	}

	public int Y2() {
		return translateCoordinate(y1 > y2 ? COORDINATE.TOP : COORDINATE.BOTTOM, y2);
	}

	public void Y2(int value) {
		if (y2 != value) {
			y2 = value;
			onPropertyChanged();
		}
	}

	public GuiEnums.LineDirection getLineDir() {
		return _lineDir;
	}

	/**
	 * Raises the change event even when the value is unchanged.
	 */
	public void setLineDir(GuiEnums.LineDirection value) {
		_lineDir = value;
		onPropertyChanged();
	}

	public GuiEnums.Style getStyle() {
		return style;
	}

	/**
	 * Raises no change event, though calcDisplayRect reads the style.
	 */
	public void setStyle(GuiEnums.Style value) {
		style = value;
	}

	public int getLineWidth() {
		return _lineWidth;
	}

	public void setLineWidth(int value) {
		_lineWidth = value;
		// Recomputed so an EditorSupportingCoordinator receives the new thickness; the returned
		// rectangle is not kept.
		calcDisplayRect();
		onPropertyChanged();
	}

	public GuiEnums.LineStyle getLineStyle() {
		return _lineStyle;
	}

	public void setLineStyle(GuiEnums.LineStyle value) {
		_lineStyle = value;
		onPropertyChanged();
	}

	public int translateCoordinate(COORDINATE coordinate, int num) {
		return PlacementDif(coordinate) + num;
	}

	public Rect calcDisplayRect() {
		int tmp;
		// Starts from the zero-thickness box of the placed endpoints, so a horizontal or vertical
		// line gives zero height or width, which the checks below detect.
		Rect rect = calcLineRectangle();

		if (this.getStyle() == GuiEnums.Style.CTRL_DIM_3D || this.getStyle() == GuiEnums.Style.CTRL_DIM_3D_SUNKEN) {
			// 3D Line is a special case use shadow of one pixel where we need
			// the line and a real color where we need the dark or the white.
			tmp = getLineWidth();
			if (tmp > 1) // then 3D works as usual
			{
				if (rect.top == rect.bottom) // Horizontal Line
				{
					// Centers the thickness with integer division: width 5 at top 100 gives top 98
					// and bottom 103.
					rect.top -= (tmp / 2);
					rect.bottom = rect.top + tmp;
				}
				if (rect.left == rect.right) // Vertical Line
				{
					rect.left -= (tmp / 2);
					rect.right = rect.left + tmp;
				}

			} else // Line width is one pixel
			{
				if (rect.top == rect.bottom) // Horizontal Line
				{
					// A one-pixel 3D line takes two pixels, growing down or right from the line
					// rather than centered on it.
					rect.bottom = rect.top + 2; // Take two pixels for line drawing
				}
				if (rect.left == rect.right) // Vertical Line
				{
					rect.right = rect.left + 2; // Take two lines drawing
				}

			}
		} else // Regular (non 3D) line
		{
			tmp = getLineWidth();
			if (rect.top == rect.bottom) // Horizontal Line
			{
				rect.top -= (tmp / 2);
				rect.bottom = rect.top + tmp;
			}
			if (rect.left == rect.right) // Vertical Line
			{
				rect.left -= (tmp / 2);
				rect.right = rect.left + tmp;
			}
		}

		// Make sure width and height are positives
		if (rect.width() < 0) {
			// Flips a reversed side: left 10 and right 4 give OldWidth -6, so left becomes 4 and
			// right 10.
			int OldWidth = rect.width();
			rect.left += OldWidth;
			rect.right = rect.left - OldWidth;
		}

		if (rect.height() < 0) {
			int OldHeight = rect.height();
			rect.top += OldHeight;
			rect.bottom = rect.top - OldHeight;
		}

		if (coordinator instanceof EditorSupportingCoordinator)
			((EditorSupportingCoordinator) coordinator).DisplayRect(new Rectangle(rect));

		return rect;

	}

	private Rect calcLineRectangle() {
		Rect rect = new Rect();

		{
			rect.left = Math.min(X1(), X2());
			rect.top = Math.min(Y1(), Y2());
			rect.bottom = rect.top + Math.abs(Y1() - Y2());
			rect.right = rect.left + Math.abs(X1() - X2());
		}
		return rect;
	}

	/**
	 * With an X difference of 5 and a DX difference of 20, a left-to-right container moves the
	 * left end by 5 and the right end by 25. A right-to-left container moves the left end by -15
	 * and the right end by 5, so the growth goes leftward. The top moves by the Y difference and
	 * the bottom by Y plus DY.
	 */
	int PlacementDif(COORDINATE coord) {
		int placementDiff = 0;

		switch (coord) {
		case LEFT:
			placementDiff = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_X);
			if (containerRightToLeft) {
				int dx = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_DX);
				placementDiff -= dx;
			}
			break;
		case RIGHT:
			placementDiff = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_X);
			if (!containerRightToLeft) {
				int dx = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_DX);
				placementDiff += dx;
			}
			break;
		case TOP:
			placementDiff = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_Y);
			break;
		case BOTTOM:
			placementDiff = coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_Y);
			placementDiff += coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_DY);
			break;
		}
		return placementDiff;
	}

	public interface ProperyChangedDelegate {
		void invoke();
	}

	public void onPropertyChanged() {
		if (PropertyChangedEvent != null) {
			PropertyChangedEvent.invoke();
		}
	}

}
