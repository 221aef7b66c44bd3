/*
 * Hosts a row of tabs over a pager. Each tab shows one page. A layer order maps pager positions to
 * 1-based page numbers, so the tabs can be reordered without rebuilding the pages. onFinishInflate
 * must run before the other members because it creates the adapter and looks up the tab strip and
 * pager. setTabPageOrder and TabFragment.onCreateView add pages on demand. The fragments borrow
 * each page's container view and hand it back in onDestroy. The tab strip's background, indicator
 * and text colours follow the window's title bar unless a colour is set explicitly.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IForeground;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.ImageList;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.EditorSupportingPlacementLayout;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.gui.low.TabHandler;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The constructor requires the context to be an EmptyWindow, because its support fragment manager
 * backs the adapter and its title bar colours give the defaults.
 */
public class MgTabControl extends LinearLayout implements
		IBackground, IForeground {

	/**
	 * Side length, in dp, of the square each image-list icon is scaled to in setImageList.
	 */
	private int ICON_SIZE_DP = 30;

	public MgTabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		actionBarActivity = (EmptyWindow) context;
	}

	public SlidingTabLayout getSlidingTabLayout() {
		return slidingTabLayout;
	}

	public TabPageAdapter getTabPageAdapter() {
		return tabPageAdapter;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	boolean originalLayerWasSet = false;
	// get the Window instance
	final EmptyWindow actionBarActivity;
	// flag that indicate that the "tabSelected" event is
	// created by Gui Thread
	public boolean magicSelectingHandler = true;
	/**
	 * Stays null until onFinishInflate, so any method that touches the strip must not be called
	 * before inflation completes.
	 */
	SlidingTabLayout slidingTabLayout = null;

	private TabPageAdapter tabPageAdapter;
	private ViewPager viewPager;
	/**
	 * Pages in creation order. Page number n in the layer order refers to index n-1 here.
	 */
	ArrayList<TabPage> tabPages = new ArrayList<TabPage>();
	private ImageList imageList = null;
	private int[] imageListIndexes = null;
	/**
	 * The last header array given to setTabPageOrder. setImageList and setLayerOrder reuse it to
	 * rebuild the strip.
	 */
	String[] tabHeaders = new String[0];



	public ArrayList<TabPage> getTabPages() {
		return tabPages;
	}

	public ImageList getImageList() {
		return imageList;
	}

	/**
	 * Entries must be BitmapDrawables. Each one is replaced in the caller's list by a square copy,
	 * so with a 30 dp size at density 2 every icon becomes 60x60 px, unfiltered.
	 */
	public void setImageList(ImageList value) {
		imageList = value;
		// scale all images to the size we want
		int iconSizePx = ImageUtils.dpToPx(ICON_SIZE_DP);
		for (int i = 0; i < imageList.size(); i++) {
			BitmapDrawable b = new BitmapDrawable(Bitmap.createScaledBitmap(
					((BitmapDrawable) imageList.get(i)).getBitmap(),
					iconSizePx, iconSizePx, false));
			// Matching the target density to the bitmap's own density keeps the drawable from
			// being rescaled again when it is drawn.
			b.setTargetDensity(b.getBitmap().getDensity());
			imageList.set(i, b);
		}
		// Rebuilds the tab strip with the current headers so the new icons show up.
		setTabPageOrder(tabHeaders);
	}

	public int[] getImageListIndexes() {
		return imageListIndexes;
	}

	public void setImageListIndexes(int[] value) {
		imageListIndexes = value;
		if (getImageList() != null) {
			setTabPageOrder(tabHeaders);
		}
	}

	public boolean shouldShowTabs() {
		// Tabs stay visible if any header has text or an image file is set. The tag must already
		// be a TagData.
		return !tabHeadersIsEmpty() || ((TagData)getTag()).ImageFileName() != null;
	}

	/**
	 * Returns true for a zero-length array or for one that holds only empty strings. For example,
	 * ["", ""] gives true and ["", "A"] gives false.
	 */
	public boolean tabHeadersIsEmpty() {
		boolean isEmpty = true;
		for (int i = 0; i < tabHeaders.length; i++) {
			if (!tabHeaders[i].equals("")) {
				isEmpty = false;
				break;
			}

		}
		return isEmpty;
	}

	boolean IgnoreSetFocus = false;

	/**
	 * With NotifyMagic false, focus moves to the pager and the next SetFocus(true) skips the
	 * GotFocusHandler call once. With true, the handler runs unless that skip is pending.
	 */
	public void SetFocus(boolean NotifyMagic) throws Exception {
		if (NotifyMagic)
		{
			/*
			 * Call Gotfocushandler to let runtime set focus to last valid control
			 */
			if (!IgnoreSetFocus) {
				TabHandler.getInstance().GotFocusHandler(this, null);
			}
			IgnoreSetFocus = false;
		} else {
			IgnoreSetFocus = true;
			// Blocking descendants makes requestFocus land on the pager itself rather than on a
			// control inside the current page. The following line restores normal focus behaviour.
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			this.viewPager.requestFocus();
			setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	public void setLayerOrder(String[] layerOrder) {
		// reset adapter
		if (layerOrder.length == 0) {
			getTabPageAdapter().getLayerOrder().clear();
			for (int i = 0; i < getTabPages().size(); i++) {
				getTabPageAdapter().getLayerOrder().add(String.valueOf(i + 1));
			}
			getTabPageAdapter().notifyDataSetChanged();
			if (tabHeaders.length > 0) {
				slidingTabLayout.populateTabStrip(tabHeaders);
			}
			return;
		}
		// The adapter copies the array into its own list, so later calls that add pages can grow
		// it.
		getTabPageAdapter().setLayerOrder(layerOrder);
		getTabPageAdapter().notifyDataSetChanged();
		if (tabHeaders.length > 0) {
			slidingTabLayout.populateTabStrip(tabHeaders);
		}
	}

	/**
	 * Records the headers, shows or hides the strip, and creates pages until there is one per
	 * header. Each new page's number is appended to the layer order.
	 */
	public void setTabPageOrder(String[] items) {
		this.tabHeaders = items;
		if (!shouldShowTabs()) {
			slidingTabLayout.setVisibility(View.GONE);
		} else {
			slidingTabLayout.setVisibility(View.VISIBLE);
		}
		// check if we have such a tab page, and if not add it
		while (getTabPages().size() < items.length) {
			TabPage tabPage = new TabPage(getContext(), this);
			getTabPages().add(tabPage);

			((TagData) tabPage.getTag())
					.PlacementLayout(new EditorSupportingPlacementLayout(
							tabPage, new Rect(), false));
			// Pages are only appended to the layer order when it is shorter than the page list. A
			// custom order that is already long enough is left as it is.
			if (getTabPageAdapter().getLayerOrder().size() < getTabPages()
					.size()) {
				tabPageAdapter.getLayerOrder().add(
						String.valueOf(getTabPages().size()));
				notifyDataChanged();
			}
		}

		slidingTabLayout.populateTabStrip(tabHeaders);

	}

	/**
	 * Posts the adapter refresh to the main looper so runtime threads can call this method. The
	 * refresh runs later, once for each page added.
	 */
	private void notifyDataChanged() {
		Runnable myRunnable = new Runnable() {
			
			@Override
			public void run() {
				getTabPageAdapter().notifyDataSetChanged();				
			}
		};
		// Fix of "Can't create handler inside thread that has not called Looper.prepare()" on adapter notification from runtime assigning
	      android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
	      mainHandler.post(myRunnable);		
	}

	public void setSelectedNavigationItem(int position) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The adapter is created here rather than in the constructor, which runs before the child
		// views exist.
		tabPageAdapter = new TabPageAdapter(actionBarActivity
				.getSupportFragmentManager());

		

		slidingTabLayout = (SlidingTabLayout) this
				.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setMgTabControl(this);

		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(getTabPageAdapter());

		// Binding the strip to the pager keeps tab selection and swiping in step.
		slidingTabLayout.setViewPager(viewPager);
		
		GuiUtils.setBackground(slidingTabLayout, new ColorDrawable(
				Constants.DEFAULT_TITLE_BAR_COLOR));
		
	}
	
	/**
	 * Fragment shown by the ViewPager, wraps the container view of one tab page
	 */
	public static class TabFragment extends Fragment {
		private int tabIndex;
		private int layerIndex;
		MgTabControl tabControl;

		public int getLayerIndex() {
			return layerIndex;
		}

		public int getTabIndex() {
			return tabIndex;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// set the proper fragments
			Bundle args = getArguments();
			// This cast relies on the pager being a direct child of this control.
			tabControl = (MgTabControl) container.getParent();
			// TAB_INDEX is the pager position. The layer order turns it into a page number. For
			// example, with order ["3", "1", "2"], position 0 shows tabPages[2].
			this.tabIndex = args.getInt("TAB_INDEX");
			// find the layer number
			String layerIdString = tabControl.getTabPageAdapter()
					.getLayerOrder().get(tabIndex);
			layerIndex = Integer.valueOf(layerIdString);

			int tabPageIndex = layerIndex - 1;
			// Creates any missing pages up to this page number, the same way setTabPageOrder does.
			while (tabControl.getTabPages().size() < tabPageIndex + 1) {
				TabPage tabPage = new TabPage(tabControl.getContext(),
						tabControl);
				tabControl.getTabPages().add(tabPage);

				((TagData) tabPage.getTag())
						.PlacementLayout(new EditorSupportingPlacementLayout(
								tabPage, new Rect(), false));
			}
			// Each time, a new FrameLayout wraps the page's existing container view, so the page's
			// content survives when the fragment is recreated.
			FrameLayout frameLayout = new FrameLayout(tabControl.getContext());
			frameLayout.addView(tabControl.getTabPages().get(tabPageIndex)
					.getContainerView());
			return frameLayout;
		}

		@Override
		public void onDestroy() {
			// we are calling remove view to all controls in View Tree
			FrameLayout frameLayout = (FrameLayout) tabControl.getTabPages()
					.get(getLayerIndex() - 1).getContainerView().getParent();
			if (frameLayout != null) {
				frameLayout.removeView(tabControl.getTabPages()
						.get(getLayerIndex() - 1).getContainerView());
				ViewGroup pager = (ViewGroup) frameLayout.getParent();
				if (pager != null)
					pager.removeView(frameLayout);
			}

			tabControl = null;
			super.onDestroy();
		}
	}

	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	MgColor backgroundColor;

	/**
	 * A null value is ignored. A system or transparent colour clears the override and restores the
	 * title bar background.
	 */
	@Override
	public void BackgroundColor(MgColor value) {
		if (value != null) {
			if (value.getIsSystemColor() || value.getIsTransparent()) {
				backgroundColor = null;
				GuiUtils.setBackground(slidingTabLayout, OriginalBackground());
			} else {
				backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	@Override
	public void backgroundChanged() {
		if (BackgroundColor() != null) {
			GuiUtils.setBackground(
					slidingTabLayout,
					new ColorDrawable(Color.argb(backgroundColor.getAlpha(),
							backgroundColor.getRed(),
							backgroundColor.getGreen(),
							backgroundColor.getBlue())));

		}

	}

	@Override
	public Drawable OriginalBackground() { 
		// Falls back to the default title bar colour when the window has no title bar colour or
		// only a system one.
		MgColor titleBarColor = ((EmptyWindow) this.getContext())
				.getTitleBarBackgroundColor();

		// Android doesn't support system values for Title Bar.
		// Set default android theme colors for Window Title.
		if (titleBarColor == null || titleBarColor.getIsSystemColor())
			return new ColorDrawable(Constants.DEFAULT_TITLE_BAR_COLOR);
		else
			return new ColorDrawable(Color.argb(titleBarColor.getAlpha(),
					titleBarColor.getRed(), titleBarColor.getGreen(),
					titleBarColor.getBlue()));

	}

	@Override
	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		MgColor titleBarForegroundColor = ((EmptyWindow) this.getContext())
				.getTitleBarForegroundColor();
		// Every state gets the same colour, so the list always resolves to one value. That value
		// is black when the window has no title bar foreground colour.
		int[][] states = new int[][] { new int[] { android.R.attr.state_enabled }, // enabled
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] { -android.R.attr.state_checked }, // unchecked
				new int[] { android.R.attr.state_pressed } // pressed
		};
		int color = Color.BLACK;
		if(titleBarForegroundColor != null)
			color = Color.argb(titleBarForegroundColor.getAlpha(), titleBarForegroundColor.getRed(),
					titleBarForegroundColor.getGreen(), titleBarForegroundColor.getBlue());

		int[] colors = new int[] {color, color, color, color };
		return new ColorStateList(states, colors);
	}

	

	MgColor foregroundColor;

	@Override
	public MgColor ForegroundColor() {
		return foregroundColor;
	}

	@Override
	public void ForegroundColor(MgColor value) {
		foregroundColor = value;
		// set default color for tabs according to Title Bar settings
		// if value was passed take it
		int VisibleIndicatorColor;
		// A null or system colour falls back to the title bar default, the colour ForegroundColor
		// uses for the indicator and the tab text.
		if (value == null || value.getIsSystemColor())
			VisibleIndicatorColor = OriginalForgroundColor().getDefaultColor();
		else {
			VisibleIndicatorColor = Color.argb(value.getAlpha(),
					value.getRed(), value.getGreen(), value.getBlue());
		}
		// quick and dirty -get the android default foreground color
		TypedValue typedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(
				android.R.attr.colorForeground, typedValue, true);
		final int VisibleDividerPlaceColor = typedValue.data;

		final int indicatorColor = VisibleIndicatorColor;
		slidingTabLayout
				.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

					@Override
					public int getIndicatorColor(int position) {
						return indicatorColor;
					}

					@Override
					public int getDividerColor(int position) {
						// Dividers use the theme's foreground colour at an alpha of 38 out of 255,
						// roughly 15 percent.
						return Color.argb(38,
								Color.red(VisibleDividerPlaceColor),
								Color.green(VisibleDividerPlaceColor),
								Color.blue(VisibleDividerPlaceColor));
					}

				});
		slidingTabLayout.setTabsForegroundColor(VisibleIndicatorColor);
	}

	// Tab Handling Extensions

	/**
	 * Create instances of the Fragments we need to wrap the Placement Layouts
	 * in Activity for the ViewPager
	 */
	public static class TabPageAdapter extends FragmentStatePagerAdapter {

		private ArrayList<String> layerOrder = new ArrayList<String>();

		public TabPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public ArrayList<String> getLayerOrder() {
			return layerOrder;
		}

		public void setLayerOrder(String[] value) {
			// The array is wrapped in a new ArrayList so the list can grow when pages are added
			// later.
			layerOrder = new ArrayList<String>(Arrays.asList(value));
		}

		@Override
		public Fragment getItem(int i) {
			// Each position gets a new fragment that carries only its position. The page it shows
			// is resolved when the view is created.
			Fragment fragment = new TabFragment();

			Bundle args = new Bundle();
			// Our object is just an integer
			args.putInt("TAB_INDEX", i);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return "";
		}

		/*
		 * when we overload this method, we force that objects in ViewPager will
		 * not be cached, and all cached objects will be destroyed
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// The page count comes from the layer order, not from the page list, so a page left
			// out of the order is not shown.
			return layerOrder.size();
		}

	}

}
