package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientManager;

/**
 * Result whose error is a message id (one of MsgInterface's), an already translated text, or the error of an inner result.
 */
public class ReturnResult extends ReturnResultBase {

	public static final ReturnResult SuccessfulResult = new ReturnResult();

	private boolean success = true;
	private String errorId = ""; // message id; empty when the result has none
	private String errorDescription;
	private ReturnResultBase innerResult;

	/**
	 * successful result
	 */
	public ReturnResult() {
	}

	/**
	 * failed result
	 * @param errorId the id of the error message
	 */
	public ReturnResult(String errorId) {
		success = false;
		this.errorId = errorId;
	}

	/**
	 * failed result
	 * @param errorDescription the (translated) text of the error
	 * @param innerResult the result that caused it, or null
	 */
	public ReturnResult(String errorDescription, ReturnResultBase innerResult) {
		success = false;
		this.errorDescription = errorDescription;
		this.innerResult = innerResult;
	}

	/**
	 * result that has the success and error of the given inner result
	 * @param innerResult
	 */
	public ReturnResult(ReturnResultBase innerResult) {
		this.innerResult = innerResult;
		success = innerResult.getSuccess();
	}

	@Override
	public boolean getSuccess() {
		return success;
	}

	@Override
	public String getErrorDescription() {
		if (errorDescription != null)
			return errorDescription;
		if (innerResult != null)
			return innerResult.getErrorDescription();
		if (success)
			return "";
		return ClientManager.getInstance().getMessageString(errorId);
	}

	@Override
	public Object GetErrorId() {
		return errorId;
	}

	@Override
	public ReturnResultBase getInnerResult() {
		return innerResult;
	}
}
