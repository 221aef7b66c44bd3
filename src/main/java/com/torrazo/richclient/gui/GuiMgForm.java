package com.torrazo.richclient.gui;

/**
 * implements some qualities shared among gui form implementations
 */
public abstract class GuiMgForm {

}
