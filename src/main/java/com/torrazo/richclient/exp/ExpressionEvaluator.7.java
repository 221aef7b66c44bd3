/*
 * Extends the GUI expression evaluator with client-side operations: a wildcard LIKE matcher,
 * string replace and trim helpers, field lookup by name or item number, a null-aware value
 * equality test, tree navigation functions, and vector cell read and write. Each eval_ method
 * writes its outcome into a caller-supplied result ExpVal, setting its storage attribute and
 * either a value or NULL, so callers read both type and value from that object. LIKE first
 * rewrites the mask so that unescaped '*' and '?' become the control characters 1 and 2. It then
 * matches the fixed prefix, each middle segment between asterisks, and the tail through
 * op_like_cmp and op_like_map. Several operations read runtime state through ClientManager's
 * events manager and the task held in _expTask.
 */
package com.torrazo.richclient.exp;

import java.util.Arrays;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;

public class ExpressionEvaluator extends GuiExpressionEvaluator {
	/**
	 * Evaluates LIKE: '*' matches any run of characters, '?' matches one character, and a
	 * backslash makes the next wildcard literal. A null source or mask gives a NULL boolean.
	 */
	private void eval_op_like(ExpVal source, ExpVal maskOrg, ExpVal resVal) {
		String Source = source.getStrVal(), MaskOrg = maskOrg.getStrVal();
		// JustAChar (1) marks an unescaped asterisk and AnyChar (2) an unescaped question mark in
		// the rewritten mask. asteriskCnt lets the middle phase stop when only the last asterisk
		// remains.
		int SourceLen, MaskLen, JustAChar = 1, AnyChar = 2, asteriskCnt = 0, tmp_len, ast_last_ptr;
		char currChr;
		boolean Same = true, esc_ch = false;

		if ( (Source == null) || (MaskOrg == null)) {
			SetNULL(resVal, StorageAttribute.BOOLEAN);
			return;
		}
		SourceLen = Source.length();
		MaskLen = MaskOrg.length();
		char Mask[] = new char[MaskLen];
		StringBuilder buffer = new StringBuilder(MaskLen);

		int i = 0, j = 0;
		// A lone backslash only sets esc_ch and emits nothing, and a doubled backslash emits one
		// literal backslash. For example "a\*b?" becomes 'a', '*', 'b', char 2: four characters
		// and no asterisk marker.
		while (i < MaskLen){
			currChr = MaskOrg.charAt(i);
			switch (currChr) {
			case '\\':
				if (esc_ch) {
					Mask[j++] = '\\';
				}
				esc_ch = !esc_ch;
				break;
			case '?':
				Mask[j++] = esc_ch ? '?' : (char) AnyChar;
				esc_ch = false;
				break;
			case '*':
				if (esc_ch) {
					Mask[j++] = '*';
				}
				else {
					Mask[j++] = (char) JustAChar;
					asteriskCnt++;
				}
				esc_ch = false;
				break;
			default:
				Mask[j++] = currChr;
				esc_ch = false;
				break;
			}
			i++;
		}
		// j counts the emitted characters and never exceeds the original length.
		MaskLen = j;
		// escape characters make the mask shorter than the original
		Mask = Arrays.copyOf(Mask, MaskLen);

		MaskOrg = arrToStr(Mask, 0, Mask.length);
		// Without any asterisk marker, the whole mask is compared position by position.
		ast_last_ptr = MaskOrg.lastIndexOf(JustAChar);
		if (ast_last_ptr == -1){
			Same = op_like_cmp(Source,MaskOrg);
		}
		else {
			i = 0;
			// Prefix phase: compares mask characters before the first asterisk with the start of
			// the source. SourceLen counts down, so a source shorter than the prefix fails.
			while (Mask[i] != JustAChar && Same) {
				if (SourceLen == 0) {
					Same = false; // Mask is already greater than the Source
				}							
				else if (Mask[i] == AnyChar) {
					Same = true;
				}
				else if (Mask[i] == Source.charAt(i)) {
					Same = true;
				}
				else {
					Same = false;
				}
				i++;
				MaskLen--;
				SourceLen--;
			}

			// Drops the matched prefix so that the mask starts at its first asterisk. i keeps the
			// offset into the rewritten mask, so ast_ptr + i can be compared with ast_last_ptr.
			Source = Source.substring(i);
			Mask = cutArray(Mask,i);
			
			// Middle phase: each pass measures the literal segment after the leading asterisk,
			// finds it anywhere in the remaining source with op_like_map, which also trims the
			// source past the match, and then cuts that asterisk and segment off the mask. For
			// example, mask "*ab*c" on "xxabyc" finds "ab", leaving source "yc" and mask "*c".
			while (Same && asteriskCnt != 1) {
				int ast_ptr = 1;
				tmp_len = 0;
				while ( ((ast_ptr + i) != ast_last_ptr) && Mask[ast_ptr] != JustAChar) {
					ast_ptr++;
					tmp_len++;
				}
				asteriskCnt--;
				SourceLen = Source.length();
				if (tmp_len != 0) {
					if (SourceLen > 0) {
						buffer.delete(0, buffer.length());
						buffer.append(Source);
						Same = op_like_map(buffer, arrToStr(Mask, 1, tmp_len+1), false);
						Source = buffer.toString();
					}
					else
						Same = false;
				}
				i += ast_ptr;
				Mask = cutArray(Mask, ast_ptr);
			}
				
			// if there is an asterisk, omit it
			if (Mask[0] == JustAChar)
				Mask = cutArray(Mask,1);
			// Tail phase: the segment after the last asterisk must match the end of the source, so
			// "c" accepts "yc". If the mask ended in an asterisk, Mask is empty here and the
			// earlier result stands.
			if (Same && Mask.length > 0) {
				buffer.delete(0, buffer.length());
				buffer.append(Source);
				Same = op_like_map(buffer, arrToStr(Mask), true);
			}
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(Same);
	}
	
	/**
	 * Returns a new array holding source from index from to the end. A from equal to the length
	 * gives an empty array.
	 */
	private static char[] cutArray(char [] source, int from){
		int length = source.length - from;
		char [] buffer = new char[length];
		for (int curr = 0; curr < length; curr++){
			buffer[curr] = source[from+curr];	
		}		
		return buffer; 
	}

	// this version takes Attributes of arguments into consideration and
	// handles NULLS properly
	private void eval_op_repstr(ExpVal source, ExpVal orgSubstr, ExpVal newSubstr, ExpVal resVal) {
		// Any null string or non-text attribute gives a UNICODE NULL. Otherwise every literal
		// occurrence of orgSubstr is replaced, not just the first.
		if ( (source.getStrVal() == null) || (orgSubstr.getStrVal() == null) || (newSubstr.getStrVal() == null)
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(source.getAttr())
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(orgSubstr.getAttr())
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(newSubstr.getAttr())) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		}
		else {
			resVal.setStrVal(source.getStrVal().replace(orgSubstr.getStrVal(), newSubstr.getStrVal()));
			resVal.setAttr(StorageAttribute.UNICODE);
		}
	}

	private static String arrToStr(char[] arr){
		return arrToStr(arr, 0, arr.length);
	}
	
	/**
	 * Copies arr[from] up to, but excluding, arr[to]. So arrToStr(Mask, 1, tmp_len+1) skips the
	 * leading asterisk marker and takes exactly the tmp_len segment characters.
	 */
	private static String arrToStr(char[] arr, int from, int to){
		StringBuilder buffer = new StringBuilder(to - from);
		for (; from < to; from++){
			buffer.append(arr[from]);
		}
		return buffer.toString();
	}

	/**
	 * Positional match without asterisks: a source shorter than the mask fails, and a longer
	 * source is compared against the mask padded with spaces. Char 2 matches any character, so
	 * "a?" matches "ab" and "ab " but not "abc".
	 */
	private static boolean op_like_cmp(String Source, String MaskOrg){		
		boolean Same = true;
		String Mask = MaskOrg;
		int SourceLen = Source.length(), MaskLen = MaskOrg.length(), AnyChar = 2;

		if (SourceLen < MaskLen)
			Same = false;
		else if (SourceLen > MaskLen)
			Mask = MaskOrg;

		 while (Mask.length() < SourceLen){
			 Mask = Mask + " ";
		 }
		 for (int i = 0; i < SourceLen && Same == true; i++) {
			if (Mask.charAt(i) == AnyChar)
				Same = true;
			else if (Mask.charAt(i) == Source.charAt(i))
				Same = true;
			else
				Same = false;
		}
		return Same;
	}

	/**
	 * Tries each start position j in Source. With end false, Mask is compared character by
	 * character at j, and on success Source is replaced by the text after the match. With end
	 * true, the remainder from j must satisfy op_like_cmp.
	 */
	private static boolean op_like_map(StringBuilder Source, String Mask, boolean end){
		int AnyChar = 2, i = 0, j;
		boolean Same = false;

		String ptr = Source.toString();
		// we have to map string with mask,
		// also, asterisk equals to amount of chars (>=0)
		for (j = 0; j < Source.length() && Same == false; j++) {
			Same = true;
			if (end) {
				Same = op_like_cmp(ptr.substring(j),Mask);
			}
			else {
				if ( (j + i) == Source.length())
					return false;
				for (i = 0; i < Mask.length() && Same == true; i++) {
					if (Mask.charAt(i) == AnyChar){
						Same = true;
					}
					else if (Mask.charAt(i) == ptr.charAt(j + i)){
						Same = true;
					}
					else{
						Same = false;
					}
				}
			}
		}
		if (Same) {
			Source.delete(0, Source.length());
			// Both loops have already advanced j and i by one past their last use, so j + i - 1 is
			// the index just after the matched text. In the search case, "ab" found at index 2 in
			// "xxabyc" leaves "yc".
			Source.append(ptr.substring(j + i - 1));
		}
		return Same;
	}
	
	/**
	 * Returns the name of the control on the last runtime event as ALPHA. When there is no
	 * control, or the event is filtered out below, the result is an empty string.
	 */
	private void eval_op_hand_ctrl_name(ExpVal resVal) {
		RunTimeEvent rtEvt = ClientManager.getInstance().EventsManager().getLastRtEvent();
		String ctrlName;

		MgControl currCtrl = rtEvt.getControl();
		// internal events above 1000 give no control name, except 1008 and tasks of level 'C'
		if ( (currCtrl == null) || ((rtEvt.getType() == 'I') &&
									(rtEvt.getInternalCode() > 1000) &&
									(rtEvt.getInternalCode() != 1008) &&
									((Task)currCtrl.getTask()).getLevel() != 'C') )
			ctrlName = "";
		else
			ctrlName = currCtrl.getName();

		resVal.setStrVal(ctrlName);
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	/**
	 * Looks up a field of the expression task by the name in val1. An unknown name gives NULL with
	 * attribute NONE; otherwise the field's value and null flag are copied with the field's own
	 * type.
	 */
	private void exp_get_var(ExpVal val1, ExpVal resVal) throws Exception {
		String fldName = val1.getStrVal();
		Field fld = _expTask.getFieldByName(fldName);
		String fldValue;
		
		if (fld == null) {
			SetNULL(resVal, StorageAttribute.NONE);		
		}
		else {
			fldValue = fld.getValue(true);
			
			// set the value on result
			resVal.setIsNull(fld.isNull());
			SetVal(resVal, fld.getType(), fldValue, null);
		}
	}

	/**
	 * Resolves the name in the context task, not the expression task, and returns the index it
	 * reports as a numeric value.
	 */
	private void exp_get_indx(ExpVal val1, ExpVal resVal) throws Exception {
		int index;
	
		// get field index
		index = ((Task)_expTask.GetContextTask()).getIndexOfFieldByName(val1.getStrVal());

		ConstructMagicNum(resVal, index, StorageAttribute.NUMERIC);
	}
		
	/**
	 * Item numbers are 1-based, so itm - 1 is passed to ctl_itm_2_parent_vee of the expression
	 * task. eval_op_vecSet uses this method to find its vector field.
	 */
	protected com.torrazo.unipaas.management.data.Field getField(int itm) throws Exception {
		if (itm != 500000) {
			com.torrazo.unipaas.management.data.Field f = _expTask.ctl_itm_2_parent_vee(itm - 1);
			return f;
		}
		return ClientManager.getInstance().EventsManager().getCurrField(); // 500000 stands for the current field
	}
	
	/**
	 * Works like getField, but resolves the item through the context task.
	 */
	private Field GetFieldOfContextTask(int itm) throws Exception {
		if (itm != 500000)
			return ((Task)_expTask.GetContextTask()).ctl_itm_2_parent_vee(itm - 1);
		return ClientManager.getInstance().EventsManager().getCurrField(); // 500000 stands for the current field
	}

	// trim string according to given type
	private static String trimStr(String s, char type) {
		int l = 0;
		if (DotNetToJavaStringHelper.isNullOrEmpty(s)) {
			return s;
		}
		int r = s.length() - 1;

		if (type != 'R') { // left or both
			while (l < s.length() && s.charAt(l) == ' ')
				l++;
		}
		if (type != 'L') { // right or both
			while (r >= l && s.charAt(r) == ' ')
				r--;
		}
		// r becomes an exclusive end index. For an all-spaces string r ends at or below l, so the
		// result is empty.
		r++;
		s = r > l ? s.substring(l, r) : "";
		return s;
	}

	/**
	 * Two values are equal when both are NULL, or when neither is NULL, both strings are non-null
	 * and val_cmp_any returns 0. Mismatched null flags, or a null string on a non-NULL side, give
	 * false without any comparison.
	 */
	public static boolean mgValsEqual(String aVal, boolean aIsNull, StorageAttribute aDataType, String bVal,
			boolean bIsNull, StorageAttribute bDataType) {
		ExpVal a = null;
		ExpVal b = null;
		boolean result = false;

		// If both are NULL they are equal
		if ( (aIsNull == bIsNull) && (aIsNull || ((aVal != null) && (bVal != null)))) {

			// Wrap the values in ExpVals and lean on expression code to compare.
			try {
				a = new ExpVal(aDataType, aIsNull, aVal);
				b = new ExpVal(bDataType, bIsNull, bVal);
				if (val_cmp_any(a, b, false) == 0) {
					result = true;
				}
				else {
					result = false;
				}
			}
			catch (Exception e) {
				// We already ensured that both are not NULL, so if one of them returned NULL RT error,
				// it means that it has (non null) value that is not legal for the target type.
				// Consider the two as not equal.
				if (a.getIsNull() && b.getIsNull()) { // Both ended up NULL, although they weren't.
					result = true;
				}
				// we are not interested in potential error log
			}
		}

		return result;
	}

	/**
	 * Gives the tree level of the form's current display line as a numeric value. If the task has
	 * no form or the form has no tree, the result is 0.
	 */
	private void eval_op_treeLevel(ExpVal resVal) {
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		int res = 0;
		MgForm form = (MgForm) _expTask.getForm();
		if (null != form) {
			MgTreeBase mgTree = form.getMgTree();
			if (null != mgTree) {
				res = mgTree.getLevel(form.getDisplayLine());
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * Walks up level parent steps from the current display line. Reaching level 0 returns that
	 * node's value; stopping at the root with exactly one step left returns the root's parent
	 * value. Any other case gives NULL. The result takes the type of the tree's node id field.
	 */
	private void eval_op_treeValue(ExpVal val, ExpVal resVal) {
		MgForm form = (MgForm) _expTask.getForm();
		int level = val.getMgNumVal().NUM_2_LONG(), line;
		String treeValue = null;
		boolean isNull = true;
		MgControl treeControl = null;
		if (null != form) {
			MgTreeBase mgTree = form.getMgTree();
			treeControl = (MgControl) form.getTreeCtrl();
			if (mgTree != null) {
				line = form.getDisplayLine();

				while (level > 0 && mgTree.getParent(line) != -1) {
					line = mgTree.getParent(line);
					level--;
				}

				if (level == 0) {
					treeValue = treeControl.getTreeValue(line);
					isNull = ((MgControl) form.getTreeCtrl()).isTreeNull(line);
				}
				else if (level == 1) {
					treeValue = treeControl.getTreeParentValue(line);
					isNull = ((MgControl) form.getTreeCtrl()).isTreeParentNull(line);
				}
			}
		}
		if (treeControl != null && treeValue != null) {
			SetVal(resVal, treeControl.getNodeIdField().getType(), treeValue, null); 
			resVal.setIsNull(isNull);
		}
		else {
			SetNULL(resVal, StorageAttribute.NONE);
		}
	}

	/**
	 * Returns false unless the tree control is parkable and a node matches val. In that case an
	 * internal event with code 1005 for the found line is added to the tail of the events queue,
	 * and the result is true once it is queued.
	 */
	private void eval_op_treeNodeGoto(ExpVal val, ExpVal resVal) throws Exception {
		MgForm form = (MgForm) _expTask.getForm();
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(false);
		if (null != form) {
			MgTree mgTree = (MgTree) form.getMgTree();
			MgControl treeControl = (MgControl) form.getTreeCtrl();
			if ((mgTree != null) && treeControl.IsParkable(false)) {
				int newLine = mgTree.findNode(val.toMgVal(), val.getIsNull(), val.getAttr());

				if (newLine != -1) {
					RunTimeEvent rtEvt = new RunTimeEvent(treeControl, newLine);
					rtEvt.setInternal(1005);
					resVal.setBoolVal(true);
					ClientManager.getInstance().EventsManager().addToTail(rtEvt);
				}
			}
		}
	}


	/**
	 * A null or empty name gives an ALPHA NULL. Otherwise the result is whatever the environment
	 * parameters table's translate returns for the name.
	 */
	private void eval_op_translate(ExpVal str, ExpVal resVal) throws Exception {
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("");
		String name = str.getStrVal();
		if (DotNetToJavaStringHelper.isNullOrEmpty(name)) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		}
		else {
			resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().translate(name));
		}
	}

	/**
	 * Formats source with a picture built from format by set_a_pic, using the task's component
	 * index. An empty format or empty source leaves the string value untouched, with only the
	 * UNICODE attribute set.
	 */
	private void eval_op_astr(ExpVal source, ExpVal format, ExpVal resVal) {
		PIC pic;
		resVal.setAttr(StorageAttribute.UNICODE);

		if ( (source.getStrVal() == null) || (format.getStrVal() == null)) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		}
		else {
			if (format.getStrVal().length() > 0) {
				if (source.getStrVal().length() > 0) {
					pic = new PIC(set_a_pic(format.getStrVal()), StorageAttribute.UNICODE, _expTask.getCompIdx());
					resVal.setStrVal(DisplayConvertor.getInstance().mg2disp(source.toMgVal(), null, pic, false,
							_expTask.getCompIdx(), true, false));
				}
			}
		}
	}
	// vector
	private static void eval_op_vecCellAttr(ExpVal vec, ExpVal res) throws Exception {
		res.setAttr(StorageAttribute.ALPHA);
		res.setIsNull(false);

		StorageAttribute attr = StorageAttribute.NONE;
		if (vec.getIsNull() && vec.getVectorField() != null) {
			attr = vec.getVectorField().getCellsType();
		}
		else if (IsValidVector(vec)) {
			attr = VectorType.getCellsAttr(vec.getStrVal());
		}
		res.setStrVal("" + GetAttributeChar(attr));
	}

	/**
	 * Cell numbers start at 1. A NULL or non-positive index, an invalid vector, or a null cell
	 * value gives NULL. Cells are read from the bound vector field when there is one, otherwise by
	 * parsing the vector string.
	 */
	private void eval_op_vecGet(ExpVal vec, ExpVal cell, ExpVal res) throws Exception {
		if ( (cell.getMgNumVal() == null) // NULL cell index
				|| !IsValidVector(vec) || (cell.getMgNumVal().NUM_2_LONG() <= 0)) { // 0 or negative cell index
			res.setIsNull(true);
		}
		else { // valid arguments
			StorageAttribute cellAttr;
			String cellVal;

			// a cell value may be NULL
			if (vec.getVectorField() != null) {
				cellAttr = vec.getVectorField().getCellsType();
				cellVal = ((Field) vec.getVectorField()).getVecCellValue(cell.getMgNumVal().NUM_2_LONG());
			}
			else {
				VectorType vector = new VectorType(vec.getStrVal());
				cellVal = vector.getVecCell(cell.getMgNumVal().NUM_2_LONG());
				cellAttr = vector.getCellsAttr();
			}
			if (cellVal == null)
				res.setIsNull(true);
			else {
				// cases are positions of the storage attributes in their enum, counted from 1
				switch ($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[cellAttr.ordinal()]) {
				case 2:
				case 7:
					res.setAttr(StorageAttribute.ALPHA);
					res.setStrVal(cellVal);
					break;

				case 3:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case 4:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case 5:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case 6:
					res.setAttr(cellAttr);
					res.setBoolVal(DisplayConvertor.toBoolean(cellVal));
					break;

				case 8:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					res.setIncludeBlobPrefix(true);
					break;

				case 9:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					res.setIncludeBlobPrefix(true);
					break;

				case 10:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					break;

				// Attributes not listed leave res unchanged.
				default:
					break;
				}
			}
		}
	}

	/**
	 * The result is -1 for anything that is not a valid vector, including NULL; otherwise it is
	 * the number of cells parsed from the vector string.
	 */
	private void eval_op_vecSize(ExpVal vec, ExpVal res) throws Exception {
		res.setAttr(StorageAttribute.NUMERIC);
		res.setIsNull(false);
		res.setMgNumVal(new NUM_TYPE());

		res.getMgNumVal().NUM_4_LONG(-1);
		if (IsValidVector(vec)) {
			res.getMgNumVal().NUM_4_LONG((int) new VectorType(vec.getStrVal()).getVecSize());
		}
	}

	// vec holds the index of the vector field
	private void eval_op_vecSet(ExpVal vec, ExpVal cell, ExpVal newVal, ExpVal res) throws Exception {
		// The result stays false for a NULL field id or cell number, a failed field lookup
		// (logged), or a type mismatch. It becomes true only when setCellVecValue reports success.
		res.setAttr(StorageAttribute.BOOLEAN);
		res.setBoolVal(false);

		if ( (vec.getMgNumVal() == null) || (cell.getMgNumVal() == null)) { // invalid field id or cell index
			return;
		}
		Field vecField;
		try {
			vecField = (Field)getField(vec.getMgNumVal().NUM_2_LONG());
		}
		catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			vecField = null;
		}
		if (vecField == null) {
			return;
		}

		// .NET-typed values are first converted to the vector's cells type, so the type check
		// below can accept them.
		if (StorageAttributeCheck.isTypeDotNet(newVal.getAttr())) {
			convertExpVal(newVal, vecField.getCellsType());
		}

		// the types must match
		if ( (StorageAttributeCheck.IsTypeAlphaOrUnicode(vecField.getCellsType()) && StorageAttributeCheck
				.IsTypeAlphaOrUnicode(newVal.getAttr()))
				|| (vecField != null && (vecField.IsVirtual() || vecField.getTask().getMode() == 'C' || vecField.DbModifiable()) && (vecField
						.getType() == StorageAttribute.BLOB_VECTOR)
						&& (StorageAttributeCheck.isTheSameType(vecField.getCellsType(), newVal.getAttr())
								|| newVal.getIsNull() || (StorageAttributeCheck.IsTypeAlphaOrUnicode(newVal.getAttr()) && vecField
								.getCellsType() == StorageAttribute.BLOB)))) {

			// a text value set into a vector of blobs is converted to blob
			if (StorageAttributeCheck.IsTypeAlphaOrUnicode(newVal.getAttr())
					&& vecField.getCellsType() == StorageAttribute.BLOB) {
				convertExpVal(newVal, StorageAttribute.BLOB);
			}
			// Writing is allowed for text into text cells. It is also allowed for a blob-vector
			// field that is virtual, in a task of mode 'C', or DB-modifiable, when the types
			// match, the value is NULL, or text goes into a blob cell.
			res.setBoolVal(vecField.setCellVecValue(cell.getMgNumVal().NUM_2_LONG(), newVal.toMgVal(),
					newVal.getIsNull()));
		}
	}

}
