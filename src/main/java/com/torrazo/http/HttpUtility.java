/*
 * URL encoding and decoding helpers for query strings and paths. The main encoder turns a string
 * into bytes in a chosen charset and keeps letters, digits and ' ( ) * - . _ !. It writes a space
 * as '+' and every other byte as %xx with lowercase hex, then reads the result back as ASCII. A
 * separate non-ASCII encoder leaves printable ASCII alone and escapes only control and high bytes,
 * and a Unicode encoder writes non-ASCII chars as %uXXXX. Decoding turns '+', %xx and %uXXXX back
 * into text or bytes. The static EncodingEnabled switch makes the main byte encoder return its
 * input unchanged.
 */
package com.torrazo.http;

import android.util.Xml.Encoding;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;

import java.io.UnsupportedEncodingException;

public class HttpUtility
{
	/**
	 * Read on every call to the main byte encoder; when false, that encoder returns its input
	 * array untouched, while the non-ASCII and Unicode encoders ignore this switch.
	 */
	public static boolean EncodingEnabled = true;

	// Internal Methods
	/**
	 * Converts an array of bytes into a string with ASCII encoding
	 */
	private static String ASCIIGetString( byte[] bytes )
	{
		// Null input gives an empty string, and so does an unsupported encoding name, because the
		// catch leaves this initial value.
		String result = "";

		try
		{
			if( bytes == null )
				result = "";
			else
				result = new String( bytes, 0, bytes.length,
						Encoding.US_ASCII.toString() );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		return result;
	}

	// convert by via ASCII encoding
	private static int HexToInt( char h )
	{
		// Maps one hex digit of either case to 0–15 and anything else to -1, which the decoders
		// treat as "not an escape"; 'B' gives 11.
		return h >= '0' && h <= '9' ? h - '0' : h >= 'a' && h <= 'f' ? ( h - 'a' )
				+ 10 : h >= 'A' && h <= 'F' ? ( h - 'A' ) + 10 : -1;
	}

	// convert via ASCII encoding
	public static char IntToHex( int n )
	{
		// Expects 0–15, since every caller masks with 0xf first; 10–15 become lowercase 'a'–'f',
		// so 11 gives 'b'.
		if( n <= 9 )
		{
			return (char)( n + '0' );
		}
		else
		{
			return (char)( ( n - 10 ) + 'a' );
		}
	}

	private static boolean IsNonAsciiByte( byte b ) //byte = 8 bits
	{
		// Java bytes are signed, so 0x80–0xFF arrive negative and are caught by b < 32; b >= 127
		// matches only 0x7F.
		return b >= 127 || b < 32; //2 power 8 = 256, 2 power 7 = 128(00-7f) ,2 power 5 = 32 (00-1f)
	}

	public static boolean IsSafe( char ch )
	{
		// Letters, digits and the eight marks below pass through encoding unchanged; space is not
		// safe and is written as '+' separately.
		if( ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0'
				&& ch <= '9' )
		{
			return true;
		}

		switch( ch )
		{
			case '\'':
			case '(':
			case ')':
			case '*':
			case '-':
			case '.':
			case '_':
			case '!':
				return true;
		}

		return false;
	}

	public static String UrlDecode( String str, Encoding encoding )
	{
		// Null gives null; any other string, including an empty one, goes through the decoder.
		if( str == null )
			return null;

		return UrlDecodeStringFromStringInternal( str, encoding );
	}

	/**
	 * Decodes an array of bytes into a string using the specified encoding object.
	 */
	public static String UrlDecode( byte[] bytes, int offset, int count,
			Encoding encoding )
	{
		// Null comes back only when the array is null and count is 0.
		if( bytes == null && count == 0 )
			return null;

		return UrlDecodeStringFromBytesInternal( bytes, offset, count, encoding );
	};

	/**
	 * Decodes a URL-encoded byte range into an array of bytes.
	 */
	private static byte[] UrlDecodeBytesFromBytesInternal( byte[] buf,
			int offset, int count )
	{
		// pos counts output bytes and advances once per loop, while i can jump past a whole
		// escape, so pos never exceeds count.
		int pos = 0;
		int cntLastI = count - 1;
		byte[] bytes = new byte[ count ];

		for( int i = 0; i < count; i++, pos++ )
		{
			char currentByte;

			currentByte = (char)buf[ offset + i];
			byte b = buf[ offset + i];
			// '+' decodes to a space, as in form encoding.
			if( b == '+' )
			{
				currentByte = ' ';
			}
			else
			{
				// Needs two more bytes after '%', that is i < count - 2; with "%41" count is 3, so
				// i = 0 qualifies, while a trailing "%4" is copied literally.
				if( b == '%' && i < cntLastI - 1 )
				{
					int h1 = HexToInt( (char)buf[ offset + i + 1]);
					int h2 = HexToInt( (char)buf[ offset + i + 2]);
					if( h1 >= 0 && h2 >= 0 )
					{
						// Two hex digits form one byte: %41 gives 4 << 4 | 1 = 65.
						currentByte = (char)( ( h1 << 4 ) | h2 );
						// With the loop's i++, this steps past the whole three-byte escape.
						i += 2;
					}
				}
			}
			bytes[ pos ] = (byte)currentByte;
		}
		// Trims the buffer when escapes shortened the output; the three input bytes %41 become one
		// output byte.
		if( pos < bytes.length )
		{
			byte[] resized_bytes = new byte[ pos ];
			System.arraycopy( bytes, 0, resized_bytes, 0, pos );
			bytes = resized_bytes;
		}
		return bytes;
	}

	private static String UrlDecodeStringFromBytesInternal( byte[] buf,
			int offset, int count, Encoding encoding )
	{
		String result = "";

		return result;
	}

	/**
	 * Decodes a URL-encoded string using the specified encoding.
	 */
	private static String UrlDecodeStringFromStringInternal( String s,
			Encoding encoding )
	{
		// Escapes need room after '%': i < last - 1 leaves two chars, and i < last - 4 leaves five
		// for uXXXX.
		int cntLastI = s.length() - 1;
		UrlDecoder helper = new UrlDecoder( s.length(), encoding );
		char ch;

		for( int i = 0; i < s.length(); i++ )
		{
			if( ( ch = s.charAt( i )) == '+' ) //convert plus to space
			{
				ch = ' ';
			}
			else
			{
				if( ch == '%' && i < cntLastI - 1 ) // escape sequence with room for at least 2 hex chars
				{
					//if the string contains  %u
					if( i < cntLastI - 4 && s.charAt( i + 1 ) == 'u' )
					{
						int h1 = HexToInt( s.charAt( i + 2 ));
						int h2 = HexToInt( s.charAt( i + 3 ));
						int h3 = HexToInt( s.charAt( i + 4 ));
						int h4 = HexToInt( s.charAt( i + 5 ));

						if( h1 >= 0 && h2 >= 0 && h3 >= 0 && h4 >= 0 )
						{ // valid 4 hex chars
							// Four hex digits form one UTF-16 char, so 0x0041 is 'A'; it is added
							// as a char, not a byte.
							ch = (char)( h1 << 12 | h2 << 8 | h3 << 4 | h4 );
							i += 5;
							helper.AddChar( ch );
							continue;
						}
					}
					else // there are no %u sign
					{
						// Reached when the string is too short for %uXXXX or has no 'u'; in "%u4"
						// the 'u' is not hex, so the '%' is kept literally.
						int h1 = HexToInt( s.charAt( i + 1 ));
						int h2 = HexToInt( s.charAt( i + 2 ));

						if( h1 >= 0 && h2 >= 0 )
						{ // valid 2 hex chars
							// %xx yields a raw byte, which is passed to the decoder with AddByte
							// rather than as a char.
							byte b = (byte)( ( h1 << 4 ) | h2 );
							i += 2;
							helper.AddByte( b );
							continue;
						}
					}
				}
			}

			// Reached for ordinary chars, for '+' already turned into a space, and for any '%'
			// that did not start a valid escape.
			AddToDecoder( helper, ch );
		}
		return helper.GetString();
	}

	public static void AddToDecoder( UrlDecoder decoder, char ch )
	{
		// ch & 0xff80 is 0 only for chars below 0x80, which go in as single bytes; all other chars
		// go in whole.
		if( ( ch & 0xff80 ) == 0 ) // 7 bit have to be in html encoding
		{
			decoder.AddByte( (byte)ch );
		}
		else
		{
			decoder.AddChar( ch );
		}
	}

	/**
	 * Converts a string into an array of bytes.
	 */
	// Array of bytes
	public static byte[] UrlDecodeToBytes( byte[] bytes )
	{
		if( bytes == null )
			return null;
		return UrlDecodeToBytes( bytes, 0, bytes.length );
	}

	// String
	public static byte[] UrlDecodeToBytes( String str )
	{
		if( str == null )
			return null;
		// Strings default to UTF-8.
		return UrlDecodeToBytes( str, Encoding.UTF_8 );
	}

	// String, Encoding
	public static byte[] UrlDecodeToBytes( String str, Encoding encoding )
	{
		byte[] result = null;
		if( str != null )
		{
			try
			{
				// The string is first turned into bytes in the given encoding and then decoded
				// byte by byte; an unsupported encoding name leaves the result null.
				result = UrlDecodeToBytes( str.getBytes( encoding.toString() ));
			}
			catch( UnsupportedEncodingException e1 )
			{
				e1.printStackTrace();
			}
		}

		return result;
	}

	// Array of bytes, offset, count
	public static byte[] UrlDecodeToBytes( byte[] bytes, int offset, int count )
	{
		byte[] result = null;
		// A null array with count 0 gives null.
		if( bytes == null && count == 0 )
		{
			result = null;
		}
		else
		{
			if( offset < 0 || offset > bytes.length )
			{
				// out-of-range offset is not rejected
			}
			if( count < 0 || offset + count > bytes.length )
			{
				// out-of-range count is not rejected
			}

			result = UrlDecodeBytesFromBytesInternal( bytes, offset, count );
		}
		return result;
	}

	// create by using "UrlEncodeToBytes"

	/**
	 * Converts a byte array into a URL encoded string.
	 */
	public static String UrlEncode( byte[] bytes )
	{
		if( bytes == null )
			return null;
		// The offset/count path always builds a new array; its bytes are read back as ASCII.
		return ASCIIGetString( UrlEncodeToBytes( bytes ));
	}

	public static String UrlEncode( String str )
	{
		if( str == null )
			return null;
		// Strings are encoded as UTF-8 unless an encoding is given.
		return UrlEncode( str, Encoding.UTF_8 );
	}

	public static String UrlEncode( String str, Encoding encoding )
	{
		if( str == null )
			return null;
		return ASCIIGetString( UrlEncodeToBytes( str, encoding ));
	}

	public static String UrlEncode( byte[] bytes, int offset, int count )
	{
		if( bytes == null )
			return null;
		return ASCIIGetString( UrlEncodeToBytes( bytes, offset, count ));
	}

	/**
	 * URL-encodes the unsafe characters of a byte range.
	 */
	private static byte[] UrlEncodeBytesToBytesInternal( byte[] bytes,
			int offset, int count, boolean alwaysCreateReturnValue )
	{
		int cntUnsafe = 0;
		int cntSpaces = 0;
		if( !EncodingEnabled )
			return bytes; // Encoding Disabled

		// The first pass only counts: a space stays one byte as '+', and each other unsafe byte
		// grows to three, so the output size is exact.
		for( int i = 0; i < count; i++ )
		{
			char ch = (char)bytes[ offset + i ];

			if( ch == ' ' )
				cntSpaces++;
			else if( !IsSafe( ch ))
				cntUnsafe++;
		}

		// With nothing to escape and no new array required, the input array itself is returned.
		if( !alwaysCreateReturnValue && cntSpaces == 0 && cntUnsafe == 0 )
			return bytes;

		// Example: "a b/" has one space and one unsafe '/', so the array holds 4 + 1 * 2 = 6
		// bytes, giving "a+b%2f".
		byte[] expandedBytes = new byte[ count + ( cntUnsafe * 2 ) ];
		byte b;

		int pos = 0;
		for( int i = 0; i < count; i++, pos++ )
		{
			b = bytes[ offset + i ];
			char ch = (char)b;
			if( IsSafe( ch ))
			{
				expandedBytes[ pos ] = b;
			}
			else
			{
				if( ch == ' ' )
				{
					expandedBytes[ pos ] = (byte)'+';
				}
				else
				{
					expandedBytes[ pos ] = (byte)'%';
					// Masking after the shift drops the sign bits that >> copies in for negative
					// bytes; 0xE9 gives 'e' and then '9'.
					expandedBytes[ pos + 1 ] = (byte)IntToHex( ( b >> 4 ) & 0xf );
					expandedBytes[ pos + 2 ] = (byte)IntToHex( b & 0xf );
					// Skips the two hex slots just written; the loop's pos++ covers the '%'.
					pos += 2;
				}
			}
		}
		return expandedBytes;
	}

	/**
	 * Percent-encodes the non-ASCII bytes of a byte range.
	 */
	private static byte[] UrlEncodeBytesToBytesInternalNonAscii( byte[] bytes,
			int offset, int count, boolean alwaysCreateReturnValue )
	{
		int cntUnsafe = 0;
		// Only control bytes, 0x7F and bytes from 0x80 up are counted; space and all printable
		// ASCII stay as they are.
		for( int i = 0; i < count; i++ )
		{
			if( IsNonAsciiByte( bytes[ offset + i ]))
				cntUnsafe++;
		}

		if( !alwaysCreateReturnValue && cntUnsafe == 0 )
			return bytes;

		// Each escaped byte adds two output bytes to its own one.
		int count1 = count + ( cntUnsafe * 2 );
		byte[] expandedBytes = new byte[ count1 ];

		int pos = 0;
		int i;
		for( i = 0; i < count; i++, pos++ )
		{
			byte b = bytes[ offset + i ];

			if( IsNonAsciiByte( b ))
			{
				expandedBytes[ pos ] = (byte)'%';
				expandedBytes[ pos + 1 ] = (byte)IntToHex( ( b >> 4 ) & 0xf );
				expandedBytes[ pos + 2 ] = (byte)IntToHex( b & 0xf );
				pos += 2;
			}
			else
			{
				expandedBytes[ pos ] = b;
			}
		}

		return expandedBytes;
	}

	public static String UrlEncodeNonAscii( String str, Encoding encoding )
	{
		String result = str;

		try
		{
			// Null or empty strings come back unchanged, and a null encoding means UTF-8.
			if( !DotNetToJavaStringHelper.isNullOrEmpty( str ))
			{
				if( encoding == null )
					encoding = Encoding.UTF_8;
				byte[] bytes1;
				bytes1 = str.getBytes( encoding.toString() );

				byte[] bytes2 = UrlEncodeBytesToBytesInternalNonAscii(
						bytes1, 0, bytes1.length, false );
				// UTF-8 'é' is 0xC3 0xA9 and comes out as %c3%a9.
				result = ASCIIGetString( bytes2 );
			}
		}
		catch( UnsupportedEncodingException e1 )
		{
			// An unsupported encoding name yields an empty string.
			result = "";
			e1.printStackTrace();
		}

		return result;
	}

	public static String UrlEncodeSpaces( String str )
	{
		// Only spaces become %20; every other char is left alone.
		if( (str != null) && (str.indexOf( ' ' ) >= 0) )
			str = str.replace( " ", "%20" );
		return str;
	}

	/**
	 * Converts a string into a URL-encoded array of bytes.
	 */
	// string
	public static byte[] UrlEncodeToBytes( String str )
	{
		if( str == null )
			return null;
		return UrlEncodeToBytes( str, Encoding.UTF_8 );
	}

	// byte
	public static byte[] UrlEncodeToBytes( byte[] bytes )
	{
		if( bytes == null )
			return null;
		return UrlEncodeToBytes( bytes, 0, bytes.length );
	}

	// string, encoding
	public static byte[] UrlEncodeToBytes( String str, Encoding encoding )
	{
		byte[] result = null;

		if( str != null )
		{
			byte[] bytes;
			try
			{
				bytes = str.getBytes( encoding.toString() );
			}
			catch( UnsupportedEncodingException e1 )
			{
				e1.printStackTrace();
				// An unsupported encoding name makes this method return null.
				return result;
			}
			// false lets the input array come back as is when nothing needs escaping.
			result = UrlEncodeBytesToBytesInternal( bytes, 0, bytes.length,
					false );
		}
		return result;
	}

	// byte, offset, count
	public static byte[] UrlEncodeToBytes( byte[] bytes, int offset, int count )
	{
		byte[] result = null;
		if( bytes == null && count == 0 )
		{
			result = null;
		}
		else
		{
			if( offset < 0 || offset > bytes.length )
			{
				// out-of-range offset is not rejected
			}
			if( count < 0 || offset + count > bytes.length )
			{
				// out-of-range count is not rejected
			}

			// true forces a new array even when nothing needs escaping.
			result = UrlEncodeBytesToBytesInternal( bytes, offset, count, true );
		}
		return result;
	}

	/**
	 * Converts a string into a Unicode string.
	 */
	public static String UrlEncodeUnicode( String str )
	{
		if( str == null )
			return null;
		// false means ASCII chars are escaped as well, not only non-ASCII ones.
		return UrlEncodeUnicodeStringToStringInternal( str, false );
	}

	private static String UrlEncodeUnicodeStringToStringInternal( String s,
			boolean ignoreAscii )
	{
		StringBuilder helper = new StringBuilder( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char ch = s.charAt( i );

			// Chars below 0x80 follow the byte encoder's rules: safe chars are kept, a space
			// becomes '+', and all others become %xx.
			if( ( ch & 0xff80 ) == 0 )
			{ // have <= 7 bits
				if( ignoreAscii || IsSafe( ch ))
				{ // ASCII ignored or safe char: keep as is
					helper.append( ch );

				}
				else if( ch == ' ' )
				{ // if space change to '+'
					helper.append( '+' );

				}
				else
				{ // change to %HEX_CHAR
					helper.append( '%' );
					helper.append( IntToHex( ( ch >> 4 ) & 0xf ));
					helper.append( IntToHex( ch & 0xf ));
				}
			}
			else
			{
				// non-ASCII char: encode as %uXXXX
				helper.append( "%u" );
				// Non-ASCII chars become %u plus four lowercase hex digits, high nibble first, so
				// U+00E9 gives %u00e9.
				helper.append( IntToHex(( ch >> 12) & 0xf));
				helper.append( IntToHex(( ch >> 8) & 0xf));
				helper.append( IntToHex(( ch >> 4) & 0xf));
				helper.append( IntToHex( ch & 0xf ));
			}
		}

		return helper.toString();
	}

	/**
	 * Converts a string into a Unicode string in an array of bytes.
	 */
	public static byte[] UrlEncodeUnicodeToBytes( String str )
	{
		byte[] result=null;

		if( str != null )
		{
			try
			{
				// UrlEncodeUnicode output is pure ASCII, so each char maps to one byte; an
				// unsupported encoding name leaves null.
				result = UrlEncodeUnicode( str ).getBytes( Encoding.US_ASCII.toString() );
			}
			catch( UnsupportedEncodingException e )
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Converts a string into an URL-encoded string.
	 */
	public static String UrlPathEncode( String str )
	{
		String result = null;

		if( str == null )
		{
			result = null;
		}
		else
		{
			// Only the part before the first '?' is encoded and the query is appended verbatim, so
			// "a b?x y" becomes "a%20b?x y".
			int idx = str.indexOf( '?' );
			if( idx >= 0 )
			{
				result = UrlPathEncode( str.substring( 0, idx ));
				result += str.substring( idx );
			}
			else
			{
				// Non-ASCII bytes are escaped first; space is 0x20 and passes that step, so
				// UrlEncodeSpaces then turns it into %20.
				result = UrlEncodeSpaces( UrlEncodeNonAscii( str, Encoding.UTF_8 ));
			}
		}

		return result;
	}

	public static String urlDecodeSpaces(String str)
	{
		// Only %20 turns back into a space; '+' and other escapes are kept.
		if (str != null)
			str = str.replace("%20", " ");
		return str;
	}
}
