/*
 * Serializable bean with a Long id, three strings, a creation Date and a Byte flag, each read and
 * written only through its plain getter and setter with no validation.
 */
package com.lorrenex.esb.log.po;

import java.io.Serializable;
import java.util.Date;

public class TIfXmlFileLog implements Serializable {
	/**
	 * Fixed at 1L, so serialized forms stay compatible across field changes.
	 */
	private static final long serialVersionUID = 1L;

	private Long pkId;

	private String fileKey;

	private String filePath;

	private String ifCode;

	private Date createTime;

	/**
	 * Boxed Byte, so it is null until set and unboxing it then throws.
	 */
	private Byte asynReceived;

	public Long getPkId() {
		return pkId;
	}

	public void setPkId(Long pkId) {
		this.pkId = pkId;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getIfCode() {
		return ifCode;
	}

	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Byte getAsynReceived() {
		return asynReceived;
	}

	public void setAsynReceived(Byte asynReceived) {
		this.asynReceived = asynReceived;
	}

}
