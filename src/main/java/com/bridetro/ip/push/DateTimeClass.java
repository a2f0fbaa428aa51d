/*
 * Holds a notification time either as a delay in seconds or as year, month, day, hour and minute,
 * where -1 means unset. LocalPush checks isInvalid before it asks getSettingTime for the alarm's
 * wall-clock millis. A non-negative delay takes precedence over the date fields.
 */
package com.bridetro.ip.push;

import java.util.Calendar;

public class DateTimeClass {
	
	private static final String TAG = "DateTimeClass";
	
	private int mYear = -1;
	private int mMonth = -1;
	private int mDay = -1;
	private int mHour = -1;
	private int mMinute = -1;
	//after second
	private int mAfterTime = -1;
	
	public void setYear(int year) {
		mYear = year;
	}
	/**
	 * Month 3 is stored as 2, Calendar's value for March; a -1 passed in becomes -2, which still
	 * counts as unset.
	 */
	public void setMonth(int month) {
		//캘린더에서의 월은 0~11이기 때문에 - 1 해서 셋팅
		mMonth = month-1;
	}
	public void setDay(int day) {
		mDay = day;
	}
	public void setHour(int hour) {
		mHour = hour;
	}
	public void setMinute(int minute) {
		mMinute = minute;
	}
	public void setAfterTime(int secondAfter) {
		mAfterTime = secondAfter;
	}
	
	
	//알림 시각(밀리초)
	public Long getSettingTime() {
		Calendar cal = Calendar.getInstance();
		// A delay of 90 gives now plus 90 seconds. Otherwise year to minute are replaced, while
		// seconds and milliseconds stay those of the current moment.
		if(mAfterTime < 0) {
			//특정 년,월,일 셋팅
			cal.set(mYear, mMonth, mDay, mHour, mMinute);
			return cal.getTimeInMillis();
		} else {
			//지정 초 이후
			cal.add(Calendar.SECOND, mAfterTime);
			return cal.getTimeInMillis();
		}
	}
	
	//날짜 데이터가 잘못되었는지
	public boolean isInvalid() {
		// The caller's month must be 1 to 12, since setMonth(0) stores -1 and fails the date
		// check.
		if(mAfterTime > -1) {
			return false;
		} else if(mYear > -1 && mMonth > -1 && mDay > -1 && mHour > -1 && mMinute > -1) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("afterTime:").append(mAfterTime).append("  //  ");
		sb.append("year:").append(mYear).append(" / ");
		sb.append("month:").append(mMonth).append(" / ");
		sb.append("day:").append(mDay).append(" / ");
		sb.append("hours:").append(mHour).append(" / ");
		sb.append("minute:").append(mMinute);
		return sb.toString();
	}
}
