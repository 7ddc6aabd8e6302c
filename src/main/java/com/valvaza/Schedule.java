/*
 * Describes a recurring time window: an inclusive date range, an inclusive daily time range and
 * the allowed weekdays. Setters normalize dates to midnight and times to the hours, minutes and
 * seconds placed on the epoch day, so isValid can compare the date and time parts of any instant
 * separately. The weekdays are also read and written as a seven-character string of 1s and 0s
 * starting with Sunday.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;

import java.util.Calendar;
import java.util.Date;

public class Schedule extends SerializableAdapter implements DeleteVetoListener {

	/**
	 * Every bound starts at the epoch and no weekday is set, so a fresh schedule accepts no date.
	 */
	protected Date startDate = new Date(0);
	protected Date endDate = new Date(0);
	protected Date startDailyTime = new Date(0);
	protected Date endDailyTime = new Date(0);	
	/**
	 * Indexed by the constants below, Sunday at 0, which differs from Calendar's 1-based
	 * DAY_OF_WEEK values.
	 */
	protected boolean[] daysOfWeek = { false,false,false,false,false,false,false };
	
    private static final int SUNDAY = 0;
    private static final int MONDAY = 1;
    private static final int TUESDAY = 2;
    private static final int WEDNESDAY = 3;
    private static final int THURSDAY = 4;
    private static final int FRIDAY = 5;
    private static final int SATURDAY = 6;	
	
	public void setStartDate(Date startDate) {
		// Null is ignored; any other date is cut to midnight of its day in the default time zone.
		if (startDate != null) {
			this.startDate = getValidDate(startDate);
			updated = true;
		}
	}
	
	public void setEndDate(Date endDate) {
		if (endDate != null) {
			this.endDate = getValidDate(endDate);
			updated = true;
		}		
	}
	
	public void setStartDailyTime(Date startDailyTime) {
		if (startDailyTime != null) {
			// Keeps only hours, minutes and seconds, so 17:00:00.500 on any day is stored as
			// 17:00:00 on the epoch day.
			this.startDailyTime = getValidTime(startDailyTime);
			updated = true;
		}		
	}
	
	public void setEndDailyTime(Date endDailyTime) {
		if (endDailyTime != null) {
			this.endDailyTime = getValidTime(endDailyTime);
			updated = true;
		}		
	}

	public void setSunday(boolean value) { daysOfWeek[SUNDAY] = value; updated = true; }
	public void setMonday(boolean value) { daysOfWeek[MONDAY] = value; updated = true; }
	public void setTuesday(boolean value) { daysOfWeek[TUESDAY] = value; updated = true; }
	public void setWednesday(boolean value) { daysOfWeek[WEDNESDAY] = value; updated = true; }
	public void setThursday(boolean value) { daysOfWeek[THURSDAY] = value; updated = true; }
	public void setFriday(boolean value) { daysOfWeek[FRIDAY] = value; updated = true; }
	public void setSaturday(boolean value) { daysOfWeek[SATURDAY] = value; updated = true; }

	public void setDaysOfWeek(String daysOfWeekStr) {
		String daysOfWeekModel = "0000000";

		if (daysOfWeekStr == null) {
			daysOfWeekStr = daysOfWeekModel;
		} else {
			// The value is brought to seven characters through Formatter.lpad with '0' and
			// truncated to seven; any character other than "1" clears that day.
			daysOfWeekStr = Formatter.lpad(daysOfWeekStr, '0', daysOfWeekModel.length()).substring(0, daysOfWeekModel.length());
		}
		
		// For "1000001" only Sunday and Saturday are set; each day setter raises updated as well.
		setSunday(new Boolean("1".equals(daysOfWeekStr.substring(0, 1))));
		setMonday(new Boolean("1".equals(daysOfWeekStr.substring(1, 2))));
		setTuesday(new Boolean("1".equals(daysOfWeekStr.substring(2, 3))));
		setWednesday(new Boolean("1".equals(daysOfWeekStr.substring(3, 4))));
		setThursday(new Boolean("1".equals(daysOfWeekStr.substring(4, 5))));
		setFriday(new Boolean("1".equals(daysOfWeekStr.substring(5, 6))));
		setSaturday(new Boolean("1".equals(daysOfWeekStr.substring(6, 7))));				
		updated = true;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public Date getStartDailyTime() {
		return startDailyTime;
	}
	
	public Date getEndDailyTime() {
		return endDailyTime;
	}	

	public boolean getSunday() { return daysOfWeek[SUNDAY]; }
	public boolean getMonday() { return daysOfWeek[MONDAY]; }
	public boolean getTuesday() { return daysOfWeek[TUESDAY]; }
	public boolean getWednesday() { return daysOfWeek[WEDNESDAY]; }
	public boolean getThursday() { return daysOfWeek[THURSDAY]; }
	public boolean getFriday() { return daysOfWeek[FRIDAY]; }
	public boolean getSaturday() { return daysOfWeek[SATURDAY]; }
	
	@Override
	public String getName() {
		if (name != null && name.length() > 0) {
			return name;
		} else {
			// Falls back to the two Date strings when no name is set, for example for a schedule
			// never named.
			return startDate.toString() + " - " + endDate.toString();
		}
	}
	
	public String getDaysOfWeek() {
		// Inverse of setDaysOfWeek: Monday through Friday gives "0111110".
		return (getSunday() ? "1" : "0") +
			   (getMonday() ? "1" : "0") +
			   (getTuesday() ? "1" : "0") +
			   (getWednesday() ? "1" : "0") +
			   (getThursday() ? "1" : "0") +
			   (getFriday() ? "1" : "0") +
			   (getSaturday() ? "1" : "0");		
	}
	
	public boolean isValid(Date date) {
		
		boolean valid = false;
		
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			
			// Maps Calendar's weekday constant onto the stored flag; a day whose flag is false
			// fails before the ranges are checked.
			switch(calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				valid = getSunday();
				break;
			case Calendar.MONDAY:
				valid = getMonday();
				break;				
			case Calendar.TUESDAY:
				valid = getTuesday();
				break;
			case Calendar.WEDNESDAY:
				valid = getWednesday();
				break;
			case Calendar.THURSDAY:
				valid = getThursday();
				break;				
			case Calendar.FRIDAY:
				valid = getFriday();
				break;
			case Calendar.SATURDAY:
				valid = getSaturday();
				break;
			}
			
			if (valid) {
				Date dateOnly = getValidDate(date);
				Date timeOnly = getValidTime(date);
				valid = false;
				// All four bounds are inclusive: with daily times 09:00 to 17:00, 17:00:00 passes
				// and 17:00:01 fails; a daily start later than the end matches no time.
				if (
					(startDate.before(dateOnly) || startDate.equals(dateOnly)) && 
					(endDate.after(dateOnly) || endDate.equals(dateOnly)) &&
					(startDailyTime.before(timeOnly) || startDailyTime.equals(timeOnly)) &&
					(endDailyTime.after(timeOnly) || endDailyTime.equals(timeOnly))
				) {
					valid = true;
				}
			}
		}
		
		return valid;
	}
	
	public boolean isValid() {
		// Checks the current instant in the default time zone.
		return isValid(new Date());
	}
	
	@Override
	public void deleting(EventObject event) throws DeleteVetoException {
	}

	@Override
	public void deleted(EventObject event) {
		super.deleted(event);
	}
	
	private Date getValidDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// Zeroes the time fields so dates on the same calendar day compare equal regardless of the
		// hour.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTime();
	}

	private Date getValidTime(Date date) {
		
		Calendar d = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		
		d.setTime(date);
		// Starts from the epoch instant so every time-only value shares one date and compares by
		// time alone; milliseconds stay at zero.
		calendar.setTime(new Date(0));
		calendar.set(Calendar.HOUR_OF_DAY, d.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, d.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, d.get(Calendar.SECOND));
		
		return calendar.getTime();
	}

}
