/*
 * Declares a promotion held as strings: id, title, description, and start and end date and time,
 * each with a setter; getShopId and getINSERT_STRING have no setter here.
 */
package com.quaratix.entity.interfaces;

public interface MobiPromotion {

	public String getId();

	public void setId(String promotionsId);

	public String getShopId();
	public String getTitle();

	public void setTitle(String title);
	
	public String getDescription();

	public void setDescription(String description);

	public String getStartDate();

	public void setStartDate(String startDate);

	public String getStartTime();

	public void setStartTime(String time);

	public String getEndDate();

	public void setEndDate(String endDate);

	public String getEndTime();

	public void setEndTime(String time);

	public String getINSERT_STRING();
}
