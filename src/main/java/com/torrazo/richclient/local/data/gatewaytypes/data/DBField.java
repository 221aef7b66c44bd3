package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.Enums;

public class DBField implements Cloneable {

	/// <summary>
	/// The field ISN
	/// </summary>
	private int isn;
	/// <summary>
	/// The index of the field in db
	/// </summary>
	private int indexInRecord;
	/// <summary>
	/// An ASCII character that determines whether the field is read-only, a primary key, null
	/// </summary>
	private char attr;
	/// <summary>
	/// Specifies whether null is a valid value for this field
	/// </summary>
	private boolean allowNull;
	/// <summary>
	/// Specifies whether the Datasource default value for this field is null
	/// </summary>
	private boolean defaultNull;
	/// <summary>
	/// The field (byte) storage format
	/// </summary>
	private Enums.FldStorage storage;
	/// <summary>
	/// The defined size of the field, in bytes
	/// </summary>
	private int length;
	/// <summary>
	/// An enumerated value indicating how the data definition language is generated for the field
	/// </summary>
	private Enums.DatabaseDefinitionType dataSourceDefinition;
	/// <summary>
	/// Retrieves the field name in the cache database
	///Sets the field name in the cache database
	/// </summary>
	private String name;
	/// <summary>
	/// Indicates the behavior of this field during UPDATE operations
	/// </summary>
	private char diffUpdate;
	/// <summary>
	/// Gets the length of the fractional part of a number field.
	/// Valid only for numeric fields and uses BCD storage
	/// </summary>
	private int dec;
	/// <summary>
	/// Gets the length of the integer part of a number field.
	/// </summary>
	private int whole;
	
	/// <summary>
	/// Retrieves corresponnding time part of datetime/timestamp field. It stores length of this part.
	/// If field is not datetime/timestamp field, then length is stored
	/// 0 -> not part of datetime/timestamp
	/// 1 -> 1/10 sec -> Fraction this is stepTick field of datetime/timestamp
	/// 2 -> 1/100 sec
	/// 3 -> 1/1000 sec
	/// 4 -> 1/10000 sec
	/// 5 -> 1/100000 sec
	/// 6 -> 1/1000000 sec
	/// 7 -> sec
	/// 8 -> min
	/// 9 -> hour
	/// </summary>
	private long partOfDateTime;

	/// <summary>
	/// Retrieves the field picture in the cache database
	/// </summary>
	private String picture;

	/// <summary>
	/// Retrieves the DB name
	/// </summary>
	private String dbName;

	/// <summary>
	/// Indicates if this is a default storage field
	/// </summary>
	private boolean defaultStorage;

	/// <summary>
	/// Default value for a field, in the field format specified by a PICTURE attribute
	/// </summary>
	private String dbDefaultValue;

	/// <summary>
	/// The field documentation String for SQL
	/// </summary>
	private String dbInfo;

	/// <summary>
	/// The SQL storage format for number fields
	/// </summary>
	private String dbType;

	/// <summary>
	/// Determines the location where the data for a blob field is stored
	/// </summary>
	private Enums.BlobContent blobContent;

	/// <summary>
	/// A string that represents the user defined type name for the field
	/// </summary>
	private String userType;

	/// <summary>
	/// Gets the string that SQL uses to represent NULL data
	/// </summary>
	private String nullDisplay;

	/// <summary>
	/// Gets the default value
	/// </summary>
	private String defaultValue;

	public int getIsn() {
		return isn;
	}

	public void setIsn(int value) {
		isn = value;
	}

	public int getIndexInRecord() {
		return indexInRecord;
	}

	public void setIndexInRecord(int value) {
		indexInRecord = value;
	}

	public char getAttr() {
		return attr;
	}

	public void setAttr(char value) {
		attr = value;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean value) {
		allowNull = value;
	}

	public boolean isDefaultNull() {
		return defaultNull;
	}

	public void setDefaultNull(boolean value) {
		defaultNull = value;
	}

	public Enums.FldStorage getStorage() {
		return storage;
	}

	public void setStorage(Enums.FldStorage value) {
		storage = value;
	}
	
	public boolean shouldSerializeStorage() {
		return (this.getStorage().getValue() != 0);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = value;
	}

	public Enums.DatabaseDefinitionType getDataSourceDefinition() {
		return dataSourceDefinition;
	}

	public void setDataSourceDefinition(Enums.DatabaseDefinitionType value) {
		dataSourceDefinition = value;
	}
	
	public boolean shouldSerializeDataSourceDefinition() {
		return (this.getDataSourceDefinition().getValue() != 0);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public char getDiffUpdate() {
		return diffUpdate;
	}

	public void setDiffUpdate(char value) {
		diffUpdate = value;
	}

	public int getDec() {
		return dec;
	}

	public void setDec(int value) {
		dec = value;
	}

	public int getWhole() {
		return whole;
	}

	public void setWhole(int value) {
		whole = value;
	}

	public long getPartOfDateTime() {
		return partOfDateTime;
	}

	public void setPartOfDateTime(long value) {
		partOfDateTime = value;
	}

	public boolean isDefaultStorage() {
		return defaultStorage;
	}

	public void setDefaultStorage(boolean value) {
		defaultStorage = value;
	}

	public Enums.BlobContent getBlobContent() {
		return blobContent;
	}

	public void setBlobContent(Enums.BlobContent value) {
		blobContent = value;
	}
	
	public boolean shouldSerializeBlobContent() {
		return (this.getBlobContent().getValue() != 0);
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String value) {
		picture = value;
	}

	public String getDbDefaultValue() {
		return dbDefaultValue;
	}

	public void setDbDefaultValue(String value) {
		dbDefaultValue = value;
	}

	public String getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(String value) {
		dbInfo = value;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String value) {
		dbName = value;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String value) {
		dbType = value;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String value) {
		userType = value;
	}

	public String getNullDisplay() {
		return nullDisplay;
	}

	public void setNullDisplay(String value) {
		nullDisplay = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	/// <summary>
	/// Gets a boolean that is true if this field stores blob data
	/// </summary>
	public boolean isBlob() {
		return storage == Enums.FldStorage.BLOB || storage == Enums.FldStorage.ANSI_BLOB || storage == Enums.FldStorage.UNICODE_BLOB;
	}

	public boolean isBinaryBlob() {
		return storage == Enums.FldStorage.BLOB;
	}

	public boolean isUnicode() {
		return storage == Enums.FldStorage.UNICODE_ZSTRING;
	}

	public boolean isString() {
		return (storage == Enums.FldStorage.ALPHA_STRING || storage == Enums.FldStorage.ALPHA_ZSTRING ||
				storage == Enums.FldStorage.DATE_STRING || storage == Enums.FldStorage.TIME_STRING);
	}

	public boolean isNumber() {
		return (storage == Enums.FldStorage.NUMERIC_FLOAT || storage == Enums.FldStorage.NUMERIC_SIGNED);
	}


	/// <summary>
	/// The size of this field as it is stored in the database.
	/// </summary>
	public int storageFldSize() {
		return length;
	}
	
	@Override
	public String toString() {
		return "{DBField: " + getDbName() + ", #" + getIndexInRecord() + ", " + getPicture() + "}";
	}

	public Object Clone() throws CloneNotSupportedException
	{
		return this.clone();
	}

}
