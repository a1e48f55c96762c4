/*
 * Carries one function module to the view: code, display name, parent code and sort number,
 * mirroring the persistent TIfModule.
 */
package com.lorrenex.esb.pub.form;

/**
 * 功能模块VO
 */
public class TIfModuleVO {

    /**模块编码*/
    private String moduleCode;
    /**模块名称*/
    private String moduleName;
    /**上级模块编码*/
    private String parentModule;
    /**排序号*/
    private Integer sortNo;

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

    /**
     * An empty or null parent makes this a top-level module for SessionVO.getModuleList(String).
     */
    public String getParentModule() {
        return parentModule;
    }

    public void setParentModule(String parentModule) {
        this.parentModule = parentModule;
    }

    /**
     * SessionVO sorts modules by this value and places null after every number.
     */
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
