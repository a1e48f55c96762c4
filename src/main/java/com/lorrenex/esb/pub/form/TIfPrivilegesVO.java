/*
 * Carries one privilege to the view. It copies the fields of TIfPrivileges and adds the owning
 * module's name. SessionVO groups menu entries by moduleCode and orders them by sortNo.
 */
package com.lorrenex.esb.pub.form;

/**
 * 权限VO
 */
public class TIfPrivilegesVO {

    /**主键*/
    private Long pkId;
    /**权限名称*/
    private String privilegesName;
    /**权限类型(0:菜单 1:数据 2:操作)*/
    private String privilegesType;
    /**所属模块编码*/
    private String moduleCode;
    /**所属模块名称*/
    private String moduleName;
    /**权限地址(菜单链接)*/
    private String privilegesUrl;
    /**排序号*/
    private Integer sortNo;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getPrivilegesName() {
        return privilegesName;
    }

    public void setPrivilegesName(String privilegesName) {
        this.privilegesName = privilegesName;
    }

    /**
     * The type is a String code, so compare it with "0", "1" or "2" as text and not as a number.
     */
    public String getPrivilegesType() {
        return privilegesType;
    }

    public void setPrivilegesType(String privilegesType) {
        this.privilegesType = privilegesType;
    }

    /**
     * An empty module code marks a menu privilege that belongs to no module.
     * SessionVO.getMenuPrivilegesList with an empty code returns exactly these.
     */
    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    /**
     * TIfPrivileges has no module name field, so this has to be filled separately; the
     * code-to-name map from TIfModuleDAOImpl.queryDict can supply it.
     */
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPrivilegesUrl() {
        return privilegesUrl;
    }

    public void setPrivilegesUrl(String privilegesUrl) {
        this.privilegesUrl = privilegesUrl;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
