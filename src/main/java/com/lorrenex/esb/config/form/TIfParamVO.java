/*
 * A bean for one parameter entry with eight fields, each reached through a getter and setter that
 * store and return the value unchanged, with no checks.
 */
package com.lorrenex.esb.config.form;

import java.util.Date;

public class TIfParamVO {

    private Long pkId;
    private String paramGroup;
    private String paramCode;
    private String paramName;
    private String paramValue;
    private String paramDesc;
    /**
     * editAble is a String here, unlike the Byte flags of TIfElementVO, so any text or null is
     * accepted.
     */
    private String editAble;
    private Date lastUpdateTime;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getParamGroup() {
        return paramGroup;
    }

    public void setParamGroup(String paramGroup) {
        this.paramGroup = paramGroup;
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

    public String getEditAble() {
        return editAble;
    }

    public void setEditAble(String editAble) {
        this.editAble = editAble;
    }

    /**
     * Returns the same Date object that was passed to setLastUpdateTime, so a caller that changes
     * it also changes the value held here.
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
