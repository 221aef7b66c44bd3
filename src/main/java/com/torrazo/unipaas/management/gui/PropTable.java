/*
 * Keeps a set of Property objects in two views that each add and delete update together: an
 * insertion-ordered list for positional access and iteration, and a sparse map keyed by property
 * ID for lookup. Tables are filled from the shared parser returned by Manager.getParser(). Tags
 * are read one after another until one is not accepted. fillData builds new properties from "prop"
 * tags, while fillDataByExists resolves references to properties already owned by a task's
 * controls or form. Refresh and row insert, remove and previous-value updates are passed to each
 * property in list order.
 */
package com.torrazo.unipaas.management.gui;

import android.util.SparseArray;

import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class PropTable {
	/**
	 * Static, so shared by all tables; incremented once per RefreshDisplay call.
	 */
	static int Counter = 0;
	/**
	 * Order of insertion; getProp(idx) and all the per-property loops use this order.
	 */
	private ArrayList<Property> _props;
	/**
	 * Set by the constructor or replaced while parsing by a control or the form; property lookups
	 * in fillExistInnerObjects and the form lookup in RefreshDisplay go through it.
	 */
	private PropParentInterface _parent;
	private SparseArray<Property> _propArray; // this is the collection of the props that are actually part of the
											// table.

	public PropTable() {
		this._props = new ArrayList<Property>(); 
		this._propArray = new SparseArray<Property>(20);
	}

	public PropTable(PropParentInterface ref_) {
		this();
		this._parent = ref_;
	}

	public void fillData(PropParentInterface parentObj, char parType) throws Exception {
		boolean isSucessfullyFilled;
		do {
			// A null tag or any tag other than "prop" makes initInnerObjects return false and ends
			// the loop.
			isSucessfullyFilled = initInnerObjects(Manager.getParser().getNextTag(), parentObj, parType);
		} while (isSucessfullyFilled);
	}

	/**
	 * Same loop as fillData, but each tag resolves to a property that already exists; it stops
	 * when fillExistInnerObjects returns false.
	 */
	public void fillDataByExists(Task task) throws Exception {
		do {
		} while (fillExistInnerObjects(Manager.getParser().getNextTag(), task));
	}

	private boolean initInnerObjects(String foundTagName, PropParentInterface parentObj, char parType) throws Exception {
		boolean isSucessful = true;
		Property prop;
		if (foundTagName != null) {
			if (foundTagName.equals("prop")) {
				prop = new Property();
				// The new property reads its own data from the parser before it is added.
				prop.fillData(parentObj, parType);
				addProp(prop, true);
			} else {
				isSucessful = false;
			}

		} else {
			isSucessful = false;
		}
		return isSucessful;
	}

	/**
	 * adds the property to the table; if requested and a property with the same id already exists,
	 * only its value is updated
	 * 
	 * @param prop
	 * @param ifNotInList
	 * @throws Exception 
	 */
	public void addProp(Property prop, boolean ifNotInList) throws Exception {
		Property existingProp;
		if (ifNotInList) {
			// Example: if ID 5 is stored with value "a" and a new property with ID 5 and value "b"
			// arrives, the stored property gets "b" and the new object is not kept.
			existingProp = _propArray.get(prop.getID());
			if (existingProp == null)
				addProp(prop, prop.getID());
			else
				existingProp.setValue(prop.getValue());
		} else
			addProp(prop, prop.getID());
	}

	private void addProp(Property prop, Integer key_) {
		_propArray.put(key_, prop);
		_props.add(prop);
	}

	public void delPropById(int id) {
		if (_props != null) {
			Property existingProp = _propArray.get(id);
			if (existingProp != null) {
				// ArrayList.remove(Object) drops the first element equal to the stored property,
				// so the list and the map stay in step.
				_props.remove(existingProp);
				_propArray.remove(id);
			}
		}
	}

	/**
	 * creates the prop table
	 * 
	 * @param nameOfFound
	 * @param task
	 * @throws Exception 
	 */
	private boolean fillExistInnerObjects(String nameOfFound, Task task) throws Exception {
		ArrayList<String> tokensVector;
		String tag, idxAsStr;
		int propIdx, idx = -1;

		boolean isSucessful = false;
		if (nameOfFound != null) {
			if (nameOfFound.equals("control")) {
				// A "control" tag ends at the next '>' after the current position, and a "prop"
				// tag ends at the next "/>".
				idx = Manager.getParser().getXMLdata().indexOf(">", Manager.getParser().getCurrIndex());
			} else if (nameOfFound.equals("prop")) {
				idx = Manager.getParser().getXMLdata().indexOf("/>",
						Manager.getParser().getCurrIndex());
			} else if (nameOfFound.equals("/control") || MgFormBase.isEndFormTag(nameOfFound)) {
				// A closing control or form tag is skipped and false is returned, which ends the
				// fillDataByExists loop.
				Manager.getParser().setCurrIndex2EndOfTag();
				return false;
			}

			// idx==-1 means there was a schema problem: no end tag for the parent of the mml
			if (idx != -1 && idx < Manager.getParser().getXMLdata().length()) {
				tag = Manager.getParser().getXMLsubstring(idx);

				// move current position in xml string
				Manager.getParser().add2CurrIndex(tag.indexOf(nameOfFound) + nameOfFound.length());

				// Splitting on '"' yields tokens that fillName reads in pairs, attribute then
				// value.
				tokensVector = XmlParser.getTokens(Manager.getParser().getXMLsubstring(idx), "\"");

				if (nameOfFound.equals("control")) {
					// Following prop tags resolve against this control; its index comes from the
					// "ditidx" or "id" attribute.
					_parent = task.getCtrl(Integer.parseInt(fillName(tokensVector)));
					Manager.getParser().setCurrIndex(idx + 1);
				} else if (nameOfFound.equals("prop")) {
					// A prop tag seen before any control or form parent is only logged.
					if (_parent != null) {
						idxAsStr = fillName(tokensVector);
						propIdx = Integer.parseInt(idxAsStr);

						Property prop = null;

						if (_parent != null)
						   prop = _parent.getProp(propIdx);
						
						// A found property is added as the same object the parent holds, with
						// ifNotInList false.
						if (prop == null)
							Events.writeExceptionToLog(
								String.format("in PropTable.fillExistInnerObjects() no property with id=%s", 
											  idxAsStr));
						else
							addProp(prop, false);

						Manager.getParser().setCurrIndex(idx + "/>".length());
					} else
						Events.writeExceptionToLog("in PropTable.fillExistInnerObjects() missing control");
				} else
					Events.writeExceptionToLog(
						String.format("in PropTable.fillExistInnerObjects() illegal tag name: %s", 
									  nameOfFound));
			}
			// Settles the parser position and the return value. A form tag makes the task's form
			// the parent. Any tag other than "/fld" continues the loop, and "/fld" returns false
			// and ends it.
			if (nameOfFound.equals("control")) {
				Manager.getParser().setCurrIndex(idx + 1);
				isSucessful = true;
			} else if (MgFormBase.isFormTag(nameOfFound)) {
				_parent = task.getForm();
				((MgFormBase) _parent).fillName(nameOfFound);
				isSucessful = true;
			} else   if (!nameOfFound.equals("/fld")){
					Manager.getParser().setCurrIndex(idx + "/>".length());
					isSucessful = true;
				} 
		} else
			isSucessful = false;
		return isSucessful;
	}

	/**
	 * Returns the value of the first "ditidx" or "id" pair. If there is none, it logs the last
	 * attribute name and returns null, and Integer.parseInt(null) in the callers then throws
	 * NumberFormatException.
	 */
	private String fillName(ArrayList<String> tokensVector) {
		String attribute = null;
		for (int i = 0; i < tokensVector.size(); i += 2) {
			attribute = tokensVector.get(i);
			String val = tokensVector.get(i + 1);
			if (attribute.equals("ditidx") || attribute.equals("id")) {
				return val;
			}
		}

		Events.writeExceptionToLog(String.format("Unrecognized attribute: '%s'", attribute));
		return null;
	}

	public int getSize() {
		return _props.size();
	}

	/**
	 * @param idx
	 * @return prop, or null if idx is out of range
	 */
	public Property getProp(int idx) {
		Property prop;

		// idx is a list position, not a property ID; use getPropById for IDs.
		if (idx >= 0 && idx < _props.size())
			prop = _props.get(idx);
		else
			prop = null;
		return prop;
	}

	public Property getPropById(int id) {
		return _propArray.get(id);
	}

	public boolean propExists(int id) {
		return getPropById(id) != null;
	}

	public void setProp(int propId, String val, PropParentInterface parent, char parentType) throws Exception {
		Property prop = getPropById(propId);
		if (prop == null) {
			// Runs only when the ID is absent, so the addProp call below always takes its add
			// path.
			prop = new Property(propId, parent, parentType);
			addProp(prop, true);
		}
		// New and existing properties both get the value and then setOrgValue.
		prop.setValue(val);
		prop.setOrgValue();
	}

	/**
	 * every prop in the table sets it-self to display.
	 * 
	 * @param forceUpdate
	 * @param bExpandMode
	 * @param descendantOnly
	 * @return false if error 
	 */
	public boolean RefreshDisplay(boolean forceUpdate, 
		boolean bExpandMode, boolean descendantOnly) {
		boolean ret = true;
		MgFormBase form = null;

		Counter++;

		// Only a control parent yields a form; the form's display row is prepared before the
		// properties refresh and validated after.
		if (_parent != null && _parent instanceof MgControlBase)
			form = ((MgControlBase) _parent).getForm();

		if (form != null)
			form.checkAndCreateRow(form.getDisplayLine());

		for (int i = 0; i < getSize(); i++) {
			Property prop = getProp(i);
			try {
				// With descendantOnly, only IDs accepted by isRepeatableInTree refresh;
				// bExpandMode chooses RefreshColumn over RefreshDisplay.
				if (!descendantOnly || Property.isRepeatableInTree(prop.getID()))
				if (bExpandMode)
					prop.RefreshColumn(forceUpdate);
				else
					prop.RefreshDisplay(forceUpdate);
			} catch (Exception e) {
				// A failing property is logged and the loop goes on with the rest, but the method
				// then returns false.
				e.printStackTrace();
				Events.writeExceptionToLog(e.getMessage() + ":" + e.toString());
				ret = false;
			}
		}

		if (form != null)
			form.validateRow(form.getDisplayLine());

		return ret;
	}


	public void updatePrevValueArray(int currDispLine) throws Exception {
		Property prop;

		// An exception from one property stops the loop, so the properties before it keep their
		// update.
		for (int i = 0; i < _props.size(); i++) {
			prop = _props.get(i);
			prop.updatePrevValueArray(currDispLine);
		}
	}

	public void RemoveAt(int currVisibleLine) throws Exception {
		Property prop;
		for (int i = 0; i < _props.size(); i++) {
			prop = _props.get(i);
			prop.RemoveAt(currVisibleLine);
		}
	}

	public void InsertAt(int currVisibleLine) throws Exception {
		Property prop;
		for (int i = 0; i < _props.size(); i++) {
			prop = _props.get(i);
			prop.InsertAt(currVisibleLine);
		}
	}

	/**
	 * 
	 * @return the parent control, or null if the parent is not a control
	 */
	public MgControlBase getCtrlRef() { 
		MgControlBase ctrl = null;
		// Null when the parent is the form or was never set.
		ctrl = (_parent instanceof MgControlBase) ? (MgControlBase) _parent : null;
		return ctrl;
	}
}
