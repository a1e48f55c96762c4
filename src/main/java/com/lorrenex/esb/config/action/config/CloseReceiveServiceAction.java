/*
 * Web action that closes the receive service for the interface code bound from the request,
 * through the business object's closeReceive. Like the restart action, getSuccessResult supplies
 * the string "success" rather than null.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

/**
 * 关闭接收服务
 */
public class CloseReceiveServiceAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    private TIfConfigBO configBO;
    private String ifCode;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public String getIfCode() {
        return ifCode;
    }

    public void setIfCode(String ifCode) {
        this.ifCode = ifCode;
    }

    @Override
    protected Object getSuccessResult() {
        return "success";
    }

    public String execute() throws Exception {
        // ifCode is not checked here, so a null or unknown code goes straight to closeReceive.
        configBO.closeReceive(ifCode);
        return "success";
    }
}
