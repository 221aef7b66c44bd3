/*
 * Fills the verify message box from server attributes. handleAttribute records the image, buttons,
 * default button and return-variable name; prepareMessageBoxForDisplay translates the title,
 * builds the box style and resolves the return variable; processMessageBoxResponse passes the
 * box's return value with that field to Operation.setoperVerifyReturnValue. _returnVal is set only
 * in prepareMessageBoxForDisplay, so the response has a target field only after that call.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

/**
 * Verify command whose message box buttons, image, default button and return variable are set by the server.
 */
public class EnhancedVerifyCommand extends VerifyCommand {
	
	/**
	 * _buttonsID and _image keep only the first character of their attribute values.
	 */
	char _buttonsID;
	int _defaultButton;
	char _image;
	/**
	 * Stays null unless the task exists and _returnValStr is a main-program field tag.
	 */
	Field _returnVal;
	String _returnValStr;
	
	@Override
	protected void processMessageBoxResponse(Task task, int returnValue) throws Exception {
		if(task!= null)
			Operation.setoperVerifyReturnValue(returnValue, _returnVal);
	}

	@Override
	protected void prepareMessageBoxForDisplay(Task task, RefObject<String> mlsTransTitle, RefObject<Integer> style) throws Exception {
		mlsTransTitle.argvalue = ClientManager.getInstance().getLanguageData().translate(_title);
		style.argvalue = Operation.getButtons(_buttonsID);
		// The buttons, image and default-button flags are OR-ed together into one style value.
		style.argvalue = style.argvalue | Operation.getImage(_image);
		style.argvalue = style.argvalue | Operation.getDefaultButton(_defaultButton);
		
		/*
		 * If return variable is a MAGIC program tag (#,& or </>), initiate field object 
		 */
		if (task != null && Task.isMainProgramField(_returnValStr)){
			_returnVal = Operation.initField(_returnValStr, task);
		}
	}
	
	@Override
	public void handleAttribute(String attribute, String value) {
		
		if (attribute.equals("image")) 
			_image = value.charAt(0);
		else if (attribute.equals("buttons")) 
			_buttonsID = value.charAt(0);
		else if (attribute.equals("defaultButton")) 
			_defaultButton = XmlParser.getInt(value);
		else if (attribute.equals("returnVal")){
			_returnValStr = value;
		}
		else
			super.handleAttribute(attribute, value);
	}
}
