/*
 * Declares a place with getters only and no setters; hasCategory tests a given category string.
 * All other values are strings, including one opening field per weekday, getTel, getWww,
 * getCategory, getMapID and getShopfrommapID.
 */
package com.quaratix.entity.interfaces;

public interface MobiPlace {

	public String getId();


	public String getName();


	public String getMondayOpening();
	

	public String getTuesdayOpening();


	public String getWednesdayOpening();


	public String getThursdayOpening();


	public String getFridayOpening();


	public String getSaturdayOpening();

	public String getSundayOpening();


	public String getTel();
	

	public String getDescription();

	public String getWww();

	public String getCategory();

	public String getMapID();

	public String getShopfrommapID();
	public boolean hasCategory(String category);
	
	public String getINSERT_STRING();
}
