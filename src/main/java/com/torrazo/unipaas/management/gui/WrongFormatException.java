/*
 * Checked exception with a type string; without an argument the type defaults to
 * MsgInterface.STR_RNG_TXT.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.util.MsgInterface;

public class WrongFormatException extends Exception
{
	private String _type;

	public WrongFormatException()
	{
		_type = MsgInterface.STR_RNG_TXT;
	}
	public WrongFormatException(String type)
	{
		_type = type;
	}

	public String getType() { return _type; }

}
