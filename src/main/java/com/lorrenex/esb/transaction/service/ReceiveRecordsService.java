/*
 * Drives the receive side of an interface exchange. Raw third-party records are first saved to a
 * file, or parsed from one when they arrived as a file, and are then walked table by table against
 * the receive configurations held in IfConfigures. receive opens an entry transaction,
 * receiveMasterEvery opens one per master record, and updateReceiveRecord opens one per written
 * row, so three transaction levels nest. Each record is filled with defaults and alias values,
 * converted, checked, and then either written through TableDAO or, in query-only mode, copied into
 * a parallel result tree; detail tables recurse through receiveDetailRecords and
 * receiveDetailEvery. A configured ReceiveRecordsHandler may take over at any level, and the
 * configured transaction type decides whether a failed record is skipped or aborts its parent.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.dict.ReceiveTransationTypes;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.dao.ProcedureDAO;
import com.lorrenex.esb.transaction.dao.TableDAO;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ReceiveResult;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.parser.FileParserFactory;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReceiveRecordsService extends AbsGeneral {
	private static final Log logger = LogFactory.getLog(ReceiveRecordsService.class);
	
	/**
	 * Collaborators injected through the setters below; none is checked for null, so each must be
	 * set before receive runs.
	 */
	private FileLogService fileLogService;
	private ReceiveLogService receiveLogService;
	private MessageService messageService;
	private ReceiveTransactionService receiveTransactionService;
	private TableDAO tableDAO;
	private TIfParamDAO paramDAO;
	private ProcedureDAO procedureDAO;
	
	public void setFileLogService(FileLogService fileLogService) {
		this.fileLogService = fileLogService;
	}
	public void setReceiveLogService(ReceiveLogService receiveLogService) {
		this.receiveLogService = receiveLogService;
	}
	public void setMessageService(MessageService messageService) {
		this.messageService = messageService;
	}
	public void setReceiveTransactionService(ReceiveTransactionService receiveTransactionService) {
		this.receiveTransactionService = receiveTransactionService;
	}
	public void setTableDAO(TableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}
	public void setParamDAO(TIfParamDAO paramDAO) {
		this.paramDAO = paramDAO;
	}
	public void setProcedureDAO(ProcedureDAO procedureDAO) {
		this.procedureDAO = procedureDAO;
	}

	/**
	 * Casts the handler held by IfConfigures to ReceiveRecordsHandler; the methods below repeat
	 * this cast inline and treat a null handler as no custom processing.
	 */
	private static ReceiveRecordsHandler getReceiveHandler() {
		return (ReceiveRecordsHandler)IfConfigures.getHandler();
	}

	/**
	 * Returns the generator's file key in every case, but writes a file and a file log entry only
	 * when fileThirdReceive() is true.
	 */
	public String saveReceiveRecordsToFile(ReceiveRecords thirdReceiveRecords) {
		logger.info(String.format("[%1$s]将接收原始数据保存为文件...", getIfCode()));
		
		final AbsFileGenerator fileGenerator = getFileGenerator(true);
		final String fileKey = fileGenerator.getFileKey();
		
		if(fileThirdReceive()) {
			String filePath = fileGenerator.getFilePath(fileKey);
			fileLogService.add(fileKey, filePath);
			
			boolean isCreatedFile = false;
			ReceiveRecordsHandler handler = null;
			// A handler that returns true has written the file itself, so the generator's default
			// writer is skipped.
			if( (handler = (ReceiveRecordsHandler)IfConfigures.getHandler())!=null ){
				isCreatedFile = handler.saveReceiveRecordsToFile(fileKey, thirdReceiveRecords);//是否由子类接管生成文件
			}
			if( !isCreatedFile ){
				fileGenerator.saveReceiveToFile(fileKey, thirdReceiveRecords);
			}
		}
		
		logger.info(String.format("[%1$s]将接收原始保存为文件完成", getIfCode()));
		return fileKey;
	}

	/**
	 * Merges the five identifying values into the first RECEIVE_HEAD record and publishes the
	 * result through IfConfigures.setReceiveHeader, so later steps can read the header even when
	 * the third party sent none.
	 */
	private static void buildReceiveHeader(ReceiveRecords thirdReceiveRecords) {
	    Map<String, Object> extDataMap = new HashMap<String, Object>();
	    extDataMap.put("THIRD_KEY", getThirdKey());
	    extDataMap.put("THIRD_FILE_KEY", getReceiveFileKey());
	    extDataMap.put("THIRD_IF_CODE", getThirdIfCode());
	    extDataMap.put("IF_CODE", getIfCode());
	    extDataMap.put("CREATE_TIME", new Date());
	    
	    List<ReceiveMasterRecord> headerRecordList = thirdReceiveRecords.getMasterRecordList("RECEIVE_HEAD");
	    // With no header record and no RECEIVE_HEAD configuration, only the identifying values
	    // become the header and no record is created.
	    if( DataUtil.isEmpty(headerRecordList) ) {
            if(IfConfigures.getReceiveConfigByTableID("RECEIVE_HEAD") == null ){
                IfConfigures.setReceiveHeader(extDataMap);
                return;
            }
            // A RECEIVE_HEAD configuration exists but no data arrived, so an empty record is
            // attached so that the configured header table still receives the identifying values.
            if( headerRecordList == null ){
                headerRecordList = new ArrayList<ReceiveMasterRecord>();
                thirdReceiveRecords.setMasterRecordList("RECEIVE_HEAD", headerRecordList);
            }
            headerRecordList.add(new ReceiveMasterRecord());
	    }
	    
	    ReceiveMasterRecord headerRecord = headerRecordList.get(0);
        Map<String, Object> dataMap = RecordCacheService.getInstance().get(headerRecord);
        // putAll lets the identifying values overwrite any received keys of the same name, e.g. a
        // received IF_CODE is replaced by getIfCode().
        dataMap.putAll(extDataMap);
        IfConfigures.setReceiveHeader(dataMap);

        // The merged map is stored on the record and re-added to the record cache so later cache
        // reads see the header values.
        headerRecord.setMasterRecord(dataMap);
	    RecordCacheService.getInstance().add(headerRecord);
	}

	/**
	 * Returns null after a normal non-query run; only query-only mode or a handler that takes over
	 * the whole document returns a result tree.
	 */
	public ReceiveRecords receive(ReceiveRecords thirdReceiveRecords, boolean isOnlyQueryRecords, ReceiveResult receiveResult) throws Exception {
		ReceiveRecords fieldReceiveRecords = null;
		try {

			receiveLogService.addProcess("开始处理接收数据...");
			// Data not delivered as a file is persisted to a file once; a non-empty receive file
			// key means that has already happened, so saving is skipped.
			if(!thirdReceiveRecords.isReceiveFile()) {
			    String receiveFileKey = thirdReceiveRecords.getReceiveFileKey();
			    if( DataUtil.isEmpty(receiveFileKey) ) {
			        receiveLogService.addProcess("正在将接收结果保存为文件...");
			        IfConfigures.setReceiveFileKey( receiveFileKey = saveReceiveRecordsToFile(thirdReceiveRecords) );
			        receiveLogService.addProcess("接收结果保存为文件完成");
			    }
			}else {
			    // File input is parsed into thirdReceiveRecords in place, so the steps below see
			    // the same structure as for direct input.
			    IfConfigures.setReceiveFileKey(thirdReceiveRecords.getReceiveFileKey());
                receiveLogService.addProcess("正在解析接收文件...");
			    FileParserFactory.getParser(null).parse(thirdReceiveRecords);
                receiveLogService.addProcess("解析接收文件完成");
			}
			
			IfConfigures.setReceiveParam(thirdReceiveRecords.getParamMap());
			// Runs before the entry transaction begins, and runs in query-only mode too.
			tableDAO._addReceiveLockTable();
			

			if( !isOnlyQueryRecords ){
				receiveTransactionService.beginEntryDataTransaction();
			}
			boolean isReceivedCount;
			ReceiveRecordsHandler handler = null;
			// A non-null result from handleReceiveDocument replaces all default processing below,
			// including header building, parameter update and the stored procedure call.
			if( (handler = (ReceiveRecordsHandler)IfConfigures.getHandler())!=null 
				&& (fieldReceiveRecords=handler.handleReceiveDocument(isOnlyQueryRecords, thirdReceiveRecords))!=null )
			{
				receiveLogService.addProcess("接收全部数据已完全自定义处理");
				if( !isOnlyQueryRecords ){
					receiveTransactionService.commitEntryDataTransaction();
				}
				return fieldReceiveRecords;
			}
			
			isReceivedCount = thirdReceiveRecords.getMasterRecordCount()>0;
			// Zero master records is logged as information, not failure, and only when receive
			// configurations exist; the text depends on whether this side is the receiver.
			if( !isReceivedCount && !DataUtil.isEmpty(IfConfigures.getReceiveConfigList()) ) {
				String message = (isReceiver() ? "对方未发送数据" : "对方未返回数据");
				thirdReceiveRecords.setMessage(message);
				receiveLogService.add(null, ReceiveResults.INFO.byteValue(), message, LogTypes.ENTRY);
			}
			
			if( isReceivedCount ) {
			    buildReceiveHeader(thirdReceiveRecords);
			}
			
			// In query-only mode this new tree carries the results, and its non-null value is what
			// tells receiveMasterRecords to collect instead of write.
			if(isOnlyQueryRecords){
				fieldReceiveRecords = new ReceiveRecords();
				fieldReceiveRecords.setMessage(thirdReceiveRecords.getMessage());
			}
			if( isReceivedCount ){
				receiveMasterRecords(thirdReceiveRecords, fieldReceiveRecords, receiveResult);
			}
			
			if( isReceivedCount ){
				// The summary log takes its status from receiveResult after every master record
				// has been counted.
				Byte resultStatus = receiveResult.getReceiveStatus();
				receiveLogService.add(null, resultStatus.byteValue(), "接收数据结果汇总", LogTypes.ENTRY);
			}
			
			// Parameters returned by the other side are stored only when this side sent the
			// request and is writing data.
			if( !isOnlyQueryRecords && !isReceiver() ){
                receiveLogService.addProcess("正在更新发送接口参数...");
				updateParams(thirdReceiveRecords);
                receiveLogService.addProcess("更新发送接口参数完成");
			}
			if( !isOnlyQueryRecords ){
			    receiveTransactionService.commitEntryDataTransaction();
			}
			
			// The procedure runs after the commit; callProcedure logs its own failures and does
			// not rethrow, so a failed procedure leaves the committed data in place.
			if(!isOnlyQueryRecords) {
	            receiveLogService.addProcess("正在调用存储过程...");
	            callProcedure();
	            receiveLogService.addProcess("调用存储过程完成");
	        }
		}
		catch(LorreNexESBException e) {
			// A LorreNexESBException is rolled back and rethrown without another failure log or
			// count, since the level that raised it has already recorded it.
			if( !isOnlyQueryRecords ){
				receiveTransactionService.rollbackEntryDataTransaction();
			}
			throw e;
		}
		catch(Throwable e) {
			// Any other error is logged, counted as one failure, reported as an error message when
			// this side is the receiver, rolled back and rethrown wrapped.
			String message = DataUtil.getMessage(e);
			logger.error(String.format("接收[%1$s]数据", getIfCode()), e);
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
			receiveResult.incFailureCount();
			if(isReceiver()) {
			    messageService.addReceiveErrorMessage(receiveResult, null, message, null);
			}

			if( !isOnlyQueryRecords ){
				receiveTransactionService.rollbackEntryDataTransaction();
			}
			
			throw new LorreNexESBException(e);
		}
		finally {
            // Logged on every exit path, including early returns and rethrown errors.
            receiveLogService.addProcess("处理接收数据完成");
		}
		return fieldReceiveRecords;
	}
	
	/**
	 * fieldReceiveRecords is non-null only in query-only mode, and that nullness is the mode flag
	 * passed down the call chain.
	 */
	private void receiveMasterRecords(ReceiveRecords thirdReceiveRecords, ReceiveRecords fieldReceiveRecords, ReceiveResult receiveResult) throws Exception {
		logger.debug(String.format("[%1$s]接收当前接口数据...", getIfCode()));
		final boolean isOnlyQueryRecords = (fieldReceiveRecords!=null);
		List<ReceiveMasterRecord> fieldMasterRecordList = null;

		final List<TIfReceiveConfig> masterReceiveConfigList = IfConfigures.getReceiveConfigList();
		for( TIfReceiveConfig masterReceiveConfig : masterReceiveConfigList ) {
			
			final String tableId = masterReceiveConfig.getTableId();
			final List<ReceiveMasterRecord> thirdMasterRecordList = thirdReceiveRecords.getMasterRecordList(tableId);
			
			// A configured table with no received records is logged as information and skipped.
			if(DataUtil.isEmpty(thirdMasterRecordList)) {
				String message = String.format("配置[%1$s]没有接收到数据", masterReceiveConfig.getTableDesc());
				receiveLogService.add(tableId, ReceiveResults.INFO.byteValue(), message, LogTypes.MASTER);
				continue;
			}
			
			// Query mode gets one fresh result list per table; a table with no data keeps the list
			// from the previous table, but it is skipped before use.
			if(isOnlyQueryRecords){
				fieldMasterRecordList = new ArrayList<ReceiveMasterRecord>();
				fieldReceiveRecords.setMasterRecordList(tableId, fieldMasterRecordList);
			}
			
			// Header and message records are processed like any other table but are left out of
			// the master count.
			final boolean isContinueTableID = ( !"RECEIVE_HEAD".equals(tableId) 
					                            && !"RECEIVE_MESSAGE".equals(tableId) );
			for(ReceiveMasterRecord thirdMasterRecord : thirdMasterRecordList) {
				// A null or empty record is logged as a failure and skipped, yet receiveResult's
				// failure count is not increased.
				if(thirdMasterRecord==null || thirdMasterRecord.isEmpty() ) {
					String message = String.format("配置[%1$s]有笔空数据", masterReceiveConfig.getTableDesc());
					receiveLogService.add(tableId, ReceiveResults.FAILURE.byteValue(), message, LogTypes.MASTER);
					continue;
				}
				if(isContinueTableID) {
					receiveResult.incMasterCount();
				}
				receiveMasterEvery(thirdMasterRecord, masterReceiveConfig, fieldMasterRecordList, receiveResult);
			}
			// Processed lists are emptied, except RECEIVE_MESSAGE, whose records stay in
			// thirdReceiveRecords after this pass.
			if( !"RECEIVE_MESSAGE".equals(tableId) ) {
				thirdMasterRecordList.clear();
			}
		}
		
		logger.debug(String.format("[%1$s]接收当前接口数据完成", getIfCode()));
	}
	
	/**
	 * Any failure in one master record ends here unless the transaction type is ENTRY, so the
	 * caller's loop goes on with the next record.
	 */
	public void receiveMasterEvery(ReceiveMasterRecord thirdMasterRecord, TIfReceiveConfig masterReceiveConfig, List<ReceiveMasterRecord> fieldMasterRecordList, ReceiveResult receiveResult ) throws Exception {
		final boolean isOnlyQueryRecords = (fieldMasterRecordList!=null);

		ReceiveMasterRecord fieldMasterRecord = null;
		Map<String, Object> thirdDataMap = null;
		Map<String, Object> fieldDataMap = null;
		List<String> receiveFieldKeyList = null;
		final String tableId = masterReceiveConfig.getTableId();
		
		try {
			List<TIfElement> elementList = IfConfigures.getElementList(tableId);
			receiveFieldKeyList = IfConfigures.getFieldKeyList(tableId);

			// The per-record transaction wraps this record's row and all of its detail rows, so
			// rolling it back undoes the whole record tree.
			if( !isOnlyQueryRecords ){
				receiveTransactionService.beginMasterEveryDataTransaction();
			}

			ReceiveRecordsHandler handler = null;
			if( (handler = (ReceiveRecordsHandler)IfConfigures.getHandler())!=null 
				&& (fieldMasterRecord=handler.handleReceiveMasterEvery(thirdMasterRecord, masterReceiveConfig))!=null )
			{
				logger.info(String.format("[%1$s]接收配置[%2$s]数据已完全自定义处理", getIfCode(), masterReceiveConfig.getTableDesc()));

				// In write mode the handler has done all the work, so this record's transaction is
				// committed; in query mode its result is kept only if non-empty.
				if( !isOnlyQueryRecords ){
					receiveTransactionService.commitMasterEveryDataTransaction();
					return;
				} 
				if( !fieldMasterRecord.isEmpty() )
				fieldMasterRecordList.add(fieldMasterRecord);
				return;
			}
			
			// A RECEIVE_MESSAGE configuration with no table name and no children has nothing to
			// write, so the record is committed unchanged.
			if( !isOnlyQueryRecords && "RECEIVE_MESSAGE".equals(tableId)
			    && DataUtil.isEmpty(masterReceiveConfig.getTableName())
			    && DataUtil.isEmpty(masterReceiveConfig.getChildren()) )
			{
			    receiveTransactionService.commitMasterEveryDataTransaction();
			    return;
			}
			
			thirdDataMap = RecordCacheService.getInstance().get(thirdMasterRecord);
			
			List<TIfElement> aliasElementList = new ArrayList<TIfElement>();
			// First pass over the elements: logic keys are skipped and alias fields are deferred
			// until every default has been applied.
			for(TIfElement element : elementList) {
				if( ElementService.isLogicKey(element) ) continue;
				if( ElementService.isAliasField(element) ) {
					aliasElementList.add(element);
					continue;
				}
				// Temporary fields always take their default when it is non-null, overwriting any
				// received value.
				if( ElementService.isTempField(element) ) {
					Object tempValue = null;
					if(!DataUtil.isNull( tempValue = ElementService.getDefaultValue(element) )){
						thirdDataMap.put(element.getElementName(), tempValue);
					}
					continue;
				}
				// Ordinary fields take their default only when the received value counts as null
				// under DataUtil.isNull.
				if(DataUtil.isNull( thirdDataMap.get(element.getElementName()) )){
					Object defaultValue = null;
					if(!DataUtil.isNull( defaultValue = ElementService.getDefaultValue(element) )){
						thirdDataMap.put(element.getElementName(), defaultValue);
					}
				}
			}
			
			// An alias element's default value names its source key; e.g. an element ALT with
			// default value CODE and map {CODE=7} gets ALT=7, while a missing or null CODE leaves
			// ALT as it was.
			for(TIfElement element : aliasElementList) {
				Object thirdValue = "";
				if(!DataUtil.isNull( thirdValue = thirdDataMap.get(element.getDefaultValue())) )
				thirdDataMap.put(element.getElementName(), thirdValue);
			}
			
			fieldDataMap = ElementService.convertReceiveDataMap(thirdDataMap, elementList);
			
			String logMessage = "0";
			// Check protocol: "0" or empty from the handler falls through to the configured check,
			// "1" or empty passes, any other text is thrown as the failure message; e.g. handler
			// "1" skips the configured check and the record passes.
			if( handler != null ){//子类自定义处理逻辑和检查逻辑
				logMessage = handler.checkReceiveMaster(fieldDataMap, masterReceiveConfig);
			}
			if( DataUtil.isEmpty(logMessage) || "0".equals(logMessage) ) {//配置文件定义的检查逻辑
				logMessage = ElementService.checkReceiveDataMap(fieldDataMap, masterReceiveConfig);
			}
			if( DataUtil.isEmpty(logMessage) || "1".equals(logMessage) ) {
				boolean operatedRecord = true;
				// updateReceiveData reports whether a row was actually affected, and only then is
				// the record counted as a success; query mode always counts.
				if( !isOnlyQueryRecords ){
					operatedRecord = updateReceiveData(fieldDataMap, masterReceiveConfig);
				}else {
					fieldMasterRecord = new ReceiveMasterRecord(fieldDataMap);
					fieldMasterRecordList.add(fieldMasterRecord);
				}
				if( operatedRecord ) {
					receiveResult.incSuccessCount();
				}
				// receiveDetailRecords reads the parent's raw values through getMasterRecord, so
				// the map is attached just for the detail pass and then detached.
				thirdMasterRecord.setMasterRecord(thirdDataMap);
				receiveDetailRecords(thirdMasterRecord, fieldDataMap, masterReceiveConfig, fieldMasterRecord, receiveResult);
				thirdMasterRecord.setMasterRecord(null);
			}else {
				throw new Exception(logMessage);
			}

			if( !isOnlyQueryRecords ) {
				receiveTransactionService.commitMasterEveryDataTransaction();
			}
			// Success messages go back only on the receiver side and only when the query parameter
			// BACK_SUCCESS_RECEIVE is "1".
			if(isReceiver() && isBackSuccessReceive()) {
				messageService.addReceiveSuccessMessage(receiveResult, tableId, thirdDataMap);
			}
			if(isOnlyQueryRecords && isReceiver()) {
				RecordCacheService.getInstance().add(fieldMasterRecord);
			}
		} 
		catch(LorreNexESBException e) {
			// A LorreNexESBException, such as one rethrown by receiveDetailEvery after it logged
			// the failure, is not logged again; with ENTRY it rises to receive, otherwise this
			// record is rolled back and skipped.
			if(isEntryTransaction()){
				throw e;
			}
			if( !isOnlyQueryRecords ) {
				receiveTransactionService.rollbackMasterEveryDataTransaction();
			}
			return;//跳过当前笔
		} 
		catch(Throwable e) {	
			// The failure log carries fieldDataMap and the field key list, which stay null if the
			// error happened before conversion.
			String message = DataUtil.getMessage(e);
			logger.error(String.format("接收[%1$s]数据", getIfCode()), e);
			receiveLogService.add(tableId, ReceiveResults.FAILURE.byteValue(), message, LogTypes.MASTER, fieldDataMap, receiveFieldKeyList);
			receiveResult.incFailureCount();
			if(isReceiver()) {
			    messageService.addReceiveErrorMessage(receiveResult, tableId, message, thirdDataMap);
			}
			
			if(isEntryTransaction()){
				throw new LorreNexESBException(e);
			}
			if( !isOnlyQueryRecords ) {
				receiveTransactionService.rollbackMasterEveryDataTransaction();
			}
			return;//跳过当前笔
		}
	}

	/**
	 * parentFieldRecord is non-null only in query mode, because in write mode receiveMasterEvery
	 * and receiveDetailEvery never create a field record.
	 */
	private void receiveDetailRecords(ReceiveMasterRecord parentThirdRecord, 
			Map<String, Object> parentFieldDataMap, TIfReceiveConfig parentReceiveConfig, 
			ReceiveMasterRecord parentFieldRecord, ReceiveResult receiveResult) {
		logger.debug(String.format("[%1$s]接收[%2$s]的从表数据...", getIfCode(), parentReceiveConfig.getTableDesc()));
		final boolean isOnlyQueryRecords = (parentFieldRecord!=null);
		List<ReceiveMasterRecord> fieldDetailRecordList = null;
		
		final Map<String, Object> parentThirdDataMap = parentThirdRecord.getMasterRecord();
		final List<String> parentReceiveFieldKeyList = IfConfigures.getFieldKeyList(parentReceiveConfig.getTableId());
		final List<TIfReceiveConfig> detailReceiveConfigList = parentReceiveConfig.getChildren();
		for( TIfReceiveConfig detailReceiveConfig : detailReceiveConfigList ) {
			
			final String detailTableId = detailReceiveConfig.getTableId();
			List<ReceiveMasterRecord> thirdDetailRecordList = parentThirdRecord.getDetailRecordList(detailTableId);
			boolean dataFromParent = false;
			// With no detail records and emptyFromParent set, one record with an empty map is
			// added so the detail row can be built from parent fields and defaults alone.
			if(DataUtil.isEmpty(thirdDetailRecordList) && isEmptyFromParent(detailReceiveConfig)) {
				dataFromParent = true;
				(thirdDetailRecordList = (thirdDetailRecordList==null?new ArrayList<ReceiveMasterRecord>():thirdDetailRecordList)).add(new ReceiveMasterRecord(new HashMap<String, Object>()));
			}
			if(DataUtil.isEmpty(thirdDetailRecordList)) {
				String message = String.format("配置[%1$s]没有接收到数据", detailReceiveConfig.getTableDesc());
				receiveLogService.add(detailTableId, ReceiveResults.INFO.byteValue(), message, LogTypes.DETAIL, parentFieldDataMap, parentReceiveFieldKeyList);
				continue;
			}
			// Each detail table in query mode gets its own list attached to the parent's field
			// record under the detail table id.
			if(isOnlyQueryRecords){
				fieldDetailRecordList = new ArrayList<ReceiveMasterRecord>();
				parentFieldRecord.setDetailRecordList(detailTableId, fieldDetailRecordList);
			}
			
			for(ReceiveMasterRecord thirdDetailRecord : thirdDetailRecordList) {
				if(thirdDetailRecord==null || thirdDetailRecord.isEmpty() ) {
					String message = String.format("配置[%1$s]有笔空数据", detailReceiveConfig.getTableDesc());
					receiveLogService.add(detailTableId, ReceiveResults.FAILURE.byteValue(), message, LogTypes.DETAIL, parentFieldDataMap, parentReceiveFieldKeyList);
					continue;
				}
				receiveDetailEvery(thirdDetailRecord, parentThirdDataMap, parentFieldDataMap, detailReceiveConfig, dataFromParent, fieldDetailRecordList, receiveResult);
			}
			// The detail list is emptied once processed, whether it was received or created above.
			if(thirdDetailRecordList != null) {
				thirdDetailRecordList.clear();
			}
		}
		
		logger.debug(String.format("[%1$s]接收[%2$s]的从表数据完成", getIfCode(), parentReceiveConfig.getTableDesc()));
	}

	/**
	 * Unlike a master record, no transaction is opened here; a detail row belongs to its master
	 * record's transaction.
	 */
	private void receiveDetailEvery(ReceiveMasterRecord thirdDetailRecord, Map<String, Object> parentThirdDataMap, Map<String, Object> parentFieldDataMap, TIfReceiveConfig detailReceiveConfig, boolean dataFromParent, List<ReceiveMasterRecord> fieldDetailRecordList, ReceiveResult receiveResult) {
		final boolean isOnlyQueryRecords = (fieldDetailRecordList!=null);
		
		ReceiveMasterRecord fieldDetailRecord = null;
		Map<String, Object> thirdDataMap = null;
		Map<String, Object> fieldDataMap = null;
		List<String> receiveFieldKeyList = null;
		final String detailTableId = detailReceiveConfig.getTableId();
		try {
			List<TIfElement> elementList = IfConfigures.getElementList(detailTableId);
			receiveFieldKeyList = IfConfigures.getFieldKeyList(detailTableId);
			
			ReceiveRecordsHandler handler = null;
			// For a row created from the parent the handler receives null instead of the
			// placeholder record.
			if( (handler = (ReceiveRecordsHandler)IfConfigures.getHandler())!=null 
				&& (fieldDetailRecord=handler.handleReceiveDetailEvery(dataFromParent ? null : thirdDetailRecord, parentThirdDataMap, parentFieldDataMap, detailReceiveConfig))!=null )
			{
				logger.info(String.format("[%1$s]接收[%2$s]从表数据已完全自定义处理", getIfCode(), detailReceiveConfig.getTableDesc()));
				if(isOnlyQueryRecords && !fieldDetailRecord.isEmpty()) {
					fieldDetailRecordList.add(fieldDetailRecord);
				}
				return;
			}
			
			thirdDataMap = RecordCacheService.getInstance().get(thirdDetailRecord);
			
			List<TIfElement> aliasElementList = new ArrayList<TIfElement>();
			for(TIfElement element : elementList) {
				if( ElementService.isLogicKey(element) ) continue;
				// Foreign keys are not taken from the received data; tableDAO._updateReceive gets
				// the parent field map to work with instead.
				if( ElementService.isForeignKey(element) ) continue;//外键字段不接收
				if( ElementService.isAliasField(element) ) {
					aliasElementList.add(element);
					continue;
				}
				// Parent fields copy the parent's raw value whenever the key exists, even when
				// that value is null, and are never defaulted.
				if( ElementService.isParentField(element) ) {
					if(parentThirdDataMap.containsKey(element.getElementName())){
						thirdDataMap.put(element.getElementName(), parentThirdDataMap.get(element.getElementName()));
					}
					continue;
				}
				if( ElementService.isTempField(element) ) {
					Object tempValue = null;
					if(!DataUtil.isNull( tempValue = ElementService.getDefaultValue(element) )){
						thirdDataMap.put(element.getElementName(), tempValue);
					}
					continue;
				}
				if(DataUtil.isNull( thirdDataMap.get(element.getElementName()) )){
					Object defaultValue = null;
					if(!DataUtil.isNull( defaultValue = ElementService.getDefaultValue(element) )){
						thirdDataMap.put(element.getElementName(), defaultValue);
					}
				}
			}
			
			for(TIfElement element : aliasElementList) {
				Object thirdValue = "";
				if(!DataUtil.isNull( thirdValue = thirdDataMap.get(element.getDefaultValue())) )
				thirdDataMap.put(element.getElementName(), thirdValue);
			}
			
			fieldDataMap = ElementService.convertReceiveDataMap(thirdDataMap, elementList);
			
			String logMessage = "0";
			if( handler != null ){//子类自定义处理逻辑和检查逻辑
				logMessage = handler.checkReceiveDetail(parentFieldDataMap, fieldDataMap, detailReceiveConfig);
			}
			if( DataUtil.isEmpty(logMessage) || "0".equals(logMessage) ) {//配置文件定义的检查逻辑
				logMessage = ElementService.checkReceiveDataMap(fieldDataMap, detailReceiveConfig);
			}
			if( DataUtil.isEmpty(logMessage) || "1".equals(logMessage) ) {
				boolean operatedRecord = true;
				if( !isOnlyQueryRecords ){
					// Detail rows are written with the parent's converted field map so the DAO can
					// link them to the parent row.
					operatedRecord = updateReceiveRecord(parentFieldDataMap, fieldDataMap, detailReceiveConfig);
				}else {
					fieldDetailRecord = new ReceiveMasterRecord(fieldDataMap);
					fieldDetailRecordList.add(fieldDetailRecord);
				}
				if( operatedRecord ) {
					receiveResult.incSuccessCount();
				}
				// A row created from the parent has no children of its own, so recursion stops
				// there.
				if(!dataFromParent) {
					thirdDetailRecord.setMasterRecord(thirdDataMap);
					receiveDetailRecords(thirdDetailRecord, fieldDataMap, detailReceiveConfig, fieldDetailRecord, receiveResult);
					thirdDetailRecord.setMasterRecord(null);
				}
			}else {
				throw new Exception(logMessage);
			}
			
			if(isOnlyQueryRecords && isReceiver()) {
				RecordCacheService.getInstance().add(fieldDetailRecord);
			}
		}
		catch(LorreNexESBException e) {
			// Only the NONE transaction type skips a failed detail row; with any other type the
			// failure rises to receiveMasterEvery, whose handling rolls back the whole master
			// record or the entry.
			if(isNoneTransaction()){
				return;//跳过当前笔
			}
			throw e;
		} 
		catch(Throwable e) {
			String message = DataUtil.getMessage(e);
			logger.error(String.format("接收[%1$s]数据", getIfCode()), e);
			receiveLogService.add(detailTableId, ReceiveResults.FAILURE.byteValue(), message, LogTypes.DETAIL, fieldDataMap, receiveFieldKeyList);
			receiveResult.incFailureCount();
			if(isReceiver()) {
			    messageService.addReceiveErrorMessage(receiveResult, detailTableId, message, thirdDataMap);
			}
			
			// With NONE the failure is logged and counted and the row is skipped silently.
			if(!isNoneTransaction()){
				throw new LorreNexESBException(e);
			}
		}
	}
	
	private boolean updateReceiveData(Map<String, Object> fieldDataMap, TIfReceiveConfig receiveConfig) {
		return updateReceiveRecord(null, fieldDataMap, receiveConfig);
	}
	
	/**
	 * The innermost transaction covers a single row write; parentFieldDataMap is null for master
	 * rows.
	 */
	private boolean updateReceiveRecord(Map<String, Object> parentFieldDataMap, Map<String, Object> fieldDataMap, TIfReceiveConfig receiveConfig) {
		try {
			receiveTransactionService.beginEveryDataTransaction();
			boolean result = tableDAO._updateReceive(parentFieldDataMap, fieldDataMap, receiveConfig);
			receiveTransactionService.commitEveryDataTransaction();
			return result;
		}
		catch(RuntimeException e) {
			// Only runtime exceptions are rolled back here before being rethrown to the per-record
			// handling.
			receiveTransactionService.rollbackEveryDataTransaction();
			throw e;
		}
	}
	
	/**
	 * Parameters are stored per interface code and target system name, and only when the received
	 * parameter map is non-empty.
	 */
	public void updateParams(ReceiveRecords receiveRecords) {
		logger.debug(String.format("[%1$s]更新接口参数...", getIfCode()));
		if( !DataUtil.isEmpty(receiveRecords.getParamMap()) ){
			TIfConfig config = IfConfigures.getConfig();
			paramDAO._update(config.getIfCode(), config.getToSysName(), receiveRecords.getParamMap());
		}
		logger.debug(String.format("[%1$s]更新接口参数完成", getIfCode()));
	}

	/**
	 * A handler whose handleProcedure returns true replaces the configured procedure; an empty
	 * procedure name means nothing to call.
	 */
	public void callProcedure() {
		String dbProc = IfConfigures.getConfig().getDbProc();
		try {
			ReceiveRecordsHandler handler = null;
			if( (handler = (ReceiveRecordsHandler)IfConfigures.getHandler() )!=null 
				&& handler.handleProcedure() )
			{
                receiveLogService.addProcess("调用存储过程已完全自定义处理");
				return;
			}
			if( DataUtil.isEmpty(dbProc) ) return;
			procedureDAO._callDataProcedure(dbProc);
		}
		catch(Throwable e) {
			// Errors are logged and recorded as an entry failure but not rethrown, so the caller's
			// receive completes normally.
			logger.error(String.format("接收[%1$s]调用存储过程", getIfCode()), e);
			String message = String.format("调用存储过程[%1$s]异常，异常信息：%2$s", dbProc, DataUtil.getMessage(e));
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
		}
	}
	
	/**
	 * True only when the configuration's emptyFromParent flag equals Bools.YES.
	 */
	private static boolean isEmptyFromParent(TIfReceiveConfig receiveConfig) {
		return Bools.YES.equals(receiveConfig.getEmptyFromParent());
	}

	private static boolean isBackSuccessReceive() {
		return "1".equals(IfConfigures.getQueryParam("BACK_SUCCESS_RECEIVE"));
	}
	
	/**
	 * ENTRY makes any failed master record abort the whole receive.
	 */
	private static boolean isEntryTransaction(){
		return ReceiveTransationTypes.ENTRY.equals( IfConfigures.getConfig().getReceiveTransationType() );
	}
	
	/**
	 * NONE makes a failed detail row be skipped instead of failing its master record.
	 */
	private static boolean isNoneTransaction(){
		return ReceiveTransationTypes.NONE.equals( IfConfigures.getConfig().getReceiveTransationType() );
	}
}
