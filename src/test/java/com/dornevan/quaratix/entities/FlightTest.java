/*
 * Checks that Flight.updateStatus asks the flight service only about a flight that is due soon and
 * has not departed, and that it copies the reply's fields into the flight. The first test serves
 * two entries for the same day and expects only the one whose number matches to be used. The
 * second test checks that a departed flight and a flight a week away keep their fields unchanged
 * and leave no status request in the server log.
 */
package com.dornevan.quaratix.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dornevan.quaratix.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A flight's status from the stand-in flight service. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest extends AppTestBase {

	/**
	 * The pattern has no time zone and no milliseconds. Times are compared as formatted text to
	 * the second, which drops the milliseconds that new Date() carries.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	@Test
	public void updateStatusFillsTheFlightFromItsNumbersStatusOnTheSameDay() throws Exception {
		Date now = new Date();
		String today = format.format(now);
		// One hour later, which is 3600000 ms.
		String later = format.format(new Date(now.getTime() + 3600000));
		server.write("flights.json", "[{\"flightNumber\": \"QX0101\", \"originName\": \"London Gatwick\", \"destinationName\": \"Dubai\","
				+ " \"airlineName\": \"Sample Air\", \"scheduled\": \"" + today + "\", \"estimated\": \"" + later + "\", \"actual\": \"\","
				+ " \"lastChanged\": \"" + today + "\", \"flightStatusText\": \"Delayed\", \"terminal\": \"3\", \"gateOrBeltNumber\": \"12\"},"
				+ " {\"flightNumber\": \"QX0102\", \"originName\": \"Dubai\", \"destinationName\": \"Paris\", \"airlineName\": \"Other Air\","
				+ " \"scheduled\": \"" + today + "\", \"lastChanged\": \"" + today + "\", \"flightStatusText\": \"Boarding\","
				+ " \"terminal\": \"1\", \"gateOrBeltNumber\": \"4\"}]");
		Flight flight = new Flight();
		flight.setFlightNumber("QX0101");
		flight.setOrigin("London Gatwick");
		flight.setReferencingLocation("Dubai");
		flight.setScheduledTime(now);

		flight.updateStatus();

		assertEquals("Delayed", flight.getStatus());
		assertEquals("Sample Air", flight.getAirline());
		// Terminal and gate are served as strings and are expected back as the ints 3 and 12.
		assertEquals(3, flight.getTerminal());
		assertEquals(12, flight.getGate());
		assertEquals(later, format.format(flight.getEstimatedTime()));
		// Once an estimate is known, time() must give it instead of the scheduled time.
		assertEquals(later, format.format(flight.time()));
	}

	@Test
	public void aDepartedFlightOrOneADayAwayIsNotAskedFor() throws Exception {
		Flight departed = new Flight();
		departed.setFlightNumber("EK0001");
		departed.setScheduledTime(new Date());
		departed.setStatus("Departed");
		Flight nextWeek = new Flight();
		nextWeek.setFlightNumber("EK0001");
		// Seven days ahead: 7 × 86400000 = 604800000 ms.
		nextWeek.setScheduledTime(new Date(System.currentTimeMillis() + 7 * 86400000L));

		departed.updateStatus();
		nextWeek.updateStatus();

		assertEquals("Departed", departed.getStatus());
		// The airline staying null shows that no reply was copied in.
		assertEquals(null, departed.getAirline());
		assertEquals(null, nextWeek.getStatus());
		// A request by either flight would have put GetFlightStatusByNumber in the log.
		assertFalse(server.read("server.log").contains("GetFlightStatusByNumber"));
	}
}
