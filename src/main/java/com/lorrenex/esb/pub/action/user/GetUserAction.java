/*
 * Returns the user object held in the current session's USER_SESSION attribute as the JSON success
 * payload.
 */
package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.form.SessionVO;
import com.lorrenex.esb.pub.form.TIfUserVO;

import org.apache.struts2.ServletActionContext;

/**
 * 获取用户对象
 */
public class GetUserAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户数据
     */
    private TIfUserVO userVO;

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        return userVO;
    }

    /**
     * 从会话中获取当前用户
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // With no USER_SESSION attribute the cast yields null, and the next line then throws.
        SessionVO sessionVO = (SessionVO)ServletActionContext.getRequest().getSession().getAttribute("USER_SESSION");
        this.userVO = sessionVO.getUserVO();
        return "success";
    }

}
