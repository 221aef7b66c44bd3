package com.torrazo.util;

/// Class to hold window message data by Integer capabilities
public class ImeParam {
	public Integer HWnd = 0;
	public Integer WParam = 0;
	public Integer LParam = 0;
	public int Msg;

	public ImeParam() {
		Reset();
	}

	public ImeParam(Integer hWnd, int msg, Integer wParam, Integer lParam) {
		HWnd = hWnd;
		Msg = msg;
		WParam = wParam;
		LParam = lParam;
	}

	public final void Reset() {
		HWnd = 0; // invalid window handle
		Msg = 0; // invalid
		LParam = 0;
		WParam = 0;
	}
}
