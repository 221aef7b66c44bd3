/*
 * Implements rich-client expression functions on top of GuiExpressionEvaluator. Each eval_op_*
 * method reads its operand ExpVals and writes the answer into resVal by setting its storage
 * attribute together with a value or the null flag. The operations draw on process-wide
 * singletons: ClientManager for parameter tables, rights, environment and events,
 * Manager.MenuManager for menus, and HttpManager for statistics. Their results therefore depend on
 * that shared state rather than on the operands alone. convertExpVal overrides the base conversion
 * so that prefixed blob strings and alpha/unicode values can be turned into one another. Nested
 * evaluation through eval_op_expcalc is capped by a static depth counter.
 */
package com.torrazo.richclient.exp;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.http.Statistics;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.UniqueIDUtils;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryMenu;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.Rtf;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;

import java.io.File;
import java.util.Iterator;

import junit.framework.Assert;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

	/**
	 * Depth of nested eval_op_expcalc calls; being static, it is shared by every evaluator
	 * instance, so the cap counts nesting across tasks too.
	 */
	private static int              _recursiveExpCalcCount = 0;
	
	/**
	 * Sets the text of the menu entry with the given name
	 */
	private void eval_op_menu_name(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		String entryName = exp_build_string(val1);
		String s = exp_build_string(val2);

		// The rename is resolved against the context task, and the manager's success flag becomes
		// the boolean result.
		boolean isNameSet = Manager.MenuManager().SetMenuName((Task)_expTask.GetContextTask(), entryName, s);

		resVal.setAttr(StorageAttribute.BOOLEAN);	
		resVal.setBoolVal(isNameSet);
	}

	/**
	 * Return full path of the entry selected in the user last menu selection
	 */
	private void eval_op_menu(ExpVal resVal) throws Exception {
		// The main program is located through the control index of the task that owns this
		// expression.
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());

		Task task;
		// The task the events manager reports as current takes precedence, and the expression's
		// context task is used only when there is none.
		if (ClientManager.getInstance().EventsManager().getCurrTask() != null)
			task = ClientManager.getInstance().EventsManager().getCurrTask();
		else
			task = (Task) _expTask.GetContextTask();
				
		String MenuPath = Manager.MenuManager().GetMenuPath(mainProg, task);

		resVal.setAttr(StorageAttribute.UNICODE);	
		resVal.setStrVal(MenuPath);

	}

	/**
	 * Shows or hides the menu entry with the given name
	 */
	private void eval_op_menu_show(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		String entryName = exp_build_string(val1);

		// val2's boolean selects show or hide; the result is whatever the menu manager reports for
		// the named entry.
		boolean retVal = Manager.MenuManager().MenuShowByName((Task)_expTask.GetContextTask(), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);
	}
	
	private void eval_op_menu_idx(ExpVal resVal, ExpVal val1, ExpVal val2) {
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());
	
		String entryName = exp_build_string(val1);

		// The index from the menu manager is wrapped in a fresh NUM_TYPE so the result is a
		// numeric value rather than a raw int.
		int index = Manager.MenuManager().GetMenuIdx(mainProg, entryName, val2.getBoolVal());
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(index);
	}
	
	@Override
	protected void convertExpVal(ExpVal val, StorageAttribute expectedType) {
		// Starts as a blank so that, if reading the blob's content type fails, the value is not
		// treated as binary and the RTF check below still runs.
		char contentType = ' ';
		// An equal type is left untouched; for source and target combinations not handled below,
		// the value is also left unchanged, including its attribute.
		if (val.getAttr() == expectedType) {
			// the val is already of the expected type
		} else if (val.getAttr() == StorageAttribute.DOTNET || expectedType == StorageAttribute.DOTNET)
			super.convertExpVal(val, expectedType);
		else if (StorageAttributeCheck.IsTypeAlphaOrUnicode(expectedType)) { // we need to convert blob to string
			if (val.getAttr() == StorageAttribute.BLOB) {
				// Only a value still carrying its blob prefix is stripped; without the prefix,
				// just the attribute is switched.
				if (val.getIncludeBlobPrefix()) {
					try {
						contentType = BlobType.getContentType(val.getStrVal());
					} catch (Exception e) {
						e.printStackTrace();
					}
					val.setStrVal(BlobType.getString(val.getStrVal()));
					val.setIncludeBlobPrefix(false);
					// Binary blobs are never run through RTF stripping, so only textual content
					// that looks like RTF is reduced to plain text.
					if (contentType != BlobType.CONTENT_TYPE_BINARY && Rtf.isRtf(val.getStrVal())) // do not treat  vector types as strings
						val.setStrVal(StrUtil.GetPlainTextfromRtf(val.getStrVal()));
				}
				val.setAttr(expectedType);
			} else if (val.getAttr() == StorageAttribute.BLOB_VECTOR) {
				if (val.getIncludeBlobPrefix()) {
					val.setStrVal(BlobType.removeBlobPrefix(val.getStrVal()));
					val.setIncludeBlobPrefix(false);
				}
				val.setAttr(expectedType);
			}
		} else if (expectedType == StorageAttribute.BLOB && StorageAttributeCheck.IsTypeAlphaOrUnicode(val.getAttr())) {
			// ALPHA sources become ANSI blobs and UNICODE sources become Unicode blobs; the prefix
			// is added and flagged so later conversions can strip it again.
			if (val.getAttr() == StorageAttribute.ALPHA)
				contentType = BlobType.CONTENT_TYPE_ANSI;
			else
				contentType = BlobType.CONTENT_TYPE_UNICODE;
			val.setStrVal(BlobType.createFromString(val.getStrVal(), contentType));
			val.setIncludeBlobPrefix(true);
			val.setAttr(expectedType);
		}
	}

	
	/**
	 * Returns the unique id of the client machine
	 */
	private static void eval_op_client_get_unique_machine_id(ExpVal resVal) {
		// On any failure the result is marked null, and its attribute is left as it was.
		try {
			String uniqueID = UniqueIDUtils.getUniqueMachineID();
			resVal.setAttr(StorageAttribute.ALPHA);
			resVal.setStrVal(uniqueID);
			resVal.setIsNull(false);
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			resVal.setIsNull(true);
		}	
	}


	private void eval_op_client_blb_2_file(ExpVal resVal, ExpVal blbVar,ExpVal fileName) {
		// Two-byte prefix written ahead of the data only when the blob's content type is Unicode.
		byte[] contentTypeBytes = new byte[]{(byte) 0xFFFF,(byte) 0xFFFE};
		boolean isSuccess = true; 
		String FileName = "";
		try {
			// If the name cannot be built, the empty FileName is still passed on to path
			// resolution.
			FileName = exp_build_ioname(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		String path = CacheUtils.getFileDefaultPathIfNeeded(FileName);
		// The resolved path is lower-cased before the file is opened.
		path = path.toLowerCase();
		java.io.File fileinfo = new File(path);
		try {
			if (!blbVar.getIsNull()) {
				boolean isContentUnicode;
				if(BlobType.getContentType(blbVar.getStrVal()) == BlobType.CONTENT_TYPE_UNICODE) {
					isContentUnicode = true;
				}else {
					isContentUnicode = false;
				}
				String BlobVar = blbVar.toMgVal();
				byte[] byteBuf = BlobType.getBytes(BlobVar);
				// Unicode content is written as the prefix first with append false, which replaces
				// the file, then the data with append true; other content is written once with
				// append false.
				boolean append = false;
				// A null byte buffer writes nothing, and isSuccess stays true.
				if (byteBuf != null) {
					if(isContentUnicode) {
						isSuccess = HandleFiles.writeToFile(fileinfo,contentTypeBytes, false, false);
						append = true;
					}
					if(isSuccess) {
						isSuccess = HandleFiles.writeToFile(fileinfo, byteBuf, append, false);
					}
				} 
			} else {
				// A null blob deletes any existing file and always reports false.
				if (fileinfo.exists())
					fileinfo.delete();
				isSuccess = false;
			}
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			isSuccess = false;
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	private void eval_op_client_file_2_blb(ExpVal resVal, ExpVal fileName) throws Exception {
		byte[] byteArray;
		char blobContentType;
		String Str;
		char fileContentType;
		// Unlike the blob-to-file operation, a failure to build the name propagates to the caller.
		String FileName = exp_build_ioname(fileName);
		String path = CacheUtils.getFileDefaultPathIfNeeded(FileName);
		path = path.toLowerCase();
		String BlobVar;
		try {
			byteArray = HandleFiles.readToByteArray(path, "");
			fileContentType = HandleFiles.GetFileContentType(path);
			// For the three Unicode encodings, the leading marker bytes are dropped by decoding
			// from an offset and re-encoding in the same charset, and the blob is tagged Unicode.
			// Anything else keeps its bytes and is tagged ANSI.
			if (fileContentType == HandleFiles.CONTENT_TYPE_UTF8 || fileContentType == HandleFiles.CONTENT_TYPE_BIG_ENDIAN || fileContentType == HandleFiles.CONTENT_TYPE_SMALL_ENDIAN) {
				blobContentType = BlobType.CONTENT_TYPE_UNICODE;
				if (fileContentType == HandleFiles.CONTENT_TYPE_UTF8) {
					// Skips HandleFiles.utf8len bytes; for example, a file of 10 bytes yields a
					// string built from the last 10 - utf8len bytes.
					Str = new String(byteArray, HandleFiles.utf8len, byteArray.length - HandleFiles.utf8len, Xml.Encoding.UTF_8.toString());
					byteArray = Str.getBytes(Xml.Encoding.UTF_8.toString());
			    }else if(fileContentType == HandleFiles.CONTENT_TYPE_BIG_ENDIAN) { 
			    	 // The two UTF-16 branches skip HandleFiles.endianLen bytes instead, using the
			    	 // charset that matches the detected byte order.
			    	 byteArray = (new String(byteArray, HandleFiles.endianLen, byteArray.length - HandleFiles.endianLen, "UTF-16BE")).getBytes("UTF-16BE");
			    } else if(fileContentType == HandleFiles.CONTENT_TYPE_SMALL_ENDIAN) {
			    	 byteArray = (new String(byteArray, HandleFiles.endianLen, byteArray.length - HandleFiles.endianLen, "UTF-16LE")).getBytes("UTF-16LE");
			    }
			} else {
				blobContentType = BlobType.CONTENT_TYPE_ANSI;
			}
			BlobVar = BlobType.createFromBytes(byteArray, blobContentType);
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			// Any read or conversion failure produces a null string, which then becomes a null
			// BLOB result.
			BlobVar = null;
		}

		resVal.setStrVal(BlobVar);
		// The null flag is only ever set here, never cleared, so a successful read leaves the flag
		// as resVal already had it.
		if (resVal.getStrVal() == null)
			resVal.setIsNull(true);
		resVal.setAttr(StorageAttribute.BLOB);
		resVal.setIncludeBlobPrefix(true);
	}
	

	
	/**
	 * get ExpVal of the value of a global parameter specifed by name
	 * @throws Exception 
	 */
	private void eval_op_getParam(ExpVal resVal, ExpVal name) throws Exception {
		// The parameter name must be a non-null string, otherwise the assertion fails.
		Assert.assertTrue(!name.getIsNull() &&(name.getStrVal() != null));
		ExpVal retVal = ClientManager.getInstance().getGlobalParamsTable().get(name.getStrVal());
		// The stored value is copied into resVal; an unknown name yields a null result rather than
		// an error.
		if (retVal != null)
			resVal.Copy(retVal);
		else
			resVal.nullify();
	}

	/**
	 * Stores the value of a global parameter in the GlobalParamsTable.
	 */
	private void eval_op_setParam(ExpVal resVal, ExpVal name, ExpVal value) {
		Assert.assertTrue(!name.getIsNull() &&(name.getStrVal() != null));
		GlobalParamsTable.GlobalParams globalParams = ClientManager.getInstance().getGlobalParamsTable();
		// The result is always true once set returns.
		globalParams.set(name.getStrVal(), value);
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(true);
	}
	
	/**
	 * set an ini variable from the given string
	 * @throws Exception 
	 */
	private void eval_op_iniput(ExpVal resVal, ExpVal value, ExpVal updateIni) throws Exception {
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// The result is the boolean returned by the environment table; updateIni's boolean is
		// passed through as the table's second argument.
		resVal.setBoolVal(ClientManager.getInstance().getEnvParamsTable().set(value.getStrVal(), updateIni.getBoolVal()));
	}

	/**
	 * assign string variable with the value of ini variable
	 * @throws Exception 
	 */
	private void eval_op_iniget(ExpVal resVal, ExpVal nameVal) throws Exception {
		resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().getString(nameVal.getStrVal()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	/**
	 * get the line with the given number from the given ini section
	 */
	private void eval_op_inigetln(ExpVal resVal, ExpVal sectionVal, ExpVal numberVal) {
		// The numeric line number is narrowed with NUM_2_LONG before the lookup, and the looked-up
		// line is returned as ALPHA.
		resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().getln(sectionVal.getStrVal(), numberVal.getMgNumVal().NUM_2_LONG()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	private void eval_op_m(ExpVal resVal, String codes) throws Exception {
		String mode;

		resVal.setAttr(StorageAttribute.ALPHA);
		// Starts empty and grows by one character per input code, so the output always has the
		// same length as codes.
		resVal.setStrVal("");
		for (int i = 0; i < codes.length(); i++) {
			// Passing 'O' takes the second branch of cst_code_trans_buf: each code is matched
			// against intStr by position, and the code character of the token at that position is
			// appended, or char 0 when nothing matches.
			mode = "" + cst_code_trans_buf('O', "MCDELRKSON ", codes.charAt(i), MsgInterface.EXPTAB_TSK_MODE_RT);
			resVal.setStrVal(resVal.getStrVal() + mode);
		}
	}

	/**
	 * translates chars of the external repr. of the tksemode into internal (or vice verse) according to the message
	 **/
	private char cst_code_trans_buf(char opr, String intStr, char code, String strId) throws Exception {
		char currCode;
		char resVal = 0; // default
		// The message text is a comma-separated list whose tokens pair up by position with the
		// characters of intStr; the loop stops at the shorter of the two.
		String token, str = ClientManager.getInstance().getMessageString(strId);
		String[] tokens = StrUtil.tokenize(str, ",");
		int tokenIndex;
		int i;

		for (tokenIndex = 0, i = 0; i < intStr.length() && tokenIndex < tokens.length; i++, tokenIndex++) {
			token = tokens[tokenIndex];
			int ofs = token.indexOf('&');
			// The code character is the one right after '&', upper-cased; for example, token
			// "ab&c" gives 'C'. A token without '&' gives indexOf -1, which is incremented to 0,
			// so its first character is used.
			currCode = Character.toUpperCase(token.charAt(++ofs));
			if (opr == 'I') { // internal -> external
				if (code == currCode) {
					resVal = intStr.charAt(i);
					break;
				}
			} else { // external -> internal
				if (code == intStr.charAt(i)) {
					resVal = currCode;
					break;
				}
			}
		}
		// Returns char 0 when no pair matched.
		return (resVal);
	}


	/**
	 * Pushes boolean value to result expression according to user's right of controler
	 * identied by ctrl_ref param
	 */
	private void eval_op_rights(ExpVal resVal, ExpVal valIdx) {
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// Looks up the right by the owning task's control index and the right number from the
		// operand, narrowed to int.
		resVal.setBoolVal(ClientManager.getInstance().getUserRights().getRight(_expTask.getCtlIdx(), (int)valIdx.getMgNumVal().NUM_2_LONG()));
	}
	
	private void eval_op_expcalc(ExpVal resVal, ExpVal expVal) {
		ExpVal retVal;

		// Null is the default, so hitting the depth cap or a failing evaluation yields a null
		// result.
		resVal.setIsNull(true);

		// protect against infinit recursion
		if( _recursiveExpCalcCount < 50 )
		{

			// The counter is incremented before and decremented after the evaluation; because
			// exceptions are caught inside, the decrement still runs when evaluation throws an
			// Exception.
			_recursiveExpCalcCount++;
			try 
			{
				// get expression from parent's task and evaluate it
				retVal = _expTask.getExpById((int)expVal.getMgNumVal().NUM_2_LONG()).evaluate(StorageAttribute.NONE);
				if (retVal != null)
					resVal.Copy(retVal);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			_recursiveExpCalcCount--;
		}
	}

	private void eval_op_ClientRedirect(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		String userID = val1.getStrVal();
		String password = val2.getStrVal();
		String execProperties = val3.getStrVal();
		boolean parallelExecution = val4.getBoolVal();

		resVal.setAttr(StorageAttribute.BOOLEAN);
		// The result is set false here and never changed, whether or not the new process starts.
		resVal.setBoolVal(false);

		// copy current exe variables
		MgProperties executionProps = ClientManager.getInstance().copyExecutionProps();

		// override them with new exe variables
		executionProps.loadFromXML(execProperties, Xml.Encoding.UTF_8.toString());
		// Caller-supplied properties are loaded over a copy of the current ones, then these two
		// keys are dropped and the credentials are forced from the operands.
		executionProps.remove("debugclient");
		executionProps.remove("localid");
		executionProps.set("userName", userID);
		executionProps.set("password", password);
		// With an empty user ID, SkipAuthentication is removed.
		if (DotNetToJavaStringHelper.isNullOrEmpty(userID)) {
			executionProps.remove("SkipAuthentication");
		}

		StringBuilder executionPropertiesXML=new StringBuilder();
		executionProps.storeToXML(executionPropertiesXML);
		// The merged properties are serialized to XML and URL-encoded as UTF-8 to form the
		// argument for the newly started executable.
		String executionPropertiesEncoded = HttpUtility.UrlEncode(executionPropertiesXML.toString(), Xml.Encoding.UTF_8);
		try {
			com.torrazo.richclient.util.Process.StartCurrentExecutable(executionPropertiesEncoded);
			if (!parallelExecution) {
				// In case we do not use the parallel execution we close the rclient window
				Task task;
				// The exit event goes to the context task when there is one, otherwise to the
				// expression's own task.
				if ((Task) _expTask.GetContextTask() != null) {
					task = (Task) _expTask.GetContextTask();
				} else {
					task = _expTask;
				}
				// internal exit event
				ClientManager.getInstance().EventsManager().handleInternalEvent(task, 14);
			}
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
	}

	private static void eval_op_IsMobileClient(ExpVal resVal) {
		resVal.setAttr( StorageAttribute.BOOLEAN );
		// Reports the static ClientManager.IsMobile flag.
		resVal.setBoolVal( ClientManager.IsMobile );
	}


	/**
	 * ExpVal will be filled with statistic data of Web and Web server
	 */
	private void eval_op_ClientSessionStatisticsGet(ExpVal resVal) {
		long accumulatedExternalTime, accumulatedServerTime;

		resVal.setAttr(StorageAttribute.ALPHA);

		// the external time is never reported smaller than the server time
		Statistics statistics = HttpManager.GetInstance().getStatistics();
		accumulatedExternalTime = statistics.GetAccumulatedExternalTime();
		accumulatedServerTime = statistics.GetAccumulatedServerTime();
		// For example, a server time of 120 against an external time of 100 reports 120 for both.
		if (accumulatedServerTime > accumulatedExternalTime)
		{
			accumulatedExternalTime = accumulatedServerTime;
		}

		// Seven integer fields followed by the two compression ratios as floats, comma-separated
		// in this order.
		resVal.setStrVal(
				String.format("%d,%d,%d,%d,%d,%d,%d,%f,%f",
				statistics.GetRequestsCnt(),
				accumulatedExternalTime,
				statistics.GetAccumulatedMiddlewareTime(),
				accumulatedServerTime,
				statistics.GetSessionTime(),
				statistics.GetAccumulatedUploadedKB(),
				statistics.GetAccumulatedDownloadedKB(),
				statistics.GetUploadedCompressionRatio(),
				statistics.GetDownloadedCompressionRatio()
				)
				);

		Logger.getInstance().writeServerToLog("ClientSessionStatisticsGet() activated: " + resVal.getStrVal());
	}

	/**
	 * Conditional range If the cond expression (first operand) return TRUE, then return value of the second operand
	 */
	private void eval_op_CndRange(ExpVal resVal, ExpVal val1, ExpVal val2) {
		// A false condition gives a null result; a true one copies the second operand, including
		// its type and null state.
		if (val1.getBoolVal()) { // If condition then use value
			resVal.Copy(val2);
		} else {
			resVal.setIsNull(true);
		}

	}
	private static Boolean findMenuPath(Object root, String menuPath, Object menuPos, Integer idx) {
		Boolean ret = false;
		Boolean subMenu = false;
		Iterator<?> iMenuEntry;
		MenuEntry menuEntry = null;
		int mnuPos =  0;
		// A trailing backslash marks the path as naming a submenu.
		if (menuPath.endsWith("\\")) {
			subMenu = true;
		}
		// split the path on backslashes
		String[] tokens = menuPath.split("\\\\");
		int i;
		int length = tokens.length;
		Object o = root;
		Boolean found = false;

		for (i = 0; i < length; i++) {
			String token = tokens[i];
			if (DotNetToJavaStringHelper.isNullOrEmpty(token)) {
				break;
			}
			mnuPos = 0;
			// Descent uses exact class equality, so only nodes whose class is exactly MgMenu or
			// MenuEntryMenu are searched; any other node ends the walk.
			if (o.getClass() == MgMenu.class) {
				iMenuEntry = ((MgMenu) o).iterator();
			} else if (o.getClass() == MenuEntryMenu.class) {
				iMenuEntry = ((MenuEntryMenu) o).iterator();
			} else {
				break;
			}
			// mnuPos counts entries scanned at the current level, unnamed ones included, so it
			// ends at the zero-based position of the match.
			while (iMenuEntry.hasNext()) {
				menuEntry = (MenuEntry)iMenuEntry.next();
				if (menuEntry.getName() == null) {
					found = false;
					mnuPos++;
					continue;
				}
				if (menuEntry.getName().equals(token)) {
					found = true;
					o = menuEntry;
					break;
				}
				mnuPos++;
 			}
			if (!found) {
				break;
			}
		}
		if (found) {
			// A final MENU entry succeeds with or without the trailing backslash; any other entry
			// type succeeds only when the path had no trailing backslash.
			if (menuEntry.menuType() == GuiMenuEntry.MenuType.MENU) {
				if (subMenu) {
					idx = 0;
				} else {
					idx = mnuPos+1;
				}
				
				ret = true;
			} else {
				if (!subMenu) {
					idx = mnuPos+1;
					ret = true;
				}
			}
		}
		return ret;
	}
	
	private void eval_op_taskType(ExpVal resVal, ExpVal Parent) throws Exception {
		int iParent = (int)Parent.getMgNumVal().NUM_2_LONG();
		//if iParent is 0 it means current task
		//positive value means up to iParent task in hierarchy
		//500000 describes the main program
		if ((iParent >= 0  && iParent < _expTask.getTaskDepth(false)|| iParent == 500000)){
			Task task = (Task) getContextTask(iParent);
			if (task != null) {
				// Yields "MC" for a main program, "C" for any other task, and a single blank when
				// no task is found at that level.
				resVal.setStrVal(task.isMainProg() ? "MC" : "C");
			} else {
				resVal.setStrVal(" ");
			}
		}
		
		resVal.setAttr(StorageAttribute.ALPHA);
	}
	
	/**
	 * get process terminal number
	 */
	private void eval_op_terminal(ExpVal resVal) {
		int terminal = ClientManager.getInstance().getEnvironment().getTerminal();
		// The terminal number is wrapped as a NUMERIC magic number.
		ConstructMagicNum(resVal, terminal, StorageAttribute.NUMERIC);
	}

	private void eval_op_projectdir(ExpVal resVal) {
		// The directory is looked up by the component index of the task that owns this expression.
		resVal.setStrVal(ClientManager.getInstance().getEnvironment().getProjDir(_expTask.getCompIdx()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}


	private static boolean IsValidVector(ExpVal vec) {
		// A null value or any type other than BLOB_VECTOR is rejected before the blob contents are
		// checked.
		if (vec == null || vec.getAttr() != StorageAttribute.BLOB_VECTOR)
			return false;
		else
			return VectorType.validateBlobContents(vec.getStrVal());
	}
}
