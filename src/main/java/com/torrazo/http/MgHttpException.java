package com.torrazo.http;

import org.apache.http.HttpException;

/** 
 http exception
*/
public class MgHttpException extends HttpException
{
	// reason constants
	static final public int ConnectionFailed = 101;
	static final public int ReceiveTimeout = 102;
	static final public int InaccessibleUrl = 103;

	int _reason;

	public MgHttpException(String message, int reason)
	{
		super(message);
		_reason = reason;
	}
	/** 
	 return true if connection to the server was not established
	 
	*/
	public Boolean IsConnectionFailed()
	{
		return (this._reason == ConnectionFailed)?Boolean.valueOf(true):Boolean.valueOf(false);
	}

	/** 
	 return true if the response from the server was not received in the given timeout
	 
	*/
	public Boolean IsReceiveTimeout()
	{
		return (this._reason == ReceiveTimeout)?Boolean.valueOf(true):Boolean.valueOf(false);
	}
}
