/*
 * Groups a target's attributes under one key. The list is set whole, not copied.
 */
package com.quaratix.proto.partial;

import java.util.List;

/**
 * The attributes of a target under one key (a language such as "en").
 */
public class Dictionary {

	private String key;
	private List<Attribute> attributes;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public Dictionary() {

	}
}
