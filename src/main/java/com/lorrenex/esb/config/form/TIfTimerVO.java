/*
 * Carries one scheduled task for display or editing. It holds the task's identity, the interface
 * it drives, its job class and cron expression, its enable and pending-update flags, and its run
 * and thread timestamps. It is a plain bean with no logic, and every field starts null. The Date
 * setters store the given reference without copying it, so a caller that later changes that Date
 * also changes this object.
 */
package com.lorrenex.esb.config.form;

import java.util.Date;

/**
 * 计划任务VO
 */
public class TIfTimerVO {

    /**任务代码*/
    private String jobCode;
    /**任务描述*/
    private String jobDesc;
    /**接口编码*/
    private String ifCode;
    /**接口名称*/
    private String ifName;
    /**发送的主配置代码(多个以;分隔)*/
    private String masterQueryTableId;
    /**任务类*/
    private String jobClass;
    /**Cron表达式*/
    private String cronExpression;
    /**运行状态(1:启用 0:禁用)*/
    private Byte runState;
    /**更新状态(1:待更新 0:已更新)*/
    private Byte updateState;
    /**上次运行时间*/
    private Date lastRunTime;
    /**下次运行时间*/
    private Date nextRunTime;
    /**任务线程状态*/
    private Integer threadState;
    /**任务线程运行时间*/
    private Date threadRunTime;

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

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

    public String getMasterQueryTableId() {
        return masterQueryTableId;
    }

    /**
     * Holds a semicolon-separated list of master table IDs kept as one string; splitting is left
     * to the code that reads it.
     */
    public void setMasterQueryTableId(String masterQueryTableId) {
        this.masterQueryTableId = masterQueryTableId;
    }

    public String getJobClass() {
        return jobClass;
    }

    public void setJobClass(String jobClass) {
        this.jobClass = jobClass;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    /**
     * Stored as raw text, so an invalid expression is only detected when something schedules it.
     */
    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public Byte getRunState() {
        return runState;
    }

    /**
     * Boxed flag. A null value is neither of the documented values 1 or 0.
     */
    public void setRunState(Byte runState) {
        this.runState = runState;
    }

    public Byte getUpdateState() {
        return updateState;
    }

    /**
     * The value 1 marks the task as pending rescheduling, and 0 means the schedule is current.
     */
    public void setUpdateState(Byte updateState) {
        this.updateState = updateState;
    }

    public Date getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(Date lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public Date getNextRunTime() {
        return nextRunTime;
    }

    public void setNextRunTime(Date nextRunTime) {
        this.nextRunTime = nextRunTime;
    }

    public Integer getThreadState() {
        return threadState;
    }

    /**
     * Held as a plain Integer; nothing here defines its values.
     */
    public void setThreadState(Integer threadState) {
        this.threadState = threadState;
    }

    public Date getThreadRunTime() {
        return threadRunTime;
    }

    public void setThreadRunTime(Date threadRunTime) {
        this.threadRunTime = threadRunTime;
    }
}
