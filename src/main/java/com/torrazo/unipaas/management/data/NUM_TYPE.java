/*
 * Holds a decimal number in a byte array in one of two layouts. The int form has type byte 0xFF
 * and a little-endian int in bytes 1..4. The standard form keeps a sign bit and a biased base-100
 * exponent in byte 0, followed by mantissa bytes of two decimal digits each. add, sub, mul and
 * num_cmp work on int-form values directly when the result cannot overflow; otherwise they convert
 * operands in place with num_4_std_long and work digit by digit, with add_pos and sub_pos handling
 * aligned magnitudes. from_a and to_a_pic parse and format text under a PIC mask. Power, log, exp
 * and trig functions go through to_double and from_double, which map to and from IEEE 754 bit
 * layouts.
 */
package com.torrazo.unipaas.management.data;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.MathHelper;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.Randomizer;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/*
   Byte-oriented numeric type that emulates the operations of the Magic numeric data type.
   Byte 0 holds the sign bit and the biased exponent (or NUM_LONG_TYPE when an int is embedded
   in bytes 1..4), the following bytes hold base-100 digits.
*/

public class
	NUM_TYPE
{
	protected static final String BYTE_ZERO_BIT="00000000";
	protected static final String INT_ZERO_HEX="00000000";
	/**
	 * Sentinels returned by to_str and num_l_2_str instead of a start index. NO_ROOM means the
	 * digits do not fit the field; ZERO_FILL (below) means a zero value should show as the
	 * picture's zero pad. Both are negative, so to_a_pic's remains < mask_chars test catches them.
	 */
	protected final static int NO_ROOM = -1;
    /**
     * Capacity of a fresh _data buffer. Arithmetic and serialization use only the first
     * SIGNIFICANT_NUM_SIZE bytes, and the int form uses bytes 0..4.
     */
    public final static int NUM_SIZE = 20;
    protected final static int ZERO_FILL = -2;
    
  /**
   * Value of byte 0 that marks the int form. NUM_IS_LONG tests only this byte.
   */
  protected static byte NUM_LONG_TYPE = -1;		//0xFF
  /**
   * In standard form the value is 0.[b1][b2]... × 100^(byte0 − 64), each bracket being one
   * base-100 digit. So 12.5 is stored as exponent byte 65 followed by mantissa bytes 12 and 50.
   */
  protected static byte EXP_BIAS=64;
  /**
   * High bit of byte 0 in standard form; when set, the value is negative. A standard zero has byte
   * 0 equal to 0 and no sign bit, and add, sub and num_neg keep it that way.
   */
  protected static byte SIGN_MASK=(byte)128;	//0x80
  
  /**
   * Lookup table indexed by an 8-bit value in hash_str_new. Every hash depends on the exact
   * entries and their order.
   */
  private static final short[] _randtbl = new short[]
  {
		      41, 179, 9, 40, 93, 224, 24, 94, 39, 110, 70, 85, 196, 129, 80, 11,
		      127, 42, 87, 8, 243, 96, 174, 153, 61, 192, 17, 20, 235, 7, 47, 222,
		      53, 216, 101, 112, 44, 139, 109, 233, 108, 57, 240, 229, 160, 219, 251, 15,
		      221, 245, 239, 104, 182, 33, 138, 59, 166, 247, 146, 190, 31, 125, 188, 114,
		      97, 86, 157, 106, 3, 142, 66, 69, 152, 177, 116, 50, 149, 242, 144, 28,
		      29, 95, 37, 2, 117, 246, 65, 183, 206, 241, 230, 131, 13, 145, 63, 98,
		      200, 176, 226, 5, 158, 189, 49, 18, 54, 30, 120, 227, 68, 48, 91, 89,
		      252, 210, 185, 203, 140, 171, 155, 56, 162, 249, 201, 134, 244, 67, 197, 148,
		      248, 82, 100, 34, 90, 236, 51, 167, 178, 207, 193, 164, 225, 218, 147, 79,
		      71, 217, 151, 38, 198, 215, 212, 123, 156, 76, 121, 113, 253, 55, 255, 23,
		      25, 231, 187, 21, 72, 209, 103, 81, 35, 12, 6, 122, 78, 32, 60, 92,
		      14, 202, 83, 128, 195, 135, 223, 211, 181, 84, 0, 119, 173, 165, 234, 45,
		      208, 107, 136, 199, 126, 141, 163, 180, 99, 172, 220, 75, 115, 232, 111, 228,
		      204, 237, 73, 254, 62, 105, 132, 22, 36, 118, 143, 161, 133, 169, 10, 52,
		      186, 184, 170, 77, 205, 137, 124, 238, 16, 159, 250, 191, 74, 27, 130, 4,
		      194, 1, 46, 58, 102, 64, 168, 150, 88, 214, 175, 213, 154, 26, 43, 19
  };

  /**
   * Uppercase digits for toXMLrecord, so records use A–F.
   */
  protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

  /**
   * initConst copies these from the environment when each instance is built. Later changes to the
   * environment do not reach existing instances.
   */
  protected char COMMACHAR;
  protected char DECIMALCHAR;
  private int SIGNIFICANT_NUM_SIZE;

  /**
   * In standard form, bytes 1 to SIGNIFICANT_NUM_SIZE − 1 hold base-100 digits, most significant
   * first, each in 0..99. Trailing bytes after the last significant digit are zero.
   */
  public byte _data[] = new byte[NUM_SIZE]; 

  /**
   * A fresh instance is zero in int form, so NUM_IS_LONG is true until something else is stored.
   */
  public NUM_TYPE(){
	 this.initConst();
     NUM_ZERO();
  }

  /**
   * Sizing the buffer to the source means CopyBytes, which skips any copy that would not fit,
   * always copies here.
   */
  public NUM_TYPE(NUM_TYPE numFrom) {
    this.initConst();
    _data = new byte[numFrom._data.length];
    CopyBytes(numFrom._data, _data, 0);
  }

  /**
   * Reads SIGNIFICANT_NUM_SIZE bytes from pairs of hex characters, the format toXMLrecord writes.
   * Any exception, such as a string shorter than 2 × SIGNIFICANT_NUM_SIZE characters, is logged
   * and leaves the value zero.
   */
  public NUM_TYPE(String recordHexStr) {
    this.initConst();
    try {
      for (int i = 0, len = SIGNIFICANT_NUM_SIZE; i < len; ++i)
        _data[i] = (byte) ( (DotNetToJavaStringHelper.GetCorrectDigit(recordHexStr.charAt(i*2)) << 4) + DotNetToJavaStringHelper.GetCorrectDigit(recordHexStr.charAt(i*2+1)));
    }
    catch (Exception e) {
      Events.writeWarningToLog(e.getMessage());
      NUM_ZERO();
    }
  }

  /**
   * Copies length values starting at offset, keeping the low byte of each. Bytes past length keep
   * the zeros set by this().
   */
  public NUM_TYPE(short []s, int offset, int length)
  {
    this();
    for (int i=0;i<length;i++)
    	_data[i] = (byte)s[i+offset];
  }

  /**
   * The round trip through unsigned shorts leaves each byte's value unchanged. offset + length
   * must stay inside s, and length inside the buffer, or an index exception is thrown.
   */
  public NUM_TYPE(byte []s, int offset, int length)
  {
    this();
    short [] temp = new short[s.length];
    int i;
    for (i=0; i<s.length;i++){
    	temp[i] = (short)((s[i] >= 0) ? (int)s[i] : (s[i] + 256));
    }
    
      for (i=0;i<length;i++)
        _data[i] = (byte)temp[i+offset];
    
  }

  public NUM_TYPE(short []byteVal) {
    this(byteVal, 0, byteVal.length);
  }

  public NUM_TYPE(byte []byteVal){
	this(byteVal, 0, byteVal.length);
  }
  
  /**
   * Parses display text against the picture through from_a; a null pic parses without a mask.
   */
  public NUM_TYPE(String decStr,PIC pic,int compIdx ) {
    this();
    from_a(decStr, pic, compIdx);
  }
  
  public final String toDisplayValue(PIC pic){
    return to_a(pic);
  }

  private void initConst() {
	  IEnvironment env = Manager.getEnvironment(); 
	  this.DECIMALCHAR = env.GetDecimal();
	  this.COMMACHAR = env.GetThousands();
	  this.SIGNIFICANT_NUM_SIZE = env.GetSignificantNumSize();
  }

  /**
   * Writes each of the first SIGNIFICANT_NUM_SIZE bytes as two hex characters, int form included,
   * so the String constructor restores the exact bytes. A leading "FF" marks the int form, which
   * is what numHexStrIsLong checks.
   */
  public final String toXMLrecord() {
    char[] hexChars = new char[SIGNIFICANT_NUM_SIZE * 2];
    for ( int j = 0; j < SIGNIFICANT_NUM_SIZE; j++ ) {
      int v = _data[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

/**
 * Collects digits and the decimal character from positions the mask marks with '\4' (every
 * position when pic is null), and works out the sign from the picture's sign markers. The result
 * is stored in int form when there are no fractional digits and at most nine digits; otherwise it
 * goes through num_4_a_std.
 */
private void from_a(String Alpha,PIC pic, int compIdx) {
  String mask = "", Scan = "", Pbuf = "";
  boolean NgtvPrmt, SType = false, no_pic = (pic == null);
  int Signed = 0, len = 0;
  if ( !no_pic ) {
    mask = pic.getMask();
    // Input longer than the mask is cut so that mask.charAt(i) stays in range.
    if ( Alpha.length() > pic.getMaskSize() ) {
      Alpha = Alpha.substring(0, pic.getMaskSize());
    }
    NgtvPrmt = pic.isNegative();
    // Only pictures that allow negatives read a sign. SPart is true when the prefixes differ, so
    // the sign is read from the prefix; otherwise it is read from the suffix. SType is true when
    // the negative marker there is empty; the positive marker is then scanned, and its absence
    // means negative.
    if ( NgtvPrmt ) {
      boolean  SPart;
      String negPref = pic.getNegPref_();
      String posPref  = pic.getPosPref_();
      String negSuff = pic.getNegSuff_();
      String posSuff = pic.getPosSuff_();
      if ( negPref.length() == posPref.length() ) {
        if ( negPref.length() == 0 || negPref.equals(posPref) ) {
          SPart = false;
        }
        else {
          SPart = true;
        }
      }
      else {
        SPart = true;
      }
      String negStr = SPart ? negPref : negSuff;
      if ( negStr.length() == 0 ) {
        SType = true;
      }
      else {
        SType = false;
      }
      if ( SType ) {
        if ( SPart ) {
          Scan = posPref;
        }
        else {
          Scan = posSuff;
        }
      }
      else {
        if ( SPart ) {
          Scan = negPref;
        }
        else {
          Scan = negSuff;
        }
      }
      len = Scan.length();
    }
  }	else {
    pic = new PIC("",StorageAttribute_Class.StorageAttribute.NUMERIC,compIdx);
    NgtvPrmt = false;
  }
  boolean IsDec = false;
  int decs = 0;
  int digit = 0;
  int i = 0;
  while ( i < Alpha.length() ) {
    // Characters at positions that are not input positions in the mask are skipped entirely.
    if ( no_pic || mask.charAt(i) == '\4' ) {
      char c = Alpha.charAt(i);
      if ( UtilStrByteMode.isDigit(c) ) {
        Pbuf = Pbuf + c;
        if ( IsDec ) {
          ++decs;
        }
        ++digit;
      }
      else if ( c == DECIMALCHAR ) {
        Pbuf = Pbuf + (DECIMALCHAR);
        IsDec = true;
      }
      else if ( c != COMMACHAR ) {
        // Matches Scan against the input from here, counting only input positions. Signed ends as
        // 1 when Scan matches in full, when Scan is empty, or when the very first character is a
        // non-matching '-' (negative marker scanned) or '+' (positive marker scanned). Every other
        // outcome gives −1. Example: with negative prefix "-", the input "-5" matches fully and is
        // read as negative.
        if ( NgtvPrmt  &&  Signed == 0 ) {
          Signed = 1;
          int Pos = 0;
          for(int inIdx = i; inIdx < (Alpha.length()) && Pos < len; ++inIdx) {
            if ( no_pic || mask.charAt(inIdx) == '\4' ) {
              if ( Alpha.charAt(inIdx) != Scan.charAt(Pos) ) {
                if ( (Alpha.charAt(inIdx) == '-' && !SType)  ||
                     (Alpha.charAt(inIdx) == '+' &&  SType) ) {
                  break;
                }
                else {
                  Signed = -1;
                  break;
                }
              }
              ++Pos;
            }
          }
          if ( Pos > 0 && Pos < len ) {
            Signed = -1;
          }
        }
        else if (i == 0) {
          // skip a leading sign prefix
          if ((pic.getNegPref_().length() > 0) && Alpha.startsWith(pic.getNegPref_())) {
            i += pic.getNegPref_().length();
            continue;
          }
          if ((pic.getPosPref_().length() > 0) && Alpha.startsWith(pic.getPosPref_())) {
            i += pic.getPosPref_().length();
            continue;
          }
        }
        else {
          // skip a trailing sign suffix
          if (pic.getNegSuff_().length() > 0 && Alpha.endsWith(pic.getNegSuff_())) {
            i += pic.getNegSuff_().length();
            continue;
          }
          if (pic.getPosSuff_().length() > 0 && Alpha.endsWith(pic.getPosSuff_())) {
            i += pic.getPosSuff_().length();
            continue;
          }
        }
      }
    }
    ++i;
  }
  // When the sign rides on the positive marker and no sign character was seen, the marker counts
  // as present, so plain digits read as positive.
  if ( Signed == 0  &&  SType ) {
    Signed = 1;
  }
  // Signed == 1 means the scanned marker was found, which gives negative for a negative marker and
  // positive for a positive one. Signed of 0 or −1 means the marker was absent.
  boolean is_negative = ( Signed == 1 && !SType || Signed != 1 && SType );
  // Nine digits or fewer with no fractional digit fit an int, since 999,999,999 is below
  // Integer.MAX_VALUE; anything else keeps its precision in standard form. num_4_a_std reads the
  // sign from a leading '-'.
  if ( decs > 0 || digit > 9 ) {
    String buf = "" + (is_negative ? '-' : ' ') + (Pbuf);
    num_4_a_std(buf);
  }
  else {
    NUM_4_LONG((is_negative ? -1 : 1) * a_2_long(Pbuf));
  }
}
	
	/**
	 * Parses digits, DECIMALCHAR and '-' anywhere in the string and ignores other characters.
	 * Leading zeros are dropped. wholes counts the integer digits kept, while decs counts only the
	 * zeros between the decimal character and the first nonzero digit; decs sets the exponent for
	 * values below one.
	 */
	public final void num_4_a_std(String str) {
		String digstr = "";
		int pos;
		int numptr;
		int diglen = 0;
		int wholes = 0;
		int decs = 0;
		char c;
		boolean isdec = false;
		boolean isminus = false;
		for (pos = 0; pos < str.length(); ++pos) {
			if (UtilStrByteMode.isDigit((c = str.charAt(pos)))) {
				if (diglen > 0 || c != '0') {
					++diglen;
					digstr += c;
					if (!isdec) {
						++wholes;
					}
				} else if (isdec) {
					++decs;
				}
			} else if (c == DECIMALCHAR) {
				isdec = true;
			} else if (c == '-') {
				isminus = true;
			}
		}
		NUM_ZERO();
		if (diglen != 0) {
			// An odd count puts the first digit alone in byte 1 so that later pairs line up with
			// powers of 100. "123" gives bytes 1 and 23 with exponent 66. "12.5" gives bytes 12
			// and 50 with exponent 65. "0.05" gives decs 1, byte 1 = 5 and exponent 64.
			if (((wholes + decs) & 1) != 0) {
				_data[1] = (byte) (digstr.charAt(0) - '0');
				pos = 1;
			} else {
				pos = 0;
			}
			numptr = pos + 1;
			// Digits beyond the mantissa bytes are cut off, not rounded.
			diglen = Math.min(diglen, 2 * (SIGNIFICANT_NUM_SIZE - 1) - pos);
			while (pos < diglen) {
				byte digit1 = toSByte(digstr.charAt(pos++) - '0');
				int i = (pos < diglen) ? digstr.charAt(pos++) - '0' : 0;
				byte digit2 = toSByte(i);
				_data[numptr++] = toSByte(toUByte(digit1) * 10 + toUByte(digit2));
			}
			if (wholes > 0) {
				// The exponent is the number of base-100 integer bytes, rounded up. Without
				// integer digits it falls by one per two leading fractional zeros: "0.005" gives
				// exponent 63 with byte 50.
				_data[0] = toSByte(EXP_BIAS + ((wholes + 1) >> 1));
			} else {
				_data[0] = toSByte(EXP_BIAS - (decs >> 1));
			}
			if (isminus) {
				_data[0] |= SIGN_MASK;
			}
		}
	}

	/**
	 * Reads a byte as 0..255.
	 */
	protected static int toUByte(byte byteVal) {
		int val = byteVal;
		if (byteVal < 0) val = byteVal + 256;
		return val;
	}

	/**
	 * For any int, returns the value modulo 256 as a signed byte. Digit arithmetic here depends on
	 * that wraparound.
	 */
	public static byte toSByte(int unsignedVal) {
		byte val;
		if (unsignedVal > 127) val = (byte) (unsignedVal - 256);
		else val = (byte) unsignedVal;
		return val;
	}
	
	/**
	 * Zeroes the buffer, sets the type byte, then writes the int into bytes 1..4 least significant
	 * byte first; 300 becomes FF 2C 01 00 00. Zero leaves the four value bytes at zero.
	 */
	public final void NUM_4_LONG(int longVal) {
		NUM_ZERO();
		if (longVal != 0) {
			ByteBuffer b = ByteBuffer.allocate(4);
			b.order(ByteOrder.LITTLE_ENDIAN); // the value is kept little-endian after the type byte
			b.putInt(longVal);
			byte[] result = b.array();
			for (int i = 0; i < 4; i++)
				_data[i + 1] = result[i];
		}
	}

	/**
	 * Accumulates only the digits and ignores signs and the decimal character. from_a passes at
	 * most nine digits, so the result fits in an int.
	 */
	public final int a_2_long(String str) {
		int pos, n;
		n = 0;
		for (pos = 0; pos < str.length(); ++pos)
			if (UtilStrByteMode.isDigit(str.charAt(pos))) {
				n *= 10;
				n += (str.charAt(pos) - '0');
			}
		return n;
	}

public
final String
to_a(PIC pic)
 {
    String res = to_a_pic(pic);
	return res;
}


/**
 * Lays out prefix, number area and suffix across the mask's length, picking the positive or
 * negative markers. It fills the area with to_str or num_l_2_str, then pads according to alignment
 * and pad-fill settings.
 */
protected
final String
to_a_pic(PIC pic)
{
	int pref_len,suff_len,str_len,str_pos,mask_chars;
	boolean left,pfill;
	char [] outVal;
	char [] tmp_out_buf;
	char pad;
	boolean sign_n; // true when the positive prefix/suffix is used
	int len;
	char [] buf = new char[128];
	char []	out_buf;
	String suff_str,pref_str;
	int i;
	boolean isOut;

	len = pic.getMaskSize();

	// The positive markers are used unless the picture allows negatives and the value is negative.
	// A negative value under a picture without negatives therefore prints with no sign.
	sign_n = !(pic.isNegative() && num_is_neg());
	pref_len = sign_n ? pic.getPosPref_().length() : pic.getNegPref_().length();
	suff_len = sign_n ? pic.getPosSuff_().length() : pic.getNegSuff_().length();

	left     = pic.isLeft();
	pfill    = pic.padFill();
	mask_chars = pic.getMaskChars();

	outVal = pic.getMask().substring(0 , len).toCharArray();

	// With right alignment and no mask characters, output is written straight into a copy of the
	// mask. Otherwise a 128-character scratch buffer is used, and the result is cut out of it or
	// mapped into the mask at the end.
	if (!left && (mask_chars <= 0))
	{
		out_buf = outVal;
		isOut = true;
	}
	else
	{
		out_buf = buf;
		isOut = false;
	}

	// The number area starts after the prefix and is str_len characters wide. The formatters index
	// from 0, so they write into a copy starting at str_pos, which is copied back below.
	str_pos = pref_len;
	str_len = len - pref_len - suff_len;

	tmp_out_buf = (new String(out_buf, str_pos, out_buf.length - str_pos)).toCharArray();
	

	int remains;

	// remains is the index of the first character written in the area, which equals the count of
	// unused leading positions, or it is a negative sentinel.
	if (NUM_IS_LONG())
		remains = num_l_2_str(NUM_LONG(), tmp_out_buf, str_len, pic);
	else
		remains = to_str(tmp_out_buf, str_len, pic);
	
	
	for(i=str_pos;i<out_buf.length;i++)
		out_buf[i] = tmp_out_buf[i-str_pos];

	// Both sentinels land here, as do results that do not leave mask_chars free positions.
	// ZERO_FILL fills the field with the picture's zero pad; anything else fills it with '*'.
	if (remains < mask_chars)
	{
		char []res = new char[len];

		for (i = 0; i < len; ++i)
			res[i] = (remains == ZERO_FILL) ? pic.getZeroPad() : '*';

		return new String(res);
	}

	if(mask_chars > 0) //skip mask chars
	{
		remains -= mask_chars;
		str_pos += mask_chars;
		str_len -= mask_chars;
	}

	// With pad fill, the pad characters sit between the sign markers and the digits, and the
	// markers stay at the field edges. Without it, the area shrinks to the digits, the markers go
	// next to them, and spaces fill the rest. Example: right-aligned width 6, prefix "-", value
	// −12: pad '*' gives "-***12", no pad fill gives "   -12".
	if (pfill)
	{
		pad = pic.getPad();
		if (left)
		{
			for (i = 0; i < remains; ++i)
				out_buf[str_pos + str_len + i] = pad;
			str_pos += remains;
		}
		else
		{
			for (i = 0; i < remains; ++i)
				out_buf[str_pos + i] = pad;
		}
	}
	else
	{
		pad = ' ';
		str_pos += remains;
		str_len -= remains;
	}
	
	if (suff_len > 0)
	{
		suff_str = sign_n ? pic.getPosSuff_() : pic.getNegSuff_();
		if (suff_len == 1) //suff place
			out_buf[str_pos + str_len] = suff_str.charAt(0);
		else
			for (i = 0; i < suff_len; ++i)
				out_buf[str_pos + str_len + i] = suff_str.charAt(i);

		str_len += suff_len;
	}
	
	if (pref_len > 0)
	{
		str_pos -= pref_len; /* fix start position */str_len += pref_len;
		pref_str = sign_n ? pic.getPosPref_() : pic.getNegPref_();

		if (pref_len == 1) //prefix place
			out_buf[str_pos] = pref_str.charAt(0);
		else
			for (i = 0; i < pref_len; ++i)
				out_buf[str_pos + i] = pref_str.charAt(i);
	}

	if (!pfill)
	{
		if (left)
		{
			for (i = 0; i < remains; ++i)
				out_buf[str_pos + str_len + i] = pad;
		}
		else
		{
			str_pos -= remains;
			for (i = 0; i < remains; ++i)
				out_buf[str_pos + i] = pad;
		}
	}

	String s=null;

	// The direct path already holds the whole field. The scratch path either takes len characters
	// from the final start or, when there are mask characters, drops the formatted characters in
	// order into the mask's '\4' slots.
	if (isOut)
		s = new String(out_buf);
	else
		if (mask_chars == 0)
			s = new String(out_buf, str_pos, len);
		else
		{
			// place the formatted characters into the mask positions
			for(int out_pos = 0; out_pos < len; ++out_pos)
			{
				if (outVal[out_pos] == '\4')
					outVal[out_pos] = out_buf[str_pos++];
			}
			
			s = new String(outVal);
		}
	
	return s;
}

/* converts the number into str, returns the index of the first written character */
protected final int to_str(char[] str, int len, PIC pic) {
  // Works on a rounded copy, so this value is not changed. Digit index j counts the mantissa's
  // decimal digits: digit j lives in byte j >> 1, as its tens place for even j and its units place
  // for odd j. decpos is the index of the first fractional digit.
  int pwr, i, j;
  int decs, decpos;
  int digits;
  boolean commas;

  commas = pic.withComa();
  decs = pic.getDec();
  if (decs >= len)
    decs = len - 1;
  NUM_TYPE tmp = new NUM_TYPE(this);
  tmp.round(decs);
  // When rounding reaches zero, num_trunc leaves an int-form zero, so zero is printed by
  // num_l_2_str.
  if (tmp.NUM_IS_LONG())
    return tmp.num_l_2_str(tmp.NUM_LONG(), str, len, pic);

  if (pic.zeroFill() && tmp._data[0] == 0)
    return ZERO_FILL;

  i = len - 1;

  // pwr is the exponent plus one, so decpos = 2 × pwr. For 12.5 (exponent byte 65), pwr is 2 and
  // decpos is 4: digits 2 and 3 read "12" and digit 4 reads "5".
  pwr = (tmp._data[0] & ~SIGN_MASK) - EXP_BIAS + 1;
  digits = 0;
  decpos = pwr * 2;
  // first is the lowest integer digit index. For values with whole bytes it becomes 2 or 3, so a
  // leading zero in byte 1 is not printed. Values below one reach indexes under 2, which print
  // '0'. Example: 0.005 with 3 decimals prints digit 2 as '5', then '0', '0', the decimal
  // character and '0', giving "0.005".
  int last = decpos - 1 + decs;
  int first = decpos - 1;

  if (first > 2)
    if (tmp._data[1] < 10)
      first = 3;
    else
      first = 2;

  for (j = last; j >= first; j--) {
    if (i < 0)
      return NO_ROOM;

    /*
     * commas are used only before the decimal separator
     */
    if (commas && j < decpos) {
    	if (digits == 3) {
        digits = 0;
        str[i--] = COMMACHAR;
      }
      digits++;
    }
    if (i < 0)
      return NO_ROOM;

    /*
     * digits outside the stored ones are written as '0'
     */
    if ( j < 2 || j >= (SIGNIFICANT_NUM_SIZE * 2)) {
      str[i--] = '0';
    }else {
      /*
       * every stored byte holds two decimal digits
       */
      if (i < 0)
        return NO_ROOM;
      // Digit bytes are 0..99, so the char cast keeps the value.
      char num_char = (char) tmp._data[j >> 1];
      str[i--] =  (char)( ((j & 1) != 0 ?
                        (num_char % 10) :
                        (num_char / 10)) + '0');
    }
    if (j == decpos) {
      if (i < 0)
        return NO_ROOM;
      str[i--] =  DECIMALCHAR;
      // If the decimal character took the last free position, pictures with decInFirstPos accept
      // the field as starting at index 0; otherwise the loop continues to the next integer digit.
      if (i < 0 && pic.decInFirstPos())
        return 0;
    }
  }
  return i + 1;
}


/* converts an int into str, returns the index of the first written character */
protected final int num_l_2_str(int num, char[] str, int len, PIC pic) {
  // Formats the magnitude. After len is reduced by decs + 1, DECIMALCHAR goes at index len
  // followed by decs '0's, since an int has no fraction. Integer digits are written right to left
  // from len. Example: 1234 with 2 decimals, commas and len 10 fills indexes 2..9 with "1,234.00"
  // and returns 2.
  int decs, i, j;
  int digits;
  boolean commas;

  if (num < 0)
    num = -num;
  commas = pic.withComa();
  decs = Math.min(pic.getDec(), len - 1);
  if (decs > 0) {
    len -= decs + 1;
  }
  i = len;
  // Zero prints a single '0'. The exceptions are decInFirstPos, which prints only the decimals,
  // and zeroFill, which returns the sentinel.
  if (num == 0 && !pic.decInFirstPos())
    if (pic.zeroFill())
      return ZERO_FILL;
    else {
      if (len == 0)
        return NO_ROOM;
      str[--i] = '0';
    }
  if (decs > 0) {
    str[len] =  DECIMALCHAR;
    for (j = 0; j < decs; j++) {
      str[len + 1 + j] = '0';
    }
  }
  digits = 0;
  while (num > 0) {
    --i;
    if (commas) {
    		if (digits == 3) {
        	if (i < 0)
          	return NO_ROOM;
        	digits = 0;
        	str[i--] =  COMMACHAR;
    		}
        digits++;
    }
    if (i < 0)
      return NO_ROOM;
    str[i] =  (char)( (num % 10) + '0');
    num /= 10;
  }
  return i;
}

/**
 * Adds with sign and magnitude. If both values are int form and below 1073741824 in magnitude,
 * they are added as ints, since the sum stays within Integer.MAX_VALUE. In every other case any
 * int-form operand is rewritten to standard form in place, keeping its value.
 */
public static NUM_TYPE add(NUM_TYPE num1, NUM_TYPE num2) {
  if (num1 == null || num2 == null)
    return null;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  NUM_TYPE tmpres = new NUM_TYPE();
  NUM_TYPE res = new NUM_TYPE();
  OperData operData = new OperData();

  if (num1.NUM_IS_LONG()) {
    if (num2.NUM_IS_LONG()) {
      int l1 = num1.NUM_LONG();
      int l = l1;
      if (l < 0)
        l = -l;
      if (l < 1073741824) {
        int l2 = num2.NUM_LONG();
        l = l2;
        if (l < 0)
          l = -l;
        if (l < 1073741824) {
          l1 += l2;
          res.NUM_4_LONG(l1);
          return res;
        }
      }
      num2.num_4_std_long();
    }
    num1.num_4_std_long();
  }
  else if (num2.NUM_IS_LONG())
    num2.num_4_std_long();

  byte sign1 = (byte)(num1._data[0] & SIGN_MASK);
  operData.NUM_Exp1_ = (byte)(num1._data[0] & ~SIGN_MASK);
  byte sign2 = (byte)(num2._data[0] & SIGN_MASK);
  operData.NUM_Exp2_ = (byte)(num2._data[0] & ~SIGN_MASK);
  operData.NUM_Diff_ = operData.NUM_Exp1_ - operData.NUM_Exp2_;

  // Magnitudes are ordered by exponent, then the leading byte, then the remaining bytes. The
  // larger one goes first, so NUM_Diff_ is never negative and sub_pos never subtracts a larger
  // magnitude.
  int cmpval = operData.NUM_Diff_;
  if (cmpval == 0) {
    cmpval = toUByte(num1._data[1]) - toUByte(num2._data[1]);
    if (cmpval == 0)
      cmpval = memcmp(num1, 2, num2, 2, SIGNIFICANT_NUM_SIZE - 2);
  }

  if (cmpval >= 0) {
    if (sign1 == sign2)
      tmpres = add_pos(num1, num2, operData);
    else
      tmpres = sub_pos(num1, num2, operData);
    // A zero result keeps byte 0 at zero with no sign bit; otherwise the result takes the larger
    // operand's sign.
    if (tmpres._data[0] != 0)
      tmpres._data[0] = (byte)(tmpres._data[0] | sign1);
  }
  else {
    byte exp = operData.NUM_Exp1_;
    operData.NUM_Exp1_ = operData.NUM_Exp2_;
    operData.NUM_Exp2_ = exp;
    operData.NUM_Diff_ = -operData.NUM_Diff_;
    if (sign1 == sign2)
      tmpres = add_pos(num2, num1, operData);
    else
      tmpres = sub_pos(num2, num1, operData);
    if (tmpres._data[0] != 0)
      tmpres._data[0] |= sign2;
  }
  return tmpres;
}

/**
 * Follows the same plan as add, with add_pos and sub_pos swapped. When the second magnitude is
 * larger and the signs match, the result takes the opposite of num1's sign: 3 − 5 computes 5 − 3 =
 * 2 and marks it negative.
 */
public static NUM_TYPE sub(NUM_TYPE num1, NUM_TYPE num2) {
  if (num1 == null || num2 == null)
    return null;
  NUM_TYPE tmpres = new NUM_TYPE();
  NUM_TYPE res = new NUM_TYPE();
  OperData operData = new OperData();

  if (num1.NUM_IS_LONG()) {
    if (num2.NUM_IS_LONG()) {
      int l1 = num1.NUM_LONG();
      int l = l1;
      if (l < 0)
        l = -l;
      if (l < 1073741824) {
        int l2 = num2.NUM_LONG();
        l = l2;
        if (l < 0)
          l = -l;
        if (l < 1073741824) {
          l1 -= l2;
          res.NUM_4_LONG(l1);
          return res;
        }
      }
      num2.num_4_std_long();
    }
    num1.num_4_std_long();
  }
  else if (num2.NUM_IS_LONG())
    num2.num_4_std_long();

  byte sign1 = (byte)(num1._data[0] & SIGN_MASK);
  operData.NUM_Exp1_ = (byte)(num1._data[0] & ~SIGN_MASK);
  byte sign2 = (byte)(num2._data[0] & SIGN_MASK);
  operData.NUM_Exp2_ = (byte)(num2._data[0] & ~SIGN_MASK);
  operData.NUM_Diff_ = operData.NUM_Exp1_ - operData.NUM_Exp2_;

  int cmpval = operData.NUM_Diff_;
  if (cmpval == 0) {
    cmpval = toUByte(num1._data[1]) - toUByte(num2._data[1]);
    if (cmpval == 0)
      cmpval = memcmp(num1, 2, num2, 2, Manager.getEnvironment().GetSignificantNumSize() - 2);
  }

  if (cmpval >= 0) {
    if (sign1 == sign2)
      tmpres = sub_pos(num1, num2, operData);
    else
      tmpres = add_pos(num1, num2, operData);
  }
  else {
    byte exp = operData.NUM_Exp1_;
    operData.NUM_Exp1_ = operData.NUM_Exp2_;
    operData.NUM_Exp2_ = exp;
    operData.NUM_Diff_ = -operData.NUM_Diff_;
    if (sign1 == sign2) {
      tmpres = sub_pos(num2, num1, operData);
      sign1 = (byte)(SIGN_MASK ^ sign1);
    }
    else
      tmpres = add_pos(num2, num1, operData);
  }
  if (tmpres._data[0] != 0)
    tmpres._data[0] |= sign1;
  return tmpres;
}

/**
 * Two int-form values below 45056 in magnitude are multiplied as ints, since 45055² still fits in
 * an int. Otherwise the operands are converted to standard form in place, as in add.
 */
public static NUM_TYPE mul(NUM_TYPE num1, NUM_TYPE num2) {
  byte[] fullres = new byte[38];
  if (num1 == null || num2 == null)
    return null;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  NUM_TYPE res = new NUM_TYPE();
  OperData operData = new OperData();

  if (num1.NUM_IS_LONG()) {
    if (num2.NUM_IS_LONG()) {
      int l1 = num1.NUM_LONG();
      int l = l1;
      if (l < 0)
        l = -l;
      if (l < 45056) {
        int l2 = num2.NUM_LONG();
        l = l2;
        if (l < 0)
          l = -l;
        if (l < 45056) {
          l1 *= l2;
          res.NUM_4_LONG(l1);
          return res;
        }
      }
      num2.num_4_std_long();
    }
    num1.num_4_std_long();
  }
  else if (num2.NUM_IS_LONG())
    num2.num_4_std_long();

  operData.NUM_Exp1_ = (byte)(num1._data[0] & ~SIGN_MASK);
  operData.NUM_Exp2_ = (byte)(num2._data[0] & ~SIGN_MASK);
  // A zero exponent means a zero operand, so the product is returned as int-form zero.
  if (operData.NUM_Exp1_ == 0 || operData.NUM_Exp2_ == 0) {
    res.NUM_ZERO();
    return res;
  }

  int len1, len2, i;
  // len1 and len2 are the indexes of the last nonzero mantissa bytes. The loops stop on a nonzero
  // byte, which the zero check above supplies for normalized values.
  for (len1 = SIGNIFICANT_NUM_SIZE - 1; num1._data[len1] == 0; len1--) {
  }
  for (len2 = SIGNIFICANT_NUM_SIZE - 1; num2._data[len2] == 0; len2--) {
  }
  for (i = 0; i < 38; i++)
    fullres[i] = 0;

  // Schoolbook product in base 100: each digit product accumulates at fullres[pos1 + pos2 − 1]
  // with carries by 100, and each row's final carry lands one byte left of the row. After the
  // loops pos is 0.
  int pos = 0;
  for (int pos1 = len1; pos1 > 0; pos1--) {
    pos = pos1 + len2 - 1;
    byte digit1 = num1._data[pos1];
    int carry = 0;
    for (int pos2 = len2; pos2 > 0; pos2--) {
      int prod = toUByte(digit1) * toUByte(num2._data[pos2]) + carry;
      carry = prod / 100;
      fullres[pos] = toSByte(toUByte(fullres[pos]) + prod % 100);
      if (toUByte(fullres[pos--]) >= 100) {
        fullres[pos + 1] = toSByte(toUByte(fullres[pos + 1]) - 100);
        carry++;
      }
    }
    fullres[pos] = toSByte(carry);
  }

  // The product of two mantissas in [0.01, 1) lies in [0.0001, 1). When its first byte is zero,
  // the result starts one byte later and the exponent drops by one. Example: 12 × 5 puts 60 in
  // fullres[1] with fullres[0] = 0, so pwr = 1 + 1 − 1 = 1 and the result is 0.[60] × 100 = 60.
  int pwr = toUByte(operData.NUM_Exp1_) - EXP_BIAS + (toUByte(operData.NUM_Exp2_) - EXP_BIAS);
  if (fullres[0] == 0) {
    pos++;
    pwr--;
  }
  if ((num1._data[0] & SIGN_MASK) == (num2._data[0] & SIGN_MASK))
    res._data[0] = 0;
  else
    res._data[0] = SIGN_MASK;
  res._data[0] |= toSByte(EXP_BIAS + pwr);
  for (i = 0; i < SIGNIFICANT_NUM_SIZE - 1; i++)
    res._data[i + 1] = fullres[pos + i];
  return res;
}

/**
 * Computes num1 − trunc(num1 / num2) × num2, so the result keeps num1's sign: −7 mod 3 gives −2 ×
 * 3 = −6 and a remainder of −1. A zero divisor gives zero.
 */
public static NUM_TYPE mod(NUM_TYPE num1, NUM_TYPE num2) {
  if (num1 == null || num2 == null)
    return null;
  NUM_TYPE res = new NUM_TYPE();
  if (num2.num_is_zero()) {
    res.NUM_ZERO();
  }
  else {
    if (num1.NUM_IS_LONG())
      num1.num_4_std_long();
    if (num2.NUM_IS_LONG())
      num2.num_4_std_long();
    NUM_TYPE res1 = div(num1, num2);
    res1.num_trunc(0);
    res1 = mul(res1, num2);
    res = sub(num1, res1);
  }
  return res;
}

/**
 * Long division in base 100 on copies. dividend holds num1's digits, shifted one byte right unless
 * its leading bytes compare below the divisor's; divisor holds num2's digits from index 1. One
 * pass per mantissa byte yields the quotient bytes, and any further remainder is dropped, not
 * rounded. A zero on either side returns zero.
 */
public static NUM_TYPE div(NUM_TYPE num1, NUM_TYPE num2) {
  byte[] dividend = new byte[38];
  byte[] divisor = new byte[NUM_SIZE];
  if (num1 == null || num2 == null)
    return null;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  NUM_TYPE res = new NUM_TYPE();
  OperData operData = new OperData();

  if (num1.NUM_IS_LONG())
    num1.num_4_std_long();
  if (num2.NUM_IS_LONG())
    num2.num_4_std_long();

  operData.NUM_Exp1_ = (byte)(num1._data[0] & ~SIGN_MASK);
  operData.NUM_Exp2_ = (byte)(num2._data[0] & ~SIGN_MASK);
  if (operData.NUM_Exp1_ == 0 || operData.NUM_Exp2_ == 0) {
    res.NUM_ZERO();
    return res;
  }

  int len1, len2, i, pos;
  for (len1 = SIGNIFICANT_NUM_SIZE - 1; num1._data[len1] == 0; len1--) {
  }
  for (len2 = SIGNIFICANT_NUM_SIZE - 1; num2._data[len2] == 0; len2--) {
  }
  if (memcmp(num1, 1, num2, 1, len2) < 0)
    pos = 0;
  else
    pos = 1;

  for (i = 0; i < 38; i++)
    dividend[i] = 0;
  for (i = 0; i < len1; i++)
    dividend[pos + i] = num1._data[i + 1];
  for (i = 0; i < len2; i++)
    divisor[i + 1] = num2._data[i + 1];

  res.NUM_SET_ZERO();
  int pwr = toUByte(operData.NUM_Exp1_) - toUByte(operData.NUM_Exp2_) + pos;
  res._data[0] = toSByte(EXP_BIAS + pwr);
  if ((num1._data[0] & SIGN_MASK) != (num2._data[0] & SIGN_MASK))
    res._data[0] |= SIGN_MASK;

  // normalize so that the leading divisor digit is large enough for quotient estimation
  int quot = 100 / (toUByte(divisor[1]) + 1);
  int carry, pos1, pos2;
  // Scaling dividend and divisor by the same factor leaves the quotient unchanged while raising
  // the divisor's leading byte for the estimate below.
  if (quot > 1) {
    carry = 0;
    for (pos2 = len2; pos2 > 0; pos2--) {
      int prod = toUByte(divisor[pos2]) * quot + carry;
      carry = prod / 100;
      divisor[pos2] = toSByte(prod % 100);
    }
    carry = 0;
    for (pos1 = len1 + pos - 1; pos1 >= 0; pos1--) {
      int prod = toUByte(dividend[pos1]) * quot + carry;
      carry = prod / 100;
      dividend[pos1] = toSByte(prod % 100);
    }
  }

  for (pos1 = 1; pos1 < SIGNIFICANT_NUM_SIZE; pos1++) {
    // Estimates the next quotient byte from the top two dividend bytes over the divisor's leading
    // byte, capped at 99. After subtracting quot × divisor, the loop below adds the divisor back
    // and lowers quot while the running dividend is negative.
    quot = (toUByte(dividend[pos1 - 1]) * 100 + toUByte(dividend[pos1])) / toUByte(divisor[1]);
    if (quot >= 100)
      quot = 99;
    if (quot != 0) {
      pos = pos1 + len2 - 1;
      carry = 0;
      for (pos2 = len2; pos2 > 0; pos2--) {
        int prod = toUByte(divisor[pos2]) * quot + carry;
        carry = prod / 100;
        dividend[pos] = toSByte(toUByte(dividend[pos]) - prod % 100);
        if (dividend[pos--] < 0) {
          dividend[pos + 1] = toSByte(toUByte(dividend[pos + 1]) + 100);
          carry++;
        }
      }
      dividend[pos] = toSByte(toUByte(dividend[pos]) - carry);
      // the estimated quotient digit was too large: add the divisor back
      while (dividend[pos] < 0) {
        quot--;
        pos = pos1 + len2 - 1;
        for (pos2 = len2; pos2 > 0; pos2--) {
          dividend[pos] = toSByte(toUByte(dividend[pos]) + toUByte(divisor[pos2]));
          if (toUByte(dividend[pos--]) >= 100) {
            dividend[pos + 1] = toSByte(toUByte(dividend[pos + 1]) - 100);
            dividend[pos] = toSByte(toUByte(dividend[pos]) + 1);
          }
        }
      }
    }
    res._data[pos1] = toSByte(quot);
  }
  return res;
}

/**
 * Returns −1, 0 or 1 by value, or Integer.MIN_VALUE when either argument is null. Two non-negative
 * int-form values are compared directly, since their difference cannot overflow. Otherwise
 * int-form operands are converted in place.
 */
public static int num_cmp(NUM_TYPE num1, NUM_TYPE num2) {
  if (num1 == null || num2 == null)
    return Integer.MIN_VALUE;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  int i;

  if (num1.NUM_IS_LONG()) {
    if (num2.NUM_IS_LONG()) {
      int l1 = num1.NUM_LONG();
      int l2 = num2.NUM_LONG();
      if (l1 >= 0 && l2 >= 0) {
        int tmp = l1 - l2;
        if (tmp > 0)
          return 1;
        return (tmp != 0) ? -1 : 0;
      }
      num2.num_4_std_long();
    }
    num1.num_4_std_long();
  }
  else if (num2.NUM_IS_LONG())
    num2.num_4_std_long();

  byte sign1 = (byte)(num1._data[0] & SIGN_MASK);
  byte sign2 = (byte)(num2._data[0] & SIGN_MASK);
  // With equal signs, comparing unsigned bytes from the exponent down orders normalized
  // magnitudes, and the result is negated for negatives. With different signs, num1 is larger
  // unless it is the negative one.
  if (sign1 == sign2)
    i = memcmp(num1, 0, num2, 0, SIGNIFICANT_NUM_SIZE);
  else
    i = 1;
  if (sign1 != 0)
    i = -i;
  return i;
}

/**
 * True when the serialized record starts with the int-form type byte.
 */
public static boolean numHexStrIsLong(String numHexStr) {
  return numHexStr.substring(0, 2).equals("FF");
}

/**
 * Adds half a unit of the last kept decimal, with the value's sign, then truncates. For odd decs
 * the half unit is byte 5 at exponent 64 − (decs − 1)/2; for even decs it is byte 50 at exponent
 * 64 − decs/2. So decs 1 adds 0.05, and decs 2 adds 0.005, turning 2.345 into 2.350 before
 * truncating to 2.35. Int-form values are left alone.
 */
public final void round(int decs) {
  NUM_TYPE tmp;
  NUM_TYPE temp;
  if ( !NUM_IS_LONG() ) {
    tmp = new NUM_TYPE();
    tmp._data[0] = (byte)(_data[0] & SIGN_MASK | (byte)(EXP_BIAS - (decs >> 1)));
    tmp._data[1] = (byte)((decs & 1) != 0 ? 5 : 50);
    
    temp = add(this,tmp);
    _data = new byte[temp._data.length];
    CopyBytes(temp._data, _data, 0);
    num_trunc(decs);
  }
}

/**
 * Copies all of From into To at the given index, or nothing at all when it would not fit.
 */
public void CopyBytes(byte[] From,byte[] To,int IndexToStartWriting )
	{
    	if(From.length<=To.length && From.length <=(To.length-IndexToStartWriting)){
    		for(int Index=0;Index<From.length;Index++)
      			To[IndexToStartWriting+Index] = From[Index];
    	}
  	}

/**
 * Rounds to a multiple of 10^whole: it adds half of that with the value's sign, then clears the
 * lower mantissa bytes. Example: 1234 with whole 2 becomes 1284 (bytes 12, 84, exponent 66);
 * num_diff is 1, so byte 12 stays and the rest are cleared, leaving 1200. If the value has no
 * digits at that place, it becomes standard zero.
 */
public final void dbRound(int whole) {
  NUM_TYPE temp;
  NUM_TYPE tmp;

  if ( !NUM_IS_LONG() ) {
    tmp = new NUM_TYPE();
    tmp._data[0] = (byte)( _data[0] & SIGN_MASK | (byte)( EXP_BIAS + ((whole + 1) >> 1)) );
    tmp._data[1] = (byte)((whole & 1) != 0 ? 5 : 50);
    temp = add(this,tmp);
    _data = new byte[temp._data.length];
    CopyBytes(temp._data,_data,0);

    int pwr = (_data[0] & ~SIGN_MASK) - EXP_BIAS;
    int num_diff = pwr - ((whole + 1) >> 1);

    if ( num_diff >= 0 ) {
      if ( (whole & 1) != 0 )                  /*  odd whole part */
      {
        _data[num_diff + 1] -= (byte)(_data[num_diff + 1] % 10);
        ++num_diff;
      }
      for(int i=0; i < (SIGNIFICANT_NUM_SIZE - (num_diff + 1)); i++) {
        _data[(num_diff + 1) + i] = 0;
      }
    }
    else {
      NUM_SET_ZERO();
    }
  }
}


/**
 * Drops digits beyond decs decimal places without rounding. num_diff is the number of trailing
 * mantissa bytes to clear: the mantissa size minus the whole bytes minus ceil(decs / 2). With odd
 * decs the last kept byte keeps only its tens digit. If nothing significant remains, the value
 * becomes int-form zero; a negative num_diff leaves every stored digit in place.
 */
public final void num_trunc(int decs) {
  if (!NUM_IS_LONG()) {
    int pwr = (_data[0] & ~SIGN_MASK) - EXP_BIAS;
    int num_diff = SIGNIFICANT_NUM_SIZE - 1 - pwr - ((decs + 1) >> 1);
    if (num_diff >= 0) {
      if (num_diff < (SIGNIFICANT_NUM_SIZE - 1) && (decs & 1) != 0) {
        
        _data[SIGNIFICANT_NUM_SIZE - 1 - num_diff] -= (_data[SIGNIFICANT_NUM_SIZE - 1 - num_diff] % 10);
        if (_data[SIGNIFICANT_NUM_SIZE - 1 - num_diff] == 0)
          ++num_diff;
      }
      if (num_diff >= SIGNIFICANT_NUM_SIZE - 1) {
        NUM_ZERO();
      }
      else {
        for (int i = 0; i < num_diff; ++i) {
          _data[SIGNIFICANT_NUM_SIZE - num_diff + i] = 0;
        }
      }
    }
  }
}

/**
 * Rewrites an int-form value in standard form, in place, with the same value.
 */
public final void num_4_std_long()
{
  int slong;
  slong = NUM_LONG();

  if (slong >= 0)
    num_4_ulong(slong);
  else
  {
    num_4_ulong(-slong);
    _data[0] |= SIGN_MASK;
  }
}

/**
 * Writes base-100 digits from byte 5 leftward, moves them to start at byte 1, and sets the
 * exponent to the number of digit bytes. Example: 12345 puts 1, 23, 45 into bytes 3..5, moves them
 * to bytes 1..3, clears bytes 4 and 5, and sets byte 0 to 67. Zero stays the standard zero set by
 * NUM_SET_ZERO.
 */
protected final void num_4_ulong(long data)
{
  int    pwr, pos;

  NUM_SET_ZERO();

  pos = pwr = 5;

  while (data > 0)
  {
    _data[pos--] = (byte)(data % 100);
    data /=  100;
  }

  if (pos < pwr )
  {
    if (pos > 0)
    {
      for (int i = 0; i < (pwr - pos); ++i)
        _data[1 + i] = _data[pos + 1 + i];

      for (int i = 0; i < (pos); ++i)
        _data[1 + (pwr - pos) + i] = 0;
    }
    _data[0] = (byte)(pwr - pos + EXP_BIAS);
  }
}


/**
 * Integer part as an int. Standard values outside the int range give 0, as num_2_long decides.
 */
public final int NUM_2_LONG()
{
  return NUM_IS_LONG() ? NUM_LONG() : num_2_long();
}

/**
 * Standard values use num_2_ulong's integer part, cast to int.
 */
public final int  NUM_2_ULONG()
{
  return NUM_IS_LONG() ? NUM_LONG() : (int)num_2_ulong();
}

/**
 * Clears the sign bit while the magnitude is compared byte by byte against MaxLONG or MinLONG;
 * magnitudes above the bound return 0. The sign bit is back in place whenever the method returns.
 */
protected final int num_2_long()
{
  int    sign, slong;
  sign = _data[0] & SIGN_MASK;
  _data[0] &= (byte)(~SIGN_MASK);
  
  if (sign != 0) /* negative */
  {
    if (memcmp(this,0,MinLONG(),0, SIGNIFICANT_NUM_SIZE) > 0)
    {
      _data[0] |= (byte)sign;
      return 0;
    }
  }
  else
  {
    if (memcmp(this,0,MaxLONG(),0, SIGNIFICANT_NUM_SIZE) > 0)
      return 0;
  }
  slong = (int) num_2_ulong();
  if (sign != 0)
  {
    slong = -slong;
    _data[0] |= (byte)sign;
  }

  return slong;    
}

/**
 * Reads the first pwr mantissa bytes as base-100 integer digits and ignores the fraction bytes, so
 * 12.5 gives 12. Exponents over 5 return 0. At exactly 5, the fifth byte is added only if the
 * result stays within 0xFFFFFFFF; otherwise the result is 0. A set sign bit makes pwr negative and
 * the result 0, so callers clear it first.
 */
protected final long num_2_ulong()
{
  int pos, pwr;
  long val;
  boolean last;
  last = false;
  pwr = _data[0] - EXP_BIAS;

  if (pwr > 5)
    return 0;

  if (pwr == 5)
    last = true;

  if (last)
    pwr = 4;	
  val = 0;
  for (pos = 1; pos <= pwr; ++pos)
  {
    val *= 100;
    val += toUByte(_data[pos]);
  }

  if (last)
  {
        
        if (val <= (0xFFFFFFFFL - toUByte(_data[5])) / 100)
        {
                val *= 100;
                val += toUByte(_data[5]);
        }
        else
                val = 0;
  }
  return val;
}

/**
 * Adds magnitudes where num1 has the larger or equal exponent. NUM_Diff_ is the exponent gap in
 * bytes, so num2's byte p lines up with num1's byte p + NUM_Diff_. The result has no sign bit; add
 * and sub apply one.
 */
protected static NUM_TYPE add_pos(NUM_TYPE num1, NUM_TYPE num2, OperData operData) {
  if (num1 == null || num2 == null)
    return null;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  NUM_TYPE res = new NUM_TYPE();

  if (operData.NUM_Exp2_ == 0 || operData.NUM_Diff_ >= SIGNIFICANT_NUM_SIZE - 1) {
    // the second operand is negligible
    res = new NUM_TYPE(num1);
    // Keeps num1's digits but uses the sign-free exponent, because the caller ORs in the sign.
    res._data[0] = operData.NUM_Exp1_;
    return res;
  }

  // Finds the index of the last nonzero mantissa byte by testing byte pairs from the end, then
  // stepping back one if the pair's second byte is zero.
  int len1 = 1, i;
  for (i = SIGNIFICANT_NUM_SIZE - 2; i > 0; i -= 2) {
    if (!num1.SHRT_IS_ZERO(i)) {
      len1 = i + 1;
      break;
    }
  }
  if (num1._data[len1] == 0)
    len1--;

  int len2 = 1;
  for (i = SIGNIFICANT_NUM_SIZE - 2; i > 0; i -= 2) {
    if (!num2.SHRT_IS_ZERO(i)) {
      len2 = i + 1;
      break;
    }
  }
  if (num2._data[len2] == 0)
    len2--;

  // len is the last byte the sum can touch, capped at the mantissa size; num2 digits beyond it are
  // dropped.
  int len = Math.max(len1, operData.NUM_Diff_ + len2);
  if (len > SIGNIFICANT_NUM_SIZE - 1)
    len = SIGNIFICANT_NUM_SIZE - 1;

  res.NUM_SET_ZERO();
  int num1ptr = operData.NUM_Diff_;
  int resptr = operData.NUM_Diff_;
  int pos;
  // The first loop adds over the overlap right to left, writing a carry as 1 into the byte to the
  // left, which the next step adds onto. The second loop brings in num1's bytes left of the
  // overlap, carrying the same way.
  for (pos = len - operData.NUM_Diff_; pos > 0; pos--) {
    res._data[resptr + pos] = toSByte(toUByte(res._data[resptr + pos])
            + toUByte(num1._data[num1ptr + pos]) + toUByte(num2._data[pos]));
    if (toUByte(res._data[resptr + pos]) >= 100) {
      res._data[resptr + pos] = toSByte(toUByte(res._data[resptr + pos]) - 100);
      res._data[resptr + pos - 1] = 1;
    }
  }
  for (pos = operData.NUM_Diff_; pos > 0; pos--) {
    res._data[pos] = toSByte(toUByte(res._data[pos]) + toUByte(num1._data[pos]));
    if (toUByte(res._data[pos]) >= 100) {
      res._data[pos] = toSByte(toUByte(res._data[pos]) - 100);
      res._data[pos - 1] = 1;
    }
  }
  // carry out of the leading digit: shift right and raise the exponent
  if (res._data[0] != 0) {
    // When the sum already used every mantissa byte, the last one falls off in this shift.
    for (pos = Math.min(len, SIGNIFICANT_NUM_SIZE - 2); pos >= 0; pos--)
      res._data[pos + 1] = res._data[pos];
    operData.NUM_Exp1_++;
  }
  res._data[0] = operData.NUM_Exp1_;
  return res;
}

/**
 * Subtracts num2's magnitude from num1's; the caller guarantees num1's is not smaller. A borrow is
 * stored as −1 in the byte to the left. toUByte reads it as 255, and toSByte wraps modulo 256, so
 * 255 + a − b comes back as a − b − 1. Example: 3 − 5 with a pending borrow gives −3, which +100
 * turns into 97 with a new borrow.
 */
protected static NUM_TYPE sub_pos(NUM_TYPE num1, NUM_TYPE num2, OperData operData) {
  if (num1 == null || num2 == null)
    return null;
  int SIGNIFICANT_NUM_SIZE = Manager.getEnvironment().GetSignificantNumSize();
  NUM_TYPE res = new NUM_TYPE();

  if (operData.NUM_Exp2_ == 0 || operData.NUM_Diff_ >= SIGNIFICANT_NUM_SIZE - 1) {
    // the second operand is negligible
    res = new NUM_TYPE(num1);
    res._data[0] = operData.NUM_Exp1_;
    return res;
  }

  int len1 = 1, i;
  for (i = SIGNIFICANT_NUM_SIZE - 2; i > 0; i -= 2) {
    if (!num1.SHRT_IS_ZERO(i)) {
      len1 = i + 1;
      break;
    }
  }
  if (num1._data[len1] == 0)
    len1--;

  int len2 = 1;
  for (i = SIGNIFICANT_NUM_SIZE - 2; i > 0; i -= 2) {
    if (!num2.SHRT_IS_ZERO(i)) {
      len2 = i + 1;
      break;
    }
  }
  if (num2._data[len2] == 0)
    len2--;

  int len = Math.max(len1, operData.NUM_Diff_ + len2);
  if (len > SIGNIFICANT_NUM_SIZE - 1)
    len = SIGNIFICANT_NUM_SIZE - 1;

  res.NUM_SET_ZERO();
  int num1ptr = operData.NUM_Diff_;
  int resptr = operData.NUM_Diff_;
  int pos;
  for (pos = len - operData.NUM_Diff_; pos > 0; pos--) {
    res._data[resptr + pos] = toSByte(toUByte(res._data[resptr + pos])
            + toUByte(num1._data[num1ptr + pos]) - toUByte(num2._data[pos]));
    if (res._data[resptr + pos] < 0) {
      res._data[resptr + pos] = toSByte(toUByte(res._data[resptr + pos]) + 100);
      res._data[resptr + pos - 1] = -1;
    }
  }
  for (pos = operData.NUM_Diff_; pos > 0; pos--) {
    res._data[pos] = toSByte(toUByte(res._data[pos]) + toUByte(num1._data[pos]));
    if (res._data[pos] < 0) {
      res._data[pos] = toSByte(toUByte(res._data[pos]) + 100);
      res._data[pos - 1] = -1;
    }
  }
  // skip leading zero digits and normalize
  while (++pos <= len && res._data[pos] == 0) {
  }
  // pos is the first nonzero byte. Shifting left by pos − 1 bytes and lowering the exponent by the
  // same amount makes byte 1 nonzero again. If every byte is zero, byte 0 stays 0, which is the
  // standard zero.
  if (pos <= len) {
    operData.NUM_Diff_ = pos - 1;
    if (operData.NUM_Diff_ > 0) {
      int j;
      for (j = 0; j < len - operData.NUM_Diff_; j++)
        res._data[j + 1] = res._data[pos + j];
      for (j = 0; j < operData.NUM_Diff_; j++)
        res._data[len - operData.NUM_Diff_ + 1 + j] = 0;
    }
    res._data[0] = toSByte(toUByte(operData.NUM_Exp1_) - operData.NUM_Diff_);
  }
  return res;
}

/**
 * Compares len bytes from the given offsets and stops at NUM_SIZE. Returns −1, 0 or 1 from the
 * first differing byte, read as unsigned.
 */
private static int memcmp(NUM_TYPE num1, int pos1, NUM_TYPE num2, int pos2, int len) {
  int i = 0;
  while( i<len && num1._data[pos1] == num2._data[pos2] && pos1 < NUM_SIZE && pos2 < NUM_SIZE) {
    ++i;
    ++pos1;
    ++pos2;
  }
  if (i == len)
    return 0;
  return (toUByte(num1._data[pos1]) < toUByte(num2._data[pos2])) ? -1 : 1;
}

/**
 * Keeps only the lowest wholes digits of the integer part, drops the higher ones, then
 * renormalizes. Example: 12345 (bytes 1, 23, 45, exponent 67) with wholes 3 gives num_diff 1. Byte
 * 23 becomes its units digit 3, and the shift leaves bytes 3, 45 with exponent 66, i.e. 345. Zero
 * bytes after the cut are skipped too, and if nothing remains the value becomes int-form zero.
 */
public final void num_fix(int wholes) {
  int pwr, num_diff;
  if (NUM_IS_LONG())
    num_4_std_long();
  pwr = (_data[0] & ~SIGN_MASK) - EXP_BIAS;
  num_diff = pwr - ((wholes + 1) >> 1);
  if (num_diff >= 0) {
    if (num_diff < SIGNIFICANT_NUM_SIZE - 1) {
      if ((wholes & 1) == 1) {
        _data[num_diff + 1] = (byte)(_data[num_diff + 1] % 10);
      }
      while (((num_diff < SIGNIFICANT_NUM_SIZE - 1) && (_data[num_diff + 1] == 0))) {
        ++num_diff;
      }
    }
    if (num_diff >= SIGNIFICANT_NUM_SIZE - 1) {
      NUM_ZERO();
    }
    else {
      if (num_diff > 0) {
        for (int i = 0; i < ((SIGNIFICANT_NUM_SIZE - 1) - num_diff); ++i)
          _data[1 + i] = _data[num_diff + 1 + i];
        for (int i = 0; i < (num_diff); ++i)
          _data[SIGNIFICANT_NUM_SIZE - num_diff + i] = 0;
        _data[0] -= (byte)num_diff;
      }
    }
  }
}

/**
 * In int form the sign is the top bit of byte 4, the most significant byte of the little-endian
 * int.
 */
public final boolean num_is_neg()
{
  if (NUM_IS_LONG())
  {
  if( (_data[4] & ((byte)0x80)) != 0)
  return true;
  else
    return false;
  } else {
    if( (_data[0] & SIGN_MASK) != 0)
      return true;
    else
      return false;
  }
}


/**
 * A standard value is zero exactly when byte 0 is 0; the mantissa is not examined.
 */
public final boolean num_is_zero()
{
  if (NUM_IS_LONG())
    return ((NUM_LONG() != 0) ? false : true);
  else
    return (_data[0] == 0);
}

protected final boolean SHRT_IS_ZERO(int pos)
{
  return (_data[pos] == 0 && _data[pos+1]==0);
}

/**
 * Zero is left without a sign bit so that byte comparisons treat every zero alike.
 */
public final void num_neg()
{
  if (NUM_IS_LONG())
  {
    int l = -NUM_LONG();
    NUM_4_LONG(l);
  }
  else
  if (_data[0] != 0) // on exponent
    _data[0] ^= SIGN_MASK;
}


public final boolean NUM_IS_LONG()
{
  return (_data[0] == NUM_LONG_TYPE);
}


/**
 * Reads bytes 1..4 as a little-endian int.
 */
protected final int NUM_LONG() {
  if (_data[1] == (byte)0 && _data[2] == (byte)0 && _data[3] == (byte)0 && _data[4] == (byte) 128)
    return Integer.MIN_VALUE;
  ByteBuffer b = ByteBuffer.wrap(_data);
  return b.order(ByteOrder.LITTLE_ENDIAN).getInt(1);
}

public final void NUM_SET_ZERO()
{
  setZero(false);
}

public final void NUM_ZERO()
{
  setZero(true);
}

/**
 * asLong selects int-form zero (type byte 0xFF) or standard zero (all bytes 0). The digit routines
 * start from standard zero so that byte 0 can take an exponent.
 */
private void setZero(boolean asLong) {
  for (int i = 0; i < NUM_SIZE; ++i)
    this._data[i] = 0;
  if (asLong)
    this._data[0] = NUM_LONG_TYPE;
}


/**
 * Standard-form bounds that num_2_long compares magnitudes against, for positive and negative
 * values; MaxLONG and MinLONG differ only in the last digit byte.
 */
protected static NUM_TYPE MaxLONG()
{
  NUM_TYPE numRet = new NUM_TYPE();
  numRet._data[0] = (byte)(EXP_BIAS+5);
  numRet._data[1] = 0x15;
  numRet._data[2] = 0x2F;
  numRet._data[3] = 0x30;
  numRet._data[4] = 0x24;
  numRet._data[5] = 0x2F;
  return numRet;
}

protected static NUM_TYPE MinLONG()
{
  NUM_TYPE numRet = new NUM_TYPE();
  numRet._data[0] = (byte)(EXP_BIAS+5);
  numRet._data[1] = 0x15;
  numRet._data[2] = 0x2F;
  numRet._data[3] = 0x30;
  numRet._data[4] = 0x24;
  numRet._data[5] = 0x30;
  return numRet;
}


/*************************************************************************
  converts internal Num to double
*************************************************************************/
public final double to_double()
{
  // Int form converts directly; standard form goes through the 8-byte IEEE packing.
  return (NUM_IS_LONG() ? (double)NUM_LONG() : storage_mg_2_float(8));
}

/**
 * Scales the magnitude by a power of two so its integer part becomes a 24- or 53-bit mantissa,
 * then packs the exponent and mantissa bits into little-endian IEEE bytes. Int-form values are
 * converted in place first. The sign bit of this is cleared during the work and restored before
 * returning.
 */
private double storage_mg_2_float(int len) {
  int pwr,bits,exp,sign_pos,sign;
  long long1,long2 = 0L;
  byte[] cout = new byte[8];
  NUM_TYPE compnum;
  NUM_TYPE tmpnum;

  // The two thresholds are what the normalization loop compares against. Any power of two 2^p is
  // formed as 16^(p >> 2) × 2^(p & 3) from the two tables.
  byte[] Num2Pwr23_ = { (byte)(EXP_BIAS + 4), 8, 38, (byte)86, 8 }, Num2Pwr52_ = { (byte)(EXP_BIAS + 8), 45,
    3, 59, (byte)96, 27, 37, 4, (byte)96 };
  byte[][] base_Num16Pwrs = new byte[][] { /* 16^i */
    {         (byte)(EXP_BIAS + 1),         1 },
    {         (byte)(EXP_BIAS + 1),        16 },
    {         (byte)(EXP_BIAS + 2),         2, 56 },
    {         (byte)(EXP_BIAS + 2),        40, (byte)96 },
    {         (byte)(EXP_BIAS + 3),         6, 55, 36 },
    {         (byte)(EXP_BIAS + 4),         1,  4, 85, 76 },
    {         (byte)(EXP_BIAS + 4),        16, 77, 72, 16 },
    {         (byte)(EXP_BIAS + 5),         2, 68, 43, 54, 56 },
    {         (byte)(EXP_BIAS + 5),        42, 94, (byte)96, 72,(byte) 96 },
    {         (byte)(EXP_BIAS + 6),         6, 87, 19, 47, 67, 36 },
    {         (byte)(EXP_BIAS + 7),         1,  9, 95, 11, 62, 77, 76 },
    {         (byte)(EXP_BIAS + 7),        17, 59, 21, 86,  4, 44, 16 },
    {         (byte)(EXP_BIAS + 8),         2, 81, 47, 49, 76, 71,  6, 56 },
    {         (byte)(EXP_BIAS + 8),        45,  3, 59, (byte)96, 27, 37, 4, (byte)96 },
    {         (byte)(EXP_BIAS + 9),         7, 20, 57, 59, 40, 37, 92, 79, 36
    }
  };
  byte[][] base_Num2Pwrs = new byte[][] { /* 2^i */
    {         (byte)(EXP_BIAS + 1),         1 },
    {         (byte)(EXP_BIAS + 1),        2 },
    {         (byte)(EXP_BIAS + 1),        4 },
    {         (byte)(EXP_BIAS + 1),        8 }
  };
  if (NUM_IS_LONG())
    num_4_std_long();

  if(_data[0] == 0 )
    return 0.0;

  sign = _data[0] & SIGN_MASK;
  _data[0] &= (byte)(~SIGN_MASK);

  if (len == 4) {
    bits = 24;
    compnum = new NUM_TYPE(Num2Pwr23_);
  }
  else {
    bits = 53;
    compnum = new NUM_TYPE(Num2Pwr52_);
  }

  // pwr becomes the number of decimal digits the exponent covers, and exp estimates the matching
  // binary exponent at about 10/3 bits per digit.
  pwr = (_data[0] - EXP_BIAS) << 1;
  exp = pwr < 0 ? pwr * 3 + (pwr + 1) / 3 : pwr * 3 + (pwr+2) / 3;
  
  // Multiplies by 2^(bits − exp), taking 16^14 = 2^56 steps while the power is 60 or more, or
  // divides when the power is negative. So tmpnum = x × 2^(bits − exp).
  pwr = bits - exp;
  if (pwr >= 0) {
    tmpnum = this;
    while (pwr >= 60) {
    	tmpnum = mul(tmpnum, new NUM_TYPE(base_Num16Pwrs[14]));
      pwr -= 56;
    }
    tmpnum = mul(tmpnum, new NUM_TYPE(base_Num16Pwrs[pwr >> 2]));
    tmpnum = mul(tmpnum, new NUM_TYPE(base_Num2Pwrs[pwr & 3]));
  }
  else {
    pwr = -(pwr);
    tmpnum = div(this, new NUM_TYPE(base_Num16Pwrs[pwr >> 2]));
    tmpnum = div(tmpnum, new NUM_TYPE(base_Num2Pwrs[pwr & 3]));
  }
  /*
   *   normalize the mantissa, counting the exponent down
   */
  while (num_cmp(tmpnum, compnum) < 0) {
    // Each doubling lowers exp by one, keeping tmpnum = x × 2^(bits − exp).
    tmpnum = NUM_TYPE.add(tmpnum, tmpnum);
    --exp;
  }
  /*
   *  conversion according IEEE-Format
   */
  if (len == 4)
    long1 = tmpnum.num_2_ulong();
  else {
    /*
     * for double precision the mantissa is split into a high and a low part
     */
    NUM_TYPE divnum = div(tmpnum,new NUM_TYPE(base_Num16Pwrs[8]));
    // num_2_ulong accepts at most 0xFFFFFFFF, so the 53-bit mantissa is split at 16^8 = 2^32:
    // long1 gets the high part and long2 the low 32 bits.
    divnum.num_trunc(0);
    long1 = divnum.num_2_ulong();
    divnum = mul(divnum,new NUM_TYPE(base_Num16Pwrs[8]));
        
    long2 = sub(tmpnum,divnum).num_2_ulong();
        
  }
  
  sign_pos = len - 1;
  
  if (len == 4) {
    // The float layout puts the exponent in cout[3] and the top bit of cout[2], and drops the
    // mantissa's leading one with the 0x7f mask.
    exp += 126;
    cout[3] = toSByte(exp >> 1);
    cout[2] = toSByte((((exp & 1) << 7) | (LO_CHAR(HI_SHRT(long1)) & 0x7f)));
    cout[1] = toSByte(HI_CHAR(LO_SHRT(long1)));
    cout[0] = toSByte(LO_CHAR(LO_SHRT(long1)));

  }
  else {
    // cout[7] and the high nibble of cout[6] take the 11-bit exponent field. The low nibble of
    // cout[6] takes long1's bits below its leading one, which the 0xf mask drops. cout[0..5] hold
    // the rest, least significant byte first, and the sign then goes into the top bit of cout[7].
    exp += 1022;
    cout[7] = toSByte(exp >> 4);
    cout[6] = toSByte(((exp & 0xf) << 4) | (LO_CHAR(HI_SHRT(long1)) & 0xf));
    cout[5] = toSByte(HI_CHAR(LO_SHRT(long1)));
    cout[4] = toSByte(LO_CHAR(LO_SHRT(long1)));
    cout[3] = toSByte(HI_CHAR(HI_SHRT(long2)));
    cout[2] = toSByte(LO_CHAR(HI_SHRT(long2)));
    cout[1] = toSByte(HI_CHAR(LO_SHRT(long2)));
    cout[0] = toSByte(LO_CHAR(LO_SHRT(long2)));
  }
  if( sign != 0 )
  {
    cout[sign_pos] |= SIGN_MASK;
    _data[0] |=  SIGN_MASK;
  }
  double fltOut;
  fltOut = sbyteArr_2_Double(cout);
  return fltOut;
  
}

private int LO_CHAR(int n) {
  return (n & 0x000000ff);
}
private int HI_CHAR(int n) {
  return ((n & 0x0000ff00) >> 8);
}
private int LO_SHRT(long n) {
  return (int)(n & 0x0000FFFF);
}
private int HI_SHRT(long n) {
  return (int)((n & 0xFFFF0000)>> 16);
}
private static int MK_SHRT(int c1, int c2) {
  int result;
  String strInt = String.valueOf((c1 << 8) | c2);
  result = (Integer.parseInt(strInt));
  return result;
}
private static long MK_LONG(int s1, int s2) {
  long result;
  long l1 = s1, l2 = s2;
  String strLng = String.valueOf((l1 << 16) | l2);
  result = (Long.parseLong(strLng));
  return result;
}
/**
 * Builds a hex string from the last array byte, the most significant, down to the first, and reads
 * it as raw double bits. Long.parseLong rejects 16 hex digits with the top bit set. In that case
 * the top bit is removed, the string is parsed again, and the double is negated, which equals
 * setting the IEEE sign bit.
 */
private double sbyteArr_2_Double(byte [] array) {
  int size = array.length;
  long tmp;
  double dbl;
  boolean isNegative = false;
  StringBuffer buffer = new StringBuffer(size*2);

  for (int i=size-1; i>=0; i--) {
    //pad with a zero if smaller than 16
      if (toUByte(array[i]) < 16  )
    	  buffer.append('0');
      buffer.append(Integer.toHexString(toUByte(array[i])));
  }

  try {
    tmp = Long.parseLong(buffer.toString(), 16);
  }
  catch (NumberFormatException e) {
    //try to extract negative number:
    //the most significant bit of the first byte is on, so remove it
    StringBuffer firstByte = new StringBuffer(buffer.toString().substring(0, 2));
    int intFirst = Integer.parseInt(firstByte.toString(),16);
    String strFirst = String.format("%02x", intFirst-128);
    firstByte.setLength(0);
    firstByte.append(strFirst.substring(strFirst.length()-2));
    firstByte.append(buffer.toString().substring(2));
    try {
      tmp = Long.parseLong(firstByte.toString(), 16);
      isNegative = true;
    }
    catch (NumberFormatException e1) {
      tmp = 0L;
      Logger.getInstance().writeExceptionToLog("NUM_TYPE.intArr_2_Double impossible to parse to Long " + buffer.toString());
    }
  }
  dbl = Double.longBitsToDouble(tmp);

  if (isNegative)
    dbl = -dbl;

  return dbl;
}
/**
 * Returns the raw IEEE bits least significant byte first, the layout storage_mg_4_float reads.
 * When all bits are zero, it returns zeros early.
 */
private static byte[] double_2_sbyteArray(double d) {
  byte [] array = new byte[8];
  long tmp = 0L;
  String hexLong;

  tmp = Double.doubleToLongBits(d);
  hexLong = String.format("%016x", tmp);
  if (tmp == 0L)
    return array;
  // fill array from tail with reversed byte order

  int i,bt;
  for (i = 0; i < array.length; i++) {
    bt = Integer.parseInt(hexLong.substring(i*2, i*2+2), 16);
    array[array.length-1-i] = toSByte(bt);
  }
  
  return array;
}

/**
 * Unpacks the sign byte, biased exponent and mantissa, restoring the leading one (0x80 in the
 * float layout, 0x10 in the double layout). For doubles, long1 holds the top 21 mantissa bits and
 * long2 the low 32. The bias of 1075 folds the IEEE exponent bias together with the 52 fraction
 * bits, so the value is mantissa × 2^(exp − bias); 150 does the same for floats.
 */
private static NUM_TYPE storage_mg_4_float(int len, byte []inp)
{
  /*
   *  float or double bytes converted into the Num internal format
   */
  long long1=0, long2=0;
  long exp, bias;
  int sign;
  
  int [] cinp = new int[inp.length];
  for(int idx=0;idx<inp.length;idx++)
          cinp[idx]=toUByte(inp[idx]);
  
  sign = cinp[len - 1];

  if (len == 4) {
    exp = ((long)(cinp[2] >> 7)) | ((cinp[3] & 0x7f) << 1);
    bias = 150;
    long1 = 0;
    long2 = MK_LONG(MK_SHRT(0, cinp[2] | 0x80), MK_SHRT(cinp[1], cinp[0]));
  }
  else {
    exp = (((long)(cinp[7] & 0x7f)) << 4) | (cinp[6] >> 4);
    bias = 1075;
    long1 = MK_LONG(MK_SHRT(0, (cinp[6] & 0x0f) | 0x10), MK_SHRT(cinp[5], cinp[4]));
    long2 = MK_LONG(MK_SHRT(cinp[3], cinp[2]), MK_SHRT(cinp[1], cinp[0]));
  }
  // Results are rounded to 18 decimal places.
  int dec=18;
  return storage_num_4_fld_flt(long1, long2, dec, sign, bias, exp);
}

/* converts a mantissa (long1 high part, long2 low part), sign and exponent into the internal Num representation */
private static NUM_TYPE storage_num_4_fld_flt(long long1,long long2,int dec,int sign, long bias,long exp) {

  // Rebuilds the integer mantissa as long1 × 16^8 + long2, then scales it by 2^(exp − bias).
  // Negative powers divide, taking 16^14 steps while the power is 60 or more; smaller positive
  // powers multiply. A zero exponent field gives int-form zero. The top bit of sign sets the
  // result's sign before rounding.
  byte[][] base_Num16Pwrs = new byte[][] { /* 16^i */
    {         (byte)(EXP_BIAS + 1),         1 },
    {         (byte)(EXP_BIAS + 1),        16 },
    {         (byte)(EXP_BIAS + 2),         2, 56 },
    {         (byte)(EXP_BIAS + 2),        40, (byte)96 },
    {         (byte)(EXP_BIAS + 3),         6, 55, 36 },
    {         (byte)(EXP_BIAS + 4),         1,  4, 85, 76 },
    {         (byte)(EXP_BIAS + 4),        16, 77, 72, 16 },
    {         (byte)(EXP_BIAS + 5),         2, 68, 43, 54, 56 },
    {         (byte)(EXP_BIAS + 5),        42, 94, (byte)96, 72,(byte) 96 },
    {         (byte)(EXP_BIAS + 6),         6, 87, 19, 47, 67, 36 },
    {         (byte)(EXP_BIAS + 7),         1,  9, 95, 11, 62, 77, 76 },
    {         (byte)(EXP_BIAS + 7),        17, 59, 21, 86,  4, 44, 16 },
    {         (byte)(EXP_BIAS + 8),         2, 81, 47, 49, 76, 71,  6, 56 },
    {         (byte)(EXP_BIAS + 8),        45,  3, 59, (byte)96, 27, 37, 4, (byte)96 },
    {         (byte)(EXP_BIAS + 9),         7, 20, 57, 59, 40, 37, 92, 79, 36
    }
  };
  byte[][] base_Num2Pwrs = new byte[][] { /* 2^i */
    {         (byte)(EXP_BIAS + 1),         1 },
    {         (byte)(EXP_BIAS + 1),        2 },
    {         (byte)(EXP_BIAS + 1),        4 },
    {         (byte)(EXP_BIAS + 1),        8 }
  };

  NUM_TYPE tmpnum = new NUM_TYPE();
  NUM_TYPE outVal = new NUM_TYPE();

  int exp2 = (int)exp;


  if (exp2 == 0)
  {
      outVal.NUM_ZERO();
  }
  else
  {
    outVal.num_4_ulong(long2);
    if (long1 != 0)
    {
      tmpnum.num_4_ulong(long1);
      tmpnum=mul(tmpnum,new NUM_TYPE(base_Num16Pwrs[8]));
      outVal = add(tmpnum,outVal);

    }

    exp2 -= bias;
    

    if (exp2 < 0)
    {
      exp2 = -exp2;

      while (exp2 >= 60)
      {
        outVal = div(outVal,new NUM_TYPE(base_Num16Pwrs[14]));
        exp2 -= 56;
      }

      tmpnum=mul(new NUM_TYPE(base_Num16Pwrs[exp2 >> 2]),new NUM_TYPE(base_Num2Pwrs[exp2 & 3]));

      outVal = div(outVal,tmpnum);

    } else if(exp2 >= 60) {
      outVal.NUM_ZERO();
    } else {
      tmpnum = (mul(new NUM_TYPE(base_Num16Pwrs[exp2 >> 2]),new NUM_TYPE(base_Num2Pwrs[exp2 & 3])));

      outVal=mul(outVal,tmpnum);

    }

    if( (sign & 0x80) != 0  )
      outVal._data[0] |= SIGN_MASK ;

    outVal.round(dec);

  }

    return outVal;
}


/**
 * Computed with doubles. A negative base with a non-integer exponent gives 0, and a zero base
 * gives 0 for any exponent; other cases use Math.pow.
 */
public static NUM_TYPE eval_op_pwr(NUM_TYPE val1,NUM_TYPE val2)
{
   if (val1 == null || val2 == null)
	   return null;
   double d0,d1;
   d0 = val1.to_double();
   d1 = val2.to_double();
   if((d0 < 0) && (d1 != (long)d1))
	   d0 = 0.0;
 else
	if(d0 != 0.0)
		d0 = Math.pow(d0, d1);   

	// from double to Num
	NUM_TYPE resVal = from_double(d0);
    return resVal;
}

/**
 * Goes through the raw bits in little-endian order so storage_mg_4_float can unpack them and round
 * to 18 decimals.
 */
public static NUM_TYPE from_double( double d0 )
// converts a double into the internal Num representation
{
	byte [] array = double_2_sbyteArray(d0);

	NUM_TYPE doubl = storage_mg_4_float(8, array);

	return doubl;
}



public static NUM_TYPE eval_op_log(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE resVal = new NUM_TYPE();
  double d = val1.to_double();

  // Non-positive arguments give zero, where Math.log would give NaN or negative infinity.
  if ( d > 0.0 ) {
    d = Math.log(d);
    resVal = from_double( d );
  }
  else {
    resVal.NUM_ZERO();
  }

  return resVal;
}

public static NUM_TYPE eval_op_exp(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  double d = val1.to_double();
  NUM_TYPE resVal = from_double(  Math.exp(d));
  return resVal;
}

/**
 * Works on a copy, so the argument is unchanged.
 */
public static NUM_TYPE eval_op_abs(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE resVal = new NUM_TYPE(val1);
  resVal.num_abs();
  return resVal;
}

public static NUM_TYPE eval_op_sin(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal = from_double(Math.sin(d));
  return resVal;
}

public static NUM_TYPE eval_op_cos(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal = from_double(Math.cos(d));
  return resVal;
}

public static NUM_TYPE eval_op_tan(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal = from_double(Math.tan(d));
  return resVal;
}

public static NUM_TYPE eval_op_asin(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal;
  // Outside [−1, 1] the result is zero instead of NaN; eval_op_acos does the same.
  if ( d <= 1.0 && d >= -1.0 )
    resVal = from_double( Math.asin(d) );
  else {
    resVal = from_double( 0 );
  }

  return resVal;
}

public static NUM_TYPE eval_op_acos(NUM_TYPE val1)
{
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal;
  if ( d <= 1.0 && d >= -1.0 )
    resVal = from_double( Math.acos(d) );
  else {
    resVal = from_double( 0 );
  }

  return resVal;
}

public static NUM_TYPE eval_op_atan(NUM_TYPE val1) {
  if (val1 == null)
    return null;
  NUM_TYPE tmp = new NUM_TYPE();
  double d = val1.to_double();
  NUM_TYPE resVal = from_double(Math.atan(d));
  return resVal;
}

public final void num_abs()
{
  if (NUM_IS_LONG())
  {
    int l = NUM_LONG();
    if (l < 0)
      l = -l;

    NUM_4_LONG (l);
  } else
    _data[0] &= (byte)(~SIGN_MASK);
}

/**
 * Performs a linear congruential step, seed = seed × mul mod mod, and returns seed / mod. The
 * three parameters persist in Randomizer as doubles between calls and are rebuilt with from_double
 * each time. A positive argument becomes the seed, a negative one reseeds from hash_rand, and zero
 * continues the sequence after making a negative stored seed positive.
 */
public static NUM_TYPE eval_op_rand(NUM_TYPE val1) {
  if (val1 == null)
    return null;
  boolean rand_initialized = Randomizer.get_initialized();
  // Mul, Mod and Seed are kept in the Randomizer between calls
  NUM_TYPE tmp_num = new NUM_TYPE(), rand_mod, rand_mul, rand_seed;
  if ( !rand_initialized ) {
    Randomizer.set_initialized();
    rand_mod = new NUM_TYPE();
    rand_mul = new NUM_TYPE();
    rand_seed = new NUM_TYPE();
    rand_mod.num_4_a_std("100000007");
    rand_mul.num_4_a_std("75000007");
    rand_seed.num_4_a_std("12345678");
    Randomizer.set_mod(rand_mod.to_double());
    Randomizer.set_mul(rand_mul.to_double());
    Randomizer.set_seed(rand_seed.to_double());
  }
  else {
    rand_mod = from_double(Randomizer.get_mod());
    rand_mul = from_double(Randomizer.get_mul());
    rand_seed = from_double(Randomizer.get_seed());
  }
  if ( !val1.num_is_zero() ) {
    if ( val1.num_is_neg() )
      rand_seed.NUM_4_LONG(NUM_TYPE.hash_rand());
    else
      rand_seed = new NUM_TYPE(val1);
  }
  else {
    if ( rand_seed.num_is_neg() ) {
      tmp_num.NUM_4_LONG(-1);
      rand_seed = NUM_TYPE.mul(rand_seed, tmp_num);
    }
  }
  rand_seed = NUM_TYPE.mod(mul(rand_seed,rand_mul), rand_mod);

  NUM_TYPE dummyRetVal = div(rand_seed, rand_mod);

  Randomizer.set_mod(rand_mod.to_double());
  Randomizer.set_mul(rand_mul.to_double());
  Randomizer.set_seed(rand_seed.to_double());

  return dummyRetVal;
}

/**
 * XORs the system milliseconds with a hash of 100 random bytes.
 */
private static int hash_rand()
{
  byte[] empty = new byte[100];
  new Random().nextBytes(empty);
  return (int)(Misc.getSystemMilliseconds () ^ hash_str_new(empty));
}

/**
 * Keeps four 8-bit accumulators. For each byte, c is the byte XOR its position modulo 256.
 * Accumulator k mixes c shifted left by k + 1 bits with Misc.URShift of c by 7 − k, and XORs in
 * the _randtbl entry at (accumulator XOR mixed c). The result puts accumulator 3 in the top byte
 * and accumulator 0 in the lowest.
 */
public static long hash_str_new(byte[] strByte) {
  short hashval[] = new short[4], f, c0, c1, tmp;
  short str[] = Misc.ToSByteArray(strByte);
  int pos;
  long lng;
  int i;
  short bpos, c;


  for ( pos = 0; pos < str.length; pos++ ) {
    bpos = (short)(pos & 0xFF);
    c = (short)((str[pos] ^ bpos) & 0xFF);
    c0 = (short)((c << 1) & 0xFF); c1 = (short)Misc.URShift(c, 7); f = (short)(c0 | c1);
    tmp = _randtbl[(short)((hashval[0] ^ f) & 0xFF)];
    hashval[0] = (short)((hashval[0] ^ tmp) & 0xFF);
    c0 = (short)((c << 2) & 0xFF); c1 = (short)Misc.URShift(c, 6); f = (short)(c0 | c1);
    tmp = _randtbl[(short)((hashval[1] ^ f) & 0xFF)];
    hashval[1] = (short)((hashval[1] ^ tmp) & 0xFF);
    c0 = (short)((c << 3) & 0xFF); c1 = (short)Misc.URShift(c, 5); f = (short)(c0 | c1);
    tmp = _randtbl[(short)((hashval[2] ^ f) & 0xFF)];
    hashval[2] = (short)((hashval[2] ^ tmp) & 0xFF);
    c0 = (short)((c << 4) & 0xFF); c1 = (short)Misc.URShift(c, 4); f = (short)(c0 | c1);
    tmp = _randtbl[(short)((hashval[3] ^ f) & 0xFF)];
    hashval[3] = (short)((hashval[3] ^ tmp) & 0xFF);
  }
  lng = hashval[3];
  for ( i = hashval.length - 2; i >= 0; i-- ) {
    lng = lng << 8;
    lng = lng | hashval[i];
  }
  return lng;
}

/**
 * Runs two accumulators that start at 5381, one over even-index bytes and one over odd, each
 * stepping as hash × 33 XOR byte, with the shift plus add giving × 33. They are combined as hash1
 * + 1566083941 × hash2 with int wraparound. Bytes are taken as signed values.
 */
public static long get_hash_code( byte[] str )
{
  int c, hash1 = 5381, hash2 = hash1, hashval;

  for ( int i = 0; i < str.length; i += 2 ) {
    c = (int)str[i];
    hash1 = (((hash1 << 5) + hash1) ^ c);
    if ( (i + 1) == str.length ) break;
    c = (int)str[i + 1];
    hash2 = (((hash2 << 5) + hash2) ^ c);
  }
  hashval = hash1 + 1566083941 * hash2;
  return MathHelper.unsignedIntToSignedLong(hashval);
}



}
