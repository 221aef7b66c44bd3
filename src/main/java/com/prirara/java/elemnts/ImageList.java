/*
 * A list of drawables that also carries one shared image size.
 */
package com.prirara.java.elemnts;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ImageList extends ArrayList<Drawable>{

	public 	Size ImageSize;

}
