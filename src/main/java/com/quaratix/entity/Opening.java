/*
 * Holds opening-hours text for each day of the week, one field per day from Monday to Sunday.
 * Setters store values as given, getters return them passed through TextUtils.convertString, and
 * toString prints the stored values directly. The days array lists the weekday names in the same
 * Monday-first order as the fields.
 */
package com.quaratix.entity;

import garsavo.util.TextUtils;

public class Opening {
	
	/**
	 * Index 0 is Monday and index 6 is Sunday, matching the order of the fields below.
	 */
	public static String[] days = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
	
	/**
	 * No day field has an initializer, so each stays null until its setter runs, and its getter
	 * then hands that null to TextUtils.convertString.
	 */
	private String MondayOpening;
	private String TuesdayOpening;
	private String WednesdayOpening;
	private String ThursdayOpening;
	private String FridayOpening;
	private String SaturdayOpening;
	private String SundayOpening;
	
	public String getMondayOpening() {
		return TextUtils.convertString(MondayOpening);
	}
	public String getTuesdayOpening() {
		return TextUtils.convertString(TuesdayOpening);
	}
	public String getWednesdayOpening() {
		return TextUtils.convertString(WednesdayOpening);
	}
	public String getThursdayOpening() {
		return TextUtils.convertString(ThursdayOpening);
	}
	public String getFridayOpening() {
		return TextUtils.convertString(FridayOpening);
	}
	public String getSaturdayOpening() {
		return TextUtils.convertString(SaturdayOpening);
	}
	public String getSundayOpening() {
		return TextUtils.convertString(SundayOpening);
	}
	public void setMondayOpening(String mondayOpening) {
		MondayOpening = mondayOpening;
	}
	public void setTuesdayOpening(String tuesdayOpening) {
		TuesdayOpening = tuesdayOpening;
	}
	public void setWednesdayOpening(String wednesdayOpening) {
		WednesdayOpening = wednesdayOpening;
	}
	public void setThursdayOpening(String thursdayOpening) {
		ThursdayOpening = thursdayOpening;
	}
	public void setFridayOpening(String fridayOpening) {
		FridayOpening = fridayOpening;
	}
	public void setSaturdayOpening(String saturdayOpening) {
		SaturdayOpening = saturdayOpening;
	}
	public void setSundayOpening(String sundayOpening) {
		SundayOpening = sundayOpening;
	}
	/**
	 * Reads the fields rather than the getters, so an unset day prints as null.
	 */
	@Override
	public String toString() {
		return "Opening [MondayOpening=" + MondayOpening + ", TuesdayOpening="
				+ TuesdayOpening + ", WednesdayOpening=" + WednesdayOpening
				+ ", ThursdayOpening=" + ThursdayOpening + ", FridayOpening="
				+ FridayOpening + ", SaturdayOpening=" + SaturdayOpening
				+ ", SundayOpening=" + SundayOpening + "]";
	}
	
}
