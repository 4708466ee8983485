/*
 * Declares an empty class with no fields or methods.
 */
package com.dornevan.quaratix.threads;

public class VenueCustomImagesDownloader {
}
