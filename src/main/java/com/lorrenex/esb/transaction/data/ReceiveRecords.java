package com.lorrenex.esb.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收的记录
 * 
 */
public class ReceiveRecords implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 接收记录外层集合 */
	private Map<String, List<ReceiveMasterRecord>> masterRecordListMap = new HashMap<String, List<ReceiveMasterRecord>>();

	/**
	 * Has no setter, and getParamMap returns the live map, so callers fill it in place.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();

	/** 接收文件关键字 */
	private String receiveFileKey;

	/** 是否有文件关键字 */
	private boolean isReceiveFile = false;

	/** 提示信息 */
	private String message;

	/** 表ID列 */
	private List<String> tableIdList = new ArrayList<String>();

	/**
	 * @param tableID
	 * @return the masterRecordList
	 */
	public List<ReceiveMasterRecord> getMasterRecordList(String tableID) {
		return masterRecordListMap.get(tableID);
	}
	
	/**
	 * @return the total count of master records
	 */
	public int getMasterRecordCount() {
		int count = 0;
		// Sums only tables listed in tableIdList, and a null list counts as zero. For example,
		// lists of 4 and 1 give 5.
		for (String tableID :tableIdList) {
			List<ReceiveMasterRecord> values = masterRecordListMap.get(tableID);
			count+=(values!=null?values.size():0);
		}
		return count;
	}

	/**
	 * @param tableID
	 * @param dataList
	 *            the masterRecordList to set
	 */
	public void setMasterRecordList(String tableID, List<ReceiveMasterRecord> dataList) {
		// Records the id once in first-set order. A repeat set replaces the list but keeps the
		// position.
		if (!tableIdList.contains(tableID)) {
			tableIdList.add(tableID);
		}
		masterRecordListMap.put(tableID, dataList);
	}

	public List<String> getTableIdList() {
		return tableIdList;
	}

	/**
	 * @return the paramMap
	 */
	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	public void setReceiveFileKey(String fileKey) {
		this.receiveFileKey = fileKey;
	}

	/**
	 * @return the isReceiveFile
	 */
	public boolean isReceiveFile() {
		return isReceiveFile;
	}

	/**
	 * @param isReceiveFile
	 *            the isReceiveFile to set
	 */
	public void setReceiveFile(boolean isReceiveFile) {
		this.isReceiveFile = isReceiveFile;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
