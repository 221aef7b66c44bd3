package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.MgArrayList;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Predicate;

import java.util.ArrayList;

public class ControlTable {
	private MgFormBase _mgForm;

	private MgArrayList _controls = new MgArrayList(); // Vector that holds
														// MgControls of the
														// form

	public void fillData(MgFormBase mgForm) throws Exception {

		_mgForm = mgForm;
		while (initInnerObjects(Manager.getParser().getNextTag()))
			;

	}

	private boolean initInnerObjects(String foundTagName) throws Exception {
		boolean continueParsing = false;

		if (foundTagName != null) {
			if (foundTagName.equals("control")) { // we found a MgControl -
													// create it
				MgControlBase ctrlBase = _mgForm.ConstructMgControl();
				ctrlBase.fillData(_mgForm, _controls.size());
				_controls.add(ctrlBase);
				continueParsing = true;
			} else if (foundTagName.equals("/control")) {
				Manager.getParser().setCurrIndex2EndOfTag(); // skip the tag
			}
		}

		return continueParsing;
	}

	/**
	 * gets the number cells in the table.
	 */
	public int getSize() {
		return _controls.size();
	}

	/**
	 * Gets an ArrayList of MgControlBase which were selected by the specified
	 * delegate predicate.
	 * @param shouldSelectControlPredicate
	 * @return An ArrayList of MgControlBase
	 * @throws Exception
	 */
	public ArrayList<MgControlBase> getControls(
		Predicate<MgControlBase> shouldSelectControlPredicate) throws Exception {
		ArrayList<MgControlBase> selectedControls = new ArrayList<MgControlBase>();

		for (Object obj : _controls) {
			MgControlBase ctrl = (MgControlBase)obj;

			if (shouldSelectControlPredicate.invoke(ctrl))
				selectedControls.add(ctrl);
		}

		return selectedControls;
	}

	public static boolean selectDataControlPredicate(MgControlBase control) {
		return control.isDataCtrl();
	}

	/**
	 * gets the cell by index.
	 */
	public MgControlBase getCtrl(int idx) {
		return (idx < this.getSize() ? (MgControlBase) _controls.get(idx)
				: null);
	}

	/**
	 * gets the control by name
	 * 
	 * @param ctrlName
	 */
	public MgControlBase getCtrl(String ctrlName) {
		MgControlBase ctrl = null;

		if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlName)) {
			for (int i = 0; i < _controls.size(); i++) {
				ctrl = (MgControlBase) _controls.get(i);
				if (ctrl == null)
					continue;
				if (ctrlName.equalsIgnoreCase(ctrl.getName())) {
					return ctrl;
				} else if (ctrlName.equalsIgnoreCase(ctrl.getName())) {
					return ctrl;
				}
			}
		}
		return null;
	}

	/**
	 * Gets The MgControl By Name and Type
	 */
	public MgControlBase getCtrlByName(String ctrlName,
			GuiEnums.ControlType ctrlType) {
		MgControlBase ctrl = null;

		if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlName)) {
			for (int i = 0; i < _controls.size(); i++) {
				ctrl = (MgControlBase) _controls.get(i);
				if (ctrl == null)
					continue;
				if (ctrl.getType() == ctrlType)
					if (ctrlName.equalsIgnoreCase(ctrl.getName())) {
						return ctrl;
					} else if (ctrlName.equalsIgnoreCase(ctrl.getName())) {
						return ctrl;
					}
			}
		}

		return null;
	}

	/**
	 * determines if the specified control already exists.
	 * 
	 * @param ctrl
	 */
	public boolean contains(MgControlBase ctrl) {
		boolean contains = false;

		if (ctrl != null) {
			contains = _controls.contains(ctrl);
		}

		return contains;
	}

	/**
	 * Add a control to collection.
	 * 
	 * @param ctrl
	 */
	public void addControl(MgControlBase ctrl) {
		_controls.add(ctrl);
	}

	/**
	 * Set a control to collection.
	 * 
	 * @param ctrl
	 * @param index
	 */
	public void setControlAt(MgControlBase ctrl, int index) {
		if (_controls.size() <= index)
			_controls.setSize(index + 1);
		_controls.set(index, ctrl);
	}

	/**
	 * Delete a control from collection.
	 * 
	 * @param index
	 */
	public void deleteControlAt(int index) {
		setControlAt(null, index);
	}

	/**
	 * Remove a control (according to MgControl)
	 * 
	 * @param ctrl
	 * @return true if the control is still in the collection
	 */
	public boolean removeControl(MgControlBase ctrl) {
		_controls.remove(ctrl);
		return _controls.contains(ctrl);
	}

	/**
	 * 
	 * @param idx
	 */
	public void removeControl(int idx) {
		_controls.remove(idx);
	}

	/**
	 * 
	 * @param inCtrl
	 * @param includeSubs
	 *            flag indicating whether to include sub-form controls in count
	 * @return index of the control, or -1 if not found
	 */
	public int getControlIdx(MgControlBase inCtrl, boolean includeSubs) {
		int counter = 0;
		for (int i = 0; i < _controls.size(); i++) {
			MgControlBase ctrl;
			ctrl = (MgControlBase) _controls.get(i);
			if (inCtrl == ctrl)
				return counter;
			else if (!includeSubs && ctrl.isSubform())
				// sub-controls that should not be included are not counted
				continue;
			counter++;
		}
		return (-1);
	}
}
