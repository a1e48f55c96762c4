/*
 * Web action that adds or updates an interface configuration of one of three kinds (send, receive,
 * timer), with one method per kind and operation. Each method hands the request-bound bean to the
 * business object. For receive and timer configs, the fields that kind does not use are set to
 * null first. Each method returns "success", and getSuccessResult supplies null as the result.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

/**
 * 增加/修改配置
 */
public class ChangeConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    protected TIfConfigBO configBO;
    protected TIfConfigVO bean;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public TIfConfigVO getBean() {
        return bean;
    }

    public void setBean(TIfConfigVO bean) {
        this.bean = bean;
    }

    @Override
    protected Object getSuccessResult() {
        return null;
    }

    public String addSend() throws Exception {
        configBO.addSend(bean);
        return "success";
    }

    public String updateSend() throws Exception {
        configBO.update(bean);
        return "success";
    }

    public String addReceive() throws Exception {
        // Receive configs drop the service class and send-success flag. updateReceive repeats the
        // same clearing, so add and update pass the same shape of bean.
        bean.setServiceClass(null);
        bean.setSendSuccessFlag(null);
        configBO.addReceive(bean);
        return "success";
    }

    public String updateReceive() throws Exception {
        bean.setServiceClass(null);
        bean.setSendSuccessFlag(null);
        configBO.update(bean);
        return "success";
    }

    /**
     * Timer configs drop the receive-delete flag, send-success flag and receive transaction type.
     * updateTimer repeats this before calling update.
     */
    public String addTimer() throws Exception {
        bean.setReceiveDeleteFlag(null);
        bean.setSendSuccessFlag(null);
        bean.setReceiveTransationType(null);
        configBO.addTimer(bean);
        return "success";
    }

    public String updateTimer() throws Exception {
        bean.setReceiveDeleteFlag(null);
        bean.setSendSuccessFlag(null);
        bean.setReceiveTransationType(null);
        configBO.update(bean);
        return "success";
    }
}
