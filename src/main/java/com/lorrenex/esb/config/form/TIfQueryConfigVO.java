/*
 * Holds one query-configuration entry as sixteen fields, with getters and setters that only store
 * and return values. The getter for parentTableId comes before the tableDesc pair and its setter
 * after it, which has no effect on behaviour. The fields named for SQL (autoQuerySql,
 * handQuerySql, successSql, failureSql) are plain Strings; nothing here parses, checks or runs
 * them.
 */
package com.lorrenex.esb.config.form;

public class TIfQueryConfigVO {

    private Long pkId;
    private String tableId;
    private String tableDesc;
    /**
     * parentTableId is only a String; no link to another entry's tableId is checked, so a missing
     * or self-referencing parent is stored as given.
     */
    private String parentTableId;
    private String approach;
    /**
     * approachSuffix and approachPrefix are kept apart from approach, and nothing here joins them.
     */
    private String approachSuffix;
    private String approachPrefix;
    private String xmlAttr;
    private String autoQuerySql;
    private String handQuerySql;
    /**
     * emptyFromDefault and allowEmpty are boxed Byte values, null until set, and any byte is
     * accepted.
     */
    private Byte emptyFromDefault;
    private Byte allowEmpty;
    /**
     * maxNumber is a boxed Integer with no range check, so null, zero or negative values pass
     * through unchanged.
     */
    private Integer maxNumber;
    private String successSql;
    private String failureSql;
    private Integer sortNo;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getParentTableId() {
        return parentTableId;
    }

    public String getTableDesc() {
        return tableDesc;
    }

    public void setTableDesc(String tableDesc) {
        this.tableDesc = tableDesc;
    }

    public void setParentTableId(String parentTableId) {
        this.parentTableId = parentTableId;
    }

    public String getApproach() {
        return approach;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public String getApproachSuffix() {
        return approachSuffix;
    }

    public void setApproachSuffix(String approachSuffix) {
        this.approachSuffix = approachSuffix;
    }

    public String getApproachPrefix() {
        return approachPrefix;
    }

    public void setApproachPrefix(String approachPrefix) {
        this.approachPrefix = approachPrefix;
    }

    public String getXmlAttr() {
        return xmlAttr;
    }

    public void setXmlAttr(String xmlAttr) {
        this.xmlAttr = xmlAttr;
    }

    public String getAutoQuerySql() {
        return autoQuerySql;
    }

    public void setAutoQuerySql(String autoQuerySql) {
        this.autoQuerySql = autoQuerySql;
    }

    public String getHandQuerySql() {
        return handQuerySql;
    }

    public void setHandQuerySql(String handQuerySql) {
        this.handQuerySql = handQuerySql;
    }

    public Byte getEmptyFromDefault() {
        return emptyFromDefault;
    }

    public void setEmptyFromDefault(Byte emptyFromDefault) {
        this.emptyFromDefault = emptyFromDefault;
    }

    public Byte getAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(Byte allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public Integer getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(Integer maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getSuccessSql() {
        return successSql;
    }

    public void setSuccessSql(String successSql) {
        this.successSql = successSql;
    }

    public String getFailureSql() {
        return failureSql;
    }

    public void setFailureSql(String failureSql) {
        this.failureSql = failureSql;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

}
