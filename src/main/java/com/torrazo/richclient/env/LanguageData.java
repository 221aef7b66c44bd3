package com.torrazo.richclient.env;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.ApplicationMenus;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXHandlerInterface;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class LanguageData {
	private static final int MLS_EOF_CHARS_TO_READ = 10;
	private static final Object _mutex = new Object();
	
	private String _constMessagesUrl, _constMessagesContent;
	private String _mlsContent, _mlsFileUrl;
	private Hashtable _constMessages; // const messages table
	private Hashtable _mlsStrings; // multi-lingual table mapping messages
	
	public final void fillData() {
		XmlParser parser = ClientManager.getInstance().getParser();
        String tag = parser.getNextTag();
		
		while(initInnerObjects(parser, tag))
			tag = parser.getNextTag();
		
		initConstMessagesTable();
	}

	private boolean initInnerObjects(XmlParser parser, String foundTagName) {
		boolean found = false;

		if (foundTagName != null) {
			found = true;
			int endUrlValue;

			if (foundTagName.equals("language")) 
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
			else if (foundTagName.equals("ConstMessages")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				endUrlValue = parser.getXMLdata().indexOf("<", parser.getCurrIndex());
				_constMessagesUrl = parser.getXMLsubstring(endUrlValue);
				parser.setCurrIndex(endUrlValue);
			}
			else if (foundTagName.equals("ConstLangFileContent")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				endUrlValue = parser.getXMLdata().indexOf("ConstLangFileContent", parser.getCurrIndex()) - 2;
				_constMessagesContent = parser.getXMLsubstring(endUrlValue);
				parser.setCurrIndex(endUrlValue);
			} else if (foundTagName.equals("MlsContent")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				endUrlValue = parser.getXMLdata().indexOf("MlsContent", parser.getCurrIndex()) - 2;
				_mlsContent = parser.getXMLsubstring(endUrlValue);
				parser.setCurrIndex(endUrlValue);
				if(!DotNetToJavaStringHelper.isNullOrEmpty(_mlsContent)) {
					if(_mlsStrings != null) {
						_mlsStrings.clear();
						_mlsStrings = null;
					}
					RefreshMenusText();
				}
				if (DotNetToJavaStringHelper.isNullOrEmpty(_mlsContent) && _mlsContent!=null){
					_mlsContent=null;
					if(_mlsStrings != null) {
						_mlsStrings.clear();
						_mlsStrings = null;
						RefreshMenusText();
					}
				}
			} else if (foundTagName.equals("MlsFileUrl")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				endUrlValue = parser.getXMLdata().indexOf("<", parser.getCurrIndex());
			  _mlsFileUrl=parser.getXMLsubstring(endUrlValue).trim();
			        if (!DotNetToJavaStringHelper.isNullOrEmpty(_mlsFileUrl)) {
							if(_mlsStrings != null) {
								_mlsStrings.clear();
								_mlsStrings = null;
							}
							RefreshMenusText();
			        }
			        else if (DotNetToJavaStringHelper.isNullOrEmpty(_mlsFileUrl) && _mlsFileUrl!=null){
			        	_mlsFileUrl=null;
						if(_mlsStrings != null) {
							_mlsStrings.clear();
							_mlsStrings = null;
							RefreshMenusText();
						}
			        }
				parser.setCurrIndex(endUrlValue);
			}else if(foundTagName.equals("/ConstMessages") || foundTagName.equals("/MlsFileUrl") || foundTagName.equals("/ConstLangFileContent") || foundTagName.equals("/MlsContent"))
			{
				parser.setCurrIndex2EndOfTag();
			}
			else if (foundTagName.equals("/language")) {
				// end of the language block: stop parsing
				parser.setCurrIndex2EndOfTag();
				found = false;
			}
			else {
				Logger.getInstance().writeExceptionToLog("There is no such tag in LanguageData.initInnerObjects(): " + foundTagName);
				found = false;
			}
		}
		return found;
	}
	
	/**
	 * return const message from hashtable. In case that constMessages is null (first call), 
	 * retrieve its defaults, and then fill/overwrite it with values from server 
	 * @param msgId
	 * @return
	 */
	public final String getConstMessage(String msgId) {
		
		 synchronized (_mutex) {
		 if (_constMessages == null) { // in case it wasn't initialized
		 	fillConstMessagesFromDefaults(); // load defaults from client
		 	// get latest versions from server: since a hashtable is a connection (key to value), and two different threads have to
		 	// use the same instance (to avoid null pointer), there is no point in dividing to synchronized and un-synchronized
		 	// parts of fillConstMessagesFromServer()
		 	// Accordingly, sync it around the check and both fill methods (instead of inside)
		 	// A better solution would be to protect  the 2 methods separately, one for reading, and one for writing from
		 	// the const messages HT, but there seems no good reason to do so
		 	fillConstMessagesFromServer();
		 }
		 }
		
		return (String)_constMessages.get(msgId);
	}
	
	/**
	 * init table from const messages file, retrieved via default location or via <constmessages> tag.
	 */
	private void initConstMessagesTable() {
		try {
			String msgsInCommentString = null;
			
			if(_constMessagesUrl == null && _constMessagesContent == null) {
				Logger.getInstance().writeDevToLog("'constMessagesUrl' and 'constMessagesContent' were not initialized.");
				// both the server and the client will continue to work w/o an issue, but a developer will get an additional check.
			} else {
				if (_constMessagesUrl != null) {
					try {
						byte[] msgsInComment = CommandsProcessorManager.getContent(_constMessagesUrl, false);
						msgsInCommentString = new String(msgsInComment, 0, msgsInComment.length, Xml.Encoding.UTF_8.toString());
						
					} catch (Exception e) {
						Logger.getInstance().writeExceptionToLog(String.format("Unknown message file: \"%1$s\"",_constMessagesUrl));
					}
				} else 
					msgsInCommentString = _constMessagesContent;
				
				if(msgsInCommentString != null) {
					int startData = msgsInCommentString.indexOf("<ErrorCodes>");
					int endData = msgsInCommentString.indexOf("</ErrorCodes>");
					endData += "</ErrorCodes>".length();
					byte[] retrievedConstMessages = msgsInCommentString.substring(startData, endData).getBytes(Xml.Encoding.UTF_8.toString());
					fillConstMessagesTable(retrievedConstMessages);
				}
			}

		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
	}
	
	private void fillConstMessagesFromDefaults() {
		_constMessages = new Hashtable();
		
		for (int iCtr = 0; iCtr <= MsgInterface.DefaultMessages.length - 1; iCtr++)
			_constMessages.put(MsgInterface.DefaultMessages[iCtr].MsgID, MsgInterface.DefaultMessages[iCtr].MsgString);
	}
	/**
	 * this method is expected to be run after fillConstMessagesFromDefaults()
	 */
	@SuppressWarnings("deprecation")
	private void fillConstMessagesFromServer() {
		
		String msgsInCommentString = null;
		if(_constMessagesUrl == null && _constMessagesContent == null) {
			Logger.getInstance().writeDevToLog("'constMessagesUrl' and 'constMessagesContent' were not initialized.");
			// both the server and the client will continue to work w/o an issue, but a developer will get an additional check.
		} else {
			if (_constMessagesUrl != null) {
				byte[] msgsInComment = null;
				try {
					try {
						msgsInComment = CommandsProcessorManager.getContent(_constMessagesUrl, false);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						msgsInCommentString = new String(msgsInComment, 0, msgsInComment.length, Xml.Encoding.UTF_8.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				} catch (RuntimeException e) {
					Logger.getInstance().writeExceptionToLog(String.format("Unknown message file: \"%s\"",_constMessagesUrl));
				}
			} else 
				msgsInCommentString = _constMessagesContent;
			
			// keep the defaults if the messages file could not be read
			if (msgsInCommentString != null) {
				int startData = msgsInCommentString.indexOf("<ErrorCodes>");
				int endData = msgsInCommentString.indexOf("</ErrorCodes>");
				endData += "</ErrorCodes>".length();
				
				byte[] retrievedConstMessages;
				try {
					retrievedConstMessages = msgsInCommentString.substring(startData, startData + endData - startData).getBytes(Xml.Encoding.UTF_8.toString());
					fillConstMessagesTable(retrievedConstMessages);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void fillConstMessagesTable(byte[] constMessages) {
		if (constMessages != null) {
			try {
				new ConstMsgSaxHandler(this, constMessages);
			} catch (RuntimeException ex) {
				Logger.getInstance().writeExceptionToLog(ex);
			}
		}
	}

	/**
	 * translate string message to locale string using existing language-tables table.
	 * @param fromString - string message
	 * @return - localized message
	 * @throws Exception 
	 */
	public final String translate(String fromString) throws Exception {		
		String toString = "";
		
		if (_mlsFileUrl != null || _mlsContent != null) {
			try {
				if (_mlsStrings == null) {
					synchronized (_mutex) {
						if (_mlsStrings == null)
							fillMlsMessagesTable();
					}
				}

				if (_mlsStrings != null) {
					toString = (String) _mlsStrings.get(fromString);
				}
			} catch (RuntimeException e) {
				// in case of any exception return the translation gathered so far
				e.printStackTrace();
				return toString;
			}
			
			if (toString == null)
				toString = fromString;
			
			fromString = toString;
		}
		
		return fromString;
	}

	/**
	 * fills mlsStrings table using information from mlsFileUrl or mlsContent  - mutex sync should be done from out of this method
	 * @throws Exception 
	 */
	
	  public final void fillMlsMessagesTable() throws Exception
	    {
	        try
	        {
	            if (_mlsContent != null)
	            {
	                if (_mlsContent.length() > 0)
	                {
	                	String srcLine = _mlsContent.substring(3);
	                    Hashtable mlsStrings = new Hashtable();
	                    int linePairs = DotNetToJavaStringHelper.ConvertStringToNumberByBase(_mlsContent.substring(_mlsContent.length() - MLS_EOF_CHARS_TO_READ), 0x10);
	                    String[] tokens = StrUtil.tokenize(srcLine, "\n");
	                    for (int line = 0; line < (linePairs * 2); line += 2)
	                    {
	                    	mlsStrings.put(tokens[line], tokens[line + 1]);
	                    }
	                    _mlsStrings = mlsStrings;
	                }
	            }
	            else
	            {
	            	byte[] stream = CommandsProcessorManager.getContent(_mlsFileUrl, false);
	                if ((stream != null) && (stream.length > 0))
	                {
	                    int contentLen = stream.length;
	                    Hashtable mlsStrings = new Hashtable();
	                    try
	                    {
	                        int pos = contentLen - 20;
	                        RefObject<Integer> newPos=new RefObject<Integer>(0);
	                        String linesStr = DotNetToJavaStringHelper.ReadLine(stream, pos, stream.length, newPos);
	                        pos=newPos.argvalue;
	                        				
	                        int linePairs = DotNetToJavaStringHelper.ConvertStringToNumberByBase(linesStr, 16); 
	                        pos = 2; 
	                        for (int pairNum = 0; pairNum < linePairs; pairNum++)
	                        {
	                            String srcLine = DotNetToJavaStringHelper.ReadLine(stream, pos, stream.length, newPos);
	                            pos=newPos.argvalue;
	                            String transLine = DotNetToJavaStringHelper.ReadLine(stream, pos,stream.length,newPos);
	                            pos=newPos.argvalue;
	                            if (srcLine != null && transLine!=null)
	                            {
	                            	mlsStrings.put(srcLine, transLine);
	                            }
	                        }
	                    }
	                    catch (Exception e)
	                    {
	                        e.printStackTrace();
	                    }
	                    _mlsStrings = mlsStrings;

	                }
	            }
	        }
	        catch (RuntimeException e)
	        {
	        	Misc.WriteStackTrace(e, System.err);
	        }
	    }
	  /**
	    * force the re-creation of all the task's strings defined within the menus
	    */
	   private void RefreshMenusText()
	   {
	       int CtlIdx = 0;
	       final MGDataCollection mgdc = MGDataCollection.getInstance();
	       	
	       for (Task mainProg = mgdc.GetMainProgByCtlIdx(CtlIdx); 
	           mainProg != null; mainProg = mainProg.getMGData().getNextMainProg(CtlIdx))
	       {
	           ApplicationMenus menus = Manager.MenuManager().getApplicationMenus(mainProg);
	           if (menus != null)
	           {
	               menus.refreshMenuesTextMls();
	           }
	           CtlIdx = mainProg.getCtlIdx();
	       }
	   }

	public class ConstMsgSaxHandler implements MgSAXHandlerInterface {
		public ConstMsgSaxHandler(LanguageData enclosingInstance, byte[] constMessages) {
			this.outerInstance = enclosingInstance;
			MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
			mgSAXHandler.parse(constMessages);
		}

		private LanguageData outerInstance;

		public final LanguageData getEnclosing_Instance() {
			return outerInstance;
		}
		
		@Override
		public final void endElement(String elementName, String elementValue,NameValueCollection attributes) {
			if (elementName.equals("ErrorMessage")) {
				getEnclosing_Instance()._constMessages.put(attributes.get("id"), elementValue);
			}
		}
	}
}
