package com.torrazo.richclient.util;

/**
 * Result of a command (e.g. a local or remote data view command): whether it succeeded, and if not, the error.
 */
public abstract class ReturnResultBase {

	public abstract boolean getSuccess();

	public abstract String getErrorDescription();

	/**
	 * @return the error id, whose type depends on the kind of result (a message id, a gateway error code, ...)
	 */
	public abstract Object GetErrorId();

	/**
	 * @return the result that this result wraps, or null
	 */
	public ReturnResultBase getInnerResult() {
		return null;
	}
}
