/*
 * Process-wide string-keyed object store kept in one lazily created instance, shared by every
 * caller of getInstance.
 */
package garsavo.util;

import java.util.HashMap;

public class ObjectStorage {
	
	private static ObjectStorage instance = null;
	
	private HashMap<String, Object> objectMap = new HashMap<String, Object>();
	
	private ObjectStorage(){
		
	}
	
	public static ObjectStorage getInstance() {
		
		if(instance==null) {
			instance = new ObjectStorage();
		}
		return instance;
		
	}
	
	public void addObject(String key, Object val) {
		// Adding a key again replaces the earlier value.
		this.objectMap.put(key, val);
	}
	
	public Object getObject(String key){
		// Returns null for an unknown key. The caller must cast the result.
		return this.objectMap.get(key);
	}
	
}
