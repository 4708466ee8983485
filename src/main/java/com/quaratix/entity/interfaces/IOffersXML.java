/*
 * Declares the same string accessors as IEventsXML, for an offer: id, name, start and end date and
 * time, description and image, each with a setter, and getINSERT_STRING with no setter.
 */
package com.quaratix.entity.interfaces;

public interface IOffersXML {
	public String getINSERT_STRING();
	public String getId();
	public void setId(String id);
    public String getName();
    public void setName(String name);
    public String getStartDate();
    public void setStartDate(String startDate);
    public String getStartTime();
    public void setStartTime(String startTime);
    public String getEndDate();
    public void setEndDate(String endDate);
    public String getEndTime();
    public void setEndTime(String endTime);
    public String getDescription();
    public void setDescription(String description);
    public String getImage();
    public void setImage(String image);
}
