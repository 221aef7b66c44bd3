package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.torrazo.controls.ILine;
import com.torrazo.controls.LineHelper;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

/**
 * Line Control functionality
 */
public class Line extends LogicalControl implements ILine {
	// needed for the pen style
	static float[] DASH_PATTERN = { 18, 5 };
	static float[] DOT_PATTERN = { 3, 3 };
	static float[] DASHDOT_PATTERN = { 8, 6, 3, 6 };
	static float[] DASHDOTDOT_PATTERN = { 8, 3, 3, 3, 3, 3 };

	private int _x1, _x2, _y1, _y2;
	LineHelper lineHelper;

	private int translateCoordinate(LineHelper.COORDINATE line, int cellCoord) {
		int physicalCoord = cellCoord;

		if (_coordinator instanceof TableCoordinator) {
			switch (line) {
			case LEFT:
			case RIGHT: // horizontal line: the x coordinate is either
				// left or right.
				physicalCoord = ((TableCoordinator) _coordinator).transformXToTable(cellCoord);
				break;
			case TOP:
			case BOTTOM: // vertical line: the y coordinate is either top or
				// bottom.
				physicalCoord = ((TableCoordinator) _coordinator).transformYToTable(cellCoord);
				break;
			}
		}

		return getLineHelper().translateCoordinate(line, physicalCoord);
	}

	public int X1() {
		// if the coordinator is the tableCordinator ,the returned value for x1
		// should be the left or the right x1 should be left if x1 is less than
		// x2 (flag is
		// true), and right other wise.
		// the same is for x2.
		if (_coordinator instanceof TableCoordinator) {
			return translateCoordinate(_x1 <= _x2 ? LineHelper.COORDINATE.LEFT : LineHelper.COORDINATE.RIGHT, _x1);
		}

		return getLineHelper().X1();
	}

	public void X1(int value) {

		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator).transformXToCell(value);
			_x1 = value;
			// the cell position is kept here because Contains gets a physical position,
			// while translateCoordinate (LEFT / RIGHT cases) transforms a cell position to a
			// physical one via transformXToTable.
		}
		getLineHelper().X1(value);
	}

	public int X2() {
		if (_coordinator instanceof TableCoordinator) {
			return translateCoordinate(_x1 > _x2 ? LineHelper.COORDINATE.LEFT : LineHelper.COORDINATE.RIGHT, _x2);
		}

		return getLineHelper().X2();
	}

	public void X2(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator).transformXToCell(value);
			_x2 = value;
		}
		getLineHelper().X2(value);
	}

	public int Y1() {
		if (_coordinator instanceof TableCoordinator) {
			return translateCoordinate(_y1 <= _y2 ? LineHelper.COORDINATE.TOP : LineHelper.COORDINATE.BOTTOM, _y1);
		}

		return getLineHelper().Y1();
	}

	public void Y1(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator).transformYToCell(value);
			_y1 = value;
		}
		getLineHelper().Y1(value);
	}

	public int Y2() {
		if (_coordinator instanceof TableCoordinator) {
			return translateCoordinate(_y1 > _y2 ? LineHelper.COORDINATE.TOP : LineHelper.COORDINATE.BOTTOM, _y2);
		}

		return getLineHelper().Y2();
	}

	public void Y2(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator).transformYToCell(value);
			_y2 = value;
		}
		getLineHelper().Y2(value);
	}
	
	@Override
	public GuiEnums.Style Style(){
		return super.Style();
	}
	
	 @Override
	 public void Style(GuiEnums.Style value){
		   super.Style(value);
		   getLineHelper().setStyle(value);
	   }		

	public Line(GuiMgControl mgControl, View containerWidget) {
		super(mgControl, containerWidget);
	}

	@Override
	public LineHelper getLineHelper() {
		if (lineHelper == null) {
			lineHelper = new LineHelper(_coordinator, false);
			lineHelper.PropertyChangedEvent = new LineHelper.ProperyChangedDelegate() {
				@Override
				public void invoke() {
					lineHelper_PropertyChanged();
				}
			};
		}
		return lineHelper;
	}
	
	//event handler for lineHelper PropertyChangedEvent
	void lineHelper_PropertyChanged() {
		Invalidate(true);
	}

	@Override
	public void paintBackground(Canvas g, Rect displayRect, int control_active_background_colour, int control_active_foreground_colour, boolean isEnabled) {
	}

	@Override
	public void paintForeground(Canvas g, Rect displayRect, int selected_control_foreground_colour) {
		
	  	if (!Visible())
			return;
	  	
      Point pt1 = new Point(X1(), Y1());
      Point pt2 = new Point(X2(), Y2());
      
      BasicControlsManager contManager = null;
      if (ContainerManager() instanceof BasicControlsManager)
         contManager = (BasicControlsManager)ContainerManager();
               
      if (contManager != null)
      {
         Point offset = contManager.ContainerOffset();
         pt1.offset(offset.x, offset.y);
         pt2.offset(offset.x, offset.y); 
      }

		Paint p = new Paint();
		switch (getLineHelper().getLineStyle()) {

		case NORMAL:
			// android is solid by default.
			break;
		case DASH:
			p.setPathEffect(new DashPathEffect(DASH_PATTERN, 0));
			break;
		case DOT:
			p.setPathEffect(new DashPathEffect(DOT_PATTERN, 0));
			break;
		case DASHDOT:
			p.setPathEffect(new DashPathEffect(DASHDOT_PATTERN, 0));
			break;
		case DASHDOTDOT:
			p.setPathEffect(new DashPathEffect(DASHDOTDOT_PATTERN, 0));
			break;
		default:
			assert (false);
		}

		p.setColor(selected_control_foreground_colour);
		p.setStrokeWidth(getLineHelper().getLineWidth());
		
		//The GuiUtils functions used to determine whether a line is horizontal or vertical are designed according to desktop client coordinate system.
		//In this system the end (x2,y2) of a horizontal line is either the right end of the line (if line thickness is even),
		//or the end of the line + 1 (where line thickness is odd).
		//The end of a vertical line is the end of the line (if line thickness is even),
		//or the end of the line + 1 (where line thickness is odd).
		//For example:  The vertical line from (30,50) to (30,53) 
		//is considered as a horizontal line with thickness of  3 because the y values differ by 3, 
		//and if the thickness was an even number e.g. 4, the same line would have been presented with y2=52. 
		//Similarly, the horizontal line from (10,30) to (12,30) 
		//is considered as a vertical line, with thickness of 2, 
		//and if the thickness would have been 3, the same line would have been presented with x2=11.
		//x1,y1,x2,y2 values of the line are repaired accordingly(for even thickness) to conterbalanced this measure
		//If the thickness is odd, the x,y is regular, since both orientation are same
		// (the example bellow had been presented with the same  x,y values if the thickness was 3)
		if (Math.abs(pt1.x - pt2.x) == 1){
			pt2.x = pt1.x;
		}
		
		if (Math.abs(pt1.y - pt2.y) == 1){
			pt2.y = pt1.y;
		}
		
		g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, p);
	}

	public boolean Contains(Point pt) {
		double dis = GuiUtils.ShortestDistance(pt, new Point(X1(), Y1()), new Point(X2(), Y2()));

		return dis <= Math.max(2, getLineHelper().getLineWidth() / 2);
	}

	@Override
	public MgColor ForegroundColor()
	   {
	      // In the line control , we don't need to get the line color according to the background color ,
	      // so we overrun the logical control foreground color get method by this implementation.
	      return (foregroundColor != null)  && (!foregroundColor.getIsSystemColor())? foregroundColor : Constants.DEFAULT_BORDER_COLOR;
	   }
}
