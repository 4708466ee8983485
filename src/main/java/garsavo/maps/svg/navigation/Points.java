/*
 * Plain holder for two float coordinate pairs, (x1, y1) and (x2, y2).
 */
package garsavo.maps.svg.navigation;

public class Points {
	
	public float x1, y1;
	
	public float x2, y2;
	
}
