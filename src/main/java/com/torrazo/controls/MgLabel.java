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
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TextBoxHandler;
import com.torrazo.util.Constants;

/*
 * present non editable textView control
 */
public class MgLabel extends TextView implements IBorder,
		IGradient, ICornerRadius, IBackground, IForeground, IEventHandler {

	public int BackColor;
	public int ForeColor;

	boolean IgnoreMagic;
	boolean borderVisible = false;

	/** the rounded corner radius. */
	int cornerRadius = 2;
	/** the color of the border. */
	MgColor borderColor;
	/** the width of the border. */
	int borderWidth = 1;
	/** backgroundColor - the background color of the control. */
	MgColor backgroundColor;
	GradientControl gradientControl;

	/** Handles the foreground color of the label. */
	ForegroundColorDefaultStrategy foregroundColorDefaultStrategy;

	/**
	 * Used in setFocus to know to which call focus when set the field focus.
	 */
	boolean IgnoreSetFocus = false;

	/** The default background of the label. */
	private Drawable originalBackground;

	/** used to disable longClick notification from being sent to the server side, if FALSE - the longClick will be
	 * notified */
	private boolean IgnoreMagicLongClick;

	public MgLabel GetSelf() {
		return this;
	}

	/**
	 * Notifies Magic about got focus, or requests focus without notifying it
	 */
	public void SetFocus(boolean NotifyMagic) {
		if (NotifyMagic) {
			if (!IgnoreSetFocus) // notify Magic about got focus
			{
				TextBoxHandler.getInstance().handleEvent(
						HandlerBase.EventType.GOT_FOCUS, GetSelf(), null);
			}
			IgnoreSetFocus = false;
			IgnoreMagic = true;
		} else {
			IgnoreSetFocus = true;

			requestFocus();
		}
	}

	public void ReadSetFocus() {
		IgnoreMagic = false;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		if (!IgnoreMagic) {
			ControlsMap controlsMap = ControlsMap.getInstance();
			MapData mapData = controlsMap.getMapData(this);
			if (mapData == null) {
				super.onFocusChanged(focused, direction, previouslyFocusedRect);
			} else {

				MgControl control = (MgControl) mapData.getControl();

				try {
					if (control.IsParkable(false)) {
						super.onFocusChanged(focused, direction,
								previouslyFocusedRect);
					} else {
						CoreApplication
								.getInstance()
								.g_Forms
								.get(CoreApplication.getInstance().g_openForms)
								.requestFocus();
					}
					if (focused) {
						SetFocus(true); // set focus for Magic
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public MgLabel(Context context) {
		super(context);

		initialize();
	}

	public MgLabel(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	public MgLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		originalBackground = GetSelf().getBackground();
		foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(GetSelf(), null);
		OriginalForgroundColor(getTextColors());

	}

	/**
	 * @return if border is visible.
	 */
	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	/**
	 * Sets border visibility.
	 * 
	 * @param value the new value.
	 */
	@Override
	public void BorderVisible(boolean value) {
		borderVisible = value;
		
		// If you set BorderVisible=false (for example) then the border is removed,
		// since BorderWidth() returns 0 while the border is hidden
		
		backgroundChanged();
	}

	/**
	 * @return the corner radius of the observed object.
	 */
	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	/**
	 * Sets the rounded corner for the observed object.
	 * 
	 * @param value the new corner radius.
	 */
	@Override
	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	/**
	 * @return the border color of the observed object.
	 */
	@Override
	public MgColor BorderColor() {

		if (borderColor == null)
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);

		return borderColor;
	}

	/**
	 * Sets the border color for the observed object.
	 * 
	 * @param value the new border color.
	 */
	@Override
	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	/**
	 * @return the border width of the observed object.
	 */
	@Override
	public int BorderWidth() {
		return BorderVisible() ? borderWidth : 0;
	}

	/**
	 * Sets the border width for the observed object.
	 * 
	 * @param value the new border width.
	 */
	@Override
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	/**
	 * @return the background color the object.
	 */
	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Set the background color the object.
	 * 
	 * @param value the new background color
	 */
	@Override
	public void BackgroundColor(MgColor value) {

		if (value != null) {
			if (value.getIsSystemColor()) {
				backgroundColor = null;
				GuiUtils.setBackground(this, OriginalBackground());
			} else {
				backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	@Override
	public GradientControl GradientControl() {
		if (gradientControl == null)
			gradientControl = new GradientControl(this);
		return gradientControl;
	}

	/**
	 * Applies the gradient, or else the background color, together with the border to the background.
	 */
	@Override
	public void backgroundChanged() {
		int borderColor = GuiUtils.mgColor2Color(BorderColor(),
				GuiUtils.supportTransparency(this));

		// GradientControl Requires to know if Gradient is defined
		if (GradientControl().gradientDefined())
			GradientControl().setGradientBackgroundDrawable(borderColor,
					CornerRadius(), BorderWidth());
		// If Gradient is not defined
		else if (BackgroundColor() != null) {
			int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(),
					GuiUtils.supportTransparency(this));

			GuiUtils.setBackground(this, new CustomBackgroundDrawable(
					backgroundColor, BackgroundColor().getAlpha(),
					borderColor, CornerRadius(), BorderWidth(), this));
		}
	}

	/**
	 * @return the foreground color the object.
	 */
	@Override
	public MgColor ForegroundColor() {
		return foregroundColorDefaultStrategy.ForegroundColor();
	}

	/**
	 * Set the foreground color the object.
	 * 
	 * @param value the new fore ground color
	 */
	@Override
	public void ForegroundColor(MgColor value) {
		foregroundColorDefaultStrategy.ForegroundColor(value);
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		return foregroundColorDefaultStrategy.OriginalForgroundColor();
	}

	@Override
	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		foregroundColorDefaultStrategy.OriginalForgroundColor(originalForgroundColor);
		
	}

	// Implementation for IEventHandler - LongClick
	@Override
	public boolean IgnoreMagicLongClick() {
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

}
