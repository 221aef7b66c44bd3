/*
 * Singleton registry that maps each form or control object to a list of widgets indexed by line,
 * with 0 used for single widgets. It also writes a MapData into each widget's TagData, so
 * getMapData can find the object again starting from a view. Lists are padded with nulls when they
 * grow, trailing nulls are trimmed on removal, and a key whose list becomes empty is dropped.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.Control;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.Hashtable;

import junit.framework.Assert;

public class ControlsMap implements Cloneable
{
	/**
	 * Keys are GuiMgForm or GuiMgControl objects; values are ArrayLists of widgets by index, and
	 * some entries may be null.
	 */
	private Hashtable _controlsMapHash;
	private static ControlsMap _instance;

	// Singleton implementation
	public static ControlsMap getInstance()
	{
		if (_instance == null)
		{
			_instance = new ControlsMap();
		}
		return _instance;
	}

	private ControlsMap()
	{
		_controlsMapHash = new Hashtable();
	}

	/**
	 * Returns null when the object has no list or idx is past its end; a padding slot also yields
	 * null.
	 */
	public Object object2Widget(Object obj, int idx)
	{
		ArrayList controlsArray = (ArrayList)_controlsMapHash.get(obj);
		if (controlsArray != null && controlsArray.size() > idx)
		{
			return controlsArray.get(idx);
		}
		else
		{
			return null;
		}
	}

	public Object object2Widget(Object obj)
	{
		return object2Widget(obj, 0);
	}

	public ArrayList<Object> object2WidgetArray(Object obj, int line)
	{
		ArrayList<Object> controlsArray;
		// -1 returns the stored list itself, which is null for an unknown object. Any other line
		// gives a new one-element list that holds null when the line has no widget.
		if (line == -1)
			controlsArray = (ArrayList<Object>)_controlsMapHash.get(obj);
		else
		{
			controlsArray = new ArrayList<Object>();
			controlsArray.add(object2Widget(obj, line));
		}
		return controlsArray;
	}

	public void setMapData(Object obj, int idx, Object widget)
	{
		// The form's widget must be a MyForm carrying a TagData. Control entries get MapData only
		// when the widget is a View, and any other pairing is ignored.
		if (obj instanceof GuiMgForm)
		{
			TagData tag = (TagData)((MyForm)widget).getTag();
			tag.MapData(new MapData((GuiMgForm)obj));
		}
		else if ((obj instanceof GuiMgControl) && (widget instanceof View))
		{
			TagData tag = (TagData)((View)widget).getTag();
			tag.MapData(new MapData((GuiMgControl)obj, idx));
		}
	}

	public void add(Object obj, int idx, Object widget)
	{
		Assert.assertTrue((obj instanceof GuiMgForm) || (obj instanceof GuiMgControl));
		ArrayList controlsArray = (ArrayList)_controlsMapHash.get(obj);
		if (controlsArray == null)
		{
			controlsArray = new ArrayList();
			_controlsMapHash.put(obj, controlsArray);
		}
		int size = controlsArray.size();
		// Example: with size 2 and idx 4, nulls are appended at 2, 3 and 4, then slot 4 is set,
		// leaving 2 and 3 null.
		if (idx >= size)
		{
			for (int i = size; i <= idx; i++)
			{
				controlsArray.add(null);
			}
		}
		controlsArray.set(idx, widget);
		setMapData(obj, idx, widget);
	}

	public void add(Object obj, Object widget)
	{
		add(obj, 0, widget);
	}

	public void addToEnd(Object obj, Object widget)
	{
		// Appends at the current size, or at 0 when the object has no list yet.
		int location = 0;
		ArrayList controlsArray = (ArrayList)_controlsMapHash.get(obj);
		if (controlsArray != null)
		{
			location = controlsArray.size();
		}
		add(obj, location, widget);
	}

	public void remove(Object obj, int idx)
	{
		ArrayList controlsArray = (ArrayList)_controlsMapHash.get(obj);
		int size = controlsArray.size();
		Assert.assertTrue(controlsArray != null && size > idx);
		controlsArray.set(idx, null);

		// Example: removing idx 2 from [A, null, C] nulls C, then trailing nulls are trimmed back
		// to A, leaving [A]. Removing an inner index only nulls that slot.
		if (idx == size - 1)
		{
			for (int i = size - 1; i >= 0; i--)
			{
				if (controlsArray.get(i) == null)
				{
					controlsArray.remove(i);
				}
				else
				{
					break;
				}
			}
		}

		// Dropping the empty list makes object2Widget return null and addToEnd start again at 0.
		if (controlsArray.size() == 0)
			_controlsMapHash.remove(obj);
	}

	public void remove(Object obj)
	{
		Assert.assertTrue(_controlsMapHash.get(obj) != null);
		_controlsMapHash.remove(obj);
	}

	public void removeFromIdx(Object ob, int startingIdx)
	{
		Assert.assertTrue(_controlsMapHash.get(ob) != null);
		ArrayList controlsArray = (ArrayList)_controlsMapHash.get(ob);

		int size = controlsArray.size();

		// Example: size 5 with startingIdx 2 keeps indices 0 and 1. The key stays even if the list
		// ends up empty.
		while (startingIdx < size)
		{
			controlsArray.remove(startingIdx);

			size = controlsArray.size();
		}
	}

	public MapData getMapData(Object obj)
	{
		TagData tagData = null;
		MapData mapData = null;

		// Only Views whose tag is a TagData give a result; anything else yields null.
		if (obj instanceof View)
		{
			tagData = ((View)obj).getTag() instanceof TagData ? (TagData)((View)obj).getTag() : null;
		}

		return tagData != null ? tagData.MapData() : mapData;
	}
	public MapData getControlMapData(View control)
	{
		TagData tagData = null;
		MapData mapData = null;
		
		tagData = control.getTag() instanceof TagData ? (TagData)control.getTag() : null;

		return tagData != null ? tagData.MapData() : mapData;
	}
	public void removeMapData(View control)
    {
		// Clears only the view's link back to its object; the table entry is untouched.
		TagData td = ((TagData)control.getTag());
		td.MapData(null);
    }

	/// <summary>
	///     Check if a control is a Magic widget (vs. a framework widget)
	/// </summary>
	public static boolean isMagicWidget(Control control)
	{
		return control.getTag() instanceof TagData;
	}

	public Object Clone() throws Exception
	{
		// Capital-C Clone does not override Object.clone; calling it always throws.
		throw new Exception("CloneNotSupportedException");
	}

	@Override
	public String toString()
	{
		// Lists every widget list currently held, in hashtable order.
		return com.torrazo.util.Misc.CollectionToString(_controlsMapHash.values());
	}
}
