/*
 * Runs the task suffix of each main program of the first MGData entry, moving from one program to
 * the next with getNextMainProg and the current program's control index until it returns null.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

public class LocalRunTimeCommandUnload extends LocalRunTimeCommandBase {

	@Override
	public void execute() {

		MGData data = MGDataCollection.getInstance().getMGData(0);
		Task mainPrg = data.getMainProg(0);
		while (mainPrg != null) {
			try {
				mainPrg.handleTaskSuffix( false );
			} catch (Exception e) {
				// A failure in one program is printed and the loop still goes on to the next
				// program.
				e.printStackTrace();
			}
			mainPrg = data.getNextMainProg(mainPrg.getCtlIdx());
		}
	}

}
