/*
 * Holds one parameter group: a boxed Long pkId, null until set, plus the paramGroup and
 * paramGroupName strings, all stored and returned as given.
 */
package com.lorrenex.esb.config.form;

public class TIfParamTemplateGroupVO {

    private Long pkId;
    private String paramGroup;
    private String paramGroupName;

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

    public String getParamGroupName() {
        return paramGroupName;
    }

    public void setParamGroupName(String paramGroupName) {
        this.paramGroupName = paramGroupName;
    }
}
