/*
 * Serializable holder for one interface call-status record, linking an interface code and target
 * system name to a Byte state and a message; every field is read and set through getters and
 * setters with no validation.
 */
package com.lorrenex.esb.config.po;

import java.io.Serializable;

/**
 * 接口调用状态表
 */
public class TIfReceiveServiceState implements Serializable {

    /**
     * A fixed version id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    //主键ID
    private Long pkId;
    //接口代码
    private String ifCode;
    //目标系统名称
    private String toSysName;
    //调用状态
    private Byte serviceState;
    //接口调用信息
    private String serviceMessage;

    /**
     * Leaves every field null.
     */
    public TIfReceiveServiceState() {
    }

    /**
     * Sets only the key; the other fields stay null until their setters run.
     */
    public TIfReceiveServiceState(Long pkId) {
        this.pkId = pkId;
    }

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
