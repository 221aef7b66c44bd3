/*
 * Implements a form view that paints its own background, wraps itself in scroll views on request
 * and asks the form handler to place it after layout. A solid color or a gradient is applied
 * through backgroundChanged, and a gradient, once defined, takes precedence over the color.
 * Scrolling works by stacking scroll views around the form and swapping the base class's container
 * view: vertical outermost, horizontal inside it, form innermost. removeScrollViews peels those
 * layers off again. For main windows hosted in an EmptyWindow, the form observes the window's
 * resize notifications, and update first detaches the container from its parent before the base
 * class handles the notification.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IGradient;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.util.Logger;

import java.util.Observable;

public class MyForm extends FormBase implements IBackground, IGradient, IEventHandler
{
	MgColor backgroundColor;
	GradientControl gradientControl;
	private boolean IgnoreMagicLongClick;
	/**
	 * Public flag that starts false in initiallize and is not read anywhere in this class.
	 */
	public boolean isAborted;

	// we keep the original background so we will be able to initialize the
	// background when required(set with no inheritance).
	private Drawable originalBackground;
	
	/**
	 * Default placement used until setStartupPosistion replaces it.
	 */
	private GuiEnums.WindowPosition startupPosition = GuiEnums.WindowPosition.WIN_POS_CENTERED_TO_PARENT;

	// indication of whether it's a main window
	private boolean isOpenWindow;
	public MyForm(Context context) {
		this(context, false);

	}

	public MyForm(Context context, boolean isOpenWindow) {
		super(context);

		// Must be assigned before initiallize, which reads it to decide whether to observe window
		// resizes.
		this.isOpenWindow = isOpenWindow;

		initiallize();

	}

	private void initiallize() {

		isAborted = false;
		// Captured right after the base constructor, so it holds the view's initial drawable
		// before BackgroundColor replaces it.
		originalBackground = getBackground();

		layoutSuspended = true;
		
	   // listen to resize event for main windows
		if ((getContext() instanceof EmptyWindow) && isOpenWindow)
			((EmptyWindow) getContext()).resizeObservable.addObserver(this);
	}
	
	public GuiEnums.WindowPosition getStartupPosistion() {
		return startupPosition;
	}
	
	public void setStartupPosistion(GuiEnums.WindowPosition value) {
		startupPosition = value;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.getInstance().writeDevToLog("MyForm::onLayout  %d %d %d %d, this=%s", l,t,r,b, this.toString());
		
		super.onLayout(changed, l, t, r, b);
		// The flag is cleared before posting, so repeated layout passes queue only one placement
		// per request.
		if (placementNeeded)
		{
			placementNeeded = false;
			startPlacement();
		}
	}

	public void startPlacement()
	{
		// A no-argument Handler binds to the calling thread's looper, so the PLACEMENT_LAYOUT
		// event runs after the current layout pass returns rather than inside it.
		Handler h = new Handler();
		final MyForm form = this;
		h.post(new Runnable()
		{
			public void run()
			{
				FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, form, null);
			}
		});
	}
	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	
	
	public MgColor BackgroundColor()
	{
		return this.backgroundColor;
	}

	public void BackgroundColor(MgColor value)
	{
		// A null color is ignored and leaves the current background as it is; a system color is
		// replaced by the context's default background color.
		if (value != null)
		{
			if (value.getIsSystemColor())
			{
				backgroundColor = GuiUtils.getDefaultMgBackgroundSystemColor(getContext());
				backgroundChanged();
			}
			else
			{
				backgroundColor = value;
				backgroundChanged();
			}

		}
	}

	public GradientControl GradientControl()
	{
		// Created lazily on first use, so backgroundChanged always has a control to query.
		if (gradientControl == null)
		{
			gradientControl = new GradientControl(this);
		}
		return gradientControl;
	}

	public void backgroundChanged()
	{
		// A defined gradient wins over any color; with no gradient and no color, the background is
		// left untouched.
		if (this.GradientControl().gradientDefined())
		{
			this.GradientControl().setGradientBackgroundDrawable(0, 0, 0);
		}
		else
		{
			if (BackgroundColor() != null)
			{
				// Converts to an Android int color, with transparency support decided by GuiUtils
				// for this view, and keeps the alpha separately for the custom drawable.
				int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
				GuiUtils.setBackground(this, new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), 0, 0, 0, this));
			}
		}
	}

	public boolean IgnoreMagicLongClick()
	{
		return IgnoreMagicLongClick;
	}

	public void IgnoreMagicLongClick(boolean value)
	{
		IgnoreMagicLongClick = value;
	}
	
	public Drawable OriginalBackground()
	{
		return originalBackground;
	}

	public void addVerticalScroll() {
		// Wraps only once: the current container becomes the child of a new vertical scroll, which
		// then becomes the container.
		if (!(this.getContainerView() instanceof ScrollView))
		{
			Logger.getInstance().writeDevToLog("MyForm::addVerticalScroll  add vertical scroll on: " + this);
			ScrollView verticalScrollView = new MgVerticalScroll(this.getContext());
			initScrollView(verticalScrollView);
			verticalScrollView.addView(this.getContainerView());
			this.setContainerView(verticalScrollView);

		}
		
	}

	public void addHorizontalScroll() 
	{
		// Skips when a horizontal scroll already exists, either as the container itself or as the
		// direct child of a vertical container.
		if (!(this.getContainerView() instanceof HorizontalScrollView) &&
			!(this.getContainerView() instanceof ScrollView && 
					this.getContainerView().getChildAt(0) instanceof HorizontalScrollView))
		{
			Logger.getInstance().writeDevToLog("MyForm::addHorizontalScroll  add horizontal scroll on: " + this);
			HorizontalScrollView horizontalScrollView = new MgHorizontalScroll(this.getContext());
			initScrollView(horizontalScrollView);
			// If a vertical scroll is already the container, the horizontal scroll is inserted
			// between it and the form, so the form must be that scroll's direct child here. The
			// vertical scroll stays outermost.
			if (this.getContainerView() instanceof ScrollView) {
				this.getContainerView().removeView(this);
				horizontalScrollView.addView(this);
				this.getContainerView().addView(horizontalScrollView);
			}
			else {
				horizontalScrollView.addView(this.getContainerView());
				this.setContainerView(horizontalScrollView);
			}
		}
	}


	@Override
	public void removeScrollViews() { // form level function: there can be more than one scrolling view wrapping the form
		Logger.getInstance().writeDevToLog("MyForm::removeScrollViews CALLED on: " + this);
		// Each pass takes the container's first child, detaches it and makes it the new container,
		// until the container is the form itself; a vertical-plus-horizontal stack takes two
		// passes.
		while(this.getContainerView() != this){
			
			ViewGroup tmpView = (ViewGroup)(this.getContainerView().getChildAt(0));
			ViewGroup containerView = this.getContainerView();
			containerView.removeView(tmpView);
			this.setContainerView(tmpView);
		}
	}


	@Override
	public void update(Observable observable,Object data)
	{
		detachFormParent();
		super.update(observable, data);
	}

	public void detachFormParent()
	{
		// Inside a navigation drawer, the drawer is removed from the top layout and the container
		// is then removed from the drawer.
		if (this.getContainerView().getParent() instanceof MgNavigationDrawer)
		{
			MgNavigationDrawer navigationDrawer = (MgNavigationDrawer)this.getContainerView().getParent();
			GuiUtils.getTopLayout(this).removeView(navigationDrawer);
			navigationDrawer.removeView(this.getContainerView());
		}
		layoutSuspended = true;
		// Any other parent simply has the container removed.
		if(this.getContainerView().getParent() != null)
			((ViewGroup)this.getContainerView().getParent()).removeView(this.getContainerView());
	}

	@Override
	protected void containerViewChanged()
	{
		// Does nothing on a container change, replacing the base class's handling.
		return;
	}
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    	
    	if (gainFocus) // after a file dialog the window loses focus, exposing the soft keyboard again
    	{
        GuiUtils.forceLowerKeyboard(this);
    	}
	    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
    

	@Override
     public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
          // Returning true intercepts every touch, so child controls receive none while GuiUtils
          // reports the form disabled in edit mode.
          if ( GuiUtils.disableFormInEditMode())
       		 return true;
        	   return super.onInterceptTouchEvent(ev);
     }
}
