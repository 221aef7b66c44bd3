package com.torrazo.unipaas.management.data;

	public interface IRecord {
		public	String   getFieldValue(int index) ;
		// set a fields of a record.
		public	void        setFieldValue(int fieldId, boolean includeCreatedFld, String value) throws Exception ;
		// indicates that the record wasn't modified yet (as supposed to be after creation)
		public	void   setOldRec() ;
		// get the records field is null status for a given field
		public	boolean  isNull(int index) ;
		// get the records modification type
		public	DataModificationTypes  getMode() ;
		// get the id of a filed that references the dataContainer which field is belong to.
		public	int  getDcId(int index);
		public	void  addDcValuesReference(int i,int dcId);
		// return true if the current rec is new and to be modified
		public	boolean isNewRec() ;
		// whether the field was modified at least once
		public	boolean  isFldModifiedAtLeastOnce(int index) throws Exception;
		
		public	String  getFieldDataXML(int iModSystem, boolean request_updates) throws Exception;
		public int getId();
	}
