/*
 * A single callback that reports whether progress finished successfully; AppContext keeps one.
 */
package com.dornevan.quaratix.utils;

public interface iProgressCallback {

	void progressFinished(boolean success);

}
