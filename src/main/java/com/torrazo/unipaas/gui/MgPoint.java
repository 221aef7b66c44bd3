package com.torrazo.unipaas.gui;

public class MgPoint
{

	/// <summary>
///Specifies the X coordinate of the point.
///</summary>
public int x = 0;

/// <summary>
/// Specifies the Y coordinate of the point.
/// </summary>
 public int y = 0;



public MgPoint(int x, int y) {
	super();
	this.x = x;
	this.y = y;
}
	
}
