/*
 * Declares string id, name and selectorName, each with a setter, plus getINSERT_STRING.
 */
package com.quaratix.entity.interfaces;

public interface MobiMap {
	public String getINSERT_STRING();
	public String getId();
	public void setId(String id);
    public String getName();
    public void setName(String name);
    public String getSelectorName();
    public void setSelectorName(String selectorName);
}
