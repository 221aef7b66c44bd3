package com.torrazo.unipaas.management.gui;

/**
 * Defines an interface that is implemented by classes that know whether a
 * property should be refreshed or not.
 * 
 */
public interface IPropertyRefreshRule
{
	/**
	 * @return {@code true} if the property should be refreshed.
	 */
	boolean getShouldRefresh();
}
