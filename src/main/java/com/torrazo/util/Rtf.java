/*
 * Converts an RTF string into plain text by scanning it once and dispatching on backslashes,
 * braces and ordinary characters. Control words are read by ParseKeyword and looked up in the
 * rgsymRtf table. Each one is then routed by kind: character keywords are printed, destinations
 * switch output off, special functions change how the following input is read, and property
 * keywords are only checked against rgprop. Braces save and restore the destination and reading
 * states on a stack, so a skipped destination ends when its group closes. Instance fields carry
 * the read position, group depth, last parameter and reading state between these methods, so calls
 * on one instance must not interleave.
 */
package com.torrazo.util;

import android.util.SparseArray;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;

import java.util.Hashtable;
import java.util.Stack;

public class Rtf {
  /**
   * Kind of a control word in rgsymRtf, which selects the branch TranslateKeyword takes; the
   * constants are compared by reference.
   */
  private static    class KWD {
    public static final KWD CHAR = new KWD();
    public static final KWD DEST = new KWD();
    public static final KWD PROP = new KWD();
    public static final KWD SPEC = new KWD();
    };
    
  /**
   * Special functions that ParseSpecialKeyword performs for KWD.SPEC keywords.
   */
  private static class IPFN {
    public static final IPFN BIN = new IPFN();
    public static final IPFN HEX = new IPFN();
    public static final IPFN SKIP_DEST = new IPFN();
    public static final IPFN BREAK = new IPFN();
    public static final IPFN NEW = new IPFN();
    public static final IPFN FONT = new IPFN();
    public static final IPFN CHARSET = new IPFN();
    public static final IPFN UNICODE = new IPFN();      
    };
    
    /**
     * How a property's parameter would be applied; validateProp accepts only these three values.
     */
    private static class ACTN {
      public static final ACTN SPEC = new ACTN();
      public static final ACTN BYTE = new ACTN();
      public static final ACTN WORD = new ACTN();
     };
     
   /**
    * Property group a property belongs to; validateProp rejects an rgprop entry outside these four
    * unless its action is SPEC.
    */
   private static class PROPTYPE {
    public static final PROPTYPE CHP = new PROPTYPE();
    public static final PROPTYPE PAP = new PROPTYPE();
    public static final PROPTYPE SEP = new PROPTYPE();
    public static final PROPTYPE DOP = new PROPTYPE();
    }; 
    
    /**
     * Destination codes stored with KWD.DEST keywords; changeDestState ignores which one it gets
     * and always switches to skipping.
     */
    private static class IDEST {
      public static final IDEST PICT = new IDEST();
      public static final IDEST COLOR = new IDEST();
      public static final IDEST SKIP = new IDEST();
    };
    
    /**
     * Destination state: NORM prints characters and SKIP discards them. It is saved by PushState
     * and restored by PopState.
     */
    private static class RDS {
        public static final RDS NORM = new RDS();
        public static final RDS COLOR = new RDS();
        public static final RDS SKIP = new RDS();
        public static final RDS NEW = new RDS();

        /**
         * Returns the same shared constant that was passed in, or null for any other object, so
         * saved and restored states stay comparable by reference.
         */
        public static RDS getObj(RDS copyFrom) {
        return copyFrom == NORM ? NORM : 
            copyFrom == COLOR ? COLOR : 
             copyFrom == SKIP ? SKIP :  
               copyFrom == NEW ? NEW : null;
          }
       };

    /**
     * Reading state: NORM treats text as characters, BIN counts raw characters down, HEX collects
     * two hex digits, and UNICODE replaces the next character with the last parameter.
     */
    private static class RIS {
        public static final RIS NORM = new RIS();
        public static final RIS BIN = new RIS();
        public static final RIS HEX = new RIS();
        public static final RIS UNICODE = new RIS();

        /**
         * Returns the matching shared constant, or null if the argument is none of the four.
         */
        public static RIS getObj(RIS copyFrom) {
        return copyFrom == NORM ? NORM : 
            copyFrom == BIN ? BIN : 
            copyFrom == HEX ? HEX :
            copyFrom == UNICODE ? UNICODE :
             null;
        }
    };

    /**
     * Property ids whose integer value indexes rgprop. Only 0 through 29 have entries there, so a
     * higher value must not be placed in rgsymRtf.
     */
    private static class IPROP {
        public static final IPROP BOLD = new IPROP(0);
        public static final IPROP ITALIC = new IPROP(1);
        public static final IPROP UNDERLINE = new IPROP(2);
        public static final IPROP FONT = new IPROP(3);     
        public static final IPROP SIZE = new IPROP(4);   
        public static final IPROP COLOR = new IPROP(5);   
        public static final IPROP RED = new IPROP(6);   
        public static final IPROP GREEN = new IPROP(7);   
        public static final IPROP BLUE = new IPROP(8); 
        public static final IPROP LEFT_IND = new IPROP(9);
        public static final IPROP RIGHT_IND = new IPROP(10);
        public static final IPROP FIRST_IND = new IPROP(11);
        public static final IPROP COLS = new IPROP(12);
        public static final IPROP PGN_X = new IPROP(13);
        public static final IPROP PGN_Y = new IPROP(14); 
        public static final IPROP XA_PAGE = new IPROP(15);
        public static final IPROP YA_PAGE = new IPROP(16);
        public static final IPROP XA_LEFT = new IPROP(17);
        public static final IPROP XA_RIGHT = new IPROP(18);
        public static final IPROP YA_TOP = new IPROP(19);
        public static final IPROP YA_BOTTOM = new IPROP(20);
        public static final IPROP PGN_START = new IPROP(21);
        public static final IPROP SBK = new IPROP(22);
        public static final IPROP PGN_FORMAT = new IPROP(23);
        public static final IPROP FACING_P = new IPROP(24);  
        public static final IPROP LANDSCAPE = new IPROP(25);
        public static final IPROP JUST = new IPROP(26);
        public static final IPROP PARD = new IPROP(27);
        public static final IPROP PLAIN = new IPROP(28);
        public static final IPROP SECTD = new IPROP(29);
        public static final IPROP BULLET = new IPROP(30);
        public static final IPROP XA_BULLET = new IPROP(31);
        public static final IPROP MAX = new IPROP(32);

        private int _val;
        public IPROP(int val){_val = val;}
        public int toInt() {return _val;}
         };

    /**
     * One rgprop entry: the action and the property group for a property id.
     */
    private static final class PROP {
    public  ACTN actn;
    public PROPTYPE prop;
    public PROP(ACTN actn, PROPTYPE prop){
      this.actn = actn;
      this.prop = prop;
    }
        };

  /**
   * Indexed by IPROP.toInt(), so the position of each entry must equal the value of its IPROP
   * constant. For example, the 23rd entry (index 22) is the first SEP byte pair and belongs to
   * SBK. Inserting an entry shifts every later property.
   */
  private static  final PROP rgprop[] = 
  {
    new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),   //ipropBold, ipropItalic
    new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),   //ipropUnderline, ipropFont
    new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),   //ipropSize, ipropColor
    new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),   //ipropRed, ipropGreen
    new PROP(ACTN.BYTE, PROPTYPE.CHP),                 //ipropBlue

    new PROP(ACTN.WORD, PROPTYPE.PAP), new PROP(ACTN.WORD, PROPTYPE.PAP),   //ipropLeftInd, ipropRightInd
    new PROP(ACTN.WORD, PROPTYPE.PAP),                 //ipropFirstInd

    new PROP(ACTN.WORD, PROPTYPE.SEP), new PROP(ACTN.WORD, PROPTYPE.SEP),   //ipropCols, ipropPgnX
    new PROP(ACTN.WORD, PROPTYPE.SEP), new PROP(ACTN.WORD, PROPTYPE.DOP),   //ipropPgnY, ipropXaPage
    new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP),   //ipropYaPage, ipropXaLeft
    new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP),   //ipropXaRight, ipropYaTop
    new PROP(ACTN.WORD, PROPTYPE.DOP),                 //ipropYaBottom
    new PROP(ACTN.WORD, PROPTYPE.DOP),                 //ipropPgnStart
    new PROP(ACTN.BYTE, PROPTYPE.SEP), new PROP(ACTN.BYTE, PROPTYPE.SEP),   //ipropSbk, ipropPgnFormat
    new PROP(ACTN.BYTE, PROPTYPE.DOP), new PROP(ACTN.BYTE, PROPTYPE.DOP),   //ipropFacingp, ipropLandscape
    new PROP(ACTN.BYTE, PROPTYPE.PAP),                 //ipropJust
    new PROP(ACTN.SPEC, PROPTYPE.PAP),                 //ipropPard
    new PROP(ACTN.SPEC, PROPTYPE.CHP),                 //ipropPlain
    new PROP(ACTN.SPEC, PROPTYPE.SEP)    //ipropSectd
  };

    /**
     * A character constant that registers itself by its code in a shared SparseArray, so forValue
     * can map a code back to its constant.
     */
    private static class RtfChar {
        /**
         * Left without an initializer on purpose: the constants below run getMappings during class
         * initialization, and an initializer placed here would not be run before them.
         */
        private static SparseArray<RtfChar> mappings;         
        private static SparseArray<RtfChar> getMappings() {
            if (mappings == null) {
                synchronized (RtfChar.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<RtfChar>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Each constructor call registers the constant under its character code, so the mappings
         * must exist before these fields are initialized.
         */
        public static final RtfChar CR = new RtfChar('\r');
        public static final RtfChar LF = new RtfChar('\n');
        public static final RtfChar TAB = new RtfChar('\t');
        public static final RtfChar BULLET = new RtfChar((char)149);
        public static final RtfChar TILDA = new RtfChar((char)160);
        public static final RtfChar DASH = new RtfChar((char)173);


        private int intValue;

        RtfChar(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null when no constant was built with that code.
         */
        public static RtfChar forValue(int value) {
            return getMappings().get(value);
        }
    }


    private final static String RTF_PREFIX = "{\\rtf";
    
    /**
     * Only a leading "{\rtf" counts; text with leading whitespace or a null string gives false.
     */
    public static boolean isRtf(String str){
      boolean isRtf = false;
            
      if (str != null && str.startsWith(RTF_PREFIX)){
        isRtf = true;
      }
      
      return isRtf;
    }

    /**
     * Searched linearly by TranslateKeyword, and the first keyword that compares equal wins. The
     * third column is an IPROP for PROP, an RtfChar or Character for CHAR, an IPFN for SPEC and an
     * IDEST for DEST, and TranslateKeyword casts it by that rule. The entries "\n" and "\r" catch
     * a backslash followed by a line break, and "{", "}" and "\\" are the escaped literals.
     */
    private static final SYMBOL[] rgsymRtf = 
    {
      //keyword  kwd        idxInRgprop
      new SYMBOL("b", KWD.PROP, IPROP.BOLD),             
      new SYMBOL("ul", KWD.PROP, IPROP.UNDERLINE),        
      new SYMBOL("i", KWD.PROP, IPROP.ITALIC),          
      new SYMBOL("li", KWD.PROP, IPROP.LEFT_IND),         
      new SYMBOL("ri", KWD.PROP, IPROP.RIGHT_IND),        
      new SYMBOL("fi", KWD.PROP, IPROP.FIRST_IND),        
      new SYMBOL("cols", KWD.PROP, IPROP.COLS),          
      new SYMBOL("sbknone", KWD.PROP, IPROP.SBK),       
      new SYMBOL("sbkcol", KWD.PROP, IPROP.SBK),         
      new SYMBOL("sbkeven", KWD.PROP, IPROP.SBK),        
      new SYMBOL("sbkodd", KWD.PROP, IPROP.SBK),         
      new SYMBOL("sbkpage", KWD.PROP, IPROP.SBK),        
      new SYMBOL("pgnx", KWD.PROP, IPROP.PGN_X),        
      new SYMBOL("pgny", KWD.PROP, IPROP.PGN_Y),         
      new SYMBOL("pgndec", KWD.PROP, IPROP.PGN_FORMAT),     
      new SYMBOL("pgnucrm", KWD.PROP, IPROP.PGN_FORMAT),     
      new SYMBOL("pgnlcrm", KWD.PROP, IPROP.PGN_FORMAT),    
      new SYMBOL("pgnucltr", KWD.PROP, IPROP.PGN_FORMAT),    
      new SYMBOL("pgnlcltr", KWD.PROP, IPROP.PGN_FORMAT),  
      new SYMBOL("qc", KWD.PROP, IPROP.JUST),             
      new SYMBOL("ql", KWD.PROP, IPROP.JUST),            
      new SYMBOL("qr", KWD.PROP, IPROP.JUST),              
      new SYMBOL("qj", KWD.PROP, IPROP.JUST),             
      new SYMBOL("paperw", KWD.PROP, IPROP.XA_PAGE),    
      new SYMBOL("paperh", KWD.PROP, IPROP.YA_PAGE),     
      new SYMBOL("margl", KWD.PROP, IPROP.XA_LEFT),     
      new SYMBOL("margr", KWD.PROP, IPROP.XA_RIGHT),     
      new SYMBOL("margt", KWD.PROP, IPROP.YA_TOP),        
      new SYMBOL("margb", KWD.PROP, IPROP.YA_BOTTOM),    
      new SYMBOL("pgnstart", KWD.PROP, IPROP.PGN_START),  
      new SYMBOL("facingp", KWD.PROP, IPROP.FACING_P),    
      new SYMBOL("landscape", KWD.PROP, IPROP.LANDSCAPE), 
      new SYMBOL("par", KWD.CHAR, RtfChar.LF),              
      new SYMBOL("\n", KWD.CHAR, RtfChar.LF),           
      new SYMBOL("\r", KWD.CHAR, RtfChar.LF),
      new SYMBOL("tab", KWD.CHAR, RtfChar.TAB),             
      new SYMBOL("ldblquote", KWD.CHAR, '"'),                
      new SYMBOL("rdblquote", KWD.CHAR, '"'),                
      new SYMBOL("lquote", KWD.CHAR, '\''),                
      new SYMBOL("rquote", KWD.CHAR, '\''),                   
      new SYMBOL("bullet", KWD.CHAR, RtfChar.BULLET),       
      new SYMBOL("endash", KWD.CHAR, '-'),               
      new SYMBOL("emdash", KWD.CHAR, '-'),              
      new SYMBOL("~", KWD.CHAR, RtfChar.TILDA),
      new SYMBOL("-", KWD.CHAR, RtfChar.DASH),
      new SYMBOL("{", KWD.CHAR, '{'),              
      new SYMBOL("}", KWD.CHAR, '}'),
      new SYMBOL("\\", KWD.CHAR, '\\'),

      new SYMBOL("bin", KWD.SPEC, IPFN.BIN),              
      new SYMBOL("*", KWD.SPEC, IPFN.SKIP_DEST),         
      new SYMBOL("'", KWD.SPEC, IPFN.HEX),                 
      new SYMBOL("f", KWD.SPEC, IPFN.FONT),                 
      new SYMBOL("fcharset", KWD.SPEC, IPFN.CHARSET),
      new SYMBOL("u", KWD.SPEC, IPFN.UNICODE),       

      // These are destinations we will skip
      //
      new SYMBOL("author", KWD.DEST, IDEST.SKIP),  
      new SYMBOL("buptim",KWD.DEST, IDEST.SKIP),
      new SYMBOL("colortbl",KWD.DEST, IDEST.SKIP),
      new SYMBOL("comment",KWD.DEST, IDEST.SKIP),
      new SYMBOL("creatim",KWD.DEST, IDEST.SKIP),
      new SYMBOL("doccomm",KWD.DEST, IDEST.SKIP),
      new SYMBOL("fonttbl",KWD.DEST, IDEST.SKIP),
      new SYMBOL("footer",KWD.DEST, IDEST.SKIP),
      new SYMBOL("footerf",KWD.DEST, IDEST.SKIP),
      new SYMBOL("footerl",KWD.DEST, IDEST.SKIP),
      new SYMBOL("footerr",KWD.DEST, IDEST.SKIP),
      new SYMBOL("footnote",KWD.DEST, IDEST.SKIP),
      new SYMBOL("ftncn",KWD.DEST, IDEST.SKIP),
      new SYMBOL("ftnsep",KWD.DEST, IDEST.SKIP),
      new SYMBOL("ftnsepc",KWD.DEST, IDEST.SKIP),
      new SYMBOL("header",KWD.DEST, IDEST.SKIP),
      new SYMBOL("headerf",KWD.DEST, IDEST.SKIP),
      new SYMBOL("headerl",KWD.DEST, IDEST.SKIP),
      new SYMBOL("headerr",KWD.DEST, IDEST.SKIP),
      new SYMBOL("info",KWD.DEST, IDEST.SKIP),
      new SYMBOL("keywords",KWD.DEST, IDEST.SKIP),
      new SYMBOL("operator",KWD.DEST, IDEST.SKIP),
      new SYMBOL("pict",KWD.DEST, IDEST.SKIP),
      new SYMBOL("printim",KWD.DEST, IDEST.SKIP),
      new SYMBOL("private1",KWD.DEST, IDEST.SKIP),
      new SYMBOL("revtim",KWD.DEST, IDEST.SKIP),
      new SYMBOL("rxe",KWD.DEST, IDEST.SKIP),
      new SYMBOL("stylesheet",KWD.DEST, IDEST.SKIP),
      new SYMBOL("subject",KWD.DEST, IDEST.SKIP),
      new SYMBOL("tc",KWD.DEST, IDEST.SKIP),
      new SYMBOL("title",KWD.DEST, IDEST.SKIP),
      new SYMBOL("txe",KWD.DEST, IDEST.SKIP),
      new SYMBOL("xe",KWD.DEST, IDEST.SKIP),
    };

    /**
     * Font number to charset parameter, filled by \fcharset while a DBCS locale is active; keys
     * and values are autoboxed.
     */
    private final Hashtable _charsetTable = new Hashtable();
    /**
     * Charset number to code page, filled only by setCodePageTable.
     */
    private final Hashtable _codePageTable = new Hashtable();
    /**
     * Holds one StackSave per open brace; its size tracks _group.
     */
    private Stack _stack;
    /**
     * Current brace depth. It must be 0 when the input ends, or toTxt reports UNMATCHED_BRACE.
     */
    private long       _group;
    /**
     * Remaining characters of a \bin run, counted down by ParseChar.
     */
    private long       _cbBin;                 //current unable to handle binary data, we skip it
    private long       _lParam;
    private boolean   _outputOnce = false;        //set once a printable char was output
    private boolean   _skipDestIfUnk;         //if this is TRUE and the next keyword is unknown, skip the destination
    private boolean   _processCrlfSpecial = false;  //need to process CRLF with special care
    private RDS _destState;       //destination state of parser
    private RIS _internalState;    //what I am reading now. 
    /**
     * Shared by toTxt, ParseKeyword and nextChar; ParseKeyword moves it forward and may step it
     * back one place.
     */
    private int       _index;             // the current index in the RTF text.
    /**
     * Set by \f and used as the key when a later \fcharset is recorded.
     */
    private int       _fontNum;
    
    public Rtf() {
      _stack = new Stack();
      _group = 0;
      _cbBin = 0;
      _lParam = 0;
      _outputOnce = false;
      _skipDestIfUnk = false;
      _processCrlfSpecial = false;
      _destState = RDS.NORM;
      _internalState = RIS.NORM;
      _fontNum = 0;
      
    }
    
    /**
     * Result codes compared by reference; OK is the only success value.
     */
    public static class ErrorRtf {
      public static final ErrorRtf OK = new ErrorRtf();
      public static final ErrorRtf STACK_UNDERFLOW = new ErrorRtf();
      public static final ErrorRtf STACK_OVERFLOW = new ErrorRtf();
      public static final ErrorRtf UNMATCHED_BRACE = new ErrorRtf();
      public static final ErrorRtf INVALID_HEX = new ErrorRtf();
      public static final ErrorRtf BAD_TABLE = new ErrorRtf();
      public static final ErrorRtf ASSERTION = new ErrorRtf();
      public static final ErrorRtf END_OF_FILE = new ErrorRtf();
      public static final ErrorRtf BUFFER_TOO_SMALL = new ErrorRtf();
     };
    
  /**
   * One rgsymRtf row: a keyword, its kind, and the value whose type depends on that kind.
   */
  private static final class SYMBOL {
    public String szKeyword;
    public KWD kwd;
    public Object idxInRgprop;  // property, char or special function of the keyword
    public SYMBOL(String keyWord, KWD kwd, Object idxInRgprop){
      this.szKeyword = keyWord;
      this.kwd = kwd;
      this.idxInRgprop = idxInRgprop;
    }
    };
    
    /**
     * The states saved for one open group.
     */
    private class StackSave {
      public RDS   rds;
      public RIS    ris;
      StackSave() {}
    };
    
   /**
    * Appends the text of rtfTxt to outputTxt and returns OK, or the first error from any step.
    * Input that is null, empty or does not start with "{\rtf" returns OK and appends nothing.
    * Group depth, the stack, the reading state and _skipDestIfUnk are not reset here, so on a
    * reused instance they carry over from an earlier call.
    */
   public final ErrorRtf toTxt(String rtfTxt, StringBuilder outputTxt) {
    
    // Holds the hex digits of an \' escape; it is reset to 0 after each pair.
    long  b = 0;
    // Number of hex digits still expected; an \' escape consumes exactly two.
    long cNibble = 2;
    boolean skipParseChar = false; //flag to Skip call of parseChar() for a hex char
    
    this._outputOnce = false;
    this._processCrlfSpecial = false;  //need to process CRLF with special care
    long blobStrLen = rtfTxt == null ? 0 : rtfTxt.length();
    this._index = 0;
    this._destState = RDS.NORM;   //destination state of parser, should be NORM at end
    
    ErrorRtf rtf;
    
  
    if (rtfTxt == null || blobStrLen == 0 || !isRtf(rtfTxt)) {
      return ErrorRtf.OK;
    }
    
    while(this._index < blobStrLen) {                //read the whole RTF stream
          char blobChar = rtfTxt.charAt(this._index++);
          // Checked before the character is handled, so an underflow is caught on the next loop
          // pass.
          if (_group < 0){
            return ErrorRtf.STACK_UNDERFLOW;               // To many } in the RTF
          }  
    
          // In binary mode every character, including backslash and braces, is taken as data until
          // _cbBin runs out.
          if ( this._internalState == RIS.BIN)           // if we are now reading binary data
          {
            rtf = ParseChar(blobChar, outputTxt);     // parser assume param byte
            if (rtf !=  ErrorRtf.OK){
              return rtf;
            }
            continue;
          }
          
          switch (blobChar) {
            case '\\':
              rtf = ParseKeyword(rtfTxt, outputTxt);
              if (rtf !=  ErrorRtf.OK){
                return rtf;
              }
              break;
            case '{':
              rtf = PushState();
              if (rtf !=  ErrorRtf.OK){
                return rtf;
              }
              break;
            case '}':
              rtf = PopState();
              if (rtf !=  ErrorRtf.OK){
                return rtf;
              }
              break;
           default:
              // Characters other than backslash and braces land here and are handled according to
              // the current reading state.
              if (_internalState == RIS.NORM) {        //if we are now reading new font or color or normal chars
                rtf = ParseChar(blobChar, outputTxt);
                if (rtf !=  ErrorRtf.OK){
                  return rtf;
                }
              }
              else if (_internalState == RIS.UNICODE) {
                rtf = ParseChar((char)_lParam, outputTxt);
                if (rtf !=  ErrorRtf.OK){
                  return rtf;
                }
                this._internalState = RIS.NORM;
              }
              else if (_internalState == RIS.HEX){
                // Shifts in one hex digit per character. For "\'e9", 'e' gives 14, and then '9'
                // gives 14 << 4 + 9 = 233, which is printed as char 233.
                b = b << 4;
                if (Character.isDigit(blobChar))
                {
                  b = b + (blobChar - '0');
                }
                else {
                  // Letters outside a-f or A-F fail with INVALID_HEX. A non-letter, non-digit
                  // character is taken as an uppercase letter and is caught by the range check.
                  if (Character.isLowerCase(blobChar)){
                    if (blobChar < 'a' || blobChar > 'f'){
                      return ErrorRtf.INVALID_HEX;
                    }
                    b += (blobChar + 10 - 'a');
                  }
                  else {
                    if (blobChar < 'A' || blobChar > 'F'){
                      return ErrorRtf.INVALID_HEX;
                    }
                    b += (blobChar + 10 - 'A');
                  }
                 }
                cNibble--;
                // The second digit completes the byte, which is printed only if skipParseChar is
                // false. The counters are then reset and reading returns to NORM.
                if (cNibble == 0) {
                  if (!skipParseChar) {
                    rtf = ParseChar((char)b, outputTxt);
                    if (rtf !=  ErrorRtf.OK){
                      return rtf;
                    }
                    }
                   cNibble = 2;
                   b = 0;
                   _internalState = RIS.NORM;
                }
            }
            else {
              return ErrorRtf.ASSERTION;               // unknown _internalState
            }
          }                                         //switch
    }                                              //while
    // A leftover open brace or an extra closing brace is reported only after all input has been
    // read.
    if (_group < 0){
      return ErrorRtf.STACK_UNDERFLOW;
    }
    if (_group > 0){
      return ErrorRtf.UNMATCHED_BRACE;
      }
    
      // remove the \par in the end of output
      //
      int currPos = outputTxt.length();
      // If the output ends in CR LF CR or LF CR CR, those three characters are removed; any other
      // ending is left as it is.
      if (currPos >= 3 &&
          (
            ((outputTxt.charAt(currPos-3) == RtfChar.CR.getValue()) && 
             (outputTxt.charAt(currPos-2) == RtfChar.LF.getValue()) && 
              (outputTxt.charAt(currPos-1) == RtfChar.CR.getValue())) ||
              ((outputTxt.charAt(currPos-3) == RtfChar.LF.getValue()) && 
              (outputTxt.charAt(currPos-2) == RtfChar.CR.getValue()) && 
               (outputTxt.charAt(currPos-1) == RtfChar.CR.getValue())) 
           )){
        outputTxt.delete(currPos-3, currPos);
      }
    return ErrorRtf.OK;                                      //fell through because EOF of the input
  }

  /**
   * When BIN mode is active, each call counts down _cbBin. Once the count reaches 0 or less,
   * reading returns to NORM, so \bin0 still takes one character. Characters are discarded while
   * the destination is SKIP and printed while it is NORM.
   */
  private ErrorRtf ParseChar(char ch, StringBuilder outputTxt) {
    ErrorRtf ret = ErrorRtf.OK;
    // If we're parsing binary data, count down the remaining bytes
    if (_internalState == RIS.BIN)
    {
      if (--_cbBin <= 0)
        _internalState = RIS.NORM;
    }
    if (_destState == RDS.SKIP)
        // Toss this character. (After all this is SKIP state)
        return ErrorRtf.OK;
    else if (_destState == RDS.NORM)
      {
        // Output a character. Properties are valid at this point
        ret = PrintChar(ch, outputTxt);
        if (ret != ErrorRtf.OK)
            return ret;
      }               
    return ErrorRtf.OK;
  }
  
  /**
   * Appends the character only if it is at least a space, or is CR or LF; other control characters
   * are dropped. Character 183 is never appended.
   */
  private ErrorRtf PrintChar(char ch, StringBuilder outputTxt) {
    if (ch >= ' ' || ch == RtfChar.CR.getValue() || ch == RtfChar.LF.getValue() )
    {
      if (ch != 183){
        outputTxt.append(ch);
      }
    }
    // _outputOnce is set by any character at or above space, including 183, which is not appended.
    if (ch >= ' ') {
      _outputOnce = true;
    }
    return  ErrorRtf.OK; 
  }

  /**
   * Saves both states and starts the new group in NORM reading mode. The destination state is
   * kept, so a group nested inside a skipped destination is skipped as well.
   */
  private ErrorRtf PushState() {
    // Save all of the current state information on the stack
    // and reset the state information BEFORE bumping up _group
    StackSave saveNew = new StackSave();
    saveNew.rds = RDS.getObj(_destState);
    saveNew.ris = RIS.getObj(_internalState);
    _internalState = RIS.NORM;
    
    _stack.push(saveNew);
    _group++;
    return ErrorRtf.OK;
  }

  /**
   * Returns STACK_UNDERFLOW for a closing brace with nothing open. Otherwise it restores both
   * states saved by the matching PushState, which is how skipping ends at the close of a
   * destination group.
   */
  private ErrorRtf PopState() {
    // Retrieve the information from the stack and restore the state before
    // bumping down the group
    StackSave savedPop =  _stack.isEmpty() ? null : (StackSave)_stack.pop();
    if (savedPop == null)
      return ErrorRtf.STACK_UNDERFLOW;
    _destState = RDS.getObj(savedPop.rds);
    _internalState = RIS.getObj(savedPop.ris);
    _group--;
    return ErrorRtf.OK;
    
  }
  
  /**
   * Called after a backslash. It reads a control word made of letters and an optional signed
   * number, or a single symbol character, then hands it to TranslateKeyword. For "\li-360 " the
   * keyword is "li", _lParam is -360, and the space is consumed as the delimiter.
   */
  private ErrorRtf ParseKeyword(String rtfTxt, StringBuilder outputTxt) {
    char ch;
    boolean  fNeg = false;
    String szKeyword = "";
    String szParameter = "";
    
    // Get a control word (and its associated value)

    ch = nextChar(rtfTxt);
    // nextChar returns 0 past the end, so input that ends right after a backslash fails with
    // END_OF_FILE.
    if (ch == 0) {
      return ErrorRtf.END_OF_FILE;
    }
    if (Character.isLetter(ch)) {
      while (Character.isLetter(ch)) {
        szKeyword += ch;
        ch = nextChar(rtfTxt);
      }
      if (ch == '-')
      {
        fNeg = true;
        ch = nextChar(rtfTxt);
        if (ch == 0) {
          return ErrorRtf.END_OF_FILE;
        }
      }
      if (Character.isDigit(ch)){     // a digit after the control word means we have a parameter
        while (Character.isDigit(ch)) {
          szParameter += ch;
          ch = nextChar(rtfTxt);
        }
        // Parsed as a long, so a digit run too long for a long throws NumberFormatException out of
        // toTxt.
        _lParam = Long.parseLong(szParameter);
        if (fNeg){
          _lParam = -_lParam;
        }
      }
      
      // A space after a control word is its delimiter and is consumed. Any other character,
      // including the 0 returned past the end, is stepped back so the main loop reads it next.
      if (ch != ' ') {                      
          this._index--;   //if we read a none number or none letter, rewind to point to it again
      }
      
      this._processCrlfSpecial = false;
      // When \par is followed directly by CR LF in the source, the keyword itself emits nothing;
      // the CR and LF are then printed by the main loop as ordinary characters.
      if (DotNetToJavaStringHelper.CompareOrdinal(szKeyword, CHAR_PAR) == 0 && _index + 1 < rtfTxt.length() && rtfTxt.charAt(_index) == RtfChar.CR.getValue() && 
          rtfTxt.charAt(_index + 1) == RtfChar.LF.getValue()) {
        this._processCrlfSpecial = true;
      }
      
      return this._processCrlfSpecial? ErrorRtf.OK: TranslateKeyword(szKeyword, outputTxt);
     }
    else  {                                  // a symbol keyword
      // A non-letter after the backslash is a one-character keyword such as "{", "'", "*" or "~".
      szKeyword += ch;
      return TranslateKeyword(szKeyword, outputTxt);      
    }
  }
  
  /**
   * Returns 0 once the index reaches the end, but still advances the index. This lets the rewind
   * in ParseKeyword land back on the end.
   */
  private char nextChar(String rtfTxt) {
    char ch = _index < rtfTxt.length() ? rtfTxt.charAt(_index) : 0;
    _index++;
    return ch;
  }

  /**
   * Looks up the keyword and acts by its kind. An unknown keyword switches to SKIP only when a
   * preceding \* set _skipDestIfUnk; otherwise it is ignored. Either way the flag is cleared, so
   * \* applies to the next keyword only.
   */
  private ErrorRtf TranslateKeyword(String szKeyword, StringBuilder outputTxt) {
    ErrorRtf ret = ErrorRtf.OK;
    int isym;
     
    // Search for szKeyword in rgsymRtf
    for (isym = 0; isym < rgsymRtf.length; isym++){
      // CompareOrdinal returning 0 is taken as a match.
      if (DotNetToJavaStringHelper.CompareOrdinal(szKeyword, rgsymRtf[isym].szKeyword) == 0) // strcmp Compare
          break;
    }
    
    if (isym == rgsymRtf.length) {
        // control word not found
        if (_skipDestIfUnk)        // if this is a new destination
            _destState = RDS.SKIP;          //   skip the destination
                                   // else just discard it
        _skipDestIfUnk = false;
    }
    else {                                         // found it!
      // Each of the four kinds replaces this value, so BAD_TABLE is returned only for an entry
      // whose kind is none of them.
      ret = ErrorRtf.BAD_TABLE;
      _skipDestIfUnk = false;
      if (rgsymRtf[isym].kwd == KWD.PROP) {
         ret = validateProp((IPROP)rgsymRtf[isym].idxInRgprop);
      }
      else if (rgsymRtf[isym].kwd == KWD.CHAR) {
         // the table holds either an RtfChar or a plain Character
         Object symbolValue = rgsymRtf[isym].idxInRgprop;
         // A CHAR entry holds either an RtfChar or a Character, so this unwraps whichever it is. A
         // value of any other type would throw ClassCastException.
         char symbolChar = symbolValue instanceof RtfChar ? (char)((RtfChar)symbolValue).getValue() : (Character)symbolValue;
         ret = ParseChar(symbolChar, outputTxt);
      }
      else if (rgsymRtf[isym].kwd == KWD.DEST)  {
        ret = changeDestState();
      }
      else if (rgsymRtf[isym].kwd == KWD.SPEC)  {
        ret = ParseSpecialKeyword((IPFN)rgsymRtf[isym].idxInRgprop);
      }
    }
    return ret;

  }
  
  /**
   * Only checks that the rgprop entry for the property has a known group and action; nothing is
   * stored. Inside a skipped destination the check is not done and OK is returned.
   */
  private ErrorRtf validateProp(IPROP iprop) {
    ErrorRtf ret = ErrorRtf.OK;

    if (_destState  != RDS.SKIP) {
       //validate the enum type is one of the 4 types
      if (       !(rgprop[iprop.toInt()].prop == PROPTYPE.DOP)
          && !(rgprop[iprop.toInt()].prop == PROPTYPE.SEP)
          && !(rgprop[iprop.toInt()].prop == PROPTYPE.PAP)
          && !(rgprop[iprop.toInt()].prop == PROPTYPE.CHP)
          && !(rgprop[iprop.toInt()].actn == ACTN.SPEC)){
          ret = ErrorRtf.BAD_TABLE;
      }
      //validate the action is one of the 3 types
      if (!(rgprop[iprop.toInt()].actn == ACTN.BYTE)
          && !(rgprop[iprop.toInt()].actn == ACTN.WORD)
          && !(rgprop[iprop.toInt()].actn == ACTN.SPEC)){
        ret = ErrorRtf.BAD_TABLE;
      }
    }
    return ret;
  }
  
  private static final String CHAR_PAR = "par";
  
  /**
   * Any destination keyword, whatever its IDEST value, switches output off until the enclosing
   * group closes.
   */
  private ErrorRtf changeDestState() {
    if (_destState == RDS.SKIP)     // Already skipping
      return ErrorRtf.OK;
    
    _destState = RDS.SKIP;
    return ErrorRtf.OK;
  }
  
  private ErrorRtf ParseSpecialKeyword(IPFN ipfn) {
    ErrorRtf ret = ErrorRtf.OK;
    // UtilStrByteMode decides the locale mode, and the result is read on every call.
    if (!UtilStrByteMode.isLocaleDefLangDBCS()){
      if ((_destState == RDS.SKIP) && (ipfn != IPFN.BIN)){
        return ret;
      }
      if ((ipfn == IPFN.FONT) || (ipfn == IPFN.CHARSET) || (ipfn == IPFN.UNICODE)){
        // font, charset and unicode commands are processed only in a DBCS locale
        return ret;
      }
     }    
    else
      { // language is DBCS locale
      if ((_destState == RDS.SKIP) && (ipfn != IPFN.BIN) && (ipfn != IPFN.FONT) && (ipfn != IPFN.CHARSET) && (ipfn != IPFN.UNICODE)) {
        return ret;
      }
    } 

    if (ipfn == IPFN.BIN) {
      _internalState = RIS.BIN;     // we are now reading binary data
      // The count comes from the parameter of the same control word, so "\bin3" takes the next
      // three characters as data.
      _cbBin = _lParam;
    }
    else if (ipfn == IPFN.SKIP_DEST) {
      _skipDestIfUnk = true;             // if we don't recognize the control word, skip it
    }
    else if (ipfn == IPFN.HEX) {
      _internalState = RIS.HEX;     // we are now reading hex data
    }
    else if (ipfn == IPFN.FONT) {
      // The parameter is cast to int, so values outside the int range wrap.
      this._fontNum = (int)_lParam;
    }
    else if (ipfn == IPFN.CHARSET) {
      // Example: "\f1\fcharset128" first sets _fontNum to 1 and then stores 128 under key 1.
      this._charsetTable.put(this._fontNum, _lParam) ;
    }
    else if (ipfn == IPFN.UNICODE) {
      _internalState = RIS.UNICODE; // we are now reading unicode data
      //we will keep the _lParam for process in ParseChar() instead of printing it now
    }

    else {
      ret = ErrorRtf.BAD_TABLE;
    }
    return ret;
  }
  
  /**
   * Values above 0xff, and charsets other than the four listed, give false. For example, 0x82 with
   * charset 0x80 lies in 0x81-0x9f and gives true.
   */
  private static boolean is1stByte(long dbcsBytes, int charset) {
    boolean ret =  false;
    if ( dbcsBytes  > 0xff){
      return ret;
    }
    
    switch (charset) {
      case 0x80:
            // SHIFT_JIS charset
            // 10000001-10011111       0x81:0x9f
            // 11100000-11111110       0xe0:0xfe
        ret = ((0x81L <= dbcsBytes) && (dbcsBytes <= 0x9fL)) || ((0xe0L <= dbcsBytes) && (dbcsBytes <= 0xfeL));
        break;
      case 0x81:
       case 0x86:
       case 0x88:
            // Korean and Chinese charsets
            // 1st byte: 10000001 and above (0x81:0xff)
        
        ret = ((dbcsBytes >= 0x81));
        break;
      default:
        break;
    }
    return ret;
    
  }
  
  /**
   * Same rule as is1stByte for the second byte. Under charset 0x80, 0x7f gives false while 0x40
   * gives true.
   */
  private static boolean is2ndByte(long dbcsBytes, long charset) {
    boolean ret =  false;
    
    if ( dbcsBytes  > 0xff){
      return ret;
    }
    
    switch ((int)charset) {
      case 0x80:
        // SHIFT_JIS charset
        // 0x40:0xfc, except 0x7f
        ret =  !(dbcsBytes == 0x7f) && ((0x40L<= dbcsBytes) && (dbcsBytes <= 0xfcL));
        break;
      case 0x81:
      case 0x86:
      case 0x88:
        // Korean and Chinese charsets
        // 2nd byte: 0x40 and above
        //   it overlaps with 1st byte, we should treat it as 2nd byte when it follows 1st byte, vice versa.
        ret = (dbcsBytes >= 0X40);
        break;
      default:
        break;
    }
    return ret;
  }
   
  /**
   * Fills the charset to code page map read by getCodePage. Until this runs, getCodePage returns 0
   * for every charset.
   */
  private void setCodePageTable() {
    this._codePageTable.put(0x0, 1252);
    this._codePageTable.put(0x80, 932);
    this._codePageTable.put(0x81, 949);
    this._codePageTable.put(0x86, 936);
    this._codePageTable.put(0x88, 950);
    this._codePageTable.put(0xa1, 1253);
    this._codePageTable.put(0xa2, 1254);
    this._codePageTable.put(0xb1, 1255);
    this._codePageTable.put(0xb2, 1256);
    this._codePageTable.put(0xba, 1257);
    this._codePageTable.put(0xcc, 1251);
    this._codePageTable.put(0xde, 874);
    this._codePageTable.put(0xee, 1250);
  }
  
  /**
   * Returns 0 when the charset has no entry.
   */
  private int  getCodePage(int charset){
    int codePage = 0;
    if (this._codePageTable.containsKey(charset)){
      codePage =((Integer)this._codePageTable.get(charset)).intValue();
    }
    return codePage;
  }
  
  /**
   * Returns 0 when no charset was recorded for the font.
   */
  private int getCharset(int font) {
    int charset = 0;
    if (this._charsetTable.containsKey(font)) {
      charset = ((Integer)this._charsetTable.get(font)).intValue();
    }
    return charset;
  }

 }
