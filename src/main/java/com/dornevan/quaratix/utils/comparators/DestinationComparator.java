/*
 * Orders destination cells alphabetically by title, ignoring letter case.
 */
package com.dornevan.quaratix.utils.comparators;

import com.dornevan.quaratix.entities.DestinationCellIF;

import java.util.Comparator;

public class DestinationComparator implements Comparator<DestinationCellIF>{

	@Override
	public int compare(DestinationCellIF object1, DestinationCellIF object2) {
		// Titles that differ only in letter case compare as equal.
		return object1.getTitle().compareToIgnoreCase(object2.getTitle());
	}

}
