/*
 * Declares a venue whose every value is a String: id, name, address, latitude and longitude,
 * opening hours, services, shoppingWith, style, description, www, gettinghere, coaches and
 * mobility. Each has a getter and a setter, and only getINSERT_STRING is read-only. Latitude and
 * longitude are strings as well, so coordinates are passed as text.
 */
package com.quaratix.entity.interfaces;

public interface MobiVenue {
	
	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);

	public String getAddress();

	public void setAddress(String address);

	public String getLatitude();

	public void setLatitude(String latitude);

	public String getLongitude();

	public void setLongitude(String longitude );

	public String getOpeningHours();

	public void setOpeningHours(String openingHours);

	public String getServices();

	public void setServices(String services);

	public void setShoppingWith(String shoppingWith);

	public String getShoppingWith();


	public void setStyle(String toString);
	
	public String getStyle();
	
	
	public void setDescription(String toString);
	
	public String getDescription();
	
	public void setWww(String toString);
	
	public String getWww();

	public void setGettinghere(String gettinghere);
	public String getGettinghere();

	public void setCoaches(String coaches);

	public String getCoaches();

	public void setMobility(String mobility);
	
	public String getMobility();
	

	public String getINSERT_STRING();
}
