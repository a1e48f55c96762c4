/*
 * Carries one parameter template row (key, code, name, value, description) between a form and the
 * code that uses it. It is a plain bean with no logic and no serial version, and every field
 * starts null.
 */
package com.lorrenex.esb.config.form;

/**
 * 参数模板VO
 */
public class TIfParamTemplateVO {

    /**主键*/
    private Long pkId;
    /**参数编码*/
    private String paramCode;
    /**参数名称*/
    private String paramName;
    /**参数值*/
    private String paramValue;
    /**参数描述*/
    private String paramDesc;

    /**
     * The key is boxed, so a template not yet saved can carry a null key.
     */
    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getParamCode() {
        return paramCode;
    }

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
}
