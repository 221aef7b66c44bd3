package com.torrazo.editors;

import android.view.View;

import com.prirara.java.elemnts.Rectangle;

public class StaticControlEditor extends Editor
{
	public BoundsComputer BoundsComputer;


	@Override
	public Rectangle Bounds()
	{
		Rectangle currControlRect = new Rectangle();
		return BoundsComputer.computeEditorBounds(currControlRect);
	}

	@Override
	public boolean isHidden()
	{
		/**
		 * A non-hidden StaticControlEditor is a StaticControlEditor whose controller computes and updates its bounds and returns a new
		 * Rectangle (and not null)
		 */
		return BoundsComputer == null;
	}

	public void Hide()
	{
		BoundsComputer = null;
		super.Hide();
	}

	public StaticControlEditor(View parentControl){
		super(parentControl);

	}

}
