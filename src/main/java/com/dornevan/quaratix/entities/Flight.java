/*
 * Holds one flight's details and refreshes them from a remote XML flight-status service.
 * updateStatus downloads the response for the flight number, keeps the raw text in xmlString so
 * later calls skip the download, then SAX-parses it with the inner FlightHandler. The handler
 * builds a temporary Flight for each FlightStatusByNumber record. It copies that record onto this
 * flight only when both flights share the arriving-or-departing direction, judged against
 * referencingLocation, and the scheduled day of month. time picks the most precise known time, and
 * needsUpdating uses it to skip flights more than a day away or already finished.
 */
package com.dornevan.quaratix.entities;

import com.dornevan.quaratix.utils.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class Flight implements Serializable {

	private static final long serialVersionUID = -2442908399050841233L;

	/**
	 * Compared with referencingLocation to decide whether the flight arrives or departs.
	 */
	private String origin;

	private String destination;

	private String airline;

	private String flightNumber;

	private Date scheduledTime;

	private Date estimatedTime;

	private Date actualTime;

	private Date lastUpdated;

	private String status;

	private int terminal;

	private int gate;

	/**
	 * Raw service response; once it is non-null, even as an empty string, updateStatus does not
	 * download again.
	 */
	private String xmlString;

	/**
	 * The location whose point of view decides arriving versus departing; the handler copies it
	 * into each parsed record so both sides of the direction test use the same reference.
	 */
	private String referencingLocation;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setAirline(String airline) {
		this.airline = airline;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setScheduledTime(Date scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public void setEstimatedTime(Date estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	public void setActualTime(Date actualTime) {
		this.actualTime = actualTime;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public void setGate(int gate) {
		this.gate = gate;
	}

	public String getReferencingLocation() {
		return referencingLocation;
	}

	public void setReferencingLocation(String referencingLocation) {
		this.referencingLocation = referencingLocation;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public String getAirline() {
		return airline;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public Date getScheduledTime() {
		return scheduledTime;
	}

	public Date getEstimatedTime() {
		return estimatedTime;
	}

	public Date getActualTime() {
		return actualTime;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public String getStatus() {
		return status;
	}

	public int getTerminal() {
		return terminal;
	}

	public int getGate() {
		return gate;
	}

	/**
	 * True when origin differs, ignoring case, from referencingLocation; origin must be set, or a
	 * NullPointerException is thrown.
	 */
	public boolean isArriving() {
		return !origin.equalsIgnoreCase(referencingLocation);
	}

	/**
	 * Equal means the same flight number and the same lastUpdated instant; both fields must be set
	 * on this object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Flight)) {
			return false;
		}
		return (this.flightNumber.equals(((Flight) o).getFlightNumber()))
				&& (this.getLastUpdated().getTime() == ((Flight) o)
						.getLastUpdated().getTime());
	}

	/**
	 * Falls back from actual to estimated to scheduled time; the result is null if none is set.
	 */
	public Date time() {
		Date time = actualTime;
		if (time == null) {
			if (estimatedTime != null) {
				time = estimatedTime;
			} else {
				time = scheduledTime;
			}
		}
		return time;
	}

	/**
	 * The window is 86,400,000 ms either way: a flight due in 30 hours has a diff of 108,000,000
	 * and is not updated. Within the window, a status starting with "Landed", "Cancelled" or
	 * "Departed" (case-sensitive prefix) also stops updates. time() must not return null here.
	 */
	public boolean needsUpdating() {
		boolean update = true;
		long diff = this.time().getTime() - new Date().getTime();
		if (Math.abs(diff) > 1000 * 60 * 60 * 24) {
			update = false;
		} else if ((this.status != null)
				&& ((this.status.startsWith("Landed") || this.status
						.startsWith("Cancelled") || this.status
						.startsWith("Departed")))) {
			update = false;
		}
		return update;
	}

	public void updateStatus() {
		// If the connection fails, xmlString stays null, so a later call tries again.
		if ((xmlString == null) && (needsUpdating())) {
			try {
				URL url = new URL(
						"http://www.dia.ae/FlightInformationWebService/FlightServices.asmx/GetFlightStatusByNumber?FlightNumber="
								+ this.flightNumber);
				InputStream inputStream = url.openConnection().getInputStream();
				xmlString = TextUtil.streamToString(inputStream);
				System.out
						.println("http://www.dia.ae/FlightInformationWebService/FlightServices.asmx/GetFlightStatusByNumber?FlightNumber="
								+ this.flightNumber);
				System.out.println(xmlString);
				if ((xmlString != null) && (!xmlString.equalsIgnoreCase(""))) {
					// getBytes uses the platform default charset to turn the cached text back into
					// bytes for the parser.
					ByteArrayInputStream bais = new ByteArrayInputStream(
							xmlString.getBytes());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// The handler matches on localName, which only a namespace-aware parser fills.
					factory.setNamespaceAware(true);
					// Turning off external entities stops the parser from loading entity content
					// from outside the response.
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						// not every parser supports these features
					}
					SAXParser parser = factory.newSAXParser();
					// The handler writes straight into this flight, so records completed before a
					// parse failure stay applied; the outer catch ends the update with no error
					// reported.
					parser.parse(bais, new FlightHandler());
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Compares only the day-of-month field. If the other flight has no scheduled time, its
	 * calendar keeps the current time. this.scheduledTime must be set.
	 */
	private boolean flightIsOnSameDay(Flight flight) {
		Calendar myCal = Calendar.getInstance();
		myCal.setTime(this.scheduledTime);
		Calendar flightCal = Calendar.getInstance();
		if (flight.scheduledTime != null) {
			flightCal.setTime(flight.scheduledTime);
		}
		return (myCal.get(Calendar.DAY_OF_MONTH) == (flightCal
				.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Copies every data field but leaves referencingLocation and xmlString untouched, so the
	 * viewpoint and the cached response stay with this flight.
	 */
	private void updateStatusWithValuesFromFlight(Flight flight) {
		this.origin = flight.origin;
		this.destination = flight.destination;
		this.airline = flight.airline;
		this.flightNumber = flight.flightNumber;
		this.scheduledTime = flight.scheduledTime;
		this.estimatedTime = flight.estimatedTime;
		this.actualTime = flight.actualTime;
		this.lastUpdated = flight.lastUpdated;
		this.status = flight.status;
		this.terminal = flight.terminal;
		this.gate = flight.gate;
	}

	/**
	 * Collects one record at a time and merges a matching record into the enclosing flight when
	 * that record's element closes.
	 */
	private class FlightHandler extends DefaultHandler {

		/**
		 * SAX may deliver one text node in several characters calls, so the pieces are appended
		 * here and read in endElement.
		 */
		StringBuffer currentlyParsedText = new StringBuffer();

		Flight currentlyParsedFlight = null;

		/**
		 * The pattern has no zone, so times are read in the device's default time zone.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy'-'MM'-'dd'T'HH':'mm':'ss");

		public void characters(char ch[], int start, int length) {

			currentlyParsedText.append(ch, start, length);

		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {

			// A prefix match, so any element whose name begins this way starts a fresh record and
			// drops one still in progress.
			if (localName.startsWith("FlightStatusByNumber")) {

				currentlyParsedFlight = new Flight();
				currentlyParsedFlight.referencingLocation = referencingLocation;

			}
			// Cleared at every start tag, so for a leaf element endElement sees only that
			// element's own text.
			currentlyParsedText.setLength(0);
		}

		public void endElement(String uri, String localName, String qName) {

			// Field elements are expected inside a record, since each assignment writes into
			// currentlyParsedFlight.
			if (localName.equals("flightNumber")) {

				currentlyParsedFlight.flightNumber = currentlyParsedText
						.toString();
			}
			if (localName.equals("originName")) {
				currentlyParsedFlight.origin = currentlyParsedText.toString();
			}
			if (localName.equals("destinationName")) {
				currentlyParsedFlight.destination = currentlyParsedText
						.toString();
			}
			if (localName.equals("airlineName")) {
				currentlyParsedFlight.airline = currentlyParsedText.toString();
			}
			// Only the first 19 characters are parsed, the length of yyyy-MM-ddTHH:mm:ss, dropping
			// any fraction or zone suffix. A shorter value, or one that does not parse, leaves the
			// field unchanged.
			if (localName.equals("scheduled")) {
				try {
					currentlyParsedFlight.scheduledTime = dateFormat
							.parse(currentlyParsedText.toString().substring(0,
									19));
				} catch (Exception e) {

				}
			}
			if (localName.equals("estimated")) {
				try {
					currentlyParsedFlight.estimatedTime = dateFormat
							.parse(currentlyParsedText.toString().substring(0,
									19));
				} catch (Exception e) {
				}
			}
			if (localName.equals("actual")) {
				try {
					currentlyParsedFlight.actualTime = dateFormat
							.parse(currentlyParsedText.toString().substring(0,
									19));
				} catch (Exception e) {
				}
			}
			if (localName.equals("lastChanged")) {
				try {
					currentlyParsedFlight.lastUpdated = dateFormat
							.parse(currentlyParsedText.toString().substring(0,
									19));
				} catch (Exception e) {
				}
			}
			if (localName.equals("flightStatusText")) {
				currentlyParsedFlight.status = currentlyParsedText.toString();
			}
			// Text is trimmed and read as an int; non-numeric text keeps the previous value, 0 for
			// a new record.
			if (localName.equals("terminal")) {
				try {
					currentlyParsedFlight.terminal = Integer
							.parseInt(currentlyParsedText.toString().trim());
				} catch (Exception e) {
				}
			}
			if (localName.equals("gateOrBeltNumber")) {
				try {
					currentlyParsedFlight.gate = Integer
							.parseInt(currentlyParsedText.toString().trim());
				} catch (Exception e) {
				}
			}
			// Example: if this flight departs (its origin equals referencingLocation) and the
			// record's origin differs, the record counts as arriving and is not copied. In every
			// case the record is then dropped.
			if (localName.startsWith("FlightStatusByNumber")) {
				if ((currentlyParsedFlight.isArriving() == Flight.this
						.isArriving())
						&& (flightIsOnSameDay(currentlyParsedFlight))) {
					updateStatusWithValuesFromFlight(currentlyParsedFlight);
				}
				currentlyParsedFlight = null;
			}

		}

		public void endDocument() {
			System.out.println("End Doc");
		}

		public void startDocument() {
			System.out.println("Start Doc");
		}

		/**
		 * Warnings and errors from the parser are only printed to standard output.
		 */
		@Override
		public void warning(SAXParseException e) {
			System.out.println(e.getMessage());
		}

		@Override
		public void error(SAXParseException e) {
			System.out.println(e.getMessage());
		}

		@Override
		public void fatalError(SAXParseException e) {
			System.out.println(e.getMessage());
		}

	}

}
