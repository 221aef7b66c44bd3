/*
 * Runs an operating-system style command string by turning it into an Android Intent and starting
 * it from the current activity of CoreApplication. InvokeOS first checks that the command is not
 * blank, then passes the whole string on. The text before the first colon picks the intent kind.
 */
package com.torrazo.unipaas.util;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.GuiEnums;

import java.io.File;

public class ProcessLauncher {
	
	
	
	/**
	 * A null command is treated as empty, and a blank command starts nothing. Any exception from
	 * building or starting the intent is caught and its message goes into errMsg, so errMsg must
	 * not be null when that can happen.
	 */
	public static int InvokeOS(java.lang.String command, boolean wait, GuiEnums.OSCommandShow show, RefObject<String> errMsg) {
		int retcode = -1;
		if (command == null) command = "";
		String[] commands = null;
		if (command.trim().length() > 0) {
			commands = SeparateParams(command);
		}
		if (commands != null && commands.length > 0) {
			try {
				InvokeAndroidCommand(command);
			} catch (Exception e) {
				errMsg.argvalue = e.getMessage();
			}
		}
		return retcode;
	}
	
	private static void InvokeAndroidCommand(String Command) throws Exception{
		
		Intent intent = null;
		// Commands[0] is the scheme, such as tel, sms, mailto or pdf; any other scheme falls
		// through to a plain view intent.
		String[] Commands = Command.split(":");
		
		if ((Commands != null) && (Commands.length > 0)){
			String action = Commands[0].trim();			
			String uri = buildUri(action, Command);
			
			if (action.equalsIgnoreCase("tel"))
				intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(uri));
			
			else if (action.equalsIgnoreCase("sms"))
				intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uri));
			
			else if (action.equalsIgnoreCase("mailto")){
				// MailTo splits the mailto URI into to, subject, cc and body; a missing cc leaves
				// EXTRA_CC null instead of an empty array.
				MailTo mt = MailTo.parse(uri);
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
				intent.putExtra(android.content.Intent.EXTRA_CC, mt.getCc() == null ? null : new String[] { mt.getCc() });
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
			}
			
			else if (action.equalsIgnoreCase("pdf"))
			{
				intent = new Intent(android.content.Intent.ACTION_VIEW);				
				// The file path is only the text between the first and second colons, so
				// "pdf:/x/a.pdf" opens /x/a.pdf.
				File file = new File(Commands[1].trim());
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			}
			
			else
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			
			if (intent != null)
				CoreApplication.getInstance().currentActivity.startActivity(intent);
		}
	}
	
	private static String buildUri(String action, String command)
	{
		String uri;
		// Rebuilds the URI with the trimmed scheme, e.g. " tel :123" becomes "tel:123"; with no
		// colon the command is used as it stands.
		int idx = command.indexOf(":");
		
		if (idx >= 0)			
			uri = action + ":" + command.substring(idx + 1);
		
		else			
			uri = command;
		
		return uri;
	}

	/**
	 * Splits the trimmed command into a first token and the rest. The first token ends at a
	 * closing quote, or else at the first space, or else at the end of the string. Example: "tel:1
	 * x" gives "tel:1" and "x", while "\"a b\" c" keeps the quotes and gives "\"a b\"" and "c".
	 * The command must not be blank, because charAt(0) is read.
	 */
	public static String[] SeparateParams(String cmd) {
		String[] parameters;
		parameters = new String[2];
		String s = cmd.trim();
		// first parameter, possibly quoted
		int startIdx, endIdx;
		startIdx = 0;
		endIdx = -1;
		if (s.charAt(startIdx) == '\"')
			endIdx = s.indexOf('\"', startIdx + 1);

		if (endIdx == -1)
			endIdx = s.indexOf(' ', startIdx);
		if (endIdx == -1)
			endIdx = s.length() - 1;

		parameters[0] = s.substring(startIdx, endIdx + 1 - startIdx).trim();
		// other parameter
		parameters[1] = s.substring(endIdx + 1, s.length()).trim();
		return parameters;
	}
}
