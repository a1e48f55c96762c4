/*
 * Carries a query-log record for on-screen display: identifiers, interface code and name, file
 * keys, Byte send and receive results and a log type, error details, a creation time and ten
 * numbered keyword name/value pairs. Each method reads or writes exactly one private field with no
 * validation or conversion, so nulls and any strings pass straight through. It declares the same
 * property names and types as TIfQueryLogHisVO in a different field order, which has no effect on
 * the getters and setters.
 */
package com.lorrenex.esb.log.form;

import java.util.Date;

/**
 * 日志查询显示VO
 */
public class TIfQueryLogVO
{
    /** pkId */
    private Long pkId;

    /** 接口代码 */
    private String ifCode;

    /** 接口名称 */
    private String ifName;

    /** 主表ID */
    private String tableId;

    /** 查询记录key */
    private String queryKey;

    /** 原查询文件名 */
    private String origQueryFileKey;

    /** 第三方查询文件名 */
    private String thirdQueryFileKey;

    /** 返回文件key */
    private String receiveFileKey;

    /** 发送结果 */
    private Byte sendResult;

    /** 接收日志处理结果 */
    private Byte receiveResult;

    /** 错误代码 */
    private String errorCode;

    /** 错误描述 */
    private String errorMsg;

    /** 日志类型 */
    private Byte logType;
    /** 创建时间 */
    private Date createTime;

    /** 关键字1名称 */
    private String key1Name;

    /** 关键字1值 */
    private String key1Value;

    /** 关键字2名称 */
    private String key2Name;

    /** 关键字2值 */
    private String key2Value;

    /** 关键字3名称 */
    private String key3Name;

    /** 关键字3值 */
    private String key3Value;

    /** 关键字4名称 */
    private String key4Name;

    /** 关键字4值 */
    private String key4Value;

    /** 关键字5名称 */
    private String key5Name;

    /** 关键字5值 */
    private String key5Value;

    /** 关键字6名称 */
    private String key6Name;

    /** 关键字6值 */
    private String key6Value;

    /** 关键字7名称 */
    private String key7Name;

    /** 关键字7值 */
    private String key7Value;

    /** 关键字8名称 */
    private String key8Name;

    /** 关键字8值 */
    private String key8Value;

    /** 关键字9名称 */
    private String key9Name;

    /** 关键字9值 */
    private String key9Value;

    /** 关键字10名称 */
    private String key10Name;

    /** 关键字10值 */
    private String key10Value;

    /**
     * pkId stays null until a setter supplies it, because the field is a Long wrapper.
     */
    public Long getPkId()
    {
        return pkId;
    }

    public void setPkId(Long pkId)
    {
        this.pkId = pkId;
    }

    /**
     * ifCode and ifName are separate fields; setting the code neither looks up nor changes the
     * name.
     */
    public String getIfCode()
    {
        return ifCode;
    }

    public void setIfCode(String ifCode)
    {
        this.ifCode = ifCode;
    }

    public String getIfName()
    {
        return ifName;
    }

    public void setIfName(String ifName)
    {
        this.ifName = ifName;
    }

    public String getTableId()
    {
        return tableId;
    }

    public void setTableId(String tableId)
    {
        this.tableId = tableId;
    }

    public String getQueryKey()
    {
        return queryKey;
    }

    public void setQueryKey(String queryKey)
    {
        this.queryKey = queryKey;
    }

    public String getOrigQueryFileKey()
    {
        return origQueryFileKey;
    }

    /**
     * origQueryFileKey and thirdQueryFileKey hold two separate file keys, and each is read back
     * exactly as it was set.
     */
    public void setOrigQueryFileKey(String origQueryFileKey)
    {
        this.origQueryFileKey = origQueryFileKey;
    }

    public String getThirdQueryFileKey()
    {
        return thirdQueryFileKey;
    }

    public void setThirdQueryFileKey(String thirdQueryFileKey)
    {
        this.thirdQueryFileKey = thirdQueryFileKey;
    }

    /**
     * receiveFileKey is independent of the two query file keys; each of the three is set and read
     * on its own.
     */
    public String getReceiveFileKey()
    {
        return receiveFileKey;
    }

    public void setReceiveFileKey(String receiveFileKey)
    {
        this.receiveFileKey = receiveFileKey;
    }

    /**
     * sendResult and receiveResult are nullable Byte wrappers, so an unset result reads back as
     * null rather than 0, and unboxing a null one to byte throws NullPointerException.
     */
    public Byte getSendResult()
    {
        return sendResult;
    }

    public void setSendResult(Byte sendResult)
    {
        this.sendResult = sendResult;
    }

    public Byte getReceiveResult()
    {
        return receiveResult;
    }

    public void setReceiveResult(Byte receiveResult)
    {
        this.receiveResult = receiveResult;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * errorCode and errorMsg are stored independently, so a code may be present with a null
     * message or the other way round.
     */
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /**
     * logType is a Byte code that this class stores without checking its range.
     */
    public Byte getLogType()
    {
        return logType;
    }

    public void setLogType(Byte logType)
    {
        this.logType = logType;
    }

    /**
     * Hands back the stored Date itself rather than a copy, so a caller that mutates it alters
     * this object as well.
     */
    public Date getCreateTime()
    {
        return createTime;
    }

    /**
     * Stores the Date reference the caller passes, null included.
     */
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Keyword pairs run from 1 to 10 and are linked only by their number: key1Name names
     * key1Value, key2Name names key2Value, and so on. Setting a name never sets its value.
     */
    public String getKey1Name()
    {
        return key1Name;
    }

    public void setKey1Name(String key1Name)
    {
        this.key1Name = key1Name;
    }

    public String getKey1Value()
    {
        return key1Value;
    }

    public void setKey1Value(String key1Value)
    {
        this.key1Value = key1Value;
    }

    public String getKey2Name()
    {
        return key2Name;
    }

    public void setKey2Name(String key2Name)
    {
        this.key2Name = key2Name;
    }

    public String getKey2Value()
    {
        return key2Value;
    }

    public void setKey2Value(String key2Value)
    {
        this.key2Value = key2Value;
    }

    public String getKey3Name()
    {
        return key3Name;
    }

    public void setKey3Name(String key3Name)
    {
        this.key3Name = key3Name;
    }

    public String getKey3Value()
    {
        return key3Value;
    }

    public void setKey3Value(String key3Value)
    {
        this.key3Value = key3Value;
    }

    public String getKey4Name()
    {
        return key4Name;
    }

    public void setKey4Name(String key4Name)
    {
        this.key4Name = key4Name;
    }

    public String getKey4Value()
    {
        return key4Value;
    }

    public void setKey4Value(String key4Value)
    {
        this.key4Value = key4Value;
    }

    public String getKey5Name()
    {
        return key5Name;
    }

    /**
     * Any slot may be filled on its own, for example key5Name and key5Value set while slots 1 to 4
     * remain null.
     */
    public void setKey5Name(String key5Name)
    {
        this.key5Name = key5Name;
    }

    public String getKey5Value()
    {
        return key5Value;
    }

    public void setKey5Value(String key5Value)
    {
        this.key5Value = key5Value;
    }

    public String getKey6Name()
    {
        return key6Name;
    }

    public void setKey6Name(String key6Name)
    {
        this.key6Name = key6Name;
    }

    public String getKey6Value()
    {
        return key6Value;
    }

    public void setKey6Value(String key6Value)
    {
        this.key6Value = key6Value;
    }

    public String getKey7Name()
    {
        return key7Name;
    }

    public void setKey7Name(String key7Name)
    {
        this.key7Name = key7Name;
    }

    public String getKey7Value()
    {
        return key7Value;
    }

    public void setKey7Value(String key7Value)
    {
        this.key7Value = key7Value;
    }

    public String getKey8Name()
    {
        return key8Name;
    }

    public void setKey8Name(String key8Name)
    {
        this.key8Name = key8Name;
    }

    public String getKey8Value()
    {
        return key8Value;
    }

    public void setKey8Value(String key8Value)
    {
        this.key8Value = key8Value;
    }

    public String getKey9Name()
    {
        return key9Name;
    }

    public void setKey9Name(String key9Name)
    {
        this.key9Name = key9Name;
    }

    public String getKey9Value()
    {
        return key9Value;
    }

    public void setKey9Value(String key9Value)
    {
        this.key9Value = key9Value;
    }

    public String getKey10Name()
    {
        return key10Name;
    }

    public void setKey10Name(String key10Name)
    {
        this.key10Name = key10Name;
    }

    /**
     * Returns null when the tenth slot was never set.
     */
    public String getKey10Value()
    {
        return key10Value;
    }

    /**
     * Slot 10 is the highest, so this object has no room for an eleventh keyword pair.
     */
    public void setKey10Value(String key10Value)
    {
        this.key10Value = key10Value;
    }
}
