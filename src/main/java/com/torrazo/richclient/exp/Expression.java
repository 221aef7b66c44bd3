package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class Expression implements IResultValue{
	private int _id = -1;
	private char _computeBy;
	private short[] _expBytes;
	private CommandsTable _cmdsToServer;
	private IClientCommand _cmdToServer;
	private Task _task;
	private int _dnObjectCollectionKey; //.net object collection key
	String retVal = null;
	private String _resultValue;
	private StorageAttribute _prevResType = StorageAttribute.NONE;
	private int _prevBlockSize = 0;
	private StorageAttribute _type = StorageAttribute.NONE;
	
	protected Expression() {
	}
	
	// return the id of this expression - this id is used for getting this
		// expression
		public final int getId() {
			return _id;
		}

		// evaluates the expression on the client, or on the server when it is
		// computed by the server only, and returns its result as a string
		public final String evaluate(StorageAttribute resType, int blockSize)
			throws Exception {
		
		String retVal;
			if (computedByClient()) {
				ExpVal expVal = ExpressionEvaluator.eval(_expBytes,
						resType, _task);
				
				if (expVal.getIsNull()) {
					if (expVal.getAttr() == StorageAttribute.DOTNET) // a null .NET value keeps its value
						retVal = expVal.toMgVal();
					else					
						retVal = null;					
				} else if (resType == StorageAttribute.BLOB_VECTOR && expVal.getAttr() == StorageAttribute.BLOB) {					
					if (VectorType.validateBlobContents(expVal.getStrVal())) {
						retVal = expVal.toMgVal();
					} else {
						retVal = null;
					}
				} else {
					if ((expVal.getAttr() == StorageAttribute.BLOB_VECTOR) && 
							(resType != StorageAttribute.BLOB_VECTOR) &&
							(resType != StorageAttribute.BLOB) ) {						
						retVal = null;						
					} else {
						retVal = expVal.toMgVal();
					}						
				}
			} else {
				Task mainPrgCreator = null;
				RunTimeEvent lastRtEvent = ClientManager.getInstance()
						.EventsManager().getLastRtEvent();
				if (lastRtEvent != null) {
					mainPrgCreator = lastRtEvent.getMainPrgCreator();
				}
				if (resType != _prevResType || _cmdToServer == null || blockSize != _prevBlockSize) {// to be efficient - create evaluate command only if type of needed expression result or block size was changed
					// create command to Server
					_cmdToServer = CommandFactory.createEvaluateCommand(_task
						.getTaskTag(), resType, _id, blockSize, mainPrgCreator);
					_prevBlockSize = blockSize;
				}
				ClientManager.getInstance().execRequestWithSubformRecordCycle(
						_cmdsToServer, _cmdToServer, this, _task);

				if ((resType == StorageAttribute.BLOB)
						|| (resType == StorageAttribute.BLOB_VECTOR))
					if (_resultValue != null && _resultValue.equals(" ")) 
						retVal = ""; // a single blank blob is returned as an empty string
					else
						retVal = Record.byteStreamToString(_resultValue);
				else
					retVal = _resultValue;
			}
			_prevResType = resType; 
			return retVal;	
		}

	public boolean discardCndRangeResult() throws Exception {
		return ExpressionEvaluator.DiscardCndRangeResult(_expBytes,_task);
	}

	public final ExpVal evaluate(StorageAttribute resType) throws Exception {
		boolean isNull = false;
		ExpVal eValue;
		if (computedByClient()) {
			eValue = ExpressionEvaluator.eval(_expBytes, resType, _task);
		} else {
			Task mainPrgCreator = null;
			RunTimeEvent lastRtEvent = ClientManager.getInstance()
					.EventsManager().getLastRtEvent();
			if (lastRtEvent != null) {
				mainPrgCreator = lastRtEvent.getMainPrgCreator();
			}
			
			if (resType != _prevResType || _cmdToServer == null || _prevBlockSize != 0) {// to be efficient - create evaluate command only if type of needed expression result or block size was changed
				// create command to Server
				_cmdToServer = CommandFactory.createEvaluateCommand(_task
					.getTaskTag(), resType, _id, 0, mainPrgCreator);
				_prevBlockSize = 0;
			}
			ClientManager.getInstance().execRequestWithSubformRecordCycle(
					_cmdsToServer, _cmdToServer, this, _task);

			String retVal;
			if ((resType == StorageAttribute.BLOB)
					|| (resType == StorageAttribute.BLOB_VECTOR)) {
				if (_resultValue != null && _resultValue.equals(" ")) 
					retVal = ""; // a single blank blob is returned as an empty string
				else
					retVal = Record.byteStreamToString(_resultValue);
			} else
				retVal = _resultValue;
			if (retVal == null) {
				isNull = true;
			}

			if (resType == StorageAttribute.NONE)
				resType = _type;
			eValue = new ExpVal(resType, isNull, retVal);
		}
		_prevResType = resType; 
		return eValue;
	}

	public class ReturnValue {
		public String mgVal;
		public StorageAttribute type;

		protected ReturnValue(String mgVal, StorageAttribute type) {
			this.mgVal = mgVal;
			this.type = type;
		}
	}

	public final ReturnValue evaluate(int blockSize) throws Exception {
		// create return value
		StorageAttribute resType = StorageAttribute.NONE;
		String val;

		if (computedByClient()) {
			ExpVal expVal = ExpressionEvaluator.eval(_expBytes,
					resType, _task);
			//in case expression returns .net value which is null the MgVal will be actual .net null object value
			if ((expVal.getIsNull())&&(expVal.getAttr() != StorageAttribute.DOTNET))
				val = null;
			else
				val = expVal.toMgVal();
			resType = expVal.getAttr();
		} else {
			val = evaluate(resType, blockSize);
			resType = _type;
		}

		ReturnValue retVal = new ReturnValue(val, resType);
		return retVal;
	}

	protected final void fillData(Task taskRef) {
		int end;
		XmlParser parser = ClientManager.getInstance().getParser();
		end = parser.getXMLdata().indexOf("/>", parser.getCurrIndex()); // until end of tag
		if (_task == null) {
			_task = taskRef;
		}

		if (end != -1 && end < parser.getXMLdata().length()) {
			String tag = parser.getXMLsubstring(end);
			int idx = tag.indexOf("exp");
			ClientManager.getInstance().getParser().add2CurrIndex(idx + "exp".length());

			try {
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(end), "\"");
				initElements(tokensVector);
				parser.setCurrIndex(end + "/>".length());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.getInstance().writeExceptionToLog("in Command.FillData() out of string bounds");
		}
	}

	
	private void initElements(ArrayList<String> tokensVector) throws Exception {
		String attribute;
		String value;
		for (int j = 0; j < tokensVector.size(); j += 2) {
			attribute = tokensVector.get(j);
			value = tokensVector.get(j + 1);
			if (attribute.equals("val")) {
				if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1) { // develop mode
					buildByteArray(value); // decoded expression
				} else {
					_expBytes = Misc.ToSByteArray(Base64.decode(value).getBytes("ISO-8859-1")); // release mode base64 encoded expression
				}
			} else if (attribute.equals("id")) {
				_id = XmlParser.getInt(value);
			} 
			else if (attribute.equals("compute_by")) {
				_computeBy = value.charAt(0);
			} else {
				Logger.getInstance().writeExceptionToLog("There is no such tag in Expression.initElements class. Insert case to Expression.initElements for " + attribute);
			}
		}

		if (!computedByClient()) { // get CommandsTable to send commands to server
			_cmdsToServer = _task.getMGData().getCmdsToServer();
		}
	}
	//used only for develop mode
	private void buildByteArray(String exp) {
		if (exp != null && exp.length() != 0 && exp.length() % 2 == 0) { // exp empty, null or of odd length => logged
			_expBytes = new short[exp.length() / 2];
			String prefix;
			for (int i = 0; i < exp.length(); i += 2) {
				prefix = exp.substring(i, i + 2);
				_expBytes[i / 2] = NUM_TYPE.toSByte(DotNetToJavaStringHelper.ConvertStringToNumberByBase(prefix, 16));
			}
		} else {
			Logger.getInstance().writeExceptionToLog("in Expression.buildByteArray() expStr cannot be changed " + exp);
		}
	}

	

	// expressions is computed by the client if it is computed by client or
	// client/server
	private boolean computedByClient() {
		return !computedByServerOnly();

	}

	public boolean computedByClientOnly() {
		return (_computeBy == 'C');

	}

	protected boolean computedByServerOnly() {
		return (_computeBy == 'S');
	}

	public Task getTask() {
		return _task;
	}

	@Override
	public void setResultValue(String resultValue, StorageAttribute type) {
		_resultValue = resultValue;
		_type = type;
	}

	// returns the .net object collection key
	public int GetDNObjectCollectionKey() {
		return _dnObjectCollectionKey;
	}

	@Override
	public String toString() {
		return String.format("{Expression #%d of %s}", _id, _task);
	}	
}
