/*
 * Shows a server message to the user and then acknowledges it. handleAttribute stores the text,
 * display target, mode, title, calling task and flags from the XML attributes; execute picks a
 * task, optionally writes the text to the error log, shows it in a message box or the status bar,
 * and, unless ack is 0, tells a commands processor to send with no tasks or commands.
 * prepareMessageBoxForDisplay and processMessageBoxResponse are protected, so subclasses can
 * change the title, style and response handling.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ConstUtils;
import com.torrazo.unipaas.Commands;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.Xml.XmlParser;

public class VerifyCommand extends ClientTargetedCommandBase {

	String _callingTaskTag;
	/**
	 * Only 'B' and 'S' show the text; any other value skips display, but logging and
	 * acknowledgement still happen.
	 */
	char _display = 0; // 'B'- MessageBox , 'S' - StatusBar
	boolean _errLogAppend;
	/**
	 * Picks the title from the options string and the box style: 'E' gives style 0x10, any other
	 * mode gives 0x30.
	 */
	char _mode = 0;
	String _text;
	protected String _title;
	/**
	 * Acknowledgement is sent unless an ack attribute of 0 arrives.
	 */
	boolean _sendAck = true;

	/**
	 * this is usually a message box, sometimes it can be shown in status bar.
	 */
	@Override
	public void execute(IResultValue res) throws Exception {

    	// get the task that match task-tag
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
    	// The task is resolved in order: this command's own tag, then the calling task's tag, then
    	// the last focused task.
    	Task task = (Task)mgDataTab.GetTaskByID(getTaskTag());
    	if (task != null)
    		task = (Task)mgDataTab.GetTaskByID(getTaskTag());
    	else
    		task = (Task)mgDataTab.GetTaskByID(_callingTaskTag);

    	// If valid task was not found, continue with the task that was focused
		if (task == null)
			task = ClientManager.getInstance().getLastFocusedTask();
    			
    	// make exception with message and add  a entry in the errlog
		if (_errLogAppend)
    		Logger.getInstance().writeExceptionToLog(_text + ", program : " + ClientManager.getInstance().getPrgName());

    	if (!DotNetToJavaStringHelper.isNullOrEmpty(_text)) {
        	
    		// Message box (with style according to mode font and so on)
    		if (_display == 'B') {
    			int style = 0;
    			String mlsTransText = ClientManager.getInstance().getLanguageData().translate(_text);
    			String mlsTransTitle = "";
    			MgForm currForm;
				// A form is passed only for a started task; otherwise the message box gets a null
				// parent form.
				if (task != null && task.isStarted())
    				currForm = (MgForm)task.getTopMostForm();
    			else
    				currForm = null;
				// The wrappers let the overridable hook return both the title and the style to
				// this method.
				RefObject<Integer> styleRef = new RefObject<Integer>(style);
				RefObject<String> mlsTransTitleRef = new RefObject<String>(mlsTransTitle);
    			prepareMessageBoxForDisplay(task, mlsTransTitleRef, styleRef);
                mlsTransTitle = mlsTransTitleRef.argvalue;
                style = styleRef.argvalue;
    			
    			int returnValue = Commands.messageBox(currForm, mlsTransTitle, mlsTransText, style);
    			processMessageBoxResponse(task,returnValue);
    	    	
    		} 
    		else if (_display =='S' && task != null)
    			task.displayMessageToStatusBar(_text);
    	} 
        
        // Acknowledges through the found task's own commands processor, or through the shared
        // processor when no task could be resolved.
        if (_sendAck)   	
		    (task != null ? task.getCommandsProcessor() : CommandsProcessorManager.getCommandsProcessor()).execute(CommandsProcessorBase.SendingInstruction.NO_TASKS_OR_COMMANDS);
		}
	
        protected void prepareMessageBoxForDisplay(Task task, RefObject<String> mlsTransTitle, RefObject<Integer> style)
        		throws Exception {
            // Get title to display for message and translate it
            String mode = "EW";
            String options = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STOP_MODE_TITLE);
          // The title received in the title attribute is overwritten here by the entry for the
          // mode in the localized options string.
          _title = ConstUtils.getStringOfOption(options, mode, _mode);
                        
            mlsTransTitle.argvalue = ClientManager.getInstance().getLanguageData().translate(_title);
            
        	style.argvalue = _mode == 'E' ? 0x10 : (0x20 | 0x10);
                        
            }
        
        /**
         * Does nothing by default; overrides receive the value messageBox returned for the shown
         * box.
         */
        protected void processMessageBoxResponse(Task task, int returnValue) throws Exception {
        }
        
	@Override
	public void handleAttribute(String attribute, String value) {
			if (attribute.equals("title"))
				_title = value;
			else if (attribute.equals("callingtask"))
				_callingTaskTag = value;
			else if (attribute.equals("errorLogAppend"))
				_errLogAppend = XmlParser.getBoolean(value);
			else if (attribute.equals("text"))
				_text = XmlParser.unescape(value);
			else if (attribute.equals("display"))
				_display = value.charAt(0);
			else if (attribute.equals("mode"))
				_mode = value.charAt(0);
			else if (attribute.equals("ack"))
				_sendAck = XmlParser.getInt(value) != 0;
			else
				super.handleAttribute(attribute, value);
		}
	}
