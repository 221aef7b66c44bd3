package com.torrazo.richclient.util;

import android.util.Xml;

import com.torrazo.util.Misc;
import com.torrazo.util.StrUtil;

public final class Base64 {

	/* Base 64 Encoding table */
	static private byte[] _base64EncMap 
									= {	(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
										(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', 
										(byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U',
										(byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b',
										(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
										(byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', 
										(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w',
										(byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
										(byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', 
										(byte) '/'};

	static private byte[] _base64DecMap = new byte[128];


	static {
		for (int i = 0; i < _base64EncMap.length; i++) {
			_base64DecMap[_base64EncMap[i]] = (byte) i;
		}
	}

	public static String encode(String str, String eastEuropeanCharSet) {
		String encodedStr = "";
		try {
			encodedStr = encode(str, false, eastEuropeanCharSet);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return encodedStr;
	}

	/**
	 * encode the input string producing a base 64 encoded string.
	 * 
	 * @param str
	 *            the string to encode
	 * @param isUseEnvCharSet
	 *            not used
	 * @param eastEuropeanCharSet
	 *            the charset used to get the bytes of the string
	 * @return A String containing the base 64 encoded data.
	 * @throws Exception
	 */
	public static String encode(final String str, final boolean isUseEnvCharSet, final String eastEuropeanCharSet) throws Exception {
		
		String strTemp = str;
		if (strTemp == null)
			return null;
		else
			// check if the string is empty
			if (strTemp.equals("")) {
				return strTemp;
			}

		try {
			Xml.Encoding encoder = Xml.Encoding.ISO_8859_1;
			byte[] decodedBytes = strTemp.getBytes(eastEuropeanCharSet.toString());
			byte[] encodedBytes = encode(decodedBytes);
			strTemp = new String(encodedBytes, 0, encodedBytes.length, encoder.toString());
		}

		catch (RuntimeException uee) {
			throw new Exception(uee.getMessage());
		}
		return strTemp;
	}

	/**
	 * encode the input data producing a base 64 encoded byte array.
	 * 
	 * @param data
	 *            the byte array to encode
	 * 
	 * @return A byte array containing the base 64 encoded data
	 */
	public static byte[] encode(final byte[] data) {
		if (data == null) {
			return null;
		}

		byte[] bytes = new byte[((data.length + 2) / 3) * 4];
		int i = 0;
		int j = 0;

		for (; i < data.length - 2; i += 3, j += 4) {
			bytes[j] = _base64EncMap[(Misc.URShift(data[i], 2)) & 0x3f];
			bytes[j + 1] = _base64EncMap[((Misc.URShift(data[i + 1], 4)) & 0x0f) | ((data[i] << 4) & 0x3f)];
			bytes[j + 2] = _base64EncMap[((Misc.URShift(data[i + 2], 6)) & 0x03) | ((data[i + 1] << 2) & 0x3f)];
			bytes[j + 3] = _base64EncMap[data[i + 2] & 0x3f];
		}

		// one or two bytes left
		if (i < data.length) {
			bytes[j++] = _base64EncMap[(Misc.URShift(data[i], 2)) & 0x3f];
			if (i < data.length - 1) {
				bytes[j++] = _base64EncMap[((Misc.URShift(data[i + 1], 4)) & 0x0f) | ((data[i] << 4) & 0x3f)];
				bytes[j++] = _base64EncMap[(data[i + 1] << 2) & 0x3f];
			} else {
				bytes[j++] = _base64EncMap[(data[i] << 4) & 0x3f];
			}
		}

		// pad the rest
		for (; j < bytes.length; j++) {
			bytes[j] = (byte) '=';
		}

		return bytes;
	}

	/**
	 * decode the input string producing a base 64 decoded string.
	 * 
	 * @param str
	 *            the base 64 encoded string to decode
	 * 
	 * @return A String containing the base 64 decoded data
	 * @throws Exception
	 */
	public static String decode(final String str) throws Exception {
		return decode(str, null);
	}
	
	
	public static String decode(final String str, final String encodedTo ) throws Exception {
		String strTemp = str;
		if(strTemp == null)
			return null;
		else if (strTemp.equals("") ||strTemp.equals(" ")) {
			return strTemp;
		}

		try {
			Xml.Encoding encoder = Xml.Encoding.ISO_8859_1;
			byte[] encodedBytes = strTemp.getBytes(encoder.toString()); 
			byte[] decodedBytes = decode(encodedBytes);
			String encodedValue = encodedTo !=null ? encodedTo : encoder.toString();
			strTemp = new String(decodedBytes, 0, decodedBytes.length, encodedValue); 
		}

		catch (RuntimeException uee) {
			throw new Exception(uee.getMessage());
		}
		return strTemp;
	}

	/**
	 * decode the input data producing a base 64 decoded byte array.
	 * 
	 * @param data
	 *            the base 64 encoded byte array to decode
	 * 
	 * @return A byte array containing the base 64 decoded data
	 */
	public static byte[] decode(final byte[] data) {
		byte[] bytes;

		if (data == null) {
			return null;
		}

		int length = data.length;
		while (data[length - 1] == '=') {
			--length;
		}

		bytes = new byte[length - ((data.length) / 4)];

		for (int i = 0; i < data.length; i++) {
			data[i] = _base64DecMap[data[i]];
		}

		int bytesLength = (bytes.length - 2);
		int i = 0;
		int j = 0;
		while (i < bytesLength) {
			bytes[i] = (byte) (((data[j] << 2) & 0xff) | ((Misc.URShift(data[j + 1], 4)) & 0x03));
			if (bytes[i] < 0) {
				bytes[i] += 256;
			}

			bytes[i + 1] = (byte) (((data[j + 1] << 4) & 0xff) | ((Misc.URShift(data[j + 2], 2)) & 0x0f));
			if (bytes[i + 1] < 0) {
				bytes[i + 1] += 256;
			}

			bytes[i + 2] = (byte) (((data[j + 2] << 6) & 0xff) | (data[j + 3] & 0x3f));
			if (bytes[i + 2] < 0) {
				bytes[i + 2] += 256;
			}

			i += 3;
			j += 4;
		}

		// one or two bytes left
		if (i < bytes.length) {
			bytes[i] = (byte) (((data[j] << 2) & 0xff) | ((Misc.URShift(data[j + 1], 4)) & 0x03));
		}
		i++;
		if (i < bytes.length) {
			bytes[i] = (byte) (((data[j + 1] << 4) & 0xff) | ((Misc.URShift(data[j + 2], 2)) & 0x0f));
		}
		return bytes;
	}

	/**
	 * decode the input data a HexaString base 64 decoded.
	 * 
	 * @param str
	 *            the base 64 encoded string to decode
	 * 
	 * @return A String containing the base 64 decoded data in hexa form
	 * @throws Exception
	 */
	public static String decodeToHex(final String str) throws Exception {

		String strTemp = str;
		if (strTemp == null)
			strTemp = null;
		else {
			// check if the string is empty
			if (strTemp.equals("")) {
				return strTemp;
			}
			strTemp = StrUtil.stringToHexaDump(decode(strTemp), 2);
		}
		return strTemp;
	}
	
	/**
	 * decode the input string producing a base 64 decoded byte array.
	 * 
	 * @param str
	 *            the base 64 encoded string to decode
	 * 
	 * @return A byte array containing the base 64 decoded data
	 * @throws Exception 
	 */
	public static byte[] decodeToByte(final String str) throws Exception {
		byte[] strBytes = null;		
		if (str == null)
			strBytes = null;
		// check if the string is empty
		else if (str.equals("") || str.equals(" "))
			strBytes = new byte[0];
		else {
			try {
				Xml.Encoding encoder = Xml.Encoding.ISO_8859_1;
				byte[] encodedBytes = str.getBytes(encoder.toString());
				strBytes = decode(encodedBytes);

			}catch (RuntimeException uee) {
				throw new Exception(uee.getMessage());
			}
			
		}
		return strBytes;

	}

}
