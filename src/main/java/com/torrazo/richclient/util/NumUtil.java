/*
 * Reads a file of comma-separated values, encodes or decodes each one, and writes the results to a
 * file named after the input with .out appended. EncodeDecode takes the file name and options from
 * args, sets fixed separators in the environment, and calls Encode or Decode for each value.
 * Encode goes through PIC, NUM_TYPE, a record string, Base64 and XML escaping, and Decode undoes
 * these steps in reverse order.
 */
package com.torrazo.richclient.util;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import java.io.FileOutputStream;

/// <summary>
/// Number conversion class
/// </summary>
public class NumUtil {

	public enum NumUtilOperation {
		ENCODE, DECODE;

		public int getValue() {
			return this.ordinal();
		}

		/**
		 * Indexes by ordinal, so 0 gives ENCODE and 1 gives DECODE.
		 */
		public static NumUtilOperation forValue(int value) {
			return values()[value];
		}
	};


	private static String Encode(String numStr,StorageAttribute attr, String picStr) {

		NUM_TYPE num_type;
		PIC pic;

		pic = new PIC(picStr, attr, 0);
		num_type = new NUM_TYPE(numStr, pic, 0);

		String encoded_num;
		encoded_num = num_type.toXMLrecord();

		String encoded_bytes = Record.byteStreamToString(encoded_num);
		String encoded_string = Base64.encode(encoded_bytes,ClientManager.getInstance().getEnvironment().GetEncoding());
		return (XmlParser.escape(encoded_string));
	}


	private static String Decode(String numStr,StorageAttribute attr, String picStr) {
		NUM_TYPE num_type;
		PIC      pic;

		numStr = XmlParser.unescape(numStr);
		String decoded_num = numStr;
		try {
			// A value that fails Base64 decoding makes the whole result null.
			decoded_num = Base64.decodeToHex(decoded_num);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		num_type = new NUM_TYPE(decoded_num);

		pic = new PIC(picStr, attr, 0);

		decoded_num = num_type.toDisplayValue(pic);
		return decoded_num;                           
	}

	public static void EncodeDecode(String []args, NumUtilOperation operation){
		String errorMsg = null;
		String fileName;
		if (operation == NumUtilOperation.ENCODE) {
			// args[0] must begin with the matching switch, which is cut off by its length:
			// "/NumericEncode=nums.txt" gives nums.txt, and the output goes to nums.txt.out.
			fileName = args[0].substring("/NumericEncode=".length());
		}
		else {
			fileName = args[0].substring("/NumericDecode=".length());
		}

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(fileName + ".out");
		} catch (Exception e) {
			errorMsg = e.toString();
		}

		StorageAttribute attr = StorageAttribute.NUMERIC;
		String pic = null;
		// Options are read from args[1] on; a later /Attribute= or /Picture= overrides an earlier
		// one.
		for (int i = 1; i < args.length; i++) {
			if (DotNetToJavaStringHelper.StartWithIgnoreCase(args[i],"/Attribute=")) {
				int idx = args[i].indexOf('=');
				String strAttr = args[i].substring(idx + 1).trim();
				// Only the first character after '=' chooses the storage attribute.
				char charAttr  = strAttr.charAt(0);
				attr = StorageAttribute.forValue(charAttr);
			}
			else if (DotNetToJavaStringHelper.StartWithIgnoreCase(args[i], "/Picture=")) {
				pic = args[i].substring(args[i].indexOf('=') + 1);
			}
		}

		// Without /Picture= the picture follows the attribute; any other attribute leaves pic
		// null.
		if (pic == null) {
			switch (attr) {
			case NUMERIC:
				pic = "N18.2";
				break;

			case DATE:
				pic = "DD/MM/YY";
				break;

			case TIME:
				pic = "HH:MM:SS";
				break;

			default:
				break;
			}
		}
		String numbers = HandleFiles.readToString(fileName);

		try {
			if (output != null && !DotNetToJavaStringHelper.isNullOrEmpty(numbers)) {
				String []parsed = numbers.split(",");
				String result = null;

				// These fixed settings mean the separators used do not depend on whatever the
				// environment held before.
				ClientManager.getInstance().getEnvironment().setSignificantNumSize(10);
				ClientManager.getInstance().getEnvironment().setDecimalSeparator('.');
				ClientManager.getInstance().getEnvironment().setDateSeparator('/');
				ClientManager.getInstance().getEnvironment().setTimeSeparator(':');

				for (String numStr : parsed) {
					// Empty pieces are skipped, so "1,,2," converts only 1 and 2; other pieces are
					// trimmed first.
					if (numStr.length() == 0) {
						continue;
					}

					switch (operation) {
					
					case ENCODE:
						result = NumUtil.Encode(numStr.trim(), attr, pic);
						break;

					case DECODE:
						result = NumUtil.Decode(numStr.trim(), attr, pic);
						break;

					default:
						break;
					}

					// Each result is followed by a comma, so the output has the same list form as
					// the input.
					output.write((result + ",").getBytes());
				}
				output.close();
			}
			else {
				if (DotNetToJavaStringHelper.isNullOrEmpty(errorMsg) && operation != NumUtilOperation.ENCODE) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
