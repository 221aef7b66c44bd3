/*
 * Shows one tab per ViewPager page inside a single SlidingTabStrip child, scrolls horizontally to
 * keep the current tab in view, and reports tab selections to an MgTabControl through TabHandler.
 * Call setMgTabControl and setViewPager before populateTabStrip, which reads the pager's adapter
 * and the control's headers, layer order and images; onSizeChanged also reads the control's tag.
 * Page events from the pager go through InternalViewPagerListener, which moves the indicator,
 * scrolls, recolours tabs, forwards to an optional outside listener and raises MOUSE_DOWN. Tab
 * clicks go through TabClickListener. tabForegroundColor and initalTabHeight are shared by tab
 * creation, recolouring and icon placement.
 */
package com.torrazo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.TabHandler;
import com.torrazo.unipaas.gui.low.TagData;

public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Alpha out of 255 for unselected tab text, so those tabs show the foreground colour at about
	 * 59% opacity.
	 */
	private final int UNFOCUSED_TAB_TEXT_ALPHA = 150;

	public interface TabColorizer {

		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * Dip and sp values are turned into pixels with the display density, e.g. 24 dips at density
	 * 2.0 gives 48 px.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

	/**
	 * Pixel gap kept left of the selected tab when scrolling to it, so part of the previous tab
	 * stays visible.
	 */
	private int mTitleOffset;

	/**
	 * Zero means no custom layout, and populateTabStrip builds default TextView tabs.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	private final SlidingTabStrip mTabStrip;

	/**
	 * Full colour marks the selected tab and a reduced alpha marks the others; tabs built later
	 * and selection changes both read it.
	 */
	private int tabForegroundColor = Color.BLACK;
	private ColorDrawable backgroundColor;
	private MgTabControl mgTabControl;

	/**
	 * First height seen with a positive width; it is never reset and is used to centre tab icons
	 * vertically.
	 */
	private int initalTabHeight = 0;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setMgTabControl(MgTabControl tabControl) {
		mgTabControl = tabControl;
	}
	public void BackgroundColor(ColorDrawable _bckgrndColor) {
		backgroundColor = _bckgrndColor;
		GuiUtils.setBackground(this, backgroundColor);	
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// For example, density 1.5 gives 36 px.
		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources()
				.getDisplayMetrics().density);

		// MATCH_PARENT width together with setFillViewport lets the strip stretch to at least this
		// view's width.
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Zero until populateTabStrip has added tab views.
	 */
	public int getTabCount() {
		return mTabStrip.getChildCount();
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 * 
	 * If you only require simple customisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} and
	 * {@link #setDividerColors(int...)} to achieve similar effects.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	public void setDividerColors(int... colors) {
		mTabStrip.setDividerColors(colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * textViewId is looked up inside each inflated copy of layoutResId to find the title.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * Clears the tabs without rebuilding them, so populateTabStrip must follow. The pager's
	 * listener is replaced, so outside code should listen through setOnPageChangeListener.
	 */
	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		}
	}

	/**
	 * isSelectedTab picks full foreground colour or the faded UNFOCUSED_TAB_TEXT_ALPHA version of
	 * it.
	 */
	protected TextView createDefaultTabView(Context context,
			boolean isSelectedTab) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// If we're running on Honeycomb or newer, then we can use the
			// Theme's
			// selectableItemBackground to ensure that the View has a pressed
			// state
			selectableItemBackground(textView);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setAllCaps(textView);
		}

		// Same padding on all four sides, e.g. 16 dips at density 2.0 gives 32 px.
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources()
				.getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		if (isSelectedTab) {
			textView.setTextColor(tabForegroundColor);
		} else {
			textView.setTextColor(Color.argb(UNFOCUSED_TAB_TEXT_ALPHA,
					Color.red(tabForegroundColor),
					Color.green(tabForegroundColor),
					Color.blue(tabForegroundColor)));
		}
		return textView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void selectableItemBackground(TextView textView) {
		TypedValue outValue = new TypedValue();
		// Resolves the theme attribute to a resource id, so the tab gets the theme's pressed-state
		// background.
		getContext().getTheme().resolveAttribute(
				android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAllCaps(TextView textView) {
		textView.setAllCaps(true);
	}

	/**
	 * Rebuilds one tab per adapter page; when headers are shown, title needs at least
	 * adapter.getCount() entries.
	 */
	public void populateTabStrip(String[] title) {
		mTabStrip.removeAllViews();

		// With empty headers every tab gets empty text and can show only an icon.
		boolean shouldShowTabsText = !mgTabControl.tabHeadersIsEmpty();

		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			if (mTabViewLayoutId != 0) {
				// If there is a custom tab view layout id set, try and inflate
				// it
				tabView = LayoutInflater.from(getContext()).inflate(
						mTabViewLayoutId, mTabStrip, false);
				tabTitleView = (TextView) tabView
						.findViewById(mTabViewTextViewId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext(),
						i == mViewPager.getCurrentItem());
			}

			// A custom layout must either contain a TextView with mTabViewTextViewId or be a
			// TextView itself, since the title view is used next.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			tabTitleView.setText(shouldShowTabsText ? title[i] : "");
			tabView.setOnClickListener(tabClickListener);
			if (mgTabControl.getImageList() != null) {
				final TextView textView = tabTitleView;
				final int index = i;
				final boolean shouldShowText = shouldShowTabsText;
				// Layer order values are treated as 1-based, e.g. an entry of 3 selects image
				// index 2.
				final int tabIdx = Integer.valueOf(
						mgTabControl.getTabPageAdapter().getLayerOrder()
								.get(i)).intValue() - 1;
				// Tabs whose index has no image stay text only.
				if (tabIdx < mgTabControl.getImageList().size()) {
					// Posted to a Handler on the calling thread's looper, so it runs after this
					// method returns and reads initalTabHeight at that later time.
					Runnable r = new Runnable() {

						@Override
						public void run() {
							int paddingPX = 0;
							final int paddingDP = 5;
							// When image indexes exist they pick the icon by tab position,
							// 1-based; tabs past the end of that array get no icon.
							if (mgTabControl.getImageListIndexes() != null) {
								if (mgTabControl.getImageListIndexes().length > index) {
									textView.setCompoundDrawablesWithIntrinsicBounds(
											mgTabControl.getImageList().get(
													(mgTabControl
															.getImageListIndexes()[index] - 1)),
											null, null, null);
									// Vertical padding centres the icon in the first recorded
									// height, e.g. 100 px height and 60 px bitmap give 20 px top
									// and bottom; the image must be a BitmapDrawable.
									paddingPX = (initalTabHeight
											- ((BitmapDrawable) mgTabControl
													.getImageList()
													.get(
															(mgTabControl
																	.getImageListIndexes()[index] - 1)))
													.getBitmap().getHeight()) / 2;
									textView.setPadding(
											textView.getPaddingLeft(),
											paddingPX,
											textView.getPaddingRight(),
											paddingPX);
									// The gap of 5 is passed as pixels and drops to 0 when text is
									// hidden.
									textView.setCompoundDrawablePadding(shouldShowText ? paddingDP
											: 0);

								}
							} else {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										mgTabControl.getImageList().get(tabIdx),
										null, null, null);
								paddingPX = (initalTabHeight - ((BitmapDrawable) mgTabControl
										.getImageList().get(tabIdx)).getBitmap()
										.getHeight()) / 2;
								textView.setPadding(textView.getPaddingLeft(),
										paddingPX, textView.getPaddingRight(),
										paddingPX);
								textView.setCompoundDrawablePadding(!shouldShowText ? 0
										: paddingDP);

							}
						}
					};

					Handler h = new Handler();
					h.post(r);
				}
			}
			mTabStrip.addView(tabView);
		}
	}

	/**
	 * Existing TextView tabs all get the full colour, whether selected or not; the stored colour
	 * then applies to new tabs and later selections.
	 */
	public void setTabsForegroundColor(int foregroundColor) {
		if (mTabStrip != null && mTabStrip.getChildCount() > 0) {
			int length = mTabStrip.getChildCount();
			for (int j = 0; j < length; j++) {
				View v = mTabStrip.getChildAt(j);
				if (v instanceof TextView) {
					((TextView) v).setTextColor(foregroundColor);
				}
			}
		}
		tabForegroundColor = foregroundColor;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager != null) {
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Target is the child's left edge plus the offset, less mTitleOffset except for the first tab
	 * at rest, e.g. left 300 and offset 48 gives 252. Indices outside the strip are ignored.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= mTitleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements
			ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}

			mTabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = mTabStrip.getChildAt(position);
			// Scroll follows the drag proportionally, e.g. positionOffset 0.5 on a 200 px tab adds
			// 100 px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position,
						positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			// Kept so onPageSelected can tell whether a drag or settle is still moving the strip.
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Fades every tab, then restores full colour on the selected one; every strip child
			// must be a TextView.
			removePreviousSelection();
			((TextView) mTabStrip.getChildAt(position))
					.setTextColor(tabForegroundColor);
			// While scrolling, onPageScrolled already moves the indicator and the strip, so this
			// only happens when the pager is idle.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}

			// The selection goes to the tab control only when magicSelectingHandler is set, with
			// the index as a string; any exception is printed and dropped, so the outside listener
			// above is called even if this fails.
			try {
				if (mgTabControl.magicSelectingHandler) {
					// set the selected Index about the active tab page
					((TagData) mgTabControl.getTag()).SelectingIdx(position);
					GuiUtils.setSuggestedValueOfChoiceControlOnTagData(
							mgTabControl, "" + String.valueOf(position));
					TabHandler.getInstance().handleEvent(
							HandlerBase.EventType.MOUSE_DOWN, mgTabControl,
							null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void removePreviousSelection() {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				((TextView) mTabStrip.getChildAt(i))
						.setTextColor(Color.argb(UNFOCUSED_TAB_TEXT_ALPHA,
								Color.red(tabForegroundColor), Color
										.green(tabForegroundColor), Color
										.blue(tabForegroundColor)));
			}

		}

	}

	/**
	 * Finds the clicked tab's index by identity among the strip children; it does not move the
	 * pager, it only records the index and raises MOUSE_DOWN when magicSelectingHandler is set.
	 */
	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					if (mgTabControl.magicSelectingHandler) {
						((TagData) mgTabControl.getTag()).SelectingIdx(i);
						GuiUtils.setSuggestedValueOfChoiceControlOnTagData(
								mgTabControl, "" + String.valueOf(i));
						TabHandler.getInstance().handleEvent(
								HandlerBase.EventType.MOUSE_DOWN,
								mgTabControl, null);
					}
					break;
				}
			}
		}
	}

	/**
	 * Needs mgTabControl set with a TagData tag before the first size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size with a positive width is kept, so later resizes do not change icon
		// centring.
		if (w > 0 && initalTabHeight == 0) {
			initalTabHeight = h;
		}
		TagData tagData = (TagData) mgTabControl.getTag();
		// Images load once, when a file name is set and no image list exists yet; width is height
		// times PBImagesNumber, e.g. 40 px by 3 gives 120 px.
		if (tagData.ImageFileName() != null && mgTabControl.getImageList() == null && w > 0
				&& h > 0) {
			GuiUtils.prepareImageForControl(mgTabControl, true, getHeight()
					* (tagData.PBImagesNumber()), getHeight());
		}
	}

}
