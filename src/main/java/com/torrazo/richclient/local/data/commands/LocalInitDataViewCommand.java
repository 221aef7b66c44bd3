/*
 * Prepares a task's local dataview. It installs a new FieldsBuilder, builds the task's views
 * collection, and then opens each local data source through a gateway file-open command. Remote
 * data sources are skipped. The first failed open stops the loop, and its result becomes the
 * result of the command.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileOpen;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.view.fields.FieldsBuilder;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalInitDataViewCommand extends LocalDataViewCommandBase {

	public LocalInitDataViewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult retVal;

		// A new builder is installed before the views collection is built on the next line.
		getLocalDataviewManager().getTaskViewsBuilder().setFieldsBuilder(new FieldsBuilder());

		getLocalDataviewManager().buildViewsCollection(getTask());

		retVal = openTables();

		return retVal;
	}

	private GatewayResult openTables() throws Exception {

		// Starts as a new GatewayResult, so a task with no local data sources returns it
		// unchanged.
		GatewayResult retVal = new GatewayResult();
		String fileNameToOpen;
		GatewayCommandFileOpen fileOpenCommand;

		for (DataSourceReference dataSourceRef : getTask().getDataSourceReferences()) {

			if (!dataSourceRef.getIsLocal())
				continue;

			fileNameToOpen = null;

			// A positive expression number means the file name is computed at run time; zero or
			// less falls back to the definition's name.
			if (dataSourceRef.getNameExpression() > 0) {
				// find the real file name by calculating the expression
				RefObject<String> refFileName = new RefObject<String>(fileNameToOpen);
				// The evaluated name is written into the reference object and read back from
				// argvalue.
				getTask().evaluateExpressionAsUnicode(dataSourceRef.getNameExpression(), refFileName);
				fileNameToOpen = refFileName.argvalue;
			} else {
				// otherwise use the name of the data source definition
				fileNameToOpen = dataSourceRef.getDataSourceDefinition().getName();
			}

			// The open uses the definition and the access mode of the reference, with the computed
			// name.
			fileOpenCommand = GatewayCommandsFactory.createFileOpenCommand(fileNameToOpen, dataSourceRef.getDataSourceDefinition(), dataSourceRef.getAccess(), ClientManager.getInstance().getLocalManager());

			retVal = fileOpenCommand.execute();
			// Later data sources are not opened after a failure, and the failing result is the one
			// returned.
			if (!retVal.getSuccess())
				break;
		}

		return retVal;
	}
}
