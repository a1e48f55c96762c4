/*
 * A plain bean for one interface configuration record. Its nine fields are each stored and
 * returned unchanged by a getter and setter, with no validation or defaults, so every field is
 * null until set.
 */
package com.lorrenex.esb.config.form;

public class TIfConfigVO {

    private String ifCode;
    private String ifName;
    private String toSysName;
    private String serviceType;
    private String serviceClass;
    /**
     * receiveTransationType is the only non-String field; as a boxed Byte it stays null until set,
     * so code that unboxes it must check for null first.
     */
    private Byte receiveTransationType;
    private String receiveDeleteFlag;
    private String sendSuccessFlag;
    /**
     * dbProc is a plain String; nothing here checks or runs it.
     */
    private String dbProc;

    public String getIfCode() {
        return ifCode;
    }

    public void setIfCode(String ifCode) {
        this.ifCode = ifCode;
    }

    public String getIfName() {
        return ifName;
    }

    public void setIfName(String ifName) {
        this.ifName = ifName;
    }

    public String getToSysName() {
        return toSysName;
    }

    public void setToSysName(String toSysName) {
        this.toSysName = toSysName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Byte getReceiveTransationType() {
        return receiveTransationType;
    }

    public void setReceiveTransationType(Byte receiveTransationType) {
        this.receiveTransationType = receiveTransationType;
    }

    public String getReceiveDeleteFlag() {
        return receiveDeleteFlag;
    }

    public void setReceiveDeleteFlag(String receiveDeleteFlag) {
        this.receiveDeleteFlag = receiveDeleteFlag;
    }

    public String getSendSuccessFlag() {
        return sendSuccessFlag;
    }

    public void setSendSuccessFlag(String sendSuccessFlag) {
        this.sendSuccessFlag = sendSuccessFlag;
    }

    public String getDbProc() {
        return dbProc;
    }

    public void setDbProc(String dbProc) {
        this.dbProc = dbProc;
    }
}
