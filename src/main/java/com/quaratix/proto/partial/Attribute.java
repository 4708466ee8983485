/*
 * Holds one key/value pair, with no checks on either.
 */
package com.quaratix.proto.partial;

/**
 * One key/value attribute of a target's dictionary, as read from the main JSON.
 */
public class Attribute {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Attribute() {

	}
}
