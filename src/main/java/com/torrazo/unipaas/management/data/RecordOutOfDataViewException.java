package com.torrazo.unipaas.management.data;

// this exception is thrown when a record is out of the data view bounds or a record suffix failed
public class RecordOutOfDataViewException
    extends
      Exception {
  private ExceptionType _type = ExceptionType.NONE;

  public RecordOutOfDataViewException(ExceptionType type) {
    super(
        (type == ExceptionType.REC_SUFFIX_FAILED) ? "Record Suffix Failed"
            : "Record out of the " +
                ((type == ExceptionType.TOP) ? "top" : "bottom") +
                " bound of the Data View");
    _type = type;
  }

  public final ExceptionType getEnd() {
    return _type;
  }

  public final boolean noRecord() {
    return _type == ExceptionType.TOP || _type == ExceptionType.BOTTOM;
  }

  public  enum ExceptionType
  {
	  TOP,
	  BOTTOM,
	  REC_SUFFIX_FAILED, // special exception for server protocol which
									   // informs a failure on getting a suffix
	  NONE;  


  public int getValue()
  {
   return this.ordinal();
  }
  public static ExceptionType forValue(int value)
  {
   return values()[value];
  }};

}
