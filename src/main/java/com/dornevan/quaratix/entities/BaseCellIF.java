/*
 * Contract for a list cell that supplies its text, an id and a bitmap image.
 */
package com.dornevan.quaratix.entities;

import android.graphics.Bitmap;

public interface BaseCellIF {

	public String getDescription();
	
	public Bitmap getImage();
	
	public String getTitle();
	
	public String getId();

	public Boolean getIsDefaultImage();
	
}
