/*
 * Carries a user's name, description and password-changed flag to the view. It leaves out
 * TIfUser's password, status and timestamps.
 */
package com.lorrenex.esb.pub.form;

/**
 * 用户VO
 */
public class TIfUserVO {

    /**用户名*/
    private String userName;
    /**用户描述*/
    private String userDesc;
    /**是否已修改初始密码(1:是 0:否)*/
    private Integer isUpdatePwd;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Null when unset, which is neither the 1 nor the 0 that the field comment names.
     */
    public Integer getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public void setIsUpdatePwd(Integer isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }
}
