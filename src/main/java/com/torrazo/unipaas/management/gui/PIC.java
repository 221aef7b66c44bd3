package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

/** This class handles all the picture mask operations. It creates the picture mask for controls. */
public class PIC {
  private static IEnvironment _environment = Manager.getEnvironment();

  private boolean _embeded;
  private boolean _mixed;
  private boolean _negative;
  private boolean _comma;

  private final StringBuilder _negPref = new StringBuilder();
  private final StringBuilder _negSuff = new StringBuilder();
  private final StringBuilder _posPref = new StringBuilder();
  private final StringBuilder _posSuff = new StringBuilder();

  private int _imeMode = -1;

  private char _pad = '\0';

  private char _zero = '\0';
  private boolean _left;
  private boolean _decimal;
  private boolean _trim;
  private boolean _autoSkip_;
  private boolean _padFill;
  private boolean _termFlag;
  private boolean _zeroFill;
  private boolean _needLength;

  private int _whole;
  private int _decimalDigits;
  private int _prefLen;
  private int _size;
  private int _suffLen;
  private int _maskSize;
  private int _maskLength;
  private char[] _msk;
  private boolean _hebrew;

  private boolean _decPointIsFirst;
  private int _maskChars;
  private char[] _format;

  private StorageAttribute_Class.StorageAttribute _picAttr;

  private int _formatIdx;
  private int _mskLen;

  // Setters & Getters
  public final boolean isHebrew() {
    return _hebrew;
  }

  public final boolean isMixed() {
    return _mixed;
  }

  public final boolean embededChars() {
    return _embeded;
  }

  public final boolean isNegative() {
    return _negative;
  }

  public final boolean withComa() {
    return _comma;
  }

  public final boolean isLeft() {
    return _left;
  }

  public final boolean padFill() {
    return _padFill;
  }

  public final char getPad() {
    return _pad;
  }

  public final boolean zeroFill() {
    return _zeroFill;
  }

  public final char getZeroPad() {
    return _zero;
  }

  public final boolean isTrimed() {
    return _trim;
  }

  public final boolean autoSkip() {
    return _autoSkip_;
  }

  public final boolean withDecimal() {
    return _decimal;
  }

  protected final boolean withTerm() {
    return _termFlag;
  }

  public final int getMaskChars() {
    return _maskChars;
  }

  protected final int getWholes() {
    return _whole;
  }

  public final int getDec() {
    return _decimalDigits;
  }

  public final int getSize() {
    return _size;
  }

  public final int getMaskSize() {
    return _maskSize;
  }

  public final int getMaskLength() {
    return _maskLength;
  }

  public final boolean decInFirstPos() {
    return _decPointIsFirst;
  }

  public final String getPosPref_() {
    return _posPref.toString();
  }

  public final String getPosSuff_() {
    return _posSuff.toString();
  }

  public final String getNegPref_() {
    return _negPref.toString();
  }

  public final String getNegSuff_() {
    return _negSuff.toString();
  }

  /** Returns the mask. */
  public final String getMask() {
    return new String(_msk);
  }

  public final String getFormat() {
    return new String(_format);
  }

  public final StorageAttribute_Class.StorageAttribute getAttr() {
    return _picAttr;
  }

  public final int getImeMode() {
    return _imeMode;
  }

  public PIC(String picStr, StorageAttribute_Class.StorageAttribute attr, int compIdx) {

    _picAttr = attr;

    // a BLOB picture is not parsed
    if (_picAttr == StorageAttribute_Class.StorageAttribute.BLOB
        || _picAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
      if (picStr.trim().length() != 0)
        Events.writeDevToLog("PIC.PIC the picture of BLOB must be empty string");
      _format = picStr.toCharArray();
    } else {
      _format = picStr.toCharArray();
      // the first position in the source picture
      _formatIdx = 0;
      // the length of the mask picture
      _mskLen = getMaskLen(compIdx);
      prs_all(compIdx);
    }
  }

  /** parse the received picture */
  private void prs_all(int compIdx) {
    if (!_needLength) _msk = new char[_mskLen];

    switch (_picAttr) {
      case ALPHA:
      case UNICODE:
        alpha_prs();
        break;
      case NUMERIC:
        num_prs();
        break;
      case DATE:
        date_prs(compIdx);
        break;
      case TIME:
        time_prs();
        break;
      case BOOLEAN:
        bool_prs();
        break;
    }
  }

  /** parse the alpha picture */
  private void alpha_prs() {
    char currChr;
    int drv; // driver constant

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];

      switch (currChr) {
        case 'X':
        case 'L':
        case 'U':
        case '#':
          {
            drv = 0;
            switch (currChr) {
              case 'X':
                drv = 1;
                break;
              case 'L':
                drv = 3;
                break;
              case 'U':
                drv = 2;
                break;
              case '#':
                drv = 4;
                break;
            }
            _formatIdx++;
            try {
              int count = pik_count();
              pik_drv_fill(drv, count);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;

        case 'A':
          _autoSkip_ = true;
          ++_formatIdx;
          break;

        case 'H':
          _formatIdx++;
          setHebrew();
          break;

        default:
          {
            if (UtilStrByteMode.isLocaleDefLangDBCS()) {
              boolean useImeJpn = UtilStrByteMode.isLocaleDefLangJPN();
              // we have Kanji representation
              if (currChr == 0x4B /*'K'*/ && useImeJpn && pic_kanji()) break;

              // we have a wide (DBCS) charcters - let's see if they belong to DBCS
              // representation
              if (_environment.GetLocalAs400Set()) {
                drv = 0;
                if (currChr == 'J') drv = 0x1C;
                else if (currChr == 'T') drv = 0x1D;
                else if (currChr == 'G') drv = 0x1E;
                else if (currChr == 'S') drv = 0x1F;

                if (drv != 0) {
                  if (_imeMode == -1 && useImeJpn) {
                    if (drv == 0x1C || drv == 0x1E) _imeMode = 1; // switch on the IME
                    else if (drv == 0x1F) _imeMode = 15; // switch on the IME for ASCII
                  }
                  _formatIdx++;
                  try {
                    int count = pik_count();
                    pik_drv_fill(drv, count);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  break;
                }
              }
            }
          } // default switch

          // check if its digit
          if (UtilStrByteMode.isDigit(currChr)) {
            try {
              int count = pik_count();
              pik_drv_fill(0x01, count);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else // treat as static character
            pik_mask();
          break;
      } // iswitch
    } // iwhile

    // Here if no mask was specified
    if (_maskSize == 0) pik_drv_fill(0x01, _mskLen);

    _size = _maskSize;

    // Embedded characters counted as 1 character
    if (!_embeded) _size -= _maskChars;
  }

  /** parse the numeric picture */
  private void num_prs() {

    int tmp;
    int tmp_c = 0;
    boolean first = true;

    // default filling value
    _zero = ' ';
    _pad = ' ';

    // negative by default
    _negPref.append('-');

    for (int i = 0; i < _format.length; i++) {

      if (_format[i] == '+' || _format[i] == '-') break;

      if (_format[i] == '\\') i++;
      else {
        if (_format[i] == 'P') i++;
        else if (_format[i] == 'C') _comma = true;
      }
    }
    char currChr;

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];
      switch (currChr) {
        case 'L':
          _formatIdx++;
          _left = true;
          break;
        case '+':
        case '-':
          pik_sign();
          break;
        case '.':
          _formatIdx++;
          if (_needLength) _maskLength += 1;
          _decimal = true;
          if (_maskSize < _mskLen) _msk[_maskSize] = 4;
          if (_maskSize == 0) _decPointIsFirst = true;
          _maskSize++;
          break;
        case 'A':
          _formatIdx++;
          _autoSkip_ = true;
          break;
        case 'Z':
          _formatIdx++;
          _zeroFill = true;
          if (_formatIdx < _format.length) _zero = _format[_formatIdx++];
          break;
        case 'C':
          _formatIdx++;
          _comma = true;
          break;
        case 'P':
          _formatIdx++;
          _padFill = true;
          if (_formatIdx < _format.length) _pad = _format[_formatIdx++];
          break;
        case 'N':
          _formatIdx++;
          _negative = true;
          break;
        default:
          {
            try {

              if (UtilStrByteMode.isDigit(currChr) || currChr == '#') {
                // here we parse all numeric parts (we can have symbol '#' while defining integer)
                tmp = _formatIdx;

                // in case of integer we use symbol '#', so we have to increment
                // formatIdx
                if (currChr == '#') _formatIdx++;

                int count = pik_count();
                pik_drv_fill(0x04, count);

                if (_format[tmp] == '#') {
                  // in case of integer we use symbol '#', so we have to check value of
                  // current character
                  if (count == 1) {
                    int tmps = _formatIdx;
                    _formatIdx = tmp;
                    tmp_c = pik_dup();
                    _formatIdx = tmps;
                  }
                  if (first && (tmp_c > 0 || count > 1)) {
                    if (count > 1) tmp_c = count;
                    // in case of group delimiter we have to calculate number of
                    // 000 which can be empty
                    if (_comma && !_decimal) pik_drv_fill(0x04, (tmp_c - 1) / 3);
                    first = false;
                  }
                } else if (_comma && !_decimal) pik_drv_fill(0x04, (count - 1) / 3);

                if (_decimal) _decimalDigits += count;
                else _whole += count;
              } else pik_mask();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
      } // iswitch
    } // iwhile

    _prefLen = _posPref.length();
    _suffLen = _posSuff.length();

    // if the number is signed, get the adequate parameters
    if (_negative) {
      if (_negPref.length() > _prefLen) _prefLen = _negPref.length();
      if (_negSuff.length() > _suffLen) _suffLen = _negSuff.length();
    }

    // if no mask was specified or only prefix/suf, create it
    if (_whole == 0 && _decimalDigits == 0) {
      // allocate an adequate default value allows us to calculate the
      // max chars available
      int count = 100 - _prefLen - _suffLen;
      if (_maskSize < count) {
        _whole = count - _maskSize;
        if (_comma) _whole -= _whole / 4;
        pik_drv_fill(0x04, _whole);
      }
    }

    // this code will relocate the thousand separator if it is embeded
    if (_comma) {
      int count = (_whole - 1) / 3;

      // in case of group delimiter we have to calculate number of 000 which
      // can be empty
      // (particularlly in the while declaration)
      pik_drv_fill(0x04, count);
      _maskSize -= count;
    }

    // if a prefix is defined
    if (_prefLen > 0 && _msk != null) {
      if (_maskSize + _prefLen <= _mskLen) {
        for (tmp = _maskSize - 1; tmp >= 0; tmp--) _msk[tmp + _prefLen] = _msk[tmp];
        for (tmp = 0; tmp < _prefLen; tmp++) {
          if (_msk != null && tmp < _msk.length) // guards against a mask shorter than the prefix
          _msk[tmp] = 4;
        }
      }
      _maskSize += _prefLen;
    }

    // if a suffix is defined
    if (_suffLen > 0 && _msk != null) {
      if (_maskSize + _suffLen <= _mskLen)
        for (tmp = 0; tmp < _suffLen; tmp++) _msk[_maskSize + tmp] = 4;
      _maskSize += _suffLen;
    }
  }

  /** parses the date picture */
  private void date_prs(int compIdx) {
    int drv = 0, count;
    boolean SwitchAndExpandDate = false;
    boolean SWExpandDateChecked = false;
    boolean isJpnEraYear = false;
    int ocr; // year occurence value used to parse format with 'Y' parameter
    char currChr;
    boolean hebrew;

    // default filling value
    _zero = ' ';
    ocr = 0;
    hebrew = false;
    _hebrew = hebrew;

    // if no mask was specified, create it
    if (_format.length == 0 || _format[0] == '\0') {
      _format = getDefaultDateMask(_environment.GetDateMode(compIdx)).toCharArray();
    }

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];

      switch (currChr) {
        case 'M':
          count = pik_dup();
          drv = 0;
          if (count == 2) drv = 7; // MonthNo
          else if (count > 2) {
            drv = 8; // Month (3 ... 10)
            if (count > 10) drv = 0;
          }
          if (drv != 0) {
            _formatIdx += count;
            pik_drv_fill(drv, count);
            break;
          }
          // fall to default

        default:
          pik_mask();
          break;

        case 'A':
          _formatIdx++;
          _autoSkip_ = true;
          break;

        case 'L':
          if (hebrew) {
            _formatIdx++;
            pik_drv_fill(19, 1); // day of week
            break;
          }
          pik_mask();
          break;

        case 'W':
          {
            count = pik_dup();
            int i = count; // size
            if (count == 1) drv = 0x0C; // day No
            else if (!_hebrew) {
              if (count > 2 && count <= 10) drv = 0x0D; // WeekDayName
              else i = 0;
            } else {
              if (count == 5) drv = 0x0D; // WeekDayName
              else i = 0;
            }
            _formatIdx += count;
            pik_drv_fill(drv, i);
            break;
          }

        case 'D':
          count = pik_dup();
          drv = 0;
          switch (count) {
            case 2:
              if (!hebrew) {
                drv = 9;
                break;
              }
              // no break
            case 3:
              if (!hebrew) drv = 10;
              else drv = 20;
              break;
            case 4:
              if (!hebrew) drv = 11;
              else pik_mask();
              break;
            default:
              pik_mask();
              break;
          }
          if (drv != 0) {
            pik_drv_fill(drv, count);
            _formatIdx += count;
          }
          break;

        case 'Y':
          count = pik_dup();
          drv = 0;
          int i = count;
          switch (i) {
            case 2:
              if (!hebrew) drv = 5; // YearNo - 2digits
              break;
            case 4:
              if (!hebrew) drv = 6; // YYYY
              else drv = 0x12;
              break;
            case 6:
            case 5:
              if (hebrew) drv = 0x12;
              break;
            default:
              break;
          }

          if (drv != 0) {
            _formatIdx += count;
            pik_drv_fill(drv, i);
            break;
          }

          // fall to default
          pik_mask();
          break;

        case 'H':
          _formatIdx++; // the treatment is like //
          break;

        case '/':
          _formatIdx++;
          pik_drv_fill(_environment.GetDate(), 1);
          break;

        case 'T':
          _formatIdx++;
          _trim = true;
          break;

        case 'Z':
          _formatIdx++;
          _zeroFill = true;
          if (_formatIdx < _format.length) _zero = _format[_formatIdx++];
          break;

        case '#':
          {
            count = pik_dup();
            if (count == 2) {
              drv = 0;
              ocr++; // 'Y' occurence

              if (!hebrew) {
                switch (_environment.GetDateMode(compIdx)) {
                  case 'J':
                  case 'S':
                    switch (ocr) {
                      case 1:
                        if (!SWExpandDateChecked) {
                          if (new String(_format).indexOf("####") > -1) {
                            SwitchAndExpandDate = true;
                          } else {
                            SwitchAndExpandDate = false;
                          }
                          SWExpandDateChecked = true;
                        }
                        if (SwitchAndExpandDate) {
                          pik_drv_fill(6, 4);
                        } else {
                          drv = 5; // YearNo - 2digits
                        }
                        break;
                      case 2:
                        drv = 7; // MonthNo
                        break;
                      case 3:
                        drv = 9; // Day
                        break;
                      default:
                        break;
                    }
                    break;
                  case 'B':
                  case 'E':
                    switch (ocr) {
                      case 1: // use Day-Month-Year form
                        drv = 9; // Day no
                        break;
                      case 2:
                        drv = 7; // MonthNo
                        break;
                      case 3:
                        drv = 5; // YearNo - 2digits
                        break;
                      default:
                        break;
                    }
                    break;
                  case 'A':
                    switch (ocr) {
                      case 1: // use Month-Day-Year form
                        drv = 7; // Month No
                        break;
                      case 2:
                        drv = 9; // Day no
                        break;
                      case 3:
                        drv = 5; // YearNo - 2digits
                        break;
                      default:
                        break;
                    }
                    break;
                  default:
                    break;
                }
              } // hebrew
              if (drv != 0) pik_drv_fill(drv, 2);
            } else if (count == 4) // count == 4
            {
              drv = 0;
              ocr++; // 'Y' occurence

              if (!hebrew) {
                switch (_environment.GetDateMode(compIdx)) {
                  case 'J':
                  case 'S':
                    if (ocr == 1) drv = 6; // YYYY
                    else {
                      if (!SWExpandDateChecked) {
                        if (new String(_format).indexOf("####") > -1) {
                          SwitchAndExpandDate = true;
                        } else {
                          SwitchAndExpandDate = false;
                        }
                        SWExpandDateChecked = true;
                      }
                      if (SwitchAndExpandDate) { // additional fill of DayNo
                        if (ocr == 3) pik_drv_fill(9, 2);
                      }
                    }
                    break;
                  case 'B':
                  case 'E':
                  case 'A':
                    if (ocr == 3) {
                      drv = 6; // YYYY
                    }
                    break;
                  default:
                    break;
                }
              }
              if (drv != 0) pik_drv_fill(drv, 4);
            }
            _formatIdx += count;
            break;
          }

        case 'J':
          // Check Japanese locale only
          if (UtilStrByteMode.isLocaleDefLangJPN()) {
            count = pik_dup();
            i = count;
            isJpnEraYear = true;
            switch (i) {
              case 1:
                drv = 23; // Japanese Era char
                break;
              case 2:
                drv = 24; // Japanese Era, number part
                break;
              case 4:
                drv = 25; // Japanese Era, year
                break;
              default:
                i = 0;
                isJpnEraYear = false;
            }
            _formatIdx += count;
            pik_drv_fill(drv, i);
            break;
          }
          // fall to default
          pik_mask();
          break;

        case 'S':
          // Check Japanese locale only
          if (UtilStrByteMode.isLocaleDefLangJPN()) {
            count = pik_dup();
            i = count;
            switch (i) {
              case 2:
              case 4:
              case 6:
                break;
              default:
                i = 0;
            }
            drv = 27;
            _formatIdx += count;
            pik_drv_fill(drv, i);
            break;
          }
          // fall to default
          pik_mask();
          break;
      } // iswitch
    } // iwhile

    if (!_needLength && isJpnEraYear) {
      // In case of Japanese era year the year directives are replaced
      for (int ii = 0; ii < _msk.length; ii++) {
        if (_msk[ii] == 5) // 2-digit year
        _msk[ii] = 26;
        else if (_msk[ii] == 6) // 4-digit year
        _msk[ii] = 'Y';
      }
    }
  }

  /** parses the Time picture */
  private void time_prs() {
    int drv;
    char currChr;
    int maskLength;

    // default filling value
    _zero = ' ';

    // if no picture was specified
    if (_format.length == 0 || _format[0] == '\0') {
      String NoFormat = "HH:MM:SS";
      if (_mskLen < 8) NoFormat = NoFormat.substring(0, _mskLen);
      _format = NoFormat.toCharArray();
    }

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];
      maskLength = 2;

      switch (currChr) {
        case 'P':
          {
            // AM/PM
            if (_formatIdx + 1 < _format.length && _format[_formatIdx + 1] == 'M') {
              _formatIdx += 2;
              pik_drv_fill(0x11, 2);
            } else pik_mask();
            break;
          }
        case 'A':
          _formatIdx++;
          _autoSkip_ = true;
          break;

        case 'm':
          {
            maskLength = 3;
            if (_formatIdx + 2 < _format.length
                && // 2 means num of chars - 1
                _format[_formatIdx] == 'm'
                && _format[_formatIdx + 1] == 'm'
                && _format[_formatIdx + 2] == 'm') {
              drv = 0x15; // millisecond
              _formatIdx += maskLength;
              pik_drv_fill(drv, maskLength);
            } else pik_mask();
            break;
          }
        case 'H':
        case 'M':
        case 'S':
          {
            if (_formatIdx + 1 < _format.length
                && _format[_formatIdx] == _format[_formatIdx + 1]) {
              switch (currChr) {
                case 'H':
                  drv = 14; // hour
                  break;
                case 'M':
                  drv = 15; // minute
                  break;
                case 'S':
                  drv = 16; // second
                  break;
                default:
                  drv = -1;
              }
              _formatIdx += maskLength;
              pik_drv_fill(drv, maskLength);
            } else pik_mask();
            break;
          }

        case 'Z':
          _formatIdx++;
          _zeroFill = true;
          if (_formatIdx < _format.length) _zero = _format[_formatIdx++];
          break;

        case ':':
          _formatIdx++;
          pik_drv_fill(_environment.GetTime(), 1);
          break;

        default:
          // in case of mask give it;
          pik_mask();
          break;
      } // iswitch
    } // iwhile
  }

  /**
   * Build a default picture according to a given type and value
   *
   * @param[in] type the pic CR type
   * @param[in] val the value that should be adapted to the picture building
   * @param[in] compIdx the component idx
   * @return the resulting picture
   */
  public static PIC buildPicture(
      StorageAttribute_Class.StorageAttribute type, String val, int compIdx) {
    PIC pic = null;
    // initial capacity of the picture being built
    StringBuilder mask = new StringBuilder(10);
    switch (type) {
      case NUMERIC:
        {
          char decimalSeparator = _environment.GetDecimal();
          char thousands = _environment.GetThousands();
          int afterDec = 0;
          int beforeDec = afterDec;
          boolean decimalDelimFound = false;
          boolean isThousandsDelim = false;
          boolean isNegative = false;

          if (val != null && val.length() != 0) {
            // Find the number of digits we have in the value (after or before
            // the $DC - DecimalChar)
            for (int i = 0, length = val.length(); i < length; i++) {
              // Is the char one of the signs?
              char currChar = val.charAt(i);
              switch (currChar) {
                case '+':
                case '-':
                  // Set 'N' role to support signed numbers
                  isNegative = true;
                  break;
                default:
                  if (currChar == decimalSeparator) {
                    decimalDelimFound = true;
                  } else if (currChar == thousands) {
                    // Set 'C' role to support number with 'thousand delim'
                    isThousandsDelim = true;
                  } else {
                    // It's a digit - count it
                    if (decimalDelimFound) ++afterDec;
                    else ++beforeDec;
                  }
                  break;
              }
            }
            mask.append("" + beforeDec + decimalSeparator + afterDec);
            // Check if we found a sign in the value - if so, account for
            // it...
            if (isNegative) mask.append('N');
            if (isThousandsDelim) mask.append('C');
          }
          break;
        }
      case DATE:
        {
          mask.append(getDefaultDateMask(_environment.GetDateMode(compIdx)));
          break;
        }
      case TIME:
        {
          mask.append("HH" + _environment.GetTime() + "MM" + _environment.GetTime() + "SS");
          break;
        }
      default:
        Events.writeDevToLog(
            "Event.buildPicture() there is no PICTURE building for type :"
                + type
                + " and value :"
                + val);
        return pic;
    }

    pic = new PIC(mask.toString(), type, compIdx);

    return pic;
  }

  public final void setHebrew() {
    if (Manager.getEnvironment().getLanguage() == 'H') _hebrew = true;
  }

  /**
   * returns a default date mask
   *
   * @param[in] dataMode the current data mode
   * @return the resulting default picture
   */
  protected static String getDefaultDateMask(char dataMode) {
    String frmt;
    switch (dataMode) {
      case 'S':
      case 'J':
        frmt = "####/##/##";
        break;
      default:
        frmt = "##/##/####";
        break;
    }
    return frmt;
  }

  /** parses the boolean picture */
  private void bool_prs() {

    char currChr;

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];

      switch (currChr) {
        case 'A':
          _formatIdx++;
          _autoSkip_ = true;
          break;

        case 'H':
          _formatIdx++;
          setHebrew();
          break;

        case 'X':
          _formatIdx++;
          try {
            int count = pik_count();
            pik_drv_fill(0x01, count);
          } catch (Exception e1) {
            e1.printStackTrace();
          }
          break;

        default:
          // check if its digit
          if (UtilStrByteMode.isDigit(currChr)) {
            try {
              int count = pik_count();
              pik_drv_fill(0x01, count);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else // treat as static character
            pik_mask();
          break;
      }
    }

    // Here if no mask was specified
    if (_maskSize == 0) pik_drv_fill(0x01, _mskLen);
  }

  /** parses a positive/negative sign definition into its prefix and suffix strings */
  private void pik_sign() {

    char currChr;
    boolean posSign;

    // 1. determine whether this is a positive/negative sign
    // 2. set the prefix char pointer
    if (_format[_formatIdx] == '+') posSign = true;
    else posSign = false;

    _formatIdx++;

    // set the temporary pointer for filling chars
    StringBuilder signStr;
    if (posSign) signStr = _posPref;
    else {
      _negPref.delete(0, _negPref.length());
      signStr = _negPref;
    }

    while (_formatIdx < _format.length) {
      currChr = _format[_formatIdx];

      switch (currChr) {
        case ',': // signal that you begin to fill the suffix chars
          _formatIdx++;

          if (posSign) signStr = _posSuff;
          else signStr = _negSuff;
          break;

        case ';':
          {
            // Quit the loop, since we reached the end of the string (OR THE
            // END OF SIGN)
            // Notice that we do not add the ';' char, since this is a
            // delimiter
            _formatIdx++;
            return;
          }

        case '\\':
          {
            // This allows us to store the '+'/'-'/';' like any other
            // character
            _formatIdx++;
            if (_formatIdx < _format.length) {
              currChr = _format[_formatIdx];
            } else {
              return;
            }
          }
          // no break
        default:
          signStr.append(currChr);
          _formatIdx++;
          break;
      }
    }
  }

  /**
   * reads the repetition count written as digits at the current position
   *
   * @return the count found (1 when no digits are present, at most 32000)
   * @throws Exception
   */
  private int pik_count() throws Exception {
    long val = 0;
    while (_formatIdx < _format.length && UtilStrByteMode.isDigit(_format[_formatIdx])) {
      val *= 10;
      val += (_format[_formatIdx] - '0');
      _formatIdx++;
    }

    if (val > 32000) val = 32000;
    else if (val <= 0) val = 1;

    if (val > Integer.MAX_VALUE) throw new Exception();

    return (int) val;
  }

  /**
   * update the mask
   *
   * @param directive
   * @param count
   */
  private void pik_drv_fill(int directive, int count) {
    if (_needLength) _maskLength += count;

    else {
      int MskZ = _maskSize;
      _maskSize += count;

      // Don't write past the end of the mask
      if (MskZ + count > _mskLen) count = (_mskLen - MskZ);

      if (count > 0) {
        for (int i = 0; i < count; i++) {
          _msk[MskZ + i] = (char) directive;
        }
      }
    }
  }

  /** fill the mask with a blocked part */
  private void pik_mask() {
    int count;

    // Move to the next char, if the current is a MaskCharBlocks
    if (_format[_formatIdx] == '\\') _formatIdx++;

    if (_formatIdx < _format.length) {
      // Now we are on a 'legal' character
      char currChr = _format[_formatIdx];
      _formatIdx++;
      try {
        // How many caracters to fill the 'western-style' character in
        // (including the original one)
        count = pik_count();
        pik_drv_fill(currChr, count);
        _maskChars += count;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** counts how many times the current char repeats consecutively */
  private int pik_dup() {
    int dupCount = 1;
    int tmpIdx = _formatIdx;

    char c = _format[tmpIdx];
    ++tmpIdx;

    while (tmpIdx < _format.length && c == _format[tmpIdx]) {
      dupCount++;
      tmpIdx++;
    }

    return dupCount;
  }

  /** processes Kanji IME mode */
  private boolean pic_kanji() {
    boolean z = false;
    char currChr;
    if (_formatIdx + 1 < _format.length) {
      _formatIdx++;
      currChr = _format[_formatIdx];
      if (UtilStrByteMode.isDigit(currChr)) {
        // we need handle in different way a case when we have 'K0'
        try {
          int count;
          if (currChr == '0') {
            count = 0;
          } else {
            count = pik_count();
          }

          if (count >= 0 && count <= 9) {
            if (count == 0) {
              // translate input mode for Kanji IME only
              _imeMode = 15;
            } else {
              _imeMode = count;
            }
            z = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return z;
  }

  private int getMaskLen(int compIdx) {
    _needLength = true;
    _maskLength = 0;

    _formatIdx = 0;
    prs_all(compIdx);
    if (_picAttr == StorageAttribute_Class.StorageAttribute.NUMERIC
        && (_prefLen > 0 || _suffLen > 0)) _maskLength += _prefLen + _suffLen;

    _needLength = false;

    // Reset what just happened
    _prefLen = _suffLen = 0;
    _maskSize = 0;
    _size = 0;
    _decimalDigits = 0;
    _whole = 0;
    _maskChars = 0;
    _formatIdx = 0;
    _zero = _pad = 0;

    // reset switches
    _decPointIsFirst = false;
    _termFlag = false;
    _decimal = false;
    _autoSkip_ = false;
    _trim = false;
    _zeroFill = false;
    _padFill = false;
    _left = false;
    _comma = false;
    _negative = false;

    _embeded = false;
    _mixed = false;
    _hebrew = false;

    // clear strings
    _posPref.delete(0, _posPref.length());
    _posSuff.delete(0, _posSuff.length());
    _negPref.delete(0, _negPref.length());
    _negSuff.delete(0, _negSuff.length());

    return _maskLength;
  }

  /**
   * returns WHETHER THIS CHAR is a part of a sequence
   *
   * @param pos
   * @method picIsMask
   */
  public final boolean picIsMask(int pos) {
    if (pos < 0 || pos >= _maskLength) pos = 0;
    return (_msk[pos] > 31);
  }

  /**
   * get which field's directive/filling-char and length
   *
   * @param[in] pos the current position to check length
   * @return the length of the current field
   */
  public final int getDirectiveLen(int pos) {
    char drv = _msk[pos];
    int currPos;
    for (currPos = pos; currPos < _maskSize && drv == _msk[currPos]; currPos++) ;

    return (currPos - pos);
  }

  /**
   * get which field's directive/filling-char and length
   *
   * @param[in] mskPos the current position in the mask
   * @param[in] bufPos the current position in the buffer
   * @param[in] buf the buffer itself
   * @return the length of the current field
   */
  public final int getDirectiveLen(int mskPos, int bufPos, String buf) {
    char drv = _msk[mskPos];
    int currMskPos = mskPos;
    int currBufPos = bufPos;
    for (; currMskPos < _maskSize && drv == _msk[currMskPos]; currMskPos++) {
      if (currBufPos < buf.length()) { // stay inside the value's length

        if (UtilStrByteMode.isLocaleDefLangDBCS()
            && isAttrAlphaOrDate()) {

          // a full-width char takes two mask positions
          if (!UtilStrByteMode.isHalfWidth(buf.charAt(currBufPos++))) currMskPos++;
        }
      }
    }

    return (currMskPos - mskPos);
  }

  /**
   * validate character
   *
   * @param[in] charToValidate the char to be validated
   * @param[in] pos the field's position
   * @return the character to use, '\0' when it is not valid in a numeric position
   */
  public final char validateChar(final char charToValidate, int pos) {

    char charReturned = charToValidate;

    if (pos >= getMaskSize()) return charReturned;

    // find first position (masked position in the field)
    for (; pos < getMaskSize() && picIsMask(pos); pos++)
    ;

    if (pos >= getMaskSize()) return charReturned;

    switch (_msk[pos]) {
      case PICInterface.PIC_U:
        charReturned = Character.toUpperCase(charToValidate);

        break;
      case PICInterface.PIC_L:
        // for putting in lower case
        charReturned =
            Character.toLowerCase(
                charToValidate);
        // no break
      default:
        if (!UtilStrByteMode.isDigit(charToValidate)) {
          int numPrt = PICInterface.NumDirective.length;
          for (int i = 0; i < numPrt; i++) {
            if (_msk[pos] == PICInterface.NumDirective[i]) {
              charReturned = isValidInNum(charToValidate);
              break;
            }
          }
        }
        break;
    }
    return charReturned;
  }

  public final char isValidInNum(char letter) {
    char charRet = '\0';

    char decimalChar = _environment.GetDecimal();

    switch (letter) {
      case '/':
      case '*':
      case '+':
      case '-':
      case ' ':
        {
          // these are valid anywhere
          charRet = letter;
          break;
        }
      default:
        {
          if (letter == decimalChar || letter == _environment.GetThousands()) charRet = letter;
        }
    }

    return charRet;
  }

  public final boolean isAttrLogical() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.BOOLEAN;
  }

  public final boolean isAttrNumeric() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.NUMERIC;
  }

  public final boolean isAttrAlpha() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.ALPHA;
  }

  public final boolean isAttrUnicode() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.UNICODE;
  }

  public final boolean isAttrAlphaOrDate() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.ALPHA
        || _picAttr == StorageAttribute_Class.StorageAttribute.DATE;
  }

  public final boolean isAttrBlob() {
    return _picAttr == StorageAttribute_Class.StorageAttribute.BLOB
        || _picAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR;
  }

  public final boolean isNumeric(int pos) {
    return _msk[pos] == 4;
  }

  public final boolean isAllX() {
    return _msk[0] == 1 && getDirectiveLen(0) == _maskSize;
  }

  public final boolean isMaskPicEq(int pos, int maskPic) {
    return _msk[pos] == maskPic;
  }

  /** validates a character against the AS/400 DBCS directives */
  public final boolean isValidChar_as400(char charToValidate, char firstChar, int pos) {
    boolean ret = true;

    switch (_msk[pos]) {
      case 0x1C:
      case 0x1E:
        {
          if (UtilStrByteMode.isHalfWidth(charToValidate)) ret = false;
          break;
        }

      case 0x1D:
        {
          if (firstChar == '\0') ret = true;
          else if (UtilStrByteMode.isHalfWidth(firstChar)) {
            if (UtilStrByteMode.isHalfWidth(charToValidate)) ret = true;
            else ret = false;
          }
          // First char was not half-width
          else {
            if (UtilStrByteMode.isHalfWidth(charToValidate)) ret = false;
            else ret = true;
          }
          break;
        }
      case 0x1F:
        {
          if (UtilStrByteMode.isHalfWidth(charToValidate)) ret = true;
          else ret = false;

          break;
        }
    }

    return ret;
  }

  public final int getMinimumValueLength() {
    int minLength = getMaskLength();

    while (minLength > 0 && !picIsMask(minLength - 1)) {
      minLength--;
    }
    return minLength;
  }

  @Override
  public String toString() {
    return "{Picture: " + new String(_format) + "}";
  }
}
