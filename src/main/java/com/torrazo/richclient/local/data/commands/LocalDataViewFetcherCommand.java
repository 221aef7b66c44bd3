/*
 * Streams every record of the task's view to OnRecordFetchEvent without keeping them in the data
 * view. It fetches from the start with the position cache ignored, hands each computed record to
 * the delegate and removes it, and stops at the first record the fetch does not return. Afterwards
 * it restores the original current record, its field values and the view's empty flag.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.FetchAllDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.OnRecordFetchDelegate;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class LocalDataViewFetcherCommand extends LocalDataViewCommandFetchTopChunk {

	public OnRecordFetchDelegate OnRecordFetchEvent;
	
	public LocalDataViewFetcherCommand(IClientCommand command) {
		super(command);
		
		// The command must be a FetchAllDataViewCommand; any other type fails this cast.
		OnRecordFetchEvent = ((FetchAllDataViewCommand) command).OnRecordFetchEvent;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		IRecord record;		
		
		boolean isEmptyDataView = ((DataView)getTask().DataView()).isEmptyDataview();
		getDataviewSynchronizer().setupDataview(getReverse());
		IRecord origRecord = getDataviewSynchronizer().getCurrentRecord();

		// Ignoring the position cache keeps this full scan from changing the cache's end flags;
		// the finally block switches it back.
		getTaskViews().getViewMain().setIgnorePositionCache(true);
		
		GatewayResult result = getTaskViews().openCursors(getReverse(), new DbPos(true));
		
		try {
			if (result.getSuccess()) {
				while ((record = getBasicRecord()) != null) {
					if (getRecordComputer().compute(record, true, false, false).getSuccess()) {
						this.OnRecordFetchEvent.invoke((Record)record);
						// Removing each record after the callback keeps the data view from growing
						// with the whole table.
						getDataviewSynchronizer().removeRecord(record);
					}
				}
			}
		} finally {
			getTaskViews().closeMainCursor();
			getTaskViews().getViewMain().setIgnorePositionCache(false);
		}
		
		if (origRecord != null) {
			getDataviewSynchronizer().setCurrentRecord(origRecord != null ? origRecord.getId() : Integer.MIN_VALUE);
			((DataView)getTask().DataView()).takeFldValsFromCurrRec();
		}
		
		((DataView)getTask().DataView()).setEmptyDataview(isEmptyDataView);
		return result;
	}
	
	
}
