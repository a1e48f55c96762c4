/*
 * Holds one interface code's execution counts for one year, split into automatic and manual runs,
 * each with a success count and a total count. The counters are Long rather than Integer, so
 * yearly sums have more room before they overflow. It is a plain serializable bean with no logic,
 * and nothing here checks the yyyy text or the relation between success and total counts.
 */
package com.lorrenex.esb.chart.po;

import java.io.Serializable;

/**
 * 接口执行次数年统计
 */
public class TIfExecutionYear implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible across rebuilds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编码*/
	private String ifCode;
	/**统计年(yyyy)*/
	private String year;
	/**自动执行成功次数*/
	private Long autoSuccess;
	/**自动执行总次数*/
	private Long autoTotal;
	/**手工执行成功次数*/
	private Long handSuccess;
	/**手工执行总次数*/
	private Long handTotal;

	/**
	 * Leaves all counters null rather than zero.
	 */
	public TIfExecutionYear() {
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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Long getAutoSuccess() {
		return autoSuccess;
	}

	public void setAutoSuccess(Long autoSuccess) {
		this.autoSuccess = autoSuccess;
	}

	public Long getAutoTotal() {
		return autoTotal;
	}

	public void setAutoTotal(Long autoTotal) {
		this.autoTotal = autoTotal;
	}

	public Long getHandSuccess() {
		return handSuccess;
	}

	public void setHandSuccess(Long handSuccess) {
		this.handSuccess = handSuccess;
	}

	public Long getHandTotal() {
		return handTotal;
	}

	public void setHandTotal(Long handTotal) {
		this.handTotal = handTotal;
	}
}
