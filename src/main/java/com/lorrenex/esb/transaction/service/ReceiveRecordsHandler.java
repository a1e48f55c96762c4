/*
 * Declares the contract for handling a returned document: saving received records to a file under
 * a key, processing the whole document (or only querying its records), and processing and checking
 * each master record and each detail record against its receive configuration. Detail methods also
 * get the parent's raw data map and field data map. A last hook runs a procedure and reports
 * success as a boolean.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;

import java.util.Map;

/**
 * 说明：回传文档记录处理接口
 */
public interface ReceiveRecordsHandler {
	
	public boolean saveReceiveRecordsToFile(String receiveFileKey,ReceiveRecords thirdReceiveRecords);
	
	public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords,ReceiveRecords thirdReceiveRecords);
	
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord thirdMasterRecord,TIfReceiveConfig masterReceiveConfig);
	
	public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap,TIfReceiveConfig masterReceiveConfig);
	
	public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord thirdDetailRecord,Map<String, Object> parentThirdDataMap,Map<String, Object> parentFieldDataMap,TIfReceiveConfig detailReceiveConfig);
	
	public String checkReceiveDetail(Map<String, Object> parentFieldDataMap,Map<String, Object> fieldDetailDataMap,TIfReceiveConfig detailReceiveConfig);
	
	public boolean handleProcedure();
}
