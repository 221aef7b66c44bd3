/*
 * Shows a menu as rows in a DrawerLayout's list and turns a tapped row into a MENU_ITEM_SELECTED
 * event. setNavigationDrawerMenu fills the row texts and two position-keyed maps, one to menu UIDs
 * and one to icon paths, which the adapter and click listener read back. A tap stores the matching
 * MenuEntry in this view's TagData, sets listItemSelected and closes the drawer. The
 * ActionBarDrawerToggle subclass dispatches the event only once the drawer has closed, and opening
 * clears the flag. Open and close also switch the host window's raiseKeyboardOnFocus, and every
 * state change lowers the keyboard.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.gui.low.MgMenuHandler;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MgMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MgNavigationDrawer extends DrawerLayout{
	
	private MyForm form;
	
	/**
	 * Keys are list positions counted over accepted entries only, so they line up with
	 * navigationItems indexes.
	 */
	SparseIntArray menuUidMap = new SparseIntArray();
	SparseArray<String> menuIconMap = new SparseArray<String>();
	
	
	MgNavigationDrawer navigationDrawer = null;
	ListView drawerList = null;
	ArrayList<String> navigationItems = new ArrayList<String>();
	private ActionBarDrawerToggle navigationDrawerToggle = null;
	MgMenu menu = null;
	EmptyWindow context = null;
	/**
	 * Set once any accepted entry has an image; from then on, rows without an icon are indented.
	 */
	boolean iconExists = false;
	
	//this boolean will tell us if a menu item was selected or the drawer was just closed
	boolean listItemSelected = false;
	
	public MyForm getForm() {
		return form;
	}

	public void setForm(MyForm form) {
		this.form = form;
	}
	
	
	public MgNavigationDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the host context to be an EmptyWindow, whose action bar and keyboard
		// flag are used below.
		this.context = (EmptyWindow)context;
		GuiUtils.CreateTagData(this);
		
		// Must run after context is assigned, because the toggle and the action bar calls read it.
		// navigationDrawer is set afterwards but is read only inside later callbacks.
		setNavigationDrawerLayout();
		navigationDrawer = this;
	}
	
	public ActionBarDrawerToggle getToggle() {
		return navigationDrawerToggle;
	}
	
	public MgMenu getMenu() {
		return menu;
	}
	
	public void setNavigationDrawerLayout()
	{
		
		navigationDrawerToggle = new ActionBarDrawerToggle(
                context,                  /* host Activity */
                this,                 /* DrawerLayout object */
                R.string.empty,  /* "open drawer" description for accessibility */
                R.string.empty  /* "close drawer" description for accessibility */
                ) {
            public void onDrawerClosed(View view) {
                
            	// Gives focus back to the control that last had it.
            	GuiUtils.getLastFocusedControl().requestFocus();
            	context.raiseKeyboardOnFocus = true;
            	if (listItemSelected)
            	{
            		try {
            			// The drawer is passed as the source; the click listener put the chosen
            			// entry in its TagData just before closing.
            			MgMenuHandler.getInstance().handleEvent(HandlerBase.EventType.MENU_ITEM_SELECTED, navigationDrawer, null);
            		}
            		catch (Exception e)
            		{
            			// A failing handler only prints its stack trace, so the close still
            			// finishes.
            			e.printStackTrace();
            		}
            	}
            	super.onDrawerClosed(view);
            }

            
            public void onDrawerOpened(View drawerView) {
                 
            	// Reset on every open, so a close without a tap dispatches nothing.
            	listItemSelected = false;
            	context.raiseKeyboardOnFocus = false;
            
                super.onDrawerOpened(drawerView);
                
            }
            
            @Override
            public void onDrawerStateChanged(int newState) {
            	GuiUtils.forceLowerKeyboard(form);
            	super.onDrawerStateChanged(newState);
            }
            
        };

        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setHomeButtonEnabled(true);
        // Registers the toggle so it receives the open, close and state callbacks above.
        setDrawerListener(navigationDrawerToggle);
	}
	
	public void setNavigationDrawerMenu(MgMenu menu) {
		this.menu = menu;
        MenuEntry entry;
		int menuItemNum = 0;
		Iterator<MenuEntry> menuIterator = menu.iterator();
		
		// Example: entries separator, A, hidden B, and C with an image give rows A and C, UIDs {0:
		// A, 1: C} and icons {1: C's path}.
		while(menuIterator.hasNext()) {
			entry = menuIterator.next();
			if (menuEntryIsValid(entry))
			{
			navigationItems.add(GuiUtils.removeAllAmpercent(entry.TextMLS()));
			menuUidMap.append(menuItemNum, entry.menuUid());
			if (entry.ImageFile() != null && !"".equals(entry.ImageFile()))
			{
				menuIconMap.append(menuItemNum, entry.ImageFile());
				iconExists = true;
			}
			menuItemNum++;
			}
		}
		// Requires a ListView with id left_drawer among this layout's views.
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerList.setAdapter(new NavigationDrawerListAdapter(context,R.layout.drawer_list_item,navigationItems));
	}
	
	private boolean menuEntryIsValid(MenuEntry entry) {
		// Drops separators, submenu entries and any entry that is hidden or disabled.
		return !(entry.menuType() == GuiMenuEntry.MenuType.SEPARATOR || entry.menuType() == GuiMenuEntry.MenuType.MENU)  && entry.getVisible() && entry.getEnabled();
	}

	/* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            MenuEntry Entry;

            // The row position is mapped to a UID and the whole menu is searched for it. The tag
            // entry is cleared first, so if nothing matches it stays null.
            Iterator< MenuEntry > MenuIt = getMenu().iterator();
            
            ((TagData)navigationDrawer.getTag()).guiMenuEntry(null);
            
            while (MenuIt.hasNext()) {
                Entry = MenuIt.next();
                
                if (Entry.menuUid() == menuUidMap.get(position)) {
                    ((TagData)navigationDrawer.getTag()).guiMenuEntry(Entry);
                    break;
                }
            }
            listItemSelected = true;
            navigationDrawer.closeDrawers();
        }
    }
 
    
    private class NavigationDrawerListAdapter extends ArrayAdapter<String>{

		public NavigationDrawerListAdapter(Context context,
				int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Passing null instead of convertView inflates a fresh row each time, so an icon or
			// padding from a recycled row cannot carry over.
			View view = super.getView(position,null,parent);
			String iconFilePath = menuIconMap.get(position);
			// The same pixel size sets the icon bounds and the indent. Example: if it comes to
			// 60px, with 16px left padding and 8px drawable padding, a row without an icon gets
			// 84px left padding.
			int size = ImageUtils.dpToPx(ICON_SIZE_DP);

			if (iconFilePath != null){
				Drawable icon = ImageUtils.getImage(iconFilePath, true, size, size, GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT, true);	

				// Set bounds of our drawable
				icon.setBounds(0, 0, size, size);
				((TextView)view).setCompoundDrawables(icon, null, null, null);
			}
			else if (iconExists)
			{
				// indent items without an icon so their text lines up with items that have one
				((TextView)view).setPadding(view.getPaddingLeft() + size + ((TextView)view).getCompoundDrawablePadding(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() );
			}
			return view;
		}
	}
	
	//Icon size in dp
	private static final int ICON_SIZE_DP = 30;
	
    
}
