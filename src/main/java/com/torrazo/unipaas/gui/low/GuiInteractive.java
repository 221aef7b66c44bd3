/*
 * Shows message boxes and runs browser script, working on the inherited _mgValue and _obj2 fields.
 * onMessageBox turns the value's style into button and icon codes. It stores the value on the
 * application object and starts a DialogHandler activity with those codes as extras. ConfigBuilder
 * fills an AlertDialog.Builder from the same value. Each of its buttons writes a result code into
 * _mgValue.number and then dismisses the dialog under the application's message lock.
 * onBrowserExecute runs _mgValue.str as JavaScript in the web browser that _obj2 maps to.
 */
package com.torrazo.unipaas.gui.low;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.DialogHandler;

public class GuiInteractive extends GuiInteractiveBase {

	/**
	 * The dialog is dismissed while holding g_MessageMutex, so the dismissal cannot overlap other
	 * code that holds the same lock.
	 */
	private void CloseDialog(DialogInterface dialog) {
		// TODO: has to be in MainLoop
		synchronized (CoreApplication.getInstance().g_MessageMutex) {
			dialog.dismiss();
		}
	}

	protected void alertbox(String title, String mymessage) {

		// The dialog is shown on the current activity and can be cancelled. Its button listener is
		// empty, so pressing it only closes the dialog through the default button behaviour.
		new AlertDialog.Builder(CoreApplication.getInstance().currentActivity)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	@Override
	public void onMessageBox() {
		// TODO: has to be invokedownui
		int Buttons = Mode2MsgBoxButtons(_mgValue.style);
		int Icon = Mode2MsgBoxIcon(_mgValue.style);
		// The value is kept on the application object, so code outside this class can reach the
		// message text and result field. The intent itself carries only the two numeric codes.
		CoreApplication.getInstance().g_mg_value = _mgValue;

		try {
			Intent i = new Intent(
					CoreApplication.getInstance().currentActivity,
					DialogHandler.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("button", Buttons);
			i.putExtra("icon", Icon);
			CoreApplication.getInstance().currentActivity.startActivity(i);
		} catch (Exception e) {
			// If the activity cannot be started, the failure is only logged, and _mgValue.number
			// is left unchanged.
			Log.e("GuiInteractive", "Unable to show message box", e);
		}

	}

	public void ConfigBuilder(AlertDialog.Builder BuildDialog, int Icon,
			int Buttons) {
		BuildDialog.setMessage(_mgValue.str);
		BuildDialog.setTitle(_mgValue.title);
		BuildDialog.setIcon(Icon);
		// An unknown button code falls to default and gets a single OK button. In the multi-button
		// cases, the first listed choice takes the negative slot and the last takes the positive
		// slot. For example, OK_CANCEL puts OK on negative and CANCEL on positive, and
		// YES_NO_CANCEL also puts NO on neutral.
		switch (Buttons) {
		default:
			BuildDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The result code is set before the dialog closes, so it can be read
							// from the shared value once the dialog is gone.
							_mgValue.number = Styles.MSGBOX_RESULT_OK;
							CloseDialog(dialog);
						}
					});
			break;
		case Styles.MSGBOX_BUTTON_OK_CANCEL:
			BuildDialog.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_OK;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setPositiveButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_CANCEL;
							CloseDialog(dialog);
						}
					});
			break;
		case Styles.MSGBOX_BUTTON_ABORT_RETRY_IGNORE:
			BuildDialog.setNegativeButton("ABORT",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_ABORT;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setNeutralButton("RETRY",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_RETRY;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setPositiveButton("IGNORE",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_IGNORE;
							CloseDialog(dialog);
						}
					});
			break;
		case Styles.MSGBOX_BUTTON_YES_NO_CANCEL:
			BuildDialog.setNegativeButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_YES;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setNeutralButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_NO;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setPositiveButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_CANCEL;
							CloseDialog(dialog);
						}
					});
			break;
		case Styles.MSGBOX_BUTTON_YES_NO:
			BuildDialog.setNegativeButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_YES;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setPositiveButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_NO;
							CloseDialog(dialog);
						}
					});
			break;
		case Styles.MSGBOX_BUTTON_RETRY_CANCEL:
			BuildDialog.setNegativeButton("RETRY",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_RETRY;
							CloseDialog(dialog);
						}
					});
			BuildDialog.setPositiveButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number = Styles.MSGBOX_RESULT_CANCEL;
							CloseDialog(dialog);
						}
					});
			break;
		}
	}

	@Override
	public void onGetBrowserText() {
	}

	@Override
	public void onBrowserExecute() {
		MgWebBrowser browser = null;
		// _obj2 is mapped to its widget. If that widget is anything other than an MgWebBrowser,
		// including null, nothing runs.
		Object obj = ControlsMap.getInstance().object2Widget(_obj2);
		if (obj instanceof MgWebBrowser) {
			browser = (MgWebBrowser) obj;
		}
		if (browser != null) {
			browser.PreformJavascript(_mgValue.str);
		}
	}

}
