/*
 * Binds a key code and modifier to an action id and state bits, and renders the key combination as
 * text such as "Ctrl+F5". Matching between items uses only key code and modifier.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.GuiConstants;

public  class KeyboardItem{
	private int _actionId;
	private int _keyCode;  //specified item, to which is associated an action
	
	/**
	 * Defaults to none, so items built with the no-argument constructor get no prefix in toString.
	 */
	private GuiEnums.Modifiers _modifier 	= GuiEnums.Modifiers.MODIFIER_NONE;
	private int _states;

	public KeyboardItem()
	{
	}

	public KeyboardItem(int actionId_, 
			 			int keyCode_, 
			 			GuiEnums.Modifiers modifier_, 
			 			int states_)
	{
		_actionId = actionId_;
		_keyCode = keyCode_;
		_modifier = modifier_;
		_states = states_;
	}
	
	/**
	 * Action id and states stay 0 here.
	 */
	public KeyboardItem(int cKeyCode, GuiEnums.Modifiers cModifier)
	{
		this();
		_keyCode = cKeyCode;
		_modifier = cModifier;
	}
	
	public final int getKeyCode(){return _keyCode;}
	public final GuiEnums.Modifiers getModifier(){return _modifier;}
	public final int getStates(){return _states;}
	
	/**
	 * An overload taking KeyboardItem, not Object; action id and states are ignored, so two items
	 * with the same key and modifier match even when bound to different actions.
	 */
	public final boolean equals(KeyboardItem kbdItm)
	{
		return (this == kbdItm || (kbdItm != null && this._keyCode == kbdItm._keyCode && this._modifier == kbdItm._modifier));
	}
		
  	public final int getAction()
	{
		return _actionId;
	}
	
	public final void setAction(int actionId)
	{
		 this._actionId = actionId;
	}
	
	/**
	 * At most one modifier branch matches, since _modifier holds one value; it must not be null,
	 * or equals throws. The combined modifiers print in fixed orders, for example ALT_SHIFT
	 * becomes "Shift+Alt+".
	 */
	@Override
	public String toString()  
	{  
	  StringBuilder buffer = new StringBuilder();
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_ALT))
	    buffer.append("Alt+");
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_CTRL)) 
	    buffer.append("Ctrl+");
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_SHIFT)) 
	  		buffer.append("Shift+");
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_SHIFT_CTRL)) 
	  		buffer.append("Shift+Ctrl+");
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_ALT_SHIFT)) 
	  		buffer.append("Shift+Alt+");
	  if(_modifier.equals(GuiEnums.Modifiers.MODIFIER_ALT_CTRL)) 
	  		buffer.append("Alt+Ctrl+");
	  int counter;
	  switch(_keyCode){
		  case GuiConstants.KEY_BACKSPACE:  							buffer.append("Back");
		  									break;
		  case GuiConstants.KEY_DELETE:  						buffer.append("Del");
											break;
		  case GuiConstants.KEY_DOWN:  						buffer.append("Down");
		  									break;
		  case GuiConstants.KEY_END:							buffer.append("End");
		  									break;
		  case GuiConstants.KEY_ESC:  						buffer.append("Esc");
			  								break;
		  case GuiConstants.KEY_HOME:    						buffer.append("Home");
		  									break;
		  case GuiConstants.KEY_INSERT:  						buffer.append("Ins");
		  									break;
		  case GuiConstants.KEY_LEFT:    						buffer.append("Left");
		  									break;
		  case GuiConstants.KEY_PG_DOWN:    						buffer.append("PgDn");
		  									break;
		  case GuiConstants.KEY_PG_UP:    						buffer.append("PgUp");
		  									break;
		  case GuiConstants.KEY_RETURN:  						buffer.append("Ent");
		  									break;
		  case GuiConstants.KEY_RIGHT:    						buffer.append("Rght");
		  									break;
		  case GuiConstants.KEY_SPACE:							buffer.append("Space");
		  									break;
		  case GuiConstants.KEY_TAB:							buffer.append("Tab");
		  									break;
		  case GuiConstants.KEY_UP:							buffer.append("Up");
											break;
		  // The three ranges rely on the F1..F12, 0..9 and A..Z constants being consecutive. A
		  // code outside every range is logged, and the result is the modifier prefix alone,
		  // possibly empty.
		  default : if((_keyCode>=GuiConstants.KEY_F1)&&(_keyCode<=GuiConstants.KEY_F12))
		  			{
			  			// function keys F1..F12
			  			counter=_keyCode-GuiConstants.KEY_F1+1;
			  			// For example, KEY_F1+4 gives counter 5 and appends "F5".
			  			buffer.append("F"+counter);
		  			}
		  			else if((_keyCode>=GuiConstants.KEY_0)&&(_keyCode<=GuiConstants.KEY_9))
		  			{
			  			// Appends the digit as a number, for example KEY_0+7 appends "7".
			  			counter=_keyCode-GuiConstants.KEY_0;
			  			buffer.append(counter);
		  			}
		  			else if((_keyCode>=GuiConstants.KEY_A)&&(_keyCode<=GuiConstants.KEY_Z))
		  			{
			  			// Offsets from 65, the code of 'A', so KEY_A+2 gives 67 and appends 'C'.
			  			counter=_keyCode-GuiConstants.KEY_A+65;
			  			buffer.append((char)counter);
		  			}
		  			else 
		  				Events.writeExceptionToLog((String.format("in KeyboardItem.toString() unknown key code: %d", _keyCode)));
	  }
	  return buffer.toString();  	  
	}
}
