package com.lorrenex.esb.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdReceiveResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 接收交易返回的错误码 */
	private List<QueryMasterRecord> messageRecords = new ArrayList<QueryMasterRecord>();

	private String origQueryFileKey;
	/**
	 * Each of the three file keys is set on its own, and none is derived from another.
	 */
	private String thirdBackReceiveFileKey;
	private String receiveFileKey;

	/** 接收交易返回的第三接受返回信息 */
	private QueryRecords thirdQueryRecords;

	/**
	 * @return the messageRecords
	 */
	public List<QueryMasterRecord> getMessageRecords() {
		return messageRecords;
	}

	/**
	 * @return the origQueryFileKey
	 */
	public String getOrigQueryFileKey() {
		return origQueryFileKey;
	}

	/**
	 * @param origQueryFileKey
	 *            the origQueryFileKey to set
	 */
	public void setOrigQueryFileKey(String origQueryFileKey) {
		this.origQueryFileKey = origQueryFileKey;
	}

	/**
	 * @return the receiveFileKey
	 */
	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	/**
	 * @param receiveFileKey
	 *            the receiveFileKey to set
	 */
	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}

	public String getThirdBackReceiveFileKey() {
		return thirdBackReceiveFileKey;
	}

	public void setThirdBackReceiveFileKey(String thirdBackReceiveFileKey) {
		this.thirdBackReceiveFileKey = thirdBackReceiveFileKey;
	}

	/**
	 * @return the thirdQueryRecords
	 */
	public QueryRecords getThirdQueryRecords() {
		// Null until setThirdQueryRecords is called.
		return thirdQueryRecords;
	}

	/**
	 * @param thirdQueryRecords
	 *            the thirdQueryRecords to set
	 */
	public void setThirdQueryRecords(QueryRecords thirdQueryRecords) {
		this.thirdQueryRecords = thirdQueryRecords;
	}
}
