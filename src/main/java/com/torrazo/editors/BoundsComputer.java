package com.torrazo.editors;

import com.prirara.java.elemnts.Rectangle;

public interface BoundsComputer
{
	/**
	 * Computes and returns the new bounds
	 * @param currControlRect
	 * @return new editor bounds
	 */
	public Rectangle computeEditorBounds(Rectangle currControlRect);
}
