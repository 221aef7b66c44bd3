/*
 * Describes one menu entry and tracks where it has been built. The entry's definition is its type,
 * uid, text, image, tooltip, access key and parent. Three Hashtables keyed by GuiMgForm, one each
 * for pull-down, context and toolbar, hold the MenuReference created for that form.
 * setMenuIsInstantiated records a reference, getInstantiatedMenu and the getInstantiatedMenus
 * overloads read the records back, and removeMenuIsInstantiated drops them. Checked, visible and
 * enabled flags live in the inner MenuState object, and the outer getters read its fields
 * directly.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.low.MenuReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class GuiMenuEntry
{
	 /**
	  * Created with the entry, so the getters below never see a null state; every flag starts
	  * false until a caller sets it.
	  */
	 protected MenuState _menuState = new MenuState();
	 
	 /**
	  * getValue returns the ordinal and forValue indexes values(), so reordering the constants
	  * changes their numbers; for example forValue(2) is MENU_IMAGE_BOTH, and a value outside 0..2
	  * throws ArrayIndexOutOfBoundsException.
	  */
	 public static enum ImageFor
	{
		MENU_IMAGE_TOOLBAR,
			MENU_IMAGE_MENU,
			MENU_IMAGE_BOTH;
			public int getValue()
			{
				return this.ordinal();
			}
			public static ImageFor forValue(int value)
			{
				return values()[value];
			}
	}
	
    public GuiMenuEntry ParentMenuEntry()
    {
       return ParentMenuEntry;
    }
    public void ParentMenuEntry(GuiMenuEntry value)
    {
        ParentMenuEntry = value;
    }
    private GuiMenuEntry ParentMenuEntry;
    protected String _text;
    public KeyboardItem AccessKey;
    private String TextMLS;

	public String TextMLS()
	{
	    return TextMLS;
	}
    public void TextMLS(String value)
    {
        TextMLS = value;
    }
    
    private ImageFor Imagefor;

	public ImageFor Imagefor()
	{
	    return Imagefor;
	}
    public void Imagefor(ImageFor value)
    {
        Imagefor = value;
    }
    
    private String ImageFile;

	 public String ImageFile()
	{
	    return ImageFile;
	}
   public void ImageFile(String value)
   {
       ImageFile = value;
   }
   
   private int ImageNumber;
   public int ImageNumber()
	{
	    return ImageNumber;
	}
   public void ImageNumber(int value)
   {
      ImageNumber = value;
   }
   
   private int ImageGroup;
   public int ImageGroup()
	{
	    return ImageGroup;
	}
   public void ImageGroup(int value)
   {
      ImageGroup = value;
   }

   private String ToolTip;

   public String ToolTip()
	{
	    return ToolTip;
	}
  public void ToolTip(String value)
  {
     ToolTip = value;
  }

  private String ToolTipMLS;
  public String ToolTipMLS()
	{
	    return ToolTipMLS;
	}
 public void ToolTipMLS(String value)
 {
    ToolTipMLS = value;
 }

	
	private MenuType _menuType;

	/**
	 * Numbers map to ordinals exactly as in ImageFor: forValue(3) is SEPARATOR, and an index
	 * outside 0..7 throws.
	 */
	public enum MenuType
	{
		MENU, 
		PROGRAM,
		OSCOMMAND,
		SEPARATOR,
		SYSTEM_EVENT,
		INTERNAL_EVENT,
		USER_EVENT,
		WINDOW_MENU_ENTRY
		;
		public int getValue()
		{
			return this.ordinal();
		}
		public static MenuType forValue(int value)
		{
			return values()[value];
		}
	}
	
	/**
	 * Stays 0 until setUid is called.
	 */
	private int _menuUid;	

	/**
	 * Each map holds form to MenuReference. Hashtable rejects null keys, so every put, get or
	 * remove on these maps needs a non-null form.
	 */
	protected Hashtable _instantiatedPullDown;
	protected Hashtable _instantiatedContext;
	protected Hashtable _instantiatedToolItem;

	public GuiMenuEntry()
	{
		init();
	}

	/**
	 * Called from the constructor; calling it again replaces all three maps and so forgets every
	 * instantiation record.
	 */
	protected void init()
	{
		this.ParentMenuEntry = null;		

		this.AccessKey = null;

		_instantiatedPullDown = new Hashtable();
		_instantiatedContext = new Hashtable();
		_instantiatedToolItem = new Hashtable();
	}

	public int menuUid()
	{
		return _menuUid;
	}

	public void setUid(int uid)
	{
		_menuUid = uid;
	}
	
	public void setType(MenuType type)
	{
		_menuType = type;
	}
	
	public MenuType menuType()
	{
		return _menuType;
	}
	
    /**
     * Always creates a fresh reference, which replaces any earlier one stored for the same form
     * and style. For an unknown style, the assert fires only when assertions are enabled;
     * otherwise the reference is returned but stored nowhere.
     */
    protected MenuReference setMenuIsInstantiated(GuiMgForm form, GuiEnums.MenuStyle menuStyle)
    {
        MenuReference menuReference = new MenuReference(form);

        if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
            _instantiatedPullDown.put(form, menuReference);
        else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT)
            _instantiatedContext.put(form, menuReference);
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR)
            _instantiatedToolItem.put(form, menuReference);
		else assert false;

        return menuReference;
    }
	
	/**
	 * Returns null when this form has no record for the style.
	 */
	public MenuReference getInstantiatedMenu(GuiMgForm form, GuiEnums.MenuStyle menuStyle)
	{
		MenuReference menuReference = null;	

		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
			menuReference = (MenuReference)_instantiatedPullDown.get(form);
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT)
			menuReference = (MenuReference)_instantiatedContext.get(form);
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR) 
			menuReference = (MenuReference)_instantiatedToolItem.get(form);
		else
			assert false;
		
		return menuReference ;
	}
	
	/**
	 * Returns the Hashtable's live values view, so later puts and removes show through it; a style
	 * other than the three yields null.
	 */
	public Collection getInstantiatedMenus(GuiEnums.MenuStyle menuStyle)
	{
		Collection list = null;

		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
			list = _instantiatedPullDown.values();
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT)
			list = _instantiatedContext.values();
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR)
			list = _instantiatedToolItem.values();
		
		return list ;
	}
			
    /**
     * Gathers across all forms, always including pull-down and context entries and adding toolbar
     * entries only on request.
     */
    public Collection getInstantiatedMenus(boolean addToolBar)
    {
    	return getInstantiatedMenus(null, addToolBar, true, true);
    }

    /**
     * Always returns a new, possibly empty list, in the order pull-down, context, toolbar. With a
     * null form it merges whole maps; with a form it adds at most one reference per style, so at
     * most three.
     */
    public Collection getInstantiatedMenus(GuiMgForm form, boolean addToolBar, boolean addPullDown, boolean addContext)
    {
        ArrayList list = new ArrayList();
        
        if (form == null)
        {
            if (addPullDown)
            {
                Collection listPullDown = getInstantiatedMenus(GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
                
                if (listPullDown != null)
                    CoreApplication.AddRange(list, listPullDown);
            }

            if (addContext)
            {
                Collection listContext = getInstantiatedMenus(GuiEnums.MenuStyle.MENU_STYLE_CONTEXT);
                
                if (listContext != null)
                    CoreApplication.AddRange(list, listContext);
            }

            if (addToolBar)
            {
                Collection listToolbar = getInstantiatedMenus(GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR);
               
                if (listToolbar != null)
                    CoreApplication.AddRange(list, listToolbar);
            }
          }
        else
        {
            if (addPullDown)
            {
                MenuReference listPullDown = getInstantiatedMenu(form, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
                
                if (listPullDown != null)
                    list.add(listPullDown);
            }

            if (addContext)
            {
                MenuReference listContext = getInstantiatedMenu(form, GuiEnums.MenuStyle.MENU_STYLE_CONTEXT);
                
                if (listContext != null)
                    list.add(listContext);
            }

            if (addToolBar)
            {
                MenuReference listToolbar = getInstantiatedMenu(form, GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR);
                
                if (listToolbar != null)
                    list.add(listToolbar);
            }
        }

        return list;
    }
    
    /**
     * An unknown style, or a form with no record, leaves the maps unchanged.
     */
    public void removeMenuIsInstantiated(GuiMgForm form, GuiEnums.MenuStyle menuStyle)
    {
    	if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
    		_instantiatedPullDown.remove(form);
    	else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT)
    		_instantiatedContext.remove(form);
		else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR)
    		_instantiatedToolItem.remove(form);
    }
    
    /**
     * Same as setMenuIsInstantiated with the toolbar style, minus the style check.
     */
    public MenuReference setToolItemInstantiated(GuiMgForm form)
    {
        MenuReference menuReference = new MenuReference(form);

        _instantiatedToolItem.put(form, menuReference);

        return menuReference;
    }
    
    public MenuReference getInstantiatedToolItem(GuiMgForm form)
    {
    	return (MenuReference) _instantiatedToolItem.get(form);
    }
    
    /**
     * Copies the values, so unlike getInstantiatedMenus(style), the result does not change when
     * the map does.
     */
    public ArrayList getInstantiatedToolItems()
    {
    	return new ArrayList(_instantiatedToolItem.values());
    }
    
    public boolean getEnabled()
    {
    	return _menuState.Enabled;
    }

    public boolean getChecked()
    {
    	return _menuState.Checked;
    }
    
    public boolean getVisible()
    {
    	return _menuState.Visible;
    }
    
    /**
     * Inner class, so each state belongs to one enclosing entry; the protected constructor keeps
     * creation inside this package or subclasses.
     */
    public class MenuState
    {
    	private boolean Checked;

    	public boolean Checked()
   		{
    	    return Checked;
    	}
        public void Checked(boolean value)
        {
           Checked = value;
        }
        
        private boolean Visible;
        public boolean Visible()
   		{
    	    return Visible;
    	}
        public void Visible(boolean value)
        {
           Visible = value;
        }
        
        private boolean Enabled;
        public boolean Enabled()
   		{
    	    return Enabled;
    	}
        public void Enabled(boolean value)
        {
          Enabled = value;
        }
    	
    	protected MenuState()
    	{
    		
    	}
    }

	/**
	 * Unlike the ToolTip(String) setter, also refreshes ToolTipMLS with the translated text,
	 * keeping the two fields in step.
	 */
	public void toolTip(String pToolTip)
	{
        this.ToolTip = pToolTip;
		
		ToolTipMLS = Events.Translate(ToolTip);
	}	
}
