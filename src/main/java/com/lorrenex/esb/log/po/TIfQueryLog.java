/*
 * Models one query log entry as a serializable mutable bean: the interface code and type, a table
 * id, the query serial number, keys of the original, forwarded and returned files, separate send
 * and receive results, error details, a log type, a creation time, and ten name/value key slots.
 * It offers an empty constructor and one that sets just the primary key. Otherwise every field
 * changes only through its own setter, with no validation or derived values. Compared with
 * TIfReceiveLog it adds a send result and lacks the third-party code, the third-party key and the
 * back-receive file key.
 */
package com.lorrenex.esb.log.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable so instances can go through standard Java serialization; every field is
 * a String, Byte, Long or Date, and each of these is serializable itself.
 */
public class TIfQueryLog implements Serializable {

	/**
	 * A fixed version id stops the JVM from deriving one from the class shape, so adding a field
	 * does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**接口编号*/
	private String ifCode;
	/**接口类型(0:服务端,1:客户端)*/
	private Byte ifType;
	/**表名称id*/
	private String tableId;
	/**查询流水号*/
	private String queryKey;
	/**原始请求文件键值*/
	private String origQueryFileKey;
	/**发送至三方请求文件键值*/
	private String thirdQueryFileKey;
	/**原始返回文件键值*/
	private String receiveFileKey;
	/**发送结果 1 成功 0 失败*/
	private Byte sendResult;
	/**返回结果 1 成功 0 失败*/
	private Byte receiveResult;
	/**错误码*/
	private String errorCode;
	/**错误信息*/
	private String errorMsg;
	/**记录类型( 1 接收 2推送)*/
	private Byte logType;
	/**流程创建时间*/
	private Date createTime;
	/**key可变字段1*/
	private String key1Name;
	/**
	 * Value paired with key1Name; both are independent fields, so keeping a name and its value
	 * together is up to the caller.
	 */
	private String key1Value;
	/**key可变字段2*/
	private String key2Name;
	private String key2Value;
	/**key可变字段3*/
	private String key3Name;
	private String key3Value;
	/**key可变字段4*/
	private String key4Name;
	private String key4Value;
	/**key可变字段5*/
	private String key5Name;
	private String key5Value;
	/**key可变字段6*/
	private String key6Name;
	private String key6Value;
	/**key可变字段7*/
	private String key7Name;
	private String key7Value;
	/**key可变字段8*/
	private String key8Name;
	private String key8Value;
	/**key可变字段9*/
	private String key9Name;
	private String key9Value;
	/**key可变字段10*/
	private String key10Name;
	private String key10Value;

	/**
	 * Leaves every field null, including pkId, for callers that fill the record through setters.
	 */
	public TIfQueryLog() {
	}

	/**
	 * Sets only pkId and leaves all other fields null; for example, new TIfQueryLog(7L) gives a
	 * record whose getPkId() is 7 and whose getIfCode() is null.
	 */
	public TIfQueryLog(Long pkId) {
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

	/**
	 * Null until set; the 0/1 meaning in the field comment is not checked by the setter.
	 */
	public Byte getIfType() {
		return ifType;
	}

	public void setIfType(Byte ifType) {
		this.ifType = ifType;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getOrigQueryFileKey() {
		return origQueryFileKey;
	}

	public void setOrigQueryFileKey(String origQueryFileKey) {
		this.origQueryFileKey = origQueryFileKey;
	}

	public String getThirdQueryFileKey() {
		return thirdQueryFileKey;
	}

	public void setThirdQueryFileKey(String thirdQueryFileKey) {
		this.thirdQueryFileKey = thirdQueryFileKey;
	}

	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}

	/**
	 * The send and receive outcomes are separate fields, so a record can show a request that was
	 * sent (1) but whose reply failed (0), or leave either one null.
	 */
	public Byte getSendResult() {
		return sendResult;
	}

	public void setSendResult(Byte sendResult) {
		this.sendResult = sendResult;
	}

	public Byte getReceiveResult() {
		return receiveResult;
	}

	public void setReceiveResult(Byte receiveResult) {
		this.receiveResult = receiveResult;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Byte getLogType() {
		return logType;
	}

	public void setLogType(Byte logType) {
		this.logType = logType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show up in this
	 * record.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getKey1Name() {
		return key1Name;
	}

	public void setKey1Name(String key1Name) {
		this.key1Name = key1Name;
	}

	public String getKey1Value() {
		return key1Value;
	}

	public void setKey1Value(String key1Value) {
		this.key1Value = key1Value;
	}

	public String getKey2Name() {
		return key2Name;
	}

	public void setKey2Name(String key2Name) {
		this.key2Name = key2Name;
	}

	public String getKey2Value() {
		return key2Value;
	}

	public void setKey2Value(String key2Value) {
		this.key2Value = key2Value;
	}

	public String getKey3Name() {
		return key3Name;
	}

	public void setKey3Name(String key3Name) {
		this.key3Name = key3Name;
	}

	public String getKey3Value() {
		return key3Value;
	}

	public void setKey3Value(String key3Value) {
		this.key3Value = key3Value;
	}

	public String getKey4Name() {
		return key4Name;
	}

	public void setKey4Name(String key4Name) {
		this.key4Name = key4Name;
	}

	public String getKey4Value() {
		return key4Value;
	}

	public void setKey4Value(String key4Value) {
		this.key4Value = key4Value;
	}

	public String getKey5Name() {
		return key5Name;
	}

	public void setKey5Name(String key5Name) {
		this.key5Name = key5Name;
	}

	public String getKey5Value() {
		return key5Value;
	}

	public void setKey5Value(String key5Value) {
		this.key5Value = key5Value;
	}

	public String getKey6Name() {
		return key6Name;
	}

	public void setKey6Name(String key6Name) {
		this.key6Name = key6Name;
	}

	public String getKey6Value() {
		return key6Value;
	}

	public void setKey6Value(String key6Value) {
		this.key6Value = key6Value;
	}

	public String getKey7Name() {
		return key7Name;
	}

	public void setKey7Name(String key7Name) {
		this.key7Name = key7Name;
	}

	public String getKey7Value() {
		return key7Value;
	}

	public void setKey7Value(String key7Value) {
		this.key7Value = key7Value;
	}

	public String getKey8Name() {
		return key8Name;
	}

	public void setKey8Name(String key8Name) {
		this.key8Name = key8Name;
	}

	public String getKey8Value() {
		return key8Value;
	}

	public void setKey8Value(String key8Value) {
		this.key8Value = key8Value;
	}

	public String getKey9Name() {
		return key9Name;
	}

	public void setKey9Name(String key9Name) {
		this.key9Name = key9Name;
	}

	public String getKey9Value() {
		return key9Value;
	}

	public void setKey9Value(String key9Value) {
		this.key9Value = key9Value;
	}

	public String getKey10Name() {
		return key10Name;
	}

	public void setKey10Name(String key10Name) {
		this.key10Name = key10Name;
	}

	public String getKey10Value() {
		return key10Value;
	}

	/**
	 * Last of the ten key slots; there is no eleventh, and nothing here checks that a name has a
	 * matching value.
	 */
	public void setKey10Value(String key10Value) {
		this.key10Value = key10Value;
	}
}
