/*
 * Node of a query result tree: one master row as a column map, an optional key row, and lists of
 * child QueryMasterRecord nodes keyed by detail table ID, so details can nest to any depth. Each
 * row map has an int cache ID beside it, which defaults to 0.
 */
package com.lorrenex.esb.transaction.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询基础表记录
 * 
 */
public class QueryMasterRecord {

	/** 主表记录数据 */
	private Map<String, Object> masterRecord;

	/** 主表记录缓存ID */
	private int masterCacheId = 0;

	/** 主表关键记录数据 */
	private Map<String, Object> origKeyRecord;

	/** 主表关键记录缓存ID */
	private int origKeyCacheId = 0;

	/** 明细表记录数据 */
	private Map<String, List<QueryMasterRecord>> detailRecordListMap = new HashMap<String, List<QueryMasterRecord>>();

	/**
	 * 构造函数
	 */
	public QueryMasterRecord() {

	}

	/**
	 * 构造函数
	 * 
	 * @param masterRecord
	 *            主表记录数据
	 */
	public QueryMasterRecord(Map<String, Object> masterRecord) {
		this.masterRecord = masterRecord;
	}

	/**
	 * @param masterRecord
	 *            the masterRecord to set
	 */
	public void setMasterRecord(Map<String, Object> masterRecord) {
		this.masterRecord = masterRecord;
	}

	/**
	 * @return the masterRecord
	 */
	public Map<String, Object> getMasterRecord() {
		return masterRecord;
	}

	/**
	 * Empty only when masterCacheId <= 0 and masterRecord is null at once; cache ID 5 with no map,
	 * or a map with ID 0, is not empty. origKeyRecord plays no part.
	 */
	public boolean isEmpty() {
		if (masterCacheId <= 0 && masterRecord == null)
			return true;
		return false;
	}

	public int getMasterCacheId() {
		return masterCacheId;
	}

	public void setMasterCacheId(int masterCacheId) {
		this.masterCacheId = masterCacheId;
	}

	public Map<String, Object> getOrigKeyRecord() {
		return origKeyRecord;
	}

	public void setOrigKeyRecord(Map<String, Object> origKeyRecord) {
		this.origKeyRecord = origKeyRecord;
	}

	public int getOrigKeyCacheId() {
		return origKeyCacheId;
	}

	public void setOrigKeyCacheId(int origKeyCacheId) {
		this.origKeyCacheId = origKeyCacheId;
	}

	/**
	 * @param tableID
	 *            明细表ID
	 * @return the detailRecordList
	 */
	public List<QueryMasterRecord> getDetailRecordList(String tableID) {
		// Returns null for a table ID that was never set.
		return detailRecordListMap.get(tableID);
	}

	/**
	 * @param detailRecordList
	 *            the detailRecordList to set
	 */
	public void setDetailRecordList(String tableID, List<QueryMasterRecord> detailRecordList) {
		// Replaces any list already stored for this ID; unlike ReceiveMasterRecord, the order of
		// table IDs is not kept.
		detailRecordListMap.put(tableID, detailRecordList);
	}
}
