/*
 * Carries a role's key, name and description to the view. Unlike TIfRole, it leaves out the
 * creation and update times.
 */
package com.lorrenex.esb.pub.form;

/**
 * 角色VO
 */
public class TIfRoleVO {

    /**主键*/
    private Long pkId;
    /**角色名称*/
    private String roleName;
    /**角色描述*/
    private String roleDesc;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }
}
