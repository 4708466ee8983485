/*
 * Declares an event held as strings: id, title, description, and start and end date and time, each
 * with getter and setter, plus getINSERT_STRING; it has no name or image.
 */
package com.quaratix.entity.interfaces;

public interface MobiEvent {
	public String getINSERT_STRING();

	public String getId();

	public void setId(String id);

	public String getDescription();

	public void setDescription(String description);

	public String getTitle();

	public void setTitle(String title);

	public String getStartDate();


	public void setStartDate(String startDate);

	public String getStartTime();

	public void setStartTime(String startTime);

	public String getEndDate();

	public void setEndDate(String endDate);

	public String getEndTime();

	public void setEndTime(String endTime);

}
