/*
 * Builds a map for the logged-in user with two keys: "module" holds the modules and "privileges"
 * holds the menu privileges. Both are looked up on the SessionVO for moduleCode, and the map
 * becomes the JSON success payload. Nothing is read from the database here, so the result reflects
 * what the session already holds.
 */
package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.form.SessionVO;
import com.lorrenex.esb.pub.form.TIfModuleVO;
import com.lorrenex.esb.pub.form.TIfPrivilegesVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

/**
 * 获取用户菜单对象
 * 获取用户权限对象
 */
public class QueryUserMenuAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 模块编号
     */
    private String moduleCode;

    /**
     * 模块及权限数据
     */
    private Map<String, Object> resultMap;

    /**
     * 获取模块编号
     *
     * @return 模块编号
     */
    public String getModuleCode() {
        return moduleCode;
    }

    /**
     * 设置模块编号
     *
     * @param moduleCode 模块编号
     */
    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        return resultMap;
    }

    /**
     * 执行查询
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // The session object is the one stored under USER_SESSION; if it is missing, sessionVO is
        // null and the lookup below throws.
        SessionVO sessionVO = (SessionVO)ServletActionContext.getRequest().getSession().getAttribute("USER_SESSION");
        resultMap = new HashMap<String, Object>();
        // A null moduleCode is passed straight to the session lookup; how it is handled depends on
        // SessionVO.
        List<TIfModuleVO> moduleList = sessionVO.getModuleList(moduleCode);
        resultMap.put("module", moduleList);
        
        // This uses the same moduleCode as the module list, so both keys describe the same module.
        List<TIfPrivilegesVO> privilegesList = sessionVO.getMenuPrivilegesList(moduleCode);
        resultMap.put("privileges", privilegesList);
        return "success";
    }

}
