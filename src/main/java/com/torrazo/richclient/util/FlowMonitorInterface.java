/*
 * Integer codes for flow monitor debugging, grouped as monitor actions, debug message groups,
 * variable-change codes and event types; the groups share this class but not one value range.
 */
package com.torrazo.richclient.util;

/**
 * flow monitor codes used for debugging purpose
 */

public class FlowMonitorInterface {
	
	// Monitor actions codes
	public static final int  FLWMTR_START                =              0;
	public static final int  FLWMTR_END                  =              1;
	public static final int  FLWMTR_PROPAGATE            =              2; // Propagation 
	public static final int  FLWMTR_USE_COMP             =              3; // Component 
	
	/**
	 * Values 4 to 6 and 9 to 14 are not assigned in this class.
	 */
	public static final int  FLWMTR_EVENT                =              7;
	public static final int  FLWMTR_CHNG_MODE            =              8; // new mode

	/**
	 * Prefix and suffix codes come in pairs one apart: 15 and 16, and 18 and 19 for controls.
	 */
	static final public int  FLWMTR_PREFIX               =              15;
	static final public int  FLWMTR_SUFFIX               =              16;
	static final public int  FLWMTR_CTRL_PREFIX          =              18;
	static final public int  FLWMTR_CTRL_SUFFIX          =              19;
	static final public int  FLWMTR_TSK_HANDLER          =              20;
	static final public int  FLWMTR_CTRL_VERIFY          =              21;
	static final public int  FLWMTR_SORT                 =              22;
	static final public int  FLWMTR_LOCATE               =              23;
	static final public int  FLWMTR_RANGE                =              24;
	static final public int  FLWMTR_KEY_CHANGE           =              25;
	static final public int  FLWMTR_TRANS                =              26;
	static final public int  FLWMTR_LOADREC              =              27;
	static final public int  FLWMTR_UPDATE               =              28;
	static final public int  FLWMTR_DELETE               =              29;
	static final public int  FLWMTR_INSERT               =              30;
	static final public int  FLWMTR_RECOMP               =              31;

	/**
	 * Values 32 to 40 are skipped before the operation code.
	 */
	static final public int  FLWMTR_DATA_OPER            =              41; // operation code
	
	// debug level message groups
	static final public int  FLWMTR_USER_MSG             =              96;
	static final public int  FLWMTR_ERROR_MSG            =              97;
	static final public int  FLWMTR_FREE_MSG             =              98;
	static final public int  FLWMTR_DEBUG_MSG            =              99;
	static final public int  FLWMTR_WARN_MSG             =             100;
	/**
	 * Listed with the message groups but set to 51, apart from the 96 to 100 run the others use.
	 */
	static final public int  FLWMTR_LOG_MSG              =              51;

	// variable change
	static final public int  FLWMTR_VARCHG_VALUE         =             119;
	static final public int  FLWMTR_VARCHG_REASON        =             120;

	// Event types
	static final public int  FLWMTR_EVENT_KBD            =               1;
	/**
	 * Event types are powers of two (1, 2, 4, 8), so several fit in one int as bit flags. Values 1
	 * and 2 repeat FLWMTR_END and FLWMTR_PROPAGATE, so a value only has meaning within its group.
	 */
	static final public int  FLWMTR_EVENT_ACT            =               2;
	static final public int  FLWMTR_EVENT_TIME           =               4;
	static final public int  FLWMTR_EVENT_EXP            =               8;

}
