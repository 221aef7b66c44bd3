/*
 * A group box built on RelativeLayout. It has a centred title TextView that is created with the
 * box but added only by AddTitle. onDraw paints the logical controls held by the container's
 * BasicControlsManager over the background, which comes from the gradient if one is defined,
 * otherwise from the background colour, with the border and corner radius applied. Hiding the box
 * also hides its visible children and records them, so that showing it again restores only those
 * children. Foreground colour handling is delegated to a ForegroundColorDefaultStrategy bound to
 * the title.
 */
package com.torrazo.controls;

import Controls.com.torrazo.PlacementDrivenLogicalControl;
import Controls.com.torrazo.support.ForegroundColorDefaultStrategy;
import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.java.elemnts.Font;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.util.Constants;

import java.util.ArrayList;

/*
 * Implements a group box control, based on a Relative Layout
 */
public class MgGroupBox extends RelativeLayout implements IGradient, IBorder,
		ICornerRadius, IBackground, IForeground {

	// background color of the control.
	MgColor backgroundColor;

	/**
	 * Created lazily by GradientControl().
	 */
	GradientControl gradientControl;
	int cornerRadius = Constants.GROUPBOX_DEFAULT_CORNER_RADIUS;
	MgColor borderColor = Constants.DEFAULT_BORDER_COLOR;
	int borderWidth = Constants.DEFAULT_BORDER_WIDTH;
	
	/**
	 * Title text kept for when Title is null. Text() prefers the TextView's own text.
	 */
	private String _Text;

	// children hidden by the group box itself, restored when it is shown again
	private ArrayList<View> hiddenByGroup;

	/**
	 * Keeps the view's own background transparent and only stores the requested colour in
	 * BackColor.
	 */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(0);
		BackColor = color;
	}

	@Override
	public void setVisibility(int visibility) {
		// Example: child A is visible and child B is gone. setVisibility(GONE) hides A and records
		// it, leaving B untouched. setVisibility(VISIBLE) then shows only A and clears the record.
		super.setVisibility(visibility);
		if (hiddenByGroup == null)
			hiddenByGroup = new ArrayList<View>();
		if (visibility == VISIBLE) {
			for (View child : hiddenByGroup)
				child.setVisibility(VISIBLE);
			hiddenByGroup.clear();
			return;
		}
		int ChildCount = this.getChildCount();

		for (int ChildIndex = 0; ChildIndex < ChildCount; ChildIndex++) {
			View child = getChildAt(ChildIndex);
			// Recorded children are included, so switching between INVISIBLE and GONE also updates
			// children this box already hid.
			if (child.getVisibility() == VISIBLE || hiddenByGroup.contains(child)) {
				if (!hiddenByGroup.contains(child))
					hiddenByGroup.add(child);
				child.setVisibility(visibility);
			}
		}
	}

	int BackColor;
	TextView Title = null;
	int ForeColor;
	ForegroundColorDefaultStrategy foregroundColorDefaultStrategy;
	
	/** The default background of the group box. */
	private Drawable originalBackground;

	public String Text() {
		// Falls back to _Text only when Title is null.
		return Title != null ? Title.getText().toString() : _Text;
	}

	public void Text(String value) {
		_Text = value;
		if (Title != null)
			Title.setText((value));
	}

	public MgGroupBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MgGroupBox(Context context) {
		super(context);
		initialize();
	}

	/**
	 * The title's initial colours are recorded as the original foreground before any colour is
	 * applied.
	 */
	private void initialize() {
		super.setBackgroundColor(0);
		Title = new TextView(getContext());
		foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(
				Title, null);
		OriginalForgroundColor(Title.getTextColors());

	}

	/**
	 * Must be called at most once, since adding a view that already has a parent throws
	 * IllegalStateException.
	 */
	public void AddTitle() {

		LayoutParams TitleLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Title.setLayoutParams(TitleLayoutParams);

		this.addView(Title);

	}

	public void SetTextColor(int TextColor) {
		if (Title != null)
			Title.setTextColor(TextColor);
		ForeColor = TextColor;

	}

	/**
	 * font must be non-null; it is dereferenced whenever Title exists.
	 */
	public void SetFont(Font font) {
		if (Title != null) {
			Title.setTypeface(font.typeface());
			Title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, font.TextSize());

		}
	}

	/*
	 * Returns the logical controls of the container's static controls manager, or null if there is none
	 */
	ArrayList<PlacementDrivenLogicalControl> GetLogicalControl() {

		// A non-null tag must be a TagData, or the cast fails. Any other container manager yields
		// null.
		BasicControlsManager staticControlsManager = null;

		if (this.getTag() != null)
			if (((TagData) this.getTag()).ContainerManager() instanceof BasicControlsManager)
				staticControlsManager = (BasicControlsManager) ((TagData) this
						.getTag()).ContainerManager();

		if (staticControlsManager != null) {
			return staticControlsManager.getLogicalControls();
		} else
			return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		MgColor mgBackgroundColor = BackgroundColor();

		// While the background colour is a system colour and no gradient is defined, each draw
		// resets the background to the default white box.
		if (mgBackgroundColor != null
				&& mgBackgroundColor.getIsSystemColor()
				&& !GradientControl().gradientDefined()) {
			GuiUtils.setBackground(this, OriginalBackground());
		}

		ArrayList<PlacementDrivenLogicalControl> LinesToDraw = GetLogicalControl();
		// Logical controls are painted after the base drawing, so they appear on top of it.
		if (LinesToDraw != null && LinesToDraw.size() > 0) {

			for (PlacementDrivenLogicalControl l : LinesToDraw) {
				((LogicalControl) l).paint(canvas);
			}

		}
	}

	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	@Override
	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	@Override
	public MgColor BorderColor() {
		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void BackgroundColor(MgColor value) {

		// Unlike a null value, which is ignored, a system colour is kept. The caller's MgColor
		// instance is flagged transparent before the background is rebuilt.
		if (value != null) {
			backgroundColor = value;
			if (value.getIsSystemColor()) {

				// make GroupBox to be transparent in case the background is set to system color.
				backgroundColor.setIsTransparent(true);
			}

			backgroundChanged();
		}
	}

	@Override
	public boolean BorderVisible() {
		return true;
	}

	@Override
	public void BorderVisible(boolean value) {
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

		// A defined gradient takes precedence over the background colour. Without either, the
		// background is left as it is.
		int borderColor = GuiUtils.mgColor2Color(BorderColor(),
				GuiUtils.supportTransparency(this));

		// GradientControl Requires to know if Gradient is defined
		if (GradientControl().gradientDefined()) {
			GradientControl().setGradientBackgroundDrawable(borderColor,
					CornerRadius(), BorderWidth());
		} else if (BackgroundColor() != null) {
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
	 * @param value
	 *            the new fore ground color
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
		foregroundColorDefaultStrategy
				.OriginalForgroundColor(originalForgroundColor);
	}

	@Override
	public Drawable OriginalBackground() {
		// Built on first use: opaque white with the default border colour, corner radius and
		// width.
		if (originalBackground == null) {
			originalBackground = new CustomBackgroundDrawable(
					Color.WHITE,
					255,
					GuiUtils.mgColor2Color(Constants.DEFAULT_BORDER_COLOR,
							false), Constants.GROUPBOX_DEFAULT_CORNER_RADIUS, Constants.DEFAULT_BORDER_WIDTH, this);
		}

		return originalBackground;
	}
}
