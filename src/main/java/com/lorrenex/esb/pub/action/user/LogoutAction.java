/*
 * Logs the user out by removing the USER_SESSION attribute that the other session-based actions
 * read; the session itself stays alive.
 */
package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;

import org.apache.struts2.ServletActionContext;

/**
 * 登出 Action
 */
public class LogoutAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        return null;
    }

    /**
     * 执行登出
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // getSession() creates a session if none exists, so this also succeeds for a request that
        // was never logged in.
        ServletActionContext.getRequest().getSession().removeAttribute("USER_SESSION");
        return "success";
    }

}
