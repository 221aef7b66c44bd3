package com.torrazo.controls;

import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IGradient;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;

/*
 *  Subform control.
 *  A subform is a rectangular control that displays its content in its container view,
 *  which may be wrapped by vertical and horizontal scroll views.
 */
public class Subform extends FormBase implements IBorder, ICornerRadius, IGradient, IBackground, IEventHandler {
	
	   // subform properties
    public Rect containerSize;
    private Drawable originalBackground;
    int cornerRadius = 2;
    int borderWidth = 1;
    MgColor borderColor;
    MgColor backgroundColor;
    boolean borderVisible = false;
    GradientControl gradientControl;

    
	public Subform(Context context) {
		super(context);
		initialize(context);
	}
	
	public Subform(Context context, View view) {
		super(context);
		initialize(context);
	}

	private boolean IgnoreMagicLongClick;

	 // initialization shared by the constructors
    private void initialize(Context context) {
    	
    	containerSize = new Rect();
	        
        originalBackground = new ColorDrawable(Color.WHITE);
		GuiUtils.setBackground(this, originalBackground);
        layoutSuspended = false; // layouts are allowed to be performed

        // update subform of any resize event
        if(getContext() instanceof EmptyWindow)
			 ((EmptyWindow)getContext()).resizeObservable.addObserver(this);
    }

	/**
	 * Layout - This function fires layout for the controls which it contains.
	 */
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		Logger.getInstance().writeDevToLog("Subform::onLayout  %d %d %d %d, this=%s", l, t, r, b, this.toString());
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	 protected void dispatchDraw(Canvas canvas) {
		 try {
			 super.dispatchDraw(canvas);
		 }
		 catch(StackOverflowError err) {
			 showErrorDialog("Stack overflow. Subform nesting level is too deep.");
		 }
	 }
	
	private void showErrorDialog(String ErrorMessage)
	{
		 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(CoreApplication.getInstance().currentActivity);

	        dlgAlert.setMessage(ErrorMessage);
	        dlgAlert.setPositiveButton("OK", null);
	        dlgAlert.setCancelable(true);
	        dlgAlert.create().show();

	}

	@Override
	public int CornerRadius() { return cornerRadius;}

	@Override
	public void CornerRadius(int value) { cornerRadius = value; }

	@Override
	public MgColor BorderColor() {
		if (borderColor == null)
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);

		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value) { borderColor = value; }

	@Override
	public int BorderWidth() { return !BorderVisible() ? 0 : borderWidth; }

	@Override
	public void BorderWidth(int value) { borderWidth = value; backgroundChanged(); }

	@Override
	public GradientControl GradientControl() {

		if (gradientControl == null) {
			gradientControl = new GradientControl(this);
		}

		return gradientControl;
	}

	@Override
	public MgColor BackgroundColor() { return backgroundColor; }

	@Override
	public void BackgroundColor(MgColor value)
	{
        if(value != null && !value.getIsSystemColor())
        {
		    backgroundColor = value;
		    backgroundChanged();
        }
	}

	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	@Override
	public void BorderVisible(boolean value) {
		borderVisible = value;

		backgroundChanged();
	}

	@Override
	public void backgroundChanged() {
        int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
        int borderWidth = BorderWidth() > 0? 1 : 0;
        
        if (GradientControl().gradientDefined()) {
        	GradientControl().setControl(getContainerView());
        	GradientControl().setGradientBackgroundDrawable(borderColor, 0, borderWidth);
        } else {
        	if(BackgroundColor() != null)
        	{
		        int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
		        if(getContainerView() != this)
		        	GuiUtils.setBackground(this, new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor, 0, 0, null));
		        
	        	GuiUtils.setBackground(getContainerView(),new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor, 0, borderWidth, getContainerView()));
						}
			else if (BorderVisible())
			{
				if(getContainerView() != this)
		        	GuiUtils.setBackground(this, new CustomBackgroundDrawable(Color.WHITE, 255, borderColor, 0, 0, null));
		        
	        	GuiUtils.setBackground(getContainerView(),new CustomBackgroundDrawable(Color.WHITE, 255, borderColor, 0, borderWidth, getContainerView()));
			}

        }
	}

	@Override
	public boolean IgnoreMagicLongClick()
	{
		return IgnoreMagicLongClick;
	}

	@Override
	public void IgnoreMagicLongClick(boolean value) {
		IgnoreMagicLongClick = value;
	}
	
	@Override
	public Drawable OriginalBackground() {
		return originalBackground;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// handle nested scroll views situation by disallowing the outer scroll view from intercepting touch events
		if (getContainerView() != this)
			getContainerView().getParent().requestDisallowInterceptTouchEvent(true);
		
		return super.onInterceptTouchEvent(ev);
	}

	// remove existing scroll view (if it already exists) and replace with another for the new layout
	public void triggerPlacementLayout()
	{
		// remove the scroll views
		removeScrollViews();
		// fire the layout event
		FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	// helper function to add vertical scroll
	@Override
	public void addVerticalScroll()
	{
		if(!(getContainerView() instanceof ScrollView))
		{
			int visibility = getContainerView().getVisibility();
			boolean isEnabled = getContainerView().isEnabled();
			Logger.getInstance().writeDevToLog("Subform::addVerticalScroll  add vertical scroll on: " + this.toString());
			MgVerticalScroll v = new MgVerticalScroll(getContext());
			initScrollView(v);
			// set layout params to ScrollView the same ones that belong to the underlying view 
			RelativeLayout.LayoutParams params =
			        new RelativeLayout.LayoutParams(containerSize.width(), containerSize.height());
			params.leftMargin = containerSize.left;
			params.topMargin = containerSize.top;

			ViewGroup subformParentView = (ViewGroup)getContainerView().getParent();
			subformParentView.removeView(getContainerView());
			v.addView(getContainerView());
			
			//ScrollViews can accept only one child, so the current container view becomes the only child
			//of the scroll view, and the scroll view takes its place in the parent view.
			setContainerView(v);

			subformParentView.addView(getContainerView(), params);
			getContainerView().setVisibility(visibility);
			getContainerView().setEnabled(isEnabled);
		}
		
	}

	// helper function to add horizontal scroll (using horizontal scroll as the first and only child of the existing vertical scroll view)
	@Override
	public void addHorizontalScroll()
	{
		if(!(getContainerView() instanceof HorizontalScrollView) && !(getContainerView() instanceof ScrollView && getContainerView().getChildAt(0) instanceof HorizontalScrollView))
		{
			int visibility = getContainerView().getVisibility();
			boolean isEnabled = getContainerView().isEnabled();
			Logger.getInstance().writeDevToLog("Subform::addHorizontalScroll  add horizontal scroll on: " + this.toString());
			MgHorizontalScroll h = new MgHorizontalScroll(getContext());
			initScrollView(h);
			
			if (getContainerView() instanceof ScrollView)
			{
				getContainerView().removeView(this);

				h.addView(this);
				
				getContainerView().addView(h);
			}
			else
			{
				// set layout params to ScrollView the same ones that belong to the underlying view 
				RelativeLayout.LayoutParams params =
				        new RelativeLayout.LayoutParams(containerSize.width(), containerSize.height());
				params.leftMargin = containerSize.left;
				params.topMargin = containerSize.top;

				ViewGroup subformParentView = (ViewGroup)getContainerView().getParent();
				subformParentView.removeView(getContainerView());
				h.addView(getContainerView());
				
				//ScrollViews can accept only one child, so the current container view becomes the only child
				//of the scroll view, and the scroll view takes its place in the parent view.
				setContainerView(h);
	
				subformParentView.addView(getContainerView(), params);
			}
			
			getContainerView().setVisibility(visibility);
			getContainerView().setEnabled(isEnabled);
		}
	}
	
	@Override
	public void removeScrollViews()
	{
		int visibility = getContainerView().getVisibility();
		boolean isEnabled = getContainerView().isEnabled();
		Logger.getInstance().writeDevToLog("Subform::removeScrollViews CALLED on: " + this.toString());
		 
		// remove the scroll views from the parent view, and restore to it the non-scroll view child that they contained
		RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams)getContainerView().getLayoutParams();
		
		ViewGroup mainViewParent = (ViewGroup)getContainerView().getParent();
		mainViewParent.removeView(getContainerView());

		// iterate until we have a non-scroll view child, and then restore it
		while(getContainerView() != this)
		{
			ViewGroup tmpView = (ViewGroup)getContainerView().getChildAt(0);
			getContainerView().removeView(tmpView);
			setContainerView(tmpView);
		}
		
		mainViewParent.addView(getContainerView(), topViewParams);
		getContainerView().setVisibility(visibility);
		getContainerView().setEnabled(isEnabled);
		

	}
		
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
	
		if (getContainerView() != this)
			getContainerView().setVisibility(visibility);
	
	}
		
	@Override
	protected void containerViewChanged()
	{
		backgroundChanged();
	}

}
