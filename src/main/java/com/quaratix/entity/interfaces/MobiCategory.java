/*
 * Declares a string id and name with setters, plus getINSERT_STRING.
 */
package com.quaratix.entity.interfaces;

public interface MobiCategory {

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);
	
	public String getINSERT_STRING();

}
