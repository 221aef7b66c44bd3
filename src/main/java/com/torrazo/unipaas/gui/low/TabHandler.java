/*
 * Routes tab control events. A placement layout event lays out each tab page with that page's own
 * placement layout once the control's tag holds one, and otherwise retries after 100 ms; every
 * other event goes to the default handler.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.View;

import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.TabPage;

import junit.framework.Assert;

public class TabHandler extends HandlerBase {

	private static TabHandler instance;

	public static TabHandler getInstance() {

		if (instance == null) {
			instance = new TabHandler();
		}

		return instance;
	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		switch (type) {
			case PLACEMENT_LAYOUT:
				// only Tab control is allowed here..
				Assert.assertTrue("TabHandler was used for a non-tab control!", sender instanceof MgTabControl);
				final MgTabControl tabControl = (MgTabControl) sender;

				// The sender's tag must be a TagData, or this cast throws.
				EditorSupportingPlacementLayout placementLayout = ((TagData) ((View) sender).getTag()).PlacementLayout();

				// PlacementLayout exists: lay out each tab page
				if (placementLayout != null) {
					for (TabPage tp : tabControl.getTabPages()) {
						((TagData) tp.getTag()).PlacementLayout().layout(tp, e);
					}
				} else {
					// no PlacementLayout yet: retry the layout a little later
					Handler handler = new Handler();
					// The Handler is bound to the calling thread's looper, so the retry runs there
					// and keeps repeating until a layout appears, passing null in place of the
					// original event argument.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, tabControl, null);
						}
					}, 100);
				}
				break;
			default:
				DefaultHandler.getInstance().handleEvent(type, sender, e);
				break;
		}
	}

}
