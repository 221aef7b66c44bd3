/*
 * A holder of public fields, with no constructor logic, that callers fill as needed to pass mixed
 * values in one object.
 */
package com.torrazo.unipaas.gui;

import android.location.Location;

public class MgValue {

	public boolean boolVal;
	public String str;
	public String title;
	public String caption;
	public String path;
	public int style;
	public String filter;
	public int number;
	public boolean bool1;
	public Location location;
	public Object obj;

}
