/*
 * Public hour, minute and second fields alongside getters that read day, month and year from a
 * Calendar as strings; the month adds one because Calendar months count from zero.
 */
package com.prirara.java.elemnts;

import java.util.Calendar;

public class TimeSpan {
	public TimeSpan() {
	}
	public int Hours;
	public int Minutes;
	public int Seconds;
	
	Calendar _data;
	public String	GetDay(){
		return Integer.toString(_data.get(Calendar.DAY_OF_MONTH));
	}
	public String	GetMounth(){
		return Integer.toString(_data.get(Calendar.MONTH) + 1);
	}
	public String	GetYear(){
		return Integer.toString(_data.get(Calendar.YEAR));
	}

}
