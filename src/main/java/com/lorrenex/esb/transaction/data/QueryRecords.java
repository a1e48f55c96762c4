/*
 * Query results grouped by table ID: a list of master records and a Pager for each table, plus the
 * order in which tables were first given records.
 */
package com.lorrenex.esb.transaction.data;

import com.lorrenex.esb.util.Pager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询返回的记录
 * 
 */
public class QueryRecords {

	/** 接收记录外层集合 */
	private Map<String, List<QueryMasterRecord>> masterRecordListMap = new HashMap<String, List<QueryMasterRecord>>();

	/** 分页 */
	private Map<String, Pager> masterPagerMap = new HashMap<String, Pager>();

	private List<String> tableIDList = new ArrayList<String>();

	/**
	 * @param tableID
	 * @return the masterRecordList
	 */
	public List<QueryMasterRecord> getMasterRecordList(String tableID) {
		return masterRecordListMap.get(tableID);
	}

	/**
	 * @return the total count of master records
	 */
	public int getMasterRecordCount() {
		// Sums list sizes over tableIDList and counts null lists as 0; after setting A to 2
		// records, B to null and A again to 3, the count is 3. A table given only a pager is not
		// counted.
		int count = 0;
		for (String tableID : tableIDList) {
			List<QueryMasterRecord> values = masterRecordListMap.get(tableID);
			count += (values != null ? values.size() : 0);
		}
		return count;
	}

	/**
	 * @param tableID
	 * @param dataList
	 *            the masterRecordList to set
	 */
	public void setMasterRecordList(String tableID, List<QueryMasterRecord> dataList) {
		// Keeps tableIDList free of duplicates, in first-set order; a second call for the same ID
		// only replaces the list.
		if (!tableIDList.contains(tableID)) {
			tableIDList.add(tableID);
		}
		masterRecordListMap.put(tableID, dataList);
	}

	public Pager getMasterPager(String tableID) {
		return masterPagerMap.get(tableID);
	}

	public void setMasterPager(String tableID, Pager masterPager) {
		masterPagerMap.put(tableID, masterPager);
	}

}
