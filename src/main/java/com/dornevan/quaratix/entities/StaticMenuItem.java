/*
 * A fixed menu cell that records its section and position indices. It starts flagged as using the
 * default image, and its description, image and id are set through setters.
 */
package com.dornevan.quaratix.entities;

import android.graphics.Bitmap;

public class StaticMenuItem implements BaseCellIF{
	
	private String title;

	private String description;	
	
	private Bitmap image;
	
	private String id;
	
	/**
	 * setImage does not change this flag, so it stays true until setIsDefaultImage is called.
	 */
	private Boolean isDefaultImage = true;
	
	private int section;
	
	private int position;
	
	/**
	 * Leaves id null; use the four-argument constructor or setId when an id is needed.
	 */
	public StaticMenuItem (String title, int section, int position)
	{
		this.title = title;
		this.section = section;
		this.position = position;
	}
	
	public StaticMenuItem (String title, String id, int section, int position)
	{
		this.title = title;
		this.id = id;
		this.section = section;
		this.position = position;
	}

	public Boolean getIsDefaultImage() {
		return isDefaultImage;
	}

	public void setIsDefaultImage(Boolean isDefaultImage) {
		this.isDefaultImage = isDefaultImage;
	}
	
	public int getPosition() {
		return position;
	}

	public int getSection() {
		return section;
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Bitmap getImage() {
		return image;
	}
	
	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

}
