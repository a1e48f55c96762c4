package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfUserBO;
import com.lorrenex.esb.pub.form.SessionVO;

import org.apache.struts2.ServletActionContext;

/**
 * 修改用户密码 Action
 */
public class ChangeUserPasswordAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户 BO
     */
    private TIfUserBO userBO;

    /**
     * 旧密码
     */
    private String oldPassword;

    /**
     * 新密码
     */
    private String newPassword;

    /**
     * 确认密码
     */
    private String confirmPassword;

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
     * 获取旧密码
     *
     * @return 旧密码
     */
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * 设置旧密码
     *
     * @param oldPassword
     *            旧密码
     */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * 获取新密码
     *
     * @return 新密码
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * 设置新密码
     *
     * @param newPassword
     *            新密码
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * 获取确认密码
     *
     * @return 确认密码
     */
    public String getConfirmPassword() {
        return confirmPassword;
    }

    /**
     * 设置确认密码
     *
     * @param confirmPassword
     *            确认密码
     */
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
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
     * 执行修改密码
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // Expects USER_SESSION to hold the logged-in user. getSession creates an empty session
        // when none exists, and the attribute is then null.
        SessionVO sessionVO = (SessionVO)ServletActionContext.getRequest().getSession().getAttribute("USER_SESSION");
        // The user name comes from the session, not from a request parameter.
        userBO.changePassword(sessionVO.getUserName(), this.oldPassword, this.newPassword);
        // Set only after changePassword returns without throwing, so a rejected change leaves the
        // flag as it was.
        sessionVO.getUserVO().setIsUpdatePwd(Bools.YES.intValue());
        return "success";
    }

}
