/*
 * Activity that shows a modal message box described by the shared g_mg_value: its str and title
 * become the message and title, and the intent's button and icon extras choose the button set and
 * icon. Each button writes its result code into g_mg_value.number and dismisses the box. On
 * dismiss, the activity notifies one thread waiting on g_MessageMutex and finishes itself, so the
 * waiter can read the chosen result.
 */
package com.torrazo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.gui.MgValue;
import com.torrazo.unipaas.gui.low.Styles;

public class DialogHandler extends Activity {

	MgValue _mgValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		_mgValue = CoreApplication.getInstance().g_mg_value;
		// An absent button extra reads as 0, which gets the default single OK button unless some
		// Styles constant equals 0.
		int Buttons = getIntent().getIntExtra("button",0);
		int Icon =  getIntent().getIntExtra("icon",0);
		AlertDialog.Builder BuildDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog));

		ConfigBuilder(BuildDialog,Icon,Buttons);
		AlertDialog MessageBox = BuildDialog.create();
		// Neither back nor an outside touch can close the box, so it ends only through a button,
		// which always sets a result first.
		MessageBox.setCancelable(false);
		MessageBox.setCanceledOnTouchOutside(false);

		// Dismissal is the single exit path: every button dismisses, and this listener both
		// releases the waiting thread and closes the activity.
		MessageBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				CloseDialog(dialog);
				DialogHandler.this.finish();
			}
		});

		MessageBox.show();
	}

	/**
	 * Sets the message and title from the shared value and adds translated buttons for the
	 * requested set. Any exception while building is swallowed, which leaves whatever buttons were
	 * already added.
	 */
	public void ConfigBuilder(AlertDialog.Builder BuildDialog,int Icon,int Buttons)
	{
		BuildDialog.setMessage(_mgValue.str);
		BuildDialog.setTitle(_mgValue.title);
		BuildDialog.setIcon(Icon);
		try
		{
			switch(Buttons)
			{
				// OK sits in the negative slot and Cancel in the positive slot; each label still
				// returns its own result code, whatever its slot.
				case Styles.MSGBOX_BUTTON_OK_CANCEL:
					BuildDialog.setNegativeButton(ClientManager.getInstance().getLanguageData().translate("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							_mgValue.number=Styles.MSGBOX_RESULT_OK;
							dialog.dismiss();
						}
					});
					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_CANCEL;
							dialog.dismiss();
						}
					});
					break;

				// Ignore also calls finish directly, in addition to the dismiss that finishes
				// through the listener.
				case Styles.MSGBOX_BUTTON_ABORT_RETRY_IGNORE:
					BuildDialog.setNegativeButton(ClientManager.getInstance().getLanguageData().translate("Abort"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							_mgValue.number=Styles.MSGBOX_RESULT_ABORT;
							dialog.dismiss();
						}
					});

					BuildDialog.setNeutralButton(ClientManager.getInstance().getLanguageData().translate("Retry"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_RETRY;
							dialog.dismiss();
						}

					});

					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("Ignore"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_IGNORE;
							dialog.dismiss();
							finish();
						}
					});
					break;

				// Yes, No and Cancel map to the negative, neutral and positive slots, in that
				// order.
				case Styles.MSGBOX_BUTTON_YES_NO_CANCEL:
					BuildDialog.setNegativeButton(ClientManager.getInstance().getLanguageData().translate("Yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							_mgValue.number=Styles.MSGBOX_RESULT_YES;
							dialog.dismiss();
						}
					});

					BuildDialog.setNeutralButton(ClientManager.getInstance().getLanguageData().translate("No"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_NO;
							dialog.dismiss();
						}

					});

					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_CANCEL;
							dialog.dismiss();
						}
					});
					break;

				// Yes and No use the negative and positive slots.
				case Styles.MSGBOX_BUTTON_YES_NO:
					BuildDialog.setNegativeButton(ClientManager.getInstance().getLanguageData().translate("Yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							_mgValue.number=Styles.MSGBOX_RESULT_YES;
							dialog.dismiss();
						}
					});

					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("No"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_NO;
							dialog.dismiss();
						}
					});

					break;


				case Styles.MSGBOX_BUTTON_RETRY_CANCEL:
					BuildDialog.setNegativeButton(ClientManager.getInstance().getLanguageData().translate("Retry"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							_mgValue.number=Styles.MSGBOX_RESULT_RETRY;
							dialog.dismiss();
						}
					});

					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_CANCEL;
							dialog.dismiss();
						}
					});
					break;

				// Any other value, including an unknown code, shows a single OK button that
				// returns MSGBOX_RESULT_OK.
				default:
					BuildDialog.setPositiveButton(ClientManager.getInstance().getLanguageData().translate("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							_mgValue.number=Styles.MSGBOX_RESULT_OK;
							dialog.dismiss();
						}
					});

					break;
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * notify wakes one thread blocked on g_MessageMutex; the lock must be held to call it, hence
	 * the synchronized block.
	 */
	private void CloseDialog(DialogInterface dialog) {

		synchronized (CoreApplication.getInstance().g_MessageMutex) {

			CoreApplication.getInstance().g_MessageMutex.notify();
		}
	}
}
