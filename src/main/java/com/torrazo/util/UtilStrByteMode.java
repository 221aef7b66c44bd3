/*
 * Emulates byte-counted string functions (length, mid, left, right, insert, delete, search,
 * replace). A character counts as one byte if it is ASCII up to 0x7E or halfwidth katakana in
 * 0xFF61–0xFF9F, and as two bytes otherwise. A static block reads the default locale once and sets
 * the DBCS flags and the encoding name; lenB, instrB, convPos, getMinLenPicture, asc and chr
 * consult them. midB, leftB, rightB, insB, delB, repB and copyFillB apply the width rule in every
 * locale. The range functions turn byte offsets into char indices through the two CalcFromAnsiLen
 * overloads, and a space stands in for each cut half of a two-byte char so the result keeps the
 * requested byte width.
 */
package com.torrazo.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

// Multi-byte charアクセス/操作用のユーティリティ関数群

public final class UtilStrByteMode {
	
	private static boolean _bLocaleDefLangJPN;		// default locale language is japanese / only set/init
	private static boolean _bLocaleDefLangKOR;
	private static boolean _bLocaleDefLangDBCS;		// default locale language is using double-byte char to represent one(1) alphabet typographic unit  (JPN、CHN、KOR)
	private static boolean _bLocaleDefLangCHN;
	/**
	 * Charset name picked by the static block from the locale language; convPos, asc and chr use
	 * it when converting between chars and bytes.
	 */
	private static String defaultEncoding;


    static {
    	boolean bJPN = false;
    	boolean bKOR = false;
    	boolean bCHN = false;
    	
    	// getISO3Language gives three-letter codes, so Chinese can arrive as either chi or zho.
    	String strLocaleDefLang = Locale.getDefault().getISO3Language();
    	if (strLocaleDefLang.equals("jpn")) {   	// 日本語
    		bJPN = true;
    		defaultEncoding = "Shift_JIS";
    	} else if (strLocaleDefLang.equals("kor")) {   	// kor：韓国語（ko は誤り）
    		bKOR = true;
    		defaultEncoding = "euc-kr";
    	} else if (strLocaleDefLang.equals("chi")
    			|| strLocaleDefLang.equals("zho")) {   	//	zho / chi 中国語
    		bCHN = true;
    		defaultEncoding = "big5";
    	} else {   	// 日本語、韓国語、中国語以外は、Unicode扱いとする(３などの１バイトは２バイトで保存される）
    		defaultEncoding = "UTF-16";
    	}
    	
    	_bLocaleDefLangJPN = bJPN;
    	_bLocaleDefLangKOR = bKOR;
    	_bLocaleDefLangCHN = bCHN;
    	// DBCS is true exactly when one of the three languages matched; any other locale gets
    	// UTF-16 and lenB equal to the char count.
    	_bLocaleDefLangDBCS = bJPN | bCHN | bKOR;
    }
    

    public static final boolean isLocaleDefLangDBCS() {
    	return _bLocaleDefLangDBCS;
    }
    public static final boolean isLocaleDefLangJPN() {
    	return _bLocaleDefLangJPN;
    }    
    public static final boolean isLocaleDefLangKOR() {
    	return _bLocaleDefLangKOR;
    }
    public static final String getDefaultEncoding() {
    	return defaultEncoding;
    }
    
    
    // LENB - 文字列の長さをバイト単位で返します
	
    public static final int lenB(String strVal) {
    	// A null argument throws NullPointerException from length().
    	return UtilStrByteMode.lenB1(strVal, strVal.length());    	
    }
    
    private static final int lenB1(String strVal, int lenStr) {
    	// In a DBCS locale "aあ" gives 1 + 2 = 3; elsewhere the byte length is simply the char
    	// count.
    	if (UtilStrByteMode.isLocaleDefLangDBCS()) {
	        int lenAnsi = 0;
	        for (int i=0; i<lenStr; i++) {
	        	char ch = strVal.charAt(i);
	        	if (ch <= 0x7e || (0xff61 <= ch && ch <= 0xff9F)) {
	        		lenAnsi++;
	        	} else {
	        		lenAnsi += 2;
	        	}
	        }
	        return lenAnsi;

    	} else {
    		return lenStr;
    	}    
    }
    
    
    // Ansi(シフトＪＩＳ)でのバイト位置(0オリジン)と長さから、Unicodeの文字位置の範囲を求める
    
    private final static UtilStrByteModeLenResult CalcFromAnsiLen(String strVal, int ofs, int len) {
        // ofs is a zero-based byte offset and len a byte count; the result is the char range
        // [startU, endU) covering those bytes, or null when the range starts at the first char and
        // runs past the end.
        int strLen = strVal.length();
        
        if (ofs < 0) {
        	ofs = 0;
        }
        
        // Ansiの文字区切り位置をカウントする
        int ofsA = 0;
        // endA is the first byte after the requested range.
        int endA = ofs + len;
        int startU = -1;
        int endU = -1;
        boolean bHeadSpace = false;
        boolean bEndSpace = false;
        boolean fFindStart = true;
        for (int i = 0; i < strLen; i++) {
        	char c = strVal.charAt(i);
        	int chAnsiLen = (c <= 0x7e || (0xff61 <= c && c <= 0xff9F)) ? 1 : 2;
        	ofsA += chAnsiLen;
        	// ofsA is now the byte just past char i, so ofs < ofsA means char i holds byte ofs; if
        	// ofs is its second byte, that char is skipped and bHeadSpace records the lost half.
        	if (fFindStart && ofs < ofsA) {
        		startU = i;
        		// 開始位置が全角文字の2バイト目だった場合
        		if (chAnsiLen==2 && ofs==(ofsA-1)) {
        			startU++;
        			bHeadSpace = true;
        		}
        		
        		fFindStart = false;
        	}
        	// Char i holds byte endA; if endA is its second byte, the range keeps only its first
        	// half, so endU still excludes it and bEndSpace asks for a space. Example "aあb", ofs
        	// 2, len 1: start moves to b (index 2) with bHeadSpace, and the end stops at b, giving
        	// the empty range 2..2.
        	if (!fFindStart && endA < ofsA) {
        		endU = i;
        		// 終了位置が全角文字の途中だった場合
        		if (chAnsiLen==2 && endA==(ofsA-1)) {
        			bEndSpace = true;
        		} else {
        			bEndSpace = false;
        		}
        		break;
        	}
        }
        
    	UtilStrByteModeLenResult r;
        // An ofs at or beyond the total byte width yields an empty range at the string's end.
        if (startU < 0) {
    		r = new UtilStrByteModeLenResult();
    		r.startU = r.endU = strLen;
    		
        } else {
        	if (endU < 0) {
        		// A range running off the end from a later char is clipped to strLen; one starting
        		// at char 0 covers everything and is reported as null.
        		if (startU>0) {
        			endU = strLen;
        		} else {
        			return null;		// 文字列全体が範囲に含まれる
        		}
        	}
    		r = new UtilStrByteModeLenResult();
    		r.startU = startU;
    		r.endU = endU;
    		r.bHeadSpace = bHeadSpace;
    		r.bEndSpace = bEndSpace;
        }
        
        return r;
    }

    
    /**
     * Splits at byte offset ofs: len is the number of whole chars before that byte, and bSplit
     * marks ofs falling on a second byte. If ofs is at or past the end, bWhole is set and lenB
     * holds the total byte width. Example "aあb", ofs 2 gives len 1 with bSplit.
     */
    public final static UtilStrByteModeLenResult2 CalcFromAnsiLen(String strVal, int ofs) {
        int strLen = strVal.length();
        
        if (ofs < 0) {
        	ofs = 0;
        }
        
        // Ansiの文字区切り位置をカウントする
        int ofsA = 0;
        int startU = -1;
        boolean bEndSpace = false;
        for (int i = 0; i < strLen; i++) {
        	char c = strVal.charAt(i);
        	int chAnsiLen = (c <= 0x7e || (0xff61 <= c && c <= 0xff9F)) ? 1 : 2;
        	ofsA += chAnsiLen;
        	if (ofs < ofsA) {
        		startU = i;
        		// 指定位置が全角文字の途中だった場合
        		if (chAnsiLen==2 && (ofs+1)==ofsA) {
        			bEndSpace = true;
        		} else {
        			bEndSpace = false;
        		}
        		break;
        	}
        }
        
        UtilStrByteModeLenResult2 r = new UtilStrByteModeLenResult2();
        if (startU < 0) {
        	r.bWhole = true;		// 文字列全体
        	r.lenB = ofsA;
        	
        } else {
        	r.len = startU;
        	r.bSplit = bEndSpace;
        }
        return r;
    }

    
    // MIDB - 文字列中のテキストを取得します
        
    public static final String midB(String strVal, int ofs, int len) {
    	// ofs goes on unchanged as a zero-based byte offset, whereas delB and repB subtract one;
    	// null, empty or non-positive len give "".
    	if (len <= 0 || strVal == null || strVal.length() <= 0) {
    		strVal = "";		// 空が戻る
    	} else {
            UtilStrByteModeLenResult r = UtilStrByteMode.CalcFromAnsiLen(strVal, ofs, len);
            if (r == null) {		// 文字列全体が範囲に含まれる
            	// strValのまま
            } else if (r.endU <= 0) {
            	strVal = "";
            	
            } else {
            	// 開始位置が終了位置より後ろの場合は、空('')が返る 
            	String strRet = "";
            	if (r.startU < r.endU) {
                    strRet = strVal.substring(r.startU, r.endU);
            	}
            	// Each cut half of a double-width char becomes one space, so "aあb" with ofs 2, len
            	// 1 gives " ".
            	if (r.bHeadSpace && r.bEndSpace) {
                    strRet = " " + strRet + " ";
            	} else if (r.bHeadSpace) {
                    strRet = " " + strRet;
            	} else if (r.bEndSpace) {
                    strRet = strRet + " ";
            	}
        		strVal = strRet;
            }
    	}
        return strVal;
    }

    // LEFTB - 文字列の左側から指定バイト数を取得します
    // ( 左側からcharAtで順に調べている )
    public static String leftB(String strVal, int len) {
    	String strRet;
        if (len <= 0 || strVal == null || strVal.length() <= 0) {
        	strRet = "";		// 範囲外を指定してあるので戻り値無し
        } else {
            // Example "aあb", len 2: the cut falls inside あ, giving "a" plus a space, still 2 bytes
            // wide.
            UtilStrByteModeLenResult2 r = UtilStrByteMode.CalcFromAnsiLen(strVal, len);
            if (r == null || r.bWhole) {
            	strRet = strVal;
            } else {
            	if (r.len <= 0) {
            		strRet = "";
            	} else {
            		strRet = strVal.substring(0, r.len);
            	}
	        	if (r.bSplit) {
               		strRet = strRet + " ";
            	}
            }
        }
    	return strRet;
    }
    

    // RIGHTB - 文字列の右側から指定したバイト数を取得します
    public static String rightB(String strVal, int len) {
    	if (len <= 0 || strVal == null || strVal.length() <= 0) {
    		strVal = "";		// 範囲外を指定してあるので戻り値無し
    	} else {
            int strLen = strVal.length();
            // 文字列の末尾から逆順に文字列を調査
    		int rightLenA = 0;
    		// Widths accumulate from the right. An exact match keeps char i; overshooting means
    		// only the trailing byte of a double-width char fits, and a space replaces it. If len
    		// exceeds the whole width, strVal comes back unchanged.
    		for (int i=strLen-1; i>=0; i--) {
    			char c = strVal.charAt(i);
    			int iCurrLenA = (c <= 0x7e || (0xff61 <= c && c <= 0xff9F)) ? 1 : 2;
    			rightLenA += iCurrLenA;
    			if (rightLenA == len) {
    				strVal = strVal.substring(i, strLen);
    				break;
    			} else if (rightLenA > len) {
    				strVal = " " + strVal.substring(i+1, strLen);
    				break;
    			}
            }
        }
        return strVal;
    }
    
    
    // INSB - SBCSと日本語ダブルバイトを考慮に入れて、文字列に別の文字列を挿入します
    public static String insB(String strTarget, String strSource, int ofs, int len) {
    	if (strTarget == null) {
    		strTarget = "";
    		
    	} else if (strSource != null && len > 0) {
    		// ofs is the one-based byte position for strSource, so ofs-1 bytes of strTarget stay
    		// in front; strSource is cut or space-padded to exactly len bytes.
    		UtilStrByteModeLenResult2 rTarget = UtilStrByteMode.CalcFromAnsiLen(strTarget, ofs-1);
    		UtilStrByteModeLenResult2 rSource = UtilStrByteMode.CalcFromAnsiLen(strSource, len);
	    	StringBuilder strbufRetVal = new StringBuilder();
    		if (rTarget == null || rTarget.bWhole) {
    			// 挿入位置が文字列の末尾より後ろの場合は空白で埋める
       			strbufRetVal.append(strTarget);
       			// Pads from the target's byte width up to ofs-1 so the insertion lands at the
       			// requested byte column.
       			for (int i=rTarget.lenB; i<ofs-1; i++) {
	       			strbufRetVal.append(' ');
	       		}
    		} else if (rTarget != null) {
    			if (rTarget.len > 0) {
    	    		strbufRetVal.append(strTarget.substring(0, rTarget.len));
    			}
	    		if (rTarget.bSplit) {   	// 指定位置が全角文字の途中の時
	    			strbufRetVal.append(' ');
	    		}
    		}
    		if (rSource == null || rSource.bWhole) {
    			// 挿入文字列が指定バイト数より短い場合は空白で埋める
       			strbufRetVal.append(strSource);
	       		for (int i=rSource.lenB; i<len; i++) {
	       			strbufRetVal.append(' ');
	       		}
    		} else if (rSource != null) {
    			if (rSource.len > 0) {
		    		strbufRetVal.append(strSource.substring(0, rSource.len));
    			}
	    		if (rSource.bSplit) {
	    			strbufRetVal.append(' ');
	    		}
    		}
    		// A split double-width char gives one space before and one after the inserted text,
    		// e.g. "aあb", "X", ofs 3, len 1 gives "a X b".
    		if (rTarget != null && !rTarget.bWhole) {
    			int start = rTarget.len;
	    		int strTargetLen = strTarget.length();
	    		if (rTarget.bSplit) {
	    			start++;
	    			strbufRetVal.append(' ');
	    		}
	    		if (start < strTargetLen) {
		    		strbufRetVal.append(strTarget.substring(start, strTargetLen));
	    		}
    		}
    		strTarget = strbufRetVal.toString();
    	}
    	return strTarget;
    }
    
    
    // DELB - 指定された文字列から指定された数のバイトを削除します
    public static String delB(String strVal, int ofs, int len) {
    	if (strVal == null) {
    		strVal = "";
    		
    	} else if (len > 0) {
        	// Negative ofs becomes 1; ofs 0 gives -1, which CalcFromAnsiLen clamps to 0, so both
        	// start at the first byte.
        	if (ofs < 0) {
        		ofs = 1;
        	}
            UtilStrByteModeLenResult r = UtilStrByteMode.CalcFromAnsiLen(strVal, ofs-1, len);
            if (r == null) {
            	strVal = "";		// 文字列全体を削除
            	
            } else {
            	StringBuilder strbufRetVal = new StringBuilder();
            	// With bHeadSpace, startU already points past the split char, so startU-1 drops
            	// that char too and a space stands for its surviving first byte. Example "aあb",
            	// ofs 3, len 1 gives "a b".
            	strbufRetVal.append(strVal.substring(0, r.bHeadSpace ? r.startU - 1 : r.startU));
            	if (r.bHeadSpace) {   	// 開始位置が全角文字の途中の時
            		strbufRetVal.append(' ');
            	}
	        	int start = r.endU;
	    		int end = strVal.length();
            	// When the range ends on the first byte of char endU, that char is dropped and a
            	// space stands for its surviving second byte.
            	if (r.bEndSpace) {   	// 終了位置が全角文字の途中の時
            		strbufRetVal.append(' ');
            		start++;
            	}
            	if (start < end) {
                	strbufRetVal.append(strVal.substring(start, end));
            	}
            	String strRet = strbufRetVal.toString();
        		strVal = strRet;
            }
    	}
    	return strVal;
    }
    
    
    // INSTRB - 文字列内で特定の文字列をサーチします
    // 見つかった位置をバイト単位(1オリジン)で返す、見つからなければ0
    public static int instrB(String strTarget, String strSearch) {
    	if (strSearch.length() == 0) {
    		return 0;		// 空文字を検索しても戻り値として「見つかった」ことは返らない
    	}
    	// indexOf finds a char index, and lenB1 converts the prefix before it to bytes, so
    	// searching "b" in "aあb" gives 1 + 3 = 4 in a DBCS locale, or 3 otherwise.
    	int ofs = strTarget.indexOf(strSearch);
    	return ofs >= 0 ? 1 + UtilStrByteMode.lenB1(strTarget, ofs) : 0;
    }
    
    
    // REPB - 文字列の指定バイト位置の文字を置き換えます ( DB半角全角マルチバイト版 )
    
    public static String repB(String strTarget, String strOrigin, int ofs, int len) {
    	if (strTarget == null) {
    		strOrigin = "";
    		
    	} else if (len <= 0 || strOrigin == null || strOrigin.length() == 0) {
    		strOrigin = strTarget;		// そのまま戻す
    		
    	} else {
        	if (ofs < 0) {
        		ofs = 1;
        	}
            // Replaces len bytes at one-based byte ofs with the first len bytes of strOrigin; a
            // shorter strOrigin is not padded, so the result can shrink.
            UtilStrByteModeLenResult r = UtilStrByteMode.CalcFromAnsiLen(strTarget, ofs-1, len);
            UtilStrByteModeLenResult2 rOrg = UtilStrByteMode.CalcFromAnsiLen(strOrigin, len);
            // When the range covers the whole target, the result is strOrigin cut to len bytes,
            // with no space added for a split last char.
            if (r == null) {
            	if (rOrg == null || rOrg.bWhole) {
            		// そのまま戻す
            	} else {
            		strOrigin = strOrigin.substring(0, rOrg.len);
            	}
            	
            } else {
		    	StringBuilder strbufRetVal = new StringBuilder();
		    	strbufRetVal.append(strTarget.substring(0, r.bHeadSpace ? r.startU - 1 : r.startU));
		    	if (r.bHeadSpace) {   	// 開始位置が全角文字の途中の時
		    		strbufRetVal.append(' ');
		    	}
		    	if (rOrg == null || rOrg.bWhole) {
			    	strbufRetVal.append(strOrigin);
		    	} else {
		    		strbufRetVal.append(strOrigin.substring(0, rOrg.len));
		    		if (rOrg.bSplit) {
		    			strbufRetVal.append(' ');
		    		}
		    	}
	        	int start = r.endU;
	    		int end = strTarget.length();
		    	if (r.bEndSpace) {   	// 終了位置が全角文字の途中の時
		    		strbufRetVal.append(' ');
		    		start++;
		    	}
		    	if (start < end) {
			    	strbufRetVal.append(strTarget.substring(start, end));
		    	}
		    	String strRet = strbufRetVal.toString();
		    	strOrigin = strRet;
            }
    	}
    	return strOrigin;
	}
    
    
    // REPC - 文字単位で文字列内の文字を置き換えます
    
    public static String repC(String strTarget, String strOrigin, int ofs, int len) {
        // Works in chars, not bytes: ofs 0 and 1 both mean the first char, a gap past the end is
        // space-filled, and strOrigin is cut or padded to exactly len chars. Example "abcdef",
        // "XY", ofs 2, len 3 gives "aXY ef".
        StringBuilder strbufAddingBuf = new StringBuilder();
        
        // ofs 1 始まり -> 0 始まり
        if (ofs < 0) {
            ofs = 0;
        } else if (ofs >= 1) {
            ofs--;
        }

        if (len < 0) {
            len = 0;
        }

        // 元の文字列の先頭からofs文字分を切り出し
        strbufAddingBuf.append(strTarget.substring(0, Math.min(ofs, strTarget.length())));
        // 文字列内の文字数よりofsの方が大きければ、ギャップを空白で埋める
        int intAddSpaceLen = ofs - strTarget.length();
        for (; intAddSpaceLen > 0; intAddSpaceLen--) {
            strbufAddingBuf.append(' ');
        }

        // ofsのところに置き換え文字列のlen文字分置き換え
        strbufAddingBuf.append(strOrigin.substring(0, Math.min(len, strOrigin.length())));

        // 置き換え文字列がlenより短い分だけ空白を補う
        intAddSpaceLen = len - strOrigin.length();
        for (; intAddSpaceLen > 0; intAddSpaceLen--) {
            strbufAddingBuf.append(' ');
        }
        // strTargetの後ろをツケル
        int intRightLen = strTarget.length() - (ofs + len);
        if (intRightLen > 0) {
            strbufAddingBuf.append(strTarget.substring(ofs + len));
        }

        return strbufAddingBuf.toString();
    }

    /**
     * The same width test as elsewhere; true means the char counts as one byte.
     */
    public static final boolean isHalfWidth(char c) {
        return (c <= 0x7e || 0xff61 <= c && c <= 0xff9F);
    }

    /**
     * ASCII digits only; other Unicode digits return false.
     */
    public static boolean isDigit(char letter) {
        return '0' <= letter && letter <= '9';
    }

    // 数値の書式で使われる記号か調べる
    public static boolean asNumeric(char letter) {
        boolean isNumeric;
        switch (letter) {
        case '*':
        case '-':
        case '+':
        case '.':
        case ',':
        case '/':
            isNumeric = true;
            break;
        default:
            isNumeric = false;
            break;
        }

        return isNumeric;
    }
    
    
    // strをAnsiバイト長lenに収まるようにコピーし、足りない分を空白で埋める
    public static String copyFillB(String str, int len) {
    	// Each char is at least one byte wide, so at most len chars are ever written, plus one
    	// spare slot.
    	if (str != null && len > 0) {
			// ここでバッファを生成
			char[] strBuf = new char[len + 1];
			
			int strLen = str.length();
			// Calc Ansi Len
    		int lenA = 0;
    		int i=0;
    		for (; i<strLen; i++) {
    			char c = str.charAt(i);
    			int charLenA = (c <= 0x7e || (0xff61 <= c && c <= 0xff9F)) ? 1 : 2;
    			if (lenA + charLenA > len) {
    				break;		// Ansi文字で見てlen文字数を超えたら終了
    			}
    			strBuf[i] = c;
    			lenA += charLenA;
    		}
			// add to strBuf
    		int endU = i + (len - lenA);
    		for (; i<endU; i++) {
    			strBuf[i] = ' ';
    		}
    		return new String(strBuf, 0, endU);
    	} else {
    		return "";
    	}
    }
    
    	
    // strSourceの文字位置posに対応する、strDestでの文字位置をバイト長を基準に求める
    public static int convPos(String strSource, String strDest, int pos, boolean isAdvance) {
    	// Returns the char index in strDest whose byte prefix matches the first pos chars of
    	// strSource; negative pos gives 0.
    	int retPos = 0;
    	
    	if (pos >= 0) {
    		if (pos > strSource.length()) {
    			pos = strSource.length();
    		}
            // Space-padding strDest to at least strSource's byte width lets the index reach past
            // strDest's original end.
            int diffLen = (UtilStrByteMode.lenB(strSource) - UtilStrByteMode.lenB(strDest));
    		if (diffLen > 0) {		// strDestのバイト長が足りない分を空白で埋める
    			StringBuilder strbufDest = new StringBuilder(strDest);
    			while (diffLen > 0) {
    				strbufDest.append(' ');
    				diffLen--;
    			}
    			strDest = strbufDest.toString();
    		}
			byte[] byteSource = null;
			try {
				byteSource = strSource.substring(0, pos).getBytes(getDefaultEncoding());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// In a DBCS locale the prefix width is its encoded byte count; otherwise it is pos
			// itself.
			String strLeftB = UtilStrByteMode.leftB(strDest, isLocaleDefLangDBCS() ? byteSource.length : pos);
			retPos = strLeftB.length();
			
	    	// 全角文字の分割で後ろに空白が付いた場合はそれを取る
			if (!isAdvance && retPos > 0 && (strLeftB.charAt(retPos-1) == ' ') && (strDest.charAt(retPos-1) != ' ')) {
	    		retPos--;
	    	}
    	}
    	return retPos;
    }
    
    
    // str      元の文字列（通常はスクリーンの値）
    // picture  最終的に得たい文字列(通常はPIC)
    public static int getMinLenPicture(String str, String picture) {
    	int len;
    	// 日本語と英語の違いを吸収
        if (UtilStrByteMode.lenB(picture) - UtilStrByteMode.lenB(str) > 0) {
           // 終了位置に到達する位置計算
           len = convPos(str, picture, str.length(), false);
        } else {
        	len = picture.length();
        }
    	return len;
    }
    
    
    public static int asc(String s) {
    	int ret = 0; 
    	try{
    		// In a DBCS locale only the first encoded byte of the first char is returned, as
    		// 0–255, so a double-byte char yields its lead byte; otherwise the UTF-16 code unit.
    		ret = isLocaleDefLangDBCS() ? (s.substring(0, 1).getBytes(getDefaultEncoding())[0] & 0xFF) : s.charAt(0);
    	}catch(UnsupportedEncodingException e){
    	}
    	
    	return ret;
    }

    public static String chr(int v) {
    	String ret = "";
    	byte[] b = new byte[1];
    	// In a DBCS locale only the low 8 bits of v survive the cast, decoded as one byte;
    	// otherwise v becomes a char directly.
    	b[0] = (byte)v;
    	try{
    		ret = isLocaleDefLangDBCS() ? new String(b, getDefaultEncoding()) : String.valueOf((char) v);
    	}catch(UnsupportedEncodingException e){
    	}
    	
    	return ret;
    }
    
}
