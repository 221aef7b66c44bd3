package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The wallpaper of a form: an image view as large as the form, lying under all the form's controls
 */
public class Wallpaper extends ImageView
{
	public Wallpaper(Context context, FormBase owner)
	{
		super(context);

		// as large as the form (FormBase.setLayoutParams keeps it so)
		ViewGroup.LayoutParams formParams = owner.getLayoutParams();
		if (formParams != null)
			setLayoutParams(new RelativeLayout.LayoutParams(formParams.width, formParams.height));
		else
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

		// first child, so that the form's controls are drawn over it
		owner.addView(this, 0);
	}
}
