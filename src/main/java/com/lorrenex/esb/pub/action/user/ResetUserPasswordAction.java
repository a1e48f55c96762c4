package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfUserBO;

/**
 * 重置用户密码 Action
 */
public class ResetUserPasswordAction extends BaseJsonAction {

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
     * 设置用户 BO
     *
     * @param userBO 用户 BO
     */
    public void setUserBO(TIfUserBO userBO) {
        this.userBO = userBO;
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
     * @param userName 用户名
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
        return null;
    }

    /**
     * 执行重置密码
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // Resets whichever user name is passed in, not the session user. userName stays null when
        // absent.
        userBO.resetPassword(userName);
        return "success";
    }

}
