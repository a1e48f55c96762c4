/*
 * Web action that deletes every interface configuration whose code appears in the request-bound
 * list, in a single call to the business object's delete method. It returns "success" and supplies
 * null as the result.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

/**
 * 删除配置
 */
public class DeleteConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    private TIfConfigBO configBO;
    private List<String> ifCodes;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public List<String> getIfCodes() {
        return ifCodes;
    }

    public void setIfCodes(List<String> ifCodes) {
        this.ifCodes = ifCodes;
    }

    @Override
    protected Object getSuccessResult() {
        return null;
    }

    public String execute() throws Exception {
        // The whole list goes to delete in one call, and a null or empty list is passed on
        // unchecked.
        configBO.delete(ifCodes);
        return "success";
    }
}
