package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.IDocDocument;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.service.ReceiveRecordsHandler;

import java.util.Map;

/**
 * 当文件解析后,对第三方数据进行处理
 */
public class IDocReceiverHandler implements ReceiveRecordsHandler {
	
	/**
	 * Called once per document, after its configuration is loaded and before initCache.
	 */
	public void loadedConfig() {
		
	}

	/**
	 * 接收IDOC数据
	 * @param idocDocument 完整的IDOC数据文档
	 * @return 如果已处理则返回true, 否则, 由系统处理, 默认为false
	 */
	public boolean handleReceiveDocument(IDocDocument idocDocument) {
		return false;
	}
	
	/**
	 * Final, so subclasses cannot override it; it always returns false.
	 */
	@Override
	@Deprecated
	public final boolean saveReceiveRecordsToFile(String receiveFileKey, ReceiveRecords thirdReceiveRecords) {
		return false;
	}
	
	@Override
	public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords, ReceiveRecords thirdReceiveRecords) {
		return null;
	}
	
	/**
	 * 接收第三方每条主表数据
	 * @param thirdMasterRecord 第三方主表数据
	 * @param masterReceiveConfig 主表接收配置
	 * @return 如果已自行处理则返回数据(仅查询时加入查询结果),否则返回null由系统保存数据
	 */
	@Override
	public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord thirdMasterRecord, TIfReceiveConfig masterReceiveConfig) {
		return null;
	}
	
	/**
	 * 接收第三方每条主表数据之前，对第三方数据检查
	 * @param fieldMasterDataMap ESB字段数据
	 * @param masterReceiveConfig 主表接收配置
	 * @return 如果有问题，返回错误信息
	 */
	@Override
	public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap , TIfReceiveConfig masterReceiveConfig) {
		return "0";
	}
	
	/**
	 * ESB系统处理第三方数据中每条从表数据
	 * @param thirdDetailRecord 每条从表第三方数据
	 * @param parentThirdDataMap 父节点的第三方数据的原数据
	 * @param parentFieldDataMap 父节点的ESB字段原数据
	 * @param detailReceiveConfig 从表接收配置
	 * @return 如果已自行处理则返回数据(仅查询时加入查询结果),否则返回null由系统保存数据
	 */
	@Override
	public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord thirdDetailRecord, Map<String, Object> parentThirdDataMap, Map<String, Object> parentFieldDataMap, TIfReceiveConfig detailReceiveConfig) {
		return null;
	}
	
	/**
	 * 接收第三方每条从表数据之前，对第三方数据检查
	 * @param parentFieldDataMap 父节点的ESB字段原数据
	 * @param fieldDetailDataMap 当前字段数据
	 * @param detailReceiveConfig 从表接收配置
	 * @return 如果有问题，返回错误信息
	 */
	@Override
	public String checkReceiveDetail(Map<String, Object> parentFieldDataMap , Map<String, Object> fieldDetailDataMap , TIfReceiveConfig detailReceiveConfig) {
		return "0";
	}
	
	/**
	 * 按过程处理数据
	 * @return 如果接收完成返回true; 如果还需要ESB系统进行更复杂处理,则返回false,并且系统将保存处理数据;
	 */
	@Override
	public boolean handleProcedure() {
		return false;
	}
	
	/**
	 * 完成处理IDoc数据
	 */
	public void completeDocument() {
		
	}
}
