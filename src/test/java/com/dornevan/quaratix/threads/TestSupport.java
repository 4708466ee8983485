package com.dornevan.quaratix.threads;

import com.map.logic.MapManager;

import java.lang.reflect.Field;

/** The app's singletons outlive a test in Robolectric's class loader; each test starts without them. */
public class TestSupport {

	public static void resetSingletons() throws Exception {
		reset(MapManager.class, "instance", null);
	}

	static void reset(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
