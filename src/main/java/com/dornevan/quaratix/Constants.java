package com.dornevan.quaratix;

/**
 * workWidth and workHeight stay 0 until some code assigns them at runtime.
 */
public class Constants {

	/* debug flag */
	public static final boolean isDebug = true;

	/* work width and work height */
	public static int workWidth;
	public static int workHeight;

	/* nav bar height */
	public static int NavBarHeight = 44;

	/* Image Cell size */
	public static final float imageCellSizeDP = 40;

	/* new line string */
	public static String newline = System.getProperty("line.separator");

	/* Section header types */
	public enum SectionsHeaderTypes {
		DEFAULT,
		GRAY
	};

}
