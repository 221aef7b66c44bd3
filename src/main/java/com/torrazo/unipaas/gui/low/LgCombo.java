package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.Spinner;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgComboBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.util.Constants;

/**
 * A combo box control. The items list can be edited and the visible item count
 * can change at run time.
 */
public class LgCombo extends LogicalControl implements IBorder, ICornerRadius {

	/** properties for combo item list */
	private String[] _itemList;
	private int _selectionIdx = -1;
	private int _visibleItemsCount = -1;

	/** indicates whether the item list must be set on the control */
	private boolean _refreshItemList;

	public LgCombo(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);

		Spinner tempSpinner = new Spinner(CoreApplication.getInstance().getApplicationContext());

		originalBackground = tempSpinner.getBackground();
	}

	public void setRefreshItemList(boolean val) {
		_refreshItemList = val;
	}

	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {

		// the selected index must be inside the item list
		if (_selectionIdx >= 0) {

			if (_itemList != null) {
				assert (_itemList.length > _selectionIdx);
			}

		}
	}

	@Override
	public String getSpecificControlValue() {
		return Integer.toString(_selectionIdx);
	}

	/**
	 * selected item in the item list
	 */
	public int getSelectionIdx() {
		return _selectionIdx;
	}

	/**
	 * visible items count. -1 means all items are visible
	 */
	public int getVisibleItemsCount() {
		return _visibleItemsCount;
	}

	/**
	 * combo item list
	 */
	public String[] getItemList() {
		return _itemList;
	}

	public void setItemList(String[] itemList) {

		_itemList = itemList;
		_refreshItemList = true;

		Refresh(true);
	}

	/**
	 * set visible items count
	 */
	public void setVisibleItemsCount(int visibleItemsCount) {
		_visibleItemsCount = visibleItemsCount;
		Refresh(true);
	}

	/**
	 * select item in the item list
	 */
	public void setSelectionIdx(int selectionIdx) {
		_selectionIdx = selectionIdx;
		Refresh(true);
	}

	@Override
	public void setSpecificControlProperties(View control) {

		MgComboBox combo = (MgComboBox) control;

		// set the items list
		if (_refreshItemList) {
			GuiUtils.setItemsList(control, _itemList);
			_refreshItemList = false;
		}

		// set the selection index only when there is an item list to select from
		if (getItemList() != null) {
			GuiUtils.setSelect(combo, _selectionIdx);
		}
	}

	// Border, corners
	MgColor borderColor;
	int borderWidth = 1;
	int cornerRadius = 2;

	@Override
	public MgColor BorderColor() {
		if (borderColor == null)
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	@Override
	public boolean BorderVisible() {
		return true;
	}

	@Override
	public void BorderVisible(boolean value) {
	}

	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	@Override
	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	@Override
	public void backgroundChanged() {
		if (BackgroundColor() != null) {
			int borderColor1 = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
			int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));

			BackgroundDrawable = new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(),
					borderColor1, CornerRadius(), BorderWidth(), this);
			Refresh(true);
		}
	}
}
