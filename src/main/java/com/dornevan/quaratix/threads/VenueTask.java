/*
 * Declares an empty class in the threads package with no members.
 */
package com.dornevan.quaratix.threads;

public class VenueTask {
}
