/*
 * Receives a list of SAP IDoc documents and turns each one into ReceiveRecords for the shared
 * receive pipeline. For each document, receive sets the IfConfigures context from the IDoc type
 * and number, loads the interface configuration keyed by the IDoc type, and may create a
 * configured IDocReceiverHandler. It then walks the segment tree, matching each segment to a
 * receive configuration and copying its element values into master records and nested detail
 * records. Those records go into RecordCacheService, which is committed before and after
 * receiveRecordsService.receive. The per-document fields are cleared in a finally block, so a
 * failure in one document does not stop the next.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.IDocDocument;
import com.sap.conn.idoc.IDocDocumentIterator;
import com.sap.conn.idoc.IDocDocumentList;
import com.sap.conn.idoc.IDocSegment;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.DataElementValue;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ReceiveResult;
import com.lorrenex.esb.transaction.parser.AbsFileParser;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IDoc数据接收器
 */
public class IDocReceiver extends AbsSenderOrReceiver {
	
	private static final Log logger = LogFactory.getLog(IDocReceiver.class);
	
	/**
	 * Transaction ID set by the caller; used only in log text and, prefixed with 'tid:', as the
	 * third key when the current document has no number.
	 */
	private String tid; // IDoc的事务ID
	/**
	 * Copied into IfConfigures and onto each document's ReceiveRecords.
	 */
	private String receiveFileKey;
	/**
	 * Set through setToSysName; used in logs and, prefixed with 'sysName:', as the third interface
	 * code when no IDoc type is known.
	 */
	private String sysName; // 发送IDOC的TO系统名称
	/**
	 * Set from the current document at the start of each iteration and reset to null in the
	 * finally block, so between documents resolveThirdIfCode falls back to the sysName form.
	 */
	private String idocType; // IDoc单证类型
	/**
	 * Same lifecycle as idocType; while it is null, resolveThirdKey falls back to the tid form.
	 */
	private String idocNumber;// 单证号
	/**
	 * Recreated for each document from getHandlerClassName, or left null when that name is blank;
	 * cleared in the finally block.
	 */
	private IDocReceiverHandler handler;
	
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}
	
	public void setToSysName(String toSysName) {
		this.sysName = toSysName;
	}
	
	/**
	 * Each document runs in its own try block, so a failure in one is recorded and the loop moves
	 * on. Before the first document, idocType and idocNumber are still null, so with sysName 'S1'
	 * and tid 'T9' the context gets the code 'sysName:S1' and the key 'tid:T9'.
	 */
	@SuppressWarnings("unchecked")
	public void receive(IDocDocumentList idocList) {
		try {
			IfConfigures.setThirdIfCode(this.resolveThirdIfCode());
			IfConfigures.setThirdKey(this.resolveThirdKey());
			IfConfigures.setReceiveFileKey(this.receiveFileKey);
			IfConfigures.setIfType(IfTypes.RECEIVE);
			
			// A null or empty list records one FAILURE entry and returns without reaching any
			// document.
			if(idocList == null || idocList.isEmpty()) {
				logger.error(String.format("[%1$s]IDoc[%2$s]没有数据", this.getThirdIfCode(), this.getThirdKey()));
				this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), "没有接收到数据", LogTypes.ENTRY);
				return;
			}
			
			for(IDocDocumentIterator itr = idocList.iterator(); itr.hasNext();) {
				IDocDocument idocDocument = itr.next();
				
				try {
					this.idocType = idocDocument.getIDocType();
					this.idocNumber = idocDocument.getIDocNumber();
					// The context is set again for each document, now from this document's type
					// and number, after the previous iteration ended with AbsReceiver.release().
					IfConfigures.setStorageFolder(GlobalParameters.getStorageFolder());
					IfConfigures.setThirdIfCode(this.resolveThirdIfCode());
					IfConfigures.setThirdKey(this.resolveThirdKey());
					IfConfigures.setReceiveFileKey(this.receiveFileKey);
					IfConfigures.setIfType(IfTypes.RECEIVE);

					// 加载接口配置
					this.configService.loadConfiguresByThirdIfCode(this.idocType);
					// 移除强制性重新接收数据
					IfConfigures.getQueryParam().remove("BACK_SUCCESS_RECEIVE");
					
					this.receiveLogService.addProcess("开始处理IDoc数据...");
					// Handler setup comes after the configuration load, and loadedConfig runs
					// before initCache; handler is nulled first, so a blank class name leaves no
					// handler for this document.
					String handlerClass = this.getHandlerClassName();
					this.handler = null;
					if(!DataUtil.isEmpty(handlerClass, true)) {
						this.handler = (IDocReceiverHandler) DataUtil.newInstance(handlerClass.trim());
						IfConfigures.setHandler(this.handler);
					}
					if(this.handler != null) {
						this.handler.loadedConfig();
					}
					this.initCache();
					
					// 如果有自定义接收方法,并且已完全自定义处理,则不处理默认数据接收逻辑
					if(this.handler != null && this.handler.handleReceiveDocument(idocDocument)) {
						this.receiveLogService.addProcess(String.format("[%1$s]接收IDoc已完全自定义处理", this.getIfCode()));
						// Leaving through continue still runs the finally block, so logging, field
						// reset and AbsReceiver.release() also happen for fully custom documents;
						// completeDocument is not called in this case.
						continue;
					}
					
					IDocSegment idocRoot = idocDocument.getRootSegment();
					// A missing root, or a root without child segments, is thrown as an exception
					// and ends in the Throwable catch as a FAILURE entry.
					if(idocRoot == null || idocRoot.isLeaf()) {
						throw new Exception("没有数据");
					}
					
					// 已接收数据
					ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
					thirdReceiveRecords.setReceiveFileKey(this.receiveFileKey);
					// When at least one receive configuration exists, parsing removes the root's
					// child segments as it goes, matched or not.
					this.parseRootSegment(idocRoot, thirdReceiveRecords);
					
					// Records were added to RecordCacheService during parsing; the cache is
					// committed here, before receive, and again after it.
					RecordCacheService.getInstance().commit();
					
					ReceiveResult receiveResult = new ReceiveResult();
					this.receiveRecordsService.receive(thirdReceiveRecords, false, receiveResult);
					
					RecordCacheService.getInstance().commit();
					
					// completeDocument runs only when parsing and receiving finished without an
					// exception.
					if(this.handler != null) {
						this.handler.completeDocument();
					}
				} catch(LorreNexESBException e) {
					// do nothing
				} catch(Throwable e) {
					// Any other failure, including the no-data case above, is logged with sysName,
					// tid, IDoc type and interface code and written as a FAILURE entry, after
					// which the loop continues; a LorreNexESBException skips both.
					logger.error(String.format("接收[%1$s],IDoc[%2$s], thirdIfCode[%3$s], ifCode[%4$s]数据", this.sysName, this.tid, this.idocType, this.getIfCode()), e);
					this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), DataUtil.getMessage(e), LogTypes.ENTRY);
				} finally {
					// Runs for every document whatever the outcome; clearing idocType and
					// idocNumber makes the resolve methods fall back to the sysName and tid forms.
					this.receiveLogService.addProcess("处理IDoc数据完成");
					this.idocType = null;
					this.idocNumber = null;
					this.handler = null;
					AbsReceiver.release();
				}
			}
		} catch(Throwable e) {
			// Catches failures outside the per-document blocks, such as those from the initial
			// context setup or from the iterator.
			logger.error(String.format("接收[%1$s]IDoc[%2$s]数据", this.getThirdIfCode(), this.getThirdKey()), e);
			this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), DataUtil.getMessage(e), LogTypes.ENTRY);
		}
	}
	
	/**
	 * Handles one document with the same steps as the loop body of receive, returning where that
	 * loop continues when the handler has processed the document itself.
	 */
	@SuppressWarnings("unchecked")
	private void processDocument(IDocDocument idocDocument) {
		try {
			this.idocType = idocDocument.getIDocType();
			this.idocNumber = idocDocument.getIDocNumber();
			IfConfigures.setThirdIfCode(this.resolveThirdIfCode());
			IfConfigures.setThirdKey(this.resolveThirdKey());
			IfConfigures.setReceiveFileKey(this.receiveFileKey);
			IfConfigures.setIfType(IfTypes.RECEIVE);

			// 加载接口配置
			this.configService.loadConfiguresByThirdIfCode(this.idocType);
			// 移除强制性重新接收数据
			IfConfigures.getQueryParam().remove("BACK_SUCCESS_RECEIVE");
			
			this.receiveLogService.addProcess("开始处理IDoc数据...");
			String handlerClass = this.getHandlerClassName();
			this.handler = null;
			if(!DataUtil.isEmpty(handlerClass, true)) {
				this.handler = (IDocReceiverHandler) DataUtil.newInstance(handlerClass.trim());
				IfConfigures.setHandler(this.handler);
			}
			if(this.handler != null) {
				this.handler.loadedConfig();
			}
			this.initCache();
			
			// 如果有自定义接收方法,并且已完全自定义处理,则不处理默认数据接收逻辑
			if(this.handler != null && this.handler.handleReceiveDocument(idocDocument)) {
				this.receiveLogService.addProcess(String.format("[%1$s]接收IDoc已完全自定义处理", this.getIfCode()));
				return;
			}
			
			IDocSegment idocRoot = idocDocument.getRootSegment();
			if(idocRoot == null || idocRoot.isLeaf()) {
				throw new Exception("没有数据");
			}
			
			// 已接收数据
			ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
			thirdReceiveRecords.setReceiveFileKey(this.receiveFileKey);
			this.parseRootSegment(idocRoot, thirdReceiveRecords);
			
			RecordCacheService.getInstance().commit();
			
			ReceiveResult receiveResult = new ReceiveResult();
			this.receiveRecordsService.receive(thirdReceiveRecords, false, receiveResult);
			
			RecordCacheService.getInstance().commit();
			
			if(this.handler != null) {
				this.handler.completeDocument();
			}
		} catch(LorreNexESBException e) {
			// do nothing
		} catch(Throwable e) {
			logger.error(String.format("接收[%1$s],IDoc[%2$s], thirdIfCode[%3$s], ifCode[%4$s]数据", this.sysName, this.tid, this.idocType, this.getIfCode()), e);
			this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), DataUtil.getMessage(e), LogTypes.ENTRY);
		} finally {
			this.receiveLogService.addProcess("处理IDoc数据完成");
			this.idocType = null;
			this.idocNumber = null;
			this.handler = null;
			AbsReceiver.release();
		}
	}
	
	/**
	 * Consumes the root's children in order: each pass takes the current first child, matches it
	 * to a receive configuration, parses it if matched, then removes it, so the loop ends once the
	 * root has no children. Records are grouped by the matched configuration's table id, and each
	 * table's list is created on first use.
	 */
	@SuppressWarnings("unchecked")
	private void parseRootSegment(IDocSegment idocRoot, ReceiveRecords thirdReceiveRecords) {
		List<TIfReceiveConfig> masterReceiveConfigList = IfConfigures.getReceiveConfigList();
		// With no receive configurations, the root is left untouched and no records are produced.
		if(masterReceiveConfigList.isEmpty()) {
			return ;
		}
		
		logger.debug(String.format("[%1$s]解析当前接口数据...", this.getIfCode()));
		for(IDocSegment idocMaster=null; (idocMaster=idocRoot.getFirstChild()) != null;) {
			TIfReceiveConfig masterReceiveConfig = matchReceiveConfig(idocMaster, masterReceiveConfigList);
			// null here means every configuration has a revision rule and none matched; the
			// segment is dropped without a record.
			if(masterReceiveConfig == null) {
				idocRoot.removeChild(idocMaster);
				continue;
			}
			String thirdTableId = masterReceiveConfig.getTableId();
			
			List<ReceiveMasterRecord> thirdMasterRecordList = thirdReceiveRecords.getMasterRecordList(thirdTableId);
			if(thirdMasterRecordList == null) {
				thirdMasterRecordList = new ArrayList<ReceiveMasterRecord>();
				thirdReceiveRecords.setMasterRecordList(thirdTableId, thirdMasterRecordList);
			}
			this.processMasterRecord(idocMaster, masterReceiveConfig, thirdMasterRecordList);
			// Removing the segment after processing is what advances the loop; by now
			// processDetailRecords may have consumed this segment's own children.
			idocRoot.removeChild(idocMaster);
		}
		logger.debug(String.format("[%1$s]解析当前接口数据完成", this.getIfCode()));
	}
	
	/**
	 * Builds one master record from the segment, adds it to the cache and to the table's list,
	 * then recurses into the segment's children through processDetailRecords.
	 */
	@SuppressWarnings("unchecked")
	private void processMasterRecord(IDocSegment idocMaster, TIfReceiveConfig masterReceiveConfig, List<ReceiveMasterRecord> thirdMasterRecordList) {
		String thirdTableId = masterReceiveConfig.getTableId();
		List<TIfElement> elementList = IfConfigures.getElementList(thirdTableId);
		// 第三方字段数据
		Map<String, Object> thirdDataMap = new HashMap<String, Object>();
		for(TIfElement element : elementList) {
			if(ElementService.isTempField(element) 
					|| ElementService.isLogicKey(element)
					|| ElementService.isForeignKey(element)
					|| ElementService.isAliasField(element)
					|| ElementService.isParentField(element)) {
				continue;
			}
			
			DataElementValue elementValue = IDocUtil.getIDocValue(idocMaster, element);
			// An element whose value is not reported as read gets no map entry at all, not a null
			// entry.
			if(elementValue.isReaded()) {
				thirdDataMap.put(element.getElementName(), elementValue.getText());
			}
		}
		ReceiveMasterRecord thirdMasterRecord = new ReceiveMasterRecord(thirdDataMap);
		// The record enters RecordCacheService before its details are parsed, so each parent is
		// added to the cache ahead of its children.
		RecordCacheService.getInstance().add(thirdMasterRecord);
		
		thirdMasterRecordList.add(thirdMasterRecord);
		
		// 处理从表数据
		this.processDetailRecords(idocMaster, masterReceiveConfig, thirdMasterRecord);
	}
	
	/**
	 * Same destructive first-child loop as parseRootSegment, one level down: child segments are
	 * matched against the parent configuration's child configurations and grouped into the parent
	 * record's detail lists by table id.
	 */
	@SuppressWarnings("unchecked")
	private void processDetailRecords(IDocSegment idocParent, TIfReceiveConfig parentReceiveConfig, ReceiveMasterRecord parentThirdRecord) {
		List<TIfReceiveConfig> detailReceiveConfigList = parentReceiveConfig.getChildren();
		// A configuration without children stops the recursion and leaves the segment's children
		// in place.
		if(detailReceiveConfigList.isEmpty()) {
			return ;
		}
		
		logger.debug(String.format("[%1$s]解析[%2$s]的从表数据...", this.getIfCode(), parentReceiveConfig.getTableDesc()));
		for(IDocSegment idocDetail=null; (idocDetail=idocParent.getFirstChild()) != null;) {
			TIfReceiveConfig detailReceiveConfig = matchReceiveConfig(idocDetail, detailReceiveConfigList);
			if(detailReceiveConfig == null) {
				idocParent.removeChild(idocDetail);
				continue;
			}
			String thirdDetailTableId = detailReceiveConfig.getTableId();
			
			List<ReceiveMasterRecord> thirdDetailRecordList = parentThirdRecord.getDetailRecordList(thirdDetailTableId);
			if(thirdDetailRecordList == null) {
				thirdDetailRecordList = new ArrayList<ReceiveMasterRecord>();
				parentThirdRecord.setDetailRecordList(thirdDetailTableId, thirdDetailRecordList);
			}
			
			this.processDetailRecord(idocDetail, detailReceiveConfig, thirdDetailRecordList);
			idocParent.removeChild(idocDetail);
		}
		logger.debug(String.format("[%1$s]接收[%2$s]的从表数据完成", this.getIfCode(), parentReceiveConfig.getTableDesc()));
	}
	
	/**
	 * Mirrors processMasterRecord for a detail segment and recurses again, so the nesting depth
	 * follows the configuration tree: master, detail, detail of detail, and so on.
	 */
	@SuppressWarnings("unchecked")
	private void processDetailRecord(IDocSegment idocDetail, TIfReceiveConfig detailReceiveConfig, List<ReceiveMasterRecord> thirdDetailRecordList) {
		String thirdDetailTableId = detailReceiveConfig.getTableId();
		List<TIfElement> elementList = IfConfigures.getElementList(thirdDetailTableId);
		Map<String, Object> thirdDataMap = new HashMap<String, Object>();
		for(TIfElement element : elementList) {
			if(ElementService.isTempField(element) 
					|| ElementService.isLogicKey(element)
					|| ElementService.isForeignKey(element)
					|| ElementService.isAliasField(element)
					|| ElementService.isParentField(element)) {
				continue;
			}
			
			DataElementValue elementValue = IDocUtil.getIDocValue(idocDetail, element);
			if(elementValue.isReaded()) {
				thirdDataMap.put(element.getElementName(), elementValue.getText());
			}
		}
		ReceiveMasterRecord thirdRecord = new ReceiveMasterRecord(thirdDataMap);
		RecordCacheService.getInstance().add(thirdRecord);
		
		thirdDetailRecordList.add(thirdRecord);
		
		// 处理从表数据
		this.processDetailRecords(idocDetail, detailReceiveConfig, thirdRecord);
	}
	
	/**
	 * 匹配当前节点对应的修订规则配置
	 * @param idocNode 当前要匹配的IDOC节点
	 */
	@SuppressWarnings("unchecked")
	private static TIfReceiveConfig matchReceiveConfig(IDocSegment idocNode, List<TIfReceiveConfig> receiveConfigList) {
		// With an empty list no configuration can apply, so the result is null.
		if(receiveConfigList.isEmpty()) {
			return null;
		}
		
		// 获取所有修订规则字段
		List<String> revisionNameList = new ArrayList<String>();
		for(TIfReceiveConfig receiveConfig : receiveConfigList) {
			if(DataUtil.isEmpty(receiveConfig.getRevisionName())) {
				continue;
			}
			// Each ';'-separated entry of a rule contributes a field name: the text before '=', or
			// the whole entry when it has no '='. Entries starting with '=' are skipped, and each
			// name is kept once; for example, 'A=1;B' and 'A=2' give the names A and B.
			List<String> tempRevisionNameList = DataUtil.splitString(receiveConfig.getRevisionName(), ";", true, true);
			if(tempRevisionNameList.isEmpty()) {
				continue;
			}
			for(String tempRevisionName : tempRevisionNameList) {
				int i = tempRevisionName.indexOf("=");
				if(i == 0) {
					continue;
				}
				String fieldKey = (i < 0) ? tempRevisionName : tempRevisionName.substring(0, i);
				if(!revisionNameList.contains(fieldKey)) {
					revisionNameList.add(fieldKey);
				}
			}
		}
		
		// 如果没有定义修订规则则,返回第一个
		if(revisionNameList.isEmpty()) {
			// When no field name was found, the first configuration is chosen without reading the
			// segment.
			return receiveConfigList.get(0);
		}
		
		// 从当前IDOC节点中获取修订规则字段的数值
		Map<String, Object> compareRevisionDataMap = new HashMap<String, Object>();
		// Only names whose value is reported as read go into the comparison map.
		for(String revisionName : revisionNameList) {
			DataElementValue elementValue = IDocUtil.getIDocValue(idocNode, revisionName);
			if(elementValue.isReaded()) {
				compareRevisionDataMap.put(revisionName, elementValue.getText());
			}
		}
		
		// 寻找匹配的修订规则
		TIfReceiveConfig result = null;
		
		// Configurations are scanned in list order: the first one without a rule is kept as a
		// fallback, and the first whose rule matchRevision accepts wins at once. For X (rule), Y
		// (no rule) and Z (rule), Y is returned unless X or Z matches, and a match in Z replaces Y
		// even though Y came first.
		for(TIfReceiveConfig receiveConfig : receiveConfigList) {
			if(DataUtil.isEmpty(receiveConfig.getRevisionName())) {
				if(result == null) {
					result = receiveConfig;
				}
				continue;
			}
			
			// 有匹配的
			if(AbsFileParser.matchRevision(compareRevisionDataMap, receiveConfig.getRevisionName())) {
				result = receiveConfig;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the IDoc type when it is set, otherwise 'sysName:' plus sysName, e.g. 'sysName:S1';
	 * a null sysName is appended as the text 'null'.
	 */
	private String resolveThirdIfCode()  {
		if(DataUtil.isEmpty(this.idocType)) {
			return new StringBuilder("sysName:").append(this.sysName).toString();
		}
		return this.idocType;
	}
	
	/**
	 * Returns the IDoc number when it is set, otherwise 'tid:' plus tid, e.g. 'tid:T9'.
	 */
	private String resolveThirdKey()  {
		if(DataUtil.isEmpty(this.idocNumber)) {
			return new StringBuilder("tid:").append(this.tid).toString();
		}
		return this.idocNumber;
	}

	/**
	 * Same handler setup as the inline code in receive: a blank name leaves handler null,
	 * otherwise the trimmed class name is instantiated and registered with IfConfigures.
	 */
	private void loadHandler(String handlerClass) throws Exception {
		this.handler = null;
		if(DataUtil.isEmpty(handlerClass, true)) {
			return ;
		}
		this.handler = (IDocReceiverHandler) DataUtil.newInstance(handlerClass.trim());
		IfConfigures.setHandler(this.handler);
	}
}
