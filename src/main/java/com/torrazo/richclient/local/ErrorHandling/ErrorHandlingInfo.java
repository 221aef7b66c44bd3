/*
 * Holds how one error is reacted to: whether to quit, and where its message is shown, with no quit
 * and the status bar as defaults.
 */
package com.torrazo.richclient.local.ErrorHandling;

import com.torrazo.util.Enums;

public class ErrorHandlingInfo
{
	private boolean quit;

	public final boolean getQuit()
	{
		return quit;
	}

	public final void setQuit(boolean value)
	{
		quit = value;
	}

	private Enums.VerifyDisplay displayType;

	public Enums.VerifyDisplay getDisplayType()
	{
		return displayType;
	}

	public void setDisplayType(Enums.VerifyDisplay displayType)
	{
		this.displayType = displayType;
	}

	/**
	 * Leaves quit false, so only the display type is preset.
	 */
	public ErrorHandlingInfo()
	{
		setDisplayType(Enums.VerifyDisplay.STATUS);// default display type
	}

	public ErrorHandlingInfo(Enums.VerifyDisplay displayType)
	{
		setDisplayType(displayType);
	}

}
