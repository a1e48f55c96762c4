/*
 * Holds one interface's main configuration, keyed by interface code. It covers the interface's
 * direction, the other system, the service type and optional implementation class, the receive
 * transaction mode, the regexes for delete and send-success matching, and a stored procedure name.
 * It is a serializable bean with no logic, and the coded fields are boxed Bytes that can be null.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;

/**
 * 接口配置
 */
public class TIfConfig implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;
	/**接口编码(主键)*/
	private String ifCode;
	/**接口名称*/
	private String ifName;
	/**接口类型(1:发送 2:接收 3:定时)*/
	private Byte ifType;
	/**对方系统名称*/
	private String toSysName;
	/**服务类型(Http/WS/RFC/ASynFile/Procedure等)*/
	private String serviceType;
	/**服务实现类(为空时按服务类型取默认实现)*/
	private String serviceClass;
	/**接收事务类型(0:无事务 1:整个文件一个事务 2:每条主记录一个事务)*/
	private Byte receiveTransationType;
	/**接收删除标识(匹配$DELETE_FLAG的正则)*/
	private String receiveDeleteFlag;
	/**发送成功标识(匹配返回结果的正则)*/
	private String sendSuccessFlag;
	/**存储过程名称*/
	private String dbProc;

	public TIfConfig() {
	}

	/**
	 * A shortcut for building a reference that carries only the key and display name. All other
	 * fields stay null.
	 */
	public TIfConfig(String ifCode, String ifName) {
		this.ifCode = ifCode;
		this.ifName = ifName;
	}

	public String getIfCode() {
		return ifCode;
	}

	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	public String getIfName() {
		return ifName;
	}

	public void setIfName(String ifName) {
		this.ifName = ifName;
	}

	public Byte getIfType() {
		return ifType;
	}

	public void setIfType(Byte ifType) {
		this.ifType = ifType;
	}

	public String getToSysName() {
		return toSysName;
	}

	public void setToSysName(String toSysName) {
		this.toSysName = toSysName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	/**
	 * A null value here is the case the field comment ties to choosing the default implementation
	 * for the service type.
	 */
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public Byte getReceiveTransationType() {
		return receiveTransationType;
	}

	/**
	 * Only 0, 1 and 2 are documented; the setter stores any value.
	 */
	public void setReceiveTransationType(Byte receiveTransationType) {
		this.receiveTransationType = receiveTransationType;
	}

	public String getReceiveDeleteFlag() {
		return receiveDeleteFlag;
	}

	/**
	 * Stored as raw pattern text. Nothing here compiles it, so a malformed regex fails only where
	 * it is applied.
	 */
	public void setReceiveDeleteFlag(String receiveDeleteFlag) {
		this.receiveDeleteFlag = receiveDeleteFlag;
	}

	public String getSendSuccessFlag() {
		return sendSuccessFlag;
	}

	public void setSendSuccessFlag(String sendSuccessFlag) {
		this.sendSuccessFlag = sendSuccessFlag;
	}

	public String getDbProc() {
		return dbProc;
	}

	public void setDbProc(String dbProc) {
		this.dbProc = dbProc;
	}
}
