/*
 * Executes one operation of a compiled expression against a shared value stack, reading any inline
 * operands from an ExpStrTracker. execOperation looks up the operation's ExpressionDict
 * descriptor. For variable-argument operations it first evaluates each argument recursively and
 * pushes their count. A large switch then pops the operands (the rightmost operand is on top),
 * computes the result in place or hands it to an inherited eval_op_* helper, and finally converts
 * and pushes the result. The tracker's null-result flag and the addedOpers list are the state that
 * links one call to the caller and to later operations.
 */
package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.UtilStrByteMode;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Evaluator that adds opcode dispatch on top of GuiExpressionEvaluator. Values travel as ExpVal
 * objects on a raw Stack, except argument counts, which travel as Integer.
 */
public class ExpressionEvaluator extends GuiExpressionEvaluator {

	/**
	 * Helper for the cases 343 to 354. When it is null, those cases return NULL or pass their
	 * input through unchanged instead of calling it.
	 */
	private ExpressionLocalJpn _expressionLocalJpn;

	/**
	 * A deferred operation that execOperation appends to addedOpers: an operation code plus the
	 * number of arguments it takes. Only the conditional cases 30, 31 and 32 create these.
	 */
	private class DynamicOperation {

		/**
		 * Stays 0 for the no-argument and one-argument constructors, so cases 30 and 31 assign it
		 * after construction.
		 */
		public int opCode_ = 0;
		/**
		 * Argument count for the deferred operation; left at 0 by the no-argument constructor.
		 */
		public int argCount_;

		public DynamicOperation() {
		}

		public DynamicOperation(int argCount) {
			argCount_ = argCount;
		}

		public DynamicOperation(int opCode, int argCount) {
			argCount_ = argCount;
			opCode_ = opCode;
		}
	}

	/**
	 * Thrown by val_cmp_any when a compared value is NULL, carrying the storage type that the NULL
	 * result should take; the min/max cases read it back through getAttr.
	 */
	public static class NullValueException extends Exception {
		/**
		 * Defaults to NONE until the constructor replaces it.
		 */
		private StorageAttribute _attr = StorageAttribute.NONE;

		public NullValueException(StorageAttribute attr) {
			_attr = attr;
		}

		protected StorageAttribute getAttr() {
			return _attr;
		}
	}

    /**
     * Runs a single operation. Operands are popped from valStack, inline constants are read from
     * expStrTracker, and deferred conditional steps go into addedOpers. Unless a case clears
     * addResult or hits the default branch, exactly one ExpVal is pushed back. Most cases pop a
     * fixed number of values, so the stack must already hold them in push order.
     */
    private void execOperation(int opCode, ExpStrTracker expStrTracker,
            Stack valStack, ArrayList<DynamicOperation> addedOpers,
            StorageAttribute expectedType) throws Exception {
        // A fresh result holder is made on every call; cases 29, 30 and 31 instead reuse the
        // popped operand as the result.
        ExpVal resVal = new ExpVal();
        int n;
        int j;
        DynamicOperation dynOper;
        ExpVal val1, val2, val3, val4, val5, val6, val7, val8; //arguments
        // Cleared only by the conditional cases that queue deferred operations instead of
        // producing a value.
        boolean addResult = true;
        // When true, the string cases use the byte-oriented UtilStrByteMode routines even for
        // UNICODE values, and take the ALPHA path for the operations that check it.
        boolean specialAnsiExpression = ClientManager.getInstance().getEnvironment()
                .getSpecialAnsiExpression();
        Object temp_object;

        // The descriptor table is indexed directly by opCode, so opCode must lie within
        // ExpressionDict.expDesc.
        ExpressionDict.ExpDesc expDesc = ExpressionDict.expDesc[opCode];

        // For variable-argument operations the arguments follow in the expression stream and are
        // evaluated here, before the switch runs.
        if (isVarArgList(expDesc)) {
            // The argument count is stored in a single byte of the expression stream.
            int nArgs = expStrTracker.get1ByteNumber();

            for (j = 0; j < nArgs; j++) { 
                try
                {
                 // Each argument is evaluated recursively and leaves its value on valStack, in
                 // left-to-right order. The last argument therefore ends up nearest the top, and
                 // the count is pushed above it.
                 execExpression(expStrTracker, valStack, StorageAttribute.NONE); 
                }
                catch (Exception exception)
                {
                   // A failing argument is printed and the loop continues with the next one, so
                   // one bad argument does not stop the others from being evaluated.
                   exception.printStackTrace();
                }
            }

            // after the arguments are processed, push their count to the stack
            if (isVarArgList(expDesc) && j == nArgs)
            {
                // The count is pushed as an Integer rather than an ExpVal, so every
                // variable-argument case pops and casts it before popping any values.
                temp_object=Integer.valueOf(nArgs);
                valStack.push(temp_object);
            }
            else
            {
                // Reached only when the loop did not finish with j equal to nArgs; the problem is
                // logged and no count is pushed.
                Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.execOperation() there is problem with arguments of "+ opCode + "(see ExpressionDict for name)");
            }

        }

        // Binary cases pop val2 before val1 because the right operand was pushed last. For
        // example, a stack of [7, 3] gives val1 = 7 and val2 = 3.
        switch (opCode) {
        // Reads a numeric constant stored inline as a 2-byte length followed by that many bytes,
        // then skips a second number that follows it.
        case 9:
        case 11:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true)); // read
            // integer
            // constant
            n = expStrTracker.get2ByteNumber(); // dummy integer number follows
            expStrTracker.getMagicNumber(n, true);
            break;
        // Same as cases 9 and 11 but with a single inline number, so nothing needs to be skipped
        // afterwards.
        case 10:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true)); // read
            // integer
            // constant
            break;
        // Reads an inline string constant with a 2-byte length prefix and lets eval_op_m build the
        // result from it.
        case 12:
            n = expStrTracker.get2ByteNumber();
            String temp = expStrTracker.getString(n, true, false);
            eval_op_m(resVal, temp);
            break;
        // Numeric addition; a null NUM_TYPE from either side surfaces as a null result through the
        // isNull flag below.
        case 15:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.add(val1.getMgNumVal(), val2.getMgNumVal()));
            resVal.setAttr(StorageAttribute.NUMERIC);
            // NULL is derived from the NUM_TYPE result instead of being checked up front, so
            // whatever NUM_TYPE.add returns null for becomes a NULL value.
            resVal.setIsNull((resVal.getMgNumVal() == null));
            break;
        // Subtraction in the order val1 - val2, with the same null rule as addition.
        case 16:
            val2 = (ExpVal) valStack.pop(); // res is num
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.sub(val1.getMgNumVal(), val2.getMgNumVal())); // res is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Multiplication, with the null state taken from the NUM_TYPE.mul result.
        case 17:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.mul(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Division val1 / val2; any case in which NUM_TYPE.div returns null becomes a NULL numeric
        // result.
        case 18:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.div(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Remainder of val1 by val2, with the null state taken from the NUM_TYPE.mod result.
        case 19:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();// res is num
            resVal.setMgNumVal(NUM_TYPE.mod(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Unary minus. A null number gives a NULL numeric result right away.
        case 20:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC); // res is num
                break;
            }

            // The operand's own NUM_TYPE is negated in place and then copied into the result; for
            // example 5 becomes -5 in both val1 and resVal.
            val1.getMgNumVal().num_neg();
            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num
            break;
        // Three operands: value, whole-part size and decimal count. Any null among them makes the
        // result NULL.
        case 21:
            val3 = (ExpVal) valStack.pop(); // res is num
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC); // res is num

            if (val1.getMgNumVal() == null || val2.getMgNumVal() == null || val3.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            // The result works on a copy of val1's number, so num_fix and num_trunc do not touch
            // the popped operand.
            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num

            int whole = val2.getMgNumVal().NUM_2_LONG();
            // num_fix is applied with the whole-part argument before the decimal step, and the
            // decimals are then cut with num_trunc; case 22 differs only in rounding instead of
            // truncating.
            resVal.getMgNumVal().num_fix(whole);

            int dec = val3.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().num_trunc(dec); // remove
            // (truncate) any extra decimal place
            break;
        // Same steps as case 21, but the last step calls round instead of num_trunc, so the
        // decimals are rounded rather than cut.
        case 22:
            val3 = (ExpVal) valStack.pop(); // res is num
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getMgNumVal() == null || val2.getMgNumVal() == null || val3.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num
            whole = val2.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().num_fix(whole);

            dec = val3.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().round(dec); // round to the given number of
            // decimal places
            break;
        // Equality. A NULL operand gives false, not NULL, and the tracker's null flag is cleared
        // so the comparison does not mark the whole expression as null.
        case 23: {
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, false) == 0));
            } catch (NullValueException e) {
                resVal.setBoolVal(false);
            }
            expStrTracker.resetNullResult();
            break;
        }
        // Inequality; unlike equality, a NULL operand produces a NULL boolean.
        case 24:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, false) != 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        // The ordering comparisons pass true as the third argument of val_cmp_any, while equality
        // and inequality pass false. Each one maps the sign of the result to a boolean and turns a
        // NULL operand into a NULL boolean.
        case 25:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) <= 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case 26:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) < 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case 27:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) >= 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case 28:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) > 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case 29:
            // Logical NOT reuses the popped ExpVal, so its attribute and null flag carry over, and
            // only the boolean is flipped.
            resVal = (ExpVal) valStack.pop();
            resVal.setBoolVal((resVal.getBoolVal() ? false : true)); // res is
            // bool
            break;
        // Pops a boolean. When it is true, a deferred operation 172 with one argument is queued
        // and the popped value is pushed back as the result. When it is false, operation 171 with
        // no arguments is queued and nothing is pushed.
        case 30:
            resVal = (ExpVal) valStack.pop(); // res is bool
            dynOper = new DynamicOperation(1);

            if ((resVal.getBoolVal())) {
                dynOper.opCode_ = 172;
                dynOper.argCount_ = 1;
                addedOpers.add(dynOper);
            } else {
                dynOper.opCode_ = 171;
                dynOper.argCount_ = 0;
                addedOpers.add(dynOper);
                addResult = false;
            }

            break;
        // Mirror of case 30: the operation 172 path is taken when the popped boolean is false, and
        // the operation 171 path with no pushed result when it is true.
        case 31:
            resVal = (ExpVal) valStack.pop(); // res is bool
            dynOper = new DynamicOperation();

            if (!(resVal.getBoolVal())) {
                dynOper.opCode_ = 172;
                dynOper.argCount_ = 1;
                addedOpers.add(dynOper);
            } else {
                dynOper.opCode_ = 171;
                dynOper.argCount_ = 0;
                addedOpers.add(dynOper);
                addResult = false;
            }

            break;
        // Queues both deferred operations, in an order chosen by the boolean: 171 then 172 when
        // true, 172 then 171 when false. Nothing is pushed and the null flag is cleared.
        case 32:
            val1 = (ExpVal) valStack.pop(); // res is bool

            if ((val1.getBoolVal())) {
                dynOper = new DynamicOperation(171, 0);
                addedOpers.add(dynOper);
                dynOper = new DynamicOperation(172, 1);
                addedOpers.add(dynOper);
            } else {
                dynOper = new DynamicOperation(172, 1);
                addedOpers.add(dynOper);
                dynOper = new DynamicOperation(171, 0);
                addedOpers.add(dynOper);
            }

            addResult = false;
            expStrTracker.resetNullResult();
            break;
        // Length of a string. A null string gives a NULL numeric result.
        case 33:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getStrVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE()); // res is
            // num

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                resVal.getMgNumVal().NUM_4_LONG(val1.getStrVal().length());
            } else {
                resVal.getMgNumVal().NUM_4_LONG(UtilStrByteMode.lenB(val1.getStrVal()));
            }

            break;
        // Concatenation, always typed UNICODE in the result.
        case 34:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            // Only a null UNICODE operand makes the result NULL; a null string of another type is
            // treated as empty by the builder below.
            if ((((val1.getAttr() == StorageAttribute.UNICODE) && val1
                    .getStrVal() == null))
                    || (((val2.getAttr() == StorageAttribute.UNICODE) && val2
                            .getStrVal() == null))) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            resVal.setStrVal(new StringBuilder(
                    val1.getStrVal() != null ? val1.getStrVal() : "")
                    .append(val2.getStrVal() != null ? val2.getStrVal() : "")
                    .toString());
            break;
        // Substring with 1-based offset and length. The result takes val1's type unless the
        // byte-mode branch switches it to ALPHA.
        case 35:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val3.getMgNumVal() == null
                    || val1.getStrVal() == null) {
                SetNULL(resVal, resVal.getAttr());
                break;
            }

            // The 1-based offset is turned into a 0-based index, and anything at or below 1
            // becomes 0. For example, offset 3 gives index 2, and offsets 0 or -5 give 0.
            int ofs = val2.getMgNumVal().NUM_2_LONG();

            if (ofs > 1) {
                ofs--; // SUBSTR takes OFFSET as a part of range 0....
                // LastOFFSET
            } else {
                ofs = 0;
            }

            int len = val3.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                // The length is clamped to what remains after the offset and never goes below 0.
                // For example, "abcdef" with offset 3 and length 10 gives index 2, a remaining
                // length of 4, and the result "cdef".
                int LenMax = val1.getStrVal().length() - ofs;

                if (LenMax < len) {
                    len = LenMax;
                }

                if (len < 0) {
                    len = 0;
                }

                // If substring still throws, for instance when the offset is past the end, the
                // catch returns "" or the tail from the offset.
                try {
                    resVal.setStrVal(val1.getStrVal().substring(ofs, ofs + len));
                } catch (Exception e) {
                    if (ofs > val1.getStrVal().length()) {
                        resVal.setStrVal("");
                    } else if (ofs + len > val1.getStrVal().length()) {
                        resVal.setStrVal(val1.getStrVal().substring(ofs));
                    }
                }
            } else {
                // The byte-oriented path always yields ALPHA, even when the input was UNICODE
                // under specialAnsiExpression.
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode
                        .midB(val1.getStrVal(), ofs, len));
            }

            // A null from the helpers is turned into "", so a successful substring never pushes a
            // null string.
            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Left part of a string. A null string or a null length gives a NULL result of the
        // string's own type.
        case 36:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            // For UNICODE the length is clamped to the range from 0 to the string length, so "abc"
            // with length 9 gives "abc" and length -2 gives "".
            len = val2.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                if (len > val1.getStrVal().length()) {
                    len = val1.getStrVal().length();
                }

                if (len < 0) {
                    len = 0;
                }

                try {
                    resVal.setStrVal(val1.getStrVal().substring(0, len));
                } catch (Exception e) {
                    resVal.setStrVal("");
                }
            } else {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.leftB(val1.getStrVal(), len));
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Right part of a string, with the same clamping as left.
        case 37:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            len = val2.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                if (len > val1.getStrVal().length()) {
                    len = val1.getStrVal().length();
                }

                if (len < 0) {
                    len = 0;
                }

                // The start index is the length minus the clamped count; for example "abcdef" with
                // 2 gives index 4 and the result "ef".
                ofs = val1.getStrVal().length() - len;

                try {
                    resVal.setStrVal(val1.getStrVal().substring(ofs));
                } catch (Exception e) {
                    resVal.setStrVal("");
                }
            } else {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.rightB(val1.getStrVal(), len));
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Repeats a string a given number of times, typed UNICODE. A null string or a null count
        // gives NULL.
        case 38:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            len = val1.getStrVal().length();

            j = val2.getMgNumVal().NUM_2_LONG();

            // A negative count is treated as 0, which yields the empty string below.
            if (j < 0) {
                j = 0;
            }

            // The total length is the string length times the count. If it exceeds 32767 it is cut
            // down to whole copies. For example, a 3-char string repeated 20000 times wants 60000
            // chars, and the cap gives (32767 / 3) * 3 = 32766, which is 10922 copies.
            int LenMax = (len * j);

            if (LenMax > 32767) // max allowed is 32K -1
            {
                LenMax = ((32767 / len) * len);
            }

            // If the total is 0, because the string is empty or the count is 0, nothing is set
            // here and the null check below supplies "".
            if (LenMax > 0) {
                if (len <= 0) {
                    resVal.setStrVal("");
                } else if (LenMax != 1) {
                    StringBuilder tmpBuffer = new StringBuilder(LenMax);

                    // The loop appends whole copies and counts down by the string length, so the
                    // capped total always ends on a copy boundary.
                    while (LenMax > 0) {
                        tmpBuffer.append(val1.getStrVal());
                        LenMax -= len;
                    }

                    resVal.setStrVal(tmpBuffer.toString());
                } else {
                    resVal.setStrVal(val1.getStrVal());
                }
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Position of val2 inside val1, 1-based, with 0 meaning not found. A null string on either
        // side gives a NULL number.
        case 39:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            ofs = 0;
            resVal.setAttr(StorageAttribute.NUMERIC);
            if ((val1.getStrVal() == null) || (val2.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE());

            // The char-based search is used when either side is UNICODE, unless
            // specialAnsiExpression forces the byte-based instrB.
            if (!specialAnsiExpression
                    && ((val1.getAttr() == StorageAttribute.UNICODE) || (val2
                            .getAttr() == StorageAttribute.UNICODE))) {
                // An empty search string returns 0 instead of the position 1 that indexOf would
                // report.
                if (val2.getStrVal().length() == 0) {
                    resVal.getMgNumVal().NUM_4_LONG(ofs);
                    break;
                }

                // For example, searching for "ll" in "hello" gives indexOf 2, which is returned as
                // 3.
                ofs = val1.getStrVal().indexOf(val2.getStrVal());

                if (ofs < 0) {
                    ofs = 0;
                } else {
                    // positions are 1-based
                    ofs++;
                }
            } else {
                ofs = UtilStrByteMode.instrB(val1.getStrVal(),
                        val2.getStrVal());
            }

            resVal.getMgNumVal().NUM_4_LONG(ofs);
            break;
        // Trim cases share the setup. ALPHA input stays ALPHA and every other type becomes
        // UNICODE; a null string gives NULL of that type.
        case 40:
        case 41:
        case 42:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr((val1.getAttr() == StorageAttribute.ALPHA ? StorageAttribute.ALPHA
                    : StorageAttribute.UNICODE));

            if (val1.getStrVal() == null) {
                SetNULL(resVal, resVal.getAttr());
                break;
            }

            switch (opCode) {
            case 40:
                // The trimmed text is written back into the popped val1 and then copied to the
                // result; the mode letter picks both sides, the left or the right.
                val1.setStrVal(trimStr(val1.getStrVal(), 'B')); // res is string
                break;
            case 41:
                val1.setStrVal(trimStr(val1.getStrVal(), 'L')); // res is string
                break;
            case 42:
                val1.setStrVal(trimStr(val1.getStrVal(), 'R')); // res is string
                break;
            default:
                break;
            }

            resVal.setStrVal(val1.getStrVal());
            break;
        // Formats a number as a string through a picture built from val2's text for the evaluating
        // task's component.
        case 43:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            if ((val2.getStrVal() == null) || (val1.getMgNumVal() == null)) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            PIC pic = new PIC(set_a_pic(val2.getStrVal()),
                    StorageAttribute.NUMERIC, _expTask.getCompIdx());
            resVal.setStrVal(val1.getMgNumVal().to_a(pic));

            break;
        // The reverse of case 43: parses val1's text as a number using the picture given in val2.
        case 44:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if ((val2.getStrVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            pic = new PIC(set_a_pic(val2.getStrVal()),
                    StorageAttribute.NUMERIC, _expTask.getCompIdx());
            resVal.setMgNumVal(new NUM_TYPE(val1.getStrVal(), pic,_expTask.getCompIdx()));
            break;

        // From here many cases only pop their operands in push order and hand them to an inherited
        // eval_op_* helper, which fills resVal; typing and null handling are then up to that
        // helper.
        case 45:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_stat(resVal, val1, val2);
        	break;
        case 46:
            val1 = (ExpVal) valStack.pop();
            eval_op_level(resVal, val1);
            break;
        case 47:
            val1 = (ExpVal) valStack.pop();
            eval_op_counter(resVal, val1);
            break;
        // local variable attributes
        case 48:
            val1 = (ExpVal) valStack.pop();
            exp_get_var(resVal, val1, true);
            break;
        case 49:
            val1 = (ExpVal) valStack.pop();
            exp_get_var(resVal, val1, false);
            break;
        case 50:
            val1 = (ExpVal) valStack.pop();
            eval_op_varmod(resVal, val1);
            break;
        case 51:
            val1 = (ExpVal) valStack.pop();
            eval_op_varinp(resVal, val1);
            break;
        case 52:
            val1 = (ExpVal) valStack.pop();
            eval_op_varname(resVal, val1);
            break;
        case 53:
            val1 = (ExpVal) valStack.pop();
            eval_op_viewmod(resVal, val1);
            break;
        case 55:
            val1 = (ExpVal) valStack.pop();
            eval_op_iniget(resVal, val1);
            break;
        case 56:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_iniput(resVal, val1, val2);
            break;
        case 57:
            val1 = (ExpVal) valStack.pop();
            eval_op_user(resVal, val1);
            break;
        case 59:
            eval_op_terminal(resVal);
            break;
        // Current date as a DATE number; case 633 passes true to date_magic and case 61 passes
        // false.
        case 61:
        case 633:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(
                    DisplayConvertor.getInstance().date_magic(
                            (opCode == 633) ? true : false));
            resVal.setAttr(StorageAttribute.DATE);
            break;
        // Current time as a TIME number, with the same true/false choice as the date cases.
        case 62:
        case 634:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(
                    DisplayConvertor.getInstance().time_magic(
                            (opCode == 634) ? true : false));
            resVal.setAttr(StorageAttribute.TIME);
            break;
        case 63:
            eval_op_appname(resVal);
            break;
        case 65:
            eval_op_menu(resVal);
            break;
        case 66:
            eval_op_prog(resVal);
            break;
        // Power of val1 to val2; a null NUM_TYPE result becomes a NULL numeric value.
        case 68:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.setMgNumVal(NUM_TYPE.eval_op_pwr(val1.getMgNumVal(),
                    val2.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        // Unary numeric functions follow one pattern: call the NUM_TYPE helper and derive the null
        // flag from whether it returned null.
        case 69:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_log(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 70:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_exp(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 71:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_abs(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 72:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_sin(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 73:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_cos(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 74:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_tan(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 75:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_asin(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 76:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_acos(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 77:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_atan(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case 78:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_rand(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        // Minimum (79) or maximum (80) over a variable number of arguments. The count is on top,
        // and the first value popped, which is the last argument, seeds the result.
        case 79:
        case 80:
            int nArgs = ((Integer) valStack.pop()).intValue();
            val_cpy((ExpVal) valStack.pop(), resVal);

            // Each further value is compared with the current result and copied in when it is
            // smaller (79) or larger (80); ties keep the earlier choice.
            for (j = 1; j < nArgs; j++) {
                try {
                    val1 = (ExpVal) valStack.pop();

                    if (opCode == 79) {
                        if (val_cmp_any(val1, resVal, true) < 0) {
                            val_cpy(val1, resVal);
                        }
                    } else {
                        if (val_cmp_any(val1, resVal, true) > 0) {
                            val_cpy(val1, resVal);
                        }
                    }
                } catch (NullValueException exception) {
                    // if one of the values is NULL the result is null
                    // flush the remaining arguments from the stack
                    j++;
                    while ((valStack.size() > 0) && (j < nArgs)) {
                        valStack.pop();
                        j++;
                    }

                    // The result becomes NULL and takes the storage type carried by the exception.
                    resVal.setIsNull(true);
                    resVal.setAttr(exception.getAttr());
                    break;
                }
            }
            break;
        case 81:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_range(val1, val2, val3, resVal);
            break;
        case 82:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Replace in byte mode when specialAnsiExpression is set or neither string is UNICODE,
            // producing ALPHA; otherwise eval_op_rep_1 handles it.
            if (specialAnsiExpression
                    || ((val1.getAttr() != StorageAttribute.UNICODE) && (val2
                            .getAttr() != StorageAttribute.UNICODE))) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.repB(val1.getStrVal(), val2
                        .getStrVal(), val3.getMgNumVal().NUM_2_LONG(), val4
                        .getMgNumVal().NUM_2_LONG()));
            } else {
                eval_op_rep_1(resVal, val1, val2, val3, val4);
            }

            break;
        case 83:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Insert chooses between its byte and char paths by the same rule as replace.
            if (specialAnsiExpression
                    || ((val1.getAttr() != StorageAttribute.UNICODE) && (val2
                            .getAttr() != StorageAttribute.UNICODE))) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.insB(val1.getStrVal(), val2
                        .getStrVal(), val3.getMgNumVal().NUM_2_LONG(), val4
                        .getMgNumVal().NUM_2_LONG()));
            } else {
                eval_op_ins(resVal, val1, val2, val3, val4);
            }

            break;
        case 84:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Delete checks only val1's type, since it is the only string operand.
            if (specialAnsiExpression
                    || (val1.getAttr() != StorageAttribute.UNICODE)) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.delB(val1.getStrVal(), val2
                        .getMgNumVal().NUM_2_LONG(), val3.getMgNumVal()
                        .NUM_2_LONG()));
            } else {
                eval_op_del(resVal, val1, val2, val3);
            }

            break;
        case 85:
            val1 = (ExpVal) valStack.pop();
            eval_op_flip(resVal, val1);
            break;
        case 86:
            val1 = (ExpVal) valStack.pop();
            eval_op_upper(resVal, val1);
            break;
        case 87:
            val1 = (ExpVal) valStack.pop();
            eval_op_lower(resVal, val1);
            break;
        case 88:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_crc(resVal, val1, val2);
            break;
        case 89:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_chkdgt(resVal, val1, val2);
            break;
        case 90:
            val1 = (ExpVal) valStack.pop();
            eval_op_soundx(resVal, val1);
            break;
        case 91:
            val1 = (ExpVal) valStack.pop();
            eval_op_hstr(resVal, val1);
            break;
        case 92:
            val1 = (ExpVal) valStack.pop();
            eval_op_hval(resVal, val1);
            break;
        case 93:
            val1 = (ExpVal) valStack.pop();
            eval_op_chr(resVal, val1);
            break;
        case 94:
            val1 = (ExpVal) valStack.pop();
            eval_op_asc(resVal, val1);
            break;
        case 103:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_mstr(resVal, val1, val2);
            break;
        case 104:
            val1 = (ExpVal) valStack.pop();
            eval_op_mval(resVal, val1);
            break;
        case 105:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dstr(resVal, val1, val2, DisplayConvertor.getInstance());
            break;
        case 106:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dval(resVal, val1, val2, DisplayConvertor.getInstance());
            break;
        case 107:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tstr(resVal, val1, val2, DisplayConvertor.getInstance(),
                    false);
            break;
        case 108:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tval(resVal, val1, val2, DisplayConvertor.getInstance(),
                    false);
            break;
        case 109:
            val1 = (ExpVal) valStack.pop();
            eval_op_day(resVal, val1);
            break;
        case 110:
            val1 = (ExpVal) valStack.pop();
            eval_op_month(resVal, val1);
            break;
        case 111:
            val1 = (ExpVal) valStack.pop();
            eval_op_year(resVal, val1);
            break;
        case 112:
            val1 = (ExpVal) valStack.pop();
            eval_op_dow(resVal, val1);
            break;
        // These two pass the raw NUM_TYPE instead of the ExpVal, so the helpers receive no null
        // flag of their own.
        case 113:
            val1 = (ExpVal) valStack.pop();
            eval_op_cdow(resVal, val1.getMgNumVal(), DisplayConvertor
                    .getInstance());
            break;
        case 114:
            val1 = (ExpVal) valStack.pop();
            eval_op_cmonth(resVal, val1.getMgNumVal(), DisplayConvertor
                    .getInstance());
            break;
        case 115:
            val1 = (ExpVal) valStack.pop();
            eval_op_ndow(resVal, val1, DisplayConvertor.getInstance());
            break;
        case 116:
            val1 = (ExpVal) valStack.pop();
            eval_op_nmonth(resVal, val1, DisplayConvertor.getInstance());
            break;
        case 117:
            val1 = (ExpVal) valStack.pop();
            eval_op_second(resVal, val1);
            break;
        case 118:
            val1 = (ExpVal) valStack.pop();
            eval_op_minute(resVal, val1);
            break;
        case 119:
            val1 = (ExpVal) valStack.pop();
            eval_op_hour(resVal, val1);
            break;
        // Performs the delay through eval_op_delay and then always yields boolean true.
        case 120:
            val1 = (ExpVal) valStack.pop();
            eval_op_delay(val1);
            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(true);
            break;
        case 121:
            eval_op_idle(resVal);
            break;
        // Tests the evaluating task's flow mode against the given string; a null string gives a
        // NULL boolean.
        case 137:
            val1 = (ExpVal) valStack.pop(); // alpha

            if (val1.getStrVal() == null) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
                break;
            }

            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(((_expTask.checkFlowMode(val1.getStrVal())))); // res
            // bool
            break;
        case 138:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_logical(val1, val2, resVal);
            break;
        case 139:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_visual(val1, val2, resVal);
            break;
        case 156:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_adddate(resVal, val1, val2, val3, val4);
            break;
        case 157:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_addtime(resVal, val1, val2, val3, val4);
            break;
        case 158:
            resVal.setAttr(StorageAttribute.ALPHA);
            resVal.setStrVal(ClientManager.getInstance().getEnvironment()
                    .getOwner());
            break;
        case 159:
            val1 = (ExpVal) valStack.pop();
            eval_op_varattr(resVal, val1);
            break;
        case 160:
            val1 = (ExpVal) valStack.pop();
            eval_op_bom(resVal, val1);
            break;

        case 161:
            val1 = (ExpVal) valStack.pop();
            eval_op_boy(resVal, val1);
            break;
        case 162:
            val1 = (ExpVal) valStack.pop();
            eval_op_eom(resVal, val1);
            break;
        case 163:
            val1 = (ExpVal) valStack.pop();
            eval_op_eoy(resVal, val1);
            break;

        case 166:
            val1 = (ExpVal) valStack.pop();
            eval_op_rights(resVal, val1);
            break;
        case 167:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_rollback(resVal, val1, val2);
            break;
        // The operands are handed over in reverse, with val2 first and val1 second.
        case 168:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_varset(resVal, val2, val1);
            break;
        // These opcodes push a NULL-valued result; exp_null_val_get picks its contents from the
        // opcode and the expected type.
        case 173:
        case 174:
        case 175:
        case 176:
        case 177:
        case 178:
        case 210:
        case 491:
            exp_null_val_get(expectedType, opCode, resVal);
            break;
        // Null test. The result is true if the value is NULL now, or if it was not NULL but
        // carries an original-null mark.
        case 179: // result is boolean
            val1 = (ExpVal) valStack.pop();
            resVal.setBoolVal(val1.getIsNull());

            if (!val1.getIsNull() && val1.getOriginalNull()) {
                resVal.setBoolVal(val1.getOriginalNull());
            }

            resVal.setAttr(StorageAttribute.BOOLEAN);

            // When the tracker already flags a null result, values are popped down to and
            // including the first NULL one. Every popped value is pushed back in its original
            // order. If no NULL is found on the stack, the flag is cleared.
            if (expStrTracker.isNull()) {
                // reading elements till NULL is met
                ArrayList<ExpVal> myArray = new ArrayList<ExpVal>();
                boolean prevNull = false;
                while ((valStack.size() != 0) && !prevNull) {
                    myArray.add((ExpVal) valStack.pop());

                    if (myArray.get(myArray.size() - 1).getIsNull()) {
                        prevNull = true;
                    }
                }

                // putting back elements
                for (int i = myArray.size() - 1; i >= 0; i--) {
                    valStack.push(myArray.get(i));
                }

                // If NULL was not met than return result was not NULL
                if (!prevNull) {
                    expStrTracker.resetNullResult();
                }
            }

            break;
        // Depth of the context task minus one, so a depth of 3 gives 2.
        case 180:
            Task currTsk = (Task) _expTask.GetContextTask();
            len = currTsk.getTaskDepth(false) - 1;
            ConstructMagicNum(resVal, len, StorageAttribute.NUMERIC);
            break;

        case 189:
        case 190:
        case 191:
        case 192:
            eval_op_lastclick(resVal, opCode);
            break;
        // Window-state opcodes return the boolean from SetWindowState for that opcode.
        case 193:
        case 194:
        case 195:
            resVal.setBoolVal(SetWindowState(opCode));
            resVal.setAttr(StorageAttribute.BOOLEAN);
            break;

        case 199:
            val1 = (ExpVal) valStack.pop();
            eval_op_MlsTrans(resVal, val1);
            break;
        case 200:
            eval_op_ctrl_name(resVal);
            break;

        case 201:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_win_box(resVal, val1, val2);
            break;
        case 202:
            val1 = (ExpVal) valStack.pop();
            eval_op_formhandle(resVal, val1);
            break;

        case 207:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_check(resVal, val1, val2);
            break;
        case 208:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_enable(resVal, val1, val2);
            break;
        case 209:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_show(resVal, val1, val2);
            break;

        case 212:
            val1 = (ExpVal) valStack.pop(); // param number
            eval_op_getParam(resVal, val1);
            break;
        case 213:
            val2 = (ExpVal) (valStack.pop()); // value to set to param
            val1 = (ExpVal) valStack.pop(); // param number
            eval_op_setParam(resVal, val1, val2);
            break;
        case 219:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_CndRange(resVal, val1, val2);
            break;

        case 235:
            val1 = (ExpVal) valStack.pop();
            exp_is_default(resVal, val1);
            break;

        case 237:
            val3 = (ExpVal) valStack.pop();
            val2= (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strtok(resVal, val1, val2, val3);
            break;
        case 241:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_inigetln(resVal, val1, val2);
            break;
        case 242:
            val1 = (ExpVal) valStack.pop(); // alpha
            eval_op_expcalc(resVal, val1);
            break;

        // All these control-size opcodes share one helper that tells them apart by opCode.
        case 244:
        case 245:
        case 248:
        case 249:
        case 566:
        case 567:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            GetCtrlSize(resVal, val1, val2, opCode);
            break;

        case 261:
            val1 = (ExpVal) valStack.pop();
            eval_op_setcrsr(resVal, val1);
            break;
        case 263:
            val1 = (ExpVal) valStack.pop();
            eval_op_ctrlhandle(resVal, val1);
            break;
        case 264:
            val1 = (ExpVal) valStack.pop();
            eval_op_last_parked(resVal, val1);
            break;
        // Wraps the text in percent signs, so "abc" gives "%abc%"; the result is always ALPHA.
        case 267: // SQL operator should work like LIKE
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.ALPHA);
            resVal.setStrVal("%" + val1.getStrVal() + "%"); // res is alpha
            break;
        case 272:
            val1 = (ExpVal) valStack.pop();
            eval_op_curr_row(resVal, val1);

            break;
        // Multi-way choice. The tested value is followed by value/result pairs and an optional
        // default, and all arguments are first moved into an array in call order.
        case 273:
            // get the number of arguments
            nArgs = ((Integer) valStack.pop()).intValue();
            ExpVal[] Exp_params = new ExpVal[nArgs];

            for (j = 0; j < nArgs; j++) {
                Exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
            }

            // The result starts as a copy of the tested value, and that copy is what remains when
            // nothing matches and there is no default.
            val_cpy(Exp_params[0], resVal);

            // value/result pairs follow the tested value, an optional default comes last
            for (j = 1; j < nArgs; j += 2) {
                val2 = Exp_params[j];
                boolean valueMatched;

                try {
                    if (val_cmp_any(val2, resVal, false) == 0) {
                        valueMatched = true;
                    } else {
                        valueMatched = false;
                    }
                } catch (NullValueException e) {
                    // A NULL on either side of a comparison just counts as no match.
                    valueMatched = false;
                }

                if (valueMatched) {
                    val_cpy(Exp_params[j + 1], resVal);
                    break;
                } else if (j == (nArgs - 3)) {
                    val_cpy(Exp_params[j + 2], resVal);
                    break;
                }
            }

            // The choice never leaves the tracker's null flag set, even if a NULL value was
            // compared.
            expStrTracker.resetNullResult();
            break;

        case 275:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_like(val1, val2, resVal);
            break;

        case 290:
            eval_op_this(resVal);
            break;

        case 303:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_repstr(val1, val2, val3, resVal);
            break;

        case 304:
            eval_op_editget(resVal);
            break;
        case 305:
            val1 = (ExpVal) valStack.pop();
            eval_op_editset(val1, resVal);
            break;

        case 306:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dbround(resVal, val1, val2);
            break;
        case 307:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_varpic(resVal, val1, val2);
            break;

        case 309:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strTokenCnt(val1, val2, resVal);
            break;
        case 310:
            val1 = (ExpVal) valStack.pop(); // var name
            exp_get_var(val1, resVal);
            break;
        case 311:
            val1 = (ExpVal) valStack.pop();
            exp_get_indx(val1, resVal);
            break;
        case 312:
            eval_op_hand_ctrl_name(resVal);
            break;
        // clipboard

        case 338:
            // get the number of arguments
            nArgs = ((Integer) valStack.pop()).intValue();
            // Collects all arguments in call order for eval_op_clipAdd; the result starts as false
            // and becomes whatever that helper returns.
            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(false);
            ExpVal[] exp_params = new ExpVal[nArgs];

            for (j = 0; j < nArgs; j++) {
                exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
            }

            resVal.setBoolVal(eval_op_clipAdd(exp_params));
            break;

        case 339:
            eval_op_clipwrite(resVal);
            break;

        case 340:
            eval_op_clipread(resVal);
            break;
        // With no _expressionLocalJpn the result is a NULL alpha, and the argument is not popped
        // in this branch.
        case 343:
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            val1 = (ExpVal) valStack.pop();
            _expressionLocalJpn.eval_op_jcdow(resVal, val1.getMgNumVal(),
                    DisplayConvertor.getInstance());
            break;

        case 344:
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            val1 = (ExpVal) valStack.pop();
            _expressionLocalJpn.eval_op_jmonth(resVal, val1);
            break;

        case 345:
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            val1 = (ExpVal) valStack.pop();
            _expressionLocalJpn.eval_op_jndow(resVal, val1,
                    DisplayConvertor.getInstance());
            break;

        case 346:
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            val1 = (ExpVal) valStack.pop();
            _expressionLocalJpn.eval_op_jyear(resVal, val1);
            break;

        case 347:
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            _expressionLocalJpn.eval_op_jgengo(resVal, val1.getMgNumVal(), val2.getMgNumVal(), DisplayConvertor.getInstance());
            break;
        // Without _expressionLocalJpn the string is passed through with its type unchanged; a null
        // input gives NULL, and a null helper result is turned into "".
        case 350: // zen to han
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if (val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());

                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_han(val1.getStrVal()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case 351: // Han to Zen
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if (val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zens(val1.getStrVal(),
                    0));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case 352: // Han to Zen with a mode
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zens(val1.getStrVal(),
                    val2.getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        // Reads val1 as a number for eval_op_zimeread; the result is always ALPHA, and the
        // fallback copies val1's string as it is.
        case 353:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.ALPHA);

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zimeread(val1
                    .getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case 354:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zkana(val1.getStrVal(),
                    val2.getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;

        case 363:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_menu_name(resVal, val1, val2);
            break;

        case 368:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_gotoCtrl(val1, val2, val3, resVal);
            break;

        case 373:
            val1 = (ExpVal) valStack.pop();
            eval_op_translate(val1, resVal);
            break;

        case 374:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_astr(val1, val2, resVal);
            break;

        case 378:
            eval_op_treeLevel(resVal);
            break;
        case 379:
            val1 = (ExpVal) valStack.pop();
            eval_op_treeValue(val1, resVal);
            break;

        // Drag data takes two or three arguments; the count decides whether a third value is
        // popped before the other two.
        case 380:
            nArgs = ((Integer) valStack.pop()).intValue();
            val3 = null;

            if (nArgs > 2) {
                val3 = (ExpVal) valStack.pop();
            }

            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_DragSetData(resVal, val1, val2, val3);
            break;

        // The file name in val2 is first mapped to a local file name through the commands
        // processor, and the ExpVal is updated before the cursor is set.
        case 381:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            String serverFileName = exp_build_ioname(val2);
            val2.setStrVal(getCommandsProcessor().getLocalFileName(serverFileName, _expTask, true));

            eval_op_DragSetCursor(resVal, val1, val2);
            break;

        // These drop cases take one or two arguments, popping the optional second one only when
        // the count is greater than 1.
        case 382:
            nArgs = ((Integer) valStack.pop()).intValue();
            val2 = null;

            if (nArgs > 1) {
                val2 = (ExpVal) valStack.pop();
            }

            val1 = (ExpVal) valStack.pop();

            eval_op_DropFormat(resVal, val1, val2);
            break;

        case 383:
            nArgs = ((Integer) valStack.pop()).intValue();
            val2 = null;

            if (nArgs > 1) {
                val2 = (ExpVal) valStack.pop();
            }

            val1 = (ExpVal) valStack.pop();

            eval_op_DropGetData(resVal, val1, val2);
            break;

        // Pushes the task's current loop counter as a number.
        case 401:
            ConstructMagicNum(resVal, _expTask.getLoopCounter(), StorageAttribute.NUMERIC);
            break;

        case 413:
            eval_op_GetDropMouseX(resVal);
            break;

        case 414:
            eval_op_GetDropMouseY(resVal);
            break;

            // vector related
        case 417:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_vecGet(val1, val2, resVal);
            break;
        // Setting a vector cell always yields a non-NULL result and clears any null flag the
        // tracker holds.
        case 418:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_vecSet(val1, val2, val3, resVal);
            resVal.setIsNull(false);
            if (expStrTracker.isNull())
                expStrTracker.resetNullResult();
            break;
        case 419:
            val1 = (ExpVal) valStack.pop();
            eval_op_vecSize(val1, resVal);
            expStrTracker.resetNullResult();
            break;
        case 420:
            val1 = (ExpVal) valStack.pop();
            eval_op_vecCellAttr(val1, resVal);
            break;
            //end of vector related

        case 442:
            val1 = (ExpVal) valStack.pop();
            eval_op_blobsize(resVal, val1);
            break;

        case 448:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strTokenIdx(val1, val2, val3, resVal);
            break;

        // Same as the time cases but through mtime_magic; case 635 passes true.
        case 449:
        case 635:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().mtime_magic((opCode == 635) ? true : false));
            resVal.setAttr(StorageAttribute.TIME);
            break;

        // These call the same helpers as cases 107 and 108 but pass true as the last flag.
        case 450:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tval(resVal, val1, val2, DisplayConvertor.getInstance(),
                    true);
            break;

        case 451:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tstr(resVal, val1, val2, DisplayConvertor.getInstance(),
                    true);
            break;

        case 457:
            val1 = (ExpVal) valStack.pop();
            eval_op_treeNodeGoto(val1, resVal);
            break;
        // Membership test: true if any later argument equals the first, with a NULL comparison
        // making the result NULL. For (2, 5, 2) it is true at index 2.
        case 462:
            int intValue = ((Integer) valStack.pop()).intValue(); // nArgs
            resVal.setAttr(StorageAttribute.BOOLEAN); // res is bool
            resVal.setBoolVal(false);

            exp_params = new ExpVal[intValue];

            for (j = 0; j < intValue; j++)
                exp_params[(intValue - 1) - j] = (ExpVal) valStack.pop();

            for (j = 1; j < intValue; j++) {
                try {
                    if (val_cmp_any(exp_params[0], exp_params[j], false) == 0) {
                        resVal.setBoolVal(true);
                        break;
                    }
                } catch (NullValueException e) { // if NULL is met result is
                    // NULL
                    SetNULL(resVal, StorageAttribute.BOOLEAN);
                    break;
                }
            }
            break;
        case 465:
            eval_op_iscomponent(resVal);
            break;
        case 472:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_markText(val1, val2, resVal);
            break;
        case 473:
            val1 = (ExpVal) valStack.pop();
            eval_op_markedTextSet(val1, resVal);
            break;
        case 474:
            eval_op_markedTextGet(resVal);
            break;
        case 475:
            eval_op_caretPosGet(resVal);
            break;
        case 492:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_add(resVal, val1, val2);
            break;
        // Same as case 10: a single inline numeric constant read from the expression stream.
        case 495:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true));
            break;
        // User-defined function call. The pushed count includes the function name, which sits
        // below the arguments, so it is reduced by one before the arguments are collected. With a
        // count of 0 nothing is popped and the empty resVal is pushed.
        case 496:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                // the function name is not an argument
                nArgs--;
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                String funcName = ((ExpVal) valStack.pop()).getStrVal();
                eval_op_ExecUserDefinedFunc(funcName, exp_params, resVal, expectedType);
                expStrTracker.resetNullResult();
            }
            break;
        case 497:
            val1 = (ExpVal) valStack.pop();
            eval_op_subformExecMode(resVal, val1);
            break;
        // Code of the first character of a string; for "A" this gives 65. A NULL or empty string
        // gives a NULL number.
        case 506:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(false);

            // code of the first character
            if (!val1.getIsNull() && val1.getStrVal().length() > 0) {
                resVal.setMgNumVal(new NUM_TYPE());
                resVal.getMgNumVal().NUM_4_LONG(val1.getStrVal().charAt(0));
                break;
            }

            resVal.setIsNull(true);
            break;
        // Eight operands are popped, highest first, and passed in push order.
        case 509:
            val8 = (ExpVal) valStack.pop();
            val7 = (ExpVal) valStack.pop();
            val6 = (ExpVal) valStack.pop();
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_addDateTime(resVal, val1, val2, val3, val4, val5, val6, val7, val8);
            break;
        case 510:
            val6 = (ExpVal) valStack.pop();
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_difdt(resVal, val1, val2, val3, val4, val5, val6);
            break;
        case 511:
            val1 = (ExpVal) valStack.pop();
            eval_op_IsFirstRecordCycle(resVal, val1);
            break;
        case 512:
            val1 = (ExpVal) valStack.pop();
            eval_op_mainlevel(resVal, val1);
            break;
        case 515:
            val1 = (ExpVal) valStack.pop();
            eval_op_maindisplay(resVal, val1);
            break;
        case 519:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_idx(resVal, val1, val2);
            break;
        case 539:
            val1 = (ExpVal) valStack.pop();
            eval_op_dbviewsize(resVal, val1);
            break;
        case 540:
            val1 = (ExpVal) valStack.pop();
            eval_op_dbviewrowidx(resVal, val1);
            break;
        case 541:
            eval_op_projectdir(resVal);
            break;
        case 542:
            val1 = (ExpVal) valStack.pop();
            eval_op_formStateClear(val1, resVal);
            break;
        case 543:
            val1 = (ExpVal) valStack.pop();
            eval_op_publicName(resVal, val1);
            break;
        case 544:
            val1 = (ExpVal) valStack.pop();
            eval_op_taskId(resVal, val1);
            break;
        // StrBuild takes the stack itself and the count, leaving the helper to pop its own
        // arguments.
        case 549:
            nArgs = ((Integer) valStack.pop()).intValue();
            eval_op_StrBuild(valStack, resVal, nArgs);
            break;
        case 551:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_2_blb(resVal, val1);
            break;
        case 552:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_blb_2_file(resVal, val1, val2);
            break;
        case 553:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_filecopy(resVal, val1, val2);
            break;
        case 554:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_delete(resVal, val1);
            break;
        case 555:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_exist(resVal, val1);
            break;
        case 556:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_list_get(resVal, val1, val2, val3);
            break;
        case 557:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_rename(resVal, val1, val2);
            break;
        case 558:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_size(resVal, val1);
            break;
        case 559:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_os_env_get(resVal, val1);
            break;
        case 561:
            val1 = (ExpVal) valStack.pop();
            eval_op_emptyDataview(resVal, val1);
            break;
        // The pops are named the other way round, so val2 holds the first-pushed argument and is
        // passed first.
        case 562:
            val1 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            eval_op_browserSetContent(resVal, val2, val1);
            break;
        case 563:
            val1 = (ExpVal) valStack.pop();
            eval_op_browserGetContent(resVal, val1);
            break;
        // Like StrBuild, eval_op_browserExecute receives the stack and pops its own arguments.
        case 564:
            nArgs = ((Integer) valStack.pop()).intValue();
            eval_op_browserExecute(valStack, resVal, nArgs);
            break;
        case 565:
            eval_op_client_get_unique_machine_id(resVal);
            break;
        case 568:
            val1 = (ExpVal) valStack.pop();
            eval_op_statusbar_set_text(resVal, val1);
            expStrTracker.resetNullResult();
            break;
        case 571:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_fileinfo(resVal, val1, val2);
            break;
        case 572:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_fileopen_dlg(resVal, val1, val2, val3, val4, val5);
            break;
        case 573:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_filesave_dlg(resVal, val1, val2, val3, val4, val5);
            break;
        case 574:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_dir_dlg(val1, val2, val3, resVal);
            break;
        case 577:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_ClientRedirect(resVal, val1, val2, val3, val4);
            break;
        case 593:
            eval_op_IsMobileClient(resVal);
            break;
        case 594:
            eval_op_ClientSessionStatisticsGet(resVal);
            break;
        case 595:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_member(resVal, val1, val2, val3);
            break;
        case 596:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_static_member(resVal, val1, val2, val3);
            break;
        // This group of variable-argument cases gathers the arguments in call order and skips the
        // helper when the count is 0. All of them except case 601 clear the tracker's null flag
        // afterwards.
        case 597:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_method(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case 598:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_static_method(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case 599:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_ctor(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case 600:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_array_ctor(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case 601:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_array_element(resVal, exp_params);
            }
            break;
        case 602:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_indexer(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case 603:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_prop_get(resVal, val1, val2, val3);
            break;
        case 604:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_static_prop_get(resVal, val1, val2, val3);
            break;
        case 605:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_enum(resVal, val1, val2);
            break;
        case 606:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_cast(resVal, val1, val2);
            expStrTracker.resetNullResult();
            break;
        case 607:
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_ref(resVal, val1);
            expStrTracker.resetNullResult();
            break;
        case 608:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_set(resVal, val1, val2);
            expStrTracker.resetNullResult();
            break;
        case 609:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dntype(resVal, val1, val2);
            break;
        case 610:
            eval_op_dn_exception(resVal);
            break;
        case 611:
            eval_op_dn_exception_occured(resVal);
            break;
        case 612:
            val1 = (ExpVal) valStack.pop();
            eval_op_taskType(resVal, val1);
            break;
        case 614:
            val1 = (ExpVal) valStack.pop();
            eval_op_server_file_to_client(resVal, val1);
            break;
        case 615:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_to_server(resVal, val1, val2);
            break;
        // Range and locate additions collect their arguments the same way but leave the null flag
        // as the helper and the push step set it.
        case 616:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_range_add(resVal, exp_params);
            }
            break;
        case 617:
            val1 = (ExpVal) valStack.pop();
            eval_op_range_reset(resVal, val1);
            break;
        case 618:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_locate_add(resVal, exp_params);
            }
            break;
        case 619:
            val1 = (ExpVal) valStack.pop();
            eval_op_locate_reset(resVal, val1);
            break;
        case 620:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_sort_add(resVal, val1, val2);
            break;
        case 621:
            val1 = (ExpVal) valStack.pop();
            eval_op_sort_reset(resVal, val1);
            break;
        case 622:
            val1 = (ExpVal) valStack.pop();
            eval_op_tsk_instance(resVal, val1);
            break;
        case 630:
            eval_op_serverLastAccessStatus(resVal);
            break;
        case 632:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_ClientSessionSet(val1, val2, resVal);
            break;
        case 636:
            val1 = (ExpVal) valStack.pop();
            exp_op_ClientDbDisconnect(val1, resVal);
            break;
        // The data-view export runs only when all five operands are non-NULL; otherwise the result
        // is boolean false.
        case 637:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            if (!val1.getIsNull() && !val2.getIsNull() && !val3.getIsNull() && !val4.getIsNull()
                    && !val5.getIsNull()) {
                eval_op_dataview_to_datasource(resVal, val1, val2, val3, val4, val5);

                // Any error text that ClientManager holds after the export is sent to the server
                // log for the evaluating task.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance()
                        .getErrorToBeWrittenInServerLog())) {
                    ClientManager.getInstance().EventsManager().writeErrorMessageesToServerLog(Get_expTask(),
                            ClientManager.getInstance().getErrorToBeWrittenInServerLog());
                }
                break;
            }

            resVal.setBoolVal(false);
            resVal.setAttr(StorageAttribute.BOOLEAN);
            break;
        case 638:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            exp_op_ClientDbDelete(val1, val2, resVal);
            break;
        // Calls a native method by reflection. Below the count lie, from bottom to top: a
        // "Class.method" string, a type string, and the arguments.
        case 645:

            // The count includes the name string and the type string, so for 2 real arguments it
            // is 4.
            intValue = ((Integer) valStack.pop()).intValue(); // nArgs
            // (includes
            // the class and method name)

            try
            {
            	nArgs = intValue - 2; // class name and function name are not
                // arguments so we reduce 2.

                Class<?>[] argumentClassArray;
                exp_params = new ExpVal[nArgs];
                
                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
                
                // The type string has one character per argument plus a final one for the return
                // type, so 2 arguments need a length of 3. A different length raises an error.
                String argumetTypeString=((ExpVal) valStack.pop()).getStrVal(); // argument types followed by the return value type
                
                if ((argumetTypeString.length() - 1) != nArgs)
                {
                	throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ARG_TYPE_STRING_NUMBER_MISMATCH));
                }
                
                argumentClassArray = new Class<?>[nArgs];                
                Object[] argumentValueArray=new Object[nArgs];
                
                // Only the first two parts split at "." are used, as the class name and the method
                // name.
                String[] classAndMethodName = ((ExpVal) valStack.pop()).getStrVal().split("\\.");
                // Each type character is mapped through ArgumentType to the parameter class used
                // for the method lookup and to the converted Java value of the matching argument;
                // an unknown character raises an error.
                for (int i = 0; i < (argumetTypeString.length() - 1); i++)
                {
                 if (ArgumentType.forValue(argumetTypeString.charAt(i))==null)
                 {
                	 throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ILLEGAL_ARG_ATTR_TYPE) + ": " + argumetTypeString.charAt(i));
                 }
                 argumentClassArray[i]=ArgumentType.forValue(argumetTypeString.charAt(i)).getArgumentClass();
                 argumentValueArray[i]=ArgumentType.forValue(argumetTypeString.charAt(i)).getValueByClass(exp_params[i]) ;
                }
                   
                // The class is resolved inside the application's own package name taken from the
                // current activity's context.
                Class<?> nativeClass = Class.forName(CoreApplication.getInstance().currentActivity.getApplicationContext().getPackageName()+"." + classAndMethodName[0]);
                Method nativeMethod = nativeClass.getMethod(classAndMethodName[1], argumentClassArray);
                 
                if (ArgumentType.forValue(argumetTypeString.charAt(nArgs))==null)
                {
                	 throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ILLEGAL_RETURN_VAL_ATTR_TYPE) + ": " + argumetTypeString.charAt(nArgs));
                }
   
                // invoke is given the Class object as its target, which Java reflection ignores
                // for static methods. The return value is converted into resVal by the type given
                // in the last character.
                Object returnValue = nativeMethod.invoke(nativeClass,argumentValueArray);
                ArgumentType.forValue(argumetTypeString.charAt(nArgs)).setResVal(returnValue, resVal);
            }
        	catch (Exception e)
        	{
             	// Any failure is shown in a message box with the error's class name and message
             	// and is then rethrown to the caller.
             	String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
        		int style = 16;
        		String message=e.getClass().getName() + ": " + e.getMessage();
        		Commands.messageBox(null, title, message , style);
        		throw e;
        	}
        	
            break;
        // Unknown opcodes return without pushing a result; any count pushed by the
        // variable-argument step above stays on the stack.
        default:
            return;
        }

        // Every value-producing case ends here. The result is converted toward expectedType,
        // pushed, and if it is NULL the tracker's null flag is set for later operations to test or
        // clear.
        if (addResult) {
            // after OP Exec, check if the results need to be converted
            convertExpVal(resVal, expectedType);
            valStack.push(resVal);

            if ((resVal.getIsNull())) // tracking NULL result
            {
                expStrTracker.setNullResult();
            }
        }
    }
}
