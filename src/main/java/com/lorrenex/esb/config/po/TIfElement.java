/*
 * Holds the configuration of one element (field) of an interface. It links the element to its
 * interface and table configuration through their codes, maps the element name to a field name,
 * and carries the default value, XML attribute, type and length, and the activity, nullability,
 * insert and update flags. It is a serializable bean with no logic. Each flag is a boxed Byte
 * using 1 and 0, and null means the flag is unset.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;

/**
 * 接口元素(字段)配置
 */
public class TIfElement implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编码*/
	private String ifCode;
	/**配置代码(表ID)*/
	private String tableId;
	/**元素名称*/
	private String elementName;
	/**字段名称*/
	private String fieldName;
	/**默认值*/
	private String defaultValue;
	/**XML属性*/
	private String xmlAttr;
	/**元素生成器*/
	private String creator;
	/**字段类型(见ElementFieldTypes)*/
	private Byte fieldType;
	/**用户字段类型*/
	private String userFieldType;
	/**最大长度*/
	private Integer maxLength;
	/**是否启用(1:是 0:否)*/
	private Byte isActive;
	/**是否可为空(1:是 0:否)*/
	private Byte nullAble;
	/**是否可新增(1:是 0:否)*/
	private Byte insertAble;
	/**是否可更新(1:是 0:否)*/
	private Byte updateAble;
	/**排序号*/
	private Integer sortNo;
	/**元素描述*/
	private String elementDesc;
	/**数据转换器*/
	private String dataConvert;
	/**数据格式*/
	private String dataFormat;

	public TIfElement() {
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

	/**
	 * A reference by code to a table configuration, not an object link.
	 */
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getXmlAttr() {
		return xmlAttr;
	}

	public void setXmlAttr(String xmlAttr) {
		this.xmlAttr = xmlAttr;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Byte getFieldType() {
		return fieldType;
	}

	/**
	 * The codes are defined outside this class. Any Byte value is accepted here.
	 */
	public void setFieldType(Byte fieldType) {
		this.fieldType = fieldType;
	}

	public String getUserFieldType() {
		return userFieldType;
	}

	public void setUserFieldType(String userFieldType) {
		this.userFieldType = userFieldType;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	/**
	 * Boxed, so null means no length is configured, which differs from a limit of 0.
	 */
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Byte getIsActive() {
		return isActive;
	}

	/**
	 * Uses 1 for yes and 0 for no. Null matches neither value.
	 */
	public void setIsActive(Byte isActive) {
		this.isActive = isActive;
	}

	public Byte getNullAble() {
		return nullAble;
	}

	public void setNullAble(Byte nullAble) {
		this.nullAble = nullAble;
	}

	public Byte getInsertAble() {
		return insertAble;
	}

	public void setInsertAble(Byte insertAble) {
		this.insertAble = insertAble;
	}

	public Byte getUpdateAble() {
		return updateAble;
	}

	public void setUpdateAble(Byte updateAble) {
		this.updateAble = updateAble;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	/**
	 * Boxed sort key, so rows without one carry null.
	 */
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public String getElementDesc() {
		return elementDesc;
	}

	public void setElementDesc(String elementDesc) {
		this.elementDesc = elementDesc;
	}

	public String getDataConvert() {
		return dataConvert;
	}

	/**
	 * Holds converter and format names as text; resolving them happens wherever they are used.
	 */
	public void setDataConvert(String dataConvert) {
		this.dataConvert = dataConvert;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
}
