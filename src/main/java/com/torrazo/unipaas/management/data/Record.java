package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Enums.FldStorage;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Base class for data records
 */
public abstract class Record implements IRecord, Comparable
{

	protected int _id = Integer.MIN_VALUE;
	protected boolean _inCompute; // True if currently in compute loop

	protected boolean _inRecompute; // True if currently in recompute loop

	protected DataModificationTypes _mode = DataModificationTypes.NONE;
	protected boolean _newRec; // true - new record, false - existing record
	protected ObjectReferencesCollection _dcRefs; // DC references
	protected com.torrazo.richclient.data.DataView _dataview; // dataview to which this record refer

	public final boolean getInCompute()
	{
		return _inCompute;
	}

	public final boolean getInRecompute()
	{
		return _inRecompute;
	}

	@Override
	public final DataModificationTypes getMode()
	{
		return _mode;
	}

	/** Parses a byte array containing a mg Item and convert it from the internal
	 * record representation to a Java object.
	 * 
	 * @param itemVal
	 *            Serialized representation of the Item
	 * @param itemAttr
	 *            Magic type of the Item
	 * @param itemLen
	 *            Length of the Item
	 * @param fieldStorage
	 *            Magic storage of the Item
	 * @param offset
	 *             This reference parameter receives the offset (incremented by the number of bytes read) after the function terminated
	 *            the parsing.
	 * @return the mg Item represented as a Java Object. May return null if the value could not be parsed. */
	public static Object deSerializeItemVal(byte[] itemVal, StorageAttribute itemAttr, int itemLen,
			FldStorage fieldStorage, RefObject<Integer> offset)
	{
		int count = 0; // unit is bytes

		String encodingForAlpha;//default encoding for alfa 
		
		if (UtilStrByteMode.isLocaleDefLangDBCS())
			{
				encodingForAlpha = UtilStrByteMode.getDefaultEncoding();
			}
			else
			{
				encodingForAlpha =  Manager.getEnvironment().GetEncoding();
			}

		Object temp = null;
		try
		{
			switch (itemAttr)
			{
				case ALPHA:
					count = 4;
					String tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
					offset.argvalue += 4;

					temp = new String(itemVal, offset.argvalue, count, encodingForAlpha);
					break;

				case NUMERIC:
					/* read size */
					count = 4;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
					offset.argvalue += 4;
					switch (fieldStorage) {
					case NUMERIC_SIGNED:
						// decode using little endian
						byte[] val = new byte[count];
						System.arraycopy(itemVal, offset.argvalue, val, 0, val.length);
						ByteBuffer buf = ByteBuffer.wrap(val);
				        buf.order(ByteOrder.LITTLE_ENDIAN);
				        temp = buf.getInt();

						break;

					case NUMERIC_FLOAT:

						// decode using little endian

						byte[] val2 = new byte[count];
						System.arraycopy(itemVal, offset.argvalue, val2, 0, val2.length);
						ByteBuffer bb = ByteBuffer.wrap(val2);
				        bb.order(ByteOrder.LITTLE_ENDIAN);
				        temp = bb.getDouble();
						break;

					case NUMERIC_PACKED_DEC:
					case NUMERIC_STRING:
						temp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
						break;
					}
					break;
				case DATE:
				case TIME:
					/* read size */
					count = 4;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
					offset.argvalue += 4;
					switch (fieldStorage) {
					case DATE_STRING:
					case TIME_STRING:
						temp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
						break;
					case DATE_INTEGER:
					case TIME_INTEGER:
						// decode using little endian
						byte[] val = new byte[count];
						System.arraycopy(itemVal, offset.argvalue, val, 0, val.length);
						ByteBuffer buf = ByteBuffer.wrap(val);
				        buf.order(ByteOrder.LITTLE_ENDIAN);
				        temp = buf.getInt();

						break;
					}
					break;
				case BOOLEAN:
					/* read size */
					count = 4;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
					offset.argvalue += 4;

					// decode using little endian
					byte[] val = new byte[count];
					System.arraycopy(itemVal, offset.argvalue, val, 0, val.length);
					ByteBuffer buf = ByteBuffer.wrap(val);
			        buf.order(ByteOrder.LITTLE_ENDIAN);
			        temp = buf.getShort();

					break;
				case BLOB:
					// read the number of packets
					count = 2;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					byte[] val1 = new byte[count];
					System.arraycopy(itemVal, offset.argvalue, val1, 0, val1.length);
					ByteBuffer buf1 = ByteBuffer.wrap(val1);
			        buf1.order(ByteOrder.LITTLE_ENDIAN);
			        short noOfPackets = buf1.getShort();

					offset.argvalue += count;

					/* read size */
					count = 4;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);

					offset.argvalue += 4;
					String tempVal;
					
					if ((count & 0x8000)>0)
					{
						StringBuilder s = new StringBuilder();
						count = getSpannedField(itemVal, count, offset.argvalue, itemAttr, s,
								false, noOfPackets);
							tempVal = s.toString() ;
					}
					else
					{
						tempVal = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					}
						
					
					switch (fieldStorage) {
					case BLOB:
						tempVal = BlobType.removeBlobPrefix(tempVal);
						temp = tempVal.getBytes(Manager.getEnvironment().GetEncoding().toString());
						break;
					case ANSI_BLOB:	
					case UNICODE_BLOB:
						temp = BlobType.getString(tempVal);
						break;
					}
					break;
				case UNICODE:
					/* read size, given in characters of 2 bytes each */
					count = 4;
					tmp = new String(itemVal, offset.argvalue, count, Manager.getEnvironment().GetEncoding().toString());
					count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16) * 2;
					offset.argvalue += 4;

					temp = new String(itemVal, offset.argvalue, count, "UTF-16LE");
					break;
			}
			offset.argvalue += count;
		}
		catch (Exception e)
		{/* probably shouldn't happen and if it does we're in trouble, return null */}
		
		return temp;
	}

	/**
	 * 
	 * @return The id of this DataRecord.
	 */
	@Override
	public final int getId()
	{
		return _id;
	}

	/** Is this a new record? */
	@Override
	public final boolean isNewRec()
	{
		return _newRec;
	}

	/** Get DcId of DcValues used with given DIT index.
	 * 
	 * @return the DcId, or -2 if none was found */
	@Override
	public final int getDcId(int ditIdx)
	{
		int dcId = -2; // -2 - error

		if (_dcRefs != null)
		{
			for (Object objdcRef : _dcRefs)
			{
				DcValuesReference dcRef = (DcValuesReference) objdcRef;
				if (ditIdx == dcRef.ditIdx)
				{
					dcId = dcRef.getDcValues().getId();
					break;
				}
			}
		}
		return dcId;
	}

	/** Get the value of a field in XML format. The base implementation returns null. */
	@Override
	public String getFieldDataXML(int fldIdx, boolean getOldVal) throws Exception
	{
		return null;
	}

	/*****************
	 * static methods
	 *****************/

	/** Converts a stream of hex digit pairs to a string with one char per pair */
	private static String byteStreamToString(StringBuilder stream)
	{
		StringBuilder result = new StringBuilder(stream.length() / 2);

		for (int indx = 0; indx < stream.length(); indx += 2)
		{
			char currChar = (char) DotNetToJavaStringHelper.ConvertStringToNumberByBase(
					"" + stream.charAt(indx) + stream.charAt(indx + 1), 16);
			result.append(currChar);
		}
		return result.toString();
	}

	public static String byteStreamToString(String stream)
	{
		return byteStreamToString(new StringBuilder(stream));
	}

	/** Construct a byte array containing an mg item, in its internal (flat) serialized format but
	 * without a NULL terminator.
	 * 
	 * @param itemVal
	 *            Value of the item as a String
	 * @param itemAttr
	 *            Magic type of the item.
	 * @return Returns a byte array containing the serialized item information */
	public static byte[] serializeItemVal(String itemVal, StorageAttribute itemAttr)
	{

		assert (itemVal != null);
		String tmp = new String();
		String tmpBufLen = new String();
		byte tmpBuf[] = null;
		
		String encodingForAlpha;
		if (UtilStrByteMode.isLocaleDefLangDBCS())
		{
			encodingForAlpha = UtilStrByteMode.getDefaultEncoding();
		}
		else
		{
			encodingForAlpha =  Manager.getEnvironment().GetEncoding();
		}
		try
		{
			switch (itemAttr) {
				case ALPHA:
								tmp = StrUtil.rtrim(itemVal);
								int itemValSize;
								if (UtilStrByteMode.isLocaleDefLangDBCS())
								{
									itemValSize = UtilStrByteMode.lenB(tmp);
								}
								else
								{
									itemValSize = tmp.length();
								}
								
								/* the String's length is written as 4 hex digits at the beginning of the stream */
								String valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(itemValSize, 16).toUpperCase();

								for (int j = 0; j < 4 - valueSize.length(); j++)
								{
									tmpBufLen +="0"; // pad the length to 4 digits
								}

								tmpBufLen = tmpBufLen + valueSize;
								
								//convert to byte[]
								byte[] size = tmpBufLen.getBytes(Manager.getEnvironment().GetEncoding().toString());
								
								 byte[] str = tmp.getBytes(encodingForAlpha);
								 tmpBuf = new byte[size.length + str.length];
								  System.arraycopy(size, 0, tmpBuf, 0, size.length);
							       System.arraycopy(str, 0, tmpBuf, size.length, str.length);
					break;

				case NUMERIC:
				case DATE:
				case TIME:
					NUM_TYPE numType = new NUM_TYPE(itemVal);
					tmpBuf = numType._data;
				break;

				case BOOLEAN:
					 tmpBuf = itemVal.getBytes(Manager.getEnvironment().GetEncoding().toString());
					break;
				case BLOB:

				
					int fldValLen = itemVal.getBytes(Xml.Encoding.ISO_8859_1.toString()).length;
					int noOfPackets = fldValLen / 65535;
					int pos = 0;
					tmpBuf = new byte[((noOfPackets+1) * 4) + fldValLen + 4];
					byte[] data;
					String tempItemVal;
					int dataOffset = 4;

					// Number of packets and the data
					tmpBufLen = "FFFF";
					byte[] packetLen = tmpBufLen.getBytes(Manager.getEnvironment().GetEncoding().toString());
					for (int i = 0; i < noOfPackets; i++) {
						tempItemVal = itemVal.substring(pos, 65535 + pos);
						pos += 65535;
						data = tempItemVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
					    System.arraycopy(packetLen, 0, tmpBuf, dataOffset, packetLen.length);
					    dataOffset += packetLen.length;
						System.arraycopy(data, 0, tmpBuf, dataOffset, data.length);
						dataOffset += data.length; 
					}
					if (fldValLen % 65535 > 0) {
						tempItemVal = itemVal.substring(pos, pos + fldValLen - pos);
						data = tempItemVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
						tmpBufLen = Integer.toHexString(data.length);
						packetLen = ("0000"+tmpBufLen).substring(tmpBufLen.length()).getBytes(Manager.getEnvironment().GetEncoding().toString());
					    System.arraycopy(packetLen, 0, tmpBuf, dataOffset, packetLen.length);
					    dataOffset += packetLen.length;
						System.arraycopy(data, 0, tmpBuf, dataOffset, data.length);
						dataOffset += data.length; 
						noOfPackets++;
					}

					// Add number of packets
					tmpBufLen = Integer.toHexString(noOfPackets);
					packetLen = ("0000"+tmpBufLen).substring(tmpBufLen.length()).getBytes(Manager.getEnvironment().GetEncoding().toString());
					System.arraycopy(packetLen, 0, tmpBuf, 0, packetLen.length);
					break;
				case UNICODE:
					// encode the trimmed value as UTF-16LE
					String s = StrUtil.rtrim(itemVal);
					
					byte [] data16 = s.getBytes("UTF-16LE");
					
						/* the length in characters is written as 4 hex digits at the beginning of the stream */
					valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(data16.length / 2, 16).toUpperCase();
					
						for (int j = 0; j < 4 - valueSize.length(); j++)
						{
							tmpBufLen += "0"; // pad the length to 4 digits
						}

						tmpBufLen = tmpBufLen + valueSize;
						
						//convert to byte[]
						byte[] sizeBuf = tmpBufLen.getBytes(Manager.getEnvironment().GetEncoding().toString());
						
					    tmpBuf = new byte[sizeBuf.length + data16.length];
					    System.arraycopy(sizeBuf, 0, tmpBuf, 0, sizeBuf.length);
				        System.arraycopy(data16, 0, tmpBuf, sizeBuf.length, data16.length);
			
					break;
			}
			
		}
		catch (Exception e)
		{/* Can't happen */}
		return tmpBuf;
	}
	
	
	/** Construct a string (e.g., a field in a records string representation) containing an mg item, in its
	 * internal (flat) serialized format but without a NULL terminator.
	 * 
	 * @param itemVal
	 *            Value of the item as a String
	 * @param itemAttr
	 *            Magic type of the item.
	 * @param cellAttr
	 *            Type of the vector cells, when the item is a vector
	 * @param toBase64
	 *            true to encode the data in Base64, false for a hex dump
	 * @return Returns a string containing the serialized item information */
	public static String serializeItemVal(String itemVal, StorageAttribute itemAttr, StorageAttribute cellAttr,
			boolean toBase64)
	{

		assert (itemVal != null);
		String tmp = new String();
		int pos;
		int fldValLen;
		int nullChrPos;
		int j;
		int significantNumSize = Manager.getEnvironment().GetSignificantNumSize() * 2;
		StringBuilder tmpBuf = new StringBuilder();

		switch (itemAttr) {
			case NUMERIC:
			case DATE:
			case TIME:
				if (!toBase64)
				itemVal = itemVal.substring(0, significantNumSize);
				else
					itemVal = Base64.encode(byteStreamToString(itemVal.substring(0, significantNumSize)), Manager.getEnvironment().GetEncoding());
				break;
			case ALPHA:
			case UNICODE:

				/* getting rid of the nulls */
				itemVal = StrUtil.rtrim(itemVal);
				pos = 0;
				fldValLen = itemVal.length();
				String str;
				String valueSize;

				do
				{
					/* Searching for embedded nulls */
					nullChrPos = itemVal.indexOf('\0', pos);
					/* no embedded nulls - rest of the string */
					if (nullChrPos == -1)
					{
						valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(fldValLen - pos, 16).toUpperCase();
						for (j = 0; j < (4 - valueSize.length()); j++)
						{
							tmpBuf.append( '0'); // pad the length to 4 digits
						}
						tmpBuf.append(valueSize);
						if (pos > 0)
							itemVal = itemVal.substring(pos, fldValLen);
						pos = fldValLen;
					}
					else
					{
						/* adding string in characters up to nulls sign */
						valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(nullChrPos - pos+0x8000, 16).toUpperCase();
						tmpBuf.append(valueSize);
						tmpBuf.append(itemVal.substring(pos, nullChrPos));
						/* counting the rest of nulls in the string */
						j = 1;
						while ((j < fldValLen - nullChrPos) && (itemVal.charAt(nullChrPos + j) == 0))
						{
							j++;
						}
						/* adding number of protocol nulls */
						valueSize = "0000"+DotNetToJavaStringHelper.ConvertNumberToStringInBase(j, 16).toUpperCase();
						tmpBuf.append( valueSize.substring(valueSize.length()-4));
						pos = nullChrPos;
						// adding nulls (up to 2 nibbles)
						while (j > 0)
						{
							// convert to hexDecimal
							tmp = "0" + DotNetToJavaStringHelper.ConvertNumberToStringInBase(itemVal.charAt(nullChrPos), 16);
							tmpBuf.append(tmp.substring(tmp.length()-2));
							j -= 1;
							pos += 1;
						}

						if (pos >= fldValLen)
						{
							tmpBuf.append("0000");
							itemVal ="";
						}
					}
				} while (pos < fldValLen);

				break;
			case BLOB:

			case BLOB_VECTOR:
			case	DOTNET:
				pos = 0;
				fldValLen = itemVal.length();

				if (UtilStrByteMode.isLocaleDefLangDBCS() && (itemAttr == StorageAttribute.BLOB_VECTOR) &&
						((cellAttr == StorageAttribute.ALPHA) || (cellAttr == StorageAttribute.MEMO)))
				{
					itemVal = VectorType.adjustAlphaStringsInFlatData(itemVal);
					do
					{
						if (itemVal.length() < (pos + 16383) )
						{
							if(pos>0)
							{
								itemVal = itemVal.substring(pos);
							}
							valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(UtilStrByteMode.lenB(itemVal), 16).toUpperCase();
							
							for (j = 0; j < (4 - valueSize.length()); j++)
							{
								tmpBuf.append('0');  // pad the length to 4 digits
							}
							tmpBuf.append( valueSize);
							
							
							try
							{
								itemVal = toBase64 ? Base64.encode(itemVal, true, Manager.getEnvironment().GetEncoding()) : StrUtil.stringToHexaDump(itemVal, 4);
								pos = fldValLen;
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else 
						{
							str = itemVal.substring(pos, pos+16383);
							valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(UtilStrByteMode.lenB(str) + 0x8000, 16).toUpperCase();
							tmpBuf.append(valueSize);
							try
							{
								tmpBuf.append(toBase64 ? Base64.encode(str, true, Manager.getEnvironment().GetEncoding()) : StrUtil.stringToHexaDump(str, 4));
								tmpBuf.append("0000");
								pos+=16383;
								if (pos >= fldValLen)
								{
									tmpBuf.append("0000");
									itemVal = "";
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					} while (pos < fldValLen);
					
					break;

				}
				do
				{
					if (fldValLen < (pos + 32767) )
					{
						valueSize = Integer.toHexString(fldValLen - pos).toUpperCase();
						
						for (j = 0; j < (4 - valueSize.length()); j++)
						{
							tmpBuf.append('0');  // pad the length to 4 digits
						}
						tmpBuf.append( valueSize);
						if(pos>0)
						{
							itemVal = itemVal.substring(pos, fldValLen);
						}
						if (!toBase64)
						itemVal =	StrUtil.stringToHexaDump(itemVal, 4);
						else
						{
							itemVal= Base64.encode((itemVal), Manager.getEnvironment().GetEncoding());
						}
						
						pos = fldValLen;
						
					}
					else 
					{
						valueSize = "FFFF";
						tmpBuf.append(valueSize);
						if (!toBase64)
						tmpBuf.append(StrUtil.stringToHexaDump(itemVal.substring(pos, pos + 32767), 4));
						else
							tmpBuf.append(Base64.encode(itemVal.substring(pos, pos + 32767), Manager.getEnvironment().GetEncoding()));
						tmpBuf.append("0000");
						pos += 32767;
						if (pos >= fldValLen)
						{
							tmpBuf.append("0000");
							itemVal = "";
						}
					}
				}	 while (pos < fldValLen);

				break;
		}
		tmpBuf.append(itemVal);  
		return tmpBuf.toString();
	}

	/** Reads an mg item from its flat string representation.
	 * parsedLen receives the number of characters read. */

	public static String deSerializeItemVal(String itemVal, StorageAttribute itemAttr, int itemLen, boolean useHex,
			StorageAttribute cellAttr, RefObject<Integer> parsedLen) throws Exception
	{
		String val;
		int idx = 0;
		int len;
		if (itemAttr == StorageAttribute.ALPHA || itemAttr == StorageAttribute.UNICODE || itemAttr == StorageAttribute.BLOB
				|| itemAttr == StorageAttribute.BLOB_VECTOR || itemAttr == StorageAttribute.DOTNET )
		{ // read 4 hexa chars
			len = idx + 4;
			len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(itemVal.substring(idx, len), 16);
			idx += 4;
		}
		else
		{
			if (itemAttr == StorageAttribute.BOOLEAN)
			{
				len = 1;
			}
			else
			{
				len = Manager.getEnvironment().GetSignificantNumSize();
				if (useHex)
				{
					len *= 2;
				}
				else
				// Base64
				{
					len = ((len + 2) / 3) * 4; // need to convert the binary
												// size to Base64 length
				}
			}
		}

		// bit 0x8000 means the value continues in further segments, and that bit should be removed
		// from the length.
		int endIdx;
		StringBuilder suffixBuf;
		if ((len & 0x8000) > 0)
		{
			suffixBuf = new StringBuilder();
			len = len & 0x7fff;

			// Record items of type blob with len > 0x7fff are also read
			// iteratively
			if (itemAttr == StorageAttribute.BLOB || itemAttr == StorageAttribute.BLOB_VECTOR
					|| itemAttr == StorageAttribute.DOTNET)
			{
				if (useHex)
				{
					len *= 2;
				}
				else
				// Base64
				{
					len = ((len + 2) / 3) * 4; // need to convert the binary
												// size to Base64 length
				}
			}
			parsedLen.argvalue = getSpannedField(itemVal, len, idx, itemAttr, suffixBuf, useHex);
			val = suffixBuf.toString();
			endIdx = idx + parsedLen.argvalue;
		}
		else
		{
			// Same as code above
			if (itemAttr == StorageAttribute.BLOB || itemAttr == StorageAttribute.BLOB_VECTOR
					|| itemAttr == StorageAttribute.DOTNET)
			{
				if (useHex)
				{
					len *= 2;
				}
				else
				// Base64
				{
					len = ((len + 2) / 3) * 4; // need to convert the binary
												// size to Base64 length
				}
			}
			endIdx = idx + len;

			if (endIdx > itemVal.length())
				throw new Exception("in Record.fillFieldsData() data string too short:\n" + itemVal);

			// we now have the string size (value of this cell, or the
			// first partial of value), read it
			
			if (UtilStrByteMode.isLocaleDefLangDBCS() && (itemAttr == StorageAttribute.BLOB_VECTOR))
			{
				val = getString(itemVal.substring(idx, endIdx), itemAttr, useHex, (cellAttr == StorageAttribute.ALPHA));
			}
			else
			{
				val = getString(itemVal.substring(idx, endIdx), itemAttr, useHex);
			}
		}
		if ((itemAttr == StorageAttribute.ALPHA) || (itemAttr == StorageAttribute.UNICODE))
		{
			len = itemLen;
			val = StrUtil.padStr(val, len);
			//in  DBCS if attribute is ALPHA cut string to the item length
			if((itemAttr == StorageAttribute.ALPHA)&&(UtilStrByteMode.isLocaleDefLangDBCS()))	{
				val = UtilStrByteMode.leftB(val, len);
			}
		}
		parsedLen.argvalue = endIdx;

		return val;
	}

	/**
	 * Converts a flat value stored in hexadecimal/Base64 format into its original string format
	 * 
	 * @param value - The value to convert
	 * @param type  - The type of the value
	 */
	public static String getString(String value, StorageAttribute type, boolean useHex) throws Exception
	{
		return getString(value, type, useHex, false);
	}
	
	protected static String getString(String value, StorageAttribute type, boolean useHex, boolean useEnvCharset) throws Exception
	{
		String result;
		
		if (useHex)
		{
			if ( type == StorageAttribute.BLOB ||
				 type == StorageAttribute.BLOB_VECTOR ||
				 type == StorageAttribute.DOTNET )
			{
				result = byteStreamToString(value);
			} 
			else
			{
				result = value;
			}
		}
		else
		{
			if ( type == StorageAttribute.BLOB ||
				 type == StorageAttribute.BLOB_VECTOR ||
				 type == StorageAttribute.DOTNET )
			 {
				result = Base64.decode(value);
			 }
			 else
			 {
				result = Base64.decodeToHex(value); 
			 }
		}
		
		return result;
	}

	/************************************************************************************+
	 * Parse a blob/alpha value spanned over more than 32k size and read to a string buffer+
	 * Return the length of the read input.
	 * 
	 * @throws Exception
	 *****************************************************************************************/
	public static int getSpannedField(String fldsVal, int firstSegLen, int idx, StorageAttribute type, StringBuilder result, 
									  boolean useHex) throws Exception
	{
		int len, nextIdx;
		int startIdx, endIdx;

		endIdx = idx + firstSegLen;
		startIdx = idx;
		if (endIdx > fldsVal.length())
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		result.delete(0, result.length());
		result.append(getString(fldsVal.substring(idx, endIdx), type, useHex));

		idx += firstSegLen;
		endIdx = idx + 4;
		len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, endIdx), 16); // number of bytes
		idx = endIdx;
		
		if (useHex)
		{
			endIdx = idx + (len * 2);  // number of hex codes 
		}
		else
		{
			endIdx = idx + ((len+2) / 3) * 4; // need to convert the binary
			// size to Base64 length
		}

		if (endIdx > fldsVal.length())
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		
		for (char asciiCode; idx < endIdx; idx += 2) 
		{
			// add one byte and not a pair of chars. 
			asciiCode = (char) DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, idx + 2), 16);
			result.append(asciiCode);
		}

		endIdx = idx + 4;
		len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, endIdx), 16); // number of bytes
		idx = endIdx;
		if ((len & 0x8000) > 0)
		{
			StringBuilder suffixBuf = new StringBuilder();
			len = len & 0x7fff;
			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR || type == StorageAttribute.DOTNET)
			{
				if (useHex)
				{
					len *= 2;
				}
				else
				// Base64
				{
					len = ((len + 2) / 3) * 4; // need to convert the binary
												// size to Base64 length
				}
			}
			nextIdx = idx;
			int parsedLen = getSpannedField(fldsVal, len, nextIdx, type, suffixBuf, useHex);
			result.append(suffixBuf.toString());
			endIdx = nextIdx + parsedLen;

		}
		else
		{
			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR || type == StorageAttribute.DOTNET)
			{
				if (useHex)
				{
					len *= 2;
				}
				else
				// Base64
				{
					len = ((len + 2) / 3) * 4; // need to convert the binary
												// size to Base64 length
				}
			}
			nextIdx = idx;
			endIdx = nextIdx + len;
			if (endIdx > fldsVal.length())
				throw new Exception("in Record.fillFieldsData() data string too short:\n" + fldsVal);
			result.append(getString(fldsVal.substring(nextIdx, endIdx), type, useHex));

		}
		return endIdx - startIdx;
	}
	/************************************************************************************+
	 * Parse a blob value spanned over several packets and read to a string buffer+
	 * Return the length of the read input.
	 * 
	 * @throws Exception
	 *****************************************************************************************/
	public static int getSpannedField(byte[] fldsVal, int firstSegLen, int idx, StorageAttribute type,
			StringBuilder result, boolean useHex, short noOfPackets) throws Exception
	{
		int len, nextIdx;
		int startIdx, endIdx;
		int spannedLen = 0;
		endIdx = idx + firstSegLen;
		startIdx = idx;
		if (endIdx > fldsVal.length)
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		result.delete(0, result.length());
		result.append(new String(fldsVal,idx, firstSegLen, Manager.getEnvironment().GetEncoding().toString()));
		 noOfPackets--;
		 if (noOfPackets <= 0)
		 {
			 return endIdx - startIdx;
		 }
		idx += firstSegLen;
		endIdx = idx + 4;
		len = Integer.valueOf( new String(fldsVal,idx, 4, Manager.getEnvironment().GetEncoding().toString()), 16);		
		idx = endIdx;

		if (idx > fldsVal.length)
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		if ((len & 0x8000) > 0)
		{
			StringBuilder suffixBuf = new StringBuilder();

			int parsedLen = getSpannedField(fldsVal, len, idx, type, suffixBuf, useHex, noOfPackets);
			result.append(suffixBuf.toString());
			endIdx = idx + parsedLen;

		}
		else
		{

			nextIdx = idx;
			endIdx = nextIdx + len;
			if (endIdx > fldsVal.length)
				throw new Exception("in Record.fillFieldsData() data string too short:\n" + fldsVal);
			result.append (new String(fldsVal,nextIdx, len, Manager.getEnvironment().GetEncoding().toString()));
		}
		
		 spannedLen = endIdx - startIdx;
		return spannedLen;
	}

	/***************************************************************
	 * This routine splits the string by "$" into couples and builds DC references
	 */
	public void fillDCRef(String valueStr)
	{
		String[] couples;
		if (!DotNetToJavaStringHelper.isNullOrEmpty(valueStr))
		{
			couples = StrUtil.tokenize(valueStr, "$");
		}
		else
		{
			return;
		}

		int size = couples.length;
		for (int i = 0; i < size; i++)
		{
			_dcRefs.add(DcValuesReference.Parse(couples[i], _dataview));
		}
	}

	public static class DcValuesReference extends ObjectReferenceBase
	{
		public final int ditIdx;

		public DcValuesReference(int controlId, DcValues referencedDcValues)
		{
			super(referencedDcValues);
			ditIdx = controlId;
		}

		public DcValues getDcValues()
		{
			return (DcValues) getReferent();
		}

		@Override
		public ObjectReferenceBase clone()
		{
			return new DcValuesReference(ditIdx, (DcValues) getReferent());
		}

		public static DcValuesReference Parse(String couple, com.torrazo.richclient.data.DataView dcValuesOwner)
		{
			int commaPos = couple.indexOf(",");
			int ditIdx = Integer.parseInt(couple.substring(0, commaPos));
			int dcId = Integer.parseInt(couple.substring(commaPos + 1));
			return new DcValuesReference(ditIdx, dcValuesOwner.getDcValues(dcId));
		}
	}

}
