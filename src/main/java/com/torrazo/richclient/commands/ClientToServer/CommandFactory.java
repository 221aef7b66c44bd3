/*
 * Builds client-to-server command objects through static methods. Each method creates one command
 * type, copies the caller's arguments into it through setters or its constructor, and returns it
 * without sending it. Most methods set a task tag to tie the command to a task; those for
 * database, cache, unload, hibernate, resume and global queries set none. Some methods fix values
 * the caller cannot choose, such as the refresh mode or a shift of a field index from 0-based to
 * 1-based, so those conversions live here rather than in callers. The class holds no fields, so
 * its methods can be called in any order.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.ServerToClient.AbortCommand;
import com.torrazo.richclient.commands.ServerToClient.OpenURLCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Class used to create client to server commands
 * 	creates only command objects that can produce side effects
 * 
 * */
public class CommandFactory
{

	
	/**
	 * Returned as the IClientCommand interface, so callers see only that type; the task tag goes
	 * in through the constructor rather than a setter.
	 */
	public static IClientCommand createAbortCommand(String taskTag){
		return new AbortCommand(taskTag);
	}
	
	public static IClientCommand createOpenTaskCommand(String newTaskXML,
			ArgumentsList argList, Field retrnValueField, boolean forceModal, String callingTaskTag,
			String pathParentTaskTag, int ditIdx, String subformCtrlName){
		
		// The first constructor argument is fixed as an empty string and the last as "0", so
		// callers cannot set them through this factory; every other argument is passed on
		// unchanged.
		OpenURLCommand cmd = new OpenURLCommand("", newTaskXML, argList, retrnValueField, forceModal, callingTaskTag,
				pathParentTaskTag, ditIdx, subformCtrlName, "0");
		
		return cmd;
	}
	
	
	/**
	 * The magic event number goes to the constructor and the task tag is added afterwards by
	 * setter.
	 */
	public static EventCommand createEventCommand(String taskTag,int magicEvent){
		EventCommand eventCommand=new EventCommand(magicEvent);
		eventCommand.setTaskTag(taskTag);
		return eventCommand;
	}
	
	public static RollbackEventCommand createRollbackEventCommand(String taskTag,RollbackEventCommand.RollbackType rollbackType){
		// The rollback type chosen by the caller is stored as given, with no default.
		RollbackEventCommand cmd=new RollbackEventCommand();
		cmd.setTaskTag(taskTag);
		cmd.setRollback(rollbackType);
		return cmd;
	}
	

	public static RecomputeUnitDataviewCommand createRecomputeUnitDataViewCommand( String taskID,RecomputeId unitId ,int clientRecID)
	{
		// taskID is stored as the task tag, next to the unit id and the client record id that pick
		// what is recomputed.
		RecomputeUnitDataviewCommand recomputeUnitDataviewCommand=new RecomputeUnitDataviewCommand();
		recomputeUnitDataviewCommand.setTaskTag(taskID);
		recomputeUnitDataviewCommand.setUnitId(unitId);
		recomputeUnitDataviewCommand.setClientRecId( clientRecID);
		return recomputeUnitDataviewCommand;
	}
	
	/**
	 * Creates fetch_all dataview command
	 * @param taskID
	 * @param onRecordFetchEvent
	 * @return
	 */
	public static FetchAllDataViewCommand createFetchAllDataViewCommand( String taskID,OnRecordFetchDelegate  onRecordFetchEvent)
	{
		FetchAllDataViewCommand fetchAlldataViewCommand=new FetchAllDataViewCommand();
		fetchAlldataViewCommand.setTaskTag(taskID);
		// The delegate is only stored on the command here; this method does not invoke it.
		fetchAlldataViewCommand.setOnRecordFetchEvent(onRecordFetchEvent);
		return fetchAlldataViewCommand;
	}
	
	
	/**
	 * Create data view command with specified command type
	 * @param taskID
	 * @param commandType
	 * @return
	 */
	public static DataviewCommand createDataViewCommand(String taskID,DataViewCommandType commandType)
	{
		// The caller's command type is stored as given, so one method covers every plain dataview
		// command type.
		DataviewCommand dataViewCommand = new DataviewCommand();
		dataViewCommand.setCommandType(commandType);
		dataViewCommand.setTaskTag(taskID);
		return dataViewCommand;
	}
	
	public static AddUserRangeDataviewCommand createAddUserRangeDataviewCommand( String taskID, Task.UserRange userRange){
		// The user range is stored as the command's range alongside the task tag.
		AddUserRangeDataviewCommand addUserRangeDataviewCommand = new AddUserRangeDataviewCommand();
		addUserRangeDataviewCommand.setTaskTag(taskID);
		addUserRangeDataviewCommand.setRange(userRange);
		return addUserRangeDataviewCommand;
	}
	
	public static AddUserLocateDataViewCommand CreateAddUserLocateDataviewCommand( String taskID, Task.UserRange userRange){
		// Builds an AddUserLocateDataViewCommand exactly as createAddUserLocateDataviewCommand
		// further down does; the two differ only in the capital letter of the name.
		AddUserLocateDataViewCommand addUserLocateDataviewCommand = new AddUserLocateDataViewCommand();
		addUserLocateDataviewCommand.setTaskTag(taskID);
		addUserLocateDataviewCommand.setRange(userRange);
		return addUserLocateDataviewCommand;
	}
	
	public static AddUserSortDataViewCommand createAddUserSortDataviewCommand( String taskID, Sort sortToAdd){
		// The sort object is attached whole, not split into fields.
		AddUserSortDataViewCommand addUserSortDataViewCommand = new AddUserSortDataViewCommand();
		addUserSortDataViewCommand.setTaskTag(taskID);
		addUserSortDataViewCommand.setSort(sortToAdd);
		return addUserSortDataViewCommand;
	}
	
	public static AddUserLocateDataViewCommand createAddUserLocateDataviewCommand( String taskID, Task.UserRange  userLocate){
		// A locate is carried in a Task.UserRange, the same type used for ranges, and is stored
		// through setRange.
		AddUserLocateDataViewCommand addUserLocateDataViewCommand = new AddUserLocateDataViewCommand();
		addUserLocateDataViewCommand.setTaskTag(taskID);
		addUserLocateDataViewCommand.setRange(userLocate);
		return addUserLocateDataViewCommand;
	}
	
	/**
	 * Used for closing db connection to a given db 
	 * @param databaseName
	 * @return
	 */
	public static ClientDbDisconnectCommand createClientDbDisconnectCommand(String databaseName)
	{
		// No task tag is set; the database is identified only by the name given to the
		// constructor.
		return new ClientDbDisconnectCommand(databaseName);
	}
	
	/**Used for deleting a given data source
	 * @param dataSourceNumber
	 * @param dataSourceName
	 * @return
	 */
	public static ClientDbDeleteCommand createClientDbDeleteCommand(int dataSourceNumber, String dataSourceName)
	{
		// No task tag is set; the data source is identified by both its number and its name.
		ClientDbDeleteCommand clientDbDeleteCommand = new ClientDbDeleteCommand();
		clientDbDeleteCommand.setDataSourceNumber(dataSourceNumber);
		clientDbDeleteCommand.setDataSourceName(dataSourceName);
		return clientDbDeleteCommand;
		
	}
	
	/**
	 * Used to set the dataview transaction state
	 * 
	 * */
	public static SetTransactionStateDataviewCommand createSetTransactionStateDataviewCommand(String taskID, boolean transactionIsOpened)
	{
		// The flag records whether the dataview's transaction is open for the given task.
		SetTransactionStateDataviewCommand setTransactionStateDataviewCommand = new SetTransactionStateDataviewCommand();
		setTransactionStateDataviewCommand.setTaskTag(taskID);
		setTransactionStateDataviewCommand.setTransactionIsOpen(transactionIsOpened);
		return setTransactionStateDataviewCommand;
	}
	
	/**
	 * Used to do internal refresh, keeping the position and other properties of a standard server refresh command
	 * 
	 * */
	public static RefreshEventCommand createInternalRefreshCommand(String taskID, int magicEventRefresh,
			int currentRecId, int currentRecordRow)
	{
		// The mode is always CURRENT_LOCATION and the command is marked internal. This differs
		// from createRealRefreshCommand, which never sets the internal flag and may take its mode
		// from arguments.
		RefreshEventCommand refreshCommand=new RefreshEventCommand(magicEventRefresh);
		refreshCommand.setTaskTag(taskID);
		refreshCommand.setRefreshMode(Enums.ViewRefreshMode.CURRENT_LOCATION);
		refreshCommand.setClientRecId(currentRecId);
		refreshCommand.setIsInternalRefresh(true);
		refreshCommand.setCurrentRecordRow(currentRecordRow);
		return refreshCommand;
	}
	/**
	 * Used to do actual server refresh, so Refresh mode is extracted from arguments list
	 * 
	 * */
	public static RefreshEventCommand createRealRefreshCommand(String taskID, int magicEventRefresh,
			int currentRecordRow, ArgumentsList args, int currentRecId) throws Exception
	{
		
		// Defaults are set before the arguments are read, so any argument that is missing or fails
		// to convert leaves a usable command.
		RefreshEventCommand cmd=new RefreshEventCommand(magicEventRefresh);
		cmd.setTaskTag(taskID);
		cmd.setRefreshMode(Enums.ViewRefreshMode.CURRENT_LOCATION);	// by default refresh by current location
		cmd.setClientRecId(currentRecId);
		cmd.setCurrentRecordRow(currentRecordRow);
		// With null or empty args the command keeps the defaults set above. Only RuntimeException
		// is caught below; checked exceptions escape through the throws clause.
		if (args != null && args.getSize() != 0){
			try
			{
				// Argument 0 is read as a numeric value and shifted by one before lookup: a value
				// of 0 gives forValue(1), and 2 gives forValue(3).
				NUM_TYPE refreshMode = new NUM_TYPE(args.getArgValue(0, StorageAttribute_Class.StorageAttribute.NUMERIC, 0));
				// convert from 0 based to 1 based
				cmd.setRefreshMode(Enums.ViewRefreshMode.forValue((refreshMode.NUM_2_LONG()+1)));
			}
			catch (RuntimeException e)
			{
				// Any runtime failure while reading or converting argument 0 resets the mode to
				// CURRENT_LOCATION instead of failing the refresh.
				cmd.setRefreshMode(Enums.ViewRefreshMode.CURRENT_LOCATION);
			}
			
			// Argument 1 is optional. Its boolean string must equal "1" to keep the user sort; any
			// other string, or a runtime failure, sets it to false.
			if (args.getSize() > 1)
			{
				try
				{
					cmd.setKeepUserSort(args.getArgValue(1, StorageAttribute_Class.StorageAttribute.BOOLEAN, 0).equals("1"));
				}
				catch (RuntimeException e)
				{
					cmd.setKeepUserSort(false);
				}
			}
		}
		return cmd;
	}
	
	public static DataViewOutputCommand createDataViewToDataSourceCommand(String taskID,
			int generation,	String taskVarNames,int destinationDSNumber,String destinationDSName,String destinationColumns)
	{
		// The command type is fixed to DATAVIEW_TO_DATASOURCE through the constructor, so callers
		// cannot pick another output type here.
		DataViewOutputCommand dataviewOutputCommand = new DataViewOutputCommand(DataViewCommandType.DATAVIEW_TO_DATASOURCE);
		dataviewOutputCommand.setTaskTag(taskID);
		dataviewOutputCommand.setGeneration(generation);
		dataviewOutputCommand.setTaskVarNames(taskVarNames);
		dataviewOutputCommand.setDestinationDataSourceNumber(destinationDSNumber);
		dataviewOutputCommand.setDestinationDataSourceName(destinationDSName);
		dataviewOutputCommand.setDestinationColumns(destinationColumns);
		return dataviewOutputCommand;
	}

	public static UpdateDataViewToDataSourceEventCommand createUpdateDataViewToDataSourceCommand(
			String taskTag, String taskVarList,
			int destDataSource, String destDataSourceName,
			String destColumnList,
			String dataViewContent,
			ArrayList<FieldDef> sourceVarList, ArrayList<DBField> destinationDataSourceFieldsList) {
		
		// All arguments, including both lists, are handed to setters as they are, with no checks
		// or conversions.
		UpdateDataViewToDataSourceEventCommand returnValue = new UpdateDataViewToDataSourceEventCommand();
		returnValue.setTaskTag(taskTag);
		returnValue.setTaskVarList(taskVarList);
		returnValue.setDestDataSource(destDataSource);
		returnValue.setDestDataSourceName(destDataSourceName);
		returnValue.setDestColumnList(destColumnList);
		returnValue.setDataViewContent(dataViewContent);
		returnValue.setSourceVarList(sourceVarList);
		returnValue.setDestinationDataSourceFieldsList(destinationDataSourceFieldsList);
		
		return returnValue;
	}
	
	public static GetDataViewContentEventCommand createGetDataViewContentCommand(String taskTag, String generation, 
			String varList, Enums.DataViewOutputType outputType, int destinationDataSourceNumber, String listIndexesOfDestinationSelectedFields)
	{
		// The generation here is a String, whereas createDataViewToDataSourceCommand takes it as
		// an int.
		GetDataViewContentEventCommand getDataViewContentEventCommand = new GetDataViewContentEventCommand();
		getDataViewContentEventCommand.setTaskTag(taskTag);
		getDataViewContentEventCommand.setGeneration(generation);
		getDataViewContentEventCommand.setTaskVarList(varList);
		getDataViewContentEventCommand.setOutputType(outputType);
		getDataViewContentEventCommand.setDestinationDataSourceNumber(destinationDataSourceNumber);
		getDataViewContentEventCommand.setListOfIndexesOfSelectedDestinationFields(listIndexesOfDestinationSelectedFields);
		return getDataViewContentEventCommand;
	}
	
	public static WriteMessageToServerLogCommand createWriteMessageToServerLogCommand(String taskTag, String errorMessage)
	{
		// The message text is stored under the error-message setter along with the task tag.
		WriteMessageToServerLogCommand writeMessageToServerLogCommand = new WriteMessageToServerLogCommand();
		writeMessageToServerLogCommand.setTaskTag(taskTag);
		writeMessageToServerLogCommand.setErrorMessage(errorMessage);
		return writeMessageToServerLogCommand;
	}
	
	public static ExpandCommand createExpandCommand(String taskTag,String path,String values,String treeIsNulls)
	{
		// Path, values and is-null flags arrive as three separate strings and are stored without
		// parsing.
		ExpandCommand expandCommand = new ExpandCommand();
		expandCommand.setTaskTag(taskTag);
		expandCommand.setTreePath(path);
		expandCommand.setTreeValues(values);
		expandCommand.setTreeIsNulls(treeIsNulls);
		return expandCommand;
	}
	
	public static SubformRefreshEventCommand createSubformRefreshCommand(
			String taskTag, String subformTaskTag,boolean explicitSubfromRefresh)
		{
			// The refresh mode is always USE_TASK_LOCATE here; callers choose only the subform
			// task and the explicit-refresh flag.
			SubformRefreshEventCommand subformRefreshEventCommand = new SubformRefreshEventCommand();
			subformRefreshEventCommand.setTaskTag(taskTag);
			subformRefreshEventCommand.setSubformTaskTag(subformTaskTag);
			subformRefreshEventCommand.setExplicitSubformRefresh(explicitSubfromRefresh);
			subformRefreshEventCommand.setRefreshMode(Enums.ViewRefreshMode.USE_TASK_LOCATE);
			return subformRefreshEventCommand;
	}
	
	public static LocateQueryEventCommand createLocateQueryCommand(String taskTag, int ditIdx, String pressedString, boolean reset,int incrmentalLocatorCtrlFldId)
	{
		// The pressed string becomes the incremental search string, and the reset flag is stored
		// beside it.
		LocateQueryEventCommand locateQueryEventCommand=new LocateQueryEventCommand();
		locateQueryEventCommand.setTaskTag(taskTag);
		locateQueryEventCommand.setDitIdx(ditIdx);		
		locateQueryEventCommand.setIncrmentalSearchString(pressedString);
		locateQueryEventCommand.setResetIncrementalSearch(reset);
		return locateQueryEventCommand;
	}
	
	public static SubformOpenEventCommand createSubformOpenCommand(String taskTag,int ditIdx)
	{
		// Only the task tag and the ditIdx are set; no refresh mode or record id is attached.
		SubformOpenEventCommand subformOpenEventCommand=new SubformOpenEventCommand();
		subformOpenEventCommand.setTaskTag(taskTag);
		subformOpenEventCommand.setDitIdx(ditIdx);
		return subformOpenEventCommand;
	}
	
	public static RefreshScreenEventCommand createScreenRefreshCommand(String taskTag,int topRecIdx,int clientRecId)
    {
		// The mode is always CURRENT_LOCATION; topRecIdx and clientRecId are stored unchanged.
		RefreshScreenEventCommand refreshScreenEventCommand=new RefreshScreenEventCommand();
		refreshScreenEventCommand.setTaskTag(taskTag);
		refreshScreenEventCommand.setTopRecIdx( topRecIdx);
		refreshScreenEventCommand.setRefreshMode(Enums.ViewRefreshMode.CURRENT_LOCATION);
		refreshScreenEventCommand.setClientRecId(clientRecId);
		return refreshScreenEventCommand;
    }
	
	public static ColumnSortEventCommand createColumnSortCommand(String taskTag,int direction,int ditIdx,
							int fldId, int clientRecId)
	{
		// fldId arrives 0-based and is stored 1-based, so column field 0 is sent as field 1;
		// ditIdx, clientRecId and direction are passed through unchanged.
		ColumnSortEventCommand columnSortEventCommand=new ColumnSortEventCommand();
		columnSortEventCommand.setTaskTag(taskTag);
		columnSortEventCommand.setDitIdx(ditIdx);
		columnSortEventCommand.setFldId(fldId+1);//convert from 0 to 1 based
		columnSortEventCommand.setClientRecId(clientRecId);
		columnSortEventCommand.setDirection(direction);
		return columnSortEventCommand;
	}
	
	public static BrowserEscEventCommand createBrowserEscEventCommand(String taskTag,boolean exitByMenu,boolean closeSubformOnly)
	{
		BrowserEscEventCommand browserEscEventCommand=new BrowserEscEventCommand();
		browserEscEventCommand.setTaskTag(taskTag);
		browserEscEventCommand.setExitByMenu(exitByMenu);
		browserEscEventCommand.setCloseSubformOnly(closeSubformOnly);
		return browserEscEventCommand;
	}
	
	public static ComputeEventCommand createComputeEventCommand(String taskTag, boolean subforms,int clientRecId)
	{
		// The subforms flag is read back when ComputeEventCommand serializes itself and adds an
		// extra attribute when true.
		ComputeEventCommand computeEventCommand=new ComputeEventCommand();
		computeEventCommand.setTaskTag(taskTag);
		computeEventCommand.setSubforms(subforms);
		computeEventCommand.setClientRecId(clientRecId);
		return computeEventCommand;
	}
	
	public static NonReversibleExitEventCommand createNonReversibleExitCommand(String taskTag,boolean closeSubformOnly){
		// closeSubformOnly is kept on the command; serializeCloseSubformOnly in the helper writes
		// it only when true.
		NonReversibleExitEventCommand nonReversibleExitEventCommand=new NonReversibleExitEventCommand();
		nonReversibleExitEventCommand.setTaskTag(taskTag);
		nonReversibleExitEventCommand.setCloseSubformOnly(closeSubformOnly);
		return nonReversibleExitEventCommand;
	}
	
	public static RecomputeCommand createRecomputeCommand(String taskTag, int fldId, boolean ignoreSubformRecompute)
	{
		// fldId is stored as given, with no 0-to-1 shift, unlike createColumnSortCommand.
		RecomputeCommand recomputeCommand=new RecomputeCommand();
		recomputeCommand.setTaskTag(taskTag);
		recomputeCommand.setFldId(fldId);
		recomputeCommand.setIgnoreSubformRecompute(ignoreSubformRecompute);
		return recomputeCommand;
	}
	
	public static TransactionCommand createTransactionCommand(char oper,String taskTag,
			boolean cReversibleExit,char level)
	{
		// The operation and level are single chars, written through the char overload of
		// serializeAttribute.
		TransactionCommand transactionCommand=new TransactionCommand();
		transactionCommand.setTaskTag(taskTag);
		transactionCommand.setOper(oper);
		transactionCommand.setReversibleExit(cReversibleExit);
		transactionCommand.setLevel(level);
		return transactionCommand;
	}
	
	public static UnloadCommand createUnloadCommand(){
		return new UnloadCommand();
	}
	
	/**
	 * Protected, so it can be called only from this package or from subclasses.
	 */
	protected static HibernateCommand createHibernateCommand(){
		return new HibernateCommand();
	}
	
	/**
	 * Protected like createHibernateCommand, so it is out of reach from other packages.
	 */
	protected static ResumeCommand createResumeCommand(){
		return new ResumeCommand();
	}
	
	public static ExecOperCommand createExecOperCommand(String taskTag, String hand,int operIdx,int inputCtrlId, String val)
	{
		ExecOperCommand execOperCommand=new ExecOperCommand();
		execOperCommand.setOperIdx(operIdx);
		execOperCommand.setTaskTag(taskTag);
		execOperCommand.setHandlerId(hand);
		execOperCommand.setDitIdx(inputCtrlId);
		// An empty value is replaced by a single space, while null is passed on as null, so the
		// two cases reach the command differently.
		if (val != null && val.length() == 0)
			execOperCommand.setVal(" ");		
		else
			execOperCommand.setVal(val);
		return execOperCommand;
	}
	
	
	/**
	 * Verify cache
	 * 
	 * @param collectedOfflineRequiredMetadata
	 *            cached files info
	 */
	public static VerifyCacheCommand createVerifyCacheCommand(Hashtable<String, String> collectedOfflineRequiredMetadata) {
		// The metadata map is attached as given and carries no task tag.
		VerifyCacheCommand verifyCacheCommand = new VerifyCacheCommand();
		verifyCacheCommand.setCollectedOfflineRequiredMetadata(collectedOfflineRequiredMetadata);
		return verifyCacheCommand;
	}
	
	/**
     * Creates the abort non offline tasks command
     */
	public static AbortNonOfflineTasksCommand createAbortNonOfflineTasksCommand()
	{
		return new AbortNonOfflineTasksCommand();
	}
	
	public static MenuCommand createMenuCommand(String taskTag, int menuUid,int ctlIdx)
	{
		// ctlIdx is stored through setMenuComp next to the menu uid.
		MenuCommand menuCommand=new MenuCommand();
		menuCommand.setMenuUid(menuUid);
		menuCommand.setMenuComp(ctlIdx);
		menuCommand.setTaskTag(taskTag);
		return menuCommand;
	}
	
	public static EvaluateCommand createEvaluateCommand(String taskTag,StorageAttribute_Class.StorageAttribute expType,
			int expIdx,int expValLen,Task mprgCreator)
	{
		EvaluateCommand evaluateCommand=new EvaluateCommand();
		evaluateCommand.setTaskTag(taskTag);
		evaluateCommand.setExpIdx(expIdx);
		evaluateCommand.setExpType(expType);
		evaluateCommand.setMprgCreator(mprgCreator);
		// The value length is set only when it is positive; zero or a negative length leaves the
		// command's own default.
		if (expValLen>0){
			evaluateCommand.setLengthExpVal(expValLen);
		}
		return evaluateCommand;
	}
	
	public static GlobalParamsQueryCommand createQueryGlobalParamsCommand()
	{
		return new GlobalParamsQueryCommand();
	}
	
	public static CachedFileQueryCommand createQueryCachedFileCommand(String cachedFileName) 
	{
		// The cached file name is stored as the command's text.
		CachedFileQueryCommand cachedFileQueryCommand=new CachedFileQueryCommand();
		cachedFileQueryCommand.setText(cachedFileName);
		return cachedFileQueryCommand;
	}
	
	public static IniputForceWriteCommand createIniputForceWriteCommand(String text)
	{
		// The text is stored as given on the command.
		IniputForceWriteCommand iniputForceWriteCommand=new IniputForceWriteCommand();
		iniputForceWriteCommand.setText(text);
		return iniputForceWriteCommand;
	}
}
