package com.torrazo.unipaas.gui;

public class MgRectangle
{

	/// <summary>
	/// Specifies the X coordinate of the upper-left corner of the rectangle.
	/// </summary>
	public int x = 0;

	/// <summary>
	/// Specifies the Y coordinate of the upper-left corner of the rectangle.
	/// </summary>
	public int y = 0;

	/// <summary>
	/// Specifies the width of the rectangle.
	/// </summary>
	public int width = 0;

	/// <summary>
	/// Specifies the height of the rectangle.
	/// </summary>
	public int height = 0;

	public MgRectangle() {
		super();
	}

	public MgRectangle(int x, int y, int width, int height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
