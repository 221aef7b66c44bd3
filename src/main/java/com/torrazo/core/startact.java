/*
 * Android activity that shows the main layout, locks the screen orientation and, if
 * CoreApplication does not yet mark a program as started, registers itself as the main and current
 * activity, resets the message number, logs a version line and starts client execution. Any
 * exception during start-up is shown as a toast and closes the activity. The pause and resume
 * hooks reach the application's Filter to dismiss or suspend UI-blocking dialogs. Finishing clears
 * the started flag, so a later onCreate takes the start-up path again.
 */
package com.torrazo.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.gui.low.Filter;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.util.Logger;

import java.util.Locale;

public class startact extends Activity
{

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * finish this activity
	 */
	@Override
	public void finish()
	{
		super.finish();
		// Clearing StartProgram lets the next onCreate run the start-up branch again.
		CoreApplication.getInstance().StartProgram = false;
		// Zero for both the enter and exit animation suppresses the closing transition.
		overridePendingTransition( 0, 0 );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.main );

		// lock screen orientation
		GuiUtilsBase.lockOrientation( this );

		String[] arrMsgStr = new String[ 0 ];

		try
		{
			// When StartProgram is already true, the activity only shows its layout and does not
			// start execution a second time.
			if( !CoreApplication.getInstance().StartProgram )
			{
				
				CoreApplication.getInstance().SetMainAct(this);

				int val = 0;
				CoreApplication.getInstance().MessageNumber = val;
				CoreApplication.getInstance().currentActivity = this;

				String strWriteToLog = String.format( "Magic version: %s", "3.0.0.654" );
				Logger.getInstance().writeToLog( true, strWriteToLog );

				// Execution starts with an empty argument array; any exception it throws is caught
				// below.
				ClientManager.getInstance().startExecution( arrMsgStr );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			// The exception text is shown before the activity closes, and the overridden finish
			// also clears StartProgram.
			Toast.makeText( this, ex.toString(), Toast.LENGTH_LONG ).show();
			finish();
		}

	}

	
	@Override
	protected void onPause()
	{
		super.onPause();

		Filter uiBlockingManager = CoreApplication.getInstance().getFilter();
		// The Filter may not exist yet, so both this hook and onResume check for null.
		if( uiBlockingManager != null)
			uiBlockingManager.forceDismissDialog();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Filter uiBlockingManager = CoreApplication.getInstance().getFilter();
		if( uiBlockingManager != null)
			uiBlockingManager.setUIBlockingSuspended( true );
	}

	public int getExecutionPropertiesResource()
	{
		// Always -1.
		int result = -1;

		return result;
	}

	public float getCustomDeviceDpi()
	{
		float result = -1;
		// Turns the device model into a resource name: spaces removed, hyphens made underscores,
		// lowercased, so "Ab Cd-1" becomes "abcd_1".
		String model = android.os.Build.MODEL.replace( " ", "" ).replace( "-", "_" ).toLowerCase( Locale.getDefault() );

		// getIdentifier returns 0 when no string resource has that name, which leaves -1;
		// otherwise the string is parsed as a float, and a non-numeric value throws
		// NumberFormatException.
		int id = getResources().getIdentifier( model, "string", getApplication().getPackageName() );
		if( id != 0 )
			result = Float.parseFloat( getString( id ) );

		return result;
	}

}
