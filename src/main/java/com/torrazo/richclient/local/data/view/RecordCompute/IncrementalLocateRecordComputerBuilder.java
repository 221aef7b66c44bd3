/*
 * Builds a record computer through the base builder and then adds one incremental locate check for
 * the given field and the string the user typed.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.IFieldView;

public class IncrementalLocateRecordComputerBuilder extends RecordComputerBuilder
{
	private IFieldView fieldView;
	private String incrementalLocateString;
	
	public IncrementalLocateRecordComputerBuilder(IFieldView fieldView, String value) 
	{
		this.fieldView = fieldView;
		this.incrementalLocateString = value;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.richclient.local.data.view.RecordCompute.RecordComputerBuilder#build()
	 */
	@Override
	public RecordComputer build() throws Exception
	{
		RecordComputer recordComputer = super.build();
		// The strategy constructor asserts that the field is virtual or link, so build throws for
		// any other field.
		recordComputer.add(new IncrementalLocateComputeStrategy(this.fieldView, this.incrementalLocateString));
		return recordComputer;
		
	}
}
