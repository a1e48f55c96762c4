/*
 * Holds one query/send configuration for an interface. It covers its place in the output path, its
 * automatic and manual query SQL, empty-result rules, a record cap, and the SQL to run after
 * success or failure. Besides the persisted codes, it carries an in-memory parent link and a child
 * list so a loaded set can be walked as a tree. The class keeps neither link consistent with the
 * other, or with the parent code, so whoever builds the tree must set both sides.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询/发送配置
 */
public class TIfQueryConfig implements Serializable {

	/**
	 * Parent and child fields are not transient, so serializing one node also writes every node
	 * reachable from it, whether through its parent or its children.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编码*/
	private String ifCode;
	/**配置代码(表ID)*/
	private String tableId;
	/**配置描述*/
	private String tableDesc;
	/**父配置代码*/
	private String parentTableId;
	/**路径*/
	private String approach;
	/**路径后缀*/
	private String approachSuffix;
	/**路径前缀*/
	private String approachPrefix;
	/**XML属性*/
	private String xmlAttr;
	/**自动查询SQL*/
	private String autoQuerySql;
	/**手工查询SQL*/
	private String handQuerySql;
	/**为空时取默认值(1:是 0:否)*/
	private Byte emptyFromDefault;
	/**是否允许为空(1:是 0:否)*/
	private Byte allowEmpty;
	/**最大记录数*/
	private Integer maxNumber;
	/**发送成功后执行SQL*/
	private String successSql;
	/**发送失败后执行SQL*/
	private String failureSql;
	/**排序号*/
	private Integer sortNo;
	/**父配置(非持久化)*/
	private TIfQueryConfig parent;
	/**子配置(非持久化)*/
	private List<TIfQueryConfig> children = new ArrayList<TIfQueryConfig>();

	public TIfQueryConfig() {
	}

	/**
	 * Fills only the code and description. The child list still starts empty and the parent null.
	 */
	public TIfQueryConfig(String tableId, String tableDesc) {
		this.tableId = tableId;
		this.tableDesc = tableDesc;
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

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}

	public String getParentTableId() {
		return parentTableId;
	}

	/**
	 * A code-based link, kept separately from the object link set through setParent.
	 */
	public void setParentTableId(String parentTableId) {
		this.parentTableId = parentTableId;
	}

	public String getApproach() {
		return approach;
	}

	public void setApproach(String approach) {
		this.approach = approach;
	}

	public String getApproachSuffix() {
		return approachSuffix;
	}

	public void setApproachSuffix(String approachSuffix) {
		this.approachSuffix = approachSuffix;
	}

	public String getApproachPrefix() {
		return approachPrefix;
	}

	public void setApproachPrefix(String approachPrefix) {
		this.approachPrefix = approachPrefix;
	}

	public String getXmlAttr() {
		return xmlAttr;
	}

	public void setXmlAttr(String xmlAttr) {
		this.xmlAttr = xmlAttr;
	}

	public String getAutoQuerySql() {
		return autoQuerySql;
	}

	public void setAutoQuerySql(String autoQuerySql) {
		this.autoQuerySql = autoQuerySql;
	}

	public String getHandQuerySql() {
		return handQuerySql;
	}

	public void setHandQuerySql(String handQuerySql) {
		this.handQuerySql = handQuerySql;
	}

	public Byte getEmptyFromDefault() {
		return emptyFromDefault;
	}

	public void setEmptyFromDefault(Byte emptyFromDefault) {
		this.emptyFromDefault = emptyFromDefault;
	}

	public Byte getAllowEmpty() {
		return allowEmpty;
	}

	public void setAllowEmpty(Byte allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	public Integer getMaxNumber() {
		return maxNumber;
	}

	/**
	 * Boxed, so null means no cap is configured, which differs from a cap of 0.
	 */
	public void setMaxNumber(Integer maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getSuccessSql() {
		return successSql;
	}

	public void setSuccessSql(String successSql) {
		this.successSql = successSql;
	}

	public String getFailureSql() {
		return failureSql;
	}

	public void setFailureSql(String failureSql) {
		this.failureSql = failureSql;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public TIfQueryConfig getParent() {
		return parent;
	}

	/**
	 * Stores the reference only. It does not add this node to the parent's child list.
	 */
	public void setParent(TIfQueryConfig parent) {
		this.parent = parent;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this node's children directly.
	 */
	public List<TIfQueryConfig> getChildren() {
		return children;
	}

	/**
	 * Replaces the list outright. Passing null makes later calls to getChildren return null
	 * instead of an empty list.
	 */
	public void setChildren(List<TIfQueryConfig> children) {
		this.children = children;
	}
}
