/*
 * Builds the standard record computer and appends a LocateNextComputeStrategy for the given start
 * position. The step runs last, and because RecordComputer stops at the first failure, it runs
 * only when every earlier strategy succeeded.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.gatewaytypes.DbPos;

public class LocateNextRecordComputerBuilder extends RecordComputerBuilder {

	private DbPos startPosition;
	
	public DbPos getStartPosition(){
		return startPosition; 
	}
	public void setStartPosition(DbPos value){
		startPosition = value; 
	}
	
	public LocateNextRecordComputerBuilder(DbPos startPosition)
	{
		this.setStartPosition(startPosition);
	}

	@Override
	public RecordComputer build() throws Exception {
		
		RecordComputer recordComputer = super.build();
		recordComputer.add(new LocateNextComputeStrategy(getStartPosition()));
		return recordComputer;
	}
}
