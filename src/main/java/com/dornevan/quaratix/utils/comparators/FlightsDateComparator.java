/*
 * Sorts flights in ascending order of scheduled time, using the time values' own compareTo.
 */
package com.dornevan.quaratix.utils.comparators;

import com.dornevan.quaratix.entities.Flight;

import java.util.Comparator;

public class FlightsDateComparator implements Comparator<Flight>{

	@Override
	public int compare(Flight object1, Flight object2) {
		return object1.getScheduledTime().compareTo(object2.getScheduledTime());
	}

}
