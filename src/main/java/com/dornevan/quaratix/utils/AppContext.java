/*
 * Holds the progress callback, item index and cell view for one view, and stamps each instance
 * with the global view index at the moment it is constructed.
 */
package com.dornevan.quaratix.utils;

import android.content.Context;
import android.os.Handler;

import com.dornevan.quaratix.views.SimpleCellView;

public class AppContext{
	int currentViewIndex = 0;
	/**
	 * A counter shared by all instances; only incGlobalViewIndex raises it.
	 */
	static int globalViewIndex = 0;

	private SimpleCellView cellView;
	private int itemIndex;
	
	iProgressCallback callback;
	/**
	 * Created when the class loads, so it is bound to the looper of whichever thread first loads
	 * AppContext.
	 */
	static Handler handler = new Handler();
	
	public static void init(Context context){
		
	}
	
	public AppContext(iProgressCallback callback){
		this.callback = callback;
		// This copies the value, so later incGlobalViewIndex calls do not change an instance that
		// already exists.
		currentViewIndex = globalViewIndex;
	}
	
	public AppContext(iProgressCallback callback, int itemIndex, SimpleCellView cellView){
		this(callback);
		this.itemIndex = itemIndex;
		setCellView(cellView);
	}
	
	public int getCurrentViewIndex() {
		return currentViewIndex;
	}

	public static int getGlobalViewIndex() {
		return globalViewIndex;
	}

	public static void incGlobalViewIndex() {
		AppContext.globalViewIndex += 1;
	}

	public int getItemIndex() {
		return itemIndex;
		
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public SimpleCellView getCellView() {
		return cellView;
	}

	public void setCellView(SimpleCellView cellView) {
		this.cellView = cellView;
	}
}
