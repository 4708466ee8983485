/*
 * Runs before and after each test. Before, it resets the static fields of several app classes by
 * reflection and starts a StandIn server on a fresh copy of the venue. After, it stops the server
 * and deletes that copy. Subclasses use the server field to edit the content before launching the
 * app.
 */
package com.dornevan.quaratix;

import com.dornevan.quaratix.activities.CinemaActivity;
import com.dornevan.quaratix.dataManagers.DubaiLocationManager;
import com.dornevan.quaratix.fav.FavoritesManager;
import com.dornevan.quaratix.utils.Adverts;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.map.logic.MapManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;

/**
 * Each test gets the stand-in server on its own copy of the sample venue, and an app whose
 * singletons (which outlive a test in Robolectric's class loader) start empty, as in a new process.
 */
public abstract class AppTestBase {

	protected StandIn server;

	@Before
	public void startServer() throws Exception {
		// Each class's static instance field is set to null; set throws if a class has no such
		// field, so renaming one breaks every test.
		for (Class<?> c : new Class<?>[] { MapManager.class, Adverts.class, DubaiLocationManager.class, FavoritesManager.class }) {
			set(c, "instance", null);
		}
		set(ItemsLoader.class, "instance", constructed(ItemsLoader.class));
		set(CinemaActivity.class, "films", new ArrayList<Object>());
		set(CinemaActivity.class, "isLoaded", false);
		// start returns only once port 80 accepts connections, so a test can launch the app right
		// away.
		server = new StandIn().start();
	}

	@After
	public void stopServer() throws Exception {
		// The process is stopped first, because it reads from and logs into the folder about to be
		// deleted.
		server.stop();
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(server.content.toPath())) {
			// Reverse order puts each file before its parent folder, so folders are already empty
			// when deleted; the results of delete are ignored.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	private static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		// The null target means only static fields can be set this way.
		f.set(null, value);
	}

	private static Object constructed(Class<?> c) throws Exception {
		java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		// setAccessible lets a private no-argument constructor run, giving a new ItemsLoader to
		// store in place of the old instance.
		return k.newInstance();
	}
}
