/*
 * Holds the filter for a manual query as a record map, as a positive cache ID, or as both.
 */
package com.lorrenex.esb.transaction.data;

import java.util.Map;

/**
 * 手工查询过滤条件记录
 * 
 */
public class QueryFilterRecord {

	/** 过滤条件记录数据 */
	private Map<String, Object> record;

	/** 过滤条件记录缓存ID */
	private int cacheId = 0;

	/**
	 * 构造函数
	 */
	public QueryFilterRecord() {

	}

	/**
	 * 构造函数
	 * 
	 * @param record
	 *            过滤条件记录数据
	 */
	public QueryFilterRecord(Map<String, Object> record) {
		this.record = record;
	}

	public Map<String, Object> getRecord() {
		return record;
	}

	public void setRecord(Map<String, Object> record) {
		this.record = record;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	/**
	 * The record counts as empty only when there is no map and cacheId is 0 or less. For example,
	 * cacheId 3 with a null map is not empty, and neither is an empty map with cacheId 0.
	 */
	public boolean isEmpty() {
		if (cacheId <= 0 && record == null)
			return true;
		return false;
	}
}
