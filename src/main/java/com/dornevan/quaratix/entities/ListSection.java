/*
 * A titled group of list cells; the constructor starts with an empty item list that callers fill
 * through getItems or replace with setItems.
 */
package com.dornevan.quaratix.entities;

import java.util.ArrayList;

public class ListSection {

	private String title;

	private ArrayList<BaseCellIF> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<BaseCellIF> getItems() {
		return items;
	}

	public void setItems(ArrayList<BaseCellIF> items) {
		this.items = items;
	}

	public ListSection(String title) {
		this.title = title;
		this.items = new ArrayList<BaseCellIF>();
	}

}
