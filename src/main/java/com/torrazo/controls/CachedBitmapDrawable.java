package com.torrazo.controls;

import android.graphics.drawable.BitmapDrawable;

import com.prirara.java.elemnts.Size;

/**
 * Holds a cached bitmap drawable together with its size
 * 
 */
public class CachedBitmapDrawable {

  private BitmapDrawable drawable; // the bitmapDrawable
  private Size size; // bitmap size

  public BitmapDrawable getDrawable() {
    return drawable;
  }

  public Size getSize() {
    return size;
  }

  public CachedBitmapDrawable(BitmapDrawable drawable, Size size) {
    this.drawable = drawable;
    this.size = size;
  }
}
