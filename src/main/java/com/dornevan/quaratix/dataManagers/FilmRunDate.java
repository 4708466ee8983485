/*
 * Pairs a date with the performances on it. The performances are filled through the list getter.
 */
package com.dornevan.quaratix.dataManagers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A day a film runs on, with its performances.
 */
public class FilmRunDate {

	private Date date;
	/**
	 * The list starts empty and is never replaced, so callers add to the list that getPerformances
	 * returns.
	 */
	private List<FilmPerformance> performances = new ArrayList<FilmPerformance>();

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<FilmPerformance> getPerformances() {
		return performances;
	}
}
