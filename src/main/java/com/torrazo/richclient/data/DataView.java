package com.torrazo.richclient.data;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import junit.framework.Assert;

public class DataView extends com.torrazo.unipaas.management.data.DataView {
	// for chunk id in fetch
	private static final char CHUNK_DV_TOP = 'T';
	private static final char CHUNK_DV_BOTTOM = 'B';
	private static final char CHUNK_CACHE_PREV = 'P';
	private static final char CHUNK_CACHE_NEXT = 'N';

	// values of attribute compute_by of <dvheader> tag
	private static final char COMPUTE_NEWREC_ON_SERVER = 'S';
	private static final char COMPUTE_NEWREC_ON_CLIENT = 'C';
	private static final char COMPUTE_FLUSH_UPDATES = 'H';

	// values of attribute trans_stat of <dataview> tag
	private static final char TRANS_STAT_OPENED = 'O';
	private static final char TRANS_STAT_CLOSED = 'C';

	// actions needed when need to recover from transaction error
	private static final char RECOVERY_ACT_NONE = 'N';
	private static final char RECOVERY_ACT_BEGIN_SCREEN = 'S';
	private static final char RECOVERY_ACT_BEGIN_TABLE = 'T';
	private static final char RECOVERY_ACT_MOVE_DIRECTION_BEGIN = 'B';
	private static final char RECOVERY_ACT_CANCEL = 'C';

	// recompute for unknowns in cancel scenario
	private static final char UNKNOWN_RCMPS_NOT_INITED = 'M';
	private static final char UNKNOWN_RCMPS_FOUND = 'Y';

	private static final String END_DV_TAG = "</dataview>";

	private static final String INVOKED_FROM_OFFLINE_TASK = "-99999";       

	private int _chunkSize = 30;
	private int _chunkSizeExpression;
	private boolean _flushUpdates;
	private boolean _firstDv = true;
	private char _computeBy;
	private int _currRecId; // the id of the current record for this DataView
	private int _currRecIdx; // the index of the current record in rec table
	private int _topRecId;
	private boolean _hasMainTable = true;
	private char _insertAt = ' ';// where to insert the first chunk of data - at begin or at end
	private int _lastCreatedRecId;
	private int _rmIdx;
	private int _rmSize;

	private long _lastSessionCounter = Long.MIN_VALUE;
	private boolean _skipParsing;

	private int _locateFirstRec = -1;
	// as long as only user actions are involved..._oldTopRecIdx == _topRecIdx.
	// But when it's requested to start a subform display from another record (in setSameAs),
	// _topRecIdx is set to the requested one, and _oldTopRecIdx is kept unchanged.  In other words,
	// in the above scenario it's preferred to start moving around using the old record index,
	// while when it comes to redraw the display it's preferred to use the new record index.
	private int _oldTopRecIdx = Integer.MIN_VALUE;
	
	private char _pendingRecovery = RECOVERY_ACT_NONE;
	private char _recovery = '\0';
	private int _topRecIdx = Integer.MIN_VALUE;
	private boolean _topRecIdxModified = false;
	private boolean _transCleared;
	private char _unknownRcmp = UNKNOWN_RCMPS_NOT_INITED;

	private long _dvPosValue;
	private long _cacheLruTimeStamp; // timestamp for the LRUCache, used for know the Last Recently used
	private boolean _changed;
	public boolean IsOneWayKey;
	
	/**
	 * Contains the original rec which belongs to modifiedRecords tab
	 */
	private Record _original; 
	/**
	 * The record that was current before the last change of the current record
	 */
	private Record _prevCurrRec; 
	
	private char taskModeFromCache;
	private RecordsTable _recordsTab;
	
	/**
	 * Table to contain modified records (contains only records that may be sent to the server)
	 */
	private RecordsTable _modifiedRecordsTab; 

	private int dbViewSize;

	private Record _currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER;

	private boolean inLocalDataviewCommand;

	private IRecordsTable modifiedRecordsTab;

	private void CurrRec( Record value )
	{
		if ( _currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER != null && value == null )
		{
			_currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER.resetDcValueId();
		}
		
		_currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER = value;
		
		if ( _currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER != null )
		{
			_currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER.SetDcValueId();
		}
	}
	
	public  boolean IsOneWayKey() {
		return IsOneWayKey;
	}

	public  void IsOneWayKey(boolean value) {
		IsOneWayKey = value;
	}

	public IRecordsTable getModifiedRecordsTab() {
		return _modifiedRecordsTab;
	}
	public Record CurrRec() {
		return _currRec_DO_NOT_USE_DIRECTLY_USE_SETTER_GETTER;
	}

	public boolean FlushUpdates() {
		return _flushUpdates;
	}

	public boolean HasMainTable() {
		return _hasMainTable;
	}

	public int getDBViewSize() {
		return dbViewSize;
	}

	public void setDBViewsize(int dbViewSize) {
		this.dbViewSize = dbViewSize;
	}

	public char taskModeFromCache() {
		return taskModeFromCache;
	}

	public void taskModeFromCache(char value) {
		taskModeFromCache = value;
	}

	public int getCurrentRecId() {
		return _currRecId;
	}

	public DataView(Task task) throws Exception {
		// create empty fields table and record table
		_task = task;
		_fieldsTab = new FieldsTable();
		_recordsTab = new RecordsTable(true);
		_modifiedRecordsTab = new RecordsTable(false);
		init();
	} 

	@Override
	public void fillHeaderData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		while (initHeaderInnerObjects(parser, parser.getNextTag())) {
		}
	}

	private boolean initHeaderInnerObjects(XmlParser parser, String foundTagName) throws Exception {
		boolean continueParsing;

		continueParsing = false;
		if (foundTagName != null) {
			if (foundTagName.equals("dvheader")) {
				Logger.getInstance().writeDevToLog("dvheader found");
				getHeaderAttributes(parser);

				_fieldsTab.fillData(this);
				((FieldsTable)_fieldsTab).setRMPos(_rmSize, _rmIdx);
				continueParsing = true;
			}
			else
				if (foundTagName.equals("/dvheader"))
					parser.setCurrIndex2EndOfTag();
		}

		return continueParsing;
	}

	private void getHeaderAttributes(XmlParser parser) throws Exception {
		String attribute, valueStr;
		int endContext, i, j;
		ArrayList<String> tokensVector;

		endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
		if (endContext != -1 && endContext < parser.getXMLdata().length()) {
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("dvheader") +
				"dvheader".length());

			tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

			for (j = 0; j < tokensVector.size(); j += 2) {
				attribute = tokensVector.get(j);
				valueStr = tokensVector.get(j + 1);

				if (attribute.equals("rmpos")) {
					i = valueStr.indexOf(",");
					if (i > -1) {
						_rmSize = Integer.parseInt((valueStr.substring(0, i)));
						_rmIdx = Integer.parseInt((valueStr.substring(i + 1)));
					}
				}
				else if (attribute.equals("compute_by")) {
					_computeBy = valueStr.charAt(0);
					if (_computeBy == COMPUTE_FLUSH_UPDATES) {
						_computeBy = COMPUTE_NEWREC_ON_SERVER;
						_flushUpdates = true;
					}
					else
						_flushUpdates = false;
				}
				else if (attribute.equals("has_main_tbl"))
					_hasMainTable = XmlParser.getBoolean(valueStr);
				else if (attribute.equals("chunk_size"))
					_chunkSize = XmlParser.getInt(valueStr);
				else if (attribute.equals("chunk_size_expression"))
					_chunkSizeExpression = XmlParser.getInt(valueStr);
				else
					Logger.getInstance().writeExceptionToLog(
							"Unknown attribute for <dvheader> tag: " + attribute);
			}

			parser.setCurrIndex(endContext + 1);
		}
		else
			Logger.getInstance().writeExceptionToLog(
					"in DataView.getHeaderAttributes(): out of bounds");
	}

	public void fillData() throws Exception {
		XmlParser parser;

		_skipParsing = false;
		parser = ClientManager.getInstance().getParser();
		while (initInnerObjects(parser, parser.getNextTag()))
			;
		resetFirstDv(); // mark after first dv
	}

	private char getTransactionBegin() throws Exception {
		char transBegin;
		Property transBeginProp;
		
		transBegin = 0;
		transBeginProp = _task.getProp(PropInterface.PROP_TYPE_TRASACTION_BEGIN);
		if (transBeginProp != null)
			transBegin = transBeginProp.getValue().charAt(0);
		return transBegin;
	}

	private boolean initInnerObjects(XmlParser parser, String foundTagName) throws Exception {
		boolean invalidate;
		boolean continueParsing;
		int endContext;
		char transBegin;
		int newRecId;
		boolean stopExecution;
		
		char taskRefreshType;
		MgForm form = (MgForm)_task.getForm();
		
		if (foundTagName == null)
			continueParsing = false;
		else if (foundTagName.equals("dataview")) {
			invalidate = getAttributes(parser);
			if (_skipParsing) {
				endContext = parser.getXMLdata().indexOf(END_DV_TAG, parser.getCurrIndex());
				parser.setCurrIndex(endContext + END_DV_TAG.length());
			}
			else {
				fillExecStack(parser);
				fillDataDc(parser);
				if (invalidate) 
					if (form != null) form.SetTableItemsCount(0,true);
				
				taskRefreshType = _recordsTab.fillData(this, _insertAt);
				
				if (form != null) {
					if (_insertAt == CHUNK_DV_BOTTOM) {
						// even list was empty, we might accidentally removed empty rows on the screen, so make the reset
						if (invalidate || _recordsTab.getInsertedRecordsCount() > 0) 
							form.SetTableItemsCount(0,true);
					}
					form.SetTableItemsCount(false);
					if (invalidate && _mgTree != null) {
						_mgTree.clean();
					}
				}
				
				if (CurrRec() != null && CurrRec().getInRecompute() && 
					taskRefreshType == 'N')
					taskRefreshType = 'C';
				
				if (invalidate) {
					taskRefreshType = 'F';
					if (_task.IsSubForm())
						getTask().DoSubformPrefixSuffix(true);
				}
				
				_task.setRefreshType(taskRefreshType);

				updateDataviewAfterInsert();
				// setting the current record Id
				newRecId = _recordsTab.getInitialCurrRecId();
				if (newRecId != Integer.MIN_VALUE &&
					(_recovery == '\0' || _firstDv))  {
					if (_firstDv && _recovery == '\0' && ((_task.getLevel() == '\0') || (_task.getLevel() == 'T')))
						// Task level should be as task IF this is task 1st data view 
						_task.setLevel('T');
					
					((FieldsTable)_fieldsTab).invalidate(true, false);
					if (newRecId != _currRecId) {
						setCurrRec(newRecId, !_firstDv);
						_original = getCurrRec().replicate();
						if (_firstDv)
							// on the 1st dv the fields were not taken from the new current record yet
							takeFldValsFromCurrRec();
						
						if (_task.getForm() != null)
							((com.torrazo.richclient.gui.MgForm)_task.getForm()).updateDisplayLineByDV();
					}
					else
						// same current record - refresh the field values from it
						takeFldValsFromCurrRec();
				}
				else 
					if (invalidate) {
						if (_recordsTab.getSize() > 0) {
							if (form == null || form.isScreenMode()) {
								try {
									setCurrRecByIdx(0, false, true, false, 0);
								} catch(RecordOutOfDataViewException e) {
									// Do nothing.
								}
							}
							else {
								((FieldsTable)_fieldsTab).invalidate(true, false);

								setTopRecIdx(0);
								if (_task.getForm() != null)
									((com.torrazo.richclient.gui.MgForm)_task.getForm()).SetTableTopIndex();

								try {
									setCurrRecByIdx(0, false, true, true, 0);
									// Update DisplayLine (skipped for a tree, which designates its own node)
									if (_task.getForm() != null && _mgTree == null)
										((com.torrazo.richclient.gui.MgForm)_task.getForm()).updateDisplayLineByDV();
								} catch(RecordOutOfDataViewException e) {
									// Do nothing.
								}
								// reset the previous value of the last parked control
								if (_task.getLevel() == 'C' && _task.getLastParkedCtrl() != null && _mgTree == null)
									_task.getLastParkedCtrl().resetPrevVal();
							}
							saveOriginal();
							((FieldsTable)_fieldsTab).invalidate(true, true);
						}
					}
				if (_firstDv)
					setPrevCurrRec();

				if (_task.IsSubForm() & invalidate)
					_task.getForm().getSubFormCtrl().setRefreshOnVisible(false); 
				if (_recovery == '\0') {
                    if (getTask().getAfterRetry('T') && !getTask().IsAfterRetryBeforeBuildXML()) {
                        _task.setLevel('R');
                    }
                } else {
					transBegin = getTransactionBegin();
					stopExecution = true;
					switch (_recovery) {
						case 'R':
							getTask().getTaskTransactionManager().createAndExecuteRollbackLocalTransaction(RollbackEventCommand.RollbackType.ROLLBACK);
							if (transBegin == 'P') {
								if (_task.getMode() != 'D' && _task.isInteractive()) {
									getTask().setAfterRetry('R');
									CurrRec().restart(CurrRec().getMode());
									CurrRec().resetModified();
									_original = CurrRec().replicate();
									_pendingRecovery = RECOVERY_ACT_CANCEL;
								} 
								else 
									stopExecution = false;
							}
							else 
								if (transBegin != 'O') {
									_task.setLevel('T');
									_pendingRecovery = RECOVERY_ACT_BEGIN_TABLE;
									getTask().setAfterRetry('R');
								}
							break;
							
						case 'T':
							recoveryRetry(transBegin);
							break;
					}
					if (stopExecution) {
                        ClientManager.getInstance().EventsManager().setStopExecution(true);
					}
				}
			}
			continueParsing = true;
		}
		else if (foundTagName.equals("/dataview")) {
			if (_includesFirst && _includesLast && this.isEmpty()){
				_currRecId = Integer.MIN_VALUE;
				_currRecIdx = Integer.MIN_VALUE;
				CurrRec(null);
				setTopRecIdx(Integer.MIN_VALUE);
			}
			parser.setCurrIndex2EndOfTag();
			continueParsing = false;
		}
		else
			continueParsing = false;

		return continueParsing;
	}
    
	public void handleLocalDataError() throws Exception {
		if (getTask().isInteractive()) {
			char transBegin = getTask().getTaskTransactionManager().getTransactionBeginValue(true);
			RefObject<Character> refTransBegin = new RefObject<Character>(transBegin);
			getTask().getTaskTransactionManager().handleTransactionErrorHandlingsRetry(refTransBegin);
			transBegin = refTransBegin.argvalue;
			recoveryRetry(transBegin);
			ClientManager.getInstance().EventsManager().setStopExecution(true);
			ClientManager.getInstance().processRecovery();
		} else {
			getTask().cancelAndRefreshCurrentRecordAfterRollback();
			// If task in execution of end task - then there is no need to abort the execution anymore.
			if(!getTask().getInEndTask())
				ClientManager.getInstance().EventsManager().handleInternalEvent(getTask(), InternalInterface.MG_ACT_EXIT, Enums.EventSubType.EXIT_DUE_TO_ERROR);
		}
	}

	private void recoveryRetry(char transBegin) throws Exception {
		if (transBegin == 'P') {
			_task.setLevel('R');
			getTask().setTransactionFailed(true);
            getTask().setAfterRetry('T');
			CurrRec().restart(CurrRec().getMode());
			if (!_firstDv) {
				takeFldValsFromCurrRec();
				_pendingRecovery = RECOVERY_ACT_MOVE_DIRECTION_BEGIN;
			}
		} else
			if (transBegin != 'O') {
				_task.setLevel('T');
				_pendingRecovery = RECOVERY_ACT_BEGIN_SCREEN;
                getTask().setAfterRetry('T');
				getTask().setTransactionFailed(true);
			}
	}

	/**
	 * Insert a single Record.
	 * The record is placed according to the insert position of the dataview.
	 * 
	 * @param record - A record to be added to the record table.
	 */
	public void insertSingleRecord(Record record) {
		
		// reset the inserted records counter, so only this record is counted
		_recordsTab.setInsertedRecordsCount(0);
		
		_recordsTab.insertRecord(_insertAt, record);
		
		// Update any record index that was affected as a result of inserting
		// the new record.
		updateDataviewAfterInsert();
	}

	/**
	 * Update any record index that was affected as a result of inserting
	 * a new record.
	 */
	private void updateDataviewAfterInsert() {
		int newRecs;
		
		if(_insertAt == CHUNK_DV_BOTTOM) {
			newRecs = _recordsTab.getInsertedRecordsCount();
	
			// get current rec Idx (if needed)
			if (_currRecIdx != Integer.MIN_VALUE)
				_currRecIdx += newRecs;
	
			// checks and update old and current top rec index
			if (_topRecIdx != Integer.MIN_VALUE)
				_topRecIdx += newRecs;
			if (_oldTopRecIdx != Integer.MIN_VALUE)
				_oldTopRecIdx += newRecs;
		}
	}

	/**
	 * Get Data View attributes from the parser.
	 *  
	 * @param parser
	 * @return invalidate flag that indicate if the dataview is invalid
	 * @throws Exception
	 */
	private boolean getAttributes(XmlParser parser) throws Exception {
		String attribute, valueStr;
		int endContext, j;
		ArrayList<String> tokensVector;
		boolean peekInvalidate;		
		char transStat;
		IClientCommand dataViewCommand;

		_recovery = '\0';
		peekInvalidate = false;

		endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
		if (endContext != -1 && endContext < parser.getXMLdata().length()) {
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("dataview") +
				"dataview".length());

			tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

			_insertAt = ' ';
			peekInvalidate = peekInvalidate(tokensVector);
			
			if(!getTask().getDataviewManager().getHasLocalData())
				setEmptyDataview(false);
				
			_locateFirstRec = 0;
			for (j = 0; j < tokensVector.size(); j += 2) {
				attribute = tokensVector.get(j);
				valueStr = tokensVector.get(j + 1);

				if (attribute.equals("insert_at"))
					_insertAt = valueStr.charAt(0);
				else if (attribute.equals("include_first"))
					setIncludesFirst(XmlParser.getBoolean(valueStr));
				else if (attribute.equals("include_last"))
					setIncludesLast(XmlParser.getBoolean(valueStr));
				else if (attribute.equals("isonewaykey"))
					setOneWayKey(XmlParser.getBoolean(valueStr));
				else if (attribute.equals("dbviewsize"))
					setDBViewsize(XmlParser.getInt(valueStr));
				else if (attribute.equals("invalidate")) {
					// already handled by peekInvalidate()
				}
				else if (attribute.equals("top_rec_id"))
					_topRecId = Integer.parseInt(valueStr);
				else if (attribute.equals("taskmode")) {
					if ((_task.getOriginalTaskMode() == ' ') || peekInvalidate)
						_task.setOriginalTaskMode(valueStr);

					_task.setProp(PropInterface.PROP_TYPE_TASK_MODE, valueStr);
				}
				else if (attribute.equals("EmptyDataview"))
					setEmptyDataview(true);
				else if (attribute.equals("taskid")) {
					// ignored
				}
				else if (attribute.equals("low_id"))
					_lastCreatedRecId = Integer.parseInt(valueStr);
				else if (attribute.equals("trans_stat")) {
					transStat = valueStr.charAt(0);
					switch (transStat) {
					case TRANS_STAT_OPENED:
						dataViewCommand = CommandFactory.createSetTransactionStateDataviewCommand(getTask().getTaskTag(), true);
						getTask().getDataviewManager().getRemoteDataviewManager().execute(dataViewCommand);
						break;
					case TRANS_STAT_CLOSED:
						dataViewCommand = CommandFactory.createSetTransactionStateDataviewCommand(getTask().getTaskTag(), false);
						getTask().getDataviewManager().getRemoteDataviewManager().execute(dataViewCommand);
						getTask().setTransactionFailed(false);
						break;
					}

				} else if (attribute.equals("recovery")) {
					// the task is in recovery mode, so it is no longer trying to stop
					if (((Task) _task).IsTryingToStop()) {
						getTask().setTryingToStop(false);
					}
					getTask().resetExecEndTask();
					_recovery = valueStr.charAt(0);
				}
				else if (attribute.equals("dvPosValue"))
					_dvPosValue = Long.parseLong(valueStr);
				else if (attribute.equals("locateFirstRec")) {
				    _locateFirstRec = Integer.parseInt(valueStr);
				}
				else if (attribute.equals("offset"))
					getTask().locateQuery.Offset(Integer.parseInt(valueStr));
				else if (attribute.equals("userSort")) {
					MgForm  form = (MgForm)_task.getForm();
					form.clearTableColumnSortMark(XmlParser.getBoolean(valueStr));
				}
				else
					Logger.getInstance().writeExceptionToLog("Unknown attribute for <dataview> tag: " + attribute);
			}

			parser.setCurrIndex(endContext + 1);
		}
		else 
			Logger.getInstance().writeExceptionToLog("in DataView.getAttributes(): out of bounds");
		return peekInvalidate;
	}
	
	void setOneWayKey(boolean val) {
		IsOneWayKey = val;
	}


	/**
	 * sets includesLast
	 * @param val
	 */
    public void setIncludesLast(boolean val) {
		_includesLast = val;
	}
     
    public void setIncludesFirst(boolean val)throws Exception{
    	boolean prevIncludeFirst ;
    	MgFormBase form ;
    	prevIncludeFirst=_includesFirst;
    	_includesFirst=val;	 
    	 if (_includesFirst != prevIncludeFirst)
    	 {
    		 form=_task.getForm();
    		 if (form != null)
    			 form.SetTableItemsCount(0, true);
    	 }
    }
    
 

	private void fillDataDc(XmlParser parser) throws Exception {
		XMLBasedDcValuesBuilder dcvBuilder = new XMLBasedDcValuesBuilder();
		String foundTagName = parser.getNextTag();
		int dcValsPosition;
		
		while (foundTagName != null && foundTagName.equals("dc_vals")) {
			// Save the index where the serialized DcValues instance starts (in case an error occurs)  
			dcValsPosition = parser.getCurrIndex();
		
			dcvBuilder.setSerializedDCVals(parser.readToEndOfCurrentElement());
			DcValues dcv = dcvBuilder.build();
			if (dcv != null)
				addDcValues(dcv);
			else
				Logger.getInstance().writeExceptionToLog("Error while parsing DC values at position " + dcValsPosition);
			
			foundTagName = parser.getNextTag();
		}
	}

	public void addDcValues(DcValues dcv){
		_dcValsCollection.put(dcv.getId(), dcv);
	}
	private void fillExecStack(XmlParser parser) throws Exception {
		String foundTagName = parser.getNextTag();
		boolean execStackTagExists = false;
		
		while (foundTagName != null && foundTagName.equals("execstackentry")) {
			fillInnerExecStack(parser);
			foundTagName = parser.getNextTag();
			execStackTagExists = true;
		}
		if (execStackTagExists) {
			ClientManager.getInstance().EventsManager().copyOfflineTasksToServerExecStack();
			ClientManager.getInstance().EventsManager().reverseServerExecStack();
		}
	}

	private void fillInnerExecStack(XmlParser parser) throws Exception {
		int endContext, j, operIdx;
		String attribute, valueStr, taskId, handlerId;
		ArrayList<String> tokensVector;

		taskId = "";
		handlerId = "";
		operIdx = 0;
		endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());

		if (endContext != -1 && endContext < parser.getXMLdata().length()) {
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("execstackentry") +
				"execstackentry".length());

			tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

			for (j = 0; j < tokensVector.size(); j += 2) {
				attribute = tokensVector.get(j);
				valueStr = tokensVector.get(j + 1);

				if (attribute.equals("taskid"))
					taskId = valueStr;
				else if (attribute.equals("handlerid"))
					handlerId = valueStr;
				else if (attribute.equals("operidx"))
					operIdx = XmlParser.getInt(valueStr);
			}

			ClientManager.getInstance().EventsManager().pushServerExecStack(taskId,
																			handlerId, operIdx);
			parser.setCurrIndex(endContext + "/>".length());
		}
		else
			Logger.getInstance().writeExceptionToLog(
					"in DataView.fillInnerExecStack() out of bounds");
	}

	private boolean peekInvalidate(ArrayList tokensVector) throws Exception {
		int j;
		long sessionCounter;
		String attribute, valueStr;

		sessionCounter = ((Task)_task).getCommandsProcessor().GetSessionCounter();
		for (j = 0; j < tokensVector.size(); j += 2) {
			attribute = (String) tokensVector.get(j);
			valueStr = (String) tokensVector.get(j + 1);

			if (attribute.equals("invalidate")) {
				if (XmlParser.getBoolean(valueStr))
					if (sessionCounter >= _lastSessionCounter) {
						_lastSessionCounter = sessionCounter;
						this.clear();
						return true;
					}
					else
						_skipParsing = true;
				return false;
			} 
		}
		return false;
	}

	public Field getField(String fldName) {
		Field field;

		if (_fieldsTab != null)
			field = (Field)_fieldsTab.getField(fldName);
		else {
			Logger.getInstance().writeExceptionToLog(
					"in DataView.getField(String): There is no fieldsTab object");
			field = null;
		}
		return field;
	}

 
     
	/**
	 * buildXML - builds the dataview and appends it to the message
	 * @param message
	 * @throws java.lang.Exception
	 */
	public void buildXML(StringBuilder message) throws Exception {
		String taskTag, serverParent, delList, invokingTaskTag; 
		Task contextTask;
		Task triggeringTask;
		int ctlIdx, brkLevelIndex;
		boolean isMainProgContext; 
		int tmpIndex, dcValIdx;
		DcValues[] dcValsArray;
		DcValues dcv;
		MgForm form;
		boolean currRecDeleted = false;
		
		taskTag = _task.getTaskTag();
		
		brkLevelIndex = _task.getBrkLevelIndex();
		
		contextTask = (Task)getTask().GetContextTask();
		if (contextTask.getIsOffline())
			invokingTaskTag = INVOKED_FROM_OFFLINE_TASK;
		else
			invokingTaskTag = contextTask.getTaskTag();
		message.append("\n      <dataview taskid=\"" + taskTag + "\"");
		message.append(" tasklevel=\"" + brkLevelIndex  + "\"");
		 
		serverParent = "0";
		triggeringTask = getTask().getTriggeringTask();
		if (triggeringTask != null)
			if (triggeringTask.getIsOffline()) {
				ctlIdx = triggeringTask.getCtlIdx();
				Task mainPrg = MGDataCollection.getInstance().GetMainProgByCtlIdx(ctlIdx);
				serverParent = mainPrg.getTaskTag();
			}
			else
				serverParent = triggeringTask.getTaskTag();
		if (_currRecId <= Integer.MIN_VALUE) {
			// The data view is empty
		    if (_mgTree != null) {
		        if (isEmptyDataview())
		            message.append(" EmptyDataview=\"1\"");
		    }
			message.append(" invokerid=\"" + invokingTaskTag + "," + serverParent + "\"" );
			message.append(">");				
		} 
		else {
			if (CurrRec() != null)
				message.append(" curr_rec=\"" + _currRecId + "\"");
			
			message.append(" taskmode=\"" + _task.getMode() + "\"");   		

			if (_transCleared) {
				message.append(" trans_cleared=\"1\"");
				_transCleared = false; 
			}
			
			message.append(" invokerid=\"" +  invokingTaskTag + "," + serverParent + "\"");

			if (getTask().isCached())
				message.append(" dvPosValue=\"" + _dvPosValue  + "\"");
			
			message.append(" loop_counter=\"" + getTask().getLoopCounter() + "\"");
			
			if (_task.IsSubForm())  {
			    MgControl subformCtrl = ((MgControl)_task.getForm().getSubFormCtrl());
				if (!(subformCtrl.isVisible()) &&
				        !(subformCtrl.checkProp(PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN, false)))
					message.append(" visible=\"0\"");
			}
			if (!_task.isInteractive())
				message.append(" task_counter=\"" + getTask().getCounter() + "\"");

			if (_task != null && _task.checkProp(PropInterface.PROP_TYPE_PRELOAD_VIEW, false)){
				message.append(" lastRecIdx=\"" + _recordsTab.getRecByIdx(this.getSize() - 1).getId()  + "\"");
				message.append(" oldFirstRecIdx=\"" + _recordsTab.getRecByIdx(0).getId()  + "\"");
			}

			if (_task.isInteractive()) {
				form = (MgForm)_task.getForm();
				if ((form != null) && (form.getRowsInPage() > 1))
					message.append(" currRecPosInForm=\"" + form.getCurrRecPosInForm() + "\"");
			}
			
			message.append(">");
			
			
			if (getTask().ResetRange() || getTask().UserRngs() != null) {
				message.append("\n   <ranges");
				if (getTask().ResetRange()) {
					message.append(" rangeReset=\"1\"");
					getTask().ResetRange(false);
				}
				if (getTask().UserRngs() != null) {
					getTask().buildXMLForRngs(message, getTask().UserRngs(), false);
					getTask().UserRngs().clear();
					getTask().UserRngs(null);
				}
				else
					message.append("/>");
			}

			if (getTask().ResetLocate() || getTask().UserLocs() != null) {
				message.append("\n   <locates");
				if (getTask().ResetLocate()) {
					message.append(" locateReset=\"1\"");
					getTask().ResetLocate(false);
				}
				if (getTask().UserLocs() != null) {
					// for locate, relevant XML is the same as for ranges
					getTask().buildXMLForRngs(message, getTask().UserLocs(), true);
					getTask().UserLocs().clear();
					getTask().UserLocs(null);
				}
				else
					message.append("/>");
			}
			
			if (getTask().ResetSort() || getTask().UserSorts() != null) {
				message.append("\n   <sorts");
				if (getTask().ResetSort()) {
					message.append(" sortReset=\"1\"");   
					getTask().ResetSort(false);
				}
				if (getTask().UserSorts() != null)
					getTask().buildXMLForSorts(message);
				else
					message.append("/>");
			}
			if (getTask().isCached())
			{
				delList =  getTask().getTaskCache().getDeletedListToXML();
				if (!delList.equals(""))
				{
					message.append("\n   <cacheDelList");
					message.append(" id=\"" + _task.getTaskTag() + "\"");
		            message.append(" remove=\"" + delList + "\"");
		            message.append("/>");
		            // if the current position was deleted, mark the dataview as changed
		            if(getTask().getTaskCache().isDeleted(_dvPosValue)) _changed=true;
		            getTask().getTaskCache().clearDeletedList();
				}				
			}
			dcValsArray = new DcValues[this._dcValsCollection.size()];
			for (tmpIndex = 0; tmpIndex < this._dcValsCollection.size(); tmpIndex++)
				dcValsArray[tmpIndex] = this._dcValsCollection.valueAt(tmpIndex);
			for (dcValIdx = 0; dcValIdx < dcValsArray.length; dcValIdx++) {
				dcv = dcValsArray[dcValIdx];
				if (!dcv.hasReferences()) {
					message.append("\n   <dc_vals");
					message.append(" id=\"" + dcv.getId() + "\"");
					message.append(" remove=\"1\"");
					message.append("/>");
					this._dcValsCollection.remove(dcv.getId());
				}
			}

			if (CurrRec() != null) {
				if ((CurrRec().getMode() == DataModificationTypes.DELETE) && (_modifiedRecordsTab.getRecord(CurrRec().getId()) != null) && CurrRec().getSendToServer())
					currRecDeleted = true;
				else
					currRecDeleted = false;
			}
			// When the events manager forces an exit from the pre-record-update flow, the current record
			// is kept in the modified records table.
			boolean skipCurrRec = false;
			if (CurrRec() != null &&
				_modifiedRecordsTab.getRecord(CurrRec().getId()) != null)
				skipCurrRec = ClientManager.getInstance().EventsManager().isForceExitPreRecordUpdate(this.getTask());
			
			_modifiedRecordsTab.buildXML((FieldsTable)_fieldsTab, message, skipCurrRec, CurrRec() != null ? CurrRec().getId() : _currRecId);
			if (_original != null)
				_original.clearMode();
			for (int i = _modifiedRecordsTab.getSize() - 1; i >= 0; i--)
				if (!skipCurrRec || _modifiedRecordsTab.getRecByIdx(i).getId() != CurrRec().getId()) {
					_modifiedRecordsTab.getRecByIdx(i).clearFlagsHistory(); // fields was built on modifiedRecordsTab
					_modifiedRecordsTab.removeRecord(i);
				}
			
			if (CurrRec() != null && !currRecDeleted) {
				isMainProgContext = (_task.isMainProg() && ClientManager.getInstance().getContextID() == -1);
				CurrRec().buildXML(message, true, isMainProgContext);
			}
		}
		message.append("\n      </dataview>");		
	}

	public Record getPrevCurrRec() { 
		return _prevCurrRec; 
	}
	
	public Record getOriginalRec() {
		return (_original != null) && 
				 (_original.getId() == CurrRec().getId()) ? _original : CurrRec();
	}

	// set _currRec to point to the record with the given id. if the
	// id was not found - do nothing and return 'false'. otherwise -
	// return 'true'
	public boolean setCurrRec(int id, boolean compute) throws Exception {
		int oldRecId = _currRecId;

		if (id > Integer.MIN_VALUE) {
			int newIdx = _recordsTab.getRecIdx(id);
			if (newIdx == -1)
				_original = null;
			else
				try {
					boolean ignoreCurrRec;
					// first time setting (no current record yet) - ignore the current record
					if (_currRecId == Integer.MIN_VALUE)
						ignoreCurrRec = true;
					else
						ignoreCurrRec = false;
					setCurrRecByIdx(newIdx, !ignoreCurrRec, ignoreCurrRec, compute, Integer.MIN_VALUE);
					if (id != oldRecId)
						saveOriginal();
					return true;
				} catch(RecordOutOfDataViewException e) {
					// Do nothing.
				}
		}

		else { // id <= Integer.MIN_VALUE
			CurrRec(null);
			_original = null;
			_currRecId = Integer.MIN_VALUE;
		}

		return false;
	}


	/**
	 * Change the current record of dataview.
	 * 
	 * Parameters:
	 *   doSuffix - should the suffix of old current record run
	 *   ignoreCurrRec -  should the call ignore old current record?
	 *   newDisplayLine - display line number of new current record or UNDEFINED
	 */
	@Override
	public void setCurrRecByIdx(int newIdx, boolean doSuffix, boolean ignoreCurrRec, boolean compute, int newDisplayLine)
	throws Exception {
		int lastRecIdx = _recordsTab.getSize() - 1;
		boolean recordSuff = false;
		
		if (newIdx == Integer.MIN_VALUE) {
			// top
			if (!_includesFirst) {
				fetchChunkFromServer(CHUNK_DV_TOP, doSuffix);
				setCurrRecByIdx(newIdx, false, ignoreCurrRec, compute, Integer.MIN_VALUE);
				return;
			}

			if ( _currRecIdx < 0 && _currRecIdx !=(Integer.MIN_VALUE))
               throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.TOP);

			newIdx = 0;
			recordSuff = true;
		} else if (newIdx == Integer.MAX_VALUE) {
			// bottom
			if (!_includesLast) {
				fetchChunkFromServer(CHUNK_DV_BOTTOM, doSuffix);
				if (!_includesLast)
					throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.BOTTOM);
				
				// fetch previous chunks until the page of the form is filled
				MgForm form = (MgForm)_task.getForm();
				if (form != null)
				{
					while (!_includesFirst && form.getRowsInPage() >=  getSize()) 
						fetchChunkFromServer(CHUNK_CACHE_PREV, false);
				}
				

				setCurrRecByIdx(newIdx, false, ignoreCurrRec, compute, Integer.MIN_VALUE);
				return;
			}else if (_currRecIdx > lastRecIdx)
				throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.BOTTOM);
			

			newIdx = lastRecIdx;
			recordSuff = true;
		} else {
			// specific numeric index
			if (newIdx < 0) {
				if (_includesFirst)
					throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.TOP);
				Record oldFirstRec;

				// keep the first record, to find its new index after the data is loaded
				oldFirstRec = _recordsTab.getRecByIdx(0);
				if (_recordsTab.getSize() <= 0 && ! IncludesLast()) {
					if (_recordsTab.getSize() == 0 && IncludesFirst())
						fetchChunkFromServer(CHUNK_DV_TOP, doSuffix);
					else
						Logger.getInstance().writeExceptionToLog(
										"in DataView.fetchChunkFromServer() wrong option");
				}
				else
					fetchChunkFromServer(CHUNK_CACHE_PREV, doSuffix);

				// if new record arrived, set currRec to be it. otherwise
				// - nothing to do. no data was received from server
				int recIdx;
				if (oldFirstRec != null)
					recIdx = _recordsTab.getRecIdx(oldFirstRec.getId());
				else
					recIdx = _recordsTab.getSize();
				if (recIdx != 0)
					setCurrRecByIdx(recIdx + newIdx, false, ignoreCurrRec, compute, Integer.MIN_VALUE);

				return;
			}
			if (newIdx > lastRecIdx) {
				if ( _includesLast)
					throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.BOTTOM);
				fetchChunkFromServer(CHUNK_CACHE_NEXT, doSuffix);
				setCurrRecByIdx(newIdx, false, ignoreCurrRec, compute, Integer.MIN_VALUE);
				return;
			}
		}

		if (recordSuff || newIdx != _currRecIdx || (ignoreCurrRec && compute)) { 
																				 																				
			// run suffix for current record
			if (!ignoreCurrRec && doSuffix && CurrRec() != null) {
				int oldRecTabSize = _recordsTab.getSize();
				Record nextRec = _recordsTab.getRecByIdx(newIdx);
				
				if ( nextRec.isNewRec()&& _task.getMode() != 'C' && !_task.checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true))
				{
					
					ClientManager.getInstance().EventsManager().setStopExecution(true);
				}
				
				if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag()) {
					int orgTopRecIdx = 0;
					if (_topRecIdxModified) { 
						// reset to old value, so dynamic suffix will be function 
						// of the values that were before it was compute for display.
						orgTopRecIdx = getTopRecIdx();
						restoreTopRecIdx();
					}
					ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_REC_SUFFIX);
					if (_topRecIdxModified)
						setTopRecIdx(orgTopRecIdx);
				}
				
				// if a rec suffix failed (StopExecution was set to True)
				// - don't allow to navigate to a new record (keep the current record).
				if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
					throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.REC_SUFFIX_FAILED);

				if (nextRec != CurrRec() && getTask().getAfterRetry())
					_task.setLevel('T');

				// the suffix may have removed a record before the new index
				if (oldRecTabSize - 1 == _recordsTab.getSize() && _currRecIdx < newIdx)
					newIdx--;
				if (newIdx == _currRecIdx) {
					// a record that is no longer new switches the task from create to modify mode
					if (_task.getMode() == 'C' && !CurrRec().isNewRec() && !_task.getForm().inRefreshDisplay())
						_task.setMode('M');
					return;
				}
			}

			
			CurrRec(_recordsTab.getRecByIdx(newIdx));
			if (CurrRec() == null)
				throw new Exception("in DataView.setCurrRecByIdx() current record not found!");
				

			_currRecId = CurrRec().getId();
			_currRecIdx = newIdx;


			// Set Display line
			if (_task.getForm() != null) 
			{
				if (newDisplayLine == Integer.MIN_VALUE)
				{
					
					if (_mgTree != null && ((MgTree)_mgTree).hasNodeInCreation())
						_task.getForm().setDisplayLine(((MgTree)_mgTree).addNodeInCreation(_currRecId));
					else
						((com.torrazo.richclient.gui.MgForm)_task.getForm()).updateDisplayLineByDV();
				}
				else
					_task.getForm().setDisplayLine(newDisplayLine);
			}
			
			// a record that is no longer new switches the task from create to modify mode
			if (_task.getMode() == 'C' && !CurrRec().isNewRec() && !_task.getForm().inRefreshDisplay())
				_task.setMode('M');
			
			if (compute)
				currRecCompute(false);
		}     
	}

 	/**
	 * Recompute dataview fields, where forceClientCompute is a boolean parameter that
	 * will determine which compute type (server/client) should be used regardless of
	 * the actual dataview compute type (Relevant while in switch mode - all computes
	 * should be client side only.
	 * @param forceClientCompute
	 * @throws Exception
	 */
	public void currRecCompute(boolean forceClientCompute) throws Exception {
		// This section invalidates the value of the field (marks it as INVALID).
		((FieldsTable)_fieldsTab).invalidate(false, true);
		
		// This section of the code does the actual compute of the dataview fields. 
		compute(false, forceClientCompute);
	}

	public void saveOriginal() throws Exception {
		if (!CurrRec().getModified()) {
			_original = CurrRec().replicate();
		}
	}

	/**
	 * Fetch additional chunks of records from the server (top<=> bottom).
	 * 
	 * @param chunkId - the chunk identifier (values are given by "CHUNK_" constants).
	 * @param doSuffix - should evaluate the record suffix.
	 * @throws Exception
	 */
	void fetchChunkFromServer(char chunkId, boolean doSuffix) throws Exception {
		int clientRecId;
		int eventCode;
		EventCommand cmd;

		getTask().getMGData().getCmdsToServer();

        // Must refresh form to prevent multiple suffix invocations.
        ((MgForm)_task.getForm()).setFormRefreshed(true);

		// if requested, allow client-request suffix to run first
		if (doSuffix && CurrRec() != null) {
			ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_REC_SUFFIX);
			if (ClientManager.getInstance().EventsManager().getStopExecutionFlag() ||  _task.isAborting())	
				throw new RecordOutOfDataViewException(RecordOutOfDataViewException.ExceptionType.REC_SUFFIX_FAILED);
			
			((MgForm)_task.getForm()).setSuffixDone();
		}
		
		clientRecId = _currRecId;

		switch (chunkId) {
		case CHUNK_DV_TOP:
			eventCode = InternalInterface.MG_ACT_DATAVIEW_TOP;
			break;

		case CHUNK_DV_BOTTOM:
			eventCode = InternalInterface.MG_ACT_DATAVIEW_BOTTOM;
			break;

		case CHUNK_CACHE_PREV:
			if( getFirstRecord() == null) {
				clientRecId = 0;}
			else{
				clientRecId = getFirstRecord().getId();
				}
			eventCode = InternalInterface.MG_ACT_CACHE_PREV;
			break;

		case CHUNK_CACHE_NEXT:
			// the next chunk is calculated from the last record
			if(getLastRecord() == null)
				clientRecId = 0;
			else
				clientRecId = getLastRecord().getId();
			eventCode = InternalInterface.MG_ACT_CACHE_NEXT;
			break;

		default:
			Logger.getInstance().writeExceptionToLog("in DataView.fetchChunkFromServer() unknown chunk id: " + chunkId);
			return;
		}

		cmd = CommandFactory.createEventCommand(_task.getTaskTag(),
												eventCode);
		cmd.setClientRecId(clientRecId);		
		getTask().getDataviewManager().execute(cmd);
	}

	public boolean recExists(int recIdx) {
		int lastRecIdx;

		lastRecIdx = (_recordsTab.getSize() - 1);

		return (recIdx >= 0 && recIdx <= lastRecIdx);
	}

	/**
	 * checks whether a record with the given id exists
	 * @param locateFirst
	 * @return
	 */
	public boolean checkFirst(int locateFirst){
		return  (_recordsTab.getRecord(locateFirst) != null);	
	}
    
	/**
	 * Get the index of the row that represents the current record.
	 */
	@Override
	public int getCurrRecIdx() throws Exception  {
		if (_currRecIdx == Integer.MIN_VALUE) {
			// try to set the current record by its id
			if (!setCurrRec(_currRecId, true) && !getTask().getHasMDIFrame()) 
				   Logger.getInstance().writeWarningToLog("DataView.getCurrRecIdx(): _task "+ getTask().PreviouslyActiveTaskId()  +", record " + _currRecId + " not found");
			
		}

		return _currRecIdx;
	}

	@Override
	public void setTopRecIdx(int newTopRecIdx)  {		
		_oldTopRecIdx = this.getTopRecIdx();
		_topRecIdx = newTopRecIdx;
	}

	@Override
	public int getTopRecIdx() {
		return _topRecIdx;
	}

	public void setTopRecIdxModified(boolean val)  {
		_topRecIdxModified = val;
	}

	public int getChunkSize() {
		return _chunkSize;
	}

	public void restoreTopRecIdx() {
		_topRecIdx = _oldTopRecIdx;
	}

	public void clear() throws Exception{
		_recordsTab.removeAll();
		_original = null;
		
		MgForm form = (MgForm)_task.getForm();
		
		if (form != null) _task.getForm().SetTableItemsCount(0,true);
		
		_modifiedRecordsTab.removeAll();
		init();
	}

	/**
	 * Initialize data view.
	 * Should release all the information that is done per record.
	 */
	private void init() throws Exception {
		_currRecId = Integer.MIN_VALUE;
		_currRecIdx = Integer.MIN_VALUE;
		CurrRec(null);
		
		_prevCurrRec = null;
		_includesFirst = false;
		_includesLast = false;
		IsOneWayKey = false;
		setTopRecIdx(Integer.MIN_VALUE);
		
		((FieldsTable)_fieldsTab).invalidate(false, true);
	}

	public void computeSubForms() throws Exception {
		if (getTask().prepareCache(true))
		{
			if (!getTask().testAndSet(true))
				compute(true, false);
		}
		else
				compute(true, false);
	}

	/**
	 *  compute all displays for the current record
	 * 
	 * @param subForms - if "true" the compute is done for the subforms.
	 * @param forceClientCompute - indicates if the compute must be done on the client.
	 * @throws Exception
	 */
	private void compute(boolean subForms, boolean forceClientCompute) throws Exception {
		Record tmpRec;
		boolean getRecordData;
		int fld, from, size;
		boolean computeByServer;
		IClientCommand cmd;
		char orgComputeBy;
		Field fld1;
		Record orgCurrRec;
		
		tmpRec = null;
		computeByServer = !computeByClient();
		orgComputeBy = _computeBy;

		/*In switch mode, compute will be always done using client only*/
		if (forceClientCompute)
			_computeBy = COMPUTE_NEWREC_ON_CLIENT;
		
		try {
			CurrRec().setInCompute(true);

			if (!subForms) {
				// set correct task mode
				if (CurrRec().isNewRec()) {
					if (_task.getMode() != 'C' && !isEmptyDataview())
						_task.setMode('C');
				}
				else
					if (_task.getMode() == 'C')
						_task.setMode('M');
			}
			getRecordData = (computeByServer || ((Task)_task).getForceLocalCompute());
			if (subForms || (getRecordData && (!CurrRec().isComputed() && !forceClientCompute))) {
				cmd = CommandFactory.createComputeEventCommand(_task.getTaskTag(),subForms,_currRecId);
				((Task)_task).getDataviewManager().execute(cmd);
			} else {
				if (getRecordData)
					tmpRec = new Record(CurrRec().getId(), this, true);

				((FieldsTable)_fieldsTab).setServerRcmp(false);
				from = ((FieldsTable)_fieldsTab).getRMIdx();
				size = ((FieldsTable)_fieldsTab).getRMSize();
				for (fld = from; fld < from + size; fld++) {
					fld1 = (Field)_fieldsTab.getField(fld);
					if (getRecordData && ((FieldsTable)_fieldsTab).serverRcmpDone() && fld1.IsVirtual() && !fld1.VirAsReal() && !fld1.hasInitExp()) {    // Server's virtual were returned from server
						orgCurrRec = CurrRec();
						CurrRec(tmpRec);
						try{
							fld1.takeValFromRec();
						} finally {
							CurrRec(orgCurrRec);
						}
					}
					fld1.compute(false);
				}
				if (_task != null && _task.getForm() != null) {
					if (_task.isInteractive())
					((MgForm)_task.getForm()).RecomputeTabbingOrder(true);
				}
			}
		} finally {
			CurrRec().setInCompute(false);               // reset compute flag even on exception
			CurrRec().setLateCompute(false);             // reset late compute
			_computeBy = orgComputeBy;
		}
	}

	public void removeCurrRec() throws Exception { 
		int newDisplayLine;
		MgForm form;
		boolean onDelete;
		
		form = (MgForm)_task.getForm();
		if ((CurrRec().getMode() == DataModificationTypes.INSERT) && !getTask().transactionFailed('P')) {
			_modifiedRecordsTab.removeRecord(CurrRec()); // release updates stored for
			// current record
			onDelete = false;
		}
		else {
			CurrRec().clearMode();
			CurrRec().setMode(DataModificationTypes.DELETE);
			onDelete = true; // Record should be marked deleted
		}

		// Remove record from DCs
		CurrRec().removeRecFromDc();

		// delete record from records table
		_recordsTab.removeRecord(_currRecIdx);
		setChanged(true);

		// If there are no records in the dataview - need to set new empty dataview == true
		if (this.isEmpty() && !((Task)_task).IsTryingToStop())
			this.moveToEmptyDataviewIfAllowed();
		
		newDisplayLine = calcLineToMove(onDelete);
				
		if (_mgTree != null) {
		    _mgTree.delete(form.getDisplayLine());
			if (newDisplayLine == -1)
				reset();
		}
		
		try {
			if (form.isScreenMode())
				setCurrRecByIdx(newDisplayLine, false, false, true, Integer.MIN_VALUE);
			else
				form.setCurrRowByDisplayLine(newDisplayLine, false, true); 
		}
		catch(RecordOutOfDataViewException e) {
		    if (_mgTree != null && e.noRecord()) 
				((MgTree)_mgTree).handleNoRecordException(newDisplayLine);
			else {
				try {			    
				    if (!isEmptyDataview())
					newDisplayLine = form.getPrevLine(newDisplayLine);     // calc the new display line
				    if (form.isScreenMode())
					setCurrRecByIdx(newDisplayLine, false, false, true, Integer.MIN_VALUE);
				    else
					form.setCurrRowByDisplayLine(newDisplayLine, false, true);
				}
				catch(RecordOutOfDataViewException ex) { 
				    reset(); 
				}
			}
		}
	}

	/**
	 * Removes a record from the records table of the dataview.
	 * Fixes the dataview fields that hold the index of the top record and the current record.
	 */
	public void removeRecord(Record record) throws Exception
	{
		int recIdx;
		recIdx = _recordsTab.getRecIdx(record.getId());
		if(_topRecIdx > recIdx)
			_topRecIdx--;
		if(_oldTopRecIdx > recIdx)
			_oldTopRecIdx--;
		if(_currRecIdx > recIdx)
			_currRecIdx--;

		_recordsTab.removeRecord(record);
	}
	
	public void moveToEmptyDataviewIfAllowed() throws Exception {
		if ( !isEmptyDataview() && ((Task)_task).getMode() != 'C')         			 			
		{                                                                                
			if(_task.checkProp(PropInterface.PROP_TYPE_ALLOW_EMPTY_DATAVIEW,true))                     
				this.setEmptyDataview(true);
		} 
		else if(((Task)_task).getMode() == 'C' && this.isEmptyDataview())
			this.setEmptyDataview(false);
	}

	/**
	 * Calculates the line to move to after removing the current record.
	 * On delete the line remains the current one, otherwise the previous line is used.
	*/
	private int calcLineToMove(boolean onDelete)
	{
		int newDisplayLine;

		if (_mgTree != null)
			newDisplayLine = _mgTree.calcLineForRemove(onDelete);
		
		else if (onDelete)
			newDisplayLine = _currRecIdx;
		else if (_currRecIdx > 0)
			newDisplayLine = _currRecIdx - 1;
		else
			newDisplayLine = _currRecIdx;

		return newDisplayLine;
	}

	// reset the current record and the top record; the DataView includes first and last records
	public void reset() throws Exception {
		_currRecId = Integer.MIN_VALUE;
		_currRecIdx = Integer.MIN_VALUE;
		CurrRec(null);
		setTopRecIdx(Integer.MIN_VALUE);
		setIncludesFirst(true);
		setIncludesLast(true);
	}

	public boolean cancelEdit(boolean onlyReal, boolean recomputeUnknowns) throws Exception {
		Record tmpCurrRec;
		boolean recRemoved;
		MgControl currCtrl;
		
		tmpCurrRec = null;
		recRemoved = false;
		if (((Task)_task).getInEndTask())
			onlyReal = true; 	
		if ((CurrRec().getMode() == DataModificationTypes.INSERT) && CurrRec().isNewRec()) 
		{
			// when this is the only record, or there is no main table, the record is restored instead of removed
			if((_includesFirst && _includesLast && (_recordsTab == null || _recordsTab.getSize() == 1)) || !this.HasMainTable())  
			{								
				if (_original != null)
					CurrRec().setSameAs(_original, onlyReal);
			}
			else 
			{
				removeCurrRec(); // will release references to the dc-position-records
				recRemoved = true;
				_original = CurrRec().replicate();
			}
		}
		else 
		{
			if (!CurrRec().getModified())
			{
				// reset the prev value of the last parked control to allow updating this field again
				currCtrl = (MgControl)_task.getLastParkedCtrl();
				if (currCtrl != null)
					currCtrl.resetPrevVal();
			}
			if (recomputeUnknowns)
				tmpCurrRec = CurrRec().replicate();
			if (_original != null)
					CurrRec().setSameAs(_original, onlyReal);

			if (_original != null) {
				if (recomputeUnknowns && !CurrRec().isSameRecData(tmpCurrRec, false,false))
					execUnknownRcmps(_original);
			}
			takeFldValsFromCurrRec();                   // refresh disp-values (cancel should override user updates and restore db values)
			_original = CurrRec().replicate();
		}
		return recRemoved;
	}

	

	@Override
	public boolean isEmpty() {
		return _includesFirst && _includesLast && 
			(_recordsTab == null || _recordsTab.getSize() == 0);
	}

	public void addCurrToModified()throws Exception {
		addCurrToModified(true);
	}
	
	public void addCurrToModified(boolean setRecToOld)throws Exception {
		IClientCommand dataViewCommand;
		_modifiedRecordsTab.addRecord(CurrRec());
		if(setRecToOld)
		    CurrRec().setOldRec(); // if record gets called again  -  must be seen as an old one

		//Data was modified so we need to send the transaction state to the server
		dataViewCommand = CommandFactory.createSetTransactionStateDataviewCommand(getTask().getTaskTag(), true);
		getTask().getDataviewManager().getRemoteDataviewManager().execute(dataViewCommand);
	}
	
	@Override
	public FieldsTable getFieldsTab() {
		return (FieldsTable)_fieldsTab;
	}

	/**
	 * Get ditto value of given field (value of the field in the previous record)
	 * @param fld - field
	 * @return
	 * @throws java.lang.Exception
	 */
	public String[] getDitto(Field fld)  throws Exception{
		String[] fldVal = new String[2];

		if (_currRecIdx <= 0)
			fldVal = null;
		else
			try {
				if (_task.getForm() != null) 
				{
					setCurrRecByIdx(_currRecIdx - 1, false, false, true, Integer.MIN_VALUE);
					fld.compute(false);
					fldVal[0] = fld.isNull()? "1":"0";
					fldVal[1] = fld.getValue(false);
					setCurrRecByIdx(_currRecIdx + 1, false, false, true, Integer.MIN_VALUE);
				}
			} catch(RecordOutOfDataViewException e) { 
			    fldVal = null; 
			}
			
		return fldVal;
	}

	// refresh values of fields from current record.
	public void takeFldValsFromCurrRec() throws Exception {
		((FieldsTable)_fieldsTab).takeValsFromRec();
	}

	/**
	 * Check if curr and prev recs are equal.
	 * @param fldList - indexes of fields from currRec.
	 * @return true if the records are equal, or their values in the fields of fldList are equal.
	 */
	public boolean currEqualsPrev(int[] fldList) {
		boolean result = true;

		if (!(CurrRec() == null || _prevCurrRec == null) ) {
			if (!CurrRec().equals(_prevCurrRec)) {
				for (int i = 0; i < fldList.length; i++)
					if (!CurrRec().fldValsEqual(_prevCurrRec, fldList[i]))
						return false;
			}
		}else 
			if(CurrRec() != _prevCurrRec)
				result = false;
		
		return result;
	}
	
	@Override
	public Task getTask() {
		Assert.assertTrue(this._task instanceof Task);
		
		return (Task)_task;
	}

	protected MgForm getForm() {
		return (MgForm)_task.getForm();
	}
	public int modifiedRecordsNumber()
	{
		return _modifiedRecordsTab.getSize();
	}
	@Override
	public int getSize() {
		return _recordsTab.getSize();
	}
	
    protected boolean computeByClient() {
		return _computeBy == COMPUTE_NEWREC_ON_CLIENT;
    }

	public boolean recExistsById(int id) {
		return (_recordsTab.getRecord(id) != null);
	}
	
	/* Return true if one of the given fields is a parameter.*/
	public boolean parametersExist(int iPos, int iLen) {
	    boolean result = false;
	    
		for (int j = iPos; j < iPos + iLen; j++) {
            if (((Field)getField(j)).isParam())
				return true;
		}
		return result;
	}

	/* Return true if the main source contains parameter fields.*/
	public boolean parametersExist() {
		return parametersExist(_rmIdx, _rmSize);
	}

	public boolean recInModifiedTab(int id)  {
		Record rec;

		rec = _modifiedRecordsTab.getRecord(id);
		return (rec != null);
	}

	public void setPrevCurrRec() {
		_prevCurrRec = this.CurrRec();
	}

	public void setPrevCurrRec(IRecord rec) {
		Assert.assertTrue(rec == null || rec instanceof Record);
		_prevCurrRec = (Record)rec;
	}
	/**
	 * checks whether prevCurrRec is null
	 * @return boolean
	 */
	public boolean isPrevCurrRecNull() {
		return (this._prevCurrRec == null); 	
	}
  
	/**
	 * Server virtual fields (without init expression) whose value differs from the original
	 * record are restored from the original record and recomputed with the current value.
	 * The check for such fields is done only once per dataview.
	 * 
	 * @param orgRec
	 * @throws java.lang.Exception
	 */
	private void execUnknownRcmps(Record orgRec)  throws Exception
	{
		int fld, from, size;
		Field fld1;
		String val;
		Record rec;
		boolean isNull;
		
		from = ((FieldsTable)_fieldsTab).getRMIdx();
		size = ((FieldsTable)_fieldsTab).getRMSize();
		rec = getCurrRec();

		if (_unknownRcmp == UNKNOWN_RCMPS_NOT_INITED)
		{
			for (fld = from; fld < from + size && _unknownRcmp == UNKNOWN_RCMPS_NOT_INITED; fld++)
			{
				fld1 = (Field)_fieldsTab.getField(fld);
				if ((fld1.IsVirtual()) && (!fld1.hasInitExp()) && (fld1.isServerRcmp()))
					_unknownRcmp = UNKNOWN_RCMPS_FOUND;
			}
		}

		if ( (_unknownRcmp == UNKNOWN_RCMPS_FOUND) && (rec != null) )
		{
			for (fld = from; fld < from + size; fld++)
			{
				fld1 = (Field)_fieldsTab.getField(fld);
				if (!(fld1.IsVirtual()) || (fld1.hasInitExp()) || !(fld1.isServerRcmp()))
					continue;
				if (rec.fldValsEqual(orgRec, fld))
					continue;
				val = rec.getFieldValue(fld);
				isNull = rec.isNull(fld);
				rec.setFieldValue(fld, orgRec.getFieldValue(fld), false);
				fld1.setValueAndStartRecompute( val, isNull, false, false, false);
					
			}
		}
	}

	public void setTransCleared() {
		_transCleared = true;
	}

	public void processRecovery() throws Exception {
		boolean orgStopExecution;
		char orgAction;
		MgControl FirstParkableCtrl;
		boolean temporaryResetInCtrlPrefix;

		if (_task.isAborting())
			return;
		orgAction = _pendingRecovery;
		orgStopExecution = ClientManager.getInstance().EventsManager()
				.getStopExecutionFlag();
		_pendingRecovery = RECOVERY_ACT_NONE;
		if (orgStopExecution)
			ClientManager.getInstance().EventsManager().setStopExecution(false);
		// the "in control prefix" state is temporarily reset while the recovery action runs
		temporaryResetInCtrlPrefix = ((Task)_task).InCtrlPrefix();
		if (temporaryResetInCtrlPrefix)
			((Task)_task).InCtrlPrefix(false);
		switch (orgAction) {
		case RECOVERY_ACT_BEGIN_SCREEN:
			getTask().setPreventRecordSuffix(true);
			ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_TBL_BEGPAGE);
			getTask().setPreventRecordSuffix(false);
			break;
			 
		case RECOVERY_ACT_BEGIN_TABLE:
			_task.ActionManager().enable(InternalInterface.MG_ACT_TBL_BEGTBL, true);
			ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_TBL_BEGTBL);
			getTask().getTaskCache().clearCache();
			break;
			
		case RECOVERY_ACT_MOVE_DIRECTION_BEGIN:
			((MgForm)_task.getForm()).moveInRow(null, 'B');
			break;
			
		case RECOVERY_ACT_CANCEL:
			((Record)_task.DataView().getCurrRec()).resetUpdated();
			getTask().getTaskCache().clearCache();
			if (this.getSize() == 1 && _task.getMode() == 'C'){
				CurrRec().resetModified();
				CurrRec().clearMode();
				CurrRec().setMode(DataModificationTypes.INSERT);
				CurrRec().setNewRec();
		        _original.setSameAs(CurrRec(), false);
			}
			if (_task.getLastParkedCtrl() == null) {
				FirstParkableCtrl = ((MgForm)_task.getForm()).getFirstParkableCtrl(false);
				if (FirstParkableCtrl != null && FirstParkableCtrl.getForm().getTask() == _task)
					 _task.setLastParkedCtrl(( (MgForm)_task.getForm()).getFirstParkableCtrl(false));
			}	
			ClientManager.getInstance().EventsManager().handleInternalEvent(getTask(), InternalInterface.MG_ACT_CANCEL, Enums.EventSubType.CANCEL_WITH_NO_ROLLBACK);
			break;

		default:
			ClientManager.getInstance().EventsManager().setStopExecution(orgStopExecution);
			break;
		}
		if (temporaryResetInCtrlPrefix)
			((Task)_task).InCtrlPrefix(true);
		if (orgAction != RECOVERY_ACT_NONE) {
			ClientManager.getInstance().EventsManager().setStopExecution(true, orgAction != RECOVERY_ACT_BEGIN_TABLE); 
		}
	}

	public void MemberwiseClone(DataView DV) {
		DV._cacheLruTimeStamp = this._cacheLruTimeStamp;
		DV._changed = this._changed;
		DV._chunkSize = this._chunkSize;
		DV._computeBy = this._computeBy;
		DV._currRecId = this._currRecId;
		DV._currRecIdx = this._currRecIdx;
		DV.dbViewSize = this.dbViewSize;
		DV._dvPosValue = this._dvPosValue;
		DV._flushUpdates = this._flushUpdates;
		DV._hasMainTable = this._hasMainTable;
		DV._insertAt = this._insertAt;
		DV._lastCreatedRecId = this._lastCreatedRecId;
		DV._lastSessionCounter = this._lastSessionCounter;
		DV._locateFirstRec = this._locateFirstRec;
		DV._oldTopRecIdx = this._oldTopRecIdx;
		DV._pendingRecovery = this._pendingRecovery;
		DV._recovery = this._recovery;
		DV._rmIdx = this._rmIdx;
		DV._rmSize = this._rmSize;
		DV._skipParsing = this._skipParsing;
		DV._topRecId = this._topRecId;
		DV._topRecIdx = this._topRecIdx;
		DV._topRecIdxModified = this._topRecIdxModified;
		DV._transCleared = this._transCleared;
		DV._unknownRcmp = this._unknownRcmp;
		DV._fieldsTab = this._fieldsTab;
		DV._mgTree = this._mgTree;
		DV._dcValsCollection = this._dcValsCollection;
		DV._modifiedRecordsTab = this._modifiedRecordsTab;
		DV._original = this._original;
		DV._prevCurrRec = this._prevCurrRec;
		DV._recordsTab = this._recordsTab;
		DV._task = this._task;

		DV._includesFirst = this._includesFirst;
		DV._includesLast = this._includesLast;
		
		DV._firstDv = this._firstDv;
		DV.IsOneWayKey = this.IsOneWayKey;
		DV.taskModeFromCache = this.taskModeFromCache;
		DV.setEmptyDataview(this.isEmptyDataview());
	}

	// clone specific to task 'caching'. Clones the _recordsTab...
	public DataView replicate() throws Exception {
		DataView rep;
		try {
			rep = (DataView)clone();
		} catch(CloneNotSupportedException e) {
			rep = new DataView(getTask());
			MemberwiseClone(rep);
		}

		rep._recordsTab = _recordsTab.replicate();
		rep._currRecId = rep._recordsTab.getRecByIdx(0).getId();
		rep._currRecIdx = 0;
		rep.CurrRec(rep._recordsTab.getRecByIdx(0));
		rep._prevCurrRec = rep._recordsTab.getRecByIdx(0);
		rep._original = rep._recordsTab.getRecByIdx(0);
		rep.setTopRecIdx(Integer.MIN_VALUE);
		if (_mgTree != null)
			rep._mgTree = ((MgTree)_mgTree).replicate();
		
		return rep;
	}
	
	public long getDvPosValue() {
		return _dvPosValue;
	}

	public boolean getFirstDv() {
		return _firstDv;
	}

	public void resetFirstDv() {
			_firstDv = false;
	}

	protected long getCacheLRU() {
		return _cacheLruTimeStamp;
	}
	
	protected void setCacheLRU() {
		_cacheLruTimeStamp = Misc.getSystemMilliseconds();
	}
	
	// to be used for task 'sharing'
	public void setSameAs(DataView newDv) throws Exception {
		_rmSize = newDv._rmSize;
		_rmIdx = newDv._rmIdx;
		_computeBy = newDv._computeBy;
		_flushUpdates = newDv._flushUpdates;
		_currRecId = newDv._currRecId;
		_currRecIdx = newDv._currRecIdx;
		_topRecId = newDv._topRecId;
		CurrRec(newDv.CurrRec());
		_original = newDv._original;
		_prevCurrRec = null;
		_fieldsTab = newDv._fieldsTab;
		_recordsTab = newDv._recordsTab;
		_modifiedRecordsTab = newDv._modifiedRecordsTab;
		_includesFirst = newDv._includesFirst;
		_includesLast = newDv._includesLast;
		_insertAt = newDv._insertAt;
		_lastCreatedRecId = newDv._lastCreatedRecId;
		_task = newDv._task;
		_dcValsCollection = newDv._dcValsCollection;
		_recovery = newDv._recovery;
		_pendingRecovery = newDv._pendingRecovery;
		_hasMainTable = newDv._hasMainTable;
		_chunkSize = newDv._chunkSize;
		_firstDv = newDv._firstDv;
		_lastSessionCounter = newDv._lastSessionCounter;
		_skipParsing = newDv._skipParsing;
		_unknownRcmp = newDv._unknownRcmp;
		_transCleared = newDv._transCleared;
		_dvPosValue = newDv._dvPosValue;
		_cacheLruTimeStamp = newDv._cacheLruTimeStamp;
		_changed = newDv._changed;
		_locateFirstRec = newDv._locateFirstRec;
		_mgTree = newDv._mgTree;
		setEmptyDataview(newDv.isEmptyDataview());
		_task.setMode(newDv.taskModeFromCache);
		try {
			if (getTask().getHasLocate()) {
				setCurrRec(_locateFirstRec, true);
				setTopRecIdx(_recordsTab.getRecIdx(_locateFirstRec));
			} 
			else {
				getTask().setPreventRecordSuffix(true);
				setCurrRecByIdx(Integer.MIN_VALUE, true, false, true, Integer.MIN_VALUE);
				getTask().setPreventRecordSuffix(false);
				setTopRecIdx(0);
			}
			if (_task.getForm() != null && !_task.getForm().isScreenMode()) {
			    setCurrRecByIdx(_topRecIdx, true, false, true, Integer.MIN_VALUE); 
			}
			if (_task.getForm() != null)
				((com.torrazo.richclient.gui.MgForm)_task.getForm()).updateDisplayLineByDV();
		}
		catch(RecordOutOfDataViewException e) {
			Logger.getInstance().writeExceptionToLog(
					"wrong top record idx in DataView.setSameAs" + e.getMessage());
		}
	}

	/** 
	 * set value of _changed, which indicates whether the dataview has been changed
	 */
	public void setChanged(boolean val) {
		_changed = val;
	}
	
	public boolean getChanged() {
		return _changed;
	}

	public int getLocateFirstRec() {
		return _locateFirstRec;
	}
	
	public void setLocateFirstRec(int newFirst) {
		_locateFirstRec = newFirst;
	}

	@Override
	public IRecord getRecByIdx(int idx)  {
		return _recordsTab.getRecByIdx(idx);
	}

	protected Record getServerCurrRec() {
		return _recordsTab.getServerCurrRec();
	}

	protected void zeroServerCurrRec() {
		_recordsTab.zeroServerCurrRec();
	}

	protected boolean inRollback() {
		boolean inRollback = false;
		if (_recovery == 'R' && getTask().isTransactionOwner())
			{
			inRollback = true;
			}
		return inRollback;
	}
	
	@Override
	public int getRecIdx(int id) {
		return _recordsTab.getRecIdx(id);
	}
    
    public MgTreeBase getMgTree() {
		return _mgTree;
	}
    
	// backup and restore
    public Record backupCurrent() throws Exception {
        return CurrRec().replicate();
    }
    
    public void restoreCurrent(Record recBackup) throws Exception {
    	Assert.assertTrue(recBackup instanceof Record);
        _currRecId = recBackup.getId();
        _currRecIdx = _recordsTab.getRecIdx(_currRecId);
        CurrRec(_recordsTab.getRecByIdx(_currRecIdx));
        CurrRec().setSameAs(recBackup, false);
        takeFldValsFromCurrRec();
    }

    
	// add the first record, without executing the suffix.
	public void addFirstRecord() throws Exception {
		addRecord(false, true, true, 0,
			getTask().getMode() == 'C' ? DataModificationTypes.INSERT : DataModificationTypes.NONE);
	}
	
	/**
	 * Add a new record after the current record and make it the current record
	 */
	@Override
	public int addRecord(boolean doSuffix, boolean ignoreCurrRec) throws Exception {
		int newCurrRecId;
		DataModificationTypes mode;
		
		newCurrRecId = _lastCreatedRecId - 1;
		_lastCreatedRecId = newCurrRecId;
		mode = DataModificationTypes.INSERT;

		return addRecord(doSuffix, ignoreCurrRec, false, newCurrRecId, mode);
	}

	int addRecord(boolean doSuffix, boolean ignoreCurrRec, boolean isFirstRecord, 
				int newCurrRecId, DataModificationTypes mode) throws Exception {
		Record rec;
		int newCurrRecIdx;
		boolean compute;
		
		// Create record
		rec = new Record(newCurrRecId, this, false, isFirstRecord);
		if (_currRecIdx != Integer.MIN_VALUE)
			newCurrRecIdx = _currRecIdx + 1;
		else
			newCurrRecIdx = 0;

		_recordsTab.insertRecord(rec, newCurrRecIdx);
		rec.setMode(mode);

		compute = !isFirstRecord;
		try {
			setCurrRecByIdx(newCurrRecIdx, doSuffix, ignoreCurrRec, compute, Integer.MIN_VALUE);
			if (isFirstRecord && getTask().getMode() != 'C')
				rec.setOldRec();
		}

		catch(RecordOutOfDataViewException e) {
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag())
				throw new Exception("in DataView.addRecord() invalid exception");
			// The activated suffix failed (StopExecution) - don't allow to navigate to a new 
			// record (keep the current record).
			newCurrRecIdx = -1;
		}
		
		return newCurrRecIdx;
	}

	/** 
	 * Get the current record. If it is not set yet, it is set by the current record id.
	 */
	@Override
	public Record getCurrRec() throws Exception {
		if ( CurrRec() == null && 
			_currRecId > Integer.MIN_VALUE &&	
				!setCurrRec(_currRecId, true))
			Logger.getInstance().writeExceptionToLog("DataView.getCurrRec(): record " + _currRecId + " not found");
		 
		return CurrRec();
	}

	char getInsertAt() {
		return _insertAt;
	} 
	
	public void setInsertAt(char insertAt) {
		_insertAt = insertAt;
	}
	
	public void calculateChunkSizeExp() throws Exception {
		String val;
		Task task;
		boolean wasEvaluated = false;
		
		task = (Task)_task;
		_chunkSize = 1;
		
		if (_chunkSizeExpression != 0) {
			RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(wasEvaluated);
			val = task.EvaluateExpression(_chunkSizeExpression, StorageAttribute_Class.StorageAttribute.NUMERIC, 
							0, false, StorageAttribute_Class.StorageAttribute.NONE, true, refWasEvaluated);
			_chunkSize = Integer.parseInt(DisplayConvertor.getInstance().mg2disp(val, "", 
					LocalDataviewManager.NUMERIC_PIC, 0, false).trim());
			if (_chunkSize <= 0)
				_chunkSize = 30;
			else if (_chunkSize > 999)
				_chunkSize = 999;
		} else if (task.getForm() != null) {
			if (task.getForm().isScreenMode())
				_chunkSize = 1;
			else
				_chunkSize = 30;
		}
	}

	public IRecord getFirstRecord(){
		return _recordsTab.getRecByIdx(0);
	}
	
	public IRecord getLastRecord(){
		return _recordsTab.getRecByIdx(_recordsTab.getSize()-1);
	}

	public IRecord getRecordById(int id){
		return _recordsTab.getRecord(id);
	}
	
	public boolean getInLocalDataviewCommand(){
		return inLocalDataviewCommand;
	}
	
	public void setInLocalDataviewCommand(boolean newInLocalDataviewCommand){
		this.inLocalDataviewCommand = newInLocalDataviewCommand;
	}
	
	/**
	 * Get a modified Record in Auto save mode
	 * The assertion verifies that there is no more than one modified Record in "auto save" mode.
	 * 
	 */
	public Record GetModifiedRecord()
	{
		Record tmpVar = null;
	  
		boolean expected = true;
		if (_modifiedRecordsTab.getSize() > 0)
		{
			
			Assert.assertTrue(_modifiedRecordsTab.getSize() == 1 ? expected : !expected);
			tmpVar = _modifiedRecordsTab.getRecByIdx(0);
		}
		return tmpVar;
	}

	public int getRecordMainIdx() {
		return _rmIdx;
	}

	public int getRecordMainSize() {
		return _rmSize;
	}

}
