/*
 * Status-bar control type that adds no members to MgControlBase.
 */
package com.torrazo.unipaas.management.gui;

public class MgStatusBar extends MgControlBase {
}
