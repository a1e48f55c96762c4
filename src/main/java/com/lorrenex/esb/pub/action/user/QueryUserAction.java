package com.lorrenex.esb.pub.action.user;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfUserBO;
import com.lorrenex.esb.pub.form.TIfUserVO;

import java.util.List;

/**
 * 查询用户 Action
 */
public class QueryUserAction extends BaseJsonAction {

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
     * 用户描述
     */
    private String userDesc;

    /**
     * 返回用户集合
     */
    private List<TIfUserVO> users;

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
     * 获取用户描述
     *
     * @return 用户描述
     */
    public String getUserDesc() {
        return userDesc;
    }

    /**
     * 设置用户描述
     *
     * @param userDesc 用户描述
     */
    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // Holds only what execute last set.
        return users;
    }

    /**
     * 执行查询
     *
     * @return 成功返回值
     * @throws Exception 异常
     */
    public String execute() throws Exception {
        // Filters by user name and description as given. Either one stays null when its parameter
        // is absent.
        users = userBO.query(userName, userDesc);
        return "success";
    }

}
