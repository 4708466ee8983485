/*
 * Plain mutable holder pairing an SVG object string with a target ID; the empty constructor leaves
 * both fields null until they are set.
 */
package com.quaratix.proto.partial;

public class MapObject {

	private String svgObject;
	private String targetID;

	public String getSvgObject() {
		return svgObject;
	}
	
	public void setSvgObject(String svgObject) {
		this.svgObject = svgObject;
	}
	
	public String getTargetID() {
		return targetID;
	}
	
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	@Override
	public String toString() {
		return "MapObject{" +
				"svgObject=" + svgObject +
				", targetID=" + targetID +
				'}';
	}
	
	public MapObject(String svgObject, String targetID) {
		this.svgObject = svgObject;
		this.targetID = targetID;
	}
	
	public MapObject() {
		
	}
}
