package com.torrazo.controls;

import android.content.Context;
import android.view.View;

/**
 * This view (in <b>unipaas</b> definition) is just a placeholder which isn't presented. It's role is to hold couple additional properties of "Header" sections
 * 
 */
public class Header extends View
{
	private boolean	rightToLeftLayout	= false;

	public Header(Context context)
	{
		super(context);
	}

	public boolean RightToLeftLayout()
	{
		return rightToLeftLayout;
	}

	public void RightToLeftLayout(boolean rightToLeftLayout)
	{
		this.rightToLeftLayout = rightToLeftLayout;

		//we've changed a layout property, so we need to invalidate for updating. 
		invalidate();
	}
}
