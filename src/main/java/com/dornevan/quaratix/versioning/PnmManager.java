/*
 * Saves and reads one string under the key currentPnm in the currentPnmPref preferences file.
 */
package com.dornevan.quaratix.versioning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PnmManager {
	
	private static PnmManager instance = null;
	private SharedPreferences storage;
	private SharedPreferences.Editor editor;
	public String tag = "PnmManager";
	
	@SuppressLint("WorldReadableFiles")
	private PnmManager(Context ctx){
		this.storage = ctx.getSharedPreferences("currentPnmPref", Context.MODE_APPEND);
		this.editor = storage.edit();
	}
	
	public static PnmManager getInstance(Context ctx){
		// Each call builds a new manager from the given context and replaces the static reference
		// instead of reusing it.
		instance = new PnmManager(ctx);
		return instance;
	}
	
	public String getPnm(){
		// Returns "noPnm" when nothing has been saved yet.
		return this.storage.getString("currentPnm", "noPnm");
	}
	
	public void setPnm(String pnm){
		this.editor.putString("currentPnm", pnm);
		this.editor.commit();
	}

}
