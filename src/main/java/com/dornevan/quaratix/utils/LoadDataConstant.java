/*
 * A lazily created singleton holding a single flag; isLoaded returns false until setLoaded(true)
 * is called.
 */
package com.dornevan.quaratix.utils;

public class LoadDataConstant {

	private static LoadDataConstant instance = null;
	private boolean isLoaded = false;

	private LoadDataConstant() {
	}
	
	public static LoadDataConstant getInstance(){
		if(instance == null){
			instance = new LoadDataConstant();
		}
		return instance;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
}
