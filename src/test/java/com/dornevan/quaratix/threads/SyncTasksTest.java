/*
 * Calls each sync task's run method directly on the test thread, against the test server. It then
 * checks what the task left in the databases, shared preferences and the activity's private data
 * directory. The failure tests stop the server or edit a served file before running the task. They
 * then advance the main looper's clock to show that the app is killed about five seconds later,
 * not at once.
 */
package com.dornevan.quaratix.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.utils.Util;
import com.map.logic.MapManager;
import com.map.logic.VenueMaps;
import com.quaratix.dao.ImagesDao;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.XMLDao;
import com.quaratix.entity.GroupBaseImage;
import com.quaratix.entity.interfaces.MobiPlace;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The four sync tasks against the stand-in server, each run as its GarsavoTasks thread runs it. */
@RunWith(RobolectricTestRunner.class)
public class SyncTasksTest extends AppTestBase {

	private static final String NOVA = "8f0e6a52-1c11-4b7e-9a01-000000000101";
	private Activity activity;
	private File data;

	@Before
	public void setUp() throws Exception {
		// A plain Activity is enough, because the tasks only need a context for databases,
		// preferences and files.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		data = activity.getDir("data", Context.MODE_PRIVATE);
	}

	@Test
	public void imagesZipIsUnpackedAndRecordedByPlaceId() throws Exception {
		// Downloads and unpacks the images zip, naming each image file by its place id.
		new VenuesImagesDownloader(activity).run();

		List<GroupBaseImage> images = new ImagesDao(activity, Util.imageDb).getGroupBaseImages();
		// Six images must be recorded, and the place NOVA must have a non-empty file at data/NOVA
		// and a row pointing at that path.
		assertEquals(6, images.size());
		File logo = new File(data, NOVA);
		assertTrue(Files.readAllBytes(logo.toPath()).length > 0);
		boolean recorded = false;
		for (GroupBaseImage image : images) {
			recorded |= image.getGuid().equals(NOVA) && image.getPath().equals(logo.getPath());
		}
		assertTrue(recorded);
	}

	@Test
	public void aBadZipEntryLeavesNoVersionSoTheZipIsAskedForAgain() throws Exception {
		// Renaming the place id makes its zip entry fail. The stored version then stays at 0, so
		// the next run asks for the zip again.
		server.edit("venue.json", NOVA, "short-id");
		new VenuesImagesDownloader(activity).run();

		assertEquals("0", activity.getSharedPreferences("zipVenues", 0).getString("version", null));
		server.edit("venue.json", "short-id", NOVA);
		// With the id restored, the zip is fetched again and all six images are recorded.
		new VenuesImagesDownloader(activity).run();
		assertEquals(6, new ImagesDao(activity, Util.imageDb).getGroupBaseImages().size());
	}

	@Test
	public void mapsAreSavedAndAFloorIsFetchedAgainOnlyWhenItChanges() throws Exception {
		new MapDownloader(activity, "QuaratixBase").run();
		VenueMaps maps = MapManager.getInstance(activity).getForPnm("QuaratixBase");
		assertEquals(2, maps.getMaps().size());
		assertEquals("G", maps.getMapForId("1").getSelectorName());
		File level1 = new File(maps.getMapForId("1").getFilePath());
		File level2 = new File(maps.getMapForId("2").getFilePath());
		// A floor's file is its mapfilename plus .mnm, in the data directory.
		assertEquals(new File(data, "level2.mnm"), level2);
		byte[] before = Files.readAllBytes(level2.toPath());
		// Gives level 1's file an old time. If the next run rewrote that unchanged floor, the time
		// would change.
		assertTrue(level1.setLastModified(1000));

		// Only level 2 changes on the server.
		server.edit("floors/level2.txt", "tx ATM", "tx Cash");
		new MapDownloader(activity, "QuaratixBase").run();

		assertEquals(1000, level1.lastModified());
		// ISO-8859-1 maps each byte to one char, so these binary files compare byte for byte as
		// strings.
		assertFalse(new String(Files.readAllBytes(level2.toPath()), "ISO-8859-1").equals(new String(before, "ISO-8859-1")));
		assertTrue(new String(Files.readAllBytes(level2.toPath()), "ISO-8859-1").contains("Cash"));
	}

	@Test
	public void aMapVersionReplyNotStartingWithTheFileNameClosesTheApp() throws Exception {
		// With mapfilename changed to level9, the version reply no longer starts with the file
		// name the task looks for.
		server.edit("venue.json", "\"mapfilename\": \"level2\"", "\"mapfilename\": \"level9\"");
		new MapDownloader(activity, "QuaratixBase").run();

		assertClosedAfterFiveSeconds();
	}

	@Test
	public void venueIsMergedAndASecondRunOnUnchangedDataWritesNothing() throws Exception {
		activity.getApplicationInfo().targetSdkVersion = 24;
		// A "$" in the venue and service names must come through the merge as written.
		server.edit("venue.json", "\"Sample Mall\"", "\"Sample Mall $\"");
		server.edit("venue.json", "\"ATM\"", "\"ATM $\"");
		// Removes the venue's www entry, so the merge must work without it.
		server.edit("venue.json", ",\n    \"www\": \"http://www.mall-feed.example\"", "");
		new JsonThread(activity).run();
		QuaratixDao dao = new QuaratixDao(activity, Util.db);
		List<MobiPlace> places = dao.getPlaces();
		assertEquals(6, places.size());
		assertEquals("Bean Cafe", places.get(0).getName());
		assertEquals("41", places.get(0).getCategory());
		assertEquals("09:00 - 17:00", places.get(0).getSundayOpening());
		assertEquals(6, dao.getServices().size());
		assertEquals(4, dao.getCategories().size());
		assertEquals("Sample Mall $", dao.getVenueInfos().get(0).getName());

		// Deletes every place behind the task's back. The next run must not put them back, which
		// shows that a run on unchanged data writes nothing.
		dao.open();
		dao.insertRaw("delete from Place", null);
		dao.close();
		new JsonThread(activity).run();
		assertEquals(0, dao.getPlaces().size());

		// One changed name makes the task write again, and the renamed place comes back first.
		server.edit("venue.json", "Bean Cafe", "Bean Coffee");
		new JsonThread(activity).run();
		assertEquals("Bean Coffee", dao.getPlaces().get(0).getName());
	}

	@Test
	public void aFailedVenueDownloadClosesTheApp() throws Exception {
		// With the server down, the venue cannot be fetched.
		server.stop();
		new JsonThread(activity).run();

		assertClosedAfterFiveSeconds();
	}

	@Test
	public void offersAndEventsReplaceTheirTablesAndKeepEachImage() throws Exception {
		XMLDao dao = new XMLDao(activity, Util.dataXML);
		dao.open();
		// An old row that the task must replace, not add to.
		dao.insertRaw("insert into offersXML (id, name) values ('1', 'Old offer')", null);
		dao.close();

		new DownloadXMLs(activity).run();

		List<?> offers = dao.getOffers();
		assertEquals(2, offers.size());
		assertEquals("Winter coats at half price", dao.getOffers().get(0).getName());
		assertEquals(2, dao.selectRaw("select * from eventsXML", null).getCount());
		// Images are fetched after run returns. Each file is polled every 50 ms, up to 100 times
		// (5 seconds), until it is non-empty, and then its size must match the served image for
		// that id.
		for (String id : new String[] {"501", "502", "601", "602"}) {
			File image = new File(data, id);
			for (int i = 0; i < 100 && image.length() == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(Files.size(new File(server.content, "images/" + (id.equals("501") ? "offer-coats.png"
					: id.equals("502") ? "offer-games.png" : id.equals("601") ? "event-choir.png" : "event-market.png")).toPath()),
					image.length());
		}
	}

	@Test
	public void aFeedThatIsNotXmlClosesTheApp() throws Exception {
		server.stop();
		new DownloadXMLs(activity).run();

		assertClosedAfterFiveSeconds();
	}

	private void assertClosedAfterFiveSeconds() {
		// Idling to 4900 ms must leave the process alive, and 200 ms more must kill it. This puts
		// the kill between 4.9 and 5.1 seconds after the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
