/*
 * Serializable holder that pairs page information with the rows of that page; both fields start as
 * null until set.
 */
package com.lorrenex.esb.util;

import java.io.Serializable;
import java.util.List;

public class ComboPager<T> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Pager pager = null;//分页信息
	private List<T> rs = null;//列表信息，一般为HashMap或VO
	
	public Pager getPager() {
		return pager;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}
	public List<T> getRs() {
		return rs;
	}
	public void setRs(List<T> rs) {
		this.rs = rs;
	}
}
