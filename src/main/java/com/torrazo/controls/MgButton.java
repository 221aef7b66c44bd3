/*
 * Draws an Android button whose background is built from its color, border width, corner radius
 * and gradient, and rebuilds it through backgroundChanged whenever one of these changes. A defined
 * gradient takes over drawing. Otherwise a state list gives darker shades for the pressed and
 * focused states, unless a non-empty image list supplies the look. A system background color
 * without a gradient restores the background captured at construction, and foreground colors are
 * delegated to a shared default strategy.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.ForegroundColorDefaultStrategy;
import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.java.elemnts.ImageList;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.util.Constants;

public class MgButton extends Button implements ContextmenuHandler, IGradient, IBorder, ICornerRadius, IBackground, IForeground, IEventHandler {
	String TextToDisplay;
	MgColor borderColor;
    MgColor backgroundColor;
	int cornerRadius = 2;
	int borderWidth = 1;
	boolean borderVisible = true;
	/**
	 * Width and radius saved while the border is hidden and restored when it is shown again; they
	 * start equal to the visible defaults.
	 */
	private int hiddenBorderWidth = 1;
	private int hiddenCornerRadius = 2;
	GradientControl gradientControl;
	ForegroundColorDefaultStrategy foregroundColorDefaultStrategy;
	private boolean IgnoreMagicLongClick;
	public ImageList ImageList;
	private Drawable originalBackground;
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {		
		super.setText(text, type);
	}

    public MgButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public MgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MgButton(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
    	// Captured before any custom background is applied, so BackgroundColor can later restore
    	// the platform look for system colors.
    	originalBackground = getBackground();
    	// Must exist before the next line, which delegates to it.
    	foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(this, null);
    	OriginalForgroundColor(this.getTextColors());
    }

	public void CreateContextMenu(ContextMenu menu) {
	}

	public void ItemSelected(MenuItem item) {
	}

	public int CornerRadius() {
		return cornerRadius;
	}

	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();		
	}

	public MgColor BorderColor() {
		// Defaults lazily to the constant border color, so backgroundChanged always has a color to
		// draw.
		if (borderColor == null) {
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		}

		return borderColor;
	}

	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	public int BorderWidth() {
		return borderWidth;
	}

	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	public boolean BorderVisible() {
		return borderVisible;
	}

	public void BorderVisible(boolean isVisible) {
		if (!isVisible) {
			// Saves only while visible, so hiding twice does not overwrite the saved values with
			// zeros; width 3 and radius 5 become 0 and 0 and come back as 3 and 5.
			if (borderVisible) {
				hiddenBorderWidth = borderWidth;
				hiddenCornerRadius = cornerRadius;
			}
			borderWidth = 0;
			cornerRadius = 0;
		} else if (!borderVisible) {
			borderWidth = hiddenBorderWidth;
			cornerRadius = hiddenCornerRadius;
		}
		borderVisible = isVisible;
		backgroundChanged();
	}

	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	public void BackgroundColor(MgColor value) {
		// A null value is ignored and leaves the current color and background in place.
		if (value != null) {
			// restore the original background for a system color when no gradient is defined
			if (value.getIsSystemColor() && !GradientControl().gradientDefined()) {
				this.backgroundColor = null;
				GuiUtils.setBackground(this, OriginalBackground());
			} else {
				this.backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	public GradientControl GradientControl() {
		if (gradientControl == null) {
			gradientControl = new GradientControl(this);
		}

		return gradientControl;
	}

	@SuppressWarnings("deprecation")
	public void backgroundChanged() {
		StateListDrawable ButtonColors = new StateListDrawable();

		// Computed first because both the gradient path and the plain-color path draw the border.
		int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this)), 
				backgroundColor,
				Red,
				Green,
				Blue,
				statePressedColor,
				stateFocusedColor;

		if (GradientControl().gradientDefined()) {
			GradientControl().setGradientBackgroundDrawable(borderColor, CornerRadius(), BorderWidth());
		} else {

			// With no gradient and no background color nothing is rebuilt, and the current
			// background stays.
			if (BackgroundColor() != null) {
				backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));

				Red = Color.red(backgroundColor);
				Green = Color.green(backgroundColor);
				Blue = Color.blue(backgroundColor);

				if (backgroundColor != Color.TRANSPARENT) {
					// Pressed halves each channel and focused quarters it, so rgb(200,100,40)
					// gives (100,50,20) pressed and (50,25,10) focused. Color.rgb yields opaque
					// colors; transparency comes from the alpha passed to each drawable. A
					// background equal to Color.TRANSPARENT keeps both state colors transparent.
					statePressedColor = Color.rgb(Red / 2, Green / 2, Blue / 2);
				} else {
					statePressedColor = Color.TRANSPARENT;
				}

				if (backgroundColor != Color.TRANSPARENT) {
					stateFocusedColor = Color.rgb(Red / 4, Green / 4, Blue / 4);
				} else {
					stateFocusedColor = Color.TRANSPARENT;
				}

				// if image list is set, then ignore the background color...
				if (ImageList != null && ImageList.size() > 0) {
					GuiUtilsBase.RefreshButtonImage(this);
				} else {
					// build StateListDrawable
					ButtonColors.addState(new int[] { android.R.attr.state_pressed }, new CustomBackgroundDrawable(
							statePressedColor, BackgroundColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));

					ButtonColors.addState(new int[] { android.R.attr.state_focused }, new CustomBackgroundDrawable(
							stateFocusedColor, BackgroundColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));

					// StateListDrawable uses the first entry whose states match, so the
					// empty-state default must be added last or it would hide the pressed and
					// focused entries.
					ButtonColors.addState(new int[] {}, new CustomBackgroundDrawable(backgroundColor, BackgroundColor()
							.getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));

					// end build StateListDrawable

					ButtonColors.setAlpha(BackgroundColor().getAlpha());
					GuiUtils.setBackground(this, ButtonColors);
				}

			}
		}

	}

	public MgColor ForegroundColor() {
		return foregroundColorDefaultStrategy.ForegroundColor();
	}

	public void ForegroundColor(MgColor value) {
		foregroundColorDefaultStrategy.ForegroundColor(value);
	}

	public boolean IgnoreMagicLongClick() {
		return IgnoreMagicLongClick;
	}

	public void IgnoreMagicLongClick(boolean value) {
		IgnoreMagicLongClick = value;
	}

	public Drawable OriginalBackground() {
		return originalBackground;
	}

	public ColorStateList OriginalForgroundColor() {
		return foregroundColorDefaultStrategy.OriginalForgroundColor();
	}

	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		foregroundColorDefaultStrategy.OriginalForgroundColor(originalForgroundColor);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0 && h > 0) {
			// The tag must be a TagData. No image is prepared until both sides are positive, and
			// the requested width is the view width times the tag's image count.
			GuiUtils.prepareImageForControl(this, true, ((TagData)getTag()).PBImagesNumber() * w, h);
		}
	}

}
