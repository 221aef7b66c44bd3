/*
 * Custom View base that copies its measured width and height into a Size object after each measure
 * pass, and exposes public foreground and background color fields.
 */
package com.torrazo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirara.java.elemnts.Size;

public class Control extends View {
  public Control(Context context) {
    super(context);
  }

  public Control(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public Control(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * @return the size
   */
  public Size Size() {
    return size;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Reads the measured dimensions only after super.onMeasure has set them; the object that
    // Size() returns is updated in place and holds the latest pass.
    size.Width(getMeasuredWidth());
    size.Height(getMeasuredHeight());
  }

  public int ForeColor;
  public int BackColor;

  Size size = new Size();
}
