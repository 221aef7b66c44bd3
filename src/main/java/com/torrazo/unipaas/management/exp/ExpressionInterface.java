/*
 * Holds int constants: two lengths, and the operation codes of expression nodes. The class has
 * only public static final int fields with constant initializers and no methods, so Java inlines
 * each value into the classes that read it, and a changed value reaches those classes only after
 * they are recompiled. No two operation codes here share a value. They range from 0 to 645, are
 * written partly in decimal and partly in hex, and are not declared in numeric order.
 */
package com.torrazo.unipaas.management.exp;

public class ExpressionInterface {

	// Operator length.
	public static final int EXP_OPER_LEN = 2;

	/**
	 * Twice EXP_OPER_LEN, but both are separate literals, so changing one leaves the other as it
	 * is.
	 */
	public static final int EXP_OPER_FUNC_PTR_LEN = 4;

	// Operation code of an expression node.
	public static final int EXP_OP_NONE = 0;
	/**
	 * Codes from EXP_OP_NONE (0) through EXP_OP_USER (57) run without a gap, one per line, in
	 * declaration order.
	 */
	public static final int EXP_OP_V = 1;
	public static final int EXP_OP_VAR = 2;
	public static final int EXP_OP_A = 3;
	public static final int EXP_OP_H = 4;
	public static final int EXP_OP_N = 5;
	public static final int EXP_OP_D = 6;
	public static final int EXP_OP_T = 7;
	public static final int EXP_OP_L = 8;
	public static final int EXP_OP_F = 9;
	public static final int EXP_OP_K = 10;
	public static final int EXP_OP_P = 11;
	public static final int EXP_OP_M = 12;
	public static final int EXP_OP_ACT = 13;
	public static final int EXP_OP_KBD = 14;
	public static final int EXP_OP_ADD = 15;
	public static final int EXP_OP_SUB = 16;
	public static final int EXP_OP_MUL = 17;
	public static final int EXP_OP_DIV = 18;
	public static final int EXP_OP_MOD = 19;
	public static final int EXP_OP_NEG = 20;
	public static final int EXP_OP_FIX = 21;
	public static final int EXP_OP_ROUND = 22;
	public static final int EXP_OP_EQ = 23;
	public static final int EXP_OP_NE = 24;
	public static final int EXP_OP_LE = 25;
	public static final int EXP_OP_LT = 26;
	public static final int EXP_OP_GE = 27;
	public static final int EXP_OP_GT = 28;
	public static final int EXP_OP_NOT = 29;
	public static final int EXP_OP_OR = 30;
	public static final int EXP_OP_AND = 31;
	public static final int EXP_OP_IF = 32;
	/**
	 * EXP_OP_LEN is an operation code (33), not a length, and has no link to EXP_OPER_LEN (2)
	 * despite the similar name.
	 */
	public static final int EXP_OP_LEN = 33;
	public static final int EXP_OP_CON = 34;
	public static final int EXP_OP_MID = 35;
	public static final int EXP_OP_LEFT = 36;
	public static final int EXP_OP_RIGHT = 37;
	public static final int EXP_OP_FILL = 38;
	public static final int EXP_OP_INSTR = 39;
	public static final int EXP_OP_TRIM = 40;
	public static final int EXP_OP_LTRIM = 41;
	public static final int EXP_OP_RTRIM = 42;
	public static final int EXP_OP_STR = 43;
	public static final int EXP_OP_VAL = 44;
	public static final int EXP_OP_STAT = 45;
	public static final int EXP_OP_LEVEL = 46;
	public static final int EXP_OP_COUNTER = 47;
	public static final int EXP_OP_VARPREV = 48;
	public static final int EXP_OP_VARCURR = 49;
	public static final int EXP_OP_VARMOD = 50;
	public static final int EXP_OP_VARINP = 51;
	public static final int EXP_OP_VARNAME = 52;
	public static final int EXP_OP_VIEWMOD = 53;
	public static final int EXP_OP_ENV = 54;
	public static final int EXP_OP_INIGET = 55;
	public static final int EXP_OP_INIPUT = 56;
	public static final int EXP_OP_USER = 57;
	/**
	 * After 57 the run has holes: 58, 60, 64 and 67 are not assigned in this class, while 61 and
	 * 62 are declared further down as EXP_OP_DATE and EXP_OP_TIME.
	 */
	public static final int EXP_OP_TERM = 59;
	public static final int EXP_OP_SYS = 63;
	public static final int EXP_OP_MENU = 65;
	public static final int EXP_OP_PROG = 66;
	/**
	 * EXP_OP_LOG (69) is declared before EXP_OP_PWR (68), so position in the file says nothing
	 * about value; look codes up by name.
	 */
	public static final int EXP_OP_LOG = 69;
	public static final int EXP_OP_PWR = 68;
	public static final int EXP_OP_EXP = 70;
	public static final int EXP_OP_ABS = 71;
	public static final int EXP_OP_SIN = 72;
	public static final int EXP_OP_COS = 73;
	public static final int EXP_OP_TAN = 74;
	public static final int EXP_OP_ASIN = 75;
	public static final int EXP_OP_ACOS = 76;
	public static final int EXP_OP_ATAN = 77;
	public static final int EXP_OP_RAND = 78;
	public static final int EXP_OP_MIN = 79;
	public static final int EXP_OP_MAX = 80;
	public static final int EXP_OP_RANGE = 81;
	public static final int EXP_OP_REP = 82;
	public static final int EXP_OP_INS = 83;
	public static final int EXP_OP_DEL = 84;
	public static final int EXP_OP_FLIP = 85;
	/**
	 * EXP_OP_LOWER is 87 and EXP_OP_UPPER is 86, again listed out of numeric order.
	 */
	public static final int EXP_OP_LOWER = 87;
	public static final int EXP_OP_UPPER = 86;
	public static final int EXP_OP_CRC = 88;
	public static final int EXP_OP_CHKDGT = 89;
	public static final int EXP_OP_SOUNDX = 90;
	public static final int EXP_OP_HSTR = 91;
	public static final int EXP_OP_HVAL = 92;
	public static final int EXP_OP_CHR = 93;
	public static final int EXP_OP_ASC = 94;
	/**
	 * Values jump from 94 to 103, so 95 to 102 are not assigned here.
	 */
	public static final int EXP_OP_MSTR = 103;
	public static final int EXP_OP_MVAL = 104;
	public static final int EXP_OP_DSTR = 105;
	public static final int EXP_OP_DVAL = 106;
	public static final int EXP_OP_TSTR = 107;
	public static final int EXP_OP_TVAL = 108;
	public static final int EXP_OP_DAY = 109;
	public static final int EXP_OP_MONTH = 110;
	public static final int EXP_OP_YEAR = 111;
	public static final int EXP_OP_DOW = 112;
	public static final int EXP_OP_CDOW = 113;
	public static final int EXP_OP_CMONTH = 114;
	public static final int EXP_OP_NDOW = 115;
	public static final int EXP_OP_NMONTH = 116;
	public static final int EXP_OP_SECOND = 117;
	public static final int EXP_OP_MINUTE = 118;
	public static final int EXP_OP_HOUR = 119;
	public static final int EXP_OP_DELAY = 120;
	public static final int EXP_OP_IDLE = 121;
	/**
	 * 122 to 134 are skipped, and 140 to 155 are also unused in this class.
	 */
	public static final int EXP_OP_KBPUT = 135;
	public static final int EXP_OP_KBGET = 136;
	public static final int EXP_OP_FLOW = 137;
	public static final int EXP_OP_LOGICAL = 138;
	public static final int EXP_OP_VISUAL = 139;
	/**
	 * EXP_OP_TDEPTH (180) comes ahead of 171 to 179 in the text; together they fill 171 to 180
	 * with no gap.
	 */
	public static final int EXP_OP_TDEPTH = 180;
	public static final int EXP_OP_EVALX = 171;
	public static final int EXP_OP_IGNORE = 172;
	/**
	 * EXP_OP_NULL through EXP_OP_ISNULL take 173 to 179 in order, while EXP_OP_NULL_O (210) and
	 * EXP_OP_NULL_U (491) lie far outside that run.
	 */
	public static final int EXP_OP_NULL = 173;
	public static final int EXP_OP_NULL_A = 174;
	public static final int EXP_OP_NULL_N = 175;
	public static final int EXP_OP_NULL_B = 176;
	public static final int EXP_OP_NULL_D = 177;
	public static final int EXP_OP_NULL_T = 178;
	public static final int EXP_OP_ISNULL = 179;
	public static final int EXP_OP_NULL_O = 210;
	public static final int EXP_OP_NULL_U = 491;

	/**
	 * 165 to 168 run in order; 156 to 163 are spread over the next blocks (ADDDATE 156, ADDTIME
	 * 157, OWNER 158, VARATTR 159, BOM 160, BOY 161, EOM 162, EOY 163), and 164 is unassigned.
	 */
	public static final int EXP_OP_RIGHT_LITERAL = 165;
	public static final int EXP_OP_RIGHTS = 166;
	public static final int EXP_OP_ROLLBACK = 167;
	public static final int EXP_OP_VARSET = 168;
	public static final int EXP_OP_EOM = 162;
	public static final int EXP_OP_BOM = 160;
	public static final int EXP_OP_OWNER = 158;
	public static final int EXP_OP_VARATTR = 159;

	public static final int EXP_OP_DATE = 61;
	public static final int EXP_OP_TIME = 62;

	public static final int EXP_OP_EOY = 163;

	/**
	 * EXP_OP_ADDDT (509) and EXP_OP_DIFDT (510) sit far from EXP_OP_ADDDATE and EXP_OP_ADDTIME
	 * (156, 157); similar names do not mean adjacent values.
	 */
	public static final int EXP_OP_ADDDT = 509;
	public static final int EXP_OP_BOY = 161;
	public static final int EXP_OP_ADDDATE = 156;
	public static final int EXP_OP_ADDTIME = 157;

	public static final int EXP_OP_DIFDT = 510;

	public static final int EXP_OP_MENU_IDX = 519;
	/**
	 * 449 to 451 run in order; the six codes 244 to 249 below are declared in the order 248, 249,
	 * 244, 245, 246, 247.
	 */
	public static final int EXP_OP_MTIME = 449;
	public static final int EXP_OP_MTVAL = 450;
	public static final int EXP_OP_MTSTR = 451;
	public static final int EXP_OP_CTRL_WIDTH = 248;
	public static final int EXP_OP_CTRL_HEIGHT = 249;
	public static final int EXP_OP_CTRL_LEFT = 244;
	public static final int EXP_OP_CTRL_TOP = 245;
	public static final int EXP_OP_CTRL_LEFT_MDI = 246;
	public static final int EXP_OP_CTRL_TOP_MDI = 247;
	/**
	 * 200 to 202 run in order, and 199, written later as hex 0xc7 for EXP_OP_MLS_TRANS, sits right
	 * before them.
	 */
	public static final int EXP_OP_CTRL_NAME = 200;
	public static final int EXP_OP_WIN_BOX = 201;
	public static final int EXP_OP_WIN_HWND = 202;
	public static final int EXP_OP_FORM = 236;

	/**
	 * EXP_OP_DBVIEWSIZE (539) is numerically below EXP_OP_DBVIEWROWIDX (540), though it is
	 * declared second.
	 */
	public static final int EXP_OP_DBVIEWROWIDX = 540;
	public static final int EXP_OP_DBVIEWSIZE = 539;

	public static final int EXP_OP_ISCOMPONENT = 465;

	/**
	 * The three STRTOK-named codes are 237, 309 and 448; they are not consecutive.
	 */
	public static final int EXP_OP_STRTOKEN = 237;
	public static final int EXP_OP_STRTOK_CNT = 309;
	public static final int EXP_OP_STRTOKEN_IDX = 448;
	public static final int EXP_OP_MENU_NAME = 363;
	public static final int EXP_OP_GETLANG = 206;
	public static final int EXP_OP_CALLPROGURL = 377;

	public static final int EXP_OP_DROP_FORMAT = 382;
	public static final int EXP_OP_DRAG_SET_CURSOR = 381;

	public static final int EXP_OP_CALLURL = 376;
	public static final int EXP_OP_CALLJS = 283;
	public static final int EXP_OP_CALLOBJ = 284;

	public static final int EXP_OP_DROP_GET_X = 413;

	public static final int EXP_OP_LOOPCOUNTER = 401;

	public static final int EXP_OP_EXT_A = 485;
	public static final int EXP_OP_MNU = 495;

	/**
	 * EXP_OP_MNUADD (492) and EXP_OP_MNU (495) leave 493 and 494 unassigned here.
	 */
	public static final int EXP_OP_MNUADD = 492;

	public static final int EXP_OP_RQRTTRMTIME = 468;
	public static final int EXP_OP_DIRDLG = 471;
	public static final int EXP_OP_STR_BUILD = 549;

	/**
	 * 472 to 475 run in order, with EXP_OP_DIRDLG (471) just below them.
	 */
	public static final int EXP_OP_MARKTEXT = 472;
	public static final int EXP_OP_MARKEDTEXTSET = 473;
	public static final int EXP_OP_MARKEDTEXTGET = 474;
	public static final int EXP_OP_CARETPOSGET = 475;

	public static final int EXP_OP_IN = 462;

	public static final int EXP_OP_TRANSLATE = 373;

	/**
	 * From here most values are hex: 0xc7 is 199, 0x138 is 312 and 0xdb is 219, so convert to one
	 * base before checking a new code against the others.
	 */
	public static final int EXP_OP_MLS_TRANS = 0xc7;

	public static final int EXP_OP_HAND_CTRL = 0x138;

	public static final int EXP_OP_CND_RANGE = 0xdb;

	/**
	 * Hex 0x12f to 0x138 cover 303 to 312 except 308, across several blocks: REPSTR 303, EDITGET
	 * 304, EDITSET 305, DBROUND 306, VARPIC 307, decimal STRTOK_CNT 309, VARCURRN 310, VARINDEX
	 * 311, HAND_CTRL 312.
	 */
	public static final int EXP_OP_VARPIC = 0x133;
	public static final int EXP_OP_EDITGET = 0x130;
	public static final int EXP_OP_CTRLHWND = 0x107;
	public static final int EXP_OP_SETCRSR = 0x105;
	public static final int EXP_OP_LAST_CTRL_PARK = 0x108;
	public static final int EXP_OP_LIKE = 0x113;
	public static final int EXP_OP_CASE = 0x111;

	public static final int EXP_OP_CURRROW = 0x110;

	public static final int EXP_OP_EXPCALC = 0xf2;
	public static final int EXP_OP_E = 0xf3;

	public static final int EXP_OP_INIGETLN = 0xf1;

	public static final int EXP_OP_FORMSTATECLEAR = 0x21e;

	public static final int EXP_OP_TREEVALUE = 0x17b;
	public static final int EXP_OP_TREELEVEL = 0x17a;
	public static final int EXP_OP_TREENODEGOTO = 0x1c9;

	public static final int EXP_OP_VARINDEX = 0x137;
	public static final int EXP_OP_SETPARAM = 0xd5;
	public static final int EXP_OP_GETPARAM = 0xd4;

	// Misc
	public static final int EXP_OP_MAINLEVEL = 0x200;
	/**
	 * 0xc1 to 0xc3 are 193 to 195; with 0xbd to 0xc0 (189 to 192) and 0xc4 (196) declared later
	 * they form one run from 189 to 196.
	 */
	public static final int EXP_OP_ISDEFAULT = 0xeb;
	public static final int EXP_OP_MINMAGIC = 0xc1;
	public static final int EXP_OP_MAXMAGIC = 0xc2;
	public static final int EXP_OP_RESMAGIC = 0xc3;

	public static final int EXP_OP_EDITSET = 0x131;
	public static final int EXP_OP_REPSTR = 0x12f;

	public static final int EXP_OP_VARCURRN = 0x136;

	public static final int EXP_OP_DBROUND = 0x132;

	/**
	 * 0xcf to 0xd1 are 207 to 209, declared from highest to lowest.
	 */
	public static final int EXP_OP_SHOW_MENU = 0xd1;
	public static final int EXP_OP_ENABLE_MENU = 0xd0;
	public static final int EXP_OP_CHECK_MENU = 0xcf;

	/**
	 * 0x15e to 0x162 are 350 to 354; EXP_OP_HAN has the lowest value though it is declared third.
	 */
	public static final int EXP_OP_ZEN = 0x15f;
	public static final int EXP_OP_ZENS = 0x160;
	public static final int EXP_OP_HAN = 0x15e;
	public static final int EXP_OP_ZIMEREAD = 0x161;
	public static final int EXP_OP_ZKANA = 0x162;

	public static final int EXP_OP_ASTR = 0x176;

	/**
	 * 0x157 to 0x15b are 343 to 347: JCDOW 343, JMONTH 344, JNDOW 345, JYEAR 346, JGENGO 347.
	 */
	public static final int EXP_OP_JYEAR = 0x15a;
	public static final int EXP_OP_JCDOW = 0x157;
	public static final int EXP_OP_JNDOW = 0x159;
	public static final int EXP_OP_JMONTH = 0x158;
	public static final int EXP_OP_JGENGO = 0x15b;

	/**
	 * 0x152 to 0x154 are 338 to 340, declared from highest to lowest.
	 */
	public static final int EXP_OP_CLIPREAD = 0x154;
	public static final int EXP_OP_CLIPWRITE = 0x153;
	public static final int EXP_OP_CLIPADD = 0x152;

	/**
	 * 0x17c is 380 and 0x17f is 383; the decimal codes 381 and 382 declared earlier fill the gap
	 * between them.
	 */
	public static final int EXP_OP_DRAG_SET_DATA = 0x17c;
	public static final int EXP_OP_GET_DROP_DATA = 0x17f;

	public static final int EXP_OP_GOTO_CTRL = 0x170;

	public static final int EXP_OP_THIS = 0x122;
	public static final int EXP_OP_BLOBSIZE = 0x1ba;

	/**
	 * 0x268 to 0x26e are 616 to 622, seven codes in a row in declaration order.
	 */
	public static final int EXP_OP_RANGE_ADD = 0x268;
	public static final int EXP_OP_RANGE_RESET = 0x269;
	public static final int EXP_OP_LOCATE_ADD = 0x26a;
	public static final int EXP_OP_LOCATE_RESET = 0x26b;
	public static final int EXP_OP_SORT_ADD = 0x26c;
	public static final int EXP_OP_SORT_RESET = 0x26d;
	public static final int EXP_OP_TSK_INSTANCE = 0x26e;

	/**
	 * 0x19e is 414, one above EXP_OP_DROP_GET_X (413), which is written in decimal.
	 */
	public static final int EXP_OP_DROP_GET_Y = 0x19e;

	/**
	 * 0x1a1 to 0x1a4 are 417 to 420, and EXP_OP_VECCELLATTR takes the highest though it is listed
	 * first.
	 */
	public static final int EXP_OP_VECCELLATTR = 0x1a4;
	public static final int EXP_OP_VECGET = 0x1a1;
	public static final int EXP_OP_VECSET = 0x1a2;
	public static final int EXP_OP_VECSIZE = 0x1a3;

	public static final int EXP_OP_USER_DEFINED_FUNC = 0x1f0;

	public static final int EXP_OP_CLICKWX = 0xbd;
	public static final int EXP_OP_CLICKWY = 0xbe;
	public static final int EXP_OP_CLICKCX = 0xbf;
	public static final int EXP_OP_CLICKCY = 0xc0;
	public static final int EXP_OP_WEB_REFERENCE = 0x10b;

	/**
	 * 0x235 to 0x237 are 565 to 567, following straight on from the block below that ends at 0x234
	 * (564).
	 */
	public static final int EXP_OP_CTRL_CLIENT_CX = 0x236;
	public static final int EXP_OP_CTRL_CLIENT_CY = 0x237;

	public static final int EXP_OP_CLIENT_GET_UNIQUE_MC_ID = 0x235;

	/**
	 * 0x227 to 0x234 are 551 to 564, fourteen codes in a row in declaration order; 550 is
	 * unassigned here and 549 is EXP_OP_STR_BUILD.
	 */
	public static final int EXP_OP_CLIENT_FILE2BLOB = 0x227;
	public static final int EXP_OP_CLIENT_BLOB2FILE = 0x228;
	public static final int EXP_OP_CLIENT_FILECOPY = 0x229;
	public static final int EXP_OP_CLIENT_FILEDEL = 0x22A;
	public static final int EXP_OP_CLIENT_FILEEXIST = 0x22B;
	public static final int EXP_OP_CLIENT_FILE_LIST_GET = 0x22C;
	public static final int EXP_OP_CLIENT_FILEREN = 0x22D;
	public static final int EXP_OP_CLIENT_FILESIZE = 0x22E;
	public static final int EXP_OP_CLIENT_OS_ENV_GET = 0x22F;
	public static final int EXP_OP_CLIENT_OS_ENV_SET = 0x230;
	public static final int EXP_OP_EMPTY_DATA_VIEW = 0x231;
	public static final int EXP_OP_BROWSER_SET_CONTENT = 0x232;
	public static final int EXP_OP_BROWSER_GET_CONTENT = 0x233;
	public static final int EXP_OP_BROWSER_SCRIPT_EXECUTE = 0x234;

	public static final int EXP_OP_FILEDLG = 0xc4;

	public static final int EXP_OP_TASKTYPE = 0x264;

	/**
	 * 0x23b to 0x23e are 571 to 574 and 0x241 is 577, so 575 and 576 are unassigned here; 0x238
	 * (568) is EXP_OP_STATUSBARSETTEXT.
	 */
	public static final int EXP_OP_CLIENT_FILEINFO = 0x23b;
	public static final int EXP_OP_CLIENT_FILEOPEN_DLG = 0x23c;
	public static final int EXP_OP_CLIENT_FILESAVE_DLG = 0x23d;
	public static final int EXP_OP_CLIENT_DIRDLG = 0x23e;
	public static final int EXP_OP_CLIENT_REDIRECT = 0x241;

	public static final int EXP_OP_ISFIRSTRECORDCYCLE = 0x1ff;

	/**
	 * The DN-named codes span 0x253 to 0x263 (595 to 611) with no gap, but the four at 0x253 to
	 * 0x256 are declared last.
	 */
	public static final int EXP_OP_DN_CTOR = 0x257;
	public static final int EXP_OP_DN_ARRAY_CTOR = 0x258;
	public static final int EXP_OP_DN_ARRAY_ELEMENT = 0x259;
	public static final int EXP_OP_DN_INDEXER = 0x25a;
	public static final int EXP_OP_DN_PROP_GET = 0x25b;
	public static final int EXP_OP_DN_STATIC_PROP_GET = 0x25c;
	public static final int EXP_OP_DN_ENUM = 0x25d;
	public static final int EXP_OP_DN_CAST = 0x25e;
	public static final int EXP_OP_DN_REF = 0x25f;
	public static final int EXP_OP_DN_SET = 0x260;
	public static final int EXP_OP_DNTYPE = 0x261;
	public static final int EXP_OP_DN_EXCEPTION = 0x262;
	public static final int EXP_OP_DN_EXCEPTION_OCCURED = 0x263;
	public static final int EXP_OP_DN_MEMBER = 0x253;
	public static final int EXP_OP_DN_STATIC_MEMBER = 0x254;
	public static final int EXP_OP_DN_METHOD = 0x255;
	public static final int EXP_OP_DN_STATIC_METHOD = 0x256;

	public static final int EXP_OP_MAINDISPLAY = 0x203;

	/**
	 * 0x1f1 is 497, one above EXP_OP_USER_DEFINED_FUNC (0x1f0, 496); 0x203 above is 515.
	 */
	public static final int EXP_OP_SUBFORM_EXEC_MODE = 0x1f1;

	public static final int EXP_OP_CLIENT_SESSION_STATISTICS_GET = 0x252;
	public static final int EXP_OP_SETWINDOW_FOCUS = 0x206;
	public static final int EXP_OP_IS_MOBILE_CLIENT = 0x251;
	/**
	 * 0x285 (645) is the largest code in the class.
	 */
	public static final int EXP_OP_CLIENT_NATIVE_CODE_EXECUTION = 0x285;
	public static final int EXP_OP_STATUSBARSETTEXT = 0x238;
	public static final int EXP_OP_SERVER_LAST_ACCESS_STATUS = 0x276;

	/**
	 * 0x21d, 0x21f and 0x220 are 541, 543 and 544, with 542 taken by EXP_OP_FORMSTATECLEAR
	 * (0x21e); 0x27e down to 0x27c (638 to 636) are declared in descending order.
	 */
	public static final int EXP_OP_PROJECTDIR = 0x21d;
	public static final int EXP_OP_PUBLICNAME = 0x21f;
	public static final int EXP_OP_TASKID = 0x220;
	public static final int EXP_OP_CLIENT_DB_DEL = 0x27e;
	public static final int EXP_OP_DATAVIEW_TO_DATASOURCE = 0x27d;
	public static final int EXP_OP_CLIENT_DB_DISCONNECT = 0x27c;

	/**
	 * 0x279 to 0x27b are 633 to 635, and 0x278 (632), just below them, is
	 * EXP_OP_CLIENTSESSION_SET.
	 */
	public static final int EXP_OP_UTCDATE = 0x279;
	public static final int EXP_OP_UTCTIME = 0x27a;
	public static final int EXP_OP_UTCMTIME = 0x27b;

	public static final int EXP_OP_CLIENTSESSION_SET = 0x278;

	/**
	 * 0x266 and 0x267 are 614 and 615, next to the 616 to 622 run; 613 is unassigned here.
	 */
	public static final int EXP_OP_SERVER_FILE_TO_CLIENT = 0x266;

	public static final int EXP_OP_CLIENT_FILE_TO_SERVER = 0x267;

	/**
	 * 0x1FA is 506; its upper-case hex digits do not affect the value.
	 */
	public static final int EXP_OP_UNICODEASC = 0x1FA;
}
