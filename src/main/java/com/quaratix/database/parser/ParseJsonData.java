/*
 * Parses a JSON document whose named array holds up to five sections by position, and packs the
 * results into a ParserObject. Each public method parses the text with Gson and copies the first
 * five array elements out as JSON strings. It builds the target list from section 2 and the
 * Version from section 0, leaves the map and stat lists null, and logs the time taken. Both
 * methods run the same steps, and no state carries over between calls besides the fixed charset
 * and default key.
 */
package com.quaratix.database.parser;

import android.content.Context;
import android.util.Log;

import com.quaratix.dao.QuaratixDao;
import com.quaratix.proto.Map;
import com.quaratix.proto.Stat;
import com.quaratix.proto.Target;
import com.quaratix.proto.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Parses the main JSON document. Its list holds, in order, the versions, the i18n data,
 * the targets, the maps and the stats.
 */
public class ParseJsonData {

	/**
	 * Charset name used to turn each section into bytes and back; getBytes with a charset name
	 * throws a checked exception, which the methods pass on through throws Exception.
	 */
	private String encoding = "UTF-8";
	/**
	 * Array key used when the caller passes a null tag.
	 */
	private String LIST_TAG = "List";
	public   String tag = "ParseJsonData";

	private Context ctx;

	public ParseJsonData(Context ctx){
		this.ctx = ctx;
	}

	/**
	 * The result's map and stat lists are always null; only the targets and the version are set.
	 * The local tag also serves as the log tag, so the timing line is logged under the array key
	 * (e.g. "List"), not under the tag field.
	 */
	public ParserObject getParsedMainJson(String result, String tag) throws Exception{
		if(tag == null)
			tag = LIST_TAG;

		ParserObject obParser = new ParserObject();
		
		long start = System.currentTimeMillis();

		JsonParser par = new JsonParser();
		JsonElement el = par.parse(result);
		JsonObject myObj = el.getAsJsonObject();
		JsonArray myArr = myObj.getAsJsonArray(tag);

		
		String statString  = null;
		String versions    = null;
		String targetString = null;
		String i18nString = null;
		String mapString = null;

		// Position decides the section: 0 versions, 1 i18n, 2 targets, 3 maps, 4 stats. Elements
		// past index 4 are skipped, and a shorter array leaves the later strings null.
		for (int i = 0; i < myArr.size(); i++) {

			if(i == 0){
				// toString yields the element's JSON text, so each section reaches the proto
				// parsers as a JSON string rather than as a Gson tree.
				versions = myArr.get(i).toString();
				versions = new String(versions.getBytes(encoding), encoding);
			}
			else if (i == 1){
				i18nString = myArr.get(i).toString();
				i18nString = new String(i18nString.getBytes(encoding), encoding);
			}
			else if (i == 2){
				targetString = myArr.get(i).toString();
				targetString = new String(targetString.getBytes(encoding), encoding);
			}
			else if (i == 3){
				mapString = myArr.get(i).toString();
				mapString = new String(mapString.getBytes(encoding), encoding);
			}
			else if (i == 4){
				statString = myArr.get(i).toString();
				statString = new String(statString.getBytes(encoding), encoding);
			}
		}

		// only the targets and the versions are turned into objects
		List<Target> targetList = Target.allFromString(targetString,null);
		List<Map> mapList = null;
		List<Stat> statList = null;

		Version v = Version.initVersion(versions);
	
		obParser.setMapList(mapList);
		obParser.setStatList(statList);
		obParser.setTargetList(targetList);
		obParser.setVer(v);

		// Wall-clock milliseconds since parsing began, e.g. a start of 1000 and a current time of
		// 1042 give 42.
		long stop  = System.currentTimeMillis() - start;

		Log.i(tag, "Parsing time: " + stop);
		
		return obParser;
	}

	/**
	 * Runs the same steps as getParsedMainJson and returns the same kind of result, including the
	 * log tag taken from the array key.
	 */
	public ParserObject getParsedMainJsonAndSave(String result, String tag, QuaratixDao dao) throws Exception{
		if(tag == null)
			tag = LIST_TAG;

		ParserObject obParser = new ParserObject();
		
		long start = System.currentTimeMillis();

		JsonParser par = new JsonParser();
		JsonElement el = par.parse(result);
		JsonObject myObj = el.getAsJsonObject();
		JsonArray myArr = myObj.getAsJsonArray(tag);

		
		String statString  = null;
		String versions    = null;
		String targetString = null;
		String i18nString = null;
		String mapString = null;

		for (int i = 0; i < myArr.size(); i++) {

			if(i == 0){
				versions = myArr.get(i).toString();
				versions = new String(versions.getBytes(encoding), encoding);
			}
			else if (i == 1){
				i18nString = myArr.get(i).toString();
				i18nString = new String(i18nString.getBytes(encoding), encoding);
			}
			else if (i == 2){
				targetString = myArr.get(i).toString();
				targetString = new String(targetString.getBytes(encoding), encoding);
			}
			else if (i == 3){
				mapString = myArr.get(i).toString();
				mapString = new String(mapString.getBytes(encoding), encoding);
			}
			else if (i == 4){
				statString = myArr.get(i).toString();
				statString = new String(statString.getBytes(encoding), encoding);
			}
		}

		// only the targets and the versions are turned into objects
		List<Target> targetList = Target.allFromString(targetString,null);
		List<Map> mapList = null;
		List<Stat> statList = null;

		Version v = Version.initVersion(versions);
	
		obParser.setMapList(mapList);
		obParser.setStatList(statList);
		obParser.setTargetList(targetList);
		obParser.setVer(v);

		long stop  = System.currentTimeMillis() - start;

		Log.i(tag, "Parsing time: " + stop);
		
		return obParser;
	}


}
