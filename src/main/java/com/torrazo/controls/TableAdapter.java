package com.torrazo.controls;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.R;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LgColumn;
import com.torrazo.unipaas.gui.low.LgCombo;
import com.torrazo.unipaas.gui.low.LgList;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TableCoordinator;
import com.torrazo.unipaas.gui.low.TableHandler;
import com.torrazo.unipaas.gui.low.TableManagerUnlimitedItems;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class TableAdapter extends ArrayAdapter<LgList> {
	public Activity RunningThread;
	TableControl m_Container;
	int m_RowHeight = 40;
	int RowCount = 0;
	public boolean SeekOutMoreRows;
	public int SelectedItem = -1;

	View.OnClickListener RowClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer Row = (Integer) v.getTag();
			Logger.getInstance().writeDevToLog("TableAdapter::onClick  Row=%d",
					Row);

			if (Row != null) {
				// Perform one click event press on the LastFocusedControl
				View form = GuiUtils.getActiveForm();
				if (form != null) {
					View LastFocused = ((TagData) form.getTag())
							.LastFocusedControl();

					// if there is last focused control, get its tag to know its
					// source
					if (LastFocused != null && LastFocused.getTag() != null) {
						MapData LastFocusedMapData = ((TagData) LastFocused
								.getTag()).MapData();

						if (LastFocusedMapData.getIdx() >= 0) {
							int Index = 0;

							// find the index of the last focused(pressed)
							// control
							ViewGroup LastRow = (ViewGroup) LastFocused
									.getParent();
							if (LastRow != null)
								Index = LastRow.indexOfChild(LastFocused);

							if (Index != -1) {
								// Find the certain row and find the pressed
								// control
								// and perform one click event with it
								View CurrRow = ((ListView) v.getParent())
										.getChildAt(Row
												- ((ListView) v.getParent())
														.getFirstVisiblePosition());
								if (CurrRow != null
										&& CurrRow instanceof RelativeLayout) {
									View ViewToPress = ((RelativeLayout) CurrRow)
											.getChildAt(Index);
									if (ViewToPress != null) {
										TagData tag = (TagData) ViewToPress
												.getTag();
										try {

											ClientManager
													.getInstance()
													.EventsManager()
													.addGuiTriggeredEvent(
															(MgControlBase) tag
																	.MapData()
																	.getControl(),
															Row,
															InternalInterface.MG_ACT_CTRL_FOCUS,
															true);
											TableHandler
													.handleEventByControlHandler(
															HandlerBase.EventType.MOUSE_DOWN,
															m_Container,
															lastEvent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}

			}
		}
	};

	View.OnLongClickListener RowLongClicked = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			boolean retVal = false;

			if (!m_Container.isScrolling()) {

				Integer Row;
				if (v instanceof RelativeLayout) {
					Row = (Integer) v.getTag();
				} else {
					View vParent = (View) v.getParent();
					Row = (Integer) vParent.getTag();
				}
				Logger.getInstance().writeDevToLog(
						"TableAdapter::onLongClick  Row=%d view=%s", Row, v);

				retVal = false;
			} else
				retVal = true;

			return retVal;
		}
	};

	private MotionEvent lastEvent;

	View.OnTouchListener RowTouched = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			lastEvent = event;
			return false;
		}
	};

	public void SetSelectedIndex(int Index) {

		if (Index > (getCount() - 1))
			Index = getCount() - 1;

		if (Index < 0)
			Index = 0;

		SelectedItem = getItem(Index).get(0).getMgRow();// This is relevant
														// just for instance 0
														// for the table column
														// and it is to check
														// what row is selected
		// by id.
	}

	TableManagerUnlimitedItems Manager = null;
	Context m_Context;

	public TableAdapter(Context context, int textViewResourceId,
			ArrayList<LgList> objects) {
		super(context, textViewResourceId, objects);
		m_Context = context;

	}

	@Override
	public void add(LgList object) {

		/**
		 * adding row to infinity table on index 0, will cause FetchMoreRows as
		 * adding rows normally will not make it stop when it needs to. hence
		 * only opposite change. must disable after because some times it is
		 * false. speed bump used for prev() & next() to indicate we want to
		 * skip rows.
		 */
		m_Container.FetchMoreRows = false;
		if (itemExists(object.Index)) {
			m_Container.lgArrayList.add(object.Index, object);
			AtomicReference<LgList> listObject = new AtomicReference<LgList>(
					object);
			removeDuplicateIndexes(listObject);
		} else {
			m_Container.lgArrayList.add(object);
			AtomicReference<LgList> listObject = new AtomicReference<LgList>(
					object);
			removeDuplicateIndexes(listObject);
		}

	}

	private void removeDuplicateIndexes(AtomicReference<LgList> object) {
		int index = object.get().Index;
		for (int i = 0; i < m_Container.lgArrayList.size(); i++) {
			LgList currentItem = m_Container.lgArrayList.get(i);
			if (currentItem.Index == index) {
				if (currentItem != object.get()) {
					m_Container.lgArrayList.remove(i);
					i--;
				}
			}
		}
	}

	private boolean itemExists(int index) {
		boolean exists = false;
		try {
			m_Container.lgArrayList.get(index);
			exists = true;
		} catch (Exception e) {
			return exists;
		}
		return exists;
	}

	@Override
	public void remove(LgList object) {

		/**
		 * if row that is deleted, is in focus. reset focus, so the focus
		 * does not move to the row that takes its index.
		 */
		if (CoreApplication.getInstance().currentActivity.getCurrentFocus() != null) {
			if (CoreApplication.getInstance().currentActivity.getCurrentFocus()
					.getParent() == m_Container.TableItems()
					.getChildAt(object.Index
							- m_Container.TableItems()
									.getFirstVisiblePosition())) {
				CoreApplication.getInstance().currentActivity.getCurrentFocus()
						.clearFocus();
			}

		}

		super.remove(object);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public void setRowHeight(int RowHeight) {
		m_RowHeight = RowHeight;
		notifyDataSetChanged();
	}

	public void EnableSeekOutMoreRows(boolean Status) {
		SeekOutMoreRows = Status;
	}

	public void add(LgList Item, int Index) {
		insert(Item, Index);
	}

	public void RowCount(int Count) {
		RowCount = Count;
	}

	public void SetContainer(TableControl Container) {
		m_Container = Container;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position < 0) {
			position = 0;
		}

		if (position > getCount()) {
			position = getCount() - 1;
		}

		Object ItemGot = getItem(position);

		RelativeLayout listRow = (RelativeLayout) convertView;
		if ((ItemGot == null) && (listRow == null)) {
			listRow = (RelativeLayout) CoreApplication.getInstance().currentActivity
					.getLayoutInflater().inflate(R.layout.listitem, parent,
							false);
			CoreApplication.getInstance().currentActivity
					.registerForContextMenu(listRow);
		}

		else {
			if (ItemGot instanceof LgList) {
				// Get the data item
				LgList Items = getItem(position);

				// Check if we can re-use some views from the last use of this
				// row
				if (listRow == null) {
					listRow = (RelativeLayout) CoreApplication.getInstance().currentActivity
							.getLayoutInflater().inflate(R.layout.listitem,
									parent, false);
					CoreApplication.getInstance().currentActivity
							.registerForContextMenu(listRow);
				}

				// Set the row's On click and on long click handlers
				listRow.setOnClickListener(RowClicked);
				listRow.setOnLongClickListener(RowLongClicked);
				listRow.setOnTouchListener(RowTouched);

				// Keep record of which row we are at
				listRow.setTag(position);

				// If row height has been changed - update the settings
				if (listRow.getHeight() != m_RowHeight)
					listRow.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, m_RowHeight));

				// If no sub views in row - populate the views in it
				if (listRow.getChildCount() == 0) {

					for (int LgIndex = 0; LgIndex < Items.size(); LgIndex++) {
						LogicalControl lgItem = (LogicalControl) Items
								.get(LgIndex);
						View mgItem = lgItem.ContainerManager().toControl(
								lgItem.GuiMgControl());

						lgItem.setPasswordToControl(mgItem);
						if (mgItem != null) {

							if (mgItem.getParent() != null)
								((ViewGroup) mgItem.getParent())
										.removeView(mgItem);
							listRow.addView(mgItem);

						}
					}

				}

				if (Items.initialized)
					UpdateData(position, listRow, Items);
				else
					// Clean the existing views
					listRow.removeAllViews();

			}
			// check if we need to get more rows
			if (m_Container.FetchMoreRows) {
				GetMoreRows(position);
			}
		}

		return listRow;

	}

	// Index - the index in the listview
	public void UpdateData(int rowIndex, RelativeLayout row,
			LgList rowItems) {
		if (row.getChildCount() == 0)
			return;

		int ChildIndex = 0;

		// Get the column manager for the listview.
		// This manager is the control used to manage the content of the rows.
		TableManagerUnlimitedItems manager = GetColumnManager();

		// Iterate over the number of children in the row
		int ChildCount = row.getChildCount();

		// Get row color
		int CurrentRow = rowItems.get(0).getMgRow();
		Integer RowColor = manager.GetColorByRow(CurrentRow, true);
		Integer rowAlpha = manager.GetAlphaByRow(CurrentRow, true);
		if (RowColor == null)
			RowColor = GuiUtils.mgColor2Color(m_Container.BackgroundColor(),
					true);
		if ((manager.RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_FRAME)
				&& (manager.isRowSelected(rowIndex))) {

			GuiUtils.setBackground(row, new CustomBackgroundDrawable(RowColor,
					rowAlpha, manager.HightlightFgColor(), 0, 1, row));

		} else
			GuiUtils.setBackground(row, new CustomBackgroundDrawable(RowColor,
					rowAlpha, manager.HightlightFgColor(), 0, 0, row));

		MgTextBox lastEditInRow = null;
		// Iterate over all the row's items
		for (int LgIndex = 0; (LgIndex < rowItems.size())
				&& (ChildCount > 0); LgIndex++) {

			View viewItem = row.getChildAt(ChildIndex);
			LogicalControl logicalItem = (LogicalControl) rowItems.get(LgIndex);

			TableCoordinator TableCoor = (TableCoordinator) logicalItem
					.Coordinator();
			int Column = TableCoor.getMgColumn();
			LgColumn Manger = manager.getColumn(Column);

			// Update the view and logical item (this is actually executed twice
			// but this is for purpose)
			if (viewItem != null) {

				if (!Manger.Visible())
					viewItem.setVisibility(View.INVISIBLE);
				else
					viewItem.setVisibility(View.VISIBLE);

				if (viewItem.getTag() != null) {

					ControlsMap.getInstance().removeMapData(viewItem);
				}

				ControlsMap.getInstance().setMapData(
						logicalItem.GuiMgControl(), logicalItem.getMgRow(),
						viewItem);
				// Update combo item list
				if (logicalItem instanceof LgCombo)
					((LgCombo) logicalItem)
							.setRefreshItemList(((LgCombo) logicalItem)
									.getItemList() != null);
				// Update control properties
				if (logicalItem instanceof LgText) {
					((MgTextBox) viewItem)
							.setEditDialogEnabled(((LgText) logicalItem)
									.getEditDialogEnabled());

					if (!"".equals(((LgText) logicalItem).getHint())) {
						((MgTextBox) viewItem).setHint(((LgText) logicalItem)
								.getHint());
					}

					((MgTextBox) viewItem)
							.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					lastEditInRow = ((MgTextBox) viewItem);
				}

				Rectangle ItemRect = logicalItem.getRectangle();

				int Left = ItemRect.X();
				int Top = ItemRect.Y();

				int Width = ItemRect.Width();
				int Height = ItemRect.Height();

				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) viewItem
						.getLayoutParams();
				Params.width = Width;
				Params.height = Height;
				Params.leftMargin = Left;
				Params.topMargin = Top;
				viewItem.setLayoutParams(Params);
				logicalItem.setProperties(viewItem, Manager
						.isRowSelected(rowIndex));
				changeBackgroundIfNeeded(rowIndex, viewItem, logicalItem);
				logicalItem.setPasswordToControl(viewItem);
				// set the control background color to transparent, unless
				// specifically set otherwise
				if (viewItem instanceof MgPictureBox) {
					if (logicalItem.BackgroundColor() == null) {
						((MgPictureBox) viewItem)
								.setBackgroundColor(0x00FFFFFF);
					}
				}
			}

			// Go to next child
			ChildIndex++;
		}
		if (lastEditInRow != null) {
			lastEditInRow.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	private TableManagerUnlimitedItems GetColumnManager() {
		if (Manager == null) {
			Manager = (TableManagerUnlimitedItems) GuiUtils
					.getTableManager(m_Container);
		}
		return Manager;
	}

	public void changeBackgroundIfNeeded(int Row, View ItemToChangeColor,
			LogicalControl logicalControl) {
		TableManagerUnlimitedItems manager = GetColumnManager();

		ControlsMap controlsMap = ControlsMap.getInstance();
		MapData mapData = controlsMap.getMapData(ItemToChangeColor);

		MgControl ctrl = null;

		if (mapData != null) {
			ctrl = (MgControl) mapData.getControl();
		}

		if (ctrl != null) {
			try {
				// if current row is in selected state
				if (manager.isRowSelected(Row)) {
					// check if this control is from text box type
					if (logicalControl.GuiMgControl().isTextControl()
							|| logicalControl.GuiMgControl().isLabel()
							|| logicalControl.GuiMgControl().isCheckBox()) {

						// because we need to use the same adapter for the text
						// box and button,
						// here we need to change logic for get current
						// editable and current row
						if (!ctrl.isModifiable()
								|| !ctrl.isParkable(false, false)
								|| logicalControl != manager
										.getLastFocusedLogicalControl()) {
							if (manager.RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND_CONTROLS) {
								if (ItemToChangeColor instanceof IBackground) {
									// if there is control color, it
									// will be set on its setProperties()
									if (logicalControl.BackgroundColor() != null
											&& !logicalControl
													.BackgroundColor()
													.getIsSystemColor())
										GuiUtils.setBackground(
												ItemToChangeColor,
												logicalControl
														.getBackgroundTransparent());
								} else
									ItemToChangeColor
											.setBackgroundColor(Color.TRANSPARENT);

							} else if (manager.RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND) {
								if (manager.hasAlternateColor())
									GuiUtils.setBackground(
											ItemToChangeColor,
											new CustomBackgroundDrawable(
													manager.GetColorByRow(Row,
															false),
													manager.GetAlphaByRow(Row,
															false),
													GuiUtils.mgColor2Color(
															(((IBorder) logicalControl)
																	.BorderColor()),
															true),
													(((ICornerRadius) logicalControl)
															.CornerRadius()),
													(((IBorder) logicalControl)
															.BorderWidth()),
													ItemToChangeColor));
							}

						}
					}

				} else if (manager.hasAlternateColor()
						&& (logicalControl.GuiMgControl().isTextControl() || logicalControl
								.GuiMgControl().isLabel())) {
					if (ItemToChangeColor instanceof IBackground) {
						GuiUtils.setBackground(
								ItemToChangeColor,
								logicalControl.getBackgroundTransparent());
					} else
						ItemToChangeColor.setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean NeedToGetMoreRowsNext() {
		TableManagerUnlimitedItems manager = GetColumnManager();
		boolean ReturnValue = !manager.isIncludesLast();

		return ReturnValue;
	}

	public boolean NeedToGetMoreRowsPrevious() {
		TableManagerUnlimitedItems manager = GetColumnManager();
		boolean ReturnValue = !manager.isIncludesFirst();

		return ReturnValue;
	}

	public StateListDrawable CreateSelector(int BaseColor) {
		// As the parameter is an int - we do not know its alpha - ARGB
		StateListDrawable ButtonColors = new StateListDrawable();
		int Red = Color.red(BaseColor);
		int Green = Color.green(BaseColor);
		int Blue = Color.blue(BaseColor);

		ButtonColors.addState(new int[] { android.R.attr.state_checked },
				new ColorDrawable(Color.rgb(Red / 2, Green / 2, Blue / 2)));
		ButtonColors.addState(new int[] {}, new ColorDrawable(BaseColor));
		return ButtonColors;
	}

	public void GetMoreRows(int Index) {

		// get more rows next
		if ((Index == (getCount() - 1))
				&& (NeedToGetMoreRowsNext())) {
			if (m_Container instanceof TableControl) {
				TableControl table = m_Container;

				table.FetchMoreRows = false;
				Logger.getInstance().writeDevToLog(
						"TableAdapter::GetMoreRows  NEXT, Index+1=%d",
						Index + 1);
				m_Container.Getmorerows(Index + 1,
						GuiEnums.ScrollDirection.SCROLL_FORWARD);
			}
		}

		// get more rows prev
		if ((Index == 0) && (NeedToGetMoreRowsPrevious())) {
			if (m_Container instanceof TableControl) {
				TableControl table = m_Container;
				table.FetchMoreRows = false;

				Logger.getInstance().writeDevToLog(
						"TableAdapter::GetMoreRows  PREVIOUS, Index-1=%d",
						Index - 1);

				m_Container.Getmorerows(Index - 1,
						GuiEnums.ScrollDirection.SCROLL_BACKWARD);
			}
		}
	}

}
