/*
 * Serializable result of a hand send that carries a success flag, an error code and message, query
 * and receive file keys, and the received records; it only stores and returns these values.
 */
package com.lorrenex.esb.transaction.data;

import java.io.Serializable;

public class HandSendResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false, so a result whose setSuccess is never called reports failure.
	 */
	private boolean success = false;

	private String errorCode;

	private String message;

	private String queryKey;

	private String origQueryFileKey;

	private String thirdQueryFileKey;

	private String receiveFileKey;

	/**
	 * The getter returns the same ReceiveRecords object that was set, not a copy.
	 */
	private ReceiveRecords receiveRecords;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getOrigQueryFileKey() {
		return origQueryFileKey;
	}

	public void setOrigQueryFileKey(String origQueryFileKey) {
		this.origQueryFileKey = origQueryFileKey;
	}

	public String getThirdQueryFileKey() {
		return thirdQueryFileKey;
	}

	public void setThirdQueryFileKey(String thirdQueryFileKey) {
		this.thirdQueryFileKey = thirdQueryFileKey;
	}

	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}

	/**
	 * The three Xml-named getters return the same fields as getOrigQueryFileKey,
	 * getThirdQueryFileKey and getReceiveFileKey.
	 */
	@Deprecated
	public String getOrigQueryXmlKey() {
		return origQueryFileKey;
	}

	@Deprecated
	public String getThirdQueryXmlKey() {
		return thirdQueryFileKey;
	}

	@Deprecated
	public String getReceiveXmlKey() {
		return receiveFileKey;
	}

	public ReceiveRecords getReceiveRecords() {
		return receiveRecords;
	}

	public void setReceiveRecords(ReceiveRecords receiveRecords) {
		this.receiveRecords = receiveRecords;
	}
}
