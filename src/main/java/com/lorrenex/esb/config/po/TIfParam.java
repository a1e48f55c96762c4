/*
 * Holds one parameter row. Its interface code and other-system name set the scope: when both are
 * empty the row is a global parameter, when only the interface code is empty it is system-level,
 * and otherwise it belongs to one interface. It is a serializable bean with no logic, and every
 * field starts null.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 参数配置
 */
public class TIfParam implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编码(为空表示系统级或全局参数)*/
	private String ifCode;
	/**对方系统名称(为空表示全局参数)*/
	private String toSysName;
	/**参数分组*/
	private String paramGroup;
	/**参数编码*/
	private String paramCode;
	/**参数名称*/
	private String paramName;
	/**参数值*/
	private String paramValue;
	/**参数描述*/
	private String paramDesc;
	/**是否可编辑(1:是)*/
	private String editAble;
	/**最后更新时间*/
	private Date lastUpdateTime;

	public TIfParam() {
	}

	public Long getPkId() {
		return pkId;
	}

	public void setPkId(Long pkId) {
		this.pkId = pkId;
	}

	public String getIfCode() {
		return ifCode;
	}

	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	public String getToSysName() {
		return toSysName;
	}

	/**
	 * Together with the interface code, this field's emptiness decides the parameter's scope.
	 */
	public void setToSysName(String toSysName) {
		this.toSysName = toSysName;
	}

	public String getParamGroup() {
		return paramGroup;
	}

	public void setParamGroup(String paramGroup) {
		this.paramGroup = paramGroup;
	}

	public String getParamCode() {
		return paramCode;
	}

	/**
	 * Parameter codes are the lookup keys in the global parameter map, so a changed code breaks
	 * lookups by the old one.
	 */
	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getParamDesc() {
		return paramDesc;
	}

	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}

	public String getEditAble() {
		return editAble;
	}

	/**
	 * Unlike the Byte flags in the other beans, this flag is a String, so it must be compared as
	 * text, for example "1".equals(value).
	 */
	public void setEditAble(String editAble) {
		this.editAble = editAble;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Stores the given Date reference without copying it.
	 */
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
