package com.torrazo.unipaas.gui;

import com.torrazo.unipaas.Events;

public  class KeyboardItem{
	private int _actionId;
	private int _keyCode;  //specified item, to which is associated an action
	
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
	
	public KeyboardItem(int cKeyCode, GuiEnums.Modifiers cModifier)
	{
		this();
		_keyCode = cKeyCode;
		_modifier = cModifier;
	}
	
	public final int getKeyCode(){return _keyCode;}
	public final GuiEnums.Modifiers getModifier(){return _modifier;}
	public final int getStates(){return _states;}
	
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
		  case 8:  							buffer.append("Back");
		  									break;
		  case 46:  						buffer.append("Del");
											break;
		  case 40:  						buffer.append("Down");
		  									break;
		  case 35:							buffer.append("End");
		  									break;
		  case 27:  						buffer.append("Esc");
			  								break;
		  case 36:    						buffer.append("Home");
		  									break;
		  case 45:  						buffer.append("Ins");
		  									break;
		  case 37:    						buffer.append("Left");
		  									break;
		  case 34:    						buffer.append("PgDn");
		  									break;
		  case 33:    						buffer.append("PgUp");
		  									break;
		  case 13:  						buffer.append("Ent");
		  									break;
		  case 39:    						buffer.append("Rght");
		  									break;
		  case 32:							buffer.append("Space");
		  									break;
		  case 9:							buffer.append("Tab");
		  									break;
		  case 38:							buffer.append("Up");
											break;
		  default : if((_keyCode>=112)&&(_keyCode<=123))
		  			{
			  			// function keys F1..F12
			  			counter=_keyCode-112+1;
			  			buffer.append("F"+counter);
		  			}
		  			else if((_keyCode>=48)&&(_keyCode<=57))
		  			{
			  			counter=_keyCode-48;
			  			buffer.append(counter);
		  			}
		  			else if((_keyCode>=65)&&(_keyCode<=90))
		  			{
			  			counter=_keyCode-65+65;
			  			buffer.append((char)counter);
		  			}
		  			else 
		  				Events.writeExceptionToLog((String.format("in KeyboardItem.toString() unknown key code: %d", _keyCode)));
	  }
	  return buffer.toString();  	  
	}
}
