package com.torrazo.controls;

/**
* this is an interface which maps a logical columns to a gui. 
* we use it for both table columns and sections.
*
*/
public interface ILogicalColumn
{
	int MgColumnIdx();//the index in the matrix of mg lines
	int GuiColumnIdx();//the index at the gui representation of columns
	boolean Visible();
	int getWidth();
	void setWidth(int width,boolean suppressUpdate);
	TableColumn TableColumn();
	void Visible(boolean value);
	boolean placementAllowed();
	int getDx(); 
	int getStartXPos();
};
