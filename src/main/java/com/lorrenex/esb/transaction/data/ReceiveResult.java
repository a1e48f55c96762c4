package com.lorrenex.esb.transaction.data;

import com.lorrenex.esb.dict.ReceiveResults;

import java.util.ArrayList;
import java.util.List;

public class ReceiveResult {

	/** 接收交易返回的错误码 */
	private List<QueryMasterRecord> messageRecords = new ArrayList<QueryMasterRecord>();

	private int successCount = 0;

	private int failureCount = 0;

	/**
	 * Not used by getReceiveStatus.
	 */
	private int masterCount = 0;

	/**
	 * @return the messageRecords
	 */
	public List<QueryMasterRecord> getMessageRecords() {
		return messageRecords;
	}

	/**
	 * @return the successCount
	 */
	public int getSuccessCount() {
		return successCount;
	}

	/**
	 * increments the successCount
	 */
	public void incSuccessCount() {
		this.successCount++;
	}

	/**
	 * @return the failureCount
	 */
	public int getFailureCount() {
		return failureCount;
	}

	/**
	 * increments the failureCount
	 */
	public void incFailureCount() {
		this.failureCount++;
	}

	/**
	 * @return the masterCount
	 */
	public int getMasterCount() {
		return masterCount;
	}

	/**
	 * increments the masterCount
	 */
	public void incMasterCount() {
		this.masterCount++;
	}
	
	/**
	 * @return the receiveStatus
	 */
	public Byte getReceiveStatus() {
		// Both counts positive gives PART_SUCCESS, and failures alone give FAILURE. With no
		// failures the result is SUCCESS, even when nothing succeeded, e.g. 0 and 0.
		if (getFailureCount() > 0 && getSuccessCount() > 0) {
			return ReceiveResults.PART_SUCCESS;
		}
		if (getFailureCount() > 0) {
			return ReceiveResults.FAILURE;
		} else {
			return ReceiveResults.SUCCESS;
		}
	}
}
