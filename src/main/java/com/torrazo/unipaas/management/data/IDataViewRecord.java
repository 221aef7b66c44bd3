package com.torrazo.unipaas.management.data;

	/* record functions that used only by the data view */
public interface  IDataViewRecord
{
	public	int  getId() ;
	// indicates that the record wasn't modified yet (as supposed to be after creation)
	public	void   setOldRec() ;
	// get a record's field modified status of the given field
	public	boolean  isFldModified(int index);
	// get a record's field modification flag
	public	boolean  isFldModifiedAtLeastOnce(int index);
	public	String   getFieldValue(int index) ;
	// set a fields of a record.
	public void        setFieldValue(int fieldId, String value) ;
	// get the records field is null value
	public	boolean  isNull(int index);
	// set null status to a specific field
	public	void       setIsNull(int index, boolean isNull);
}
