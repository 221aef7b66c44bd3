/*
 * Builds MgMenu objects and their MenuEntry trees from SAX callbacks on menu XML. A stack holds
 * the objects still open. A Menu element pushes a new MgMenu and appends it to the shared list. A
 * MenuType element inside a MenuEntry creates an entry of the matching kind, attaches it to the
 * object on top of the stack and pushes it. Later property elements set fields on the current
 * entry or menu, chosen by the current object type. Modifier and Key values are collected in
 * shared fields inside Event or AccessKey scopes, and endElement turns them into a KeyboardItem.
 */
package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Stack;

/// 
/// ApplicationMenusSaxHandler Used to parse menus xml file and create
/// ApplicationMenuList items
/// 
public class ApplicationMenusSaxHandler extends MgSAXHandler {

	/**
	 * Identity-only markers compared with ==; they carry no data.
	 */
	private static class CurrentObjectType {
		public CurrentObjectType() {
		}

		public static CurrentObjectType	MENU_TYPE_MENU	      = new CurrentObjectType();
		public static CurrentObjectType	MENU_TYPE_MENU_ENTRY	= new CurrentObjectType();
	}

	/**
	 * Codes read from the MenuType val attribute to pick the entry class; any other value creates
	 * no entry.
	 */
	private static final int	MNT_TYPE_MENU		= 1;
	private static final int	MNT_TYPE_PROG		= 2;
	private static final int	MNT_TYPE_ACTION	= 3;
	private static final int	MNT_TYPE_OS			= 4;
	private static final int	MNT_TYPE_LINE		= 5;

	private ArrayList<MgMenu>	_mgMenus;
	private MgMenu				_currentMgMenu;
	private MenuEntry		_currentMenuEntry;
	private CurrentObjectType	_currentObjectType;
	/**
	 * Holds the open MgMenu and MenuEntry objects; the top is the parent of the next entry
	 * created.
	 */
	private Stack				_objectsStack;
	private boolean				_inEventTag, _inAccessKeyTag;
	private GuiEnums.Modifiers	_modifier;
	/**
	 * -1 means no Key element has been read in the current Event or AccessKey scope.
	 */
	private int					_keyCode;
	private int					MenuLevel;
	private boolean				Skip;
	private boolean				_inArgumentTag;

	public ApplicationMenusSaxHandler(ArrayList<MgMenu> menus) {
		_mgMenus = menus;
		_objectsStack = new Stack();
		_inEventTag = false;
		_inAccessKeyTag = false;
		_modifier = GuiEnums.Modifiers.MODIFIER_NONE;
		_keyCode = -1;
		MenuLevel = 0;
		Skip = false;
	}

	public void startElement(String elementName, NameValueCollection attributes) throws Exception {
		MenuEntry newEntry = null;
		boolean doNothing = false;
		
		// The new menu becomes current and the type switches to MENU through pushCurrentObject.
		// Adding it to the shared list makes it visible to ApplicationMenus.
		if (elementName.equals("Menu")) {
			_currentMgMenu = new MgMenu();
			pushCurrentObject(_currentMgMenu);
			_mgMenus.add(_currentMgMenu);
			MenuLevel++;
		}

		if (elementName.equals("MenuEntry")) {
			// Switches to entry context before any entry object exists; the object is created and
			// pushed only when the MenuType child arrives.
			_currentObjectType = CurrentObjectType.MENU_TYPE_MENU_ENTRY;
			MenuLevel++;
		}

		// Whether Name, MenuUid and Description_U apply to the menu or to the entry depends only
		// on the current object type.
		if (elementName.equals("Name")) {
			if (isMgMenu())
				_currentMgMenu.setName(attributes.get("val"));
			else
				_currentMenuEntry.setName(attributes.get("val"));
		} else if (elementName.equals("MenuType")) {
			if (!isMgMenu()) {
				switch (getInt(attributes)) {
					case MNT_TYPE_OS:
						newEntry = new MenuEntryOSCommand(_currentMgMenu);
						break;
					case MNT_TYPE_LINE:
						newEntry = new MenuEntry(GuiMenuEntry.MenuType.SEPARATOR, _currentMgMenu);
						// Separators are made visible as soon as they are created.
						newEntry.setVisible(true, true, false, null);
						break;
					case MNT_TYPE_MENU:
						newEntry = new MenuEntryMenu(_currentMgMenu);
						break;
					case MNT_TYPE_PROG:
						newEntry = new MenuEntryProgram(_currentMgMenu);
						break;
					case MNT_TYPE_ACTION:
						newEntry = new MenuEntryEvent(_currentMgMenu);
						break;
					default:
						doNothing = true;
						break;
				}
				if (!doNothing) {
					// The stack top picks the parent: an MgMenu gets a top-level item; otherwise
					// the current entry is cast to MenuEntryMenu and the new entry is nested under
					// it.
					if (_objectsStack.peek() instanceof MgMenu)
						_currentMgMenu.addSubMenu(newEntry);
					else
						((MenuEntryMenu) _currentMenuEntry).addSubMenu(newEntry);
					// Makes the new entry current so the property elements that follow apply to
					// it.
					pushCurrentObject(newEntry);
				}
			}
		} else if (elementName.equals("MenuUid")) {
			if (isMgMenu())
				_currentMgMenu.setUid(getInt(attributes));
			else
				_currentMenuEntry.setUid(getInt(attributes));
		} else if (elementName.equals("Checked")) {
			boolean boolVal = getBooleanValue(attributes);
			_currentMenuEntry.setChecked(boolVal, true);
		} else if (elementName.equals("VISIBLE")) {
			boolean boolVal = getBooleanValue(attributes);
			_currentMenuEntry.setVisible(boolVal, true, false, null);
		} else if (elementName.equals("Enabled")) {
			boolean boolVal = getBooleanValue(attributes);
			_currentMenuEntry.setEnabled(boolVal, false, false);
		} else if (elementName.equals("ImageFor")) {
			String imageFor = attributes.get("val");
			// "B" means both, "M" means menu only, and any other value means toolbar.
			if (imageFor.equals("B"))
				_currentMenuEntry.Imagefor(GuiMenuEntry.ImageFor.MENU_IMAGE_BOTH);
			else if (imageFor.equals("M"))
				_currentMenuEntry.Imagefor(GuiMenuEntry.ImageFor.MENU_IMAGE_MENU);
			else
				_currentMenuEntry.Imagefor(GuiMenuEntry.ImageFor.MENU_IMAGE_TOOLBAR);
		} else if (elementName.equals("Icon")) {
			// The logical name in the attribute is translated before it is stored as the image
			// file.
			String imageFile = Events.translateLogicalName(attributes.get("val"));
			_currentMenuEntry.ImageFile(imageFile);
		} else if (elementName.equals("ToolNumber")) {
			_currentMenuEntry.ImageNumber  (getInt(attributes));
		} else if (elementName.equals("ToolGroup")) {
			_currentMenuEntry.ImageGroup(getInt(attributes));
		} else if (elementName.equals("Tooltip_U")) {
			_currentMenuEntry.toolTip(attributes.get("val"));
		} else if (elementName.equals("Description_U")) {
			if (isMgMenu())
				_currentMgMenu.setText(attributes.get("val"));
			else 
				_currentMenuEntry.setText(attributes.get("val"), true);;
		} else if (elementName.equals("Help")) {
			// Read from the obj attribute, so a missing or empty value gives 0. Only event,
			// OS-command and program entries keep it.
			int help = getInt(attributes, "obj");
			if (_currentMenuEntry instanceof MenuEntryEvent)
				((MenuEntryEvent) _currentMenuEntry).Help = help;
			else if (_currentMenuEntry instanceof MenuEntryOSCommand)
				((MenuEntryOSCommand) _currentMenuEntry).Help = help;
			else if (_currentMenuEntry instanceof MenuEntryProgram)
				((MenuEntryProgram) _currentMenuEntry).Help = help;
		} else if (elementName.equals("Prompt")) {
			String prompt = attributes.get("val");
			if (_currentMenuEntry instanceof MenuEntryEvent)
				((MenuEntryEvent) _currentMenuEntry).Prompt = prompt;
			else if (_currentMenuEntry instanceof MenuEntryOSCommand)
				((MenuEntryOSCommand) _currentMenuEntry).Prompt = prompt;
			else if (_currentMenuEntry instanceof MenuEntryProgram)
				((MenuEntryProgram) _currentMenuEntry).Prompt = prompt;
		} else if (elementName.equals("DestinationContext")) {
			String destContext = attributes.get("val");
			if (_currentMenuEntry instanceof MenuEntryEvent)
				((MenuEntryEvent) _currentMenuEntry).DestinationContext = destContext;
		} else if (elementName.equals("SourceContext")) {
			String val = attributes.get("val");
			((MenuEntryProgram) _currentMenuEntry).SourceContext = (char) XmlParser.getInt(val);
		} else if ((elementName.equals("FieldID"))) {
			String val = attributes.get("val");
			((MenuEntryProgram) _currentMenuEntry).ReturnCtxIdVee = (char) XmlParser.getInt(val);
		} else if (elementName.equals("Program")) {
			((MenuEntryProgram) _currentMenuEntry).Idx = getInt(attributes, "obj");
			((MenuEntryProgram) _currentMenuEntry).Comp = getInt(attributes, "comp");
			((MenuEntryProgram) _currentMenuEntry).ProgramIsn = getInt(attributes, "ObjIsn");
			((MenuEntryProgram) _currentMenuEntry).CtlIndex = getInt(attributes, "CtlIndex");
			// Re-applies the entry's own enabled state once the program reference fields have been
			// set.
			_currentMenuEntry.setEnabled(_currentMenuEntry.getEnabled(), true, false);
		} else if (elementName.equals("PublicName")) {
			((MenuEntryProgram) _currentMenuEntry).PublicName = attributes.get("val");
		} else if (elementName.equals("COPY_GLOBAL_PARAMS")) {
			boolean copyGlobalParameters = false;
			if (attributes.get("val").equals("Y"))
				copyGlobalParameters = true;
			((MenuEntryProgram) _currentMenuEntry).CopyGlobalParameters = copyGlobalParameters;
		} else if (elementName.equals("Arguments")) {
			// Starts a fresh argument list; Variable and Skip elements add to it only while inside
			// an Argument element.
			if (_currentMenuEntry instanceof MenuEntryProgram)
				((MenuEntryProgram) _currentMenuEntry).MainProgVars = new ArrayList<String>();
			else if (_currentMenuEntry instanceof MenuEntryEvent) 
				((MenuEntryEvent) _currentMenuEntry).MainProgVars = new ArrayList<String>();
		} else if (elementName.equals("Argument")) {
			_inArgumentTag = true;
		} else if (elementName.equals("Variable")) {
			if (_inArgumentTag) {
				if (_currentMenuEntry instanceof MenuEntryProgram)
					((MenuEntryProgram) _currentMenuEntry).MainProgVars.add(attributes.get("val"));
				else if (_currentMenuEntry instanceof MenuEntryEvent) 
					((MenuEntryEvent) _currentMenuEntry).MainProgVars.add(attributes.get("val"));
			}
		} else if (elementName.equals("Skip")) {
			if (_inArgumentTag) {
				// A skipped argument is stored as the literal "Skip", so the arguments after it
				// keep their positions in the list.
				if (attributes.get("val").equals("Y")) { // Argument should be
					// skipped
					if (_currentMenuEntry instanceof MenuEntryProgram) 
						((MenuEntryProgram) _currentMenuEntry).MainProgVars.add("Skip");
					else if (_currentMenuEntry instanceof MenuEntryEvent) 
						((MenuEntryEvent) _currentMenuEntry).MainProgVars.add("Skip");
				}
			}
		} else if (elementName.equals("Ext")) {
			((MenuEntryOSCommand) _currentMenuEntry).OsCommand = attributes.get("val");
		} else if (elementName.equals("Wait")) {
			((MenuEntryOSCommand) _currentMenuEntry).Wait = getBooleanValue(attributes);
		} else if (elementName.equals("Show")) {
			String val = attributes.get("val");
			((MenuEntryOSCommand) _currentMenuEntry).Show = GuiEnums.OSCommandShow.forValue(XmlParser.getInt(val));
		} else if (elementName.equals("EventType")) {
			String val = attributes.get("val");
			if (val.equals("U")) {
				_currentMenuEntry.setType(GuiMenuEntry.MenuType.USER_EVENT);
			} else if (val.equals("I")) {
				_currentMenuEntry.setType(GuiMenuEntry.MenuType.INTERNAL_EVENT);
			} else if (val.equals("S")) {
				_currentMenuEntry.setType(GuiMenuEntry.MenuType.SYSTEM_EVENT);
			}
		} else if (elementName.equals("Event")) {
			_inEventTag = true;

		} else if (elementName.equals("Parent")) {
			if (_inEventTag)
				((MenuEntryEvent) _currentMenuEntry).UserEvtTaskId = attributes.get("val");
		} else if (elementName.equals("PublicObject")) {
			if (_inEventTag && _currentMenuEntry.menuType() == GuiMenuEntry.MenuType.USER_EVENT) {
				((MenuEntryEvent) _currentMenuEntry).UserEvtIdx = getInt(attributes, "obj");
				((MenuEntryEvent) _currentMenuEntry).UserEvtCompIndex = getInt(attributes, "comp");
			}
		} else if (elementName.equals("Modifier")) {
			// Only the first character of val is passed to Modifiers.forValue.
			if ((_inEventTag && _currentMenuEntry.menuType() == GuiMenuEntry.MenuType.SYSTEM_EVENT) || _inAccessKeyTag)
				_modifier = GuiEnums.Modifiers.forValue(attributes.get("val").charAt(0));
		} else if (elementName.equals("Key")) {
			if ((_inEventTag && _currentMenuEntry.menuType() == GuiMenuEntry.MenuType.SYSTEM_EVENT) || _inAccessKeyTag)
				_keyCode = getInt(attributes);
		} else if (elementName.equals("InternalEventID")) {
			if (_inEventTag && _currentMenuEntry.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT) {
				((MenuEntryEvent) _currentMenuEntry).InternalEvent(getInt(attributes));
				_currentMenuEntry.setEnabled(_currentMenuEntry.getEnabled(), true, false);
			}
		} else if (elementName.equals("AccessKey")) {
			_inAccessKeyTag = true;
		} else if (elementName.equals("PrgDescription")) {
			((MenuEntryProgram) _currentMenuEntry).Description = attributes.get("val");
		} else if (elementName.equals("PrgFlow")) {
			((MenuEntryProgram) _currentMenuEntry).Flow = attributes.get("val").charAt(0);
		}
	}

	public void endElement(String elementName, String elementValue) {
		// This matches the end of both Menu and MenuEntry, and also any other element name ending
		// in Menu.
		if (elementName.endsWith("Menu") || elementName.endsWith("MenuEntry"))
			popCurrentObject();
		else if (elementName.equals("Event")) {
			// A KeyboardItem is built only when a key or modifier was seen; for example, Key 65
			// alone gives KeyboardItem(65, MODIFIER_NONE). The reset keeps these values from
			// leaking into the next Event or AccessKey.
			if (_keyCode != -1 || _modifier != GuiEnums.Modifiers.MODIFIER_NONE) {
				((MenuEntryEvent) _currentMenuEntry).KbdEvent = new KeyboardItem(_keyCode, _modifier);
				_keyCode = -1;
				_modifier = GuiEnums.Modifiers.MODIFIER_NONE;
			}
			// The enabled state is re-applied at the end of every Event, whether or not a key was
			// set.
			_currentMenuEntry.setEnabled(_currentMenuEntry.getEnabled(), true, false);
			_inEventTag = false;
		} else if (elementName.endsWith("Argument")) {
			_inArgumentTag = false;
		} else if (elementName.equals("AccessKey")) {
			if (_keyCode != -1 || _modifier != GuiEnums.Modifiers.MODIFIER_NONE) {
				_currentMenuEntry.AccessKey = new KeyboardItem(_keyCode, _modifier);
				_keyCode = -1;
				_modifier = GuiEnums.Modifiers.MODIFIER_NONE;
			}
			_inAccessKeyTag = false;
		}
	}

	private void pushCurrentObject(MgMenu obj) {
		_currentMgMenu = obj;
		_objectsStack.push(_currentMgMenu);
		_currentObjectType = CurrentObjectType.MENU_TYPE_MENU;
	}

	private void pushCurrentObject(MenuEntry obj) {
		_currentMenuEntry = obj;
		_objectsStack.push(_currentMenuEntry);
		_currentObjectType = CurrentObjectType.MENU_TYPE_MENU_ENTRY;
	}

	/**
	 * With the stack empty, both current references are cleared. An MgMenu on top becomes current
	 * and clears the entry. An entry on top becomes current and leaves _currentMgMenu as it was.
	 * _currentObjectType is not changed here.
	 */
	private void popCurrentObject() {
		_objectsStack.pop();

		if (_objectsStack.size() == 0) {
			_currentMgMenu = null;
			_currentMenuEntry = null;
		} else if (_objectsStack.peek() instanceof MgMenu) {
			_currentMgMenu = (MgMenu) _objectsStack.peek();
			_currentMenuEntry = null;
			;
		} else
			_currentMenuEntry = (MenuEntry) _objectsStack.peek();
	}

	private boolean isMgMenu() {
		return (_currentObjectType == CurrentObjectType.MENU_TYPE_MENU);
	}

	private boolean getBooleanValue(NameValueCollection atts) {
		// Only exactly "Y" is true; "N", "y" or any other text is false.
		return (atts.get("val").equals("Y"));
	}

	private int getInt(NameValueCollection atts) {
		return getInt(atts, "val");
	}

	private int getInt(NameValueCollection atts, String name) {
		String val = atts.get(name);
		// A missing or empty attribute gives 0. Non-numeric text throws NumberFormatException,
		// which propagates out of startElement.
		return ((val == null || val.isEmpty()) ? 0 : Integer.parseInt(val));
	}
}
