/*
 * Integer codes 1 to 8 naming the kinds of list, plus LISTOPTION as a non-final string constant.
 */
package com.dornevan.quaratix.utils;

/**
 * Helper class for passing list options
 *
 */
public class ListOptions {

	public static String LISTOPTION = "ListOptions";

	public static final int SHOPS = 1;
	public static final int CATEGORIES = 2;
	public static final int PROMOTIONS = 3;
	public static final int EVENTS = 4;
	public static final int FOOD = 5;
	public static final int FAVORITES = 6;
	public static final int ROUTE = 7;
	public static final int INFORMATION = 8;

}
