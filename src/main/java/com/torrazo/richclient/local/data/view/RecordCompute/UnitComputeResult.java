/*
 * Result of one compute step, successful exactly when its error code is NO_ERROR; the error
 * description and the error id both come from that code.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.util.ReturnResultBase;

public class UnitComputeResult extends ReturnResultBase {

	/**
	 * values()[0] is NO_ERROR, so a new result reports success until a strategy sets a failure
	 * code.
	 */
	private UnitComputeErrorCode errorCode = UnitComputeErrorCode.values()[0];

	@Override
	public boolean getSuccess(){
		return (getErrorCode() == UnitComputeErrorCode.NO_ERROR);
	}

	final public UnitComputeErrorCode getErrorCode(){ 
		return errorCode; 
	}

	final public void setErrorCode(UnitComputeErrorCode value){
		errorCode = value;
	}

	@Override
	public String getErrorDescription() {
		return getErrorCode().toString();
	}

	@Override
	public Object GetErrorId() {
		return getErrorCode();
	}
}
