/*
 * Parses target records from JSON: each target has an id, a code and a list of Dictionary objects,
 * and each Dictionary holds a key and Attribute key/value pairs. allFromString only builds the
 * list. allFromStringAndSave repeats the same parse and, for each target, builds an entity from
 * its dictionaries by matching its code against each entity's CODE. For place, service, category
 * and venue-info codes it then merges that entity through the dao. The save path records success
 * in the static isOk field, which decides the commit.
 */
package com.quaratix.proto;

import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixMap;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.QuaratixService;
import com.quaratix.entity.QuaratixVenueInfo;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Target {
	public static String TABLE_NAME = "target";
	public static String TARGETS="List";
	public static String TARGET_ID="1_req_id";
	public static String TARGET_CODE="3_req_code";
	public static String TARGET_DICTIONARIES="2_rep_dictionaries";
	/**
	 * DICTIONARIES_KEY and DICTIONARIES_ATT_KEY share the same string but are read at different
	 * depths, one from a dictionary object and the other from an attribute object.
	 */
	public static String DICTIONARIES_KEY="1_req_key";
	public static String DICTIONARIES_ATT="2_rep_attributes";
	public static String DICTIONARIES_ATT_KEY="1_req_key";
	/**
	 * Read with getString, so every attribute must carry this key; a missing one aborts the rest
	 * of the parse.
	 */
	public static String DICTIONARIES_ATT_VALUES="2_opt_value";
	public static String DICTIONARIES_ATT_COUNTRY_CODE="1_req_countryCode0";
	public static String DICTIONARIES_ATT_OPT_VAL="2_opt_value1";
	
	private String id;

	private String code;
	
	private List<Dictionary> dictionaries;
	
	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public List<Dictionary> getDictionaries() {
		return dictionaries;
	}


	public void setDictionaries(List<Dictionary> dictionaries) {
		this.dictionaries = dictionaries;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	

	
	
	public Target(String id, String code,
			List<Dictionary> dictionaries) {
		super();
		this.id = id;
		this.code = code;
		this.dictionaries = dictionaries;
	}


	/**
	 * Leaves dictionaries null; toString calls dictionaries.size(), so set dictionaries before
	 * printing.
	 */
	public Target() {
		super();
	}


	@Override
	public String toString() {
		return "Target" +
				"{id=" + id + 
				", code=" + code + 
				", dictionaries=" + dictionaries.size() + '}';
	}


	/**
	 * Defaults the tag to "List_target". Text that is not JSON gives an empty list, and a failure
	 * inside the array keeps only the targets completed before it.
	 */
	public static List<Target> allFromString(String s, String optionalTag){
		if(optionalTag==null){
			optionalTag="List_target";
		}
		List<Target> targetsList = new ArrayList<Target>();
		JSONObject json=null;
		try{
		 json = new JSONObject(s);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if(json!=null){
			try{
				JSONArray targets = json.getJSONArray(optionalTag);
			
			for(int i=0; i<targets.length(); i++){
				JSONObject t=targets.getJSONObject(i);
				String Id =t.getString(TARGET_ID);
				String Code=t.getString(TARGET_CODE);
				Target target = new Target();
				target.setId(Id);
				target.setCode(Code);
				List<Dictionary> dictionaries=new ArrayList<Dictionary>();
				JSONArray dicArray=t.getJSONArray(TARGET_DICTIONARIES);
				for(int j=0; j<dicArray.length(); j++){
					JSONObject d=dicArray.getJSONObject(j);
					String key = d.getString(DICTIONARIES_KEY);
					Dictionary di = new Dictionary();
					di.setKey(key);
					List<Attribute> dictionaryAtt = new ArrayList<Attribute>();
					
					JSONArray attArr= d.getJSONArray(DICTIONARIES_ATT);
					for(int k=0; k<attArr.length(); k++){
						JSONObject attrObject=attArr.getJSONObject(k);
						String keyAttr=attrObject.getString(DICTIONARIES_ATT_KEY);
						
						Attribute at=new Attribute();
						at.setKey(keyAttr);
						
						String val = attrObject.getString(DICTIONARIES_ATT_VALUES);
						// Only the leading brace is checked:
						// {"1_req_countryCode0":"en","2_opt_value1":"Hi"} becomes "en:Hi", a plain
						// "Hi" is kept as is, and a non-JSON value starting with a brace throws.
						if(val.startsWith("{")){
							JSONObject optVal  = new JSONObject(val);
							String countryCode=optVal.getString(DICTIONARIES_ATT_COUNTRY_CODE);
							String localizedValue = optVal.getString(DICTIONARIES_ATT_OPT_VAL);
							at.setValue(countryCode + ":" + localizedValue);
						}else{
							at.setValue(val); 
						}
						
						dictionaryAtt.add(at);
					}
					di.setAttributes(dictionaryAtt);
					
					dictionaries.add(di);
				}
				target.setDictionaries(dictionaries);
				
				// A target is added only after all its dictionaries parse, so no target is partly
				// filled.
				targetsList.add(target);
			}
			return targetsList;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return targetsList;
	}
	
	
	
	
	
	/**
	 * Shared by every call of allFromStringAndSave; each call resets it and returns its final
	 * value.
	 */
	private static boolean isOk=true;
	/**
	 * Parses the same structure as allFromString and merges each target through dao within a
	 * single transaction. The transaction is committed only if the text parses and no target
	 * throws; otherwise false is returned and nothing is committed.
	 */
	public static boolean allFromStringAndSave(String s, String optionalTag, QuaratixDao dao){
		if(optionalTag==null){
			optionalTag="List_target";
		}
		
		// a failed earlier run must not block committing this one
		isOk=true;
		
		// The dao is opened and a transaction begun before any parsing, so every path below must
		// end the transaction and close the dao.
		dao.open();
		dao.beginTransaction();
		
		List<Target> targetsList = new ArrayList<Target>();
		JSONObject json=null;
		try{
		 json = new JSONObject(s);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if(json!=null){
			try{
				JSONArray targets = json.getJSONArray(optionalTag);
			
			for(int i=0; i<targets.length(); i++){
				JSONObject t=targets.getJSONObject(i);
				String Id =t.getString(TARGET_ID);
				String Code=t.getString(TARGET_CODE);
				Target target = new Target();
				target.setId(Id);
				target.setCode(Code);
				List<Dictionary> dictionaries=new ArrayList<Dictionary>();
				JSONArray dicArray=t.getJSONArray(TARGET_DICTIONARIES);
				for(int j=0; j<dicArray.length(); j++){
					JSONObject d=dicArray.getJSONObject(j);
					String key = d.getString(DICTIONARIES_KEY);
					Dictionary di = new Dictionary();
					di.setKey(key);
					List<Attribute> dictionaryAtt = new ArrayList<Attribute>();
					
					JSONArray attArr= d.getJSONArray(DICTIONARIES_ATT);
					for(int k=0; k<attArr.length(); k++){
						JSONObject attrObject=attArr.getJSONObject(k);
						String keyAttr=attrObject.getString(DICTIONARIES_ATT_KEY);
						
						Attribute at=new Attribute();
						at.setKey(keyAttr);
						
						String val = attrObject.getString(DICTIONARIES_ATT_VALUES);
						if(val.startsWith("{")){
							JSONObject optVal  = new JSONObject(val);
							String countryCode=optVal.getString(DICTIONARIES_ATT_COUNTRY_CODE);
							String localizedValue = optVal.getString(DICTIONARIES_ATT_OPT_VAL);
							at.setValue(countryCode + ":" + localizedValue);
						}else{
							at.setValue(val); 
						}
						
						dictionaryAtt.add(at);
					}
					di.setAttributes(dictionaryAtt);
					
					dictionaries.add(di);
				}
				target.setDictionaries(dictionaries);
				
				targetsList.add(target);
				
				
				// Each target is parsed in full before its code picks the entity; a code that
				// matches none of the CODE constants is parsed, but nothing is merged.
				String code=target.getCode();
				String id = target.getId();
				
				if(code.equals(QuaratixPlace.CODE)){
					QuaratixPlace p=QuaratixPlace.get(id, target.getDictionaries());
					dao.mergePlace(p);
				}
				
				if(code.equals(QuaratixService.CODE)){
					QuaratixService service=QuaratixService.get(id, target.getDictionaries());
					
					dao.mergeService(service);
				}
				
				if(code.equals(QuaratixCategory.CODE)){
					QuaratixCategory category=QuaratixCategory.get(id, target.getDictionaries());
					dao.mergeCategory(category);
				}
				
				if(code.equals(QuaratixMap.CODE)){
					QuaratixMap.get(id, target.getDictionaries());
				}
				
				
				if(code.equals(QuaratixVenueInfo.CODE)){
					QuaratixVenueInfo venue=QuaratixVenueInfo.get(id, target.getDictionaries());
					
					dao.mergeVenueInfo(venue);
				}
			}
			
			}catch (Exception e) {
				// Any failure, such as a missing key or a failed entity build or merge, skips the
				// commit below, and merges done earlier in the loop are left uncommitted.
				e.printStackTrace();
				isOk=false;
			}finally{
				// finally runs on success and on failure alike. An empty target array still
				// commits an empty transaction and returns true, while a missing tag makes
				// getJSONArray throw and the call return false.
				if(isOk){
					
					dao.commit();
				}
				dao.endTransaction();
				dao.close();
			}
		} else {
			// When the text cannot be parsed, nothing was merged, so the transaction is ended
			// without a commit.
			isOk=false;
			dao.endTransaction();
			dao.close();
		}
		return isOk;
	}
}
