package com.torrazo.richclient.local.data.gateways;

/// <summary>
/// A marker interface for database positions.
/// </summary>
public interface IDbPosition 
{ 
	
}
