/*
 * Describes a map element by name, id and whether it can be clicked. Its type, place or service,
 * is set separately.
 */
package garsavo.maps;

/**
 * A place or service shown on the map, found by the id of its clickable map element.
 */
public class MapObject {

	public enum Type {
		PLACE, SERVICE
	}

	private String name;
	private String id;
	private boolean clicable;
	/**
	 * The constructor does not set this, so it stays null until setType is called.
	 */
	private Type type;

	public MapObject(String name, String id, boolean clicable) {
		this.name = name;
		this.id = id;
		this.clicable = clicable;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public boolean isClicable() {
		return clicable;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
