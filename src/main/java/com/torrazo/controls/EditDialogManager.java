/*
 * Shows a full-width edit dialog anchored to the bottom of the screen that mirrors a text box and
 * writes the edited text back when the dialog closes. The text box is either an LgText wrapping an
 * MgTextBox or an MgTextBox itself. showDialog builds the dialog and copies the box's input type,
 * IME options, transformation, typeface and mask-length filter. It then loads the text,
 * normalizing numeric separators to '.' or reformatting other types through a PIC. Dismissal runs
 * updateRefControl and re-enables activity panning after a delay, using static panning state
 * shared by all instances.
 */
package com.torrazo.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.R;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.GuiConstants;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TextBoxHandler;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.MgUtil;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.util.Locale;

public class EditDialogManager
{

	/**
	 * Resolved to the MgTextBox on every use by getMgTextBoxFromRefControl, so a control replaced
	 * through setReferenceTextCtrl takes effect at once.
	 */
	private Object              referenceControl;
	private Dialog              dialog;
	private static Handler      enableActivityPanningHanlder = new Handler();
	/**
	 * True while a dialog has panning disabled; a pending enableActivityPanning does nothing while
	 * it is set.
	 */
	private static boolean      handlerCancelled             = false;
	/**
	 * Dialog text as first loaded; updateRefControl compares the final dialog text against it to
	 * decide whether to raise CTRL_MODIFY.
	 */
	String                      originalValue;
	Activity                    activity;
	/**
	 * Limits forcing the keyboard visible to the first focus gain after each showDialog.
	 */
	boolean                     keyboardAlreadyRaisedOnce;
	EditText                    dialogTextBox;
	StorageAttribute            storageAttribute;

	private final int           ENABLE_ACTIVITY_PANNING_RUNNABLE_TIMEOUT_MS = 200;

	private Runnable            enableActivityPanningRunnable               = new Runnable() {
																				@Override
																				public void run()
																				{
																					enableActivityPanning();
																				}
																			};

	public EditDialogManager(Object referenceControl)
	{
		// reference control can be either LgText or MgTextBox (LgText contains a
		// MgTextBox)
		activity = CoreApplication.getInstance().currentActivity;
		this.referenceControl = referenceControl;
	}

	public void setReferenceTextCtrl(Object referenceControl)
	{
		this.referenceControl = referenceControl;
	}

	public void showDialog(StorageAttribute dataType) throws Exception
	{
		initializeMembers();
		this.storageAttribute = dataType;
		disableActivityPanning();
		dialog = createDialog();
		// Not cancelable, so neither an outside touch nor the back key cancels it; the key
		// listener dismisses on back instead, which still runs the dismiss listener.
		dialog.setCancelable(false);
		dialog.show();
		// Looked up after show() because an AlertDialog installs its content view when it is first
		// shown.
		dialogTextBox = (EditText) dialog.findViewById(R.id.editDialog_editText);
		setDialogProperties();
		syncMgTextBoxToDialogTextBox(dataType);
	}

	private void initializeMembers()
	{

		keyboardAlreadyRaisedOnce = false;

	}

	private Dialog createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(inflater.inflate(R.layout.edit_dialog, null));
		return builder.create();
	}

	private void syncMgTextBoxToDialogTextBox(StorageAttribute dataType) throws Exception
	{
		dialogTextBox.setInputType(getMgTextBoxFromRefControl().GetInputType());
		dialogTextBox.setImeOptions(getMgTextBoxFromRefControl().getImeOptions());
		dialogTextBox.setTransformationMethod(getMgTextBoxFromRefControl().getTransformationMethod());
		// The multi-line flag is ORed onto the copied input type when the source box is not
		// single-line.
		if (!getMgTextBoxFromRefControl().SingleLine())
			dialogTextBox.setInputType(dialogTextBox.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		dialogTextBox.setTypeface(getMgTextBoxFromRefControl().getTypeface());

		String text = getMgTextBoxFromRefControl().getText().toString();

		// in case dataType is numeric and environment's thousands is in use
		// then remove the thousands prior to translating to mg value
		// or in case dataType is numeric and environment's decimal is not '.'
		// then replace the decimal with '.' prior to translating to mg value
		// in any other case format the text with a PIC of the mask's length
		if (dataType == StorageAttribute.NUMERIC)
		{
			// Example with thousands '.' and decimal ',': "1.234,5" loses the thousands to give
			// "1234,5", then the decimal becomes '.' to give "1234.5".
			text = text.replace(String.valueOf(Manager.getEnvironment().GetThousands()), ""); // remove
																								// the
																								// thousands
			if (Manager.getEnvironment().GetDecimal() != '.')
				text = text.replace(Manager.getEnvironment().GetDecimal(), '.');
		}
		else
		{
			// Non-numeric types go through mg2disp with a PIC whose format is just the mask
			// length, for example "10" for a 10-character mask; a null result becomes empty text.
			MgControlBase control = MgUtil.getMgControl(getMgTextBoxFromRefControl());
			// format the text according to the data type's PIC
			PIC pic = new PIC(String.format(Locale.US, "%d", control.getPIC().getMaskLength()), dataType, 0); // pic
																												// of
																												// the
																												// mask's
																												// length
																												// for
																												// the
																												// data
																												// type
			text = DisplayConvertor.getInstance().mg2disp(getMgTextBoxFromRefControl().getText().toString(), null, pic, false, 0, false);
			if (text == null)
				text = "";

		}

		dialogTextBox.append(text);
		originalValue = text;
		// The length filter is set after the text is appended, and InputFilters act only on later
		// edits, so loaded text is not cut to the mask length.
		syncPictureSize();

		dialogTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Forcing SOFT_INPUT_STATE_ALWAYS_VISIBLE only once keeps later refocusing from
				// re-forcing the keyboard.
				if (hasFocus && !keyboardAlreadyRaisedOnce)
				{
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					keyboardAlreadyRaisedOnce = true;
				}
			}
		});

		dialogTextBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				// With the return key set, each action lowers the keyboard and dismisses, then
				// NEXT and PREVIOUS raise field navigation while GO, SEARCH and DONE raise the
				// return-key update; other ids raise nothing.
				if (getMgTextBoxFromRefControl().getIsReturnKeySet())
				{
					GuiMgControl ctrl = MgUtil.getMgControl(getMgTextBoxFromRefControl());
					// Both directions mark the text box as closed by navigation.
					if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_PREVIOUS)
						getMgTextBoxFromRefControl().setNextPressed(true);

					GuiUtils.forceLowerKeyboard(dialogTextBox);
					dialog.dismiss();
					switch (actionId)
					{
					case EditorInfo.IME_ACTION_NEXT:
						try
						{
							Events.OnNextField(ctrl);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case EditorInfo.IME_ACTION_PREVIOUS:
						try
						{
							Events.OnPreviousField(ctrl);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case EditorInfo.IME_ACTION_GO:
					case EditorInfo.IME_ACTION_SEARCH:
					case EditorInfo.IME_ACTION_DONE:
						try
						{
							Events.OnUpdateEditCtrlOnReturnKeyPress(ctrl);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}

				}
				else
				{
					// Without the return key set, DONE only closes, while NEXT and PREVIOUS both
					// close and queue the same TAB key-down on the mapped MgControl. GO and SEARCH
					// leave the dialog open.
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						GuiUtils.forceLowerKeyboard(dialogTextBox);
						dialog.dismiss();
					}
					else if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_PREVIOUS)
					{
						getMgTextBoxFromRefControl().setNextPressed(true);
						GuiUtils.forceLowerKeyboard(dialogTextBox);
						dialog.dismiss();

						ControlsMap controlsMap = ControlsMap.getInstance();
						MapData mapData = controlsMap.getMapData(getMgTextBoxFromRefControl());
						MgControl ctrl = (MgControl) mapData.getControl();
						try
						{
							// raise a tab key event (key 9) on the control
							ClientManager
									.getInstance().EventsManager().AddKeyboardEvent(null, ctrl, GuiEnums.Modifiers.MODIFIER_NONE, GuiConstants.KEY_TAB, 0, 0, null, null, false, "-1", InternalInterface.MG_ACT_CTRL_KEYDOWN);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				// Returning false lets the default editor-action handling run as well.
				return false;
			}
		});

	}

	private void setDialogProperties()
	{
		dialog.getWindow().setGravity(Gravity.BOTTOM); // Display the dialog
														// at the bottom
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the current attributes first keeps other window settings while only width and
		// height change.
		lp.copyFrom(window.getAttributes());
		// Set the width of the dialog to match the screen
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Set the height of the dialog to the desired amount of space
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				updateRefControl();
				// Clearing the flag before posting lets the delayed runnable restore panning,
				// unless another showDialog sets it again within 200 ms.
				handlerCancelled = false;
				enableActivityPanningHanlder.postDelayed(enableActivityPanningRunnable, ENABLE_ACTIVITY_PANNING_RUNNABLE_TIMEOUT_MS);
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dialog.dismiss();
				}
				return false; // pass on to be processed as well
			}
		});

	}

	private void syncPictureSize()
	{
		MgControlBase control = MgUtil.getMgControl(getMgTextBoxFromRefControl());
		PIC pic = control.getPIC();
		String mask = pic.getMask();
		// The limit equals the PIC mask length, e.g. a 6-character mask allows at most 6
		// characters.
		int pictureSize = mask.length();
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(pictureSize);
		dialogTextBox.setFilters(fArray);

	}

	private void disableActivityPanning()
	{
		handlerCancelled = true;
		// ADJUST_NOTHING stops the activity from panning under the keyboard while the dialog is
		// open.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	private void enableActivityPanning()
	{
		if (!handlerCancelled)
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private MgTextBox getMgTextBoxFromRefControl()
	{
		// An LgText yields its editor control cast to MgTextBox; any other value is cast directly,
		// so null gives null.
		return (referenceControl instanceof LgText) ? (MgTextBox) ((LgText) referenceControl).getEditorControl() : (MgTextBox) referenceControl;
	}

	private void updateRefControl()
	{
		// Reverses the load-time numeric normalization: with decimal ',', "1234.5" becomes
		// "1234,5"; removed thousands separators are not put back.
		String newValue = dialogTextBox.getText().toString();

		// if the environment's decimal is not '.' then replace to fit
		if (storageAttribute == StorageAttribute.NUMERIC && Manager.getEnvironment().GetDecimal() != '.')
			newValue = newValue.replace('.', Manager.getEnvironment().GetDecimal());

		// An LgText gets the text itself before its MgTextBox is updated.
		if (referenceControl instanceof LgText)
			((LgText) referenceControl).Text(newValue);

		if (getMgTextBoxFromRefControl() != null)
		{
			getMgTextBoxFromRefControl().setText(newValue);
			getMgTextBoxFromRefControl().setEditDialogOpened(false);
		}

		// raise CTRL_MODIFY only when the value was changed
		if (!originalValue.equals(dialogTextBox.getText().toString()))
		{
			TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.CTRL_MODIFY, getMgTextBoxFromRefControl(), null);
		}
	}
}
