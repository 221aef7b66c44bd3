package com.torrazo.controls;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prirara.java.elemnts.AddtonalSettings;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.ContainerManager;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.TagData;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Base Form container class
 */
public abstract class FormBase extends RelativeLayout implements Observer
{

	protected Wallpaper		Wallpaper		= null;

	private boolean			Popup;										// True
																			// if
																			// a
																			// popup
																			// window

	private TableControl	_tableControl	= null;

	public int				MinWidth, MinHeight;

	protected AddtonalSettings.BorderStyle	Border			= AddtonalSettings.BorderStyle.None;

	// fore color of the form
	public int				ForeColor;

	public MgForm			form;

	public boolean			layoutSuspended;
	public boolean			placementNeeded;
	private ViewGroup		containerView	= this;

	public ViewGroup getContainerView()
	{
		return containerView;
	}

	public void setContainerView(ViewGroup containerView)
	{
		this.containerView = containerView;
		containerViewChanged();
	}

	protected abstract void containerViewChanged();

	public FormBase(Context context)
	{
		super(context);
	}

	public void Table(TableControl Table)
	{
		_tableControl = Table;
	}

	public boolean hasTable()
	{
		return _tableControl != null;
	}

	public void SetisPopup(boolean isPopup)
	{
		Popup = isPopup;
		if (Popup && (this.getContext() instanceof EmptyWindow)) // TODO: this
																	// limits us
																	// with
																	// EmptyWindow,
																	// see if we
																	// can
																	// change to
																	// e.g.
																	// "HasApplicationData"
			GuiUtilsBase.lockOrientation((EmptyWindow) this.getContext());
	}

	public boolean GetisPopup()
	{
		return Popup;
	}

	public void SetBorderStyle(AddtonalSettings.BorderStyle style)
	{
		Border = style;
	}

	@Override
	public void setMinimumHeight(int height)
	{
		super.setMinimumHeight(height);
		MinHeight = height;
	}

	@Override
	public void setMinimumWidth(int width)
	{
		super.setMinimumWidth(width);
		MinWidth = width;
	}

	public void AddWallpaper()
	{
		Wallpaper = new Wallpaper(this.getContext(), this);
	}

	public ImageView getWallpaper()
	{
		return Wallpaper;
	}

	/**
	 * Retrieves the collection of logical controls to Draw solid lines
	 */
	ArrayList<PlacementDrivenLogicalControl> GetLogicalControl()
	{
		ArrayList<PlacementDrivenLogicalControl> linesToDraw = null;
		BasicControlsManager cManager = null;

		if (this.getTag() != null)
			if (((TagData) this.getTag()).ContainerManager() instanceof BasicControlsManager)
				cManager = (BasicControlsManager) ((TagData) this.getTag()).ContainerManager();

		if (cManager != null)
			linesToDraw = cManager.getLogicalControls();

		return linesToDraw;
	}

	/** Draws the form and then its logical controls */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		ArrayList<PlacementDrivenLogicalControl> LinesToDraw = GetLogicalControl();

		if (LinesToDraw != null && LinesToDraw.size() > 0)
		{
			for (PlacementDrivenLogicalControl l : LinesToDraw)
				((LogicalControl) l).paint(canvas);
		}
	}

	public void dispose()
	{
		ContainerManager containerManager = GuiUtils.getContainerManager(this);
		if (containerManager != null)
			containerManager.mainControl = null;
	}

	protected void initScrollView(Object scrollView)
	{
		if (scrollView instanceof ScrollView)
		{
			((ScrollView) scrollView).setFadingEdgeLength(0); // remove the
																// fading edges
			((ScrollView) scrollView).setFillViewport(true); // set it to fill
																// the form (to
																// set full
																// width)
		}
		else if (scrollView instanceof HorizontalScrollView)
		{
			((HorizontalScrollView) scrollView).setFadingEdgeLength(0); // remove
																		// the
																		// fading
																		// edges
			((HorizontalScrollView) scrollView).setFillViewport(true); // set it
																		// to
																		// fill
																		// the
																		// form
																		// (to
																		// set
																		// full
																		// heigth)
		}
	}

	/**
	 * Measures the form exactly to the width and height of its layout params.
	 */
	@Override
	protected void onMeasure(int viewWidth, int viewHeight)
	{
		int scrollViewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY);
		int _scrollViewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY);

		super.onMeasure(scrollViewWidthMeasureSpec, _scrollViewHeightMeasureSpec);

	}

	public abstract void addVerticalScroll();

	public abstract void addHorizontalScroll();

	public abstract void removeScrollViews();

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
	{
		// Focus must not be transfered to child views and all focus management
		// should be manual
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus)
		{
			// hide the keyboard (lower keyboard) when the form gains focus
			InputMethodManager imm = (InputMethodManager) CoreApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Called when any of the observed children (controls/tables) changes; removes the scroll views
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		removeScrollViews();
	}

	// keep the wallpaper the same size as the form
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		if (getWallpaper() != null)
			getWallpaper().setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
	}
}
