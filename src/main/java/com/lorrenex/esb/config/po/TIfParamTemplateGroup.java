/*
 * Serializable holder for one parameter-template group record: a Long key, a group code and its
 * display name, each read and written through getters and setters that store values unchecked, so
 * nulls pass through.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;

/**
 * 参数模板分组表
 */
public class TIfParamTemplateGroup implements Serializable {
    /**
     * A fixed version id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long pkId;//主键ID
    private String paramGroup;//参数分组
    private String paramGroupName;//参数分组名称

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
