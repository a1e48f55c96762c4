package com.lorrenex.esb.pub.action.role;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfRoleBO;
import com.lorrenex.esb.pub.bo.TIfRolePrivilegesBO;
import com.lorrenex.esb.pub.form.TIfRoleVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改角色 Action
 */
public class ChangeRoleAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 角色 BO
     */
    private TIfRoleBO roleBO;

    /**
     * 角色功能权限关系 BO
     */
    private TIfRolePrivilegesBO rolePrivilegesBO;

    /**
     * 角色数据
     */
    private TIfRoleVO bean;

    /**
     * 角色ID
     */
    private Long roleId;

    /**
     * 功能权限ID列表
     */
    private List<Long> privilegesIds;

    /**
     * 返回信息
     */
    private Map<String, Object> resultMap;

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
     * 设置角色功能权限关系 BO
     *
     * @param rolePrivilegesBO
     *            角色功能权限关系 BO
     */
    public void setRolePrivilegesBO(TIfRolePrivilegesBO rolePrivilegesBO) {
        this.rolePrivilegesBO = rolePrivilegesBO;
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
     * 获取功能权限ID列表
     *
     * @return 功能权限ID列表
     */
    public List<Long> getPrivilegesIds() {
        return privilegesIds;
    }

    /**
     * 设置功能权限ID列表
     *
     * @param privilegesIds
     *            功能权限ID列表
     */
    public void setPrivilegesIds(List<Long> privilegesIds) {
        this.privilegesIds = privilegesIds;
    }

    /**
     * 获取角色数据
     *
     * @return 角色数据
     */
    public TIfRoleVO getBean() {
        return bean;
    }

    /**
     * 设置角色数据
     *
     * @param bean
     *            角色数据
     */
    public void setBean(TIfRoleVO bean) {
        this.bean = bean;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // Only add fills resultMap. update and savePrivileges leave it null and return no data.
        return resultMap;
    }

    /**
     * 添加
     *
     * @return 成功返回值
     */
    public String add() {
        // The key that the BO creates is returned to the client under pkId.
        Long id = roleBO.add(bean);
        resultMap = new HashMap<String, Object>();
        resultMap.put("pkId", id);
        return "success";
    }

    /**
     * 更新
     *
     * @return 成功返回值
     */
    public String update() {
        // Uses bean only. roleId and privilegesIds are ignored here.
        roleBO.update(bean);
        return "success";
    }

    /**
     * 保存角色权限
     *
     * @return 成功返回值
     */
    public String savePrivileges() {
        // Uses roleId and privilegesIds, not bean. Either one stays null if its parameter was not
        // sent.
        rolePrivilegesBO.save(roleId, privilegesIds);
        return "success";
    }

}
