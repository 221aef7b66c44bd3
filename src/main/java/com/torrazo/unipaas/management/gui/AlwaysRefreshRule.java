package com.torrazo.unipaas.management.gui;

public class AlwaysRefreshRule implements IPropertyRefreshRule {

	/*
	 * Returns a boolean indicating whether the property should be refreshed.
	 */
	public boolean getShouldRefresh() {
		return true;
	}
}
