package com.torrazo.unipaas.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.Rtf;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

import java.util.Hashtable;

public class TextMaskEditor
{
	// map of actions that requires a {x} style keys by internal event code
	// - value is the keys representation for this action
	private Hashtable _actionKeysMap;

	// Contains all the needed parameters for performing editing actions on the
	// field
      private class EditParams
	{
		private int StartPos;
		private int EndPos;
		private int InternalEventCode;
		private StringBuilder CtrlText;// buffer with characters, as presented
										// on screen

		// This method returns internal event code that should be handled
		public int InternalEventCode()
		{
			return InternalEventCode;
		}

		private void InternalEventCode( int value)
		{
			InternalEventCode = value;
		}

		// This method returns character buffer
		public StringBuilder CtrlText()
		{
			return CtrlText;
		}

		public void CtrlText(StringBuilder value)
		{
			CtrlText = value;
		}

		// This method returns current position on the control
		public int EndPos()
		{
			return EndPos;
		}

		public void EndPos( int value)
		{
			EndPos = value;
		}

		// This method returns current position on the control
		public int StartPos()
		{
			return StartPos;
		}

		public void StartPos( int value)
		{
			StartPos = value;
		}

		// C'tor
		public EditParams( int startPos,  int endPos,
				 int internalEventCode)
		{
			StartPos = startPos;
			EndPos = endPos;
			InternalEventCode = internalEventCode;
			CtrlText = null;
		}
	}

	// Initializes a new instance of the TextMaskEditor class
	public TextMaskEditor()
	{
			_actionKeysMap = new Hashtable();
      createKeyBindings();
	}

	private void setKeyBinding( int action,  String keys)
	{
		_actionKeysMap.put(action, keys);
	}
	private String getKeyFromAct( int action)
	{
	
			String keys = (String) _actionKeysMap.get( action);
		return keys;
	}
	private void createKeyBindings()
	{
		setKeyBinding(InternalInterface.MG_ACT_EDT_NXTCHAR,"{RIGHT}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_PRVCHAR,"{LEFT}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_PRVLINE,"{UP}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_NXTLINE,"{DOWN}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_DELCURCH,"{DELETE}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_DELPRVCH,"{BACKSPACE}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_PRVPAGE,"{PGUP}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_NXTPAGE,"{PGDN}");
		setKeyBinding(InternalInterface.MG_ACT_EDT_BEGNXTLINE,"{ENTER}");
		setKeyBinding(InternalInterface.MG_ACT_CLIP_COPY,"^(C)");// ctrl
																			// +
																			// c
		setKeyBinding(InternalInterface.MG_ACT_CLIP_PASTE,"^(V)");// ctrl
																			// +
																			// v
	}
	/**
	 * Execute action indicated by the
	 * 
	 * @param internalEventCode
	 *            Type of action
	 * @return Indication about the performed action
	 * @throws Exception 
	 */
	public  EditReturnCode ProcessAction(MgControlBase ctrl,  int internalEventCode,  String value,  ImeParam imeParam) throws Exception
	{
		EditReturnCode ret = EditReturnCode.EDIT_CONTINUE;
        EditParams editParams;
        if (ctrl != null)
		{
	        MgPoint point = Manager.selectionGet(ctrl);
	        editParams = new EditParams(point.x, point.y, internalEventCode);
			Manager.cleanMessagePane(ctrl.getTask());
			ctrl.refreshPrompt();
		}
		else
		{
			editParams = new EditParams(0, 0, internalEventCode);

		}

		// each action of the control has exiting dialogs, call it here with
		// the appropriate action that was performed
		switch (internalEventCode)
		{
			case InternalInterface.MG_ACT_EDT_MARKPRVCH: // select to start of data
				ret = actionMarkText(ctrl, editParams.StartPos, editParams.EndPos - 1);
				break;
			case InternalInterface.MG_ACT_EDT_MARKNXTCH: // select to end of data
				ret = actionMarkText(ctrl, editParams.StartPos, editParams.EndPos + 1);
				break;
			case InternalInterface.MG_ACT_EDT_MARKTOBEG: // select from caret to the start of the control
				ret = actionMarkText(ctrl, 0, editParams.StartPos);
				break;
			case InternalInterface.MG_ACT_EDT_MARKTOEND: // select from caret to the end of the control
				ret = actionMarkText(ctrl, editParams.StartPos, -1);
				break;
			case InternalInterface.MG_ACT_EDT_BEGFLD:
			case InternalInterface.MG_ACT_EDT_BEGFORM:
				ret = actionBeginField( ctrl);
				break;
			case InternalInterface.MG_ACT_EDT_ENDFLD:
			case InternalInterface.MG_ACT_EDT_ENDFORM:
				ret = actionEndField( ctrl);
				break;
			case InternalInterface.MG_ACT_CUT:
				ret = actionCut( ctrl, editParams);
				break;
			case InternalInterface.MG_ACT_EDT_DELPRVCH: // backspace
				if (ctrl.isMultiline())
				{
					ret = postAction( ctrl, internalEventCode);
				}
				else
				{
				ret = actionDelChar( ctrl, editParams, false);
				}
				break;
			case InternalInterface.MG_ACT_EDT_DELCURCH: // delete
				if (ctrl.isMultiline())
				{
					ret = postAction( ctrl, internalEventCode);
				}
				else
				{
				ret = actionDelChar( ctrl, editParams, true);
				}
				break;
			case InternalInterface.MG_ACT_CLIP_PASTE:
				ret = actionPaste( ctrl, editParams);
				break;
			case InternalInterface.MG_ACT_CLIP_COPY:
				ret = actionCopy( ctrl);
				break;
			case InternalInterface.MG_ACT_EDT_MARKALL:
				ret = actionMarkAll( ctrl);
				break;
			case InternalInterface.MG_ACT_EDT_NXTCHAR: // right
				if (ctrl.isMultiline())
				{
					ret = postAction( ctrl, internalEventCode);
				}
				else
				{
				ret = actionNextChar( ctrl, editParams);
				}
				break;
			case InternalInterface.MG_ACT_EDT_PRVCHAR: // left
				if (ctrl.isMultiline())
				{
					ret = postAction( ctrl, internalEventCode);
				}
				else
				{
				ret = actionPrevChar( ctrl, editParams);
				}
				break;
			case InternalInterface.MG_ACT_EDT_PRVLINE: // up
			case InternalInterface.MG_ACT_EDT_NXTLINE: // down
				ret = postAction( ctrl, internalEventCode);
				break;
			case InternalInterface.MG_ACT_EDT_BEGNXTLINE: // enter
				ret = actBegNextLine( ctrl, editParams); // CR or NL
				break;
			case InternalInterface.MG_ACT_CHAR: // character typed
				if (UtilStrByteMode.isLocaleDefLangKOR())
				{
					ImeParam im = imeParam;
					if (im != null)
					{
						sendKoreanImeMessage(ctrl, editParams, im);
						break;
					}
				}
				ret = actionChar( ctrl, editParams,value);
				break;
			case InternalInterface.MG_ACT_BEGIN_DROP: // drop
				ret = actionDrop( ctrl, editParams);
				break;
			case InternalInterface.MG_ACT_EDT_NXTPAGE: // page down
			case InternalInterface.MG_ACT_EDT_PRVPAGE: // page up
				if (ctrl.isMultiline())
					ret = postAction( ctrl, internalEventCode);
				break;

			default:
				break;
		}

		return ret;
	}
   private EditReturnCode postAction(MgControlBase ctrl, int internalEventCode){
	  String keys = getKeyFromAct(internalEventCode);
	  if (keys != null){
		  Commands.postKeyEvent(ctrl, ctrl.getDisplayLine(true),keys,false);
	  }
	  return EditReturnCode.EDIT_CONTINUE;
   }
	
	private void guiSetText(MgControlBase ctrl, String text)
	{
		Manager.setEditText( ctrl, text);
		ctrl.setModifiedByUser( true);
		ctrl.setKeyStrokeOn( true);// we must update DB when preparing
										// events_cycle
		ctrl.setisNull( false);
	}

	// Advance the cursor position, taking care of mask positions
	private void advancePos(MgControlBase ctrl, PIC pic,  int pos)
	{
		int newPos = pos;

		if (pic.isAttrBlob())
		{

			Manager.setSelection(ctrl, newPos, newPos, newPos);

		}
		else
		{
			newPos = convPosBufToMsk( ctrl, newPos);

			while (newPos < pic.getMaskSize() && pic.picIsMask( newPos))
			{
				++newPos;
			}

			// Convert position to buffer coordinate
			newPos = convPosMskToBuf( ctrl, newPos);

			// Set the new position
			Manager.setSelection(ctrl, newPos, newPos, newPos);
		}
	}

	// Retreat the cursor position, taking care of mask positions
	private void retreatPos(MgControlBase ctrl, PIC pic,  int pos)
	{
		int newPos = pos;

		// Blob treated as variable length, no before/after sense
		if (pic.isAttrBlob())

		{
			Manager.setSelection(ctrl, newPos, newPos, newPos);// Set the new

		}
		else
		{
			newPos = convPosBufToMsk( ctrl, newPos);

			while (newPos >= 0 && pic.picIsMask( newPos))
			{
				--newPos;
			}

			if (newPos < 0)
			{

				advancePos(ctrl, pic, pos);

			}
			else
			{
				// Convert position to buffer coordinate
				newPos = convPosMskToBuf( ctrl, newPos);

				// Set the new position
				Manager.setSelection(ctrl, newPos, newPos, newPos);
			}
		}// Attr != BLOB

	}

	private EditReturnCode actionNextChar(MgControlBase ctrl,  EditParams editParams)
	{
		advancePos(ctrl, ctrl.getPIC(), editParams.EndPos + 1);

		return EditReturnCode.EDIT_CONTINUE;
	}

	private EditReturnCode actionPrevChar(MgControlBase ctrl, EditParams editParams)
	{
		retreatPos(ctrl, ctrl.getPIC(), Math.max(0, editParams.EndPos - 1));

		return EditReturnCode.EDIT_CONTINUE;
	}

	private EditReturnCode actionChar(MgControlBase ctrl, EditParams editParams,  String value) throws Exception
	{
		PIC pic = ctrl.getPIC();
		EditReturnCode rc = EditReturnCode.EDIT_CONTINUE;

		if (value == null)
		{
			return rc;
		}

		if (!ctrl.isModifiable() || !checkNullDisplayOverride( editParams, ctrl))
		{
			return rc;
		}

		if (ctrl.isRichEditControl())// if rich edit, do nothing - the user
											// already done the input
		{
			ctrl.setModifiedByUser( true);

		}
		else
		{

			// Is the position inside the mask, or is it after ?
			if ((convPosBufToMsk( ctrl, editParams.StartPos) < pic.getMaskSize())
					|| pic.isAttrBlob())
			{

				if (editParams.CtrlText == null)
					editParams.CtrlText = new StringBuilder(getCtrlText( ctrl));

				if (editParams.CtrlText.length() == 0)
				{
					// special case - we might have a difference between
					// the caret pos because of proportional font
					if (editParams.StartPos > 0 || editParams.EndPos > 0)
					{
						editParams.StartPos = 0;
						editParams.EndPos = 0;
					}
				}

				// Nothing is selected and insert mode is off - select the
				// next character so that it is replaced
				if (editParams.StartPos == editParams.EndPos
						&& !Manager.isInsertMode())
				{
					if (editParams.EndPos < editParams.CtrlText.length())
						editParams.EndPos = editParams.EndPos + 1;

					// treat NewLine as 1 character, only to support multi-line
					if (ctrl.isMultiline()
							&& editParams.EndPos < editParams.CtrlText.length()
							&& editParams.CtrlText.charAt( editParams.EndPos) == '\n')
						editParams.EndPos = editParams.EndPos + 1;
				}

				// write the character into the text - if started on selected
				// text, or the overwrite operation was successful
				if ((editParams.StartPos == editParams.EndPos || overWriteChar(
						value.charAt( 0), ctrl, editParams, true))

						&& charInsert(value.charAt( 0), ctrl, editParams))
				{
					// Advance cursor position
					advancePos(ctrl, pic, editParams.StartPos);
				}

				// process auto skip
				if (pic.autoSkip())
					rc = checkAutoSkip( editParams, ctrl);
			}
		}

		return rc;
	}

	// Write character into buffer overwriting earlier contents
	// Returns true if operation was valied (could be illegal)
	// Return value is used to decide if auto jump is valid
	// Also used for delete to delete or waste space and shift chars if necessary
	private boolean overWriteChar( char charToWrite, MgControlBase ctrl, EditParams editParams,  boolean advance)
	{
		PIC pic = ctrl.getPIC();
		int startPos = editParams.StartPos;
		int endPos = editParams.EndPos;
		boolean isFullWidth = false;

		// Deletion of BLOBs is easy
		if (!pic.isAttrBlob())
		{
			// Convert to mask coordinates
			startPos = convPosBufToMsk( ctrl, editParams, startPos);
			endPos = convPosBufToMsk( ctrl, editParams, endPos);

			// Skip mask positions
			while (startPos < endPos && pic.picIsMask( startPos))
				++startPos;

			if (startPos >= endPos || startPos > convPosBufToMsk( ctrl, editParams,
					editParams.CtrlText.length()))
				return startPos == endPos && (pic.getMaskChars() == endPos)
						&& pic.getMaskLength() > pic.getMaskChars();

			// Check that the character can be accepted in this position
			if (charToWrite > 0)
			{
				char validateChar = pic.validateChar(charToWrite, startPos);
				if (validateChar == '\u0000')
				{
					// Illegal character for this position.
					// Put up appropriate error message
					Manager.writeToMessagePanebyMsgId(ctrl.getTask(),MsgInterface.STR_ERR_NUM, true);

					return false;

				}
				if ((UtilStrByteMode.isLocaleDefLangJPN() || UtilStrByteMode
						.isLocaleDefLangKOR())
						&& !isValidChar_as400( ctrl, editParams,
								validateChar, startPos))
				{
					// AS400 mask
					return false;
				}
			}

			// Convert to buffer coordinates
			startPos = convPosMskToBuf( ctrl, editParams, startPos);
			endPos = convPosMskToBuf( ctrl, editParams, endPos);

			// Perform overwrite
			while (startPos < endPos)
			{
				int maskPos = convPosBufToMsk( ctrl, editParams, startPos);

				if (pic.picIsMask( maskPos))
				{
					// Skip over non-real data
					++startPos;

				}
				else
				{
					// Pick up real data - delete rest of sequence
					int charsToEndOfSeq = pic.getDirectiveLen(maskPos, startPos, editParams.CtrlText.toString());

					int endOfSeq = maskPos + charsToEndOfSeq;

					// Convert to buffer coordinates
					startPos = convPosMskToBuf( ctrl, editParams, maskPos);
					endOfSeq = convPosMskToBuf( ctrl, editParams, endOfSeq);

					// If selection covers rest of string, blank out what's left
					if (endPos >= endOfSeq)
					{
						while (startPos < endOfSeq)
						{
							if (UtilStrByteMode.isLocaleDefLangDBCS()
									&& pic.isAttrAlphaOrDate())
							{
								if (UtilStrByteMode.isHalfWidth(editParams.CtrlText
										.charAt( startPos)))
									isFullWidth = false;
								else
									isFullWidth = true;
							}

							editParams.CtrlText.setCharAt( startPos, ' ');

							// in dbcs, delSpace was active on full width chars
							// - more than once
							if (isFullWidth)
							{
								editParams.CtrlText.insert( startPos, ' ');
								startPos++;
								endPos++;
								endOfSeq++;
							}

							++startPos;
						}
					}
					else
					{
						// Delete chars and shift
						// If here then there is a complete hidden selection
						// right justify entered string

						if (endOfSeq >= editParams.CtrlText.length())
						{
							// End of sequence unsettled, just remove selected
							// characters
							editParams.CtrlText.delete(startPos, endPos);

						}
						else
						{
							// Need to shift
							// Find number of characters to shift
							int len = endOfSeq - endPos;

							if (len > 0)
							{
								if (UtilStrByteMode.isLocaleDefLangDBCS()
										&& pic.isAttrAlphaOrDate())
								{
									if (UtilStrByteMode.isHalfWidth(editParams.CtrlText
											.charAt( startPos)))
										isFullWidth = false;
									else
										isFullWidth = true;
								}

								// Shift over end of string
								while (startPos < endOfSeq)
								{
									if (endPos < endOfSeq)
										// Shift character
										editParams.CtrlText.setCharAt( startPos, editParams.CtrlText
												.charAt( endPos));
									else
									{
										editParams.CtrlText.setCharAt( startPos, ' ');

										// in dbcs, delSpace was active on full
										// width chars - more than once
										if (isFullWidth)
											editParams.CtrlText.insert( startPos, ' ');
									}

									startPos = startPos + 1;
									endPos = endPos + 1;
								}
							}
						}// ctrlText.length>endOfSeq
						break;
					}// endPos>=endOfSeq
				}// picIsMask(maskPos)
			}// while

			// Remove trailing spaces
			for (int idx = editParams.CtrlText.length() - 1; idx >= editParams.StartPos
					&& editParams.CtrlText.charAt( idx) == ' '
					&& !pic.picIsMask( convPosBufToMsk( ctrl, editParams,
							idx)); idx--)
				editParams.CtrlText.delete( idx, idx + 1);

		}// attr != BLOB
		else
		{// if isAttrBlob
			editParams.CtrlText.delete( startPos, endPos);
		}

		// Time to update the control
		guiSetText(ctrl, new String(editParams.CtrlText.toString().toCharArray()));
		// Advance store position one back to the last space position
		if (advance)
			advancePos(ctrl, ctrl.getPIC(), editParams.StartPos);
		else
			retreatPos(ctrl, ctrl.getPIC(), editParams.StartPos);

		// This is needed for situation when del was pressed. After the delete
		// operation, both pointers should point at the current position
		editParams.EndPos = editParams.StartPos;

		return true;
	}

	// Inserts character in correct place in the field
	// If we write over the end of the field - writing is denied, this shouldn't
	// happen
	// As results of this method - field data should be updated (CtrlText)
	private boolean charInsert( char charToWrite, 	MgControlBase ctrl,  EditParams editParams)
	{
		char validateChar;
		PIC pic = ctrl.getPIC();
		boolean enlarge = false;

		// Copy a Picture string to the Control string
		if (!pic.isAttrBlob())
		{
			boolean isFullWidth;

			// For DBCS, if the char width is double, we have to "use" two
			// characters
			if (pic.isAttrAlphaOrDate() && !UtilStrByteMode.isHalfWidth(charToWrite))
				isFullWidth = true;
			else
				isFullWidth = false;

			// Convert to mask coordinate
			int maskPos = convPosBufToMsk( ctrl, editParams.StartPos);
			int maskSize = pic.getMaskSize();
			// set once a non-mask position was found and the character was written
			boolean inserted = false;

			do
			{
				// The position is in a mask position
				if (!pic.picIsMask( maskPos))
				{
					// Check that the character can be accepted in this position
					validateChar = pic.validateChar( charToWrite, maskPos);
					if (validateChar== '\u0000')
					{
						// Illegal character for this position. Put up
						// appropriate error message
						Manager.writeToMessagePanebyMsgId(ctrl.getTask(),MsgInterface.STR_ERR_NUM, true);

						return false;

					}
					else if ((UtilStrByteMode.isLocaleDefLangJPN() || UtilStrByteMode
							.isLocaleDefLangKOR())
							&& !isValidChar_as400( ctrl, editParams,
									validateChar, maskPos))
						// AS400 mask
						return false;
					else
					{
						// Convert position to a position on the displayed text
						// - CtrlText
						editParams.StartPos = convPosMskToBuf( ctrl,
								maskPos);

						// We're writing at the end of available characters
						if (editParams.StartPos == editParams.CtrlText.length())
						{
							if ((isFullWidth ? 2 : 1) + maskPos > pic.getMaskSize())
								return false;

							editParams.CtrlText.append( validateChar);

						}
						else
						{
							// Check there's a suitable sequence available for
							// the character
							if (UtilStrByteMode.isLocaleDefLangJPN()
									&& (editParams.StartPos > editParams.CtrlText
											.length()))
								return false;

							maskPos = convPosBufToMsk( ctrl,
									editParams.StartPos);

							int charsToEndOfSeq = pic.getDirectiveLen(maskPos, editParams.StartPos, editParams.CtrlText.toString());

							int endOfSeq = convPosMskToBuf( ctrl,
									maskPos + charsToEndOfSeq);

							if (endOfSeq <= editParams.CtrlText.length())
							{
								if (!isFullWidth)
								{
									// The next characters are not spaces, the
									// character is rejected
									if (editParams.CtrlText
											.charAt( endOfSeq - 1) != ' '
											|| charsToEndOfSeq < 1)
										return false;
								}
								else if (charsToEndOfSeq < 2
										|| editParams.CtrlText.charAt( endOfSeq - 1) != ' '
										|| editParams.CtrlText.charAt( endOfSeq
												- 2) != ' ')

									return false;

							}
							else
							{
								if (isFullWidth)
								{
									if ((convPosBufToMsk( ctrl,
											editParams.CtrlText.length()) + 2) > pic
											.getMaskSize())
										return false;
								}
								else
								{
									if ((convPosBufToMsk( ctrl,
											editParams.CtrlText.length()) + 1) > pic
											.getMaskSize())
										return false;
								}

								enlarge = true;

							}// endOfSeq<=ctrlText.length()

							// If we got here we have a sequence we can enlarge
							// - or the character
							// can replace a " " character

							if (!isFullWidth)
							{

								if (charsToEndOfSeq > 1)
								{
									// Make sure the strt pos is within the
									// control
									// length. In west, at the end of the field
									// start pos might get beyond,
									// even though it should be in a mask
									if (editParams.StartPos > editParams.CtrlText
											.length())
										editParams.StartPos = editParams.CtrlText.length();
									// Enlarge the control
									if (enlarge)
									{
										// If the startpos position is after the
										// last character, we need to pad spaces
										if (editParams.StartPos > editParams.CtrlText
												.length())
										{
											for (int i = 0; i < editParams.StartPos
													- editParams.CtrlText
															.length(); i++)
												editParams.CtrlText.append(' ');
										}
										editParams.CtrlText.insert( editParams.StartPos, validateChar);
									}
									else
									{
										// just take a space from the line end
										editParams.CtrlText.delete( endOfSeq - 1,
												endOfSeq);

										editParams.CtrlText.insert( editParams.StartPos, validateChar);
									}

								}
								else
								// charsToEndOfSeq <= 1
								{
									// Make sure the strt pos is within the label
									// length. In West, at the end of the field
									// start pos might
									// get beyond, even though it should be in a
									// mask
									if (editParams.StartPos > editParams.CtrlText
											.length())
									{
										int lengthToExpand = (editParams.StartPos
												- editParams.CtrlText.length() + 1);
										for (int i = 0; i <= lengthToExpand; i++)
											editParams.CtrlText.append(' ');
									}
									editParams.CtrlText.setCharAt(
											editParams.StartPos, validateChar);
								}
							}
							else
							{
								// In Full width char
								if (charsToEndOfSeq > 2)
								{
									// Enlarge the control
									if (enlarge)
									{

										// just insert it to the line end,
										// trailing spaces will be deleted
										if (editParams.StartPos < editParams.CtrlText
												.length())
										{
											editParams.CtrlText.insert( editParams.StartPos, validateChar);
										}
										else
										{
											editParams.CtrlText.insert( editParams.CtrlText.length(),
													validateChar);
										}

									}
									else
									{
										// just take 2 spaces from the line end
										editParams.CtrlText.delete( endOfSeq - 1, endOfSeq);
										editParams.CtrlText.delete( endOfSeq - 2, endOfSeq - 1);

										editParams.CtrlText.insert( editParams.StartPos, validateChar);
									}

								}
								else
								// charsToEndOfSeq <= 2
								{
									editParams.CtrlText.delete( endOfSeq - 1, endOfSeq);
									editParams.CtrlText.setCharAt(
											editParams.StartPos, validateChar);

								}

							}
						}
					}

					inserted = true;
					break;
				}

				// Next position
				++maskPos;
			}
			while (maskPos < maskSize);

			// no position available for the character
			if (!inserted)
				return false;

		}// attr != BLOB
		else
		{
			int InsertInto = editParams.StartPos;

			// Positon check
			if (InsertInto < 0)
			{
				InsertInto = 0;
			}

			if (InsertInto > editParams.CtrlText.length())
			{
				InsertInto = editParams.CtrlText.length();
			}
			editParams.CtrlText.insert( InsertInto, charToWrite);

		}

		// Update control
		guiSetText( ctrl, new String(editParams.CtrlText.toString().toCharArray()));

		// Update position
		editParams.StartPos = editParams.StartPos + 1;
		editParams.EndPos = editParams.StartPos;

		return true;
	}

	private EditReturnCode actionDelChar(MgControlBase ctrl, EditParams editParams, boolean del) throws Exception
	{
		if ( !ctrl.isModifiable())
		{
			return EditReturnCode.EDIT_CONTINUE;
		}
		if (! checkNullDisplayOverride(editParams, ctrl))
		{
			return EditReturnCode.EDIT_CONTINUE;
		}
		if (editParams.CtrlText == null) // lazy copy of the data
			editParams.CtrlText = new StringBuilder(getCtrlText( ctrl));
		else if (editParams.CtrlText.length() == 0)
		{
			// update GUI with the empty text
			guiSetText(ctrl, new String(editParams.CtrlText.toString().toCharArray()));
		}

		// If nothing is selected we will try to select a character to delete
		if (editParams.StartPos == editParams.EndPos)
		{
			if (del)
			{
				// We can select a character to the right, so it will be
				// deleted
				if ((editParams.StartPos < editParams.CtrlText.length()))
				{
					editParams.EndPos = editParams.StartPos + 1;
				}
			}
			else
			{
				// We can select a character to the left, so it will be deleted
				if (editParams.StartPos > 0)
				{
					int newPos = convPosBufToMsk( ctrl,
							editParams.StartPos - 1);

					// Skip mask positions
					while (newPos >= 0 && ctrl.getPIC().picIsMask( newPos))
						newPos--;

					editParams.StartPos = convPosMskToBuf( ctrl,
							newPos);
					editParams.EndPos = editParams.StartPos + 1;

				}
			}

		}

		// If something is selected, or we managed to select something
		// according to arguments, then do the edit
		if (editParams.StartPos != editParams.EndPos)
		{
			// If value is BLOB - delete the marked text
			// If a Pic, replace selected text with spaces/PicDirective ()
			overWriteChar((char) 0, ctrl, editParams, del);
		}
		if (editParams.StartPos == 0)
		{
			Object o = ControlsMap.getInstance().object2Widget(ctrl, ctrl.getDisplayLine(true));
			if ((o != null) && (o instanceof MgTextBox))
			{
				MgTextBox TextBox = (MgTextBox) o;
				TextBox.SelEnd(0);
			}
		}
		return EditReturnCode.EDIT_CONTINUE;
	}

	private EditReturnCode actionCopy(MgControlBase ctrl)
	{

		EditReturnCode retCode = EditReturnCode.EDIT_CONTINUE;

		if (ctrl.isRichEditControl())
		{
			retCode = postAction( ctrl,
					InternalInterface.MG_ACT_CLIP_COPY);

		}
		else
		{
			// We didn't check that there is text selected, as Clipbord Write
			// will fail anyway
			Manager.clipboardWrite( ctrl, null);
		}

		return retCode;
	}

	private EditReturnCode actionCut(MgControlBase ctrl,  EditParams editParams) throws Exception
	{
		actionCopy( ctrl);

		if (editParams.StartPos != editParams.EndPos){
			// delete the selected text
			Manager.getEventsManager().addInternalEvent(ctrl, 59, Enums.Priority.HIGH.getValue());
		}

		return EditReturnCode.EDIT_CONTINUE;
	}

	private EditReturnCode setMaskedText( MgControlBase ctrl,  EditParams editParams,
			 String content) throws Exception
	{
		if (!ctrl.isModifiable())
		{
			return EditReturnCode.EDIT_CONTINUE;
		}
		
		if (!ctrl.isMultiline())
		{
			//throw out the new line characters
			String[] from=new String[]{"\n", "\r"};
			String[] to=new String[]{"", ""};
			content = StrUtil.searchAndReplace( content, from, to);
		}

		if (!checkNullDisplayOverride( editParams, ctrl))
		{
			return EditReturnCode.EDIT_CONTINUE;
		}

		if (ctrl.isRichEditControl())// if rich edit control, do nothing, the
											// user already done the paste - do this
											// only if we actually came from paste stmt
		{
			return editParams.InternalEventCode == InternalInterface.MG_ACT_CLIP_PASTE ? postAction( ctrl, InternalInterface.MG_ACT_CLIP_PASTE) : EditReturnCode.EDIT_CONTINUE;
		}
		else
		{
			if (editParams.CtrlText == null) // lazy copy of the control's data
			editParams.CtrlText = new StringBuilder(getCtrlText( ctrl));

			PIC pic = ctrl.getPIC();

			if (pic.isAttrBlob() || (pic.isAttrAlpha() || pic.isAttrUnicode())
					&& pic.isAllX())
			{
				int lenToPaste;
				int sizeLimit = pic.getMaskSize(); //max size of the text
				int currTextLen = editParams.CtrlText.length(); //current edit control size

				if (pic.isAttrBlob())
					lenToPaste = content.length(); // in Blob we insert all of the content
				else if (UtilStrByteMode.isLocaleDefLangDBCS()
						&& pic.isAttrAlpha())
				{
					String strCtrlText = editParams.CtrlText.toString();
					int clipContentLenB = UtilStrByteMode.lenB(content);
					String strSelected;
					int selctedLenB = 0;
					if(editParams.StartPos < editParams.EndPos){
						strSelected = strCtrlText.substring( editParams.StartPos, editParams.EndPos);
						selctedLenB = UtilStrByteMode.lenB(strSelected);
					}
					
					lenToPaste = sizeLimit - (UtilStrByteMode.lenB(strCtrlText) - selctedLenB); //clculate what is the max length that may paste
					if(lenToPaste > clipContentLenB)
						lenToPaste = clipContentLenB;
				}
				else
				{
					lenToPaste = sizeLimit - (currTextLen - (editParams.EndPos - editParams.StartPos));
					if (lenToPaste > content.length())
						lenToPaste = content.length(); 
				}

				if (lenToPaste > 0)
				{
					Character[] removeChars = new Character[] {' '};
					int newPos;
					if (UtilStrByteMode.isLocaleDefLangDBCS()
							&& pic.isAttrAlpha())
					{
						String strPasteText = UtilStrByteMode.leftB(content, lenToPaste);
						newPos = editParams.StartPos + strPasteText.length();
						String strHead = editParams.CtrlText.substring( 0, editParams.StartPos);
						if (editParams.EndPos < editParams.CtrlText.length())
						{
							String strTail = DotNetToJavaStringHelper
									.trim(
											editParams.CtrlText.substring(editParams.EndPos),removeChars);
							guiSetText(ctrl, strHead + strPasteText + strTail);
						}
						else
						{
							guiSetText(ctrl, strHead + strPasteText);
						}

					}
					else
					{
						newPos = editParams.StartPos + lenToPaste;
						guiSetText(ctrl,
								editParams.CtrlText.substring(0,editParams.StartPos) + content.substring(0, lenToPaste)+
								DotNetToJavaStringHelper.trim(editParams.CtrlText.substring( editParams.EndPos, editParams.CtrlText.length()), removeChars));
					}
					Manager.setSelection(ctrl, newPos, newPos, newPos);
				}
			}
			else
			// pic of numeric field or pic of alpha field, for
			// paste to work with
			// them in a special way
			{
				editPasteWithMask( ctrl, editParams, content);
			}
		}
		return EditReturnCode.EDIT_CONTINUE;
	}

	private EditReturnCode actionPaste( MgControlBase ctrl,  EditParams editParams) throws Exception
	{

		String clipContent = Manager.clipboardRead();

		if (clipContent == null || clipContent.length() == 0)
		{
			return EditReturnCode.EDIT_CONTINUE;
		}

		return setMaskedText( ctrl, editParams, clipContent);
	}

	private EditReturnCode actionDrop( MgControlBase ctrl,  EditParams editParams) throws Exception
	{
		EditReturnCode editReturnCode = EditReturnCode.EDIT_CONTINUE;
		if (ctrl == null || ctrl.isDotNetControl())
		{
			return editReturnCode;
		}

		// check if it is allowed to drop into this control
		if (!ctrl.isParkable( false, false) || !ctrl.isModifiable())
		{
			return editReturnCode;
		}

		String strData = null;
		int selectionStart = 0;
		int selectionLength = 0;

		if (selectionLength == -1)
		{
			selectionLength = getCtrlText(ctrl).length();
		}

		editParams.StartPos = selectionStart;
		editParams.EndPos = selectionLength;
		if (!DotNetToJavaStringHelper.isNullOrEmpty(strData))
		{// check if any data has been received
			editReturnCode = setMaskedText(ctrl, editParams, strData);
		}

		return editReturnCode;
	}

	// This method enable using Paste with mask or with Numeric and Date fields.
	// editParams - structure of all relevant parameters
	// pasteStr - holds the content of the clipboard (actually, the string 
	//    or part of the string that will be pasted)
	// The function works in the following manner: it gets a string that needs to be 
	//    pasted into the control (using Paste method), and goes over the char's of this 
	//    string and the control, and inserts every char from pasteStr to the control's 
	//    value according to the Pic (the function skip mask checking for some optimizations)
	// Returns false if it failed to paste the whole string 
	private boolean editPasteWithMask( MgControlBase ctrl, EditParams editParams,
			 String pasteStr)
	{
		int posOnPasteStr, iSkip;
		boolean pasteSuccess, checkMask;
		StringBuilder pasteStrText;
		PIC pic;
		int pasteStrLen;
		int maskLen;

		posOnPasteStr = 0;
		pic = ctrl.getPIC();
		checkMask = true;
		pasteStrText = new StringBuilder(pasteStr);
		pasteSuccess = true;
		pasteStrLen = pasteStr.length();
		int maskPos = convPosBufToMsk( ctrl, editParams.StartPos);

		if (pic.picIsMask( maskPos))
		{
			iSkip = edtPasteSkipMaskCheck(pic, maskPos,
					pasteStrText, posOnPasteStr);
			// if we managed to "skip" the mask (all chars were identical to the
			// pic char), advance the positions, otherwise cancel the
			// checkMask flag
			if (iSkip > 0)
			{
				posOnPasteStr += iSkip;
				editParams.StartPos = editParams.StartPos + iSkip;
			}
			else
				checkMask = false;
		}
		//
		// if pasted text failed to overwrite selected text, 
		// then report it, otherwise continue
		//
		if (pasteStrText != null && 
			editParams.StartPos != editParams.EndPos && 
			!overWriteChar(pasteStrText.charAt( posOnPasteStr), ctrl, editParams, true))
			pasteSuccess = false;
		
		if(pasteSuccess)
		{
		maskLen = pic.getMaskLength();
		maskPos = convPosBufToMsk( ctrl, editParams.StartPos);
		// Loop through all characters we want to paste
		while (posOnPasteStr < pasteStrLen && maskPos < maskLen)
		{
			// ISO control chars, such as (CR), (LF), are skipped
			if (Character.isISOControl(pasteStrText.charAt(posOnPasteStr)))
				posOnPasteStr++;
			        
			else
			{
				if (checkMask && pic.picIsMask( maskPos))
				{
					// same as above
					iSkip = edtPasteSkipMaskCheck(pic, maskPos,
							pasteStrText, posOnPasteStr);

					if (iSkip > 0)
					{
						posOnPasteStr += iSkip;
						maskPos += iSkip;
						continue;
					}
					checkMask = false;
				}

				// seek next available place in Ctrl for overwriting the char
				while (maskPos < maskLen && pic.picIsMask( maskPos))
				{
					maskPos++;
				}

				if (maskPos < maskLen)
				{
					// overwrite the char
					char insertChar = pasteStrText.charAt( posOnPasteStr);
					posOnPasteStr++;
					// fill in the char
					editParams.StartPos = convPosMskToBuf( ctrl, maskPos);
					pasteSuccess = charInsert( insertChar, ctrl, editParams);
					// maskPos is recalculated from the new buffer position
					// to accommodate for fullwidth charsets such as Chinese. 
					maskPos = convPosBufToMsk( ctrl, editParams.StartPos);
				}
			}/* if char is not ISO control */
			if (!pasteSuccess)
				break;
		} /* while */

		editParams.StartPos = convPosMskToBuf( ctrl, maskPos);
		advancePos(ctrl, pic, editParams.StartPos);

		return pasteSuccess;
		}

		return pasteSuccess; // paste success return value
	}

	// support function that assists in paste operation.
	// pic - for picture string
	// pos - index of Pic string
	// pasteStrText - pasted string (clipboard contents)
	// posOnPasteStr - index of clipboard string
	// return value is the number of characters passed through without
	// action
	private int edtPasteSkipMaskCheck(PIC pic, int pos,
			StringBuilder pasteStrText, int posOnPasteStr)
	{
		int iSkip = 0;

		while (pos < pic.getMaskLength()
				&& posOnPasteStr + iSkip < pasteStrText.length()
				&& pic.picIsMask( pos))
		{
			if (!pic.isMaskPicEq( pos, pasteStrText
					.charAt( posOnPasteStr + iSkip)))
			{
				iSkip = 0;
				break;
			}
			iSkip++;
			pos++;
		}
		return iSkip;
	}

	// This function deletes current selected text and sets the cursor to the
	// begining of the proper (blob- the begining of the next line, alpha/date -
	// the begining of the next field) line
	// If we're in attr BLOB then new line character is inserted
	private EditReturnCode actBegNextLine( MgControlBase ctrl,  EditParams editParams) throws Exception
	{
		if (!ctrl.isModifiable())
		{
			return EditReturnCode.EDIT_CONTINUE;
		}
		if (!checkNullDisplayOverride( editParams, ctrl))
		{
			return EditReturnCode.EDIT_CONTINUE;
		}
		if (ctrl.isRichEditControl())
		{
			return postAction( ctrl, editParams.InternalEventCode);
		}
		else
		{
			if (editParams.CtrlText == null)// lazy enumeration of the data
				editParams.CtrlText = new StringBuilder(getCtrlText( ctrl));

			// Delete the selected text, if we have selection made
			if (editParams.StartPos != editParams.EndPos)
			{
				overWriteChar((char) 0, ctrl, editParams, true); // setEditText
																	// is
																	// invoked
																	// by
																	// overwriteChar,
																	// so we
																	// don't
																	// need to
																	// do it
																	// again
			}

			// If it is a multi-line caret position that is more then one before
			// the first unused character
			if (ctrl.getDataType() == StorageAttribute_Class.StorageAttribute.BLOB)
			{

				// NEW LINE is represented with 2 bytes: CR along with NL.
				// in order for the caret to know it has increased 2
				// "positions", we have to advance by 2 marks
				editParams.CtrlText.insert(editParams.StartPos, OSEnvironment.EolSeq);
				guiSetText(ctrl, new String(editParams.CtrlText.toString().toCharArray()));
				advancePos(ctrl, ctrl.getPIC(), editParams.StartPos + 2);
			}
			else if (ctrl.getPIC().getMaskLength() >= (convPosBufToMsk( ctrl,
					editParams, editParams.CtrlText.length()) + 2))
			{
				editParams.CtrlText.insert(editParams.StartPos, OSEnvironment.EolSeq);
				guiSetText(ctrl, new String(editParams.CtrlText.toString().toCharArray()));
				advancePos(ctrl, ctrl.getPIC(), editParams.StartPos + 2);
			}
		}
		return EditReturnCode.EDIT_CONTINUE;
	}

	// editParams - structure of all relevant parameters
	// Determine whether a character action of the user should change the null
	// display
	// Change null display to the default value
	// ret value is true if an action should be continued, otherwise return
	// false
	private boolean checkNullDisplayOverride( EditParams editParams, MgControlBase ctrl) throws Exception
	{
		Field field = ctrl.getField();
		boolean continueAction = true;

		if (ctrl.getModifiedByUser())// user already did some work on the field
			continueAction = true;
		else if (field != null && field.NullAllowed()
				&& ((Task) field.getTask()).IsFieldNull( field)
				&& field.getNullDisplay() != null
				&& getCtrlText( ctrl).equals( ctrl
						.getField().getNullDisplay()))
		{

			if (editParams.StartPos <= 0 &&
				editParams.EndPos == ctrl.getField().getNullDisplay().length())
			{
				PIC pic = ctrl.getPIC();
				String nullVal = DisplayConvertor.getInstance().mg2disp(ctrl.getDefaultValueForEdit(), 
													  null, pic, false, ctrl.getTask().getCompIdx(), false);
				editParams.CtrlText = new StringBuilder(nullVal);
				editParams.EndPos = editParams.CtrlText.length();
				editParams.StartPos = 0;
				while (editParams.StartPos < editParams.EndPos && pic.picIsMask( editParams.StartPos))
					editParams.StartPos = editParams.StartPos + 1;
			}
			else
				continueAction = false;
		}

		return continueAction;
	}

	// Decides if the current ctrl shows null display
	// Returns true if the field displays the null display
	private boolean nullDisplayIsShown( MgControlBase ctrl) throws Exception
	{
		Field field = ctrl.getField();
		boolean nullDispIsShown = false;

		if (!ctrl.getModifiedByUser()					 // user already did some work on the field
			&& field != null
			&& field.NullAllowed()
			&& ((Task) field.getTask()).IsFieldNull( field)
			&& field.getNullDisplay() != null
			&& getCtrlText( ctrl).equals( ctrl
					.getField().getNullDisplay()))
		{

			nullDispIsShown = true;
		}
		return nullDispIsShown;
	}

	// Check if the current position is the last before control skip limit, or
	// the entered
	// character field is logical (auto skip limitation), and will return an
	// action code
	private EditReturnCode checkAutoSkip( EditParams editParams, MgControlBase ctrl) throws Exception
	{
		PIC pic = ctrl.getPIC();

		// Convert position to mask coordinate
		int maskPos = convPosBufToMsk( ctrl, editParams.StartPos);
		EditReturnCode rc;

		// At end of multimark
		if (maskPos >= pic.getMaskSize())
		{
			rc = EditReturnCode.EDIT_AUTOSKIP;

		}
		else
		{

			// Assume skip on until proved otherwise
			rc = EditReturnCode.EDIT_AUTOSKIP;

			// All data from skip position to end of control are mask placements.
			// If we get here then position is just before a non mask char
			// At end, only the autoskip limitation should allow move.
			// Otherwise move allowed
			for (int nextPos = maskPos; nextPos < pic.getMaskSize()
					&& rc == EditReturnCode.EDIT_AUTOSKIP; ++nextPos)
				if (!pic.picIsMask( nextPos))
					rc = EditReturnCode.EDIT_CONTINUE;

			// Just inside control
			if (rc != EditReturnCode.EDIT_AUTOSKIP)
			{
				// If logical value validate it.
				// If invalid value, continue editing
				if (pic.isAttrLogical())
				{
						//Create temp Vd ,evaluate the text, and according to the result change rc
						ValidationDetails vd = ctrl.buildCopyPicture(
                            null, new String(editParams.CtrlText.toString().toCharArray()));
                    vd.evaluate();
                    if (vd.ValidationFailed())      
					{
                        rc = EditReturnCode.EDIT_RESTART;
                    }
                    else
                    {
						rc = EditReturnCode.EDIT_AUTOSKIP;
					}
				}

				// If decimal number, autoskip if entered all decimal places
				else if (pic.isAttrNumeric() && pic.withDecimal())
				{
					int dec = edtCountNumericDec( editParams.CtrlText,
							pic, editParams.StartPos);

					// If decimal places exhausted
					if (dec > 0 && dec >= pic.getDec())
						rc = EditReturnCode.EDIT_AUTOSKIP;
				}
			}
		}

		return rc;
	}

	// For numeric fields, Count digits right of decimal place
	// returns # of decimals typed in
	// This method first find the first decimal position, when pointing
	// to one, iterate through all digits and count how many of those are
	// there before Len
	private int edtCountNumericDec( StringBuilder ctrlText, PIC pic, int Len)
	{
		char decimalChar = Manager.getEnvironment().GetDecimal();
		int Dec = 0;
		int DecPos = -1;

		// Count how many chars we have after DecPos to current pos
		for (int i = 0; i < Len; ++i)
		{
			if (pic.isNumeric( i)
					&& UtilStrByteMode.isDigit( ctrlText.charAt( i)))
			{
				if (DecPos >= 0)
					++Dec;
			}
			else if (DecPos < 0 && ctrlText.charAt( i) == decimalChar)
				DecPos = i;
		}

		return Dec;
	}

	// Executed when there is a need to jump to beginning of dialog box
	// or beginning of line. In Mazanine - to jump to begining of field
	private EditReturnCode actionBeginField(MgControlBase ctrl) throws Exception
	{
		// begin field of rich edit control should always be
		// relative to the beginning of the CONTROL and not before the Magic
		// String
		// Same thing for the null display case
		if (ctrl.isRichEditControl() ||  nullDisplayIsShown( ctrl))
			Manager.setSelection(ctrl, 0, 0, 0);
		else
			advancePos(ctrl, ctrl.getPIC(), 0);

		return EditReturnCode.EDIT_CONTINUE;
	}

	// This will jump to end of dialog box or end of line. In Mazanine an
	// end
	// of data
	private EditReturnCode actionEndField(MgControlBase ctrl)
	{
		int ctrlTextLen = getCtrlText( ctrl).length();

		// Place marker at end of data
		Manager.setSelection(ctrl, ctrlTextLen, ctrlTextLen, ctrlTextLen);

		return EditReturnCode.EDIT_CONTINUE;
	}

	// Select all the text in the field
	private EditReturnCode actionMarkAll(MgControlBase ctrl)
	{
		Manager.setSelection(ctrl, 0, -1, -1);

		return EditReturnCode.EDIT_CONTINUE;
	}

	// Set the marked area to the indicated range
	private EditReturnCode actionMarkText(MgControlBase ctrl,  int start,  int end)
	{
		Manager.setSelection(ctrl, start, end, -1);

		return EditReturnCode.EDIT_CONTINUE;
	}

	// / On languages that use DBCS, there is a different between buffer position
	// and mask position
	// / This method returns a mask position according to a given buffer position
	// / For XXMAXP
	// / Get a position in the buffer and returns it mark position
	// / The engine works with mask coordinates, and we need to convert the
	// positions to buffer
	private int convPosBufToMsk( MgControlBase ctrl, int pos)
	{
		// handle in real time only for DBCS
		if (pos > 0 && UtilStrByteMode.isLocaleDefLangDBCS())
		{
			PIC pic = ctrl.getPIC();

			if (pic.isAttrAlphaOrDate())
				pos = UtilStrByteMode.convPos( getCtrlText( ctrl), pic
						.getMask(), pos, false);
		}

		return pos;
	}

	// / On languages that use DBCS, there is a different between buffer position
	// and mask position
	// / This method returns a mask position according to a given buffer position
	// / For XXMAXP
	// / Get a position in the buffer and returns it mark position
	// / The engine works with mask coordinates, and we need to convert the
	// positions to buffer
	private int convPosBufToMsk( MgControlBase ctrl,
			 EditParams editParams,  int pos)
	{
		// handle in real time only for DBCS
		if (pos > 0 && UtilStrByteMode.isLocaleDefLangDBCS())

		{
			PIC pic = ctrl.getPIC();

			if (pic.isAttrAlphaOrDate() && editParams.CtrlText != null)
				pos = UtilStrByteMode.convPos(new String(editParams.CtrlText.toString().toCharArray()), pic
						.getMask(), pos, false);
		}

		return pos;
	}

	// / On languages that use DBCS, there is a different between buffer position
	// and mask position
	// / This method returns a buffer position according to a given mark position
	// / For XXMAXP
	// / Get a position in the Mask and returns it buffer position
	private int convPosMskToBuf( MgControlBase ctrl, int pos)
	{
		// handle in real time only for DBCS
		if (pos > 0 && UtilStrByteMode.isLocaleDefLangDBCS())
		{
			PIC pic = ctrl.getPIC();

			if (pic.isAttrAlphaOrDate())
				pos = UtilStrByteMode.convPos( pic.getMask(),
						getCtrlText( ctrl), pos, false);
		}

		return pos;

	}

	// / On languages that use DBCS, there is a difference between buffer position
	// and mask position
	// / This method returns a buffer position according to a given mark position
	// / For XXMAXP
	// / Get a position in the Mask and returns it buffer position
	private int convPosMskToBuf( MgControlBase ctrl, EditParams editParams, int pos)
	{
		// handle in real time only for DBCS
		if (pos > 0 && UtilStrByteMode.isLocaleDefLangDBCS())
		{
			PIC pic = ctrl.getPIC();

			if (pic.isAttrAlphaOrDate() && editParams.CtrlText != null)
				pos = UtilStrByteMode.convPos( pic.getMask(), new String(editParams.CtrlText.toString().toCharArray()), pos, false);
		}

		return pos;

	}

	
	private boolean isValidChar_as400( MgControlBase ctrl, EditParams editParams,
			char charToValidate, int pos)
	{
		if (!Manager.getEnvironment().GetLocalAs400Set())
			return true;
		PIC pic = ctrl.getPIC();
		int firstPos = 0;
		int txtLen = editParams.CtrlText.length();
		char firstChar = 0;

		if (txtLen > 0)
		{
			while (firstPos < pic.getMaskSize() && pic.picIsMask( firstPos))
			{
				firstPos++;
			}
			// Start position
			firstPos = convPosBufToMsk( ctrl, editParams, firstPos);

			if (txtLen > firstPos)
				firstChar = editParams.CtrlText.charAt( firstPos);
		}

		return pic.isValidChar_as400( charToValidate, firstChar, pos);
	}

	// Get the control's text; for rich edit, the RTF is converted to plain text
	private String getCtrlText( MgControlBase control)
	{
		String CtrlVal = Manager.getCtrlVal(control);

		if (control.isRichEditControl())
		{
			if (Rtf.isRtf(CtrlVal))
			{
				Rtf rtf = new Rtf();
				StringBuilder outputTxt = new StringBuilder("");
				rtf.toTxt(CtrlVal, outputTxt);
				CtrlVal = outputTxt.toString();
			}
		}
		return CtrlVal;
	}

	private void sendKoreanImeMessage( MgControlBase ctrl, EditParams editParams,
			ImeParam im)
	{
	}

	// / <summary>
	// / This function is responsible to set the text as marked text,
	// / like it would have been selected with mouse action.
	// / All the validation for setting the Text is performed, and
	// / If marked text is valid, it is inserted to the displayed text, and
	// / later on will be set to the relevant data table.
	// / In case the pasted data is not valid, nothing happen - please note
	// / that there is no other action meanwhile the processing, which means
	// / that the text is set as valid replacement - which will be placed in the
	// / text box once you'll set the cursor out of it.
	// /
	// / returns true if the whole text was pasted, otherwise false.
	// / </summary>
	// / <param name="text"></param>
	// / <returns></returns>
	public boolean MarkedTextSet( MgControlBase ctrl,  String text)
	{
		EditParams editParams;
		MgPoint point = Manager.selectionGet(ctrl);
		editParams = new EditParams(point.x, point.y, InternalInterface.MG_ACT_NONE);
		editParams.CtrlText = new StringBuilder(getCtrlText( ctrl));
		return editPasteWithMask( ctrl, editParams, text);
	}
	// Holds return codes indicating what action should be performed
	public enum EditReturnCode
	{
	    EDIT_CONTINUE, EDIT_AUTOSKIP, EDIT_RESTART;
		public int getValue() { return this.ordinal(); }
		public static EditReturnCode forValue(int value) { return values()[value]; }
	} 
	
}
