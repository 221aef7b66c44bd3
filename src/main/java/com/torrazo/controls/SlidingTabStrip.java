package com.torrazo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The strip of tab titles of a {@link SlidingTabLayout}. Draws a border along its bottom, the selected
 * indicator under the current tab (moving toward the next tab while the view pager scrolls) and the
 * dividers between the tabs.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int BOTTOM_BORDER_THICKNESS_DIPS = 2;
	private static final int BOTTOM_BORDER_COLOR_ALPHA = 38;
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 4;
	private static final int DIVIDER_THICKNESS_DIPS = 1;
	private static final int DIVIDER_COLOR_ALPHA = 32;
	private static final float DIVIDER_HEIGHT_RATIO = 0.5f;

	private final int mBottomBorderThickness;
	private final Paint mBottomBorderPaint;

	private final int mSelectedIndicatorThickness;
	private final Paint mSelectedIndicatorPaint;

	private final Paint mDividerPaint;

	private int mSelectedPosition;
	private float mSelectionOffset;

	private SlidingTabLayout.TabColorizer mCustomTabColorizer;
	private final ColorsTabColorizer mDefaultTabColorizer;

	SlidingTabStrip(Context context) {
		super(context);
		// a LinearLayout draws nothing of its own unless told to
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		// the default colours derive from the theme's foreground colour
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
		final int foregroundColor = typedValue.data;

		mDefaultTabColorizer = new ColorsTabColorizer();
		mDefaultTabColorizer.setIndicatorColors(foregroundColor);
		mDefaultTabColorizer.setDividerColors(withAlpha(foregroundColor, DIVIDER_COLOR_ALPHA));

		mBottomBorderThickness = (int) (BOTTOM_BORDER_THICKNESS_DIPS * density);
		mBottomBorderPaint = new Paint();
		mBottomBorderPaint.setColor(withAlpha(foregroundColor, BOTTOM_BORDER_COLOR_ALPHA));

		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint();

		mDividerPaint = new Paint();
		mDividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// the plain colours replace any custom colorizer
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	void setDividerColors(int... colors) {
		// the plain colours replace any custom colorizer
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setDividerColors(colors);
		invalidate();
	}

	/**
	 * Called while the view pager scrolls or selects a page
	 * 
	 * @param position
	 *            index of the tab shown on the left of the scroll
	 * @param positionOffset
	 *            how far (0..1) the pager has scrolled from that tab toward the next one
	 */
	void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final int dividerHeight = (int) (DIVIDER_HEIGHT_RATIO * height);
		final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null ? mCustomTabColorizer
				: mDefaultTabColorizer;

		// the selected indicator, under the current tab
		if (childCount > 0 && mSelectedPosition < childCount) {
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(mSelectedPosition);

			if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
				// move toward the next tab as far as the pager has scrolled
				int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor)
					color = blendColors(nextColor, color, mSelectionOffset);

				View nextTitle = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}

			mSelectedIndicatorPaint.setColor(color);
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
		}

		// the border along the bottom of the whole strip
		canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);

		// the dividers between the tabs, centred vertically
		int separatorTop = (height - dividerHeight) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			mDividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeight,
					mDividerPaint);
		}
	}

	/**
	 * @return the colour with its alpha replaced by the given one
	 */
	private static int withAlpha(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Blends two colours: ratio 1 gives color1, ratio 0 gives color2
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.argb((int) a, (int) r, (int) g, (int) b);
	}

	/**
	 * Colours the tabs in turn from plain arrays of colours
	 */
	private static class ColorsTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] mIndicatorColors;
		private int[] mDividerColors;

		@Override
		public final int getIndicatorColor(int position) {
			return mIndicatorColors[position % mIndicatorColors.length];
		}

		@Override
		public final int getDividerColor(int position) {
			return mDividerColors[position % mDividerColors.length];
		}

		void setIndicatorColors(int... colors) {
			mIndicatorColors = colors;
		}

		void setDividerColors(int... colors) {
			mDividerColors = colors;
		}
	}
}
