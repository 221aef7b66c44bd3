/*
 * Keeps an ordered list of MgFormBase objects, passing add, remove, count, clear and indexed get
 * straight to an ArrayList, so get throws on an out-of-range index.
 */
package com.torrazo.unipaas.management.gui;

import java.util.ArrayList;

public class CreatedFormVector 
{
	private ArrayList<MgFormBase> _createdFormVec = new ArrayList<MgFormBase>();
	
	public void add(MgFormBase mgForm)
	{
		 _createdFormVec.add(mgForm);
	}
	
	public void remove(MgFormBase mgForm)
	{
		 _createdFormVec.remove(mgForm);
	}
	
	public int Count()
	{
		return _createdFormVec.size();
	}
	
	public void Clear()
	{
		_createdFormVec.clear();
	}
	
	public MgFormBase get(int index)
	{
		return _createdFormVec.get(index);
	}
}
