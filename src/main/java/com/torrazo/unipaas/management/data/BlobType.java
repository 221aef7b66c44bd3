/*
 * Packs and reads blob values held as strings: a prefix of comma-separated tokens ended by ';',
 * whose fifth token's first char gives the content type, followed by data where each char carries
 * one byte. Readers find the prefix through the first ';' and tokenize on ",;", while writers
 * build prefixes with getBlobPrefixForContentType and map bytes to chars with createFromBytes.
 * Text is turned into bytes by a charset picked from the content type, so getString reads back
 * what createFromString wrote, and copyBlob recodes data when source and destination types differ.
 */
package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

public class BlobType {

	public static char CONTENT_TYPE_UNKNOWN = '0'; // content is unknown
	public static char CONTENT_TYPE_ANSI = '1'; // ANSI
	public static char CONTENT_TYPE_UNICODE = '2'; // UniCode
	public static char CONTENT_TYPE_BINARY = '3'; // binary


    public static char getContentType(String blob) throws Exception {
        try {
			// Index 4 is the fifth token; a missing or empty fifth token raises a RuntimeException
			// that becomes the checked Exception below.
			String sTok = StrUtil.tokenize(blob, ",;")[4];
	        return sTok.charAt(0);

        } catch (RuntimeException e) {
    		throw new Exception(" in BlobType.getContentType blob is in invalid format");
        }

	}

	/** create a blob prefix for an empty blob */
	public static String getEmptyBlobPrefix(char vecCellAttr) {
		// This prefix puts the vector cell attribute in the fourth token and 0 as content type,
		// and has no ';', so getPrefix and removeBlobPrefix find no prefix end in it.
		return "0,0,\0," + vecCellAttr + "," + 0;
	}

	public static String getBlobPrefixForContentType(char contentType){
		// Five tokens, e.g. contentType '1' gives "0,0,\0,\0,1;", the layout getContentType and
		// blobPrefixLength expect.
		return "0,0,\0,\0," + contentType + ";";
	}


	/**
	 * get prefix of this blob value
	 * 
	 */
	public static String getPrefix(String prefixAndBlob) {
		// Includes the ';'; without one indexOf gives -1, so the result is the empty string.
		return prefixAndBlob.substring(0, prefixAndBlob.indexOf(';') + 1);
	}

    private static String getEncodingFromContentType(char contentType) {
		String encoding = null;
		if (contentType == CONTENT_TYPE_UNICODE) {
			encoding = "UTF_16LE";
		} else if (contentType == CONTENT_TYPE_ANSI) {
			// ANSI data uses the platform default encoding under a double-byte locale, otherwise
			// UTF-8.
			if (UtilStrByteMode.isLocaleDefLangDBCS()) {
				encoding = UtilStrByteMode.getDefaultEncoding();
			}
			else {
				encoding = "UTF_8";
			}
		} else {
			encoding = "ISO_8859_1"; // usage of this
										// option ensures
										// that each BYTE
										// will be persisted
										// "as is"
		}
		return encoding;
	}

	/*
	 * Converts Multibyte buffer, to unicode buffer according to the encodings of the content types
	 */
	private static byte[] MbToUnicode(byte[] BytesInMb) {
		byte[] BytesInUnicode = null;
		try {
			// Decodes with the ANSI charset and re-encodes with the Unicode one; any failure
			// leaves null as the result.
			String UnicodeString = new String(BytesInMb, 0, BytesInMb.length, getEncodingFromContentType(CONTENT_TYPE_ANSI));
			BytesInUnicode = UnicodeString.getBytes(getEncodingFromContentType(CONTENT_TYPE_UNICODE));

		} catch (Exception e) {

		}
		return BytesInUnicode;
	}

	/*
	 * Converts Unicode buffer, to mb buffer according to the encodings of the content types
	 */
	private static byte[] UnicodeToMb(byte[] BytesInUnicode) {
		byte[] BytesInMb = null;
		try {
			// Reverse of MbToUnicode: decodes as UTF-16LE, then encodes with the ANSI charset;
			// null on failure.
			String UnicodeString = new String(BytesInUnicode, 0, BytesInUnicode.length, "UTF-16LE");
			BytesInMb = UnicodeString.getBytes(getEncodingFromContentType(CONTENT_TYPE_ANSI));

		} catch (Exception e) {

		}
		return BytesInMb;
	}

	/** returns the blob data as a string, cut at the string terminator */
	public static String getString(String blob) {
		String str = null;
		if (isValidBlob(blob)){
			try {
				char contentType = getContentType(blob);
				// Only Unicode blobs decode as UTF-16LE; binary and unknown ones are read as ANSI
				// text.
				if (contentType != CONTENT_TYPE_UNICODE) {
					contentType = CONTENT_TYPE_ANSI;
				}
				byte[] bytes = getBytes(blob);
	
				String encoding = getEncodingFromContentType(contentType);
				str = new String(bytes, 0, bytes.length, encoding.toString());
				// remove string terminator
				int zeroIndex = str.indexOf(0);
				if (zeroIndex != -1) {
					str = str.substring(0, zeroIndex);
				}
			} catch (Exception e) {
				str = null;
			}
		}else
			assert(false);
			
		return str;
	}
	
	/** creates a blob from string */
	public static String createFromString(String str, char contentType) {
		String blob = null;
		char srcContentType = contentType;
		// The charset follows the same ANSI/Unicode choice as getString, but the prefix keeps the
		// requested contentType, so a binary blob stores ANSI-encoded text.
		if (contentType != CONTENT_TYPE_UNICODE) {
			srcContentType = CONTENT_TYPE_ANSI;
		}
		try {
			String encoding = getEncodingFromContentType(srcContentType);
			byte[] bytes = str.getBytes(encoding.toString());
			blob = createFromBytes(bytes, contentType);
		} catch (Exception e) {
			blob = null;
		}

		return blob;
	}
	
	/** gets the raw bytes of the blob data */
	public static byte[] getBytes(String blob){
		String str = removeBlobPrefix(blob);
		byte[] bytes = null;
		
		try {
			// Each char maps back to one byte, undoing the mapping done by createFromBytes.
			bytes = str.getBytes(Xml.Encoding.ISO_8859_1.toString());
		} catch (Exception e) {
			bytes = null;
		}

		return bytes;
	}
	
	/** creates a blob from a byte array */
	public static String createFromBytes(byte[] bytes, char contentType){
		String str = getBlobPrefixForContentType(contentType);
		String data = null;
		try {
			// ISO-8859-1 maps each byte 0-255 to the char of the same value, so getBytes gets the
			// same bytes back.
			data = new String(bytes, 0, bytes.length, Xml.Encoding.ISO_8859_1.toString());
		} catch (Exception e) {
		}
		return str + data;
	}
	
	/**
	 * copies value from src (which is a blob with magic content type) to dest and returns the dest value
	 * 
	 * converts blob from mb to unicode and visa versa if needed
	 * 
	 */
	public static String copyBlob(String dest, String src) {
		if (src == null) {
			return null;
		}
		if (dest == null) {
			return src;
		}

		byte[] result,bytes = getBytes(src);
		try {
			char destContentType = getContentType(dest);
			char srcContentType = getContentType(src);

			// Only ANSI to Unicode and Unicode to ANSI are recoded; any other pair, binary
			// included, copies the bytes as they are.
			if(srcContentType==CONTENT_TYPE_ANSI && destContentType==CONTENT_TYPE_UNICODE)
				result = MbToUnicode(bytes);
			else if(srcContentType==CONTENT_TYPE_UNICODE && destContentType==CONTENT_TYPE_ANSI)
				result = UnicodeToMb(bytes);
			else
				result = bytes;
			// The new prefix comes from getBlobPrefixForContentType, so only dest's content type
			// is kept; its other prefix tokens become the defaults.
			src = createFromBytes(result, destContentType);

		} catch (Exception e) {
			e.printStackTrace();
			// A malformed prefix in either blob makes the copy the empty string.
			src = "";
		}
		return src;

	}
	
	/** remove prefix from blob */
	public static String removeBlobPrefix(String prefixAndBlob){
		if (prefixAndBlob != null) {
			int idx = prefixAndBlob.indexOf(';');
			if(idx < 0)
				System.out.println("Error: invalid blob prefix");
			// With no ';' idx is -1, so substring(0) returns the whole input as data.
			prefixAndBlob = prefixAndBlob.substring(idx + 1);
		}
		return prefixAndBlob;
	}
	
	/** indicates whether given blob is a valid Magic blob format */
	public static boolean isValidBlob(String prefixAndBlob){
		boolean isValid = true;
		if(prefixAndBlob == null || prefixAndBlob.indexOf(';') < 0)
			isValid = false;
		
		if (isValid) {

			try {
				char contentType = BlobType.getContentType(prefixAndBlob);
				// Only '0' to '3' as the first char of the fifth token count as valid.
				if (contentType != CONTENT_TYPE_ANSI && contentType != CONTENT_TYPE_BINARY
						&& contentType != CONTENT_TYPE_UNICODE && contentType != CONTENT_TYPE_UNKNOWN)
					isValid = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isValid;
	}
	
	public static String setContentType(String prefixAndBlob ,char contentType) throws Exception{
		try {

		
		String newstr= "";
		// The value is everything after the first ';' and the prefix excludes it; with no ';'
		// substring throws, reported as the checked Exception.
		int prefixSize = prefixAndBlob.indexOf(";");
		String prefix = prefixAndBlob.substring(0, prefixSize);
		int valueSize =   prefixAndBlob.length() - (prefix.length() + 1);
		String value = prefixAndBlob.substring(prefixSize + 1, prefixSize +1 + valueSize);	
		
		String[] tokens;
		tokens=StrUtil.tokenize(prefix,",;");

		// Only the first five tokens are rebuilt, the fifth replaced, e.g. "0,0,\0,\0,1;abc" with
		// '2' becomes "0,0,\0,\0,2;abc"; fewer than five tokens throws.
		for (int i = 0; i < 5; ++i) {

			if (i == 4)
				newstr += contentType + ","; 
			else
				newstr += tokens[i] + ",";


		}
		newstr = newstr.substring(0, newstr.length() - 1);
		newstr +=";";
		newstr +=value;
		return newstr;
		
		}  catch (RuntimeException e) {
			throw new Exception(" in BlobType.setContentType : invalid format");
		}
		
	}
	
	public static String modifyBlobPrefix(String blobPrefix,
			StorageAttribute vecCellAttr) throws Exception {

		try {
			String newBlobPrefix = "";
			String tokens[] = StrUtil.tokenize(blobPrefix, ",;");
			for (int i = 0; i < 5; ++i) {
				if (i == 3) // token 3 holds the vector cell attribute
					newBlobPrefix += (char) vecCellAttr.getValue() + ",";
				else
					newBlobPrefix += tokens[i] + ",";
			}

			newBlobPrefix = newBlobPrefix.substring(0,
					newBlobPrefix.length() - 1);
			newBlobPrefix += ";";

			// Only the rebuilt prefix ending in ';' is returned; data after the original prefix is
			// not appended.
			return newBlobPrefix;

		} catch (RuntimeException e) {
			throw new Exception(" in XMLparser.blobPrefixLength invalid format");

		}

	}
	
    	
	public static int blobPrefixLength(String blobValue) throws Exception{
		
		try {
			
			
			
			String [] tokens;
			
			int idx = blobValue.indexOf(';');
			// Keeps the ';'; without one idx is -1, substring gives "" and the check below throws.
			String blobPrefix = blobValue.substring(0, idx + 1);
			
			// checking for errors
			if (idx >= 0)
				tokens = StrUtil.tokenize(blobPrefix, ",");
			else
				throw new RuntimeException();
	
			// Splitting only on ',' leaves the ';' on the fifth token, so a valid prefix has
			// exactly five tokens; e.g. "0,0,\0,\0,1;abc" returns 10.
			if (!(tokens.length == 5))
				throw new RuntimeException();
			
			return blobPrefix.length();
	
	
		} catch (RuntimeException e) {
			throw new Exception(" in XMLparser.blobPrefixLength invalid format");

		}

	}    	
	
	public static String createDotNetBlobPrefix(int key ) {		
		// Key 7 gives "7\0,0;", a two-token prefix with unknown content type.
		return key + "" + '\0'  + ","  +CONTENT_TYPE_UNKNOWN + ";"; 
	}
	
	
	public static int getKey(String dotNetBlob){
		
		String[] tokens=StrUtil.tokenize(dotNetBlob,",;");
		int key=0;
		
		// Requires more than five tokens, i.e. a prefix followed by data; otherwise, or with a
		// non-numeric first token, the key stays 0.
		if (tokens.length > 5) {
			try {
				key = Integer.parseInt(tokens[0]);
			} catch (RuntimeException e) {
				
			}
		}
		
		return key;
	}
	
	public static boolean isValidDotNetBlob(String dotNetBlob){
		boolean isValid = true;
		if (dotNetBlob.indexOf(';') < 0) 
			isValid = false;
		// Both branches end false, so any non-null input returns false.
		if (isValid){
			isValid = false;
		}
		return isValid;
		
	}
	
	public static int getBlobSize(String prefixAndBlob){
		int blodDataSize = 0;
		
		String [] prefix;
			
		try {
			
			prefix = StrUtil.tokenize(prefixAndBlob,",;");
			// More than five tokens means data follows the prefix; e.g. "0,0,\0,\0,1;abc" has
			// length 13, minus five one-char tokens and their separators, giving 3.
			if (prefix.length > 5){
				blodDataSize = prefixAndBlob.length();
				//remove the 5 prefix tokens and their separators
				for(int i=0;i<5;++i){
					blodDataSize = blodDataSize - prefix[i].length() - 1;
				}
					
			}
			else
				blodDataSize = 0;
			
		} catch (RuntimeException e) {
			blodDataSize = 0;
		}
		return blodDataSize;
	}
	
	/** 
	 * Builds a dotnet blob from the prefix of the given blob; the given data is not added.
	 * @param blob
	 * @param blobData
	 * @param blobAttr
	 * @return final Blob
	 */
	public static String addDataToDotNetBlob(String blob, String blobData, StorageAttribute blobAttr)
	{
		// As isValidDotNetBlob returns false, blob comes back as passed.
		if (isValidDotNetBlob(blob)) {

			blobData = "";

			String tmpBlob;
			String strBlobDotNetKey=BlobType.getPrefix(blob);
			
			tmpBlob = strBlobDotNetKey;
			tmpBlob+=blobData;
			blob=tmpBlob;
		}
		return blob;
	}


	public static char parseContentType(int blobContentType) {
		char contentType = ' ';
			
			// Values outside 0-3 leave contentType as a space.
			switch(blobContentType){
			case 0: contentType = CONTENT_TYPE_UNKNOWN; break;
			case 1: contentType = CONTENT_TYPE_ANSI; break;
			case 2: contentType = CONTENT_TYPE_UNICODE; break;
			case 3: contentType = CONTENT_TYPE_BINARY; break;
			}
		
		return contentType;
	}
    
}
