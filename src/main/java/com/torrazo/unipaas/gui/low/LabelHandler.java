package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;

public class LabelHandler extends HandlerBase {
  private static LabelHandler _instance = null;

  public static LabelHandler getInstance() {
    if (_instance == null) {
      _instance = new LabelHandler();

    }
    return _instance;
  }

  private LabelHandler() {
    super();
  }

  /**
   * add handler to relevant events
   * 
   * @param label
   *          Control (View)
   */
  public void addHandler(final View label) {

    // touch event
    label.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) { // user released his
                                                          // finger from the
                                                          // label

          if (v instanceof MgLabel) {
            ((MgLabel) v).ReadSetFocus();
          }
          v.requestFocus();
          handleEvent(EventType.MOUSE_DOWN, v, event);
        }
        return false;
      }
    });

    // long click
    label.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return LabelHandler.this.onLongClick(v);

      }
    });

    // click
    if (label instanceof MgLinkLabel) { // link label
      label.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          handleEvent(EventType.LINK_CLICKED, v, null);
        }
      });

    }

  }

  /**
   *
   * handles the event, performs the appropriate action and calls DefaultHandler
   * for the default action
   * 
   * @param type
   *          - event type
   * @param sender
   *          - control
   * @param evtArgs
   *          - particular event args
   * 
   */

  @Override
  public void handleEvent(EventType type, Object sender, Object evtArgs) {

    ControlsMap controlsMap = ControlsMap.getInstance();
    View ctrl = (View) sender;

    MapData mapData = controlsMap.getMapData(ctrl);

    if (mapData != null) { // ctrl was found in ControlsMap

      GuiMgControl mgControl = mapData.getControl();
      MgLinkLabel linkLabel = null;
      if (ctrl instanceof MgLinkLabel) {
        linkLabel = (MgLinkLabel) ctrl;
      }

      if (linkLabel != null) { // Link Label

        switch (type) {
        case MOUSE_DOWN:
          if (!linkLabel.isFocused()) {
            GuiUtils.saveFocusingControl(GuiUtils.FindForm(linkLabel), mapData);
          }
          break;
        case LINK_CLICKED:
          OnLinkClicked(linkLabel, controlsMap, mapData, mgControl, true);
          return; // we don't call the default action here
        }

      } else { // regular label

        switch (type) {
        }
      }

      // call the default behavior
      DefaultHandler.getInstance().handleEvent(type, sender, evtArgs);

    }

  }

  /**
   * Link label was clicked, pass "on selection" event on
   * 
   * @param linkLabel
   *          Link Label that was clicked
   * @param controlsMap
   *          Controls Map
   * @param mapData
   *          {@link MapData} instance for linkLabel
   * @param mgControl
   *          GUI Magic Control instance that holds the link label
   * @param produceClick
   *          whether a click should be produced
   */
  private static void OnLinkClicked(MgLinkLabel linkLabel, ControlsMap controlsMap, MapData mapData, GuiMgControl mgControl, boolean produceClick) {

    Events.OnSelection(GuiUtils.getValue(linkLabel), mgControl, mapData.getIdx(), produceClick);

  }

}
