/*
 * Shows a native date or time picker for an MgTextBox and writes the chosen value back into the
 * box in the control's own display format. showPicker builds the dialog once and later refreshes
 * it, seeding it from the box's stored value or from the last selection kept in selectedDate. The
 * set listeners format the choice and record it. The dismiss listener compares the text with its
 * value when the picker opened and raises CTRL_MODIFY through TextBoxHandler if it changed.
 * resetSelectedDate makes the next show read the box again.
 */
package com.torrazo.controls;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TextBoxHandler;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerManager
{
	/**
	 * Holds {day, zero-based month, year} for a date picker or {hour, minute} for a time picker;
	 * null means the next show reads the text box instead.
	 */
	private int[] selectedDate;
	private Dialog picker;
	private MgTextBox textBox;
	
	/**
	 * Text of the box captured each time a picker opens, and compared when the picker is
	 * dismissed.
	 */
	String originalValue;
	
	public DateTimePickerManager(MgTextBox textBox)
	{
		this.textBox = textBox;
	}
	
	/*************************************************************************************************************************************
	 *  ********************************************** UI Pickers methods **************************************************
	 */
	public void showPicker(StorageAttribute dataType)
	{
		switch (dataType)
		{
		case DATE:
			if(picker == null)
			{
				picker = createDatePicker();
			}
			else
			{
				updateDatePicker();
			}
			break;
		case TIME:
			if(picker == null)
			{
				picker = createTimePicker();
			}
			else
			{
				updateTimePicker();
			}
			break;
		// Other storage types show nothing and drop any existing dialog, so the next date or time
		// request builds a new one.
		default:
			picker = null;
			break;
		}
		
		if (picker != null)
		{
			picker.show();
			// keep the soft keyboard hidden ('stateAlwaysHidden')
			picker.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Runs after show() so that originalValue captures the text exactly as the picker
			// opens.
			setDialogProperties();
		}
	}
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			textBox.setText(getMagicFormattedDate(selectedYear, selectedMonth, selectedDay));
			if (selectedDate == null)
			{
				selectedDate = new int[3];
			}
			// Stored in day, month, year order to match getDateParameters, the reverse of the
			// order the listener receives them in.
			selectedDate[0] = selectedDay;
			selectedDate[1] = selectedMonth;
			selectedDate[2] = selectedYear;
		}
	};
	
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			textBox.setText(getMagicFormattedTime(hourOfDay, minute));
			if (selectedDate == null)
			{
				selectedDate = new int[2];
			}
			selectedDate[0] = hourOfDay;
			selectedDate[1] = minute;
		}
	};
	
	private DatePickerDialog createDatePicker()
	{
		int[] dateParameters = getDateParameters();
		// DatePickerDialog takes year, month, day, hence indexes 2, 1, 0 of the day-first array.
		DatePickerDialog datePickerDialog = new DatePickerDialog(CoreApplication.getInstance().currentActivity, datePickerListener, dateParameters[2],
				dateParameters[1], dateParameters[0]);
		selectedDate = new int[] { dateParameters[0], dateParameters[1], dateParameters[2] };
		return datePickerDialog;
	}
	
	private void updateDatePicker()
	{
		if (selectedDate == null)
		{
			int[] dateParameters = getDateParameters();
			((DatePickerDialog)picker).updateDate(dateParameters[2], dateParameters[1], dateParameters[0]);
			selectedDate = new int[] { dateParameters[0], dateParameters[1], dateParameters[2] };
		}
		else
		{
			// selectedDate saved in onDateSet event (textBox.getText() was set to be in magic date format),
			// so can't call getDateParameters()
			((DatePickerDialog)picker).updateDate(selectedDate[2], selectedDate[1], selectedDate[0]);
		}
	}
	
	private int[] getDateParameters()
	{
		String mgVal = textBox.getPureValue();
		PIC pic = new PIC("DD,MM,YYYY", StorageAttribute.DATE, 0);
		// fromDate renders the stored value with the "DD,MM,YYYY" picture, so split(",") yields
		// three numeric fields; day field 15 and month field 06 give day 15 and month index 5,
		// because Calendar months start at 0.
		String[] propertyArray = DisplayConvertor.getInstance().fromDate(mgVal, pic, 0, false).split(",");
		int day = Integer.parseInt(propertyArray[0]);
		int month = Integer.parseInt(propertyArray[1]) - 1;
		int year = Integer.parseInt(propertyArray[2]);
		
		// case date not set, set default values
		if (day == 0 || month == -1 || year == 0 || day == 1 && month == 0 && year == 1901)
		{
			Calendar calendar = Calendar.getInstance();
			day = calendar.get(Calendar.DAY_OF_MONTH);
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
		}
		
		int[] dateParameters = new int[] { day, month, year };
		return dateParameters;
	}
	
	private TimePickerDialog createTimePicker()
	{
		int[] timeParameters = getTimeParameters();
		// Whether the clock is 24-hour follows the device setting, while the hour passed in is
		// always 0 to 23 from the "HH" field.
		TimePickerDialog timePickerDialog = new TimePickerDialog(CoreApplication.getInstance().currentActivity, timePickerListener, timeParameters[0],
				timeParameters[1], DateFormat.is24HourFormat(CoreApplication.getInstance().getApplicationContext()));
		selectedDate = new int[] { timeParameters[0], timeParameters[1] };
		return timePickerDialog;
	}
	
	private void updateTimePicker()
	{
		if (selectedDate == null)
		{
			int[] timeParameters = getTimeParameters();
			((TimePickerDialog)picker).updateTime(timeParameters[0], timeParameters[1]);
			selectedDate = new int[] { timeParameters[0], timeParameters[1] };
		}
		else
		{
			// selectedDate saved in onTimeSet event (textBox.getText() was set to be in magic time format),
			// so can't call getTimeParameters()
			((TimePickerDialog)picker).updateTime(selectedDate[0], selectedDate[1]);
		}
	}
	
	private int[] getTimeParameters()
	{
		String mgVal = textBox.getPureValue();
		
		PIC pic = new PIC("HH,MM", StorageAttribute.TIME, 0);
		// The "HH,MM" picture gives two comma-separated fields: "09,05" becomes hour 9, minute 5.
		// Unlike the date path, nothing here substitutes a default time.
		String[] propertyArray = DisplayConvertor.getInstance().fromTime(mgVal, pic, false).split(",");
		int hour = Integer.parseInt(propertyArray[0]);
		int minute = Integer.parseInt(propertyArray[1]);
		int[] timeParameters = new int[] { hour, minute };
		return timeParameters;
	}
	
	String getMagicFormattedDate(int year, int month, int day)
	{
		// call toDate() of DisplayConverter with a fixed DD/MM/YYYY format,
		// later will call fromDate() with the control's PIC format
		PIC pic = new PIC("DD/MM/YYYY", StorageAttribute.DATE, 0);
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based as DatePicker delivers it, which matches Calendar.set; the
		// calendar's time fields keep the current time, but the dd/MM/yyyy format ignores them.
		calendar.set(year, month, day);
		String mgVal = DisplayConvertor.getInstance().toDate(DateFormat.format("dd/MM/yyyy", calendar).toString(), pic, 0);
		PIC picture = getControlPicture();
		String dispVal = DisplayConvertor.getInstance().fromDate(mgVal, picture, 0, false);
		return dispVal;
	}
	
	String getMagicFormattedTime(int hour, int minute)
	{
		// call toTime() of DisplayConverter with a fixed HH:MM format,
		// later will call fromTime() with the control's PIC format
		PIC pic = new PIC("HH:MM", StorageAttribute.TIME, 0);
		Calendar calendar = Calendar.getInstance();
		// Only hour and minute are read back, so the date fields are placeholders. Locale.US keeps
		// the digits ASCII on any device locale, so 9 and 5 become "09:05" for the fixed HH:MM
		// picture.
		calendar.set(0, 0, 0, hour, minute);
		
		String mgVal = DisplayConvertor.getInstance().toTime(String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)), pic);
		PIC picture = getControlPicture();
		String dispVal = DisplayConvertor.getInstance().fromTime(mgVal, picture, false);
		return dispVal;
	}
	
	private PIC getControlPicture()
	{
		// Requires the text box to be registered in ControlsMap with an MgControl, whose picture
		// sets the display format.
		MapData mapData = ControlsMap.getInstance().getMapData(textBox);
		MgControl control = (MgControl)mapData.getControl();
		return control.getPIC();
	}
	
	public void resetSelectedDate()
	{
		this.selectedDate = null;
	}
	
	private void setDialogProperties()
	{
		// get the value of the instance that was opened
		originalValue = textBox.getText().toString();
		
		if(picker != null)
		{
			// Each show installs a new listener in place of the previous one, so it compares
			// against the originalValue just captured.
			picker.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// if the value had changed, we should raise the event
					if(!originalValue.equals(textBox.getText().toString()))
					{
						TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.CTRL_MODIFY, textBox, null);
					}
					
				}
			});
		}
	}
}
