/*
 * Contract for a per-context authentication step: it decides whether it applies and whether
 * permission is granted, and it keeps resettable status and permission info.
 */
package com.torrazo.http;

public interface ISpecialAuthenticationHandler
{
	public boolean IsPermissionGranted( Object context );

	public void ResetAuthenticationStatus();

	public boolean ShouldHandle( Object context );

	public boolean getWasPermissionGranted();

	public boolean getWasPermissionInfoUpdated();

	public Object getPermissionInfo();

	public void setPermissionInfo( Object value );
}
