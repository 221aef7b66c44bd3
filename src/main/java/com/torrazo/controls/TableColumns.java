/*
 * Holds a table's columns in a private inner list and exposes list-style methods over it. Add and
 * Insert also stamp the owning table onto each column. The Object overloads cast to TableColumn
 * and delegate to the typed methods. Sort rebuilds the inner list in a caller-given index order.
 */
package com.torrazo.controls;

import java.util.ArrayList;

public class TableColumns extends ArrayList<TableColumn> {

	/**
	 * Backing list for every capitalized method; the inherited ArrayList methods such as size()
	 * and get() do not read it.
	 */
	ArrayList<TableColumn>  _columns;

	public TableColumns(TableControl tableControl) {
		TableControl = tableControl;
		_columns = new ArrayList<TableColumn>();
	}
	
	public TableControl TableControl;

	public int IndexOf(com.torrazo.controls.TableColumn item) {
		return _columns.indexOf(item);
	}

	/**
	 * The owner is set before insertion, and later columns shift up by one; index must lie in
	 * 0..Count().
	 */
	public void Insert(int index, com.torrazo.controls.TableColumn item) {
		item.TableControl(TableControl);
		_columns.add(index, item);
	}

	public void RemoveAt(int index) {
		_columns.remove(index);
	}

	public TableColumn Column(int index) {
		return (_columns.get(index));
	}

	/**
	 * Unlike Add and Insert, this setter does not stamp the owning table onto the new column.
	 */
	public void Column(int index, TableColumn value) {
		_columns.set(index, value);
	}

	public void Add(com.torrazo.controls.TableColumn item) {
		_columns.add(item);
		item.TableControl(TableControl);		
		
	}

	/**
	 * Removes from the last index down, so no element ever has to shift.
	 */
	public void Clear() {
		for (int i= _columns.size()-1; i>=0; i--)
			RemoveAt(i);
	}

	public boolean Contains(com.torrazo.controls.TableColumn item) {
		return _columns.contains(item);
	}

	public int Count() {
		return _columns.size();
	}

	public boolean IsReadOnly() {
		return false;
	}

	/**
	 * Removes only the first column equal to item, and returns false when none is present.
	 */
	public boolean Remove(com.torrazo.controls.TableColumn item) {
		boolean result=false;
		int index = IndexOf(item);
		if (index >= 0) {
			RemoveAt(index);
			result= true;
		}
		return result;
	}
	/**
	 * A non-TableColumn value throws ClassCastException; the returned index is that of the first
	 * equal column, which is the new one unless an equal column already existed.
	 */
	public int Add(Object value) {
		Add((com.torrazo.controls.TableColumn)value);
		return IndexOf(value);
	}


	public boolean Contains(Object value) {
		return Contains((com.torrazo.controls.TableColumn)value);

	}



	public int IndexOf(Object value) {
		return IndexOf((com.torrazo.controls.TableColumn)value);


	}


	public void Insert(int index, Object value) {
		Insert(index,(com.torrazo.controls.TableColumn)value);


	}


	public boolean IsFixedSize() {
		return false;
	}

	public void Remove(Object value) {
		Remove((com.torrazo.controls.TableColumn)value);


	}


	public boolean IsSynchronized() {
		return false;
	}

	/**
	 * order[i] is the old index of the column to place at position i; for [A,B,C] with order
	 * {2,0,1} the result is [C,A,B]. The new list has order.length entries, so columns not named
	 * are dropped and a repeated index duplicates one.
	 */
	public void Sort(Integer[] order) {
		ArrayList<TableColumn> tempColumns=new ArrayList<TableColumn>(_columns.size());
		for(int i=0;i<order.length ;i++){
			tempColumns.add(i,_columns.get(order[i]));
		}
		
		_columns.clear();
		_columns=tempColumns;
		
	}

	

	

	

}
