/*
 * Builds the ItemXML list while a SAX parser walks the feed. startElement opens a new item on each
 * item tag and clears the text buffer. characters collects the text, and endElement hands the
 * trimmed text to the current item under the element's name. The list is complete once parsing
 * returns.
 */
package com.quaratix.database.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the offers or events feed: each &lt;item&gt; element becomes one ItemXML, whose fields are
 * its child elements (id, name, description, image, startDate, startTime, endDate, endTime).
 */
public class ParseXML extends DefaultHandler {

	private ArrayList<ItemXML> itemsList = new ArrayList<ItemXML>();
	/**
	 * This field is null until the first item tag, so elements before it are not stored anywhere.
	 */
	private ItemXML item;
	/**
	 * The buffer holds only the characters seen since the latest start tag, because characters may
	 * arrive in several calls for one element.
	 */
	private StringBuilder text = new StringBuilder();

	public ArrayList<ItemXML> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (name(localName, qName).equals("item")) {
			item = new ItemXML();
			itemsList.add(item);
		}
		// The buffer is cleared on every start tag, so an element's text never includes the text
		// of the element before it.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item != null) {
			// Surrounding whitespace and line breaks are trimmed. For example, "\n  Sale  \n" is
			// stored as "Sale".
			item.set(name(localName, qName), text.toString().trim());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/**
	 * A parser that is not namespace-aware leaves localName empty.
	 */
	private static String name(String localName, String qName) {
		// An empty or null localName falls back to the qualified name. For example, ("", "item")
		// gives "item".
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
