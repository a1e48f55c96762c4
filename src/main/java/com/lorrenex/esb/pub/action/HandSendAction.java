/*
 * Struts action that triggers a manual send for one interface code and streams the outcome back as
 * a Java-serialized object rather than JSON. It checks an access key, then gathers nonblank table
 * ids and groups the field name/value arrays into batches of record maps. It then sets the static
 * table id list on IfConfigures and configures the shared ClientSender before calling send. Any
 * failure becomes an unsuccessful HandSendResult, AbsSenderOrReceiver.release runs whether or not
 * the send succeeded, and the result is always written to the response.
 */
package com.lorrenex.esb.pub.action;

import com.opensymphony.xwork2.ActionSupport;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.transaction.client.ClientSender;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.HandSendResult;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.apache.struts2.ServletActionContext;

public class HandSendAction extends ActionSupport {
	private static final long serialVersionUID = 1L;
	private static final String NEW_BATCH = "newBatch";
	private static final String NEW_LINE = "newLine";
	/**
	 * Filled through the public setters before execute runs; none of these fields has a getter.
	 */
	private String validKey;
	private String ifCode;
	private String[] tableID;
	private String onlyCreateThirdQueryFile;
	private String onlyQuery;
	private String[] fieldName;
	private String[] fieldValue;
	private HandSendResult handSendResult;

	public void setValidKey(String validKey) {
		this.validKey = validKey;
	}

	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	public void setTableID(String[] tableID) {
		this.tableID = tableID;
	}

	public void setOnlyCreateThirdQueryFile(String onlyCreateThirdQueryFile) {
		this.onlyCreateThirdQueryFile = onlyCreateThirdQueryFile;
	}

	public void setOnlyQuery(String onlyQuery) {
		this.onlyQuery = onlyQuery;
	}

	public void setFieldName(String[] fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldValue(String[] fieldValue) {
		this.fieldValue = fieldValue;
	}

	@Override
	public String execute() throws Exception {
		try {
			// A missing key and a wrong key are rejected the same way, before any other work.
			if (validKey == null || !validKey.equals(GlobalParameters.getActionValidKey()))
				throw new Exception("访问验证码错误");

			if (DataUtil.isEmpty(ifCode))
				throw new Exception("访问接口错误");

			// Blank or null ids are dropped, so an empty or absent array gives an empty list
			// rather than null.
			List<String> tableIdList = new ArrayList<String>();
			if (tableID != null && tableID.length > 0) {
				for (String item : tableID) {
					if (!DataUtil.isEmpty(item))
						tableIdList.add(item);
				}
			}

			// field names "newBatch" and "newLine" act as separators between batches and records
			List<List<Map<String, Object>>> handQueryRecordLists = new ArrayList<List<Map<String, Object>>>();
			List<Map<String, Object>> handQueryRecordList = null;
			Map<String, Object> dataMap = null;
			// With no field names, handQueryRecordLists stays empty and no batch is created.
			if (fieldName != null && fieldName.length > 0) {
				handQueryRecordList = new ArrayList<Map<String, Object>>();
				handQueryRecordLists.add(handQueryRecordList);
				dataMap = new HashMap<String, Object>();
				handQueryRecordList.add(dataMap);
				// Trace: names [a, newLine, a, newBatch, b] with values [1, x, 2, y, 3] give
				// batches [[{a:1},{a:2}], [{b:3}]]. Values at separator positions are ignored, a
				// repeated name within one record keeps its last value, and fieldValue must be at
				// least as long as fieldName, otherwise the index error lands in the catch below.
				for (int i = 0; i < fieldName.length; i++) {
					if (NEW_BATCH.equals(fieldName[i])) {
						handQueryRecordList = new ArrayList<Map<String, Object>>();
						handQueryRecordLists.add(handQueryRecordList);
						dataMap = new HashMap<String, Object>();
						handQueryRecordList.add(dataMap);
					} else if (NEW_LINE.equals(fieldName[i])) {
						dataMap = new HashMap<String, Object>();
						handQueryRecordList.add(dataMap);
					} else {
						dataMap.put(fieldName[i], fieldValue[i]);
					}
				}
			}

			// Static state set before send and cleared by the release call in finally.
			IfConfigures.setRunMasterQueryTableIDList(tableIdList);
			ClientSender sender = SpringBeanUtil.getClientSender();
			// Only the exact string "1" turns these options on; anything else, including null,
			// leaves them off.
			sender.setOnlyCreateThirdQueryFile("1".equals(onlyCreateThirdQueryFile));
			sender.setOnlyQueryRecords("1".equals(onlyQuery));
			sender.setHandQueryRecordLists(handQueryRecordLists);
			sender.send(ifCode);
			handSendResult = sender.getHandSendResult();
		} catch (Throwable e) {
			handSendResult = new HandSendResult();
			handSendResult.setSuccess(false);
			handSendResult.setMessage(DataUtil.getMessage(e));
		} finally {
			AbsSenderOrReceiver.release();
		}
		// Runs after finally, so the response is written in both the success and failure paths;
		// returning null makes Struts render no result view.
		writeObject();
		return null;
	}

	/**
	 * Writes the result with ObjectOutputStream, which needs a Serializable object. Any write
	 * error is swallowed and the stream is closed in finally.
	 */
	public void writeObject() {
		ObjectOutputStream oos = null;
		try {
			ServletOutputStream os = ServletActionContext.getResponse().getOutputStream();
			oos = new ObjectOutputStream(os);
			oos.writeObject(handSendResult);
			oos.flush();
		} catch (Throwable e) {
		} finally {
			FileUtil.close(oos);
		}
	}
}
