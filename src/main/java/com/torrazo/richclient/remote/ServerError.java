package com.torrazo.richclient.remote;

import com.torrazo.richclient.ClientManager;
import com.torrazo.util.MsgInterface;

public class ServerError extends Exception {

	private static final long serialVersionUID = 6949957841178664472L;

	public static final int ERR_AUTHENTICATION = -157;
	public static final int ERR_ACCESS_DENIED = -133;
	public static final int ERR_LIMITED_LICENSE_CS = -136;
	public static final int INF_NO_RESULT = -11;
	public static final int ERR_CTX_NOT_FOUND = -197;
	public static final int ERR_CANNOT_EXECUTE_OFFLINE_RC_IN_ONLINE_MODE = -272;
	public static final int ERR_UNSYNCHRONIZED_METADATA = -271;
	/** Error code for a client version that is not compatible with the server version */
	public static final int ERR_INCOMPATIBLE_RIACLIENT = -275;

	// / <summary>Error code</summary>
	private int _code;

	public ServerError(String msg) {
		super(msg);
	}

	public ServerError(String msg, int code) {
		super(msg);
		_code = code;
	}

	/**
	 * Constructor with the specified message and innerException.
	 * 
	 * @param msg
	 * @param innerException
	 */
	public ServerError(String msg, Throwable innerException) {
		super(msg, innerException);
	}

	/**
	 * Code getter.
	 * 
	 * @return Code
	 */
	public final int getCode() {
		return _code;
	}

	/**
	 * Wraps the error message for a server error according to the client type.
	 * 
	 * @return the wrapped message
	 */
	public String getMessage() {
		String message;

		boolean shouldDisplayGenericError = ClientManager.getInstance().shouldDisplayGenericError();
		if (shouldDisplayGenericError && getCode() != 0) {
			String genericErrorMessage = ClientManager.getInstance().getMessageString(MsgInterface.STR_GENERIC_ERROR_MESSAGE);
			message = String.format(genericErrorMessage, getCode());
		} else {
			if (super.getMessage() != null) 
				message = super.getMessage();
			else
				message = this.getClass().getName();
		}

		return message;
	}
}
