/*
 * Holds a fixed pair of id and type name, set once in the constructor.
 */
package com.dornevan.quaratix.fav;

/**
 * One favourite: the id of a shop, offer or event, and its FavoritesTypes name.
 */
public class FavoriteObject {

	private String id;
	private String type;

	public FavoriteObject(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
