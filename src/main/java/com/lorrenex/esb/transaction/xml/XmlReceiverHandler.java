/*
 * Default implementation of every receive and query callback used by XmlReceiver, meant to be
 * subclassed with only the needed methods overridden. Transform methods return null, check methods
 * return "0", and handleProcedure returns false. The two deprecated save methods are final and
 * always return false, so a subclass cannot re-enable them. loadedConfig, complete and
 * saveThirdBackReceiveToFile are XmlReceiver's own hooks, called around each run.
 */
package com.lorrenex.esb.transaction.xml;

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
 * XML数据 接收协调器
 */
public class XmlReceiverHandler implements QueryRecordsHandler, ReceiveRecordsHandler {
	
	/**
	 * Invoked after configuration and parameters are loaded and before the run is marked
	 * unsuccessful.
	 */
	public void loadedConfig(){} //加载完接口配置
	
	/***********缺省的接口配置数据接收回调处理方法********************/
	
	@Deprecated
	@Override
	public final boolean saveReceiveRecordsToFile(String receiveFileKey, ReceiveRecords thirdReceiveRecords) {
		return false;
	}
	
	@Override
	public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords, ReceiveRecords thirdReceiveRecords) {
		return null;
	}

	@Override
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord thirdMasterRecord, TIfReceiveConfig masterReceiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap, TIfReceiveConfig masterReceiveConfig) {
		// Every check method here returns "0".
		return "0";
	}

	@Override
	public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord thirdDetailRecord, 
			Map<String, Object> parentThirdDataMap, Map<String, Object> parentFieldDataMap, TIfReceiveConfig detailReceiveConfig) {
		return null;
	}

	@Override
	public String checkReceiveDetail(Map<String, Object> parentFieldDataMap, Map<String, Object> fieldDetailDataMap, TIfReceiveConfig detailReceiveConfig) {
		return "0";
	}

	@Override
	public boolean handleProcedure() {
		return false;
	}

	/***********缺省的接口配置数据查询回调处理方法********************/
	
	@Override
	public QueryRecords handleQueryOrigQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists) {
		return null;
	}

	@Override
	public void queriedOrigQueryRecords(QueryRecords origQueryRecords) {}
	
	@Override
	public QueryRecords convertQueryRecords(QueryRecords origQueryRecords) {
		return null;
	}

	@Override
	public String checkQueryMasterEvery(Map<String, Object> thirdMasterDataMap, TIfQueryConfig masterQueryConfig) {
		return "0";
	}

	@Override
	public String checkQueryDetailEvery(Map<String, Object> parentThirdDataMap, Map<String, Object> thirdDetailDataMap, TIfQueryConfig detailQueryConfig) {
		return "0";
	}
	
	@Deprecated
	@Override
	public final boolean saveThirdQueryRecordsToFile(String thirdQueryFileKey, QueryRecords thirdQueryRecords){
		return false;
	}
	
	/**
	 * Reached through XmlReceiver.handleSaveThirdBackReceiveToFile. Returning true signals that a
	 * receipt file was created.
	 */
	public boolean saveThirdBackReceiveToFile(String thirdFileKey, ThirdReceiveResult thirdReceiveResult){
		return false;
	}
	
	/**
	 * Receives the same result object the caller gets back. It is not invoked when the run throws.
	 */
	public void complete(ThirdReceiveResult thirdReceiveResult) {}
}
