/*
 * Keeps a version string in a preferences file whose name ends with the given pnm, so each pnm
 * tracks its own version.
 */
package com.dornevan.quaratix.versioning;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionManager {

	private static VersionManager instance = null;
	private SharedPreferences storage;
	private SharedPreferences.Editor editor;
	private Context ctx;
	public String tag = "VersionManager";
	private String version = "version";

	private VersionManager(Context ctx, String pnm) {
		this.storage = ctx.getSharedPreferences("verion_"+pnm,
				Context.MODE_PRIVATE);
		this.editor = storage.edit();
		this.ctx = ctx;
	}

	public static VersionManager getInstance(Context ctx, String pnm) {
		// Each call builds a new manager instead of reusing the static one.
		instance = new VersionManager(ctx, pnm);
		return instance;
	}

	public String getActualVersion() {
		// Defaults to "0" when unset, the same value that resetVersion writes.
		return this.storage.getString(version, "0");
	}

	public void setVersion(String ver) {
		this.editor.putString(version, ver);
		this.editor.commit();
	}

	public void resetVersion() {
		this.editor.putString(version, "0");
		this.editor.commit();
	}

	public boolean mustDownload(String ver) {
		// True for any value except "1"; the stored version is not read.
		return !ver.equals("1");
	}

}
