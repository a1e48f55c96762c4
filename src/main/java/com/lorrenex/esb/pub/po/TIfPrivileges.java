/*
 * Persistent privilege row with a numeric key, a type code for menu, data or action, an optional
 * owning module, a link URL and a sort number. Roles receive privileges through TIfRolePrivileges
 * rows that hold this pkId as privilegesId.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;

/**
 * 权限
 */
public class TIfPrivileges implements Serializable {

	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**权限名称*/
	private String privilegesName;
	/**权限类型(0:菜单 1:数据 2:操作)*/
	private String privilegesType;
	/**所属模块编码*/
	private String moduleCode;
	/**权限地址(菜单链接)*/
	private String privilegesUrl;
	/**排序号*/
	private Integer sortNo;

	/**
	 * Hibernate uses this no-argument constructor when it loads rows.
	 */
	public TIfPrivileges() {
	}

	public Long getPkId() {
		return pkId;
	}

	public void setPkId(Long pkId) {
		this.pkId = pkId;
	}

	public String getPrivilegesName() {
		return privilegesName;
	}

	public void setPrivilegesName(String privilegesName) {
		this.privilegesName = privilegesName;
	}

	/**
	 * The type is kept as a String, so the values "0" and "1" are text codes, not numbers.
	 */
	public String getPrivilegesType() {
		return privilegesType;
	}

	public void setPrivilegesType(String privilegesType) {
		this.privilegesType = privilegesType;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	/**
	 * A null or empty module code leaves a menu privilege outside every module. SessionVO lists
	 * such privileges under an empty code.
	 */
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getPrivilegesUrl() {
		return privilegesUrl;
	}

	public void setPrivilegesUrl(String privilegesUrl) {
		this.privilegesUrl = privilegesUrl;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
