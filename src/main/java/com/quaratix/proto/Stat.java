/*
 * Parses graph descriptions from JSON into Stat objects. For each array element, allFromString
 * reads the id, code, element counts, optional names and data string, then builds a Stat. It
 * converts the data string with stringToIntArray and the numeric fields with Integer.parseInt.
 * Stat itself only holds these values and gives a short summary through toString.
 */
package com.quaratix.proto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json parser for graphs objects
 */
public class Stat {
	public static String TABLE_NAME = "stat";
	public static String GRAPHS="List";
	public static String GRAPH_ID="1_req_id";
	public static String GRAPH_DATA="2_rep_data";
	public static String GRAPH_CODE="3_req_code";
	public static String GRAPH_X_ELEMENTS="4_req_xElements";
	public static String GRAPH_Y_ELEMENTS="5_req_yElements";
	public static String GRAPH_NAME="6_opt_name";
	public static String GRAPH_X_AXIS_NAME="7_opt_xAxisName";
	public static String GRAPH_Y_AXIS_NAME="8_opt_yAxisName";
	
	/**
	 * Starts at 1 before setId is called; allFromString always replaces it with the parsed id.
	 */
	private int id = 1;
	/**
	 * Null until setData; toString reads data.length, so it needs data set first.
	 */
	private int[] data;
	private String code;
	private int xElements;
	private int yElements;
	private String name;
	private String xAxisName;
	private String yAxisName;
	
	
	public String getCode() {
	    return code;
	}


	public void setCode(String code) {
	    this.code = code;
	}


	public int[] getData() {
	    return data;
	}


	public void setData(int[] data) {
	    this.data = data;
	    
	}

	public int getId() {
	    return id;
	}


	public void setId(int id) {
	    this.id = id;
	}


	public String getName() {
	    return name;
	}


	public void setName(String name) {
	    this.name = name;
	}


	public String getxAxisName() {
	    return xAxisName;
	}


	public void setxAxisName(String xAxisName) {
	    this.xAxisName = xAxisName;
	}


	public int getxElements() {
	    return xElements;
	}


	public void setxElements(int xElements) {
	    this.xElements = xElements;
	}


	public String getyAxisName() {
	    return yAxisName;
	}


	public void setyAxisName(String yAxisName) {
	    this.yAxisName = yAxisName;
	}


	public int getyElements() {
	    return yElements;
	}


	public void setyElements(int yElements) {
	    this.yElements = yElements;
	}


	@Override
	public String toString() {
	    // Prints the data array's length, not its values: data {3,5,8} shows as data=3.
	    return "Graph{id=" + id +
	    		", data=" + data.length + 
	    		", code=" + code + 
	    		", xElements=" + xElements + 
	    		", yElements=" + yElements + 
	    		", name=" + name + 
	    		", xAxisName=" + xAxisName + 
	    		", yAxisName=" + yAxisName+ '}';
	}

	/**
	 * Reads the array under optionalTag, which defaults to "List_stat". The opt keys, name and
	 * axis names, read as empty when missing; a missing required key throws, and the stats parsed
	 * before it are returned.
	 */
	public static List<Stat> allFromString(String s, String optionalTag){
		if(optionalTag==null){
			optionalTag="List_stat";
		}
		List<Stat> graphList = new ArrayList<Stat>();
		JSONObject graphJson=null;
		try{
		 // Text that is not JSON leaves graphJson null, so an empty list is returned.
		 graphJson = new JSONObject(s);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if(graphJson!=null){
			try{
			JSONArray graphArray = graphJson.getJSONArray(optionalTag);
			
			for(int i=0; i<graphArray.length(); i++){
				JSONObject o=graphArray.getJSONObject(i);
				// All keys are read before the Stat is built, so an element missing a required key
				// adds nothing to the list.
				String id =o.getString(GRAPH_ID);
				String code=o.getString(GRAPH_CODE);
				String xEl=o.getString(GRAPH_X_ELEMENTS);
				String yEl=o.getString(GRAPH_Y_ELEMENTS);
				String name =o.optString(GRAPH_NAME);
				String xAxis =o.optString(GRAPH_X_AXIS_NAME);
				String yAxis =o.optString(GRAPH_Y_AXIS_NAME);
				String data = o.getString(GRAPH_DATA);
				
				
				Stat g = new Stat();
				g.setCode(code);
				int[] dataLine=stringToIntArray(data);
				g.setData(dataLine);
				g.setId(Integer.parseInt(id));
				g.setName(name);
				g.setxAxisName(xAxis);
				// An xEl of "12" gives 12; a value like "12.0" throws NumberFormatException.
				g.setxElements(Integer.parseInt(xEl));
				g.setyAxisName(yAxis);
				g.setyElements(Integer.parseInt(yEl));
				
				graphList.add(g);
			}
			return graphList;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return graphList;
	}
	
	
	/**
	 * Expects a bracketed, comma-separated list with no spaces, e.g. "[3,5,8]" gives {3,5,8}, and
	 * "[]" gives an empty array. "[3, 5]" throws NumberFormatException. Input shorter than two
	 * characters throws from substring.
	 */
	private static int[] stringToIntArray(String data){
		// Drops the first and last characters whatever they are, so "(3,5)" also gives {3,5}.
		data = data.substring(1, data.length()-1);
		if(data.length()==0){
			return new int[0];
		}
		// split drops trailing empty strings, so "[3,5,]" gives {3,5}, while a leading or doubled
		// comma yields an empty piece that parseInt rejects.
		String[] array=data.split(",");
		int[] tab=new int[array.length];
		for(int i=0; i<array.length; i++){
			tab[i]=Integer.parseInt(array[i]);
		}
		return tab;
	}
	
}
