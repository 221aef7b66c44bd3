package com.torrazo.unipaas.gui.low;

import android.graphics.Point;
import android.view.View;

import com.prirara.java.elemnts.RefObject;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class contains the minimum size information for a given control , Since we can calc and
 * update this information only in UI thread the information will be update only in different
 * stages. First stage is the evaluation phase we are here, the information will be update based on
 * the controls content. Second the information will be update by the IAndroidPanel on each resize
 * event. Class member update in this stage doesn't require locks, Since its called only from the
 * same UI thread. In this stage the information will be calculated based on the actual view.
 * 
 */
class MinSizeInfo {
	private int MinHeight;
	private int MinWidth;

	// store information about each child min height and width.
	private Hashtable _childrenMinSizeInfo;
	private int _orientation;

	public int MinHeight() {
		return MinHeight;
	}

	public void MinHeight(int value) {
		MinHeight = value;
	}

	public int MinWidth() {
		return MinWidth;
	}

	public void MinWidth(int value) {
		MinWidth = value;
	}

	public MinSizeInfo(int setOrientation) {
		_orientation = setOrientation;
		MinHeight = 1;
		MinWidth = 1;
		_childrenMinSizeInfo = new Hashtable<View, MinSizeInfo>();
	}

	/**
	 * add child min size info only if it was not added yet
	 * 
	 * @param control
	 * @param minSizeInfoChild
	 */
	public void addChildMinSizeInfo(View control, MinSizeInfo minSizeInfoChild) {

		if (_childrenMinSizeInfo.get(control) == null) {
			_childrenMinSizeInfo.put(control, minSizeInfoChild);
		}
	}

	/**
	 * remove child min size info.
	 * 
	 * @param control
	 */
	public void deleteChildMinSizeInfo(View control) {
		_childrenMinSizeInfo.remove(control);
	}

	private int calcMinimumHeight(boolean originalMinSize) {
		int retMinHeight = 0, size;

		for (Iterator iterator = _childrenMinSizeInfo.values().iterator(); iterator.hasNext();) {
			MinSizeInfo minSizeInfo = (MinSizeInfo) iterator.next();

			if (getOrientation() == MgSplitContainer.SPLITTER_STYLE_HORIZONTAL) {
				retMinHeight = Math.max(minSizeInfo.calcMinimumHeight(originalMinSize), retMinHeight);
			} else {
				retMinHeight += minSizeInfo.calcMinimumHeight(originalMinSize);
			}
		}

		size = MinHeight;
		if (originalMinSize) {
			if (MinHeight > 0) {
				// Need to ask the Height of a big size and the factor the Height of duty to be not
				// less than the MinHeight Height required
				Point pt = new Point(-999999, MinHeight);
				RefObject<Point> refpt = new RefObject<Point>(pt);
				GuiUtils.updateFrameSize(refpt, false);
				size = refpt.argvalue.y;
			}
		}

		return Math.max(retMinHeight, size);
	}

	private int calcMinimumWidth(boolean originalMinSize) {
		int retMinWidth = 0, size;

		for (Iterator iterator = _childrenMinSizeInfo.values().iterator(); iterator.hasNext();) {
			MinSizeInfo minSizeInfo = (MinSizeInfo) iterator.next();

			if (getOrientation() == MgSplitContainer.SPLITTER_STYLE_HORIZONTAL) {
				retMinWidth += minSizeInfo.calcMinimumWidth(originalMinSize);
			} else {
				retMinWidth = Math.max(minSizeInfo.calcMinimumWidth(originalMinSize), retMinWidth);
			}
		}

		size = MinWidth;
		if (originalMinSize) {
			if (MinWidth > 0) {
				// Need to ask the width of a large size and the factor the width of duty to be not
				// less than the
				// MinWidth width required
				Point pt = new Point(MinWidth, -999999);
				RefObject<Point> refpt = new RefObject<Point>(pt);
				GuiUtils.updateFrameSize(refpt, false);
				size = refpt.argvalue.x;
			}
		}

		return Math.max(retMinWidth, size);
	}

	/**
	 * Get Minimum size
	 */
	public Point getMinSize(boolean originalMinSize) {
		Point pt = new Point(calcMinimumWidth(originalMinSize), calcMinimumHeight(originalMinSize));
		return pt;
	}

	/**
	 * retrieve orientation
	 */
	public int getOrientation() {
		return _orientation;
	}

}
