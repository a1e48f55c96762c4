/*
 * Serializable node of a received-record tree: one master row as a column map with a cache ID, and
 * lists of child ReceiveMasterRecord nodes keyed by detail table ID. The IDs are kept in the order
 * they were first set.
 */
package com.lorrenex.esb.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收基础表记录
 * 
 */
public class ReceiveMasterRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主表记录数据 */
	private Map<String, Object> masterRecord;

	/** 主表记录缓存ID */
	private int masterCacheId = 0;

	/** 明细表记录数据 */
	private Map<String, List<ReceiveMasterRecord>> detailRecordListMap = new HashMap<String, List<ReceiveMasterRecord>>();

	/** 明细表ID列 */
	private List<String> tableIdList = new ArrayList<String>();

	/**
	 * 构造函数
	 */
	public ReceiveMasterRecord() {

	}

	/**
	 * 构造函数
	 * 
	 * @param masterRecord
	 *            主表记录数据
	 */
	public ReceiveMasterRecord(Map<String, Object> masterRecord) {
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
	 * True only when masterCacheId <= 0 and masterRecord is null at once; a positive cache ID
	 * alone makes the record non-empty.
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

	/**
	 * @param tableID
	 *            明细表ID
	 * @return the detailRecordList
	 */
	public List<ReceiveMasterRecord> getDetailRecordList(String tableID) {
		return detailRecordListMap.get(tableID);
	}

	/**
	 * @param detailRecordList
	 *            the detailRecordList to set
	 */
	public void setDetailRecordList(String tableID, List<ReceiveMasterRecord> detailRecordList) {
		// Each ID enters tableIdList once, on its first set; later calls replace the stored list
		// but keep the ID's position.
		if (!tableIdList.contains(tableID)) {
			tableIdList.add(tableID);
		}
		detailRecordListMap.put(tableID, detailRecordList);
	}

	/**
	 * @return the tableIdList
	 */
	public List<String> getTableIdList() {
		// Returns the live list, so changes made through it alter this record's table order; an ID
		// added there has no stored detail list, and getDetailRecordList returns null for it.
		return tableIdList;
	}
}
