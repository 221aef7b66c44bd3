package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.gui.low.MenuReference;
import com.torrazo.unipaas.management.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class MgMenu extends GuiMgMenu implements Cloneable {

	private int _menuUid; // Unique identifier of the menu.
	private String _name; // name of the menu
	private String _text;
	private ArrayList<MenuEntry> _menuEntries = new ArrayList<MenuEntry>(); // menu entries of this menu
	private Hashtable _instantiatedToolbar = new Hashtable(); // list of created toolbars per form
	
	// Hash of all Menu entries of Internal Event that are on menus
	private Hashtable _internalEventsOnMenus = new Hashtable();
	
	// Hash of all Menu entries of Internal Event that are on the toolbar
	private Hashtable _internalEventsOnToolBar = new Hashtable();
	
	// Hash of all Menu entries that have Shortcut ( accessKey)
	private Hashtable _menuEntriesWithAccessKey = new Hashtable();
	
	// Hash of menu entry names
	private Hashtable _menuNames = new Hashtable();

	private int CtlIdx = 0;
	public int CtlIdx() {
		return CtlIdx;
	}
	public void CtlIdx(int value) {
		CtlIdx = value;
	}

	public MgMenu MemberwiseClone() throws Exception {
		try {
			MgMenu ReturnValue = (MgMenu) clone();
			return ReturnValue;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new Exception(e.getCause());
		}
	}

	public Object Clone() {
		MgMenu mgmenu = null;
		try {
			mgmenu = MemberwiseClone();
			mgmenu._menuEntries = getDeepCopyOfMenuEntries();
			mgmenu.init();
			mgmenu._instantiatedToolbar = new Hashtable();
			mgmenu._internalEventsOnMenus = new Hashtable();
			mgmenu._internalEventsOnToolBar = new Hashtable();
			mgmenu._menuEntriesWithAccessKey = new Hashtable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mgmenu;
	}

	private ArrayList<MenuEntry> getDeepCopyOfMenuEntries() throws Exception {
		ArrayList<MenuEntry> clonedMenuEntries = new ArrayList(_menuEntries.size());
		for (MenuEntry menuentry : _menuEntries) {
			clonedMenuEntries.add((MenuEntry) menuentry.Clone());
		}
		return clonedMenuEntries;
	}
	public void setName(String newName) {
		_name = newName;
	}

	public String getName() {
		return _name;
	}
	
	public void addSubMenu(MenuEntry newEntry) {
		_menuEntries.add(newEntry);
	}

	public void addMenu(MenuEntry newEntry, int idx) {
		_menuEntries.add(idx, newEntry);
	}
	
	public void removeAt(int idx, MgFormBase form) {
		MenuEntry children = _menuEntries.get(idx);
		children.deleteMenuEntryObject(form , GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
		_menuEntries.remove(idx);
	}

	public void removeAll(MgFormBase form) {
		for (int idx = 0; idx < _menuEntries.size(); idx++) {
			MenuEntry children = _menuEntries.get(idx);
			children.deleteMenuEntryObject(form , GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
		}
		_menuEntries.clear();
	}

	public void setUid(int uid) {
		_menuUid = uid;
	}
	
	/**
	 * @param form
	 * @throws Exception
	 * It creates a menu
	 *
	 *  The function is a single place for both pulldown and context menus 
	 */
	public void createMenu(MgFormBase form, GuiEnums.MenuStyle menuStyle) throws Exception {

		MgFormBase actualForm = form;

		if (form.isSubForm()) {
			MgControlBase subformCtrl = form.getSubFormCtrl();
			actualForm = subformCtrl.getForm().getTopMostForm();
		}
	
		setMenuIsInstantiated(actualForm, menuStyle);
		Commands.addAsync(GuiEnums.CommandType.CREATE_MENU, null, actualForm , menuStyle, this, true, actualForm.ShouldShowPullDownMenu());

		actualForm.addMgMenuToList(this, menuStyle);
		for (int i = 0; i< _menuEntries.size(); i++) {
			_menuEntries.get(i).createMenuEntryObject(this, menuStyle, actualForm, false);
		}
		
		refreshMenuAction(form, menuStyle);
	}

	public void refreshMenuAction(MgFormBase form, GuiEnums.MenuStyle menuStyle){
		Events.OnRefreshMenuActions(this,form);
	}
	
	public void setText(String val) {
		_text = val;
	}

	/**
	 * Returns true if the menu was instantiated for the form in the given style.
	 */
	public boolean menuIsInstantiated(MgFormBase form , GuiEnums.MenuStyle menuStyle){
		return (getInstantiatedMenu(form, menuStyle) != null);
	}
	
	public MenuReference setToolBarIsInstantiated(MgFormBase form) {
		MenuReference menuReference = new MenuReference (null);
		return menuReference;
	}

	public MenuReference getToolbar(MgFormBase form){
		createToolbar(form);
		return (MenuReference)_instantiatedToolbar.get(form);
	}

	// no toolbar is created
	private void createToolbar(MgFormBase form) {
	}
	
	/**
	 * Removes the toolbar of the form from the instantiated toolbars.
	 */
	public void deleteToolBar(MgFormBase mgForm) {
		MenuReference toolbar = (MenuReference)_instantiatedToolbar.get(mgForm);
		if (toolbar != null) {
			_instantiatedToolbar.remove(mgForm);	
		}
	}
	
	public boolean checkStartSepForGroup(MgFormBase form,int toolGroup, GuiMenuEntry.MenuType menuType){
		return false;
	}
	
	public void checkEndtSepForGroup(MgFormBase form,int toolGroup, GuiMenuEntry.MenuType menuType){
	}
		
	public int addToolToGroup(MgFormBase form ,int toolGroup, GuiMenuEntry.MenuType menuType ){
		return 0;
	}
	
	/**
	 * Add a menu entry (of MenuEntryEvent type) with InternalEvent > 0 to keep indexes of such menu entries on menus.
	 * For each internal event there can be several menu entries on menus
	 * @param menuEntry
	 */
	public void addEntryToInternalEventsOnMenus(MenuEntryEvent menuEntry) {
		if (menuEntry.InternalEvent() > 0) {
			// get entries of the specified internal event
			ArrayList arrayMenuEntry = (ArrayList) _internalEventsOnMenus.get(menuEntry.InternalEvent());
			if (arrayMenuEntry == null) {
				arrayMenuEntry = new ArrayList();
			}
			
			arrayMenuEntry.add(menuEntry);
			_internalEventsOnMenus.put(menuEntry.InternalEvent(), arrayMenuEntry);
		}
	}

	/**
	 * Add a menuEntry to menus with AccessKey
	 * @param menuEntry
	 */
	public void addEntryToMenuEntriesWithAccessKey(MenuEntry menuEntry) {
		if (menuEntry.AccessKey != null && menuEntry.menuType() != GuiMenuEntry.MenuType.INTERNAL_EVENT) {
			
			String acceleratorKey = ""+menuEntry.AccessKey.getKeyCode() + menuEntry.AccessKey.getModifier();
			// get menuEntry for specified key
			ArrayList arrayMenuEntry = (ArrayList) _menuEntriesWithAccessKey.get(acceleratorKey);
			if (arrayMenuEntry == null) {
				arrayMenuEntry = new ArrayList();
			}
			
			arrayMenuEntry.add(menuEntry);
			_menuEntriesWithAccessKey.put(acceleratorKey, arrayMenuEntry);
		}
	}
	
	/**
	 * Get internal events menu entries of a specified internal event
	 */
	public ArrayList<MenuEntryEvent> getInternalEventsEntriesOnMenu(int internalEvent) {
		return (ArrayList<MenuEntryEvent>) (_internalEventsOnMenus.get(internalEvent));
	}
	
	/**
	 * Get menuEntries with specified AccessKey
	 */
	public ArrayList<MenuEntry> getMenuEntriesWithAccessKey(KeyboardItem kbdItem) {
		String acceleratorKey = ""+kbdItem.getKeyCode() + kbdItem.getModifier();
		return (ArrayList<MenuEntry>) (_menuEntriesWithAccessKey.get(acceleratorKey));
	}
	
	/**
	 * Add a menu entry (of MenuEntryEvent type) with InternalEvent > 0 to keep indexes of such menu entries on toolbars.
	 * For each internal event there can be several menu entries on toolbars
	 */
	public void addEntryToInternalEventsOnToolBar(MenuEntryEvent menuEntry) {
		if (menuEntry.InternalEvent() > 0) {
			// get entries of the specified internal event
			ArrayList arrayMenuEntry = (ArrayList) (_internalEventsOnToolBar.get(menuEntry.InternalEvent()));
			if (arrayMenuEntry == null) {
				arrayMenuEntry = new ArrayList();
			}
			
			arrayMenuEntry.add(menuEntry);
			_internalEventsOnToolBar.put(menuEntry.InternalEvent(), arrayMenuEntry);
		}
	}
	
	/**
	 * Get internal events menu entries of a specified internal event
	 */
	public ArrayList<MenuEntryEvent> getInternalEventsEntriesOnToolBar(int internalEvent) {
		return (ArrayList<MenuEntryEvent>) (_internalEventsOnToolBar.get(internalEvent));
	}
	
	/**
	 * Get iterator of the menu entries elements
	 */
    public Iterator<MenuEntry> iterator(){
        return _menuEntries.iterator();
    }

	public void disposeFormContexts(MgFormBase form) {
		MenuReference menuReference = getInstantiatedMenu(form, GuiEnums.MenuStyle.MENU_STYLE_CONTEXT);
		if (menuReference != null) {
			Commands.addAsync(GuiEnums.CommandType.DISPOSE_OBJECT, menuReference);
		}
	}
	

	/**
	 * Disposes the menu entries and returns the forms whose menus and toolbars must be rebuilt.
	 */
	public ArrayList<MgFormBase> destroy() {
		ArrayList <MgFormBase> forms = new ArrayList <MgFormBase>();
		MgFormBase form = null;
		if (instantiatedContext.size() > 0 || instantiatedPullDown.size() > 0) {
			for (int i = 0; i < _menuEntries.size() ; i++) {
				MenuEntry menuEntry = _menuEntries.get(i);
				menuEntry.dispose();
			}
			
			Iterator<GuiMgForm> pulldownKeysEnumerator = instantiatedPullDown.keySet().iterator();
			while (pulldownKeysEnumerator.hasNext()) {
				form = (MgFormBase)pulldownKeysEnumerator.next();
				form.toolbarGroupsCountClear(); // toolbar were removed
				if (!forms.contains(form)) {
					forms.add(form);
				}
			}
			
			Collection contextKeys = (Collection) instantiatedContext.keys();
			Iterator contextKeysEnumerator = contextKeys.iterator();
			while (contextKeysEnumerator.hasNext()) {
				form = (MgFormBase)contextKeysEnumerator.next();
				form.toolbarGroupsCountClear(); // toolbar were removed
				if (!forms.contains(form)) {
					forms.add(form);
				}
			}

			Collection ToolbarKeys = _instantiatedToolbar.keySet();
			Iterator ToolbarKeysEnumerator = ToolbarKeys.iterator();
			while (ToolbarKeysEnumerator.hasNext()) {
				form = (MgFormBase)ToolbarKeysEnumerator.next();
				form.toolbarGroupsCountClear(); // toolbar were removed
				if (!forms.contains(form)) {
					forms.add(form);
				}
			}
			deleteToolBar(form); 
			
			_internalEventsOnMenus.clear();
			_internalEventsOnToolBar.clear();
			_menuEntriesWithAccessKey.clear();
		}
		return forms;
	}
	
	public void rebuild(ArrayList <MgFormBase> forms) throws Exception{
		if (forms != null) {
			for (int i = 0; i < forms.size(); i++) {
				MgFormBase form = forms.get(i);
				Property prop;
				prop = form.getProp(PropInterface.PROP_TYPE_CONTEXT_MENU);
				if (prop != null) {
					prop.RefreshDisplay(true);
				}

				form.refreshContextMenuForControls();

				prop = form.getProp(PropInterface.PROP_TYPE_PULLDOWN_MENU);
				if (prop != null) {
					prop.RefreshDisplay(true, Integer.MIN_VALUE, false);
				}
			}
		}
	}
	

	public void destroyAndRebuild() throws Exception{
		final ArrayList<MgFormBase> forms =  destroy();
		Commands.invoke();
		rebuild( forms);
	}

	/**
	 * @param form
	 * @param action
	 * @param enable
	 * @param mdiChildForm - the activated MDI child form, if any. 
	 */
	public void enableInternalEvent(MgFormBase form, int action, boolean enable, MgFormBase mdiChildForm) {
		ArrayList<MenuEntryEvent> menuEntriesWithInternal = getInternalEventsEntriesOnMenu(action);
		if (menuEntriesWithInternal != null) { // if no menuEntriesWithInternal for this internal event do nothing
			for (int i = 0; i < menuEntriesWithInternal.size(); i++) {
				MenuEntryEvent mee = menuEntriesWithInternal.get(i);
				if (mee.InternalEvent() == action) {
					mee.setEnabled(enable, false, false);	  
				}
			}
		}
	}
	
	/**
	 * @param form
	 * @throws Exception 
	 */
	public void refreshInternalEventMenus(MgFormBase form) throws Exception {
		Task task = form.getTask();
		MgFormBase mdiChildForm = null;
		Enumeration actions = _internalEventsOnMenus.keys();
		 // for sub/control check if activated form and find forms
	    if (form.isSubForm()) { //get the top most form
	    	MgControlBase subformCtrl = form.getSubFormCtrl();
	    	form = subformCtrl.getTopMostForm(); 
	    	if (form.getIsMDIChild())
	    		form = form.getTopMostFrameForm();
	    
	    } else if (form.getIsMDIChild()) { // MDI child
	       mdiChildForm = form;
	       form = form.getTopMostFrameForm();  
	    }
	    
		while (actions.hasMoreElements()) {
			int act = (Integer)actions.nextElement();
			boolean enable = task.ActionManager().isEnabled(act);
			enableInternalEvent(form, act, enable, mdiChildForm);
		}
	}
	
	public void createEnableCmd(MenuEntry actionMenu, MgFormBase form, GuiEnums.MenuStyle menuStyle, boolean enable) {
		actionMenu.setEnabled(enable, true, true);
	}
	
	public void setIndexes(boolean drillDown){
		int Idx = 0;
		Iterator<MenuEntry> iMenuEntry = this.iterator();
		while (iMenuEntry.hasNext()) {
			MenuEntry menuEntry;
			menuEntry = iMenuEntry.next();
			if (menuEntry.getVisible()) {
				Idx++; // increase index only if menu visible
				menuEntry.setIndex(Idx);
			} else
				menuEntry.setIndex(-1);
			// If drill down then recursively traverse the children
			if (drillDown)
				if (menuEntry.menuType() == GuiMenuEntry.MenuType.MENU)
					((MenuEntryMenu)menuEntry).setIndexes(drillDown);
		}
	}
	
	public boolean isAnyMenuEntryVisible() {
		for (int i=0;i < _menuEntries.size(); i++) {
			if (_menuEntries.get(i).getVisible())
				return true;
		}
		return false;
	}
}
