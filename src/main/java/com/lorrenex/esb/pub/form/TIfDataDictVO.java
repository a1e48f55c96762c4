/*
 * Carries one data dictionary entry between layers: a code value and its display name grouped
 * under a code type, plus a description, a sort number and an edit flag. It is a plain bean with
 * no logic, and every field starts null until set.
 */
package com.lorrenex.esb.pub.form;

/**
 * 数据字典VO
 */
public class TIfDataDictVO {

    /**主键*/
    private Long pkId;
    /**代码类型*/
    private String codeType;
    /**代码类型名称*/
    private String codeTypeName;
    /**代码值*/
    private String codeValue;
    /**代码值名称*/
    private String codeValueName;
    /**代码描述*/
    private String codeDesc;
    /**排序号*/
    private Integer sortNo;
    /**是否可编辑(1:是 0:否)*/
    private Integer isEdit;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getCodeTypeName() {
        return codeTypeName;
    }

    public void setCodeTypeName(String codeTypeName) {
        this.codeTypeName = codeTypeName;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getCodeValueName() {
        return codeValueName;
    }

    public void setCodeValueName(String codeValueName) {
        this.codeValueName = codeValueName;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public void setCodeDesc(String codeDesc) {
        this.codeDesc = codeDesc;
    }

    /**
     * An unset sort number is null, not 0, so code that orders these entries has to place nulls
     * explicitly.
     */
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * An unset flag is null rather than 0; unboxing it to int throws NullPointerException, so test
     * for null before comparing it with 1.
     */
    public Integer getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Integer isEdit) {
        this.isEdit = isEdit;
    }
}
