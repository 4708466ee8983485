/*
 * Gathers the map, stat and target lists and the server version read from the main JSON. Only the
 * targets and the version can be read back.
 */
package com.quaratix.database.parser;

import com.quaratix.proto.Map;
import com.quaratix.proto.Stat;
import com.quaratix.proto.Target;
import com.quaratix.proto.Version;

import java.util.List;

/**
 * What ParseJsonData reads from the main JSON: the lists and the server's version.
 */
public class ParserObject {

	private List<Map> mapList;
	private List<Stat> statList;
	private List<Target> targetList;
	private Version ver;

	public void setMapList(List<Map> mapList) {
		this.mapList = mapList;
	}

	public void setStatList(List<Stat> statList) {
		this.statList = statList;
	}

	public List<Target> getTargetList() {
		return targetList;
	}

	public void setTargetList(List<Target> targetList) {
		this.targetList = targetList;
	}

	public Version getVer() {
		return ver;
	}

	public void setVer(Version ver) {
		this.ver = ver;
	}
}
