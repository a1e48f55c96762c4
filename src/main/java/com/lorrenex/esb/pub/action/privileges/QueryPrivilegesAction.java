/*
 * Serves two privilege queries that share one JSON success payload: queryByRole fills privilegeIds
 * with the IDs granted to roleId, and query fills privilegesList with every privilege.
 * getSuccessResult decides which one to send by checking which field is set, so each request
 * should call only one of the two methods.
 */
package com.lorrenex.esb.pub.action.privileges;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfPrivilegesBO;
import com.lorrenex.esb.pub.form.TIfPrivilegesVO;

import java.util.List;

/**
 * 查询功能权限 Action
 */
public class QueryPrivilegesAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 功能权限 BO
     */
    private TIfPrivilegesBO privilegesBO;

    /**
     * 角色ID
     */
    private Long roleId;

    /**
     * 返回功能权限集合
     */
    private List<TIfPrivilegesVO> privilegesList;

    /**
     * 权限集合
     */
    private List<Long> privilegeIds;

    /**
     * 设置功能权限 BO
     *
     * @param privilegesBO
     *            功能权限 BO
     */
    public void setPrivilegesBO(TIfPrivilegesBO privilegesBO) {
        this.privilegesBO = privilegesBO;
    }

    /**
     * 获取角色ID
     *
     * @return 角色ID
     */
    public Long getRoleId() {
        return roleId;
    }

    /**
     * 设置角色ID
     *
     * @param roleId
     *            角色ID
     */
    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // The ID list wins whenever it is non-null; if queryByRole got null back, this falls
        // through to privilegesList, which is still null unless query ran.
        if(privilegeIds != null) {
            return privilegeIds;
        }
        return privilegesList;
    }

    /**
     * 查询角色功能权限
     *
     * @return 成功返回值
     */
    public String queryByRole() {
        privilegeIds = privilegesBO.queryByRole(roleId);
        return "success";
    }

    /**
     * 执行查询
     *
     * @return 成功返回值
     */
    public String query() {
        privilegesList = privilegesBO.query();
        return "success";
    }
}
