/*
 * Holds what a logged-in user may reach: the user, accessible modules, menu privileges and the IDs
 * of data and action privileges. The one-argument getModuleList and getMenuPrivilegesList filter
 * the held lists by parent or owning module and return new sorted lists. A caller can walk the
 * module tree level by level, starting with an empty code for the top level.
 */
package com.lorrenex.esb.pub.form;

import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 登录会话信息
 */
public class SessionVO {

    /**用户名*/
    private String userName;
    /**用户信息*/
    private TIfUserVO userVO;
    /**可访问的功能模块*/
    private List<TIfModuleVO> moduleList = new ArrayList<TIfModuleVO>();
    /**菜单权限*/
    private List<TIfPrivilegesVO> menuPrivilegesList = new ArrayList<TIfPrivilegesVO>();
    /**数据权限ID*/
    private List<String> dataPrivilegesList = new ArrayList<String>();
    /**操作权限ID*/
    private List<String> actionPrivilegesList = new ArrayList<String>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public TIfUserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(TIfUserVO userVO) {
        this.userVO = userVO;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller that changes it changes this
     * session's modules.
     */
    public List<TIfModuleVO> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<TIfModuleVO> moduleList) {
        this.moduleList = moduleList;
    }

    public List<TIfPrivilegesVO> getMenuPrivilegesList() {
        return menuPrivilegesList;
    }

    public void setMenuPrivilegesList(List<TIfPrivilegesVO> menuPrivilegesList) {
        this.menuPrivilegesList = menuPrivilegesList;
    }

    public List<String> getDataPrivilegesList() {
        return dataPrivilegesList;
    }

    public void setDataPrivilegesList(List<String> dataPrivilegesList) {
        this.dataPrivilegesList = dataPrivilegesList;
    }

    public List<String> getActionPrivilegesList() {
        return actionPrivilegesList;
    }

    public void setActionPrivilegesList(List<String> actionPrivilegesList) {
        this.actionPrivilegesList = actionPrivilegesList;
    }

    /**
     * 获取指定模块的下级模块(模块编码为空时获取顶级模块)，按排序号排序
     * @param moduleCode 模块编码
     * @return 模块列表
     */
    public List<TIfModuleVO> getModuleList(String moduleCode) {
        List<TIfModuleVO> result = new ArrayList<TIfModuleVO>();
        for (TIfModuleVO vo : moduleList) {
            // An empty or null code selects modules with an empty parentModule. Any other code
            // selects only its direct children, so grandchildren need another call with a child's
            // code.
            if (DataUtil.isEmpty(moduleCode) ? DataUtil.isEmpty(vo.getParentModule()) : moduleCode.equals(vo.getParentModule())) {
                result.add(vo);
            }
        }
        // Modules without a sortNo go last, and List.sort is stable, so equal numbers keep their
        // moduleList order; sort numbers 2, null, 1 come out as 1, 2, null.
        result.sort(Comparator.comparing(TIfModuleVO::getSortNo, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    /**
     * 获取指定模块的菜单权限(模块编码为空时获取不属于任何模块的菜单权限)，按排序号排序
     * @param moduleCode 模块编码
     * @return 菜单权限列表
     */
    public List<TIfPrivilegesVO> getMenuPrivilegesList(String moduleCode) {
        List<TIfPrivilegesVO> result = new ArrayList<TIfPrivilegesVO>();
        for (TIfPrivilegesVO vo : menuPrivilegesList) {
            // An empty code selects menu privileges whose moduleCode is empty, meaning those
            // attached to no module.
            if (DataUtil.isEmpty(moduleCode) ? DataUtil.isEmpty(vo.getModuleCode()) : moduleCode.equals(vo.getModuleCode())) {
                result.add(vo);
            }
        }
        // Uses the same ordering as getModuleList: nulls last, and ties keep their held order.
        result.sort(Comparator.comparing(TIfPrivilegesVO::getSortNo, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }
}
