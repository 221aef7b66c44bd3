package com.torrazo.util;

/// <summary>
/// The space, in pixels, between the border of a control and its content, on each side.
/// </summary>
public class Padding
{
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	public Padding() {
		super();
	}

	public Padding(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
