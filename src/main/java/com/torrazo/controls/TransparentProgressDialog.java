/*
 * Non-cancelable dialog that shows only a spinning progress bar, with no dimming behind it. A
 * nonzero delay keeps the spinner invisible until a Handler reveals it, so short waits show
 * nothing. dispose cancels the pending reveal and drops the view, and the runnable checks for that
 * dropped view.
 */
package com.torrazo.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.torrazo.core.R;

public class TransparentProgressDialog extends Dialog {

  private View dialogView;

  public TransparentProgressDialog(Context context, long delayTime) {
    super(context, R.style.Spinner);

    dialogView = new ProgressBar(context);
    addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // A dim amount of zero together with FLAG_DIM_BEHIND leaves the background undimmed.
    lp.dimAmount = 0.0f;
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setCancelable(false);
    setVisibility(delayTime);
  }

  public static TransparentProgressDialog show(Context context, long delayTime) {
    TransparentProgressDialog dialog = new TransparentProgressDialog(context, delayTime);
    try {
      // A BadTokenException, as when the context's window is no longer valid, is swallowed. The
      // caller still gets the dialog object even though it never appeared.
      dialog.show();
    } catch (WindowManager.BadTokenException ex) {
    }
    return dialog;
  }

  private void setVisibility(long delayTime) {
    if (delayTime == 0) {
      dialogView.setVisibility(View.VISIBLE);
    } else {
      dialogView.setVisibility(View.INVISIBLE);
      setDelay(delayTime);
    }
  }

  private Handler delayHandler = null;

  private void setDelay(long delay) {
    delayHandler = new Handler();
    delayHandler.postDelayed(delayRunnable, delay);
  }

  Runnable delayRunnable = new Runnable() {
    public void run() {
      if (dialogView != null)
        dialogView.setVisibility(View.VISIBLE);
    }
  };

  public void dispose() {
    dialogView = null;
    if (delayHandler != null)
      delayHandler.removeCallbacks(delayRunnable);
    delayHandler = null;
  }
}
