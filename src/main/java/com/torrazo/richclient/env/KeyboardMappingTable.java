package com.torrazo.richclient.env;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.GuiConstants;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Keyboard definition table.
 */
public class KeyboardMappingTable {
	private Hashtable _kbdMap = new Hashtable();

	public KeyboardMappingTable() {
	}

	private int getKeyboardItemHashCode(int kbdKey, GuiEnums.Modifiers modifier) {
		return (((kbdKey * 1000) + modifier.getValue()));
	}

	/**
	 * Returns the keyboard items (actions) that are assigned to the specific
	 * keyboard key and modifier
	 */
	public final ArrayList<KeyboardItem> getActionArrayByKeyboard(int kbdKey, GuiEnums.Modifiers modifier) {
		return (ArrayList<KeyboardItem>) _kbdMap.get(getKeyboardItemHashCode(kbdKey, modifier));
	}

	/**
	 * Resets the table to a mapping of the disconnect action to the ESC key
	 * and of the hide action to the 'X' key.
	 */
	public final void SetupEmptyKbdMapTable() {
		ArrayList<KeyboardItem> kbdItemArray;

		kbdItemArray = new ArrayList<KeyboardItem>();
		_kbdMap = new Hashtable();

		// ===============
		// add disconnect option to ESC key
		// ===============
		KeyboardItem Item = new KeyboardItem(InternalInterface.MG_ACT_EDT_DELPRVCH,
				GuiConstants.KEY_BACKSPACE, GuiEnums.Modifiers.MODIFIER_NONE, 0);
		kbdItemArray.add(Item);
		int arrayKey = getKeyboardItemHashCode(Item.getKeyCode(), Item.getModifier());
		_kbdMap.put(arrayKey, kbdItemArray);

		// ===============
		// add hide option to 'X' key
		// ===============
		KeyboardItem Item1 = new KeyboardItem(InternalInterface.MG_ACT_TBL_NXTFLD,
				GuiConstants.KEY_TAB, GuiEnums.Modifiers.MODIFIER_NONE, 0);
		kbdItemArray = new ArrayList<KeyboardItem>();
		kbdItemArray.add(Item1);
		arrayKey = getKeyboardItemHashCode(Item1.getKeyCode(), Item1.getModifier());
		_kbdMap.put(arrayKey, kbdItemArray);
	}

	/**
	 * Fill the keyboard table from the XML representation
	 */
	public final void fillKbdMapTable(byte[] keyMapXml) {
		if (keyMapXml != null) {
		try {
		new KbdMapTableSaxHandler (this, keyMapXml);
		}
		catch (RuntimeException ex)  {
			Logger.getInstance().writeExceptionToLog(ex);	
		}
		}		
	}

	
	/**
	 * XML SAX Handler to fill the keyboard table from the XML representation
	 */
	public static class KbdMapTableSaxHandler implements MgSAXHandlerInterface {

		private KeyboardMappingTable keyboardMappingTable;

		/**
		 * Constructor
		 * 1) Save the table in order to fill it later.
		 * 2) Parse the keyboard mapping xml
		 */
		public KbdMapTableSaxHandler(KeyboardMappingTable keyboardMappingTable,
				byte[] keyMapXml) { 

			this.keyboardMappingTable = keyboardMappingTable;

			MgSAXHandler mgSAXHandler = new MgSAXHandler(this); // Sax handler instance to Handle Xml
			mgSAXHandler.parse(keyMapXml);
		}



		/**
		 * Handles a parsed element: each "kbditm" element is added to the
		 * keyboard table.
		 * 
		 * @param elementName
		 * @param elementValue
		 * @param attributes
		 */
		@Override
		public final void endElement(String elementName, String elementValue,
				NameValueCollection attributes) {

			if (elementName.equals("kbditm")) {
				int actionId = 0, keyCode = 0, states = 0;
				GuiEnums.Modifiers modifier = GuiEnums.Modifiers.MODIFIER_NONE;
				Iterator<NameValue> enumerator = attributes.iterator();
				while (enumerator.hasNext()) {
					String attr = enumerator.next()
							.get_Key();

					if (attr.equals("actionid"))
						actionId = Integer.parseInt(attributes.get(attr));

					else if (attr.equals("keycode"))
						keyCode = Integer.parseInt(attributes.get(attr));

					else if (attr.equals("modifier"))
						modifier = GuiEnums.Modifiers
								.forValue(attributes.get(attr).charAt(0));
					else if (attr.equals("states"))
						states = Integer.parseInt(attributes.get(attr));
					else
						Logger.getInstance()
								.writeExceptionToLog(
										"There is no such tag in KeyboardItem class. Insert case to KeyboardItem.initElements() for: "
												+ attr);

				}
				
				KeyboardItem kbdItm = new KeyboardItem(actionId, keyCode, modifier,
						states);
				
				int arrayKey = keyboardMappingTable.getKeyboardItemHashCode(kbdItm.getKeyCode(),
						kbdItm.getModifier());
				ArrayList<KeyboardItem> kbdItemArray = (ArrayList<KeyboardItem>) keyboardMappingTable._kbdMap.get(
						arrayKey);
				if (kbdItemArray == null) {
					kbdItemArray = new ArrayList<KeyboardItem>();
					keyboardMappingTable._kbdMap.put(arrayKey, kbdItemArray);
				}
				kbdItemArray.add(kbdItm);

			} else if (elementName.equals("kbdmap")) {
				return;
			}

			else
				Logger.getInstance().writeExceptionToLog(
						"There is no such tag in FontTable.endElement(): "
								+ elementName);

		}
	}
} // KeyboardMappingTable
