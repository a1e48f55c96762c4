/*
 * Web action that copies an existing interface configuration, chosen by srcIfCode, into a new one
 * whose code, name, target system name, service class and database procedure come from request
 * parameters. There is one entry point per config kind, and all three call the same copy method on
 * the business object. Only the receive variant differs: it passes null in place of the service
 * class, which matches how ChangeConfigAction clears that field for receive configs.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

/**
 * 复制配置
 */
public class CopyConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    protected TIfConfigBO configBO;
    /**
     * These are request-bound inputs. srcIfCode selects the source config, and the new* values are
     * passed to copy in the declared order. Any value the request leaves out stays null.
     */
    protected String srcIfCode, newIfCode, newIfName, newToSysName, newServiceClass, newDbProc;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public String getSrcIfCode() {
        return srcIfCode;
    }

    public void setSrcIfCode(String srcIfCode) {
        this.srcIfCode = srcIfCode;
    }

    public String getNewIfCode() {
        return newIfCode;
    }

    public void setNewIfCode(String newIfCode) {
        this.newIfCode = newIfCode;
    }

    public String getNewIfName() {
        return newIfName;
    }

    public void setNewIfName(String newIfName) {
        this.newIfName = newIfName;
    }

    public String getNewToSysName() {
        return newToSysName;
    }

    public void setNewToSysName(String newToSysName) {
        this.newToSysName = newToSysName;
    }

    public String getNewServiceClass() {
        return newServiceClass;
    }

    public void setNewServiceClass(String newServiceClass) {
        this.newServiceClass = newServiceClass;
    }

    public String getNewDbProc() {
        return newDbProc;
    }

    public void setNewDbProc(String newDbProc) {
        this.newDbProc = newDbProc;
    }

    @Override
    protected Object getSuccessResult() {
        return null;
    }

    public String copySend() throws Exception {
        configBO.copy(srcIfCode, newIfCode, newIfName, newToSysName, newServiceClass, newDbProc);
        return "success";
    }

    public String copyReceive() throws Exception {
        // Receive configs carry no service class, so null is passed whatever newServiceClass
        // holds.
        configBO.copy(srcIfCode, newIfCode, newIfName, newToSysName, null, newDbProc);
        return "success";
    }

    public String copyTimer() throws Exception {
        // This is the same call as copySend, so timer copies keep the requested service class.
        configBO.copy(srcIfCode, newIfCode, newIfName, newToSysName, newServiceClass, newDbProc);
        return "success";
    }
}
