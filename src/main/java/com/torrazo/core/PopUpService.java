package com.torrazo.core;

/**
 * Type of CoreApplication.HolderService, which holds no service yet (the field stays null)
 */
public class PopUpService
{
}
