package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;

import java.util.Map;

/**
 * 说明：回传文档记录处理接口
 */
public interface ReceiveRecordsHandler {
	
	public boolean saveReceiveRecordsToFile(String jobId,ReceiveRecords receiveRecords);
	
	public ReceiveRecords handleReceiveDocument(boolean postHandle,ReceiveRecords receiveRecords);
	
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord receiveMasterRecord,TIfReceiveConfig ifReceiveConfig);
	
	public String checkReceiveMaster(Map<String, Object> postDataMap,TIfReceiveConfig ifReceiveConfig);
	
	public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord receiveMasterRecord,Map<String, Object> postDataMap,Map<String, Object> postDetailMap,TIfReceiveConfig ifReceiveConfig);
	
	public String checkReceiveDetail(Map<String, Object> primaryMap,Map<String, Object> postDataMap,TIfReceiveConfig ifReceiveConfig);
	
	public boolean handleProcedure();
}
