/*
 * Holds one showing's code, hall and start time; only the time can be read back.
 */
package com.dornevan.quaratix.dataManagers;

import java.util.Date;

/**
 * One showing of a film: its hall and start time.
 */
public class FilmPerformance {

	private long code;
	private String hall;
	private Date time;

	public void setCode(long code) {
		this.code = code;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
