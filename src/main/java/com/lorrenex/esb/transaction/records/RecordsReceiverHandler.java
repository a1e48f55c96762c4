/*
 * Provides do-nothing defaults for every query and receive hook, and is the base type a configured
 * handler class must be, since RecordsReceiver casts the created instance to it. RecordsReceiver
 * calls loadedConfig after the configuration loads, saveThirdBackReceiveToFile when the reply to
 * the third party is saved, and complete after the receive or query finishes. Subclasses override
 * only the hooks they need; the rest return false, null or "0".
 */
package com.lorrenex.esb.transaction.records;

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

public class RecordsReceiverHandler implements QueryRecordsHandler, ReceiveRecordsHandler {
	
	// ================================================================================
	// 函数名: loadedConfig
	// 功能描述: 配置加载完成后调用
	// 输入: 
	// 输出:
	// ================================================================================
	public void loadedConfig() {
		
	}

	// ================================================================================
	// Override Methods QueryRecordsHandler, ReceiveRecordsHandler
	// ================================================================================
	@Override
	public boolean saveReceiveRecordsToFile(String receiveFileKey, ReceiveRecords thirdReceiveRecords) {
		// The default writes nothing and returns false.
		return false;
	}

	@Override
	public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords, ReceiveRecords thirdReceiveRecords) {
		// The default returns null; a subclass that overrides it supplies the records to use.
		return null;
	}

	@Override
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord thirdMasterRecord, TIfReceiveConfig masterReceiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap, TIfReceiveConfig masterReceiveConfig) {
		// "0" is the default result of every check hook here, returned unchanged for any input
		// maps and configuration.
		return "0";
	}

	@Override
	public ReceiveMasterRecord handleReceiveDetailEvery(
			ReceiveMasterRecord thirdDetailRecord,
			Map<String, Object> parentThirdDataMap,
			Map<String, Object> parentFieldDataMap, TIfReceiveConfig detailReceiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveDetail(Map<String, Object> parentFieldDataMap,
			Map<String, Object> fieldDetailDataMap,
			TIfReceiveConfig detailReceiveConfig) {
		return "0";
	}

	@Override
	public boolean handleProcedure() {
		// The default does nothing and returns false.
		return false;
	}

	@Override
	public QueryRecords handleQueryOrigQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists) {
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
	public String checkQueryMasterEvery(Map<String, Object> thirdMasterDataMap,	TIfQueryConfig masterQueryConfig) {
		return "0";
	}

	@Override
	public String checkQueryDetailEvery(Map<String, Object> parentThirdDataMap,
			Map<String, Object> thirdDetailDataMap,
			TIfQueryConfig detailQueryConfig) {
		return "0";
	}

	@Override
	@Deprecated
	public final boolean saveThirdQueryRecordsToFile(String thirdQueryFileKey, QueryRecords thirdQueryRecords) {
		// Being final, this cannot be overridden and always returns false, whatever is passed in.
		return false;
	}
	
	
	// ====================================================================
    // 函数名: saveThirdBackReceiveToFile
    // 功能描述: 将返回第三方的接收结果保存为文件
    // ====================================================================
    public boolean saveThirdBackReceiveToFile(String thirdFileKey, ThirdReceiveResult thirdReceiveResult) {
    	// RecordsReceiver.handleSaveThirdBackReceiveToFile returns this value as whether a file
    	// was created; overriding it to write a file should return true.
    	return false;
    }
    
    // ====================================================================
    // 函数名: complete
    // 功能描述: 完成查询或接收后调用，传入返回第三方的接收结果信息
    // 输入: 
    // @param thirdReceiveResult 向第三方返回的接收结果
    // ====================================================================
    public void complete(ThirdReceiveResult thirdReceiveResult) {
    		
    }
}
