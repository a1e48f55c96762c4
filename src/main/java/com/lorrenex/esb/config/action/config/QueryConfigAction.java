/*
 * Web action that lists interface configurations one page at a time. Paging and filter values are
 * bound from the request. One of four query methods then asks the business object for a ComboPager
 * and stores it in comboPager. getSuccessResult returns that field, so a query must run before the
 * result is read. The send, receive and timer queries filter by code and name only, while the
 * dictionary query also passes the two service-kind flags.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.ComboPager;

/**
 * 根据配置条件获取对应配置列表
 */
public class QueryConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    protected TIfConfigBO configBO;
    /**
     * When the request omits them, currentPage and pageSize stay at the int default of 0 and are
     * passed to the business object as is.
     */
    protected int currentPage;
    protected int pageSize;
    protected String ifCode;
    protected String ifName;
    /**
     * Only queryDict reads these two flags; the other three queries never pass them.
     */
    private String isSendService;
    private String isTimerService;
    /**
     * This stays null until a query method runs, and afterwards holds the page last fetched by
     * this action instance.
     */
    protected ComboPager<TIfConfigVO> comboPager;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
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

    public String getIsSendService() {
        return isSendService;
    }

    public void setIsSendService(String isSendService) {
        this.isSendService = isSendService;
    }

    public String getIsTimerService() {
        return isTimerService;
    }

    public void setIsTimerService(String isTimerService) {
        this.isTimerService = isTimerService;
    }

    @Override
    protected Object getSuccessResult() {
        return comboPager;
    }

    public String querySend() throws Exception {
        comboPager = configBO.querySend(currentPage, pageSize, ifCode, ifName);
        return "success";
    }

    public String queryReceive() throws Exception {
        comboPager = configBO.queryReceive(currentPage, pageSize, ifCode, ifName);
        return "success";
    }

    public String queryTimer() throws Exception {
        comboPager = configBO.queryTimer(currentPage, pageSize, ifCode, ifName);
        return "success";
    }

    public String queryDict() throws Exception {
        comboPager = configBO.queryDict(currentPage, pageSize, ifCode, ifName, isSendService, isTimerService);
        return "success";
    }
}
