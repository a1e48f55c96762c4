package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfUserBO;
import com.lorrenex.esb.pub.bo.TIfUserRoleBO;
import com.lorrenex.esb.pub.form.TIfUserVO;

import java.util.List;

/**
 * 修改用户 Action
 */
public class ChangeUserAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户 BO
     */
    private TIfUserBO userBO;

    /**
     * 用户角色关系 BO
     */
    private TIfUserRoleBO userRoleBO;

    /**
     * 用户数据
     */
    private TIfUserVO bean;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 角色ID集合
     */
    private List<Long> roleIds;

    /**
     * 设置用户 BO
     *
     * @param userBO
     *            用户 BO
     */
    public void setUserBO(TIfUserBO userBO) {
        this.userBO = userBO;
    }

    /**
     * 设置用户角色关系 BO
     *
     * @param userRoleBO
     *            用户角色关系 BO
     */
    public void setUserRoleBO(TIfUserRoleBO userRoleBO) {
        this.userRoleBO = userRoleBO;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户名
     *
     * @param userName
     *            用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取角色ID集合
     *
     * @return 角色ID集合
     */
    public List<Long> getRoleIds() {
        return roleIds;
    }

    /**
     * 设置角色ID集合
     *
     * @param roleIds
     *            角色ID集合
     */
    public void setRoleIds(List<Long> roleIds) {
        this.roleIds = roleIds;
    }

    /**
     * 获取用户数据
     *
     * @return 用户数据
     */
    public TIfUserVO getBean() {
        return bean;
    }

    /**
     * 设置用户数据
     *
     * @param bean
     *            用户数据
     */
    public void setBean(TIfUserVO bean) {
        this.bean = bean;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // None of the three methods returns data.
        return null;
    }

    /**
     * 增加
     *
     * @return 成功返回值
     */
    public String add() {
        // add and update use bean only. userName and roleIds are ignored here.
        userBO.add(bean);
        return "success";
    }

    /**
     * 更新
     *
     * @return 成功返回值
     */
    public String update() {
        userBO.update(bean);
        return "success";
    }

    /**
     * 保存用户角色
     *
     * @return 成功返回值
     */
    public String saveRole() {
        // Uses userName and roleIds, not bean. Either one stays null if its parameter was not
        // sent.
        userRoleBO.save(userName, roleIds);
        return "success";
    }

}
