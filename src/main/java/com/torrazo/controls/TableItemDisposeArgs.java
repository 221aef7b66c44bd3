/*
 * Event argument that carries the table item being disposed.
 */
package com.torrazo.controls;

public class TableItemDisposeArgs {
	public TableItem Item;

	public TableItemDisposeArgs(TableItem item) {
		Item = item;
	}
}
