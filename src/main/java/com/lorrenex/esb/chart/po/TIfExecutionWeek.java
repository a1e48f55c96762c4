/*
 * Holds one interface code's execution counts for one week, split into automatic and manual runs,
 * each with a success count and a total count. It is a plain serializable bean with no logic.
 * Every field starts null, and nothing here checks that a success count stays at or below its
 * total or that the week text follows the yyyy-ww form.
 */
package com.lorrenex.esb.chart.po;

import java.io.Serializable;

/**
 * 接口执行次数周统计
 */
public class TIfExecutionWeek implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable across rebuilds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编码*/
	private String ifCode;
	/**统计周(yyyy-ww)*/
	private String week;
	/**自动执行成功次数*/
	private Integer autoSuccess;
	/**自动执行总次数*/
	private Integer autoTotal;
	/**手工执行成功次数*/
	private Integer handSuccess;
	/**手工执行总次数*/
	private Integer handTotal;

	/**
	 * Leaves every field null, including the counters, so readers must treat a null count as unset
	 * rather than zero.
	 */
	public TIfExecutionWeek() {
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

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Integer getAutoSuccess() {
		return autoSuccess;
	}

	public void setAutoSuccess(Integer autoSuccess) {
		this.autoSuccess = autoSuccess;
	}

	public Integer getAutoTotal() {
		return autoTotal;
	}

	public void setAutoTotal(Integer autoTotal) {
		this.autoTotal = autoTotal;
	}

	public Integer getHandSuccess() {
		return handSuccess;
	}

	public void setHandSuccess(Integer handSuccess) {
		this.handSuccess = handSuccess;
	}

	public Integer getHandTotal() {
		return handTotal;
	}

	public void setHandTotal(Integer handTotal) {
		this.handTotal = handTotal;
	}
}
