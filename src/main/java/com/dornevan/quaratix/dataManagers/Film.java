/*
 * Describes one film of the cinema schedule by title, rating, running time and poster. Its run
 * dates sit in a list owned by the film. The code has a setter only.
 */
package com.dornevan.quaratix.dataManagers;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A film of the cinema schedule, with the dates it runs on.
 */
public class Film {

	private long code;
	private String title;
	private String rating;
	private int runTime;
	private String imageUrl;
	private Bitmap image;
	/**
	 * The list starts empty and getDates returns it directly, so run dates are added through that
	 * getter; no setter replaces the list.
	 */
	private List<FilmRunDate> dates = new ArrayList<FilmRunDate>();

	public void setCode(long code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public List<FilmRunDate> getDates() {
		return dates;
	}
}
