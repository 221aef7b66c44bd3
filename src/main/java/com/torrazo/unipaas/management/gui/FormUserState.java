/*
 * Declares an empty class with no fields or methods.
 */
package com.torrazo.unipaas.management.gui;

public class FormUserState 
{
}
