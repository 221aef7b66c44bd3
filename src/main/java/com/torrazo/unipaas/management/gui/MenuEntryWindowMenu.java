/*
 * Menu entry of window-menu type that holds a form and, on setForm, takes its text from that
 * form's computed form-name property, also passing the translated text to TextMLS.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiMenuEntry;

public class MenuEntryWindowMenu extends MenuEntry {	
	public MgFormBase mgForm;
	
	public MgFormBase getMgForm() {
		return mgForm;
	}
	
	public MenuEntryWindowMenu(MgMenu mgMenu) {		
		super(GuiMenuEntry.MenuType.WINDOW_MENU_ENTRY, mgMenu);
	}
	
	public void setForm(MgFormBase mgForm) {
		this.mgForm = mgForm;

		// set window menu text
		Property prop;
		// Stays empty unless the form has a computed form-name property.
		String text = "";
		prop = mgForm.GetComputedProperty(PropInterface.PROP_TYPE_FORM_NAME);
		if (prop != null)
			text = prop.getComputedValue();		
		setText(text, false);

		TextMLS(Events.Translate(text));
	}
}
