/*
 * Contract for a destination entry that exposes a code and a title.
 */
package com.dornevan.quaratix.entities;

public interface DestinationCellIF {

	public String getCode();
	
	public String getTitle();	
	
}
