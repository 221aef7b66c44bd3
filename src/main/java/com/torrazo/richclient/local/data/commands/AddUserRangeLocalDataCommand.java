/*
 * Turns a user-defined range on one task field into a filter entry held by the local dataview
 * manager. The constructor derives a zero-based field index from the command's range, and execute
 * picks the target list by field kind. For gateway fields, userRangeToDataRange builds RangeData
 * whose minimum and maximum are filled by initBoundary, and subclasses change that conversion only
 * through getIsLocate.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

public class AddUserRangeLocalDataCommand extends LocalDataViewCommandBase {

	protected int fieldIndex;
	protected Task.UserRange userRange;

	protected boolean getIsLocate() {
		return false;
	}

	public AddUserRangeLocalDataCommand(AddUserRangeDataviewCommand command) {
		super(command);
		// veeIdx is one-based, so a range on field 3 reads element 2 of the task views' field
		// list.
		this.fieldIndex = (int)command.getRange().veeIdx() - 1;
		this.userRange = command.getRange();
	}
	
	@Override
	public ReturnResultBase execute() {
		IFieldView field = getTaskViews().getFields().get(fieldIndex);
		if (field.getIsVirtual() == false && field.getIsLink() == false)
			getLocalDataviewManager().getUserGatewayRanges().add(userRangeToDataRange(userRange, field));
		else
			getLocalDataviewManager().getUserRanges().add(userRange);
		
		return new ReturnResult();
	}
	
	public RangeData userRangeToDataRange(Task.UserRange userRange, IFieldView field) {
		RangeData range = new RangeData();
		// The gateway range addresses the field by its position in the main view, looked up from
		// the field's record id rather than by fieldIndex.
		range.setFieldIndex(getTaskViews().getViewMain().getFieldIndexInViewByIndexInRecord(field.getId()));
		// The minimum uses char 0 and the maximum 0xFFFF, the lowest and highest char values, as
		// filler for conversion and wildcard replacement.
		initBoundary(range.getMin(), field.getStorageAttribute(), userRange.discardMin(), userRange.min(), field.getLength(), (char)0);
		initBoundary(range.getMax(), field.getStorageAttribute(), userRange.discardMax(), userRange.max(), field.getLength(), (char)0xFFFF);
		return range;
	}

	private void initBoundary(BoundaryValue boundary, StorageAttribute_Class.StorageAttribute storageAttr, boolean ignoreValue, String stringValue, int fieldLength, char fillerwishitem) {
		// A discarded bound becomes RANGE_NO_VAL with a null value, while a null string keeps a
		// null value but is still typed RANGE_PARAM.
		if (ignoreValue)
		{
			boundary.setType(RangeType.RANGE_NO_VAL);
			boundary.getValue().setIsNull(true);
		}
		else
		{
			if (stringValue == null)
				boundary.getValue().setIsNull(true);
			else if (storageAttr == StorageAttribute_Class.StorageAttribute.ALPHA || storageAttr == StorageAttribute_Class.StorageAttribute.UNICODE)
			{
				if (getIsLocate())	{
					boundary.getValue().setValue(DisplayConvertor.stringValueToMgValue(stringValue, storageAttr, fillerwishitem, fieldLength));
				} else 
					boundary.getValue().setValue(stringValue);	
				
				// Wildcard replacement runs for alpha and unicode on both paths, after the
				// locate-only conversion when getIsLocate is true.
				boundary.getValue().setValue(StrUtil.searchAndReplaceWildChars((String)boundary.getValue().getValue(), fieldLength, fillerwishitem));
			}
			else
				boundary.getValue().setValue(DisplayConvertor.stringValueToMgValue(stringValue, storageAttr, fillerwishitem, fieldLength));
			boundary.setType(RangeType.RANGE_PARAM);
		}
	}
}
