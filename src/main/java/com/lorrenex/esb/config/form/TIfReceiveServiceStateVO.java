/*
 * A bean for one service-state record: pkId, ifCode, toSysName, a boxed Byte serviceState and a
 * serviceMessage string, each stored and returned by its getter and setter without checks.
 */
package com.lorrenex.esb.config.form;

public class TIfReceiveServiceStateVO {

    private Long pkId;
    private String ifCode;
    private String toSysName;
    /**
     * serviceState is a Byte, so it may be null and must be checked before unboxing.
     */
    private Byte serviceState;
    private String serviceMessage;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getIfCode() {
        return ifCode;
    }

    public void setIfCode(String ifCode) {
        this.ifCode = ifCode;
    }

    public String getToSysName() {
        return toSysName;
    }

    public void setToSysName(String toSysName) {
        this.toSysName = toSysName;
    }

    public Byte getServiceState() {
        return serviceState;
    }

    public void setServiceState(Byte serviceState) {
        this.serviceState = serviceState;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public void setServiceMessage(String serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

}
