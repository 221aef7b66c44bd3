/*
 * Provides a focusable page that fills its tab control's frame and hosts child controls through a
 * BasicControlsManager. The constructor subscribes the page to the hosting window's resize
 * notifications. addVerticalScroll wraps the current container view in an MgVerticalScroll and
 * puts the wrapper where the container stood in its parent. removeScrollViews reverses that by
 * putting the wrapped child back in the parent. Horizontal scrolling and container changes do
 * nothing here.
 */
package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.Logger;

import junit.framework.Assert;

/**
 * This class deals with the java equivalent of .net's tab page
 */
public class TabPage extends FormBase {

	@Override
	protected void containerViewChanged() {

	}

	/**
	 * the Tab Control of this page.
	 */
	private MgTabControl tabControl;

	public MgTabControl getTabControl() {
		return tabControl;
	}

	public TabPage(Context context, MgTabControl tabControl) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		GuiUtils.CreateTagData(this);

		// The tab control's context must be an EmptyWindow, or the cast below throws
		// ClassCastException; registering makes this page an observer of that window's resize
		// events.
		this.tabControl = tabControl;
		((EmptyWindow) tabControl.getContext()).resizeObservable
				.addObserver(this);

		new BasicControlsManager(this);

		// Lets onDraw run for this ViewGroup, which Android otherwise skips for layouts.
		setWillNotDraw(false);
	}

	/*
	 * create the vertical scroll.
	 */
	@Override
	public void addVerticalScroll() {

		// The parent is read before the swap, because the container is re-parented into the scroll
		// view below.
		ViewGroup parentView = (ViewGroup) getContainerView().getParent();

		// scroll to be added only in case that its container is not a ScrollView.
		if (!(getContainerView() instanceof ScrollView)) {

			Logger.getInstance().writeDevToLog(
					"TabPage::addVerticalScroll  add vertical scroll on: "
							+ this);

			ScrollView scrollControl = new MgVerticalScroll(getContext());
			initScrollView(scrollControl);

			// An Android view can have only one parent, so the container must be detached before
			// being added to the scroll view.
			if (parentView != null) {
				parentView.removeView(getContainerView());
			}
			scrollControl.addView(getContainerView());
			setContainerView(scrollControl);

			if (parentView != null) {
				parentView.addView(getContainerView());
			}
		}
	}

	@Override
	public void addHorizontalScroll() {

	}

	/*
	 * Removes all scrolls on the form
	 */
	@Override
	public void removeScrollViews() {
		Logger.getInstance().writeDevToLog(
				"TabPage::removeScrollViews CALLED on: " + this);

		// The container equals the page itself when no scroll wrapper is present; otherwise it is
		// the wrapper, whose first child is the original content.
		if (getContainerView() != this) {
			ViewGroup parentView = (ViewGroup) getContainerView().getParent();
			ViewGroup tmpView = (ViewGroup) getContainerView().getChildAt(0);
			getContainerView().removeView(tmpView);
			if (parentView != null) {
				parentView.removeView(getContainerView());
			}
			setContainerView(tmpView);

			if (parentView != null) {
				parentView.addView(getContainerView());
			}
		}
	}

	/**
	 * a C-tor Not to be used.
	 * 
	 * @param context
	 *            - the application's context.
	 */
	@SuppressWarnings("unused")
	private TabPage(Context context) {
		super(context);
		// Always fails, so using this constructor stops at an assertion error.
		Assert.assertTrue(
				"This CTOR should not be used, please use TabPage(Context context, MgTabControl tabControl)",
				false);
	}
}
