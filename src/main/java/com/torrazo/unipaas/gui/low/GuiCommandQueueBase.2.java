package com.torrazo.unipaas.gui.low;

public abstract class GuiCommandQueueBase {

}
