/*
 * Static builders for the gateway commands. Each creates a command and fills in the values its
 * execute method reads, such as the runtime cursor, data source definition, file name, access mode
 * or format flag. Each also attaches the LocalManager. Callers then run execute on the returned
 * command. For a given runtime cursor, the prepare command must succeed before fetch or release,
 * because those commands look up the cursor that prepare registers.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

import java.util.Locale;

public class GatewayCommandsFactory {
    
	/**
	 * The access mode set here is later passed to the gateway's fileOpen, together with WRITE
	 * sharing and NORMAL open mode.
	 */
	public static GatewayCommandFileOpen createFileOpenCommand(String fileName, DataSourceDefinition dataSourceDefinition, Enums.Access access,LocalManager localManager) {
		GatewayCommandFileOpen fileOpenCommand = new GatewayCommandFileOpen();
				fileOpenCommand.setFileName(fileName);
				fileOpenCommand.setDataSourceDefinition(dataSourceDefinition);
				fileOpenCommand.setAccess(access);
                fileOpenCommand.setLocalManager(localManager);
				return fileOpenCommand;

    }

    /**
     * Needs only the data source definition; the close command decides by itself whether the
     * gateway close is needed.
     */
    public static GatewayCommandFileClose createFileCloseCommand(DataSourceDefinition dataSourceDefinition,LocalManager localManager) {
		GatewayCommandFileClose fileCloseCommand = new GatewayCommandFileClose();
            fileCloseCommand.setDataSourceDefinition(dataSourceDefinition);
            fileCloseCommand.setLocalManager(localManager);
		return fileCloseCommand;

	}

    /**
     * The returned command builds the gateway cursor from this runtime cursor's definition.
     */
    public static GatewayCommandPrepare createCursorPrepareCommand(RuntimeCursor runtimeCursor,LocalManager localManager) {
        GatewayCommandPrepare cursorPrepareCommand = new GatewayCommandPrepare();
		cursorPrepareCommand.setRuntimeCursor(runtimeCursor);
		cursorPrepareCommand.setLocalManager(localManager);
		return cursorPrepareCommand;
	}

    public static GatewayCommandRelease createCursorReleaseCommand(RuntimeCursor runtimeCursor,LocalManager localManager) {
        GatewayCommandRelease cursorReleaseCommand = new GatewayCommandRelease();
            cursorReleaseCommand.setRuntimeCursor(runtimeCursor);
            cursorReleaseCommand.setLocalManager(localManager);
            return cursorReleaseCommand;

    }

    /**
     * This overload leaves the value-in-gateway-format flag at the command's default.
     */
    public static GatewayCommandCursorOpen createCursorOpenCommand(RuntimeCursor runtimeCursor,LocalManager localManager) {
        GatewayCommandCursorOpen cursorOpenCommand = new GatewayCommandCursorOpen();
		cursorOpenCommand.setRuntimeCursor(runtimeCursor);
		cursorOpenCommand.setLocalManager(localManager);
		return cursorOpenCommand;

	}

    /**
     * Same as the overload above, but it also sets whether values are in gateway format.
     */
    public static GatewayCommandCursorOpen createCursorOpenCommand(RuntimeCursor runtimeCursor,LocalManager localManager, boolean valueInGatewayFormat) {
        GatewayCommandCursorOpen cursorOpenCommand = new GatewayCommandCursorOpen();
		cursorOpenCommand.setRuntimeCursor(runtimeCursor);
		cursorOpenCommand.setLocalManager(localManager);
		cursorOpenCommand.SetValueInGatewayFormat(valueInGatewayFormat);
		return cursorOpenCommand;

	}

    public static GatewayCommandCursorClose createCursorCloseCommand(RuntimeCursor runtimeCursor,LocalManager localManager) {
        GatewayCommandCursorClose cursorCloseCommand = new GatewayCommandCursorClose();
		cursorCloseCommand.setRuntimeCursor(runtimeCursor);
		cursorCloseCommand.setLocalManager(localManager);
		return cursorCloseCommand;

	}

    /**
     * The file name is given per call, while the data source definition supplies the gateway
     * context for the delete.
     */
    public static GatewayCommandFileDelete createFileDeleteCommand(String fileName, DataSourceDefinition dataSourceDefinition,LocalManager localManager) {
		GatewayCommandFileDelete fileDeleteCommand = new GatewayCommandFileDelete();
            fileDeleteCommand.setDataSourceDefinition(dataSourceDefinition);
            fileDeleteCommand.setLocalManager(localManager);
            fileDeleteCommand.setFileName(fileName);
		return fileDeleteCommand;
	}

    /**
     * The exist command also puts this file name first in its error parameters when the check
     * fails.
     */
    public static GatewayCommandFileExist createFileExistCommand(String fileName, DataSourceDefinition dataSourceDefinition,LocalManager localManager) {
		GatewayCommandFileExist fileExistCommand = new GatewayCommandFileExist();
            fileExistCommand.setDataSourceDefinition(dataSourceDefinition);
            fileExistCommand.setLocalManager(localManager);
            fileExistCommand.setFileName(fileName);
		return fileExistCommand;
	}

    /**
     * The returned command asserts that a prepared cursor exists for this runtime cursor.
     */
    public static GatewayCommandFetch createCursorFetchCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
        GatewayCommandFetch cursorFetchCommand = new GatewayCommandFetch();
            cursorFetchCommand.setRuntimeCursor(runtimeCursor);
            cursorFetchCommand.setLocalManager(localManager);
            return cursorFetchCommand;
        }

    public static GatewayCommandCursorInsertRecord createCursorInsertCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
        GatewayCommandCursorInsertRecord cursorInsertCommand = new GatewayCommandCursorInsertRecord();
		cursorInsertCommand.setRuntimeCursor(runtimeCursor);
		cursorInsertCommand.setLocalManager(localManager);
		return cursorInsertCommand;
	}

    /**
     * Same as the two-argument overload, but it also sets the value-in-gateway-format flag.
     */
    public static GatewayCommandCursorInsertRecord createCursorInsertCommand(RuntimeCursor runtimeCursor, LocalManager localManager, boolean valueInGatewayFormat) {
        GatewayCommandCursorInsertRecord cursorInsertCommand = new GatewayCommandCursorInsertRecord();
        cursorInsertCommand.setRuntimeCursor(runtimeCursor);
        cursorInsertCommand.setLocalManager(localManager);
        cursorInsertCommand.SetValueInGatewayFormat(valueInGatewayFormat);
        return cursorInsertCommand;
    }

    /**
     * The source definition becomes the command's own data source, and the destination is kept in
     * a separate field.
     */
    public static GatewayCommandFileRename createFileRenameCommand(DataSourceDefinition sourceDataSourceDefinition, DataSourceDefinition destinationDataSourceDefinition, LocalManager localManager) {
		GatewayCommandFileRename fileRenameCommand = new GatewayCommandFileRename();
            fileRenameCommand.setDataSourceDefinition(sourceDataSourceDefinition);
		    fileRenameCommand.setDestinationDataSourceDefinition(destinationDataSourceDefinition);
            fileRenameCommand.setLocalManager(localManager);
		    return fileRenameCommand;
	}

	/**
	 * Only the manager is set, because the open transaction command picks the first known data
	 * source definition by itself.
	 */
	public static GatewayCommandOpenTransaction createGatewayCommandOpenTransaction(LocalManager localManager){
		GatewayCommandOpenTransaction transactionCommand = new GatewayCommandOpenTransaction();
		transactionCommand.setLocalManager(localManager);
		return transactionCommand;
	}

	public static GatewayCommandCloseTransaction createGatewayCommandCloseTransaction(LocalManager localManager) {
		GatewayCommandCloseTransaction transactionCommand = new GatewayCommandCloseTransaction();
		transactionCommand.setLocalManager(localManager);
		return transactionCommand;

	}
	/**
	 * Builds a new data source definition that holds only the database name, upper-cased with the
	 * default locale; for example, "mydb" becomes "MYDB". A null name throws NullPointerException.
	 */
	public static GatewayCommandDbDisconnect createGatewayCommandDbDisconnect(LocalManager localManager, String databaseName) {
		GatewayCommandDbDisconnect dbDisconnectCommand = new GatewayCommandDbDisconnect();
		dbDisconnectCommand.setLocalManager(localManager);
		DataSourceDefinition datasourceDefinition = new DataSourceDefinition();
		datasourceDefinition.setDBaseName(databaseName.toUpperCase(Locale.getDefault()));
		dbDisconnectCommand.setDataSourceDefinition(datasourceDefinition);
		return dbDisconnectCommand;

	}

    public static GatewayCommandCursorUpdateRecord createGatewayCommandCursorUpdateRecord(RuntimeCursor runtimeCursor, LocalManager localManager) {
        GatewayCommandCursorUpdateRecord cursorUpdateCommand = new GatewayCommandCursorUpdateRecord();
        cursorUpdateCommand.setRuntimeCursor(runtimeCursor);
        cursorUpdateCommand.setLocalManager(localManager);
        return cursorUpdateCommand;
    }

    /**
     * Same as the two-argument overload, but it also sets the value-in-gateway-format flag.
     */
    public static GatewayCommandCursorUpdateRecord createGatewayCommandCursorUpdateRecord(RuntimeCursor runtimeCursor, LocalManager localManager, boolean valueInGatewayFormat) {
        GatewayCommandCursorUpdateRecord cursorUpdateCommand = new GatewayCommandCursorUpdateRecord();
        cursorUpdateCommand.setRuntimeCursor(runtimeCursor);
        cursorUpdateCommand.setLocalManager(localManager);
        cursorUpdateCommand.SetValueInGatewayFormat(valueInGatewayFormat);
        return cursorUpdateCommand;
    }


}
