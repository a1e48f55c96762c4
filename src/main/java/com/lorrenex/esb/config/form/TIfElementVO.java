/*
 * Carries the settings of one element in sixteen private fields. Each has a getter and setter that
 * only store and return the value, with nothing checked, converted or defaulted, so every field is
 * null until set.
 */
package com.lorrenex.esb.config.form;

public class TIfElementVO {

    private String elementName;
    private String fieldName;
    /**
     * defaultValue is always a String, whatever fieldType holds; no conversion between them
     * happens here.
     */
    private String defaultValue;
    private String xmlAttr;
    private String creator;
    /**
     * fieldType is a boxed Byte code and userFieldType is free text; both are kept separately and
     * neither is derived from the other here.
     */
    private Byte fieldType;
    private String userFieldType;
    /**
     * maxLength and sortNo are boxed Integers with no range check, so null, zero and negative
     * values are all stored as given.
     */
    private Integer maxLength;
    /**
     * isActive, nullAble, insertAble and updateAble are Byte values rather than booleans, so any
     * byte or null can be stored, and unboxing a null one throws NullPointerException.
     */
    private Byte isActive;
    private Byte nullAble;
    private Byte insertAble;
    private Byte updateAble;
    private Integer sortNo;
    private String elementDesc;
    private String dataConvert;
    private String dataFormat;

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

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Byte getIsActive() {
        return isActive;
    }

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
