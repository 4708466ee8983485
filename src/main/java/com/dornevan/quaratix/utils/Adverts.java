/*
 * Keeps the list of downloaded adverts in one shared instance, so every screen reads the same
 * list.
 */
package com.dornevan.quaratix.utils;

import com.dornevan.quaratix.dataManagers.Advert;

import java.util.ArrayList;

/**
 * The adverts downloaded at start, shared by the screens that show them.
 */
public class Adverts {

	private static Adverts instance = null;
	private ArrayList<Advert> adverts = new ArrayList<Advert>();

	public static Adverts getInstance() {
		if (instance == null)
			instance = new Adverts();
		return instance;
	}

	public ArrayList<Advert> getAdverts() {
		return adverts;
	}

	public void setAdverts(ArrayList<Advert> adverts) {
		// The list is replaced wholesale, and anything still holding the old list keeps the old
		// contents.
		this.adverts = adverts;
	}
}
