/*
 * Declares string id, name, mapID and shopfrommapID, each with getter and setter, plus
 * getINSERT_STRING.
 */
package com.quaratix.entity.interfaces;

public interface MobiService {
	public String getINSERT_STRING();

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);

	public String getMapID();

	public void setMapID(String mapID);

	public String getShopfrommapID();

	public void setShopfrommapID(String shopfrommapID);

}
