/*
 * Persistent function module row keyed by moduleCode. Modules form a tree through parentModule,
 * which holds another module's code. TIfModuleDAOImpl loads these rows by code, ordered by sortNo
 * and then moduleCode.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;

/**
 * 功能模块
 */
public class TIfModule implements Serializable {

	private static final long serialVersionUID = 1L;
	/**模块编码(主键)*/
	private String moduleCode;
	/**模块名称*/
	private String moduleName;
	/**上级模块编码*/
	private String parentModule;
	/**排序号*/
	private Integer sortNo;

	/**
	 * The no-argument constructor lets Hibernate create the entity before it sets the fields.
	 */
	public TIfModule() {
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getParentModule() {
		return parentModule;
	}

	public void setParentModule(String parentModule) {
		this.parentModule = parentModule;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
