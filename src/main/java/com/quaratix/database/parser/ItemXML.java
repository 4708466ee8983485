/*
 * Collects the fields of one item of the offers or events feed, filled by ParseXML through set as
 * each child element ends. Elements whose names are not columns leave the item unchanged,
 * including the closing item tag itself. description and image default to the empty string, so a
 * feed that lacks them still gives non-null text. The other fields stay null.
 */
package com.quaratix.database.parser;

/**
 * One item of the offers or events feed. Its fields are the columns of the offersXML and eventsXML
 * tables; description and image start empty, the others null.
 */
public class ItemXML {

	private String id;
	private String name;
	private String description = "";
	private String image = "";
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;

	/**
	 * Keeps the text of the child element named like a column; other elements are ignored.
	 */
	void set(String element, String text) {
		// Names are compared exactly and case-sensitively. A repeated element overwrites the
		// earlier text, so the last one wins.
		if (element.equals("id"))
			id = text;
		else if (element.equals("name"))
			name = text;
		else if (element.equals("description"))
			description = text;
		else if (element.equals("image"))
			image = text;
		else if (element.equals("startDate"))
			startDate = text;
		else if (element.equals("startTime"))
			startTime = text;
		else if (element.equals("endDate"))
			endDate = text;
		else if (element.equals("endTime"))
			endTime = text;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getEndTime() {
		return endTime;
	}
}
