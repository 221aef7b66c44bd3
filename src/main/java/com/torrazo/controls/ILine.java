package com.torrazo.controls;

/**
* A Line can be either a control of a gui block (form/table), or part of a logical row
*
*/
public interface ILine
{
	/** getLineHelper returns the LineHelper which is responsible to hold a Line information and manipulate it*/ 
	public LineHelper getLineHelper();
}
