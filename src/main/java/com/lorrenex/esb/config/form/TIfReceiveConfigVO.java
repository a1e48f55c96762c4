/*
 * Carries one receive-configuration row between a form and the code that uses it. It names the
 * target table and its parent configuration, the path used to locate data, and the rules for
 * generating keys and for creating, updating and deleting records. It is a plain bean with no
 * logic, and the coded flags are boxed Byte values kept exactly as given. No setter checks a code
 * against the documented ranges, so an out-of-range value such as 4 in the update type passes
 * through unchanged.
 */
package com.lorrenex.esb.config.form;

/**
 * 接收配置VO
 */
public class TIfReceiveConfigVO {

    /**主键*/
    private Long pkId;
    /**配置代码(表ID)*/
    private String tableId;
    /**配置描述*/
    private String tableDesc;
    /**数据库表名*/
    private String tableName;
    /**父配置代码*/
    private String parentTableId;
    /**路径*/
    private String approach;
    /**路径是否为取值路径(1:是 0:否)*/
    private Byte isValueApproach;
    /**路径后缀*/
    private String approachSuffix;
    /**版本匹配条件(多个以;分隔)*/
    private String revisionName;
    /**表类型(0:普通表 1:DS表 2:AT表 3:IF表)*/
    private Byte tableType;
    /**逻辑主键序列($UUID/$DB/序列名)*/
    private String keySequence;
    /**逻辑主键生成类*/
    private String keyClass;
    /**新增方式(1:不存在时新增 0:不新增)*/
    private Byte createType;
    /**更新方式(0:不更新 1:全部字段 2:存在的字段 3:不为空的字段)*/
    private Byte updateType;
    /**删除SQL*/
    private String deleteSql;
    /**为空时取父记录值(1:是 0:否)*/
    private Byte emptyFromParent;
    /**排序号*/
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

    public String getTableDesc() {
        return tableDesc;
    }

    public void setTableDesc(String tableDesc) {
        this.tableDesc = tableDesc;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getParentTableId() {
        return parentTableId;
    }

    /**
     * The parent link is by configuration code, not by object reference, so a tree of
     * configurations must be rebuilt by matching codes.
     */
    public void setParentTableId(String parentTableId) {
        this.parentTableId = parentTableId;
    }

    public String getApproach() {
        return approach;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public Byte getIsValueApproach() {
        return isValueApproach;
    }

    /**
     * Boxed, so an unset flag stays null and is distinct from 0, the documented "no" value.
     */
    public void setIsValueApproach(Byte isValueApproach) {
        this.isValueApproach = isValueApproach;
    }

    public String getApproachSuffix() {
        return approachSuffix;
    }

    public void setApproachSuffix(String approachSuffix) {
        this.approachSuffix = approachSuffix;
    }

    public String getRevisionName() {
        return revisionName;
    }

    /**
     * Kept as one raw string; any semicolon-separated conditions are split only by the code that
     * reads this value.
     */
    public void setRevisionName(String revisionName) {
        this.revisionName = revisionName;
    }

    public Byte getTableType() {
        return tableType;
    }

    /**
     * Codes 0 to 3 follow the field comment. This setter does not check the range.
     */
    public void setTableType(Byte tableType) {
        this.tableType = tableType;
    }

    public String getKeySequence() {
        return keySequence;
    }

    /**
     * Stored as raw text, whether it is one of the $-prefixed forms or a sequence name; nothing
     * here interprets it.
     */
    public void setKeySequence(String keySequence) {
        this.keySequence = keySequence;
    }

    public String getKeyClass() {
        return keyClass;
    }

    public void setKeyClass(String keyClass) {
        this.keyClass = keyClass;
    }

    public Byte getCreateType() {
        return createType;
    }

    public void setCreateType(Byte createType) {
        this.createType = createType;
    }

    public Byte getUpdateType() {
        return updateType;
    }

    /**
     * Accepts any Byte value. Only 0 to 3 carry a documented meaning.
     */
    public void setUpdateType(Byte updateType) {
        this.updateType = updateType;
    }

    public String getDeleteSql() {
        return deleteSql;
    }

    /**
     * Holds SQL text verbatim. This class neither validates nor executes it.
     */
    public void setDeleteSql(String deleteSql) {
        this.deleteSql = deleteSql;
    }

    public Byte getEmptyFromParent() {
        return emptyFromParent;
    }

    public void setEmptyFromParent(Byte emptyFromParent) {
        this.emptyFromParent = emptyFromParent;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * Boxed, so an unsorted row can carry null.
     */
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
