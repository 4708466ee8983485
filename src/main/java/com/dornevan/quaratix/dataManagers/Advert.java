/*
 * Holds one advert's type id and name, its image and link addresses, and the bitmap once one is
 * set. The fields have no checks, and the type name has a setter only.
 */
package com.dornevan.quaratix.dataManagers;

import android.graphics.Bitmap;

/**
 * One entry of the advert feed, with its downloaded image.
 */
public class Advert {

	private int typeId;
	private String typeName;
	private String imageUrl;
	private String linkUrl;
	private Bitmap image;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
