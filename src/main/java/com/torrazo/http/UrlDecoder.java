package com.torrazo.http;

import android.util.Xml;

import java.nio.charset.Charset;

/** 
 Custom url decoder: accumulates decoded characters and bytes and builds the resulting string.
*/
public class UrlDecoder
{
	 private int _bufferSize;

	 // Accumulate characters in a special array 
	 private int _numChars;
	 private char[] _charBuffer;

	 // Accumulate bytes for decoding into characters in a special array 
	 private int _numBytes;
	 private byte[] _byteBuffer;

	 // Encoding to convert chars to bytes
	 private Xml.Encoding _encoding;
	 private void FlushBytes()
	 {
		if (_numBytes > 0)
		{
			String decoded = new String(_byteBuffer, 0, _numBytes, Charset.forName(_encoding.name().replace('_', '-')));
			decoded.getChars(0, decoded.length(), _charBuffer, _numChars);
			_numChars += decoded.length();

			_numBytes = 0;
		}
	 }


	 public UrlDecoder(int bufferSize, Xml.Encoding encoding)
	 {
		 this._bufferSize = bufferSize;
		 this._encoding = encoding;

		 this._charBuffer = new char[bufferSize];
		// NOTE: we will allocate byte buffer object only if it is needed
	 }

	 public final void AddByte(byte b)
	 {
		if (this._byteBuffer == null)
		{
			this._byteBuffer = new byte[this._bufferSize];
		}
		this._byteBuffer[this._numBytes++] = b;
	 }

	 public final void AddChar(char ch)
	 {
		if (this._numBytes > 0)
		{
			FlushBytes();
		}
		this._charBuffer[this._numChars++] = ch;
	 }

	 public final String GetString()
	 {
		if (this._numBytes > 0)
		{
			FlushBytes();
		}

		if (this._numChars > 0)
		{
			return new String(this._charBuffer, 0, this._numChars);
		}

		return "";
	 }
}
