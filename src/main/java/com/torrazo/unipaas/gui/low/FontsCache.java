/*
 * Lazily creates one shared cache that turns MgFont descriptions into Font objects through
 * createInstance, with the ResourcesCache base holding the created entries. Style bits convert
 * both ways between this code's values, where 1 is bold and 2 is italic, and the Typeface flags.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Typeface;

import com.prirara.java.elemnts.Font;
import com.torrazo.unipaas.env.MgFont;

/**
 * Fonts manager.
 */
public class FontsCache extends ResourcesCache<MgFont, Font> {

	private static volatile FontsCache _instance = null;

	private FontsCache() {
	}

	/**
	 * Double-checked locking; the volatile field ensures other threads see the instance only once
	 * fully built.
	 */
	public static FontsCache getInstance() {
		if (_instance == null) {
			synchronized (FontsCache.class) {
				if (_instance == null)
					_instance = new FontsCache();
			}
		}
		return _instance;
	}

	public static int getFontStyle(int style) {
		int GuiFontStyle = 0;
		// Example: style 3 sets both flags, giving Typeface.BOLD_ITALIC.
		if ((style & 2) != 0)
			GuiFontStyle |= android.graphics.Typeface.ITALIC;
		if ((style & 1) != 0)
			GuiFontStyle |= android.graphics.Typeface.BOLD;
		return GuiFontStyle;
	}
	
	public static int FontStyle2Style(int fstyle) {
		int Style = 0;
		if ((fstyle & android.graphics.Typeface.ITALIC) != 0)
			Style |= 2;
		if ((fstyle & android.graphics.Typeface.BOLD) != 0)
			Style |= 1;
		return Style;
	}	
	
	@Override
	protected Font createInstance(MgFont mgFont) {
		android.graphics.Typeface returnFont = android.graphics.Typeface.create(mgFont.TypeFace(), getFontStyle(mgFont.Style));
		
		Font ReturnValue = new Font();
		ReturnValue.typeface(returnFont);
		ReturnValue.style(mgFont.Style());
		// Height is treated as points; e.g. height 12 at 160 dpi gives 12 * 160 / 72 = 26.67,
		// truncated to 26 pixels.
		ReturnValue.TextSize((int) (mgFont.Height * GuiUtils.getYDisplayPixelsPerInch() / 72.0f));
		
		return ReturnValue;
	}
}
