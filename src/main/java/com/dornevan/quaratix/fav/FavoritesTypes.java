/*
 * String constants and a matching enum naming the kinds of favorite; each enum name equals its
 * string value.
 */
package com.dornevan.quaratix.fav;

public class FavoritesTypes {

	public static final String SHOP = "SHOP";
	public static final String OFFER = "OFFER";
	public static final String EVENT = "EVENT";
	public static final String VENUE = "VENUE";

	public static enum Types {
		SHOP, OFFER, EVENT, VENUE
	}
}
