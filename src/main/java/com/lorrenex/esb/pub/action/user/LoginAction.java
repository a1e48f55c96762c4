/*
 * Struts action that logs a user in: the injected user BO turns the posted name and password into
 * session info, which is kept on the HTTP session, and the user part of it is what the JSON
 * success result returns.
 */
package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfUserBO;
import com.lorrenex.esb.pub.form.SessionVO;

import org.apache.struts2.ServletActionContext;

/**
 * 用户登录 Action
 */
public class LoginAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户 BO
     */
    private TIfUserBO userBO;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 会话信息
     */
    private SessionVO sessionVO;

    /**
     * 设置用户 BO
     *
     * @param userBO 用户 BO
     */
    public void setUserBO(TIfUserBO userBO) {
        this.userBO = userBO;
    }

    /**
     * 设置用户名
     *
     * @param userName 用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Reads the field that execute assigns, so it only works after a login call has returned; with
     * sessionVO still null it throws NullPointerException.
     */
    @Override
    protected Object getSuccessResult() {
        return sessionVO.getUserVO();
    }

    /**
     * 登录，会话信息保存在会话属性 USER_SESSION，并更换会话ID
     */
    public String execute() throws Exception {
        sessionVO = userBO.login(userName, password);
        ServletActionContext.getRequest().getSession().setAttribute("USER_SESSION", sessionVO);
        // 登录后更换会话ID，登录前的会话ID不再有效
        ServletActionContext.getRequest().changeSessionId();
        return "success";
    }
}
