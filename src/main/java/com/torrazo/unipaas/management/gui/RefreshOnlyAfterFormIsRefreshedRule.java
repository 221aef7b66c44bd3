/*
 * Property refresh rule that allows a refresh only after the given form's FormRefreshed() returns
 * true.
 */
package com.torrazo.unipaas.management.gui;

public class RefreshOnlyAfterFormIsRefreshedRule implements IPropertyRefreshRule {

	MgFormBase dependencyForm;

	public RefreshOnlyAfterFormIsRefreshedRule(MgFormBase dependencyForm){
		this.dependencyForm = dependencyForm;
	}
	
	@Override
	public boolean getShouldRefresh() {
		return dependencyForm.FormRefreshed();
	}

}
