package com.lorrenex.esb.pub.action.role;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfRoleBO;

/**
 * 删除角色 Action
 */
public class DeleteRoleAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 角色 BO
     */
    private TIfRoleBO roleBO;

    /**
     * 角色ID
     */
    private Long id;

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
     * 获取角色ID
     *
     * @return 角色ID
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置角色ID
     *
     * @param id
     *            角色ID
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // Nothing but success is returned.
        return null;
    }

    /**
     * 执行删除
     *
     * @return 成功返回值
     * @throws Exception
     *             异常
     */
    public String execute() throws Exception {
        // id is passed as bound and stays null when the request has no id parameter.
        roleBO.delete(id);
        return "success";
    }

}
