/*
 * Compares the data source definitions stored on the device with a newly received repository and
 * turns each difference into queued table operations on the local database.
 * handleRepositoryChanges loads the old definitions only when the stored repository bytes differ
 * from those given to setNewDataSourceRepositoryContents. It then matches each old definition to a
 * new one by id and queues DeleteCommand and RenameCommand objects. For a structural change it
 * first copies every record into a temporary table through gateway cursor commands, converting
 * each field value. commit later runs the queue in order and rollBack discards it, so callers set
 * the new contents, call handleRepositoryChanges, then call one of those two.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import android.util.SparseArray;
import android.util.Xml;

import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.local.LocalSourceNotFoundException;
import com.torrazo.richclient.local.application.DataSources.Converter.commands.DeleteCommand;
import com.torrazo.richclient.local.application.DataSources.Converter.commands.IConvertCommand;
import com.torrazo.richclient.local.application.DataSources.Converter.commands.RenameCommand;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertAlphaStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertBlobStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertBooleanStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertDateStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertNumericStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertTimeStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertUnicodeStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.IConvertValueStrategy;
import com.torrazo.richclient.local.application.DataSources.DataSourceDefinitionManager;
import com.torrazo.richclient.local.application.DataSources.DataSourceDefinitionManagerSaxHandler;
import com.torrazo.richclient.local.application.DataSources.DataSourceReaderDelegate;
import com.torrazo.richclient.local.data.cursor.MainCursorBuilder;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFetch;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileExist;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.sources.SourcesSyncStatus;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class DataSourceConverter {
	/**
	 * Raw bytes of the newly received repository, compared byte for byte with the stored copy in
	 * getOldDataSourceDefinitions. They are cleared once that comparison has run, so they must be
	 * set again before each handleRepositoryChanges call.
	 */
	private byte[] newDataSourceRepositoryContents;
	/**
	 * Filled by handleRepositoryChanges and run in insertion order by commit. For a modified
	 * definition the delete of the old table always comes before the rename of its temporary copy.
	 */
	private List<IConvertCommand> _convertCommandList = new ArrayList<IConvertCommand>();

	public void setNewDataSourceRepositoryContents(byte[] newDataSourceRepositoryContents) {
		this.newDataSourceRepositoryContents = newDataSourceRepositoryContents;
	}

	/**
	 * Reads a stored source from local storage. It serves as the reader for the old definitions,
	 * so they are rebuilt from the copies already on the device.
	 */
	private byte[] getOldDataSourceBuffer(String sourceUrl) throws LocalSourceNotFoundException {
		return LocalCommandsProcessor.getInstance().getContent(sourceUrl, true);
	}

	/**
	 * Returns null when there is no stored repository, when it is byte-identical to the new one,
	 * or when any exception occurs; exceptions are only logged. The session status is switched to
	 * REMOTE on every path, success or failure.
	 */
	private DataSourceDefinitionManager getOldDataSourceDefinitions(String dataDefinitionIdsUrl) throws Exception {
		DataSourceDefinitionManager oldDataSourceDefinitionManager = null;
		try {
			// The id URL from the last offline start is preferred. Otherwise the given URL is
			// UTF-8 decoded and cut at the first '|', so "a%7Cb" decodes to "a|b" and "a" is used.
			String oldDataDefinitionIdsUrl = getLastDataSourcesIdUrl();
			if(oldDataDefinitionIdsUrl == null){
				oldDataDefinitionIdsUrl = HttpUtility.UrlDecode(dataDefinitionIdsUrl, Xml.Encoding.UTF_8).split("\\|")[0];
			}
			byte[] oldRepositoryContents = null;
			// Missing stored content is only logged; oldRepositoryContents stays null and no old
			// manager is built.
			try{
				oldRepositoryContents = LocalCommandsProcessor.getInstance().getContent(oldDataDefinitionIdsUrl, true);
			}catch(Exception exception){
				Logger.getInstance().writeDevToLog(exception.getMessage());
			}

			// The length test runs first, so CompareByteArray only runs on arrays of equal length.
			// Equal bytes mean nothing changed, and null is returned.
			if (oldRepositoryContents != null &&
					(oldRepositoryContents.length != newDataSourceRepositoryContents.length ||
					!Misc.CompareByteArray(oldRepositoryContents, newDataSourceRepositoryContents, newDataSourceRepositoryContents.length)))
			{
				//We need to load old ids here
				oldDataSourceDefinitionManager = new DataSourceDefinitionManager();
				// The reader is attached before the SAX handler is constructed over the old bytes,
				// so sources the builder reads for this manager come from local storage through
				// getOldDataSourceBuffer.
				oldDataSourceDefinitionManager.DataSourceBuilder().setDataSourceReader(new DataSourceReaderDelegate(){
					@Override
					public byte[] invoke(String sourceUrl) throws LocalSourceNotFoundException {
						return getOldDataSourceBuffer(sourceUrl);
					}});
				// Constructed only for its effect of filling oldDataSourceDefinitionManager; the
				// handler instance is not kept.
				new DataSourceDefinitionManagerSaxHandler(oldRepositoryContents, oldDataSourceDefinitionManager);
			}
			newDataSourceRepositoryContents = null;
		}catch (Exception e) {
			Logger.getInstance().writeExceptionToLog(e.getMessage());
		} 

		// Placed after the try block so it runs even when loading the old definitions failed.
		CommandsProcessorManager.setSessionStatus(CommandsProcessorManager.SessionStatusEnum.REMOTE);
		return oldDataSourceDefinitionManager;
	}

	/**
	 * Walks each old definition and decides its fate against newRepository. Structural changes are
	 * copied into a temporary table right away, while deletes and renames are only queued for
	 * commit. Exceptions from isTableExist or convertDataSource propagate, and the finally block
	 * still restores the arrow cursor.
	 */
	public void handleRepositoryChanges(DataSourceDefinitionManager newRepository, String dataDefinitionIdsUrl) throws Exception
	{
		Logger.getInstance().writeSupportToLog(true, "HandleRepositoryChanges():>>>> ");
		DataSourceDefinitionManager oldRepository = getOldDataSourceDefinitions(dataDefinitionIdsUrl);
		// With nothing to compare, return before the wait cursor is shown.
		if (oldRepository == null)
			return;
		
		Commands.setCursor(GuiEnums.MgCursors.WAITCURSOR);	
		try {


		for (Map.Entry<DataSourceId, DataSourceDefinition> definitionEntry : oldRepository.DataSourceDefinitions.entrySet()) {				
			DataSourceDefinition oldDefinition=definitionEntry.getValue();
			DataSourceDefinition newDefinition=newRepository.getDataSourceDefinition(oldDefinition.getId());
			// The id is gone from the new repository. The old table is queued for deletion only
			// when no new definition still uses the same table name, because another id may now
			// own that table.
			if (newDefinition == null) //file doesn't exist anymore
			{
				// In case the file is *NOT* being removed as a part of sync
				// request, then there is a mismatch...
				if (canDeleteTable(oldDefinition.getName(), newRepository))
					_convertCommandList.add(new DeleteCommand(oldDefinition));
				continue;
			}
			// Definitions whose physical table does not exist are skipped, since there is no data
			// to convert or rename.
			if (isTableExist(oldDefinition)) 
			{

				ConversionReason reason = needsConversion(oldDefinition, newDefinition);
				switch (reason)
				{
				case NOT_NEEDED:

					break;
				// Data is copied now into a table named by getTemporaryTableName. The old table is
				// queued for deletion first, so it is gone before the temporary table is renamed
				// to the new definition.
				case DEFINITION_MODIFIED:
					DataSourceDefinition convertedDefinition = convertDataSource(oldDefinition, newDefinition);
					_convertCommandList.add(new DeleteCommand(oldDefinition));
					_convertCommandList.add(new RenameCommand(convertedDefinition, newDefinition));
					break;
				// Only database names changed, so the existing table is renamed in place without
				// copying any records.
				case TABLE_DB_NAME_MODIFIED:
				case KEY_DB_NAME_MODIFIED:			
					_convertCommandList.add(new RenameCommand(oldDefinition, newDefinition));
					break;
				}				
			} 

		}

	
		} finally {
			Commands.setCursor(GuiEnums.MgCursors.ARROW);
		}
		Logger.getInstance().writeSupportToLog(true, "HandleRepositoryChanges():<<<< ");
	}

	/**
	 * Structural checks win over name checks. For example, if the fields are unchanged but both a
	 * real key's database name and the table name differ, the result is KEY_DB_NAME_MODIFIED, and
	 * handleRepositoryChanges treats that the same way as a table rename. The field-count test
	 * short-circuits first, which compareFields relies on.
	 */
	private ConversionReason needsConversion(DataSourceDefinition oldDefinition, DataSourceDefinition newDefinition)
	{
		if (oldDefinition.Fields.size() != newDefinition.Fields.size() ||
				compareRealKeyCount(oldDefinition.Keys, newDefinition.Keys) == ComparisonResult.FAILED ||
				compareFields(oldDefinition.Fields, newDefinition.Fields) == ComparisonResult.FAILED ||
				compareKeys(oldDefinition.Keys, newDefinition.Keys) == ComparisonResult.FAILED ||
				!oldDefinition.getDBaseName().equals(newDefinition.getDBaseName()) 				
				)			
			return ConversionReason.DEFINITION_MODIFIED;

		if (isKeyRenamed(oldDefinition.Keys, newDefinition.Keys))
			return ConversionReason.KEY_DB_NAME_MODIFIED;
		if (!oldDefinition.getName().equals(newDefinition.getName()) )
			return ConversionReason.TABLE_DB_NAME_MODIFIED;
		return ConversionReason.NOT_NEEDED;
	}

	/**
	 * Only keys carrying KEY_TYPE_REAL are counted. Old keys of 2 real plus 1 virtual against new
	 * keys of 2 real give SUCCESS.
	 */
	private ComparisonResult compareRealKeyCount(List<DBKey> oldDefinitionKeys, List<DBKey> newDefinitionKeys) {
		int oldRealKeyCount = 0;
		int newRealKeyCount = 0;
		int i;
		for ( i = 0; i < oldDefinitionKeys.size(); i++) {
			if (oldDefinitionKeys.get(i).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				oldRealKeyCount++;
		}

		for ( i = 0; i < newDefinitionKeys.size(); i++) {
			if (newDefinitionKeys.get(i).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				newRealKeyCount++;
		}


		return (oldRealKeyCount == newRealKeyCount)?ComparisonResult.SUCCESS:ComparisonResult.FAILED;

	}

	/**
	 * Fields are compared position by position, indexing the new list with old indices. That
	 * requires equal sizes, which needsConversion checks first. An unchanged field moved to
	 * another position fails.
	 */
	private ComparisonResult compareFields(List<DBField> oldDefinitionFields, List<DBField> newDefinitionFields)
	{
		for (int idx = 0; idx < oldDefinitionFields.size(); idx++)
		{
			DBField oldField = oldDefinitionFields.get(idx);
			DBField newField = newDefinitionFields.get(idx);
			if (compareField(oldField, newField) == ComparisonResult.FAILED) 
				return ComparisonResult.FAILED;
		}


		return ComparisonResult.SUCCESS;
	}

	/**
	 * Every listed attribute must match exactly, except the database type, which is compared
	 * ignoring case.
	 */
	private ComparisonResult compareField(DBField oldField, DBField newField)
	{		

		return (oldField.getStorage() == newField.getStorage() &&
				oldField.getDbName().equals(newField.getDbName()) &&
				oldField.getDbType().equalsIgnoreCase(newField.getDbType()) &&					
				oldField.getDbDefaultValue().equals(newField.getDbDefaultValue()) &&
				oldField.getPartOfDateTime() == newField.getPartOfDateTime() &&
				oldField.getUserType().equals(newField.getUserType()) &&
				oldField.isAllowNull() == newField.isAllowNull() &&
				oldField.getDbInfo().equals(newField.getDbInfo()) && 
				oldField.isDefaultStorage() == newField.isDefaultStorage() &&
				oldField.getLength() == newField.getLength())?ComparisonResult.SUCCESS:ComparisonResult.FAILED;
	}

	/**
	 * Only indices that exist in both lists are compared. Old keys at positions past the end of
	 * the new list are not examined here, so with 3 old keys and 2 new keys only the first two
	 * pairs are checked.
	 */
	private ComparisonResult compareKeys(List<DBKey> oldDefinitionKeys, List<DBKey> newDefinitionKeys) {
		for (int idx = 0; idx < oldDefinitionKeys.size();idx++)
		{
			if (idx < newDefinitionKeys.size())
			{
				DBKey oldKey = oldDefinitionKeys.get(idx);
				DBKey newKey = newDefinitionKeys.get(idx);
				if (compareKey(oldKey, newKey) == ComparisonResult.FAILED) 
					return ComparisonResult.FAILED;
			}
		}

		return ComparisonResult.SUCCESS;
	}

	/**
	 * Two virtual keys always match, whatever their segments. Otherwise the segment counts must
	 * agree, then the mode, type and primary flags, then each segment at the same position.
	 */
	private ComparisonResult compareKey(DBKey oldKey, DBKey newKey)
	{				

		if (oldKey.checkMask(DBKey.KeyMasks.KEY_TYPE_VIRTUAL) && newKey.checkMask(DBKey.KeyMasks.KEY_TYPE_VIRTUAL))
			return ComparisonResult.SUCCESS;
		if (oldKey.Segments.size() != newKey.Segments.size())  
			return ComparisonResult.FAILED;	

		// A check fails only when one side has a mask and the other has the opposing mask; a key
		// with neither mode mask on one side passes the mode checks.
		if (oldKey.checkMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK) && newKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK) ||
				newKey.checkMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK) && oldKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK) ||		
				oldKey.checkMask(DBKey.KeyMasks.KEY_TYPE_VIRTUAL) && newKey.checkMask(DBKey.KeyMasks.KEY_TYPE_REAL) ||
				newKey.checkMask(DBKey.KeyMasks.KEY_TYPE_VIRTUAL) && oldKey.checkMask(DBKey.KeyMasks.KEY_TYPE_REAL) ||
				(oldKey.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && !newKey.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK)) ||
				(newKey.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && !oldKey.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK)))	
			return ComparisonResult.FAILED;
		for (int idx = 0; idx < oldKey.Segments.size(); idx++) 
		{
			DBSegment oldSegment = oldKey.Segments.get(idx);
			DBSegment newSegment = newKey.Segments.get(idx);
			if (compareSegment(oldSegment, newSegment) == ComparisonResult.FAILED) 
				return ComparisonResult.FAILED;
		}		

		return ComparisonResult.SUCCESS;
	}

	/**
	 * Segments match when they point to the same field isn and do not have opposite directions.
	 */
	private ComparisonResult compareSegment(DBSegment oldSegment, DBSegment newSegment)
	{		
		return (oldSegment.getField().getIsn() != newSegment.getField().getIsn())?ComparisonResult.FAILED:
			(
					(oldSegment.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK) && 
							newSegment.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK)) || 

							(newSegment.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK) && 
									oldSegment.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK))
					) ?ComparisonResult.FAILED:ComparisonResult.SUCCESS;
	}

	/**
	 * Keys are paired by isn, not by position. An old real key whose isn has no match in the new
	 * list is ignored. A matched pair with different key database names returns true.
	 */
	private boolean isKeyRenamed(List<DBKey> oldDefinitionKeys, List<DBKey> newDefinitionKeys)
	{
		for (int idx = 0; idx < oldDefinitionKeys.size();idx++)
		{
			DBKey oldKey = oldDefinitionKeys.get(idx);
			DBKey newKey = null;
			for(int i = 0; i < newDefinitionKeys.size();i++)
				if (newDefinitionKeys.get(i).getIsn() == oldKey.getIsn())
				{
					newKey = newDefinitionKeys.get(i);
					break;
				}

			if (oldKey.checkMask(DBKey.KeyMasks.KEY_TYPE_REAL) && newKey != null && !oldKey.getKeyDBName().equals(newKey.getKeyDBName()) ) 			
				return true;
		}

		return false;
	}

	/**
	 * Scans the new repository linearly and returns false as soon as any definition there has the
	 * given table name.
	 */
	private boolean canDeleteTable(String dbName, DataSourceDefinitionManager dataSourceRepository)
	{
		for (Map.Entry<DataSourceId, DataSourceDefinition> definitionEntry : dataSourceRepository.DataSourceDefinitions.entrySet()) {
			DataSourceDefinition dataSourceDefinition=definitionEntry.getValue();
			if (dataSourceDefinition.getName().equals(dbName)) return false;			
		}
		return true;
	}

	/**
	 * Asks the local gateway whether a physical table with the definition's name exists; a failed
	 * result counts as absent.
	 */
	private boolean isTableExist(DataSourceDefinition dataSourceDefinition) throws Exception
	{
		GatewayCommandFileExist fileExistCommand = GatewayCommandsFactory.createFileExistCommand(dataSourceDefinition.getName(), dataSourceDefinition, ClientManager.getInstance().getLocalManager());
		GatewayResult result = fileExistCommand.execute();
		return result.getSuccess();
	}

	/**
	 * Steps run in this order: derive the temporary name from the old id, drop any existing table
	 * of that name, create it from the new layout, open the source for reading, copy the records,
	 * and close both tables. The returned temporary definition is what handleRepositoryChanges
	 * pairs with the new definition in a RenameCommand.
	 */
	private DataSourceDefinition convertDataSource(DataSourceDefinition fromDataSourceDefinition, DataSourceDefinition toDataSourceDefinition) throws Exception
	{
		GatewayResult result;
		Logger.getInstance().writeSupportToLog(true, "convertDataSource():>>>> ");
		Logger.getInstance().writeSupportToLog(true, "convertDataSource(): converting table %1$s", fromDataSourceDefinition.getName());
		
		//Delete temp table if exists
		String temporaryTableName = getTemporaryTableName(fromDataSourceDefinition.getId());
		
		// The temporary definition starts as a clone of the target, so it has the new field and
		// key layout under the temporary name.
		DataSourceDefinition temporaryDataSourceDefinition=(DataSourceDefinition)toDataSourceDefinition.Clone();
		temporaryDataSourceDefinition.setName(temporaryTableName);

		//Mark all keys of the temp definition as magic keys before deleting it.
		for (int keyIndex = 0; keyIndex < temporaryDataSourceDefinition.Keys.size(); keyIndex++)
		{
			DBKey key = temporaryDataSourceDefinition.Keys.get(keyIndex);
			key.setMask(DBKey.KeyMasks.MAGIC_KEY_MASK);
		}

		// FILE_NOT_EXIST is accepted, because there was simply no earlier temporary table to drop;
		// any other delete failure aborts the conversion.
		result = GatewayCommandsFactory.createFileDeleteCommand(temporaryTableName, temporaryDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
		if(!result.getSuccess() && (result.getErrorCode() != GatewayErrorCode.FILE_NOT_EXIST))
			throw new DataSourceConversionFailedException(fromDataSourceDefinition.getName(),result.getErrorDescription());

		//create temp table
		temporaryDataSourceDefinition.setMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK);	    		    			    		
		result = GatewayCommandsFactory.createFileOpenCommand(temporaryTableName, temporaryDataSourceDefinition, Enums.Access.WRITE,ClientManager.getInstance().getLocalManager()).execute();
		// The source is opened only after the temporary table opened. If opening the source fails,
		// the temporary table is closed before the failure is thrown.
		if (result.getSuccess()) {
			result = GatewayCommandsFactory.createFileOpenCommand(fromDataSourceDefinition.getName(), fromDataSourceDefinition, Enums.Access.READ,ClientManager.getInstance().getLocalManager()).execute();
			if (!result.getSuccess())
				GatewayCommandsFactory.createFileCloseCommand(temporaryDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
		}		
		// At this point result holds whichever open ran last, so one check covers both failures.
		if(!result.getSuccess())
			throw new DataSourceConversionFailedException(fromDataSourceDefinition.getName(),result.getErrorDescription());


		
		//Copy the converted records into the temp table
		try {
			convertAndInsertValues(fromDataSourceDefinition, temporaryDataSourceDefinition);
		} catch (Exception e) {
			// Both tables are closed before the copy error is rethrown. Their close results are
			// ignored so that the original exception is what surfaces.
			GatewayCommandsFactory.createFileCloseCommand(temporaryDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
			GatewayCommandsFactory.createFileCloseCommand(fromDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
			throw e;
		}

		//Close tables
		result = GatewayCommandsFactory.createFileCloseCommand(temporaryDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
		// The source is closed only after the temporary table closed successfully; a failed close
		// of the temporary table is reported as a conversion failure.
		if (result.getSuccess()) {
			GatewayCommandsFactory.createFileCloseCommand(fromDataSourceDefinition,ClientManager.getInstance().getLocalManager()).execute();
		}
		
		if(!result.getSuccess())
			throw new DataSourceConversionFailedException(fromDataSourceDefinition.getName(),result.getErrorDescription());
		Logger.getInstance().writeSupportToLog(true, "convertDataSource():<<<< ");
		return temporaryDataSourceDefinition;
	}



	/**
	 * Builds a read cursor on the source and a write cursor on the target. The transaction is
	 * opened and closed together with the source cursor only. Each fetched record is converted
	 * into the target's current values and inserted. The loop ends when a fetch or an insert
	 * fails.
	 */
	private void convertAndInsertValues(DataSourceDefinition fromDataSourceDefinition, DataSourceDefinition toDataSourceDefinition) throws Exception
	{
		MainCursorBuilder cursorBuilder = new MainCursorBuilder(null);
		RuntimeCursor fromRuntimeCursor = cursorBuilder.build(fromDataSourceDefinition, Enums.Access.READ);
		RuntimeCursor toRuntimeCursor = cursorBuilder.build(toDataSourceDefinition, Enums.Access.WRITE);

		//Open cursor
		prepareAndOpenCursor(fromRuntimeCursor, true);
		prepareAndOpenCursor(toRuntimeCursor, false);

		GatewayCommandFetch fetchCommand = GatewayCommandsFactory.createCursorFetchCommand(fromRuntimeCursor, ClientManager.getInstance().getLocalManager());
		GatewayResult result;

		while((result = fetchCommand.execute()).getSuccess())
		{
			convertFields(fromDataSourceDefinition, 
					toDataSourceDefinition, 
					fromRuntimeCursor.getRuntimeCursorData().getCurrentValues(),
					toRuntimeCursor.getRuntimeCursorData().getCurrentValues());
			// Every destination field is flagged as updated, so the insert writes all columns,
			// including those filled with defaults.
			for (int i = 0; i < toDataSourceDefinition.Fields.size(); i++) 
				toRuntimeCursor.getCursorDefinition().getIsFieldUpdated().set(i, true);
			result = GatewayCommandsFactory.createCursorInsertCommand(toRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
			if (!result.getSuccess())
				break;
		}

		// NO_RECORD from the fetch is the normal end of data. For example, after 10 records the
		// 11th fetch returns NO_RECORD and the cursors close normally; an insert failing on record
		// 4 leaves its own error code and the conversion throws.
		if(result.getErrorCode() !=  GatewayErrorCode.NO_RECORD) {
			try {
				// Cleanup errors are only logged, so the conversion failure itself is the
				// exception that is thrown.
				releaseAndCloseCursor(fromRuntimeCursor, true);
				releaseAndCloseCursor(toRuntimeCursor, false);
			} catch (Exception e) {
				Logger.getInstance().writeExceptionToLog(e.getMessage());
			}
			throw new DataSourceConversionFailedException(fromDataSourceDefinition.getName(),result.getErrorDescription());
		}
		//Release and close cursor
		releaseAndCloseCursor(fromRuntimeCursor, true);
		releaseAndCloseCursor(toRuntimeCursor, false);

	}


	/**
	 * Destination fields are matched to source fields by isn through FieldsMap, which is rebuilt
	 * for each record. For example, destination index 2 with isn 7 takes its value from source
	 * index 0 if that source field also has isn 7. Unmatched fields and fields whose storage types
	 * are incompatible get the destination default value and default-null flag.
	 */
	private void convertFields(DataSourceDefinition sourceDataSourceDefinition, 
			DataSourceDefinition destinationDataSourceDefinition, 
			FieldValues sourceValues, 
			FieldValues destinationValues)
	{
		FieldsMap fieldsMap = new FieldsMap(sourceDataSourceDefinition.Fields, destinationDataSourceDefinition.Fields);
		for (int destinationFieldIndex = 0; destinationFieldIndex < destinationDataSourceDefinition.Fields.size(); destinationFieldIndex++)
		{
			int sourceFieldIndex = fieldsMap.getSourceFieldIndex(destinationFieldIndex);
			DBField destinationField = destinationDataSourceDefinition.Fields.get(destinationFieldIndex);
			FieldValue destinationValue = destinationValues.get(destinationFieldIndex);
			if (sourceFieldIndex != -1)
			{
				DBField sourceField = sourceDataSourceDefinition.Fields.get(sourceFieldIndex);
				FieldValue sourceValue = sourceValues.get(sourceFieldIndex);

				// Check if field type have been changed. In this case put defaultValue/isDefaultValueIsNull to the destination
				StorageAttribute_Class.StorageAttribute sourceStorageAttribute = StorageAttribute_Class.StorageAttribute.forValue(sourceField.getAttr());
				StorageAttribute_Class.StorageAttribute destinationStorageAttribute = StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr());

				if (StorageAttribute_Class.StorageAttributeCheck.isTypeCompatibile(sourceStorageAttribute, destinationStorageAttribute))
					convertFieldValue(sourceField, destinationField, sourceValue, destinationValue);
				else
				{
					destinationValue.setValue(destinationField.getDefaultValue());
					destinationValue.setIsNull(destinationField.isDefaultNull());
				}
			}
			else
			{
				destinationValue.setValue(destinationField.getDefaultValue());
				destinationValue.setIsNull(destinationField.isDefaultNull());
			}
		}
	}

	/**
	 * The null flag is copied first. A null source is kept as null unless the destination
	 * disallows null, in which case the destination default is written as a non-null value.
	 * Non-null values are converted by a strategy chosen from the source field's storage type.
	 */
	public void convertFieldValue(DBField sourceField, DBField destinationField, FieldValue sourceValue, FieldValue destinationValue)
	{
		destinationValue.setIsNull(sourceValue.getIsNull());
		if (sourceValue.getIsNull())
		{
			if (!destinationField.isAllowNull())
			{
				destinationValue.setValue(destinationField.getDefaultValue());
				destinationValue.setIsNull(false);					
			}
			return;
		}
		IConvertValueStrategy convertValueStrategy = null;
		switch(StorageAttribute_Class.StorageAttribute.forValue(sourceField.getAttr()))
		{
		case ALPHA:
			convertValueStrategy = new ConvertAlphaStrategy();
			break;
		case NUMERIC :
			convertValueStrategy = new ConvertNumericStrategy();
			break;		
		case DATE:
			convertValueStrategy = new ConvertDateStrategy();
			break;
		case TIME:
			convertValueStrategy = new ConvertTimeStrategy();
			break;
		case BOOLEAN:
			convertValueStrategy = new ConvertBooleanStrategy();
			break;
		case BLOB:
			convertValueStrategy = new ConvertBlobStrategy();
			break;
		case UNICODE:
			convertValueStrategy = new ConvertUnicodeStrategy();
			break;
		default:
			break;
		}
		convertValueStrategy.convert(sourceField, destinationField, sourceValue, destinationValue);
	}

	/**
	 * Runs prepare, then the optional transaction open, then the cursor open, each only if the
	 * previous step succeeded. The first failure is thrown with the data source's name.
	 */
	private void prepareAndOpenCursor(RuntimeCursor runtimeCursor, boolean openTransaction) throws Exception
	{
		// Start and current positions are both reset to a fresh DbPos(true) before prepare, so
		// each conversion starts from the same position.
		runtimeCursor.getCursorDefinition().setStartPosition(new DbPos(true));
		runtimeCursor.getCursorDefinition().setCurrentPosition(new DbPos(true));
		GatewayResult result = GatewayCommandsFactory.createCursorPrepareCommand(runtimeCursor, ClientManager.getInstance().getLocalManager()).execute();
		if (result.getSuccess()) {
			if (openTransaction) result = GatewayCommandsFactory.createGatewayCommandOpenTransaction(ClientManager.getInstance().getLocalManager()).execute();

			if (result.getSuccess()) result = GatewayCommandsFactory.createCursorOpenCommand(runtimeCursor, ClientManager.getInstance().getLocalManager()).execute();
		} 

		if (!result.getSuccess())
			throw new DataSourceConversionFailedException(runtimeCursor.getCursorDefinition().DataSourceDefinition.getName(),result.getErrorDescription());
	}

	/**
	 * Mirrors prepareAndOpenCursor in reverse: close the cursor, optionally close the transaction,
	 * then release the cursor. The first failure is thrown.
	 */
	private void releaseAndCloseCursor(RuntimeCursor runtimeCursor, boolean closeTransaction) throws DataSourceConversionFailedException
	{
		GatewayResult result = GatewayCommandsFactory.createCursorCloseCommand(runtimeCursor, ClientManager.getInstance().getLocalManager()).execute();			
		if (result.getSuccess()) {
			if (closeTransaction) result = GatewayCommandsFactory.createGatewayCommandCloseTransaction(ClientManager.getInstance().getLocalManager()).execute();
			if (result.getSuccess()) result = GatewayCommandsFactory.createCursorReleaseCommand(runtimeCursor, ClientManager.getInstance().getLocalManager()).execute();
		}

		if (!result.getSuccess())
			throw new DataSourceConversionFailedException(runtimeCursor.getCursorDefinition().DataSourceDefinition.getName(),result.getErrorDescription());	

	}

	/**
	 * When anything is queued, the sync status is marked as tables incompatible with data sources
	 * and saved before any command runs, so the flag is on disk even if a command fails partway.
	 * Commands already executed stay done. The list is not cleared here.
	 */
	public void commit() throws InvalidSourcesException
	{	
		SourcesSyncStatus sourcesSyncStatus = ApplicationSourcesManager.getInstance().getSourcesSyncStatus();

		if (_convertCommandList.size() > 0){
			sourcesSyncStatus.setTablesIncompatibleWithDataSources(true);
			sourcesSyncStatus.saveToFile();
		}


		try
		{
			for (IConvertCommand command : _convertCommandList)			
				command.execute();
		} catch (Exception e) {
			// Any command failure is wrapped, with its cause, in an InvalidSourcesException
			// carrying the localized incompatible-data-sources message.
			String errorMessage = 
					ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES);
			throw new InvalidSourcesException(errorMessage, e);
		}

	}

	/**
	 * Only the queue is dropped; temporary tables already filled by convertDataSource are not
	 * touched here.
	 */
	public void rollBack()
	{
		_convertCommandList.clear();
	}

	/**
	 * Returns null unless the client can start without a network. Otherwise it finds
	 * "dbhDataIdsUrl" in the last offline initial response, skips past the name and one more
	 * character, and cuts the text at the next '>'. It splits that text on double quotes, asserts
	 * that the first token is "val", and returns the second token unescaped.
	 */
	private String getLastDataSourcesIdUrl() throws Exception{
		String dataDefinitionIdsUrl = null;
		if(LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()){
			String lastOfflineInitialResponse = LocalCommandsProcessor.getInstance().getLastOfflineInitialResponse();
			XmlParser parser = new XmlParser(lastOfflineInitialResponse);
			parser.setCurrIndex(parser.getXMLdata().indexOf("dbhDataIdsUrl",parser.getCurrIndex()) + "dbhDataIdsUrl".length() + 1);
			int end = parser.getXMLdata().indexOf(">",parser.getCurrIndex());


			List<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(end), "\"");
			Assert.assertTrue(tokensVector.get(0).equals("val"));
			dataDefinitionIdsUrl = XmlParser.unescape(tokensVector.get(1));
		}

		return dataDefinitionIdsUrl;
	}
	
	/**
	 * One name per data source id, so conversions of different definitions never share a temporary
	 * table. An id with isn 12 and ctlIdx 0 gives "cnv_12_0".
	 */
	private String getTemporaryTableName(DataSourceId id)
	{
		return String.format("cnv_%1$s_%2$s", id.getIsn(), id.getCtlIdx());
	}
	
	/**
	 * Maps each destination field index to the first source index whose field has the same isn.
	 * The map is built with a nested scan of both lists. getSourceFieldIndex returns -1 for
	 * destination fields with no match.
	 */
	private static class FieldsMap
	{
		private Hashtable<Integer, Integer> fieldsMap = new Hashtable<Integer, Integer>();		
		public FieldsMap(ArrayList<DBField> sourceFields, ArrayList<DBField> destinationFields)
		{
			for (int destinationFieldIndex = 0; destinationFieldIndex < destinationFields.size(); destinationFieldIndex++)
				for (int sourceFieldIndex = 0; sourceFieldIndex < sourceFields.size(); sourceFieldIndex++)
				{
					if (destinationFields.get(destinationFieldIndex).getIsn() == 
							sourceFields.get(sourceFieldIndex).getIsn())
					{
						fieldsMap.put(destinationFieldIndex, sourceFieldIndex);
						break;
					}
				}			
		}		
		public final int getSourceFieldIndex(int destinationFieldIndex)
		{
			int sourceFieldIndex = -1;
			if (fieldsMap.containsKey(destinationFieldIndex))
				sourceFieldIndex = fieldsMap.get(destinationFieldIndex);			
			return sourceFieldIndex;
		}
	}

	/**
	 * Each constant registers its int value in a lookup table, and forValue returns null for an
	 * unknown int.
	 */
	enum ComparisonResult
	{
		SUCCESS (1),
		FAILED (0);		
		private int intValue;
		private static SparseArray<ComparisonResult> mappings;
		/**
		 * The table is created lazily because enum constants are constructed before the enum's
		 * other static fields are initialized, so the constructor cannot rely on a static
		 * initializer.
		 */
		private static SparseArray<ComparisonResult> getMappings() {
			if (mappings == null) {
				synchronized (ComparisonResult.class) {
					if (mappings == null) {
						mappings = new SparseArray<ComparisonResult>();
					}
				}
			}
			return mappings;
		}


		private ComparisonResult(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ComparisonResult forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * The reason chosen by needsConversion. handleRepositoryChanges branches on it, and the two
	 * name-change reasons share a single rename branch.
	 */
	enum ConversionReason
	{
		NOT_NEEDED (0),
		DEFINITION_MODIFIED (1),
		TABLE_DB_NAME_MODIFIED (2),
		KEY_DB_NAME_MODIFIED (3);		
		private int intValue;
		private static SparseArray<ConversionReason> mappings;
		private static SparseArray<ConversionReason> getMappings() {
			if (mappings == null) {
				synchronized (ComparisonResult.class) {
					if (mappings == null) {
						mappings = new SparseArray<ConversionReason>();
					}
				}
			}
			return mappings;
		}

		private ConversionReason(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ConversionReason forValue(int value) {
			return getMappings().get(value);
		}
	}

}
