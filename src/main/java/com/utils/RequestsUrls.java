/*
 * Builds the HTTP URLs the app requests by filling !NAME! placeholders in fixed templates with
 * String.replaceAll. Each getter starts again from an unchanged template field, so calls share no
 * changing state and can come in any order. Arguments are used as replacement text, so a $ or
 * backslash in them is read as a group reference or escape rather than copied as is.
 */
package com.utils;

public class RequestsUrls {
	private static String loginForPNM = "http://service-host.example/ipc.ashx?pnm=!PNM!&sht=.&rct=text/plain&obj=command=login*h=YOUR_LOGIN_HASH";
    /**
     * The version query is URL-encoded JSON, an object whose versionArray has four slots; !VER!
     * fills the second, so ver 7 gives [0,7,0,0].
     */
    private static String dataForPNM =  "http://service-host.example/ipc.ashx?pnm=!PNM!&sht=.&rct=application/json&obj=command=Read_target*code=RealTimeSynchronization*user=!HASH!*version=%7B%22versionArray%22:[0,!VER!,0,0]%7D";
    /**
     * Has the same login hash and pnm slots as dataForPNM, but the caller chooses the code and the
     * version is fixed at 0.
     */
    private static String dataForPNMWithCode =  "http://service-host.example/ipc.ashx?pnm=!PNM!&sht=.&rct=application/json&obj=command=Read_target*code=!CODE!*user=!HASH!*version=0";
    private static String zipVerUrl =  "http://service-host.example/zipDiff.ashx?pnm=!PNM!&v=!VER!";
    private static String zipUrl =  "http://service-host.example/zipContainer/zips!PNM!/!FILE!";
    private static String offersXMLUrl = "http://www.mall-feed.example/?feed=offers_events_feed&type=offers";
    private static String eventsXMLUrl = "http://www.mall-feed.example/?feed=offers_events_feed&type=events";
    private static String mapVersion =  "http://service-host.example/mapHandler.ashx?fileprefix=!FILENAME!";
    private static String mapServerUrl =  "http://service-host.example/maps/!FILE!.mnm";

    
    
    
    static public String getZipVer(String pnm, String ver) {
        return zipVerUrl.replaceAll("!PNM!",pnm).replaceAll("!VER!",ver);
    }
    /**
     * GroupBase takes the place of a pnm, so getZipVerGroupBase("3") builds the same URL as
     * getZipVer("GroupBase", "3").
     */
    static public String getZipVerGroupBase(String ver) {
        return zipVerUrl.replaceAll("!PNM!","GroupBase").replaceAll("!VER!",ver);
    }
    static public String getZipUrlGroupBase(String file) {
        return zipUrl.replaceAll("!PNM!","GroupBase").replaceAll("!FILE!",file) ;
    }
    
    /**
     * The file goes under a folder named zips followed by pnm, so pnm A and file b.zip give
     * zipContainer/zipsA/b.zip.
     */
    static public String getZipUrl(String pnm, String file) {
        return zipUrl.replaceAll("!PNM!",pnm).replaceAll("!FILE!",file) ;
    }
    
    static public String getMapVersionForFileName(String fileName){
    	return mapVersion.replaceAll("!FILENAME!", fileName);
    }
    
    static public String getMapServerUrl(String file) {
        return mapServerUrl.replaceAll("!FILE!",file);
    }
    
    static public String getLoginForPnm(String pnm) {
        return loginForPNM.replaceAll("!PNM!", pnm) ;
    }
    /**
     * Asks with version 0, as an app that holds no data yet.
     */
    static public String getDataPnm(String hash, String pnm) {
        return dataForPNM.replaceAll("!HASH!",hash).replaceAll("!PNM!",pnm).replaceAll("!VER!","0") ;
    }
    
    public static String getDataPnmVer(String hash, String pnm, String ver) {
    	return dataForPNM.replaceAll("!HASH!",hash).replaceAll("!PNM!",pnm).replaceAll("!VER!",ver);
    }
    
    /**
     * Builds the same URL as getDataPnmVer for the same arguments.
     */
    public static String getDataGroupLinkForPnm(String hash, String pnm, String ver) {
    	return dataForPNM.replaceAll("!HASH!",hash).replaceAll("!PNM!",pnm).replaceAll("!VER!",ver);
    }
    public static String getDataGroupLinkForPnmWithCode(String hash, String pnm, String code) {
        return dataForPNMWithCode.replaceAll("!HASH!",hash).replaceAll("!PNM!",pnm).replaceAll("!CODE!",code);
    }

    public static String getEventsXMLUrl(){
    	return eventsXMLUrl;
    }
    
    public static String getOffersXMLUrl(){
    	return offersXMLUrl;
    }
}
