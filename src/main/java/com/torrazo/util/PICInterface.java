/*
 * Holds integer codes for picture-mask directives, limits on those codes and on mask length, and
 * Gregorian calendar tables and day counts.
 */
package com.torrazo.util;

public class PICInterface
{
   /*------------------------------------------------------------------------------
   *              PIC masks codes
   *----------------------------------------------------------------------------*/
  //Pic encoding
  public final static int PIC_X                =       1;
  public final static int PIC_U                =       2;
  public final static int PIC_L                =       3;
  public final static int PIC_N                =       4;
  public final static int PIC_YY               =       5;
  public final static int PIC_YYYY             =       6;
  public final static int PIC_MMD              =       7;
  public final static int PIC_MMM              =       8;
  public final static int PIC_DD               =       9;
  public final static int PIC_DDD              =      10;
  public final static int PIC_DDDD             =      11;
  public final static int PIC_W                =      12;
  public final static int PIC_WWW              =      13;
  public final static int PIC_HH               =      14;
  public final static int PIC_MMT              =      15;
  public final static int PIC_SS               =      16;
  public final static int PIC_PM               =      17;
  public final static int PIC_HYYYYY           =      18;
  public final static int PIC_HL               =      19;
  public final static int PIC_HDD              =      20;
  public final static int PIC_MS               =      21;
  public final static int PIC_LOCAL            =      23;
  public final static int PIC_JY1              =      23;
  public final static int PIC_JY2              =      24;
  public final static int PIC_JY4              =      25;
  public final static int PIC_YJ               =      26;
  public final static int PIC_BB               =      27;
  public final static int PIC_J                =      28;
  public final static int PIC_T                =      29;
  public final static int PIC_G                =      30;
  public final static int PIC_S                =      31;




  /**
   * Equals the highest directive code, PIC_S.
   */
  public final static int PIC_MAX_OP           =      31;
  public final static int PIC_MAX_MSK_LEN      =     100;



  public final static int NULL_CHAR = -1;
  public final static int DB_STR_MAX = 255;



  public final static String DEFAULT_DATE = "693961";
  public final static String DEFAULT_TIME = "0";
  




  /**
   * Evaluates to 543.
   */
  public static final int DATE_BUDDHIST_GAP = 1000 - 457;
  public static final int DAYSINYEAR = 365;
  /**
   * This is the longest month length, not an average.
   */
  public static final int DAYSINMONTH = 31;
  /**
   * 36524 is 100 years of 365 days plus 24 leap days, since a century year not divisible by 400
   * has no leap day; 1461 below is 4 × 365 + 1, and 146097 is 4 × 36524 + 1 for the extra leap day
   * in every fourth century.
   */
  public static final int DAYSINCENTURY = 36524;
  public static final int DAYSINFOURYEAR = 1461;
  public static final int DAYSINFOURCENT = 146097;

  /**
   * Entry k is the number of days before month k+1 in a 365-day year, e.g. entry 2 = 31 + 28 = 59
   * for March 1; entry 12 is the whole year, and the table holds no leap day.
   */
  public static final int[] date_day_tab =
  {
   0,31,59,90,120,151,181,212,243,273,304,334,365
  };
  /**
   * Index 0 is blank so months are indexed 1 to 12; every name is padded with spaces to 10
   * characters, the length of "September ".
   */
  public static final String[] date_month_str ={"          ", "January   ", "February  ", "March     ",
                                              "April     ", "May       ", "June      ", "July      ",
                                              "August    ", "September ", "October   ", "November  ",
                                              "December  "};
  /**
   * Same layout for weekdays, with Sunday at index 1 and Saturday at 7.
   */
  public static final String[] date_dow_str = { "          ", "Sunday    ", "Monday    ", "Tuesday   ","Wednesday ", "Thursday  ", "Friday    ", "Saturday  "};

  /**
   * Eleven codes: PIC_N plus every code from PIC_YY to PIC_SS except PIC_MMM and PIC_WWW, in
   * ascending order.
   */
  public final static int[] NumDirective = new int[]
  {
    PIC_N,PIC_YY,PIC_YYYY,PIC_MMD,PIC_DD,PIC_DDD,PIC_DDDD,PIC_W,PIC_HH,PIC_MMT
        ,PIC_SS
  };
}
