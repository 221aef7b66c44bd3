package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

public class LgImage extends LogicalControl implements IBorder, ICornerRadius, IBackground{
	/*
	 * previous display size, compared with the current one when the
	 * background image is set.
	 */
	private Size _prevSize = new Size(0, 0);

	boolean borderVisible = false;
	int cornerRadius = 2;
	MgColor borderColor;
	int borderWidth = 1;
	

	public LgImage(GuiMgControl m, View coordinator) {
		super(m, coordinator);
	}

	public void paintBackground(Canvas g, Rect displayRect,	int backColor, int foreColor, boolean forImageControl) {
	}

	/**
	 * paints the image and the border.
	 */
	public void paintForeground(Canvas g, Rect displayRect, int foreColor) {
		drawImage(g, displayRect);
	}

	/**
	 * Loads the control's image and sets it as the control's background.
	 * 
	 * @see com.torrazo.unipaas.gui.low.LogicalControl#setSpecificControlProperties
	 *      (android.view.View)
	 */
	@Override
	public void setSpecificControlProperties(View control) {
		BitmapDrawable image;
		if (ImageFileName() != null) // if it is image control that its image
										// was loaded by the magic we should
										// resize it, otherwise it is a dynamic
										// image control that its image was
										// loaded via expression
			image = GuiUtils.getImageFromFile(ImageFileName(),
					control.getWidth(), control.getHeight(), ImageStyle(), false);
		else
			image = OrgImage();

		// save background image data on the control tag
		GuiUtils.setImageInfoOnTagData(control, image, ImageFileName(),
				ImageStyle());

		// Set the image as background on control
		GuiUtils.setBackgroundImage(control);
	}


	private void setBackgroundImage(Rect displayRect) {
		Size displayRectSize = new Size();
		displayRectSize.Width(displayRect.width());
		displayRectSize.Height(displayRect.height());
		if (!_prevSize.equals(displayRectSize)	&& (ImageStyle() == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_TILED || DisplayImage() == null)) {
			GuiUtilsBase.setBackgroundImage(this);
			_prevSize = displayRectSize;
		}
	}

	

	/**
	 * Painting of the image in the control area using the paint style,
	 * followed by the border.
	 * 
	 * @param gr
	 *            graphics
	 * @param displayRect
	 *            control's display rectangle
	 */
	public void drawImage(Canvas gr, Rect displayRect) {
		int surroundSize = 0;

		if (Style() == GuiEnums.Style.CTRL_DIM_2D || Style() == GuiEnums.Style.CTRL_DIM_3D_SUNKEN) {
			surroundSize = 1;
		}

		setBackgroundImage(displayRect);
		
		if (_displayImage != null) {
			gr.clipRect(displayRect);
			Size displayRectSize = new Size(displayRect.width(),
					displayRect.height());
			Size size = GuiUtils.ImageSize(DisplayImage(), ImageStyle(), displayRectSize);

			Rectangle rect = new Rectangle(displayRect.left, displayRect.top,
					size.Width(), size.Height());
			if (surroundSize != 0) {
				rect.X(rect.X() + surroundSize);
				rect.Y(rect.Y() + surroundSize);
			}

			DisplayImage().setBounds(rect.Bounds());
			DisplayImage().draw(gr);

		}
		
		GuiUtils.paintBorder(gr, displayRect, 
				GuiUtils.mgColor2Color(ForegroundColor(), false), Style(), false);
		
	}

	//
	// border and corner properties (each change rebuilds the background)
	//
	public boolean BorderVisible(){
		return borderVisible;
	}
	public void BorderVisible(boolean value) { 
		borderVisible = value;
		backgroundChanged(); 
	}

	public int CornerRadius() { return cornerRadius; }
	public void CornerRadius(int value) { 
		cornerRadius = value;
		backgroundChanged();
	}

	public MgColor BorderColor() { 
		if (borderColor == null) {
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		}
		return borderColor; 
	}
	public void BorderColor(MgColor value) { 
		borderColor = value;
		backgroundChanged();
	}

	public int  BorderWidth(){
		return !BorderVisible() ? 0 : borderWidth;
	}
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	public void backgroundChanged() {
        if (BackgroundColor() != null) {
            int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
            int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(),GuiUtils.supportTransparency(this));
            this.BackgroundDrawable = new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this);
            Refresh(true);
        }
    }
}
