package com.lorrenex.esb.pub.action.role;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfRoleBO;
import com.lorrenex.esb.pub.form.TIfRoleVO;

import java.util.List;

/**
 * 查询角色 Action
 */
public class QueryRoleAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 角色 BO
     */
    private TIfRoleBO roleBO;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 返回角色集合
     */
    private List<TIfRoleVO> roles;

    /**
     * 用户角色ID集合
     */
    private List<Long> roleIds;

    /**
     * 设置角色 BO
     *
     * @param roleBO
     *            角色 BO
     */
    public void setRoleBO(TIfRoleBO roleBO) {
        this.roleBO = roleBO;
    }

    /**
     * 获取角色名称
     *
     * @return 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 设置角色名称
     *
     * @param roleName
     *            角色名称
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 获取用户名称
     *
     * @return 用户名称
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户名称
     *
     * @param userName
     *            用户名称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // roleIds comes first, so after queryByUser only the ID list is returned.
        if(roleIds != null) {
            return roleIds;
        }
        // This is reached after query, or when queryByUserName gave null.
        return roles;
    }

    /**
     * 执行查询
     *
     * @return 成功返回值
     */
    public String query() {
        roles = roleBO.query(roleName);
        return "success";
    }

    /**
     * 执行查询用户所属角色
     *
     * @return 成功返回值
     */
    public String queryByUser() {
        // The user name comes from the request, not from the session.
        roleIds = roleBO.queryByUserName(userName);
        return "success";
    }

}
