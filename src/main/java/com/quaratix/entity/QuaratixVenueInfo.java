/*
 * Represents one venue's information, covering name, description, address, several HTML text
 * sections, coordinates and web address, and moves it between Dictionary attributes, the VenueInfo
 * table and SQL text. get builds an object by matching attribute keys against the column-name
 * constants, getFromCursor builds one from the current database row, and getINSERT_STRING
 * serialises the fields into a positional INSERT OR REPLACE statement. Plain-text fields are
 * quote-escaped on the way in while the HTML sections are URL-encoded, and getFromCursor copies
 * column text exactly as stored, with no decoding step.
 */
package com.quaratix.entity;

import android.database.Cursor;

import com.quaratix.entity.interfaces.MobiVenue;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.net.URLEncoder;
import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixVenueInfo implements MobiVenue {
	
	private static String TAG = QuaratixVenueInfo.class.getSimpleName();
	
	public static String TABLE = "VenueInfo"; 
	public static String CODE = "venueInfo";
	public static String ID = "id";
	public static String NAME = "name";
	/**
	 * These column names also serve as the key fragments that get looks for in attribute keys, so
	 * renaming one changes both the schema and how incoming data is matched.
	 */
	public static String DESC = "description__textarea";
	public static String ADDRESS = "address__textarea";
	public static String COACHES = "coaches__textarea__html";
	public static String GETIINGHERE = "gettinghere__textarea__html";
	public static String MOBILITY = "mobility__textarea__html";
	public static String OPENING = "openinghours__textarea__html";
	public static String SERVICES = "services__textarea__html";
	public static String SHOPPINGWITH = "shoppingwith__textarea__html";
	public static String STYLE = "style__textarea__html";
	public static String LONGITUDE = "longitude";
	public static String LATITUDE = "latitude";
	public static String WWW = "www";
	/**
	 * Same order as the columns in createTable and the placeholders in INSERT_STRING; the insert
	 * names no columns, so the three lists must stay aligned.
	 */
	public static String[] allColumns = {QuaratixVenueInfo.ID, QuaratixVenueInfo.NAME, 
	   QuaratixVenueInfo.DESC, QuaratixVenueInfo.ADDRESS, QuaratixVenueInfo.COACHES,
	   QuaratixVenueInfo.GETIINGHERE, QuaratixVenueInfo.MOBILITY, QuaratixVenueInfo.OPENING,
	   QuaratixVenueInfo.SERVICES, QuaratixVenueInfo.SHOPPINGWITH, QuaratixVenueInfo.STYLE,
	   QuaratixVenueInfo.LONGITUDE, QuaratixVenueInfo.LATITUDE, QuaratixVenueInfo.WWW};
	
	public static String createTable = "create table if not exists "+ TABLE
	   + " (" + ID + " varchar(35) PRIMARY KEY, " +
	   NAME + " varchar(100), " + 
	   DESC + " text, " +
	   ADDRESS + " varchar(100), " +
	   COACHES + " text, "+
	   GETIINGHERE + " text, "+
	   MOBILITY + " text, "+
	   OPENING + " text, "+
	   SERVICES + " text, "+
	   SHOPPINGWITH + " text, "+
	   STYLE + " text, "+
	   LONGITUDE + " varchar(10), "+
	   LATITUDE + " varchar(10), "+
	   WWW + " varchar(100))";
	   
	
	public static String dropTable = "drop table if exists " + TABLE;
	 
	
	/**
	 * Unlike the other fields, id has no empty default, so it is null until setId runs, and
	 * getINSERT_STRING would throw on it.
	 */
	private String id;
	// A field that the venue's data leaves out is stored as empty text.
	private String name = "";
	private String description__textarea = "";
	private String address__textarea = "";
	private String coaches__textarea__html = "";
	private String gettinghere__textarea__html = "";
	private String mobility__textarea__html = "";
	private String openinghours__textarea__html = "";
	private String services__textarea__html = "";
	private String shoppingwith__textarea__html = "";
	private String style__textarea__html = "";
	private String www = "";
	private String longitude = "";
	private String latitude = "";
	
	/**
	 * Every value sits inside single quotes, which is why getINSERT_STRING doubles single quotes
	 * in the plain-text values.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO " + TABLE + 
			" VALUES ( '!ID!', '!NAME!', '!DESC!', '!ADDRESS!', '!COACHES!', '!GETIINGHERE!', '!MOBILITY!', '!OPENING!', '!SERVICES!', '!SHOPPINGWITH!', '!STYLE!', '!LONGITUDE!', '!LATITUDE!', '!WWW!')";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description__textarea) {
		this.description__textarea = description__textarea;
	}
	public void setAddress(String address__textarea) {
		this.address__textarea = address__textarea;
	}
	public void setCoaches(String coaches__textarea__html) {
		this.coaches__textarea__html = coaches__textarea__html;
	}
	public void setGettinghere(String gettinghere__textarea__html) {
		this.gettinghere__textarea__html = gettinghere__textarea__html;
	}
	public void setMobility(String mobility__textarea__html) {
		this.mobility__textarea__html = mobility__textarea__html;
	}
	public void setOpeningHours(String openinghours__textarea__html) {
		this.openinghours__textarea__html = openinghours__textarea__html;
	}
	public void setServices(String services__textarea__html) {
		this.services__textarea__html = services__textarea__html;
	}
	public void setShoppingWith(String shoppingwith__textarea__html) {
		this.shoppingwith__textarea__html = shoppingwith__textarea__html;
	}
	public void setStyle(String style__textarea__html) {
		this.style__textarea__html = style__textarea__html;
	}
	public void setWww(String www) {
		this.www = www;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getName() {
		return TextUtils.convertString(name);
	}
	public String getDescription() {
		return TextUtils.convertString(description__textarea);
	}
	public String getAddress() {
		return TextUtils.convertString(address__textarea);
	}
	public String getCoaches() {
		return TextUtils.convertString(coaches__textarea__html);
	}
	public String getGettinghere() {
		return TextUtils.convertString(gettinghere__textarea__html);
	}
	public String getMobility() {
		return TextUtils.convertString(mobility__textarea__html);
	}
	public String getOpeningHours() {
		return TextUtils.convertString(openinghours__textarea__html);
	}
	public String getServices() {
		return TextUtils.convertString(services__textarea__html);
	}
	public String getShoppingWith() {
		return TextUtils.convertString(shoppingwith__textarea__html);
	}
	public String getStyle() {
		return TextUtils.convertString(style__textarea__html);
	}
	public String getWww() {
		return TextUtils.convertString(www);
	}
	/**
	 * Coordinates are returned as stored, without the TextUtils.convertString step the other
	 * getters apply.
	 */
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	
	/**
	 * Reads the row the cursor points at, which must include every column in allColumns. Whatever
	 * getString returns replaces the empty-string defaults, so a null read here reaches
	 * getINSERT_STRING, which calls methods on the fields directly.
	 */
	public static QuaratixVenueInfo getFromCursor(Cursor c, boolean closeCursor) {
		QuaratixVenueInfo venue = new QuaratixVenueInfo();
		
		venue.setId(c.getString(c.getColumnIndex(ID)));
		
		venue.setName(c.getString(c.getColumnIndex(NAME)));

		venue.setDescription(c.getString(c.getColumnIndex(DESC)));

		venue.setWww(c.getString(c.getColumnIndex(WWW)));		

		venue.setCoaches(c.getString(c.getColumnIndex(COACHES)));
		venue.setGettinghere(c.getString(c.getColumnIndex(GETIINGHERE)));
		venue.setMobility(c.getString(c.getColumnIndex(MOBILITY)));
		venue.setOpeningHours(c.getString(c.getColumnIndex(OPENING)));
		venue.setServices(c.getString(c.getColumnIndex(SERVICES)));
		venue.setShoppingWith(c.getString(c.getColumnIndex(SHOPPINGWITH)));	
		venue.setStyle(c.getString(c.getColumnIndex(STYLE)));
		venue.setAddress(c.getString(c.getColumnIndex(ADDRESS)));
		venue.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));
		venue.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));

		if (closeCursor) c.close();
		
		return venue;
	}
	
	/**
	 * The id comes from the caller. Checks run in a fixed order and the first match wins: most use
	 * contains, so any key holding name is taken as the name before the other tests run, while www
	 * must match exactly. Keys matching nothing are ignored, and fields never mentioned keep their
	 * empty defaults. For example, openinghours__textarea__html fails the nine tests before
	 * OPENING and then sets the opening hours.
	 */
	public static QuaratixVenueInfo get(String id, List<Dictionary> dict) {
		QuaratixVenueInfo p = new QuaratixVenueInfo();
		p.setId(id);
		
		for (Dictionary d : dict) {
			for (Attribute a : d.getAttributes()){
				String key = a.getKey();
				String val = a.getValue();
				
				if (key.contains(NAME))
					p.setName(val);
				else if (key.contains(DESC))
					p.setDescription(val);
				else if (key.contains(ADDRESS))
					p.setAddress(val);
				else if (key.contains(LONGITUDE))
					p.setLongitude(val);
				else if (key.contains(LATITUDE))
					p.setLatitude(val);
				else if (key.equals(WWW))
					p.setWww(val);
				else if (key.contains(COACHES))
					p.setCoaches(val);
				else if (key.contains(GETIINGHERE))
					p.setGettinghere(val);
				else if (key.contains(MOBILITY))
					p.setMobility(val);
				else if (key.contains(OPENING))
					p.setOpeningHours(val);
				else if (key.contains(SERVICES))
					p.setServices(val);
				else if (key.contains(SHOPPINGWITH))
					p.setShoppingWith(val);
				else if (key.contains(STYLE))
					p.setStyle(val);
			}
		}
		return p;
	}
	
/**
 * Each placeholder is replaced across the whole statement in turn. Name, description and address
 * first turn double quotes into single quotes and then double every single quote, so He said
 * "it's" becomes He said ''it''s''; id, www and the coordinates only get their single quotes
 * doubled.
 */
public String getINSERT_STRING() {
	String sql = INSERT_STRING;
	sql = sql.replace("!ID!", getId().replace("'", "''"));
	// values are single-quoted, so quotes inside them are doubled
	sql = sql.replace("!NAME!", name.replaceAll("\"", "'").replace("'", "''"));
	sql = sql.replace("!DESC!", description__textarea.replaceAll("\"", "'").replace("'", "''"));
	sql = sql.replace("!WWW!", www.replace("'", "''"));
	sql = sql.replace("!ADDRESS!", address__textarea.replaceAll("\"", "'").replace("'", "''"));
	
	// html fields are stored URL-encoded
	sql = sql.replaceAll("!COACHES!", URLEncoder.encode(coaches__textarea__html));
	// The one-argument URLEncoder.encode uses the platform default charset, and its output holds
	// only letters, digits, the characters . - * _ + and %XX escapes. It therefore cannot close
	// the quoted literal, and it carries no $ or backslash that replaceAll would treat specially
	// in a replacement; a space becomes +.
	sql = sql.replaceAll("!GETIINGHERE!", URLEncoder.encode(gettinghere__textarea__html));
	sql = sql.replaceAll("!MOBILITY!", URLEncoder.encode(mobility__textarea__html));
	sql = sql.replaceAll("!OPENING!", URLEncoder.encode(openinghours__textarea__html));
	sql = sql.replaceAll("!SERVICES!", URLEncoder.encode(services__textarea__html));
	sql = sql.replaceAll("!SHOPPINGWITH!", URLEncoder.encode(shoppingwith__textarea__html));
	sql = sql.replaceAll("!STYLE!", URLEncoder.encode(style__textarea__html));
	// Coordinates go in as text, matching their varchar columns, with single quotes doubled like
	// the other plain fields.
	sql = sql.replace("!LONGITUDE!", longitude.replace("'", "''"));
	sql = sql.replace("!LATITUDE!", latitude.replace("'", "''"));
	return sql;
}
/**
 * Prints the stored fields directly, so the HTML sections appear unencoded.
 */
@Override
public String toString() {
	return "MMMVenueInfo [id=" + id + ", name=" + name
			+ ", description__textarea=" + description__textarea
			+ ", address__textarea=" + address__textarea
			+ ", coaches__textarea__html=" + coaches__textarea__html
			+ ", gettinghere__textarea__html=" + gettinghere__textarea__html
			+ ", mobility__textarea__html=" + mobility__textarea__html
			+ ", openinghours__textarea__html=" + openinghours__textarea__html
			+ ", services__textarea__html=" + services__textarea__html
			+ ", shoppingwith__textarea__html=" + shoppingwith__textarea__html
			+ ", style__textarea__html=" + style__textarea__html + ", www="
			+ www + ", longitude=" + longitude + ", latitude=" + latitude
			+ "]";
}
	
	
}
