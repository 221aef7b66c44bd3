package Controls.com.torrazo;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.RefObject;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GroupHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.TabHandler;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.util.Logger;
import com.torrazo.util.MgUtil;

import java.util.ArrayList;
import java.util.Random;

public class PlacementLayoutBase {

	public PlacementLayoutBase(View mainComposite, Rect rect, boolean initLogSize) {
		_mainComposite = mainComposite;
		
		// don't change the Form size if popup-window
		if(mainComposite instanceof MyForm && !((MyForm)mainComposite).GetisPopup()){
			final Point size = computeSize((ViewGroup)mainComposite, rect.width(), rect.height());
			rect.right = size.x + rect.left;
			rect.bottom = size.y + rect.top;
		}
		
		Logger.getInstance().writeDevToLog("PlacementLayout::ctor  setting _prevRect=(%d,%d,%d,%d), this=%s",
										   rect.left, rect.top, rect.right, rect.bottom,
										   mainComposite, this);
		
		_prevRect = rect;
		// non-client area size
		int borderHeight = 0;
		int borderWidth = 0;
		
		_prevRect.bottom += borderHeight;
		_prevRect.right += borderWidth;
		secondPlacementNeeded = false;
	}

	protected Rect _prevRect = new Rect();
	private Rect _nextRect = new Rect();
	private Rect _popupWindowRect = new Rect(); // store rect for popup-window
	private Point _prevLogicalSize;
	private View _mainComposite;
	boolean secondPlacementNeeded;
	private int placementId;	// for logger
	private boolean openWindowAsPopup; // indicate whether the window is must open as popup-window
	
	public Rect getPrevRect()
	{
		return _prevRect;
	}

	protected View getInnerControl(View control) {
		throw new UnsupportedOperationException();
	}

	protected LogicalControlsContainer getLogicalControlsContainer(View control) {
		throw new UnsupportedOperationException();
	}

	protected boolean isTableInColumnCreation(TableControl subControl) {
		return false;
	}

	protected void executeTableControlPlacement(TableControl tableControl, int prevWidth, int deltaY) {
	}

	protected void executeTablePlacement(TableControl tableControl, int prevWidth, int deltaX, Rect nextRect) {
	}		

	protected TablePlacementManagerBase getTablePlacementManager(final TableControl tableControl) {
		final ITableManager tableManager =  getTableManager(tableControl); 
		return (tableManager != null ? tableManager.getTablePlacementManager() : null); 
	}

	protected ArrayList<ILogicalColumn> getTableColumns(final TableControl tableControl) {
		ITableManager tableManager = getTableManager(tableControl);
		return tableManager.getColumnsManager().getColumns();
	}

	protected ITableManager getTableManager(TableControl tableControl) {
		return null;
	}

	protected Rect getSavedBounds(View control) {
		throw new UnsupportedOperationException();
	}

	protected void setBounds(View control, Rect nextRect) {
		throw new UnsupportedOperationException();
	}
	
	// columns places
	protected void getTableTotalPlaceX(final TableControl tableControl, Rectangle place, int dx, RefObject<Integer> totalPlaceX) {
		final TablePlacementManagerBase tablePlacementManager = getTablePlacementManager(tableControl);
		if (tablePlacementManager!= null && place.Width() != 0 && dx < 0) {  //dx < 0 indicate shrink table
			int columnPlace = tablePlacementManager.allowedPlacementWidth(dx, getTableColumns(tableControl));
			if(columnPlace >= 0){   // -1  indicate that there isn't place column at all, simply ignore it
				final int realTableDXPlacement = Math.min(place.Width(), (-columnPlace * 100) / dx);
				totalPlaceX.argvalue = place.X() + realTableDXPlacement;
			}
		}
	}

	protected boolean shouldApplyPlacement(Object obj) {
		return true;
	}

	protected boolean canLimitPlacement(View containerControl) {
		return true;
	}

	protected boolean shouldLimitPlacement(View control) {		
		return true;
	}
	
	/**
	 * Determine whether the Control can perform layout
	 */
	protected boolean canPerformLayout(FormBase form) {						
		return true;
	}

	protected Rect getBounds(View control) {
		return GuiUtils.getBounds(control);
	}

	protected View findForm(View control) {
		return GuiUtils.FindForm(control);
	}

	protected void getMaxOfActualControlDimensions(ViewGroup container, RefObject<Integer> width, RefObject<Integer> height) {
	}

	protected void recalculateAndRefresh(Object obj) {		 
		 BasicCoordinator coordinator = (BasicCoordinator)((PlacementDrivenLogicalControl)obj).Coordinator(); 
		 coordinator.calcDisplayRect();		
	}

	/*
	 * gets the bounds of the controls (Android)
	 */
	protected Rect bounds(Object control) {
		
		Rectangle controlLocation = ((PlacementDrivenLogicalControl)control).getRectangle();
		return new Rect(controlLocation.X(), controlLocation.Y(), controlLocation.X()+controlLocation.Width(), controlLocation.Y()+controlLocation.Height());
	}
	
	protected PlacementData placementData(Object obj){
		PlacementData placementData = null;
		if(!(obj instanceof View) && obj instanceof PlacementDrivenLogicalControl) {			
			placementData = ((PlacementDrivenLogicalControl)obj).PlacementData;	
		}
		return placementData;
	}
	
	public Point computeSize(ViewGroup mainView, int width, int height) {

		int controlMaxX=0;
		int controlMaxY=0;
		RefObject<Integer> controlMaxXRef = new RefObject<Integer>(controlMaxX);
		RefObject<Integer> controlMaxYRef = new RefObject<Integer>(controlMaxY);
		Point compositeNewSize;

		// if mainView is "TableControl" keep its current size
		
		if(mainView instanceof TableControl){
			compositeNewSize = new Point(mainView.getWidth(), mainView.getHeight());
		} else {			
			getMaxOfActualControlDimensions(mainView, controlMaxXRef, controlMaxYRef);
			controlMaxX = controlMaxXRef.argvalue;
			controlMaxY = controlMaxYRef.argvalue;
			controlMaxX = Math.max(width, controlMaxX); // can't shrink smaller then _prevWidth
			controlMaxY = Math.max(height, controlMaxY); // can't shrink smaller then _prevHeight
			Size logicalPanelSize = new Size();
			LogicalControlsContainer container = getLogicalControlsContainer(mainView);
			if(container!=null)
				logicalPanelSize = container.computeSize();
			compositeNewSize = new Point (Math.max(controlMaxX, logicalPanelSize.Width()), Math.max(controlMaxY, logicalPanelSize.Height()));	
		}
		return compositeNewSize;
	}

	public void computeAndUpdateLogicalSize(View mainControl) {		
		final int width = _prevRect.width();
		final int height = _prevRect.height();
		_prevLogicalSize = computeSize((ViewGroup) mainControl, width, height);
		updateAutoScrollMinSize(mainControl, new Size(_prevRect.width(), _prevRect.height()), new Size(_prevLogicalSize.x, _prevLogicalSize.y));
	}

	
	// if scroll bar still necessary 
	// previousSize is the panel size for the first time and the composite size - for second time  
	void updateAutoScrollMinSize(View mainControl, Size previousSize, Size newSize) {
		// this code (updateAutoScrollMinSize) is the way to have scrolling.
		
		if (mainControl instanceof FormBase) {
			if (!secondPlacementNeeded && ((previousSize.Width() != newSize.Width() || previousSize.Height() != newSize.Height()))) {
				secondPlacementNeeded = true;				
				View currentFocus =  ((FormBase)mainControl).getFocusedChild();
				if (mainControl instanceof MyForm) {
					((MyForm)mainControl).detachFormParent();
				}
				
				((FormBase)mainControl).removeScrollViews();				
				if (newSize.Height() > previousSize.Height()) {
					((FormBase)mainControl).addVerticalScroll();
				}
				if (newSize.Width() > previousSize.Width()) {
					((FormBase)mainControl).addHorizontalScroll();
				}
				if (currentFocus != null) {
					currentFocus.requestFocus();
				}
				_nextRect.set(0,0,newSize.Width(),newSize.Height());
			}
			else{
				secondPlacementNeeded = false;
				if (mainControl instanceof MyForm && ((MyForm)mainControl).getContainerView().getParent() == null) {
				// initForm was invoked before placementlayout.
					MyForm myForm = (MyForm)mainControl;
					myForm.layoutSuspended = false;
					Logger.getInstance().writeDevToLog("PlacementLayout::updateAutoScrollMinSize  finished placement on myForm, id:%d " + String.valueOf(placementId));
					
					// Get the Main Activity (EmptyWindow) and check if we have a navigation-drawer.
					// If so - add new form (container) to the navigation-drawer as it's container (Tab container) and set the form location.
					MgNavigationDrawer drawer = ((EmptyWindow)myForm.getContext()).getNavigationDrawer();					
					if (drawer  != null) {
						// when we replace the content-view of the activity (below) - the drawer of the navigation is also replaced.						
						ListView lv = (ListView)drawer.findViewById(R.id.left_drawer);
						drawer.removeView(lv);
						drawer.addView(myForm.getContainerView());
						drawer.addView(lv);
						
						((EmptyWindow)myForm.getContext()).setContentView(((EmptyWindow)myForm.getContext()).getNavigationDrawer());
						drawer.setForm(myForm);						
					} else {
						// add the form container (myForm) to the current Activity as view content.
						((EmptyWindow)myForm.getContext()).setContentView(myForm.getContainerView());
					}
					
					GuiUtilsBase.SetLayoutParams(myForm, _nextRect);
					View lastFocusedControl = ((TagData)myForm.getTag()).LastFocusedControl();
					MgControl mgLastFocusedControl = (MgControl) MgUtil.getMgControl(lastFocusedControl);
					boolean isLastFocusedControlInTable = false;
					if(mgLastFocusedControl!=null && mgLastFocusedControl.getParentTable()!=null)
						isLastFocusedControlInTable=true;
					if(lastFocusedControl != null && !isLastFocusedControlInTable)
						lastFocusedControl.requestFocus();
				}
				else {
					GuiUtilsBase.SetLayoutParams(mainControl, _nextRect); 
				}				
			}
		}
	}

	
	int updateMoveValue(PlacementData pd, int moveSize, PlacementData.PlacementDim pdDim, int changeSize, 
			            boolean containerRightToLeft) {
		int moveVal;
		int pdVal = pd.getPlacement(pdDim, containerRightToLeft);
		float accCtrlMove = pd.getAccCtrlMove(pdDim);
		
		if (pdVal > 0 && pdVal < 100){
			float val = ((moveSize*pdVal)/100f);			
			moveVal = (moveSize*pdVal)/100; // take only the integer part 
			float decimalPart = val - moveVal;//take only the decimal part of the calculation
			accCtrlMove += decimalPart; //add it to the accumulator
			if (accCtrlMove >=1 || accCtrlMove <=-1){ //can already add +-1
				moveVal += (int)accCtrlMove;
				if (moveVal > 0) { 
					accCtrlMove--; //remove the +1 that has been added
				}
				else{
					accCtrlMove++; //remove the -1 that has been added
				}
			}
		}
		else if (pdVal == 0){//not placed
			moveVal = 0;
		}
		else{
			moveVal = moveSize; 
		}
		pd.setAccCtrlMove(pdDim, accCtrlMove);
		return moveVal;
	}
	
	
	private void ControlPlacement(Object obj,
			                      Point actualPlacement){
		
		View control; 
		Rect newRect;
			
		if (obj instanceof View ){		    
			if (obj instanceof ScrollView || obj instanceof HorizontalScrollView){		
				
				while (obj instanceof ScrollView || obj instanceof HorizontalScrollView) {
					ViewGroup vg = (ViewGroup)obj;
					obj = vg.getChildAt(0);
				}		
			}					
			control = (View)obj;
	
			if (shouldApplyPlacement(control) && !(control instanceof MyForm)) {				
				
				if (control instanceof Subform) { // get the bounds of inner control
					newRect = bounds(((Subform) control).getContainerView());
				}
				else {
					newRect = bounds(control);
				}

				boolean containerRightToLeft = false; // TODO:: implement for Android.
				
				PlacementData pd = placementData(control);			

				if (control instanceof MgTabControl) {
					TabHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, control, null); 
				}
				else if(pd ==null){
					if (control instanceof Subform) {												
						FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, control, null);
					}
					if (control instanceof MgGroupBox) {
						GroupHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, control, null);
					}
				}
				else {
					// Update Placement X - get PlacementX value from PlacementData and return the next position to move in axis x
					int moveX = updateMoveValue(pd, actualPlacement.x, PlacementData.PlacementDim.PLACE_X, 0, containerRightToLeft);
					newRect.left += moveX;
					newRect.right += moveX;
										
					// Update Placement Y							
					int moveY = updateMoveValue(pd, actualPlacement.y, PlacementData.PlacementDim.PLACE_Y, 0, containerRightToLeft);
					newRect.top = newRect.top + moveY;
					newRect.bottom+=moveY;
					int changeX = updateMoveValue(pd, actualPlacement.x, PlacementData.PlacementDim.PLACE_DX, moveX, containerRightToLeft);				
					int changeY = updateMoveValue(pd, actualPlacement.y, PlacementData.PlacementDim.PLACE_DY, moveY, containerRightToLeft);									
					changeX = fixRounding(moveX, changeX, actualPlacement.x, PlacementData.Axe.X, pd, containerRightToLeft);
					changeY = fixRounding(moveY, changeY, actualPlacement.y, PlacementData.Axe.Y, pd, containerRightToLeft);
					if (control instanceof TableControl) {

						int minTableSize = GuiUtils.getTableManager((TableControl)control).getMinHeight();
						newRect.bottom = newRect.top + Math.max(newRect.height()+changeY, minTableSize);						
						int prevWidth = newRect.width();						
						changeX = getTablePlacementManager((TableControl)control).computeWidthPlacement(changeX, getTableColumns((TableControl)control));
						newRect.right+= changeX;
						if(containerRightToLeft)
							newRect.left-= changeX;

						GuiUtils.getTableManager((TableControl)control).executeTablePlacement(prevWidth,changeX,newRect);							
					}
					else 
					{
						newRect.right+=  changeX;
						if(containerRightToLeft)
							newRect.left-= changeX;
						newRect.bottom+=changeY;
						if (control instanceof Subform) {
							GuiUtils.setBounds(((Subform) control).getContainerView(), newRect, true);
							((Subform) control).containerSize.set(newRect);
						}
						else {
							GuiUtils.setBounds(control, newRect, true);
						}
																		
						if (control instanceof Subform) {												
							FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, control, null);
						}
						if (control instanceof MgGroupBox) {
							GroupHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, control, null);
						}
					}					
				}				    				
			}		
		}
		else if(obj instanceof LogicalControl){				
			recalculateAndRefresh(obj);			
		}
	}
	
	int fixRounding(int actualChange, int val, int changeOnAxe, PlacementData.Axe axe, PlacementData pd, boolean containerRightToLeft)
	{
		int retVal;
		
		PlacementData.PlacementDim pdDimAxe = (axe == PlacementData.Axe.X) ? PlacementData.PlacementDim.PLACE_X :
			PlacementData.PlacementDim.PLACE_Y;
		PlacementData.PlacementDim pdDimDAxe = (axe == PlacementData.Axe.X) ? PlacementData.PlacementDim.PLACE_DX :
			PlacementData.PlacementDim.PLACE_DY;

		if (pd.getPlacement(pdDimAxe, containerRightToLeft) + pd.getPlacement(pdDimDAxe, containerRightToLeft) == 100 && 
			Math.abs(actualChange+val) != Math.abs(changeOnAxe))
		{
			int diff = changeOnAxe - (actualChange+val);
			float tmpCtrlMove = pd.getAccCtrlMove(pdDimDAxe);
			retVal = val + diff;
			pd.setAccCtrlMove(pdDimDAxe, diff + tmpCtrlMove);
		}
		else 
		{
			retVal = val;
		}
		return retVal;		
	}
	
	private Point limitPlacement(View containerControl, int dx, int dy, Rect containerRect) {

		int totalPlaceX;
		int totalPlaceY;
		int columnPlace = 0;
		Rect newPlace;

		boolean containerRightToLeft = isRTL(containerControl);

		// limit only an inner panel that shrinks
		if (!(((TagData)(containerControl.getTag())).IsInnerPanel()) || (dx >= 0 && dy >= 0)) {
				return new Point(dx, dy);	
		}
			
		ArrayList<Object> controlList = getControlsList((ViewGroup)containerControl);

		for (Object obj : controlList) {
			View control = null;
			if (obj instanceof View){
				control = (View)obj;
			}	
			// ignore Editors (maybe it's a hack..)
			if (control != null && control.getTag() instanceof TagData && ((TagData)control.getTag()).IsEditor()){
				continue;
			}
				
			Rect compositeRect = bounds(obj); // the "raw" bounds
			PlacementData myPlacement = placementData(obj);
			if (myPlacement != null) {
				newPlace = myPlacement.Placement.Bounds();
			}
            else{
                newPlace = new Rect(0, 0, 0, 0);
			}
				
			if(containerRightToLeft)
				totalPlaceX = 100 - newPlace.left + (newPlace.right - newPlace.left);
			else
				totalPlaceX = newPlace.left + newPlace.width();
				 
			totalPlaceY = newPlace.top + newPlace.height();						
			int ctrlRightSide = compositeRect.right;
			int ctrlBottomSide = compositeRect.bottom;
			int fromPrevRightUntilCtrlX = _prevRect.width() - ctrlRightSide;
			int fromPrevBottomUntilCtrlY = _prevRect.height() - ctrlBottomSide;			
				
			/* If we need to shrink horizontally all the control/panel
			 * we'll check that the panel can shrink that much.
			 * We need to check the size of all the controls in the panel and
			 * compare them with new panel width to decide how much we can shrink the panel. 
			 */				
			if (dx < 0 && totalPlaceX < 100) {					
				if (fromPrevRightUntilCtrlX >= 0) {						 
					if (containerRect.width() < ctrlRightSide) {
							int minDX = -(fromPrevRightUntilCtrlX*100 / (100 - totalPlaceX));
							dx = Math.max(dx, minDX);
					}
				}					
			}
			else if (columnPlace > 0 && dx < 0) {					
				dx = Math.max(dx, -columnPlace);
			}				
				
			if (dy < 0 && totalPlaceY < 100) {					
				if (fromPrevBottomUntilCtrlY >= 0) {						 						
					if (containerRect.height() < ctrlBottomSide) {
							int minDY = -(fromPrevBottomUntilCtrlY*100 / (100 - totalPlaceY));
							dy = Math.max(dy, minDY);
					}
				}
			}				
		}//end for go over all controls			
			
		return new Point(dx, dy); 
	}

	 /**	 
	  * whether the container is right-to-left (always false)
	  */
	private boolean isRTL(View control) {
		 return false;
	}
		

	/**
	 * Function to calc the controlList for every container:
	 * its child views followed by its logical controls
	 * 
	 * @param containerControl the form-Container inner control
	 */
	private ArrayList<Object> getControlsList(ViewGroup containerControl) {

		ArrayList<Object> controlsList = new ArrayList<Object>();
		
		//create the actual Control's list 
		ViewGroup zContainer= containerControl;
		for(int i=0; i<zContainer.getChildCount(); ++i){
			controlsList.add(zContainer.getChildAt(i));
		}
		
		//create the Logical-Controls list
		ArrayList<PlacementDrivenLogicalControl> logicalControlList = null;
		
		//Initialize the LogicalControlList
		if(getLogicalControlsContainer(containerControl) !=null)
			logicalControlList = getLogicalControlsContainer(containerControl).getLogicalControls();
		
		if (logicalControlList != null) {
			for(int i=0; i<logicalControlList.size(); ++i){
				controlsList.add(logicalControlList.get(i));
			}			
			return controlsList;	
		}
		else {
			return controlsList;
		}
	}
	 
		 
	/*
	 * this is the main method of the placementLayout class 
	 */
	public void layout(Object containerControlObject, Object lptr) {
		ViewGroup containerControl;
		
		secondPlacementNeeded = false;
		
		Random random = new Random();
		placementId  = random.nextInt(100000);	  

		Logger.getInstance().writeDevToLog("PlacementLayout::layout  Strarting placement on view=%s, id=%d",containerControlObject,placementId);	
				
		do { // repeat until second placement not needed, should happen only once.
			if (secondPlacementNeeded) {
				Logger.getInstance().writeDevToLog("PlacementLayout::layout  Entering second placement, id=%d",placementId);
			}
			
			if (containerControlObject instanceof ViewGroup) {
				containerControl = (ViewGroup)containerControlObject;
			}
			else {
				throw new IllegalStateException("PlacementLayout::layout  placement layout called for non ViewGroup control!");
			}
			if(!secondPlacementNeeded){
				// _nextRect is the size of the display area
				
				// readjust the limits of the parent Panel to show all
				int mainCompositeWidth = GuiUtils.getTopLayout(_mainComposite).getWidth();
				int mainCompositeHeight = GuiUtils.getTopLayout(_mainComposite).getHeight();
				// Check if mainComposite is MyForm and update layout view rect to be window size in case it's equal to full screen size
				if(_mainComposite instanceof MyForm){
					if(((MyForm)_mainComposite).GetisPopup()){
						EmptyWindow window = (EmptyWindow) _mainComposite.getContext();
						Rect notificationbarRect = new Rect();
				
						window.getWindow().getDecorView().getWindowVisibleDisplayFrame(notificationbarRect); 
						int StatusBarHeight= notificationbarRect.top;
				
					
						//Update the new form size by remove status bar height (if needed)
						mainCompositeHeight= mainCompositeHeight-StatusBarHeight;
						
						//In case the form size larger then the popup-window
						_prevRect = GuiUtils.getRectFromLayoutParams(_mainComposite);
						if(_prevRect.width() == ViewGroup.LayoutParams.MATCH_PARENT){
							_prevRect.right = _prevRect.left + mainCompositeWidth;
							
						}	
						if(_prevRect.height() == ViewGroup.LayoutParams.MATCH_PARENT){
							_prevRect.bottom = _prevRect.top + mainCompositeHeight;
							
						}	
						if(_prevRect.width() < mainCompositeWidth || _prevRect.height() < mainCompositeHeight){
			            	 openWindowAsPopup = true;
			            	 setWindowsAsPopup(window, mainCompositeWidth, mainCompositeHeight, StatusBarHeight);
						}
				    	 
					}
				
					if(!openWindowAsPopup)
					{
				  		 	_nextRect.set(0, 0, mainCompositeWidth, mainCompositeHeight);
					}
				}
				else {
					if(_mainComposite instanceof Subform) {
						_nextRect = GuiUtils.getBounds(_mainComposite);
						if(((Subform) _mainComposite).getContainerView() == _mainComposite){
							((Subform) _mainComposite).containerSize.set(_nextRect);
						}
					}
					else if(_mainComposite instanceof TabPage) { //  TabPage
						mainCompositeHeight = mainCompositeHeight - ((TabPage)_mainComposite).getTabControl().getSlidingTabLayout().getHeight();
						_nextRect.set(0, 0, mainCompositeWidth, mainCompositeHeight);
					}
					else{
						_nextRect = GuiUtils.getBounds(_mainComposite);
					}
				}
			}
			
			Logger.getInstance().writeDevToLog("PlacementLayout::layout  _nextRect(%d,%d) _prevRect(%d,%d), id=%d",
			 		   		_nextRect.width(),_nextRect.height(),
			 		   		_prevRect.width(),_prevRect.height(),placementId);
			
			Point actualPlacement = new Point(0,0);
			boolean recalculateAll = true;
			
			if(_mainComposite instanceof MyForm && secondPlacementNeeded ) { 
				// after second placement needed in the MyForm (viewPager) we need to consider only new controls
				//(just like the 1st time)
				recalculateAll = false;
			}
			
			boolean sizeChanged = !((((_nextRect.width() - _prevRect.width())==0) &&
					(_nextRect.height() - _prevRect.height())==0) && !openWindowAsPopup); // there was a change in width or height or window-type
			if (sizeChanged || recalculateAll) {			
				int dx = _nextRect.width() - _prevRect.width();
				int dy = _nextRect.height() - _prevRect.height();
				Logger.getInstance().writeDevToLog("PlacementLayout::layout  deltaX=%d deltaY=%d, id=%d",
		 		   		dx,dy,placementId);												
				
				if(dx!=0 || dy!=0){ // took a little saving of the limit function
					actualPlacement = limitPlacement(containerControl, dx, dy, _nextRect); // where the magic (logical placement) extraction happens
				}
				
				if(!(containerControl instanceof TableControl)){
			
					ArrayList<Object> controlList = getControlsList(containerControl);
				
					// after logical placement, recalculate all controls according to their position in logical panel
					LogicalControlsContainer logicalControlsContainer = getLogicalControlsContainer(containerControl);
					if (logicalControlsContainer != null) {
						logicalControlsContainer.addChange(actualPlacement);
					}

					for (Object obj : controlList) {
						ControlPlacement(obj, actualPlacement);				
					}	
					if (logicalControlsContainer != null && logicalControlsContainer.getLogicalControls() != null) {
						// if there are valid logical controls then invalidate for redraw
						containerControl.invalidate();
					}				
				}
						
			} // end if actual size change or recalculate
			
			_prevRect.set(_nextRect);
			
			if (isRTL(containerControl)) {
				// handling negative placement so contols don't get cut by windows.
				gui_upd_win_scroll_bars_hebrew(containerControl);
			}
			
			if(sizeChanged){ // the container size has changed
				 computeAndUpdateLogicalSize(containerControl);
			}

		} while (secondPlacementNeeded);
	}
		 
	void gui_upd_win_scroll_bars_hebrew(View containerControl) {
		int minLeft = 0;				
		ArrayList<Object> controlsList = getControlsList((ViewGroup)containerControl);	
	
		for (Object obj : controlsList) {
			if (shouldApplyPlacement(obj)) {
				Rect rect = bounds(obj);					
				minLeft = Math.min(rect.left, minLeft);						
			}
		}	
			
		if (minLeft < 0) {
			// negative on left, move everything to right so it will be visible.
			LogicalControlsContainer logicalControlsContainer = getLogicalControlsContainer(containerControl);
			logicalControlsContainer.NegativeOffset = minLeft;
					
			for (Object obj : controlsList) {
				View control = null;
							
				if (shouldApplyPlacement(obj)) {
					if(obj instanceof View){
						control = (View)obj;						
					}							
					
					if (control != null) {						
						Rect rect = bounds(control);
						Rect savedRect = GuiUtilsBase.getSavedBounds(control);
						if(savedRect!=null){
							rect.right =  rect.left + savedRect.width();
							rect.bottom =  rect.top + savedRect.height();
						}
						rect.left = rect.left - minLeft;
						GuiUtilsBase.setBounds(control, rect, true);
					}
					else {
						// recalculate control
						recalculateAndRefresh(obj);
					}
				}							
			}				
		}
	}

	@SuppressWarnings("deprecation")
	private void setWindowsAsPopup(EmptyWindow window,
			int mainCompositeWidth, int mainCompositeHeight, int statusBarHeight) {
		
		// dim the background behind the popup-window
        window.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
       
       // calculate width and height
        _nextRect.set(0,0, Math.min(mainCompositeWidth, _prevRect.width()), Math.min(mainCompositeHeight, _prevRect.height()));
        // calculate the popup-window position and size
        
        if(((EmptyWindow)_mainComposite.getContext()).getShowTitleBar())
        	_popupWindowRect.set(_prevRect.left, _prevRect.top, _prevRect.left + _nextRect.width(), _prevRect.top + _nextRect.height()+((EmptyWindow)_mainComposite.getContext()).getSupportActionBar().getHeight());
        else
        	_popupWindowRect.set(_prevRect.left, _prevRect.top, _prevRect.left + _nextRect.width(), _prevRect.top + _nextRect.height());
           
        //update layoutParams of the popup-window
        WindowManager.LayoutParams lp = window.getWindow().getAttributes();
        lp.height = _popupWindowRect.height();
        lp.width = _popupWindowRect.width();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f; /// dim amount between 0 to 1
	    

		// in case we have std settings - center the popup window
        if (window.getForm().getStartupPosistion()==GuiEnums.WindowPosition.WIN_POS_CUSTOMIZED){ // the experss pos
        	lp.gravity = Gravity.TOP | Gravity.LEFT; //set gravity to top-left corner		            	
            lp.x = _popupWindowRect.left; // x position - set according to Expression 
            lp.y = _popupWindowRect.top + statusBarHeight;  // y position - set according to Expression
        }
        else {
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL; //set gravity to center           

			lp.y = statusBarHeight / 2;  // y position
        }

        window.getWindow().setAttributes(lp);
        
		
	}
	
}
