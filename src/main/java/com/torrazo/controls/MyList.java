/*
 * Implements a table-like list made of a header layout and a ListView, both found in the inflated
 * layout by id, and fed by a TableAdapter built over lgArrayList. A scroll listener drives the
 * scrolling state. On a touch drag it blocks descendant focus, copies a focused text box's text
 * into its logical control, cancels any pending idle timer, sets isScrolling and hides the soft
 * keyboard. On idle it records the top row, restores editor focus, schedules isScrolling to clear
 * after a delay on a single background thread, and asks the adapter for more rows. A trackball
 * move or DPAD-down makes the next scroll callback post a focus event for the first visible row.
 * Touch interception stops enclosing vertical scroll wrappers from taking gestures from the list.
 */
package com.torrazo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.gui.low.LgList;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyList extends LinearLayout
{
	/**
	 * Resource ids of the header section and the item list inside the inflated layout.
	 */
	static int TitleLocation = R.id.headersection;
	static int List = R.id.lstItems;

	final int   AtLastRow  = 101;
	final int   AtFirstRow = 102;

	TableAdapter             Adapter;
	public ArrayList<LgList> 	 lgArrayList;

	/**
	 * Set by a touch drag and consumed and cleared at the next idle state, so rows are fetched
	 * only after a user drag.
	 */
	public boolean         FetchMoreRows;

	/**
	 * Set by a trackball move or DPAD-down and cleared by the next onScroll callback.
	 */
	boolean                TrackBall;

	/**
	 * Volatile because scrollRunnable writes it on the executor thread while the UI thread reads
	 * it.
	 */
	private volatile boolean isScrolling = false;

	protected ArrayList<GuiMgControl> _children;

	TableHeaderLayout           TableHeaderLayout = null;
	ListView               TableItems = null;
	private ScheduledThreadPoolExecutor scrollExecutor;
    /**
     * Guards schedule and the isScrolling transitions shared between the UI thread and the
     * executor thread.
     */
    private Object scrollLock;
    private int scrollLockCounter;
    private ScheduledFuture<?> schedule;
    Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			synchronized (scrollLock)
			{
				// A drag that starts after an idle cancels schedule, so a delayed reset that still
				// gets here leaves isScrolling true for the new drag.
				if (schedule == null || !schedule.isCancelled())
					isScrolling = false;
			}
		}
	};

	public boolean isScrolling()
	{
		return isScrolling;
	}
	protected boolean isValidIndex(int index)
	{
		// Valid indexes run from 0 to count minus one; Adapter must already be set.
		return ((index < Adapter.getCount()) && (index >= 0));
	}

	public void UpdateTableSize()
	{
		LayoutParams params = (LayoutParams) this.TableItems().getLayoutParams();
		// Height is half the row count times the row height plus the header height, truncated; 20
		// rows of 40 with a 50 header give 400 + 50 = 450.
		params.height = (int)(((Adapter().RowCount * .5 * Adapter().m_RowHeight)) + this.getTableHeaderLayout().getLayoutParams().height);
		this.TableItems.setLayoutParams(params);
	}

	public int getGuiRowIndex(int mgIndex)
	{
		return mgIndex;
	}

	public void AddRow(LgList Item)
	{
		this.Adapter.add(Item);
	}

	public void RemoveRow(LgList Item)
	{
		this.Adapter.remove(Item);
	}

	public void RemoveRow(int Index)
	{
		this.Adapter.remove(Adapter.getItem(Index));
	}

	public void RefreshTable()
	{
	}

	public void setSmoothScrollbarEnabled(boolean value)
	{
		((ListView)this.findViewById(List)).setSmoothScrollbarEnabled(value);
	}

	public void InsertToTitle(View Item)
	{
		TableHeaderLayout.addView(Item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	public ListView TableItems()
	{
		// Looked up once and cached.
		if (TableItems == null)
		{
			TableItems = (ListView)this.findViewById(List);
		}
		return TableItems;
	}

	public TableAdapter Adapter()
	{
		return Adapter;
	}

	public void Adapter(TableAdapter value)
	{
		Adapter = value;
	}

	public MyList(Context context)
	{
		super(context);
		initialize();
	}

	public MyList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	public LinearLayout getTableHeaderLayout()
	{
		if (this.TableHeaderLayout == null)
		{
			TableHeaderLayout = (TableHeaderLayout)this.findViewById(TitleLocation);
		}
		return this.TableHeaderLayout;
	}

	public void CreateAdapter(final TableControl Container, Context context)
	{
		this.Adapter = new TableAdapter(this.getContext(), 0, lgArrayList);
		this.Adapter.SetContainer(Container);

		this.TableItems().setAdapter(this.Adapter);
		TrackBall = false;

		this.TableItems().setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Only the first visible child row is marked, and the flag is cleared on every
				// scroll callback whether or not a row was marked.
				if (TrackBall)
					MarkRow((RelativeLayout)view.getChildAt(0));
				TrackBall = false;
			}

			public void onScrollStateChanged(AbsListView v, int scrollState)
			{
				switch (scrollState)
				{
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:		
						// Assumes the list's parent is a TableControlUnlimitedItems; focus on
						// descendants is re-enabled now that the drag is over.
						TableControlUnlimitedItems tc = (TableControlUnlimitedItems)TableItems().getParent();
						tc.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);						
						
						// Stores the first visible position and its pixel offset from the top.
						tc.TopIndex(TableItems().getFirstVisiblePosition());
						tc.setTopIndexDistanceFromTop(TableItems().getChildAt(0).getTop());
						
						try {
							// A failure here is only printed, so the rest of the idle handling
							// still runs.
							tc.Manager.restoreEditorFocus();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (scrollExecutor == null)
						{
							scrollExecutor = new ScheduledThreadPoolExecutor(1);
						}
						synchronized (scrollLock)
						{
							// isScrolling stays true for SCROLL_LOCK_SLEEP_MS after idle before
							// scrollRunnable clears it.
							schedule = scrollExecutor.schedule(scrollRunnable, Constants.SCROLL_LOCK_SLEEP_MS, TimeUnit.MILLISECONDS);
						}


						Logger.getInstance().writeDevToLog("MyList::onScrollStateChanged  SCROLL_STATE_IDLE");
						ListAdapter Adapter = TableItems().getAdapter();
						if(Adapter instanceof TableAdapter)
						{
							  int StartItemndex = TableItems().getFirstVisiblePosition();
							  int NumberOfItems = TableItems().getChildCount();
							
							  // Requests rows around the first visible item and just past the last
							  // visible one, only when a drag preceded this idle.
							  if(FetchMoreRows)
							  {  
								 ((TableAdapter)Adapter).GetMoreRows(StartItemndex);
								 ((TableAdapter)Adapter).GetMoreRows(StartItemndex + NumberOfItems);
							  }
   							  
						}
						FetchMoreRows = false;
						
						((EmptyWindow)CoreApplication.getInstance().currentActivity).raiseKeyboardOnFocus = true;
						
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						((ViewGroup)TableItems().getParent()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						((EmptyWindow)CoreApplication.getInstance().currentActivity).raiseKeyboardOnFocus = false;
						
						// The focused text box's current text is written into the last focused
						// logical text control only when that control belongs to this table. Focus
						// then moves to the current form.
						if (CoreApplication.getInstance().currentActivity.getCurrentFocus() instanceof MgTextBox ){
							String lastValue = ((MgTextBox)CoreApplication.getInstance().currentActivity.getCurrentFocus()).getText().toString();
							TableControlUnlimitedItems ttc = (TableControlUnlimitedItems)TableItems().getParent();
							LogicalControl lgControl = ttc.Manager.getLastFocusedLogicalControl();
							if (lgControl != null) // after moving from a text box to another control that lost focus, this lgControl can be null or one without a text property
							{
								if ( lgControl instanceof LgText && lgControl.ContainerManager().mainControl == ttc)
								{
									((LgText)lgControl).Text(lastValue);
									CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
								}
							}
							}
						synchronized (scrollLock)
						{
							// Cancelling the pending reset keeps it from clearing isScrolling
							// during this drag.
							if (schedule != null)
							{
								schedule.cancel(true);
							}
							isScrolling = true;
						}
						Logger.getInstance().writeDevToLog("MyList::onScrollStateChanged  SCROLL_STATE_TOUCH_SCROLL");
						
						FetchMoreRows = true;
						InputMethodManager inputMethodManager = 
					            (InputMethodManager)CoreApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				        // Hides the soft keyboard for the list's window.
				        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						break;
				}
			}
		});
	}

	/**
	 * The row's tag holds its row index, and its first child's TagData maps to the control; a
	 * focus event is queued for that control and row, with failures only printed.
	 */
	private void MarkRow(RelativeLayout RowToMark)
	{
		if (RowToMark != null)
		{
			Integer Row = (Integer)RowToMark.getTag();
			if (Row != null)
			{
				View ViewToPress = RowToMark.getChildAt(0);
				if (ViewToPress != null)
				{
					TagData tag = (TagData)ViewToPress.getTag();
					try
					{
						ClientManager.getInstance().EventsManager().addGuiTriggeredEvent((MgControlBase)tag.MapData().getControl(), Row, InternalInterface.MG_ACT_CTRL_FOCUS, false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (scrollExecutor != null)
		{
			scrollExecutor.shutdown();
			// Cleared so a later idle state creates a fresh executor.
			scrollExecutor = null;
		}
	}

	private void initialize()
	{
		scrollLock = new Object();
		scrollLockCounter = 0;
		lgArrayList = new ArrayList<LgList>();
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event)
	{

		if (event.getAction() == MotionEvent.ACTION_MOVE)
			TrackBall = true;
		return super.dispatchTrackballEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			TrackBall = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Header and list follow the view only when the logical visible flag agrees with the new
		// visibility; GONE changes nothing here.
		boolean visible = ((TagData)getTag()).Visible();
		switch( visibility )
        {
        case View.VISIBLE:
    		if (visible)
    		{
    			TableHeaderLayout.setVisibility(View.VISIBLE);
    			TableItems().setVisibility(View.VISIBLE);
    		}
            break;	
        case View.INVISIBLE:
        	if (!visible)
        	{
        		TableHeaderLayout.setVisibility(View.INVISIBLE);
				TableItems().setVisibility(View.INVISIBLE);
        	}
        	break;
        }
    }
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		ViewParent  parent =		getParent();
		// Climbs through forms and scroll wrappers, asking each vertical scroll not to intercept,
		// and stops at the first other kind of ancestor.
		while (parent instanceof FormBase ||
				parent instanceof MgVerticalScroll ||
				parent instanceof MgHorizontalScroll)
		{
			if (parent instanceof MgVerticalScroll)
				((MgVerticalScroll)parent).requestDisallowInterceptTouchEvent(true);

			parent = parent.getParent();
		}
		return super.onInterceptTouchEvent(ev);
	}
}
