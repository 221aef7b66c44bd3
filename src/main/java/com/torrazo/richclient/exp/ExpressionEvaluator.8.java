/*
 * Implements client-side expression operators on top of the GUI expression evaluator. These cover
 * token counting and lookup in delimited strings, blob and vector size, task and data view
 * queries, user-defined function calls, embedded-browser control access, text translation, string
 * templating and client file operations. Each eval_op_ method reads its operand ExpVals and writes
 * into resVal by setting the storage attribute first and then the matching value, so a typed
 * result exists even for null or empty input. Task queries resolve a numeric generation operand
 * through getContextTask, and the variadic operators pop their arguments off the shared value
 * stack in reverse order.
 */
package com.torrazo.richclient.exp;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.EventHandlerPosition;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import java.util.Stack;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

	/**
	 * Characters stripped from the right end of sources, delimiters and tokens by every trimEnd
	 * call here, so trailing characters in this set never affect token counts or matches.
	 */
	private Character[] _charsToTrim;

	/**
	 * count the tokens of the source string according to the delimiter
	 * 
	 * @param sourceString
	 * @param delimiter
	 * @param resVal
	 */
	private void eval_op_strTokenCnt(ExpVal sourceString, ExpVal delimiter, ExpVal resVal) {
		// Stays 0 when the source is null or right-trims to empty, so an empty source counts as
		// zero tokens rather than one.
		int res = 0;
		resVal.setAttr(StorageAttribute.NUMERIC);
		// A fresh NUM_TYPE is installed before NUM_4_LONG writes into it, so no numeric state from
		// an earlier use of resVal carries over.
		resVal.setMgNumVal(new NUM_TYPE());

		// source is not empty
		if (!sourceString.getIsNull() && sourceString.getStrVal() != null && DotNetToJavaStringHelper.trimEnd(sourceString.getStrVal(),_charsToTrim).length() != 0) {
			// no delimiter - the whole source is one token
			if (delimiter.getIsNull() || DotNetToJavaStringHelper.trimEnd(delimiter.getStrVal(),_charsToTrim).length() == 0) {
				res = 1;
			} else {
				// strTokenCount returns one more than the number of delimiter matches, e.g.
				// "a,b,c" with "," gives 3.
				int tokensSize = strTokenCount(sourceString.getStrVal(), delimiter.getStrVal());
				if (tokensSize == 0) {
					res = 1;
				} else {
					res = tokensSize;
				}
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * find the index of the token in the source string according to the delimiter
	 * 
	 * @param sourceString
	 * @param token
	 * @param delimiter
	 * @param resVal
	 */
	private void eval_op_strTokenIdx(ExpVal sourceString, ExpVal token, ExpVal delimiter, ExpVal resVal) {
		int res = 0;
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());

		// source and token are not empty
		if (!sourceString.getIsNull() && sourceString.getStrVal() != null && !token.getIsNull() && token.getStrVal() != null && DotNetToJavaStringHelper.trimEnd(sourceString.getStrVal(),_charsToTrim).length() != 0
				&& token.getStrVal().trim().length() != 0) {
			// With no usable delimiter the whole source is the only token, so the result is 1 on
			// an exact, untrimmed match and 0 otherwise.
			if ((delimiter.getIsNull()) || (DotNetToJavaStringHelper.trimEnd(delimiter.getStrVal(),_charsToTrim)).length() == 0) {
				res = sourceString.getStrVal().equals(token.getStrVal()) ? 1 : 0;

			} else {
				// strTokenIndex returns the 1-based position of the token, or 0 when it is absent.
				res = strTokenIndex(sourceString.getStrVal(), delimiter.getStrVal(), token.getStrVal());
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * return the index of the token in the source string, according to the
	 * delimiter string
	 * 
	 * @param source
	 * @param delimiter
	 * @param token
	 * @return the index of the token in the source string, according to the
	 *         delimiter string
	 * 
	 */
	private int strTokenIndex(String source, String delimiter, String token) {
		int tokenIndex = 0;

		// trim the delimiters
		String trimDelim = DotNetToJavaStringHelper.trimEnd(delimiter,_charsToTrim);

		// to search the token in the source:
		// 1) add delimiter to the source (from right and left)
		// 2) find token in source
		// 3) index based on num of delimiters over the token

		// add delimiter to the source (from right and left) (to catch token in
		// the borders of (delim+source+delim)
		String trimSource = trimDelim + DotNetToJavaStringHelper.trimEnd(source,_charsToTrim) + trimDelim;

		// A null token skips the search below and leaves the result at 0.
		String trimToken = token != null ? DotNetToJavaStringHelper.trimEnd(token,_charsToTrim) : null;

		// if no token to search - return 0
		if (trimToken != null) {
			
				// add delimiter to token
				trimToken = trimDelim + trimToken + trimDelim;

				// find offset of token
				int tokenOffset = trimSource.indexOf(trimToken);
				// indexOf returns the first match, so with duplicate tokens the earlier position
				// is reported. Trace: source "a,b,c", token "b" gives ",a,b,c," and ",b,", offset
				// 2, prefix ",a," with 3 tokens, so the index is 2.
				if (tokenOffset != -1) {
					// source until the token dominated by delimiter
					trimSource = trimSource.substring(0, tokenOffset + trimDelim.length());

					// num of tokens until this point - 1 (index of our token)
					tokenIndex = strTokenCount(trimSource, trimDelim) - 1;
				}
			
		}
		return tokenIndex;
	}

	/**
	 * return the number of tokens in string according to delimiting string,
	 * 
	 * @param source
	 * @param delimiter
	 * @return the number of tokens in string based on the delimiting string
	 */
	private int strTokenCount(String source, String delimiter) {
		// we always have at least 1 token
		int counter = 1;

		// trim delimiter and source
		String trimDelim = DotNetToJavaStringHelper.trimEnd(delimiter,_charsToTrim);
		// Callers only reach this with a delimiter that is non-empty after trimming, since an
		// empty one would keep matching at the same offset.
		String trimSource = DotNetToJavaStringHelper.trimEnd(source,_charsToTrim);

		int delimLength = trimDelim.length();

		String data = trimSource;

		// find an index of the first occurrence of the delimiter
		int fromOffset = 0;
		int delimiterOffset;

		// The emptiness test uses the raw source, so a source made only of trimmable characters
		// still counts 1.
		if (source != null && source.length() != 0) { // is not empty
			delimiterOffset = data.indexOf(trimDelim, fromOffset);

			// while the delimiter is found, update the offsets and counter
			while (delimiterOffset >= 0) {
				counter += 1;
				// The search resumes after the whole match, so matches never overlap: "aaa" with
				// "aa" has one match and counts 2.
				fromOffset = delimiterOffset + delimLength;
				delimiterOffset = data.indexOf(trimDelim, fromOffset);
			}
		} else {
			// Null or empty source overrides the initial count of 1 with 0.
			counter = 0;
		}
		return counter;
	}

	/**
	 * return the size of a blob or a vector
	 * 
	 * @param resVal
	 * @param blobVal
	 * @throws Exception
	 */
	private void eval_op_blobsize(ExpVal resVal, ExpVal blobVal) throws Exception {
		int size = 0;

		// Attributes other than BLOB and BLOB_VECTOR leave the size at 0.
		switch (blobVal.getAttr()) {
		// if [blob].* - return their length
		case BLOB_VECTOR:
			size = (int) VectorType.getVecSize(blobVal.getStrVal());
			break;
		case BLOB:
			size = BlobType.getBlobSize(blobVal.getStrVal());
			break;
		default:
			break;
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(size);
	}

	
	private void eval_op_iscomponent(ExpVal resVal) {
		Task currTsk;

		// Prefers the events manager's current task and falls back to the expression's own task
		// when none is running.
		if (ClientManager.getInstance().EventsManager().getCurrTask() != null)
			currTsk = ClientManager.getInstance().EventsManager().getCurrTask();
		else
			currTsk = _expTask;
		resVal.setAttr(StorageAttribute.BOOLEAN);

		// Any nonzero component index yields true.
		if (currTsk.getCompIdx() != 0)
			resVal.setBoolVal(true);
		else
			resVal.setBoolVal(false);
	}

	/**
	 * execute a user defined function and return its value
	 * 
	 * @param funcName
	 * @param Exp_params
	 * @param resVal
	 * @param expectedType
	 * @throws Exception
	 */
	private void eval_op_ExecUserDefinedFunc(String funcName, ExpVal[] Exp_params, ExpVal resVal, StorageAttribute expectedType) throws Exception {
		// A runtime event of type 'F' carrying the function name is what EventHandlerPosition uses
		// to locate a matching handler.
		RunTimeEvent rtEvt = new RunTimeEvent(_expTask);
		rtEvt.setType('F');
		rtEvt.setUserDefinedFuncName(funcName);

		EventHandlerPosition evtHanPos = new EventHandlerPosition();
		// get & execute the defined function
		evtHanPos.init(rtEvt);

		// Only the first handler found is examined; if its arguments don't match, no further
		// handler is tried and the default value below is used.
		EventHandler handler = evtHanPos.getNext();
		// args type & num match
		boolean funcFound = (handler != null) && (handler.argsMatch(Exp_params));

		ExpVal val = null;
		boolean valIniated = false;
		if (funcFound) { 
			// The handler task's current context is saved so it can be restored once the call
			// finishes.
			Task handlerContextTask = (Task) handler.getTask().GetContextTask();

			// When the handler task is its own context, the calling event's task becomes the
			// context for the duration of the call.
			if (handler.getTask() == handler.getTask().GetContextTask()) {
				// using the handler task as the context task for the handler
				// invoke
				handler.getTask().SetContextTask(rtEvt.getTask());
			}
			// converting the 'Exp_params' into arguments list of the MG's type
			ArgumentsList argList = new ArgumentsList(Exp_params);
			rtEvt.setArgList(argList);

			// Handler execution runs on freshly pushed execution stacks, which are popped right
			// after so the caller's stacks are back in place.
			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			handler.execute(rtEvt, false, false);
			ClientManager.getInstance().EventsManager().popNewExecStacks();
			
			// evaluate the return value expression of the user defined function
			Expression exp = handler.getTask().getExpById(handler.getEvent().getUserDefinedFuncRetExp());
			// The return expression is evaluated only after the handler has run, so it sees values
			// the handler set, converted to expectedType.
			if(exp != null) {  //if user defined function was evaluated
				val = exp.evaluate(expectedType);
				valIniated = true;
			}             

			handler.getTask().SetContextTask(handlerContextTask);
		} 
		// When no handler matched or it has no return expression, the result is a null value of
		// the expected type, or ALPHA when NONE was requested.
		if(!valIniated) { //initiate default value
			StorageAttribute attribute = expectedType == StorageAttribute.NONE ? StorageAttribute.ALPHA : expectedType;
			val = new ExpVal(attribute , true, null);
		}
		resVal.Copy(val);
		
	}

	private void eval_op_publicName(ExpVal resVal, ExpVal Parent) throws Exception {
		// Out-of-range generations and unnamed tasks yield the literal text "NULL", not a null
		// value.
		String publicName = "NULL";
		int iParent = (int) (Parent.getMgNumVal().NUM_2_LONG());

		// 500000 refers to the main program
		if ((iParent >= 0) && (iParent < _expTask.getTaskDepth(false)) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// Only a program that is not the main program reports its public name.
			if ((task != null) && task.isProgram() && !task.isMainProg()) {// not the main program
				publicName = task.PublicName();
			}
		}
		// return the value back
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(publicName);
	}

	private void eval_op_taskId(ExpVal resVal, ExpVal Parent) throws Exception {
		String taskId = "NULL";
		int iParent = (int) (Parent.getMgNumVal().NUM_2_LONG());

		if ((iParent >= 0) && (iParent < _expTask.getTaskDepth(false)) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// Unlike the public name, any resolved task reports its external id.
			if (task != null) {
				taskId = task.getExternalTaskId();
			}
		}
		// return the value back
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(taskId);
	}

	private void eval_op_dbviewsize(ExpVal resVal, ExpVal Parent) throws Exception {
		int size = 0;
		int iParent = (int) (Parent.getMgNumVal().NUM_2_LONG());

		if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// The size stays 0 unless the task exists, property 446 is set and its data view has a
			// main table.
			if (task != null
					&& task.checkProp(446, false)
					&& ((DataView) (task.DataView())).HasMainTable()) {
				size = ((DataView) task.DataView()).getDBViewSize();
			}
		}
		ConstructMagicNum(resVal, size, StorageAttribute.NUMERIC);
	}

	private void eval_op_dbviewrowidx(ExpVal resVal, ExpVal Parent) throws Exception {
		int idx = 0;
		int iParent = (int) (Parent.getMgNumVal().NUM_2_LONG());
		if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// While the current record is being inserted, the row index is reported as 0.
			if (task != null
					&& task.checkProp(446, false)
					&& (((Record) task.DataView().getCurrRec()).getMode() != DataModificationTypes.INSERT)) {
				idx = task.getDataviewManager().getCurrentDataviewManager().getDbViewRowIdx();
			}
		}
		ConstructMagicNum(resVal, idx, StorageAttribute.NUMERIC);
	}

	private void eval_op_browserSetContent(ExpVal resVal, ExpVal controlName, ExpVal text) {
		boolean ret;
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// Defaults to false so that a control name not found on the form returns false.
		resVal.setBoolVal(false);
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());

		if (control != null) {
			ret = Commands.setBrowserText(control, text.getStrVal());
			resVal.setBoolVal(ret);
		}
	}

	/**
	 * An unknown control name leaves the result as an empty string.
	 */
	private void eval_op_browserGetContent(ExpVal resVal, ExpVal controlName) {
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("");
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());
		String result;

		if (control != null) {
			result = Commands.getBrowserText(control);
			resVal.setStrVal(result);
		}
	}

	private void eval_op_browserExecute(Stack valStack, ExpVal resVal, int nArgs) {
		ExpVal Exp_parms[] = new ExpVal[nArgs];
		int i;

		// Popping from the last slot down puts the first argument at index 0; at least three
		// arguments must be on the stack.
		for (i = nArgs - 1; i >= 0; i--)
			Exp_parms[i] = (ExpVal) valStack.pop();

		ExpVal controlName = Exp_parms[0];
		ExpVal text = Exp_parms[1];
		ExpVal sync = Exp_parms[2];
		// Default value for the language is 'JScript'
		String language = "JScript"; // $NON-NLS-1$
		// An optional fourth argument overrides the default script language.
		if (nArgs == 4) {
			language = Exp_parms[3].getStrVal();
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(false);
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());

		if (control != null) {
			Commands.browserExecute(control, text.getStrVal(), sync .getBoolVal(), language);
			// True means the script was dispatched to a found control; the script's own outcome is
			// not checked.
			resVal.setBoolVal(true);
		}
	}

	private void eval_op_MlsTrans(ExpVal resVal, ExpVal fromString) throws Exception {
		resVal.setAttr(StorageAttribute.UNICODE);
		resVal.setStrVal("");
		// The source is right-trimmed before lookup, and the result is typed UNICODE.
		resVal.setStrVal(ClientManager.getInstance().getLanguageData().translate(
				DotNetToJavaStringHelper.trimEnd(fromString.getStrVal(),_charsToTrim)));
	}
	

	private boolean hasHebrewChars(StringBuilder str) {

		try {
			byte srcBytes[] = str.toString().getBytes(Xml.Encoding.UTF_8.toString());
			for (int i = 0; i < srcBytes.length; i++) {
				if (srcBytes[i] >= 128 && srcBytes[i] <= 155) // this is where we
														// expect to find
														// hebrew chars
					return true;
			}

		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	private void eval_op_logical(ExpVal inString, ExpVal reverse, ExpVal resVal) throws Exception{
		// The result defaults to the built string untrimmed and changes only in the branch below.
		String srcString = exp_build_string(inString);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(srcString);

		// We Convert only if language is hebrew. (since there is no GUI)
		if (ClientManager.getInstance().getEnvironment().getLanguage() == 'H') {
			srcString = srcString.trim();
			StringBuilder srcStr = new StringBuilder(srcString);
			int srcLen = srcStr.length();
			// Only when the trimmed text is non-empty and the file copy succeeds is the result
			// replaced by the reversed trimmed text.
			if (srcLen > 0 && getCommandsProcessor().CopyToDefaultFolder("v2l32.dll", _expTask)) {
				resVal.setStrVal(StrUtil.ReverseString(srcStr).toString());
			}

		}
	}

	private void eval_op_visual(ExpVal inString, ExpVal rightToLeft, ExpVal resVal) throws Exception {
		String srcString = exp_build_string(inString);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(srcString);

		// We Convert only if language is hebrew. (since there is no GUI)
		if (ClientManager.getInstance().getEnvironment().getLanguage() == 'H') {
			srcString = srcString.trim();
			StringBuilder srcStr = new StringBuilder(srcString);
			int srcLen = srcStr.length();
			// Same condition as eval_op_logical: non-empty trimmed text and a successful copy
			// produce the reversed string.
			if (srcLen > 0  && getCommandsProcessor().CopyToDefaultFolder("v2l32.dll", _expTask)) {
				resVal.setStrVal(StrUtil.ReverseString(srcStr).toString());
			}
		}
	}

	private void eval_op_StrBuild(Stack valStack, ExpVal resVal, int nArgs) {
		ExpVal Exp_parms[] = new ExpVal[nArgs];
		int i;

		// get all the params from the stack
		for (i = 0; i < nArgs; i++)
			Exp_parms[nArgs - 1 - i] = (ExpVal) valStack.pop();

		// The first argument is the template; it is copied into resVal and its text becomes the
		// working buffer.
		val_cpy(Exp_parms[0], resVal);
		StringBuilder resultStr = new StringBuilder(resVal.getStrVal());

		// replace all @1@,@2@,...,@nArgs@ in resStr with params 1..nArgs
		for (i = 1; i < nArgs; i++) {
			// Placeholders are numbered from 1, matching the argument index: template "Hi @1@"
			// with "Bob" gives "Hi Bob".
			String toReplace = "@" + Integer.toString(i).trim() + "@";
	
			// find all @i@ in string
			int indexFrom = 0;
			while (indexFrom != -1) { // can't use for since indexfrom is
										// corrected inside the loop

				// handle case : @\i@
				int nextIndex = resultStr.toString().indexOf((toReplace), indexFrom);
				if (nextIndex == -1) {
					break; // no more occurrences of @i@
				}
				boolean precededBySlash = false;
				// The escape search starts at the same offset, so an occurrence counts as escaped
				// only when the backslash sits directly before it (slash index plus one equals
				// nextIndex).
				int shashIndex = resultStr.toString().indexOf(("\\" + toReplace), indexFrom);
				if (shashIndex != -1)
					precededBySlash = true;

				if ((!precededBySlash) || ((precededBySlash) && (nextIndex != (shashIndex + 1)))) {
					// Argument values are trimmed at both ends before insertion.
					resultStr = DotNetToJavaStringHelper.Replace(resultStr, resultStr.substring(nextIndex,
							(nextIndex + toReplace.length())), Exp_parms[i].getStrVal().trim(), nextIndex, toReplace.length());
					// The search resumes past the inserted text, so a replacement that itself
					// contains @i@ is not expanded again.
					indexFrom = (nextIndex + Exp_parms[i].getStrVal().trim().length());
				} else { // skip over \@
					// An escaped placeholder is left in place and the search steps one character
					// past it.
					indexFrom = ((nextIndex + 1));
				}
			}

		}
		// Every remaining "\@" becomes "@", so an escaped "\@1@" ends up as a literal "@1@".
		resultStr = DotNetToJavaStringHelper.Replace(resultStr, ("\\@"), ("@"), 0, resultStr.length());

		// copy the built string to resVal
		resVal.setStrVal(resultStr.toString());
	}

	private static void eval_op_fileopen_dlg(ExpVal resVal, ExpVal titleVal, ExpVal dir, 
			ExpVal filterVal, ExpVal checkExists, ExpVal multiSelect) {
		String init_dir = exp_build_string(dir);
		String finalResult = null;
		// A directory operand of "camera" or "images", in any letter case, opens the camera or the
		// gallery; any other value leaves the result null.
		if(init_dir.equalsIgnoreCase("camera"))
			finalResult = Commands.openCamera();
		else if(init_dir.equalsIgnoreCase("images"))
			finalResult = Commands.openGallery();
		
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(finalResult);
	}

	private static void eval_op_filesave_dlg(ExpVal resVal, ExpVal titleVal, ExpVal dir,
			ExpVal filterVal, ExpVal defExt, ExpVal owPrompt) {
		String init_dir = exp_build_string(dir);

		String directoryName = null;
		String fileName = null;
		HandleFiles.splitFileAndDir(init_dir, directoryName, fileName);

		String finalResult = null;

		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(finalResult);
	}

	private void eval_op_client_filecopy(ExpVal resVal, ExpVal source, ExpVal target) throws Exception {
		String sourceFileName = exp_build_ioname(source);
		String targetFileName = exp_build_ioname(target);
		boolean isSuccess = false;

		// Each name is passed through CacheUtils so that a name needing a default path gets one
		// before the copy.
		sourceFileName = CacheUtils.getFileDefaultPathIfNeeded(sourceFileName);
		targetFileName = CacheUtils.getFileDefaultPathIfNeeded(targetFileName);

		// The boolean returned by HandleFiles.copy becomes the operator's result.
		isSuccess = HandleFiles.copy(sourceFileName, targetFileName, true,false);
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	private void eval_op_client_file_exist(ExpVal resVal, ExpVal source) throws Exception {
		boolean isSuccess = false;
		String sourceFileName;

		sourceFileName = exp_build_ioname(source);

		// The name is resolved the same way as in the copy operator before the existence check.
		isSuccess = HandleFiles.isExists(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	
}
