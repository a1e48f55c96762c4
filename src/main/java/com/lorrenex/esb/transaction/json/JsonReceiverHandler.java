/*
 * Supplies do-nothing defaults for the query and receive record hooks, plus the loadedConfig,
 * saveThirdBackReceiveToFile and complete callbacks that JsonReceiver calls. JsonReceiver casts
 * the configured handler class to this type, so a custom handler must be this class or a subclass
 * that overrides the hooks it needs. Object-returning hooks return null, check hooks return "0",
 * and boolean hooks return false.
 */
package com.lorrenex.esb.transaction.json;

import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.service.QueryRecordsHandler;
import com.lorrenex.esb.transaction.service.ReceiveRecordsHandler;

import java.util.List;
import java.util.Map;

/**
 * 实现统一的查询记录的后处理类和接收记录后处理类
 */
public class JsonReceiverHandler implements QueryRecordsHandler, 
	ReceiveRecordsHandler {
	
	/**
	 * Called once per receive or query, right after configuration and parameters are loaded.
	 */
	public void loadedConfig() {
	}

	/**
	 * Final and fixed to false, so subclasses cannot supply this file-saving path.
	 */
	@Deprecated
	@Override
	public final boolean saveReceiveRecordsToFile(String receiveFileKey,
			ReceiveRecords thirdReceiveRecords) {
		return false;
	}

	@Override
	public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords, ReceiveRecords thirdReceiveRecords) {
		// Returning null leaves the decision on how to treat the records to the caller.
		return null;
	}

	@Override
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord receiveMasterRecord, TIfReceiveConfig receiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap, TIfReceiveConfig receiveConfig) {
		// Returns the same "0" for every master record, whatever its field data.
		return "0";
	}


	@Override
	public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord receiveDetailRecord,
			Map<String, Object> parentThirdDataMap, 
			Map<String, Object> parentFieldDataMap,
			TIfReceiveConfig receiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveDetail(Map<String, Object> parentFieldDataMap,
			Map<String, Object> fieldDetailDataMap,
			TIfReceiveConfig receiveConfig) {
		return "0";
	}

	@Override
	public boolean handleProcedure() {
		// Always false.
		return false;
	}

	@Override
	public QueryRecords handleQueryOrigQueryRecords(List<List<QueryFilterRecord>> assemblyFilterRecords) {
		return null;
	}

	@Override
	public void queriedOrigQueryRecords(QueryRecords origQueryRecords) {
	}

	@Override
	public QueryRecords convertQueryRecords(QueryRecords origQueryRecords) {
		return null;
	}

	@Override
	public String checkQueryMasterEvery(Map<String, Object> thirdMasterDataMap, TIfQueryConfig queryConfig) {
		return "0";
	}


	@Override
	public String checkQueryDetailEvery(Map<String, Object> parentThirdDataMap,
			Map<String, Object> thirdDetailDataMap,
			TIfQueryConfig queryConfig) {
		return "0";
	}

	/**
	 * Final and fixed to false, like saveReceiveRecordsToFile.
	 */
	@Deprecated
	@Override
	public final boolean saveThirdQueryRecordsToFile(String thirdQueryFileKey,
			QueryRecords thirdQueryRecords) {
		return false;
	}
	
	/**
	 * Returning false makes JsonReceiver report that no return file was saved.
	 */
	public boolean saveThirdBackReceiveToFile(String thirdFileKey, ThirdReceiveResult thirdReceiveResult) {
		return false;
	}
	
	/**
	 * Called after the inherited receive or query returns. It is skipped when an exception is
	 * thrown.
	 */
	public void complete(ThirdReceiveResult thirdReceiveResult) {
		//完成
	}
}
