/*
 * Turns queried source rows into converted records and writes each record's outcome back through
 * TableDAO. Source rows come from a custom QueryRecordsHandler or TableDAO, and may be saved to a
 * file. Master records and their nested detail records are then converted by walking the query
 * configuration tree from IfConfigures, and the converted data may also be saved to a file. Field
 * maps for records are read and stored through the RecordCacheService singleton. A handler, when
 * one is configured, can replace querying, conversion or file writing, or vet each record.
 * updateQueryRecordsState needs the converted records returned by convertQueryRecords.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.SendResults;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.dao.TableDAO;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The methods used here but not declared here (getIfCode, getQueryTypeDesc, isHandQuery,
 * getFileGenerator, fileOrigQuery, fileThirdQuery, getOrigQueryFileKey) are inherited from
 * AbsGeneral.
 */
public class QueryRecordsService extends AbsGeneral {
	private static final Log logger = LogFactory.getLog(QueryRecordsService.class);

	/**
	 * The four collaborators below are set through setters, not a constructor, so each must be set
	 * before the methods that use it run, or those calls fail with a NullPointerException.
	 */
	private FileLogService fileLogService;
	private QueryLogService queryLogService;
	private TableDAO tableDao;
	private TIfParamDAO paramDao;

	public void setFileLogService(FileLogService fileLogService) {
		this.fileLogService = fileLogService;
	}

	public void setQueryLogService(QueryLogService queryLogService) {
		this.queryLogService = queryLogService;
	}

	public void setTableDAO(TableDAO tableDAO) {
		this.tableDao = tableDAO;
	}

	public void setParamDAO(TIfParamDAO paramDAO) {
		this.paramDao = paramDAO;
	}
	
	//获取转换器
	private static QueryRecordsHandler getRecordsHandler() {
		// The cast means any handler registered in IfConfigures must be a QueryRecordsHandler, or
		// this throws ClassCastException. A null handler passes through and means no
		// customisation.
		return (QueryRecordsHandler)IfConfigures.getHandler();
	}
	
	//查询原始查询数据
	public QueryRecords queryOrigQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists) {
		logger.debug(String.format("[%1$s]查询%2$s数据...", getIfCode(), getQueryTypeDesc()));

		QueryRecordsHandler handler = (QueryRecordsHandler)IfConfigures.getHandler();

		QueryRecords result = null;
		if (handler != null) {
			// A non-null result from the handler is returned unchanged. The DAO query and the
			// queriedOrigQueryRecords callback are then both skipped.
			if ((result = handler.handleQueryOrigQueryRecords(handQueryRecordLists)) != null) {
				queryLogService.addProcess(String.format("查询%1$s数据已完全自定义处理", getQueryTypeDesc()));
				return result;
			}
		}

		result = tableDao._queryQueryRecords(handQueryRecordLists);

		if (handler != null) {
			// The handler's post-query hook gets the DAO result before it is returned, so it can
			// change the records in place.
			handler.queriedOrigQueryRecords(result);
		}
		
		logger.debug(String.format("[%1$s]查询%2$s数据完成", getIfCode(), getQueryTypeDesc()));

		return result;
	}

	//将开始行数赋值为0
	public void resetQueryStartRowParam() {
		// A manual query never touches the stored start-row paging parameters.
		if (isHandQuery()) {
			return;
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		for (TIfQueryConfig queryConfig : IfConfigures.getQueryConfigList()) {
			if (!IfConfigures.runnableMasterQueryTableID(queryConfig.getTableId())) {
				continue;
			}

			// Each runnable master table has its own paging parameter named after its table id.
			// For example, table T1 uses T1_START_ROW.
			String paramName = queryConfig.getTableId() + "_START_ROW";
			if (!IfConfigures.getQueryParam().containsKey(paramName)) {
				continue;
			}

			String paramValue = IfConfigures.getQueryParam(paramName);
			// Only values that are not already "0" are queued, a null value included. With
			// T1_START_ROW=500 and T2_START_ROW=0, only {T1_START_ROW: "0"} is written.
			if(!"0".equals(paramValue)){
				paramMap.put(paramName, "0");
			}
		}

		// The DAO is called only when at least one parameter changed, so no empty update is
		// issued.
		if (!DataUtil.isEmpty(paramMap)) {
			
			TIfConfig config = IfConfigures.getConfig();
	
			paramDao._update(config.getIfCode(), config.getToSysName(), paramMap);
		}
	}
	
	//保存原始查询数据到文件
	public String saveOrigQueryRecordsToFile(QueryRecords origQueryRecords) {
		logger.info(String.format("[%1$s]将%2$s原始数据保存为文件...", getIfCode(), getQueryTypeDesc()));

		// The file key is always generated and returned, even when original files are not saved,
		// because callers receive it either way.
		AbsFileGenerator fileGenerator = getFileGenerator(false);

		//文件标识
		String fileKey = fileGenerator.getFileKey();
		//是否保存原始文件
		if (fileOrigQuery()) {
			//文件路径
			String filePath = fileGenerator.getFilePath(fileKey);
			//文件日志
			fileLogService.add(fileKey, filePath);

			//将原始数据保存为文件
			fileGenerator.saveOrigQueryToFile(fileKey, origQueryRecords);
		}

		logger.info(String.format("[%1$s]将%2$s原始数据保存为文件完成", getIfCode(), getQueryTypeDesc()));
		return fileKey;
	}

	
	//增加头部查询记录
	public void addQueryHeader(String thirdQueryFileKey, QueryRecords origQueryRecords){
		// These four entries are merged into the header record or, when no header table is
		// configured, published on their own.
		Map<String, Object> headerDataMap = new HashMap<String, Object>();
		headerDataMap.put("ORIG_FILE_KEY", getOrigQueryFileKey());
		headerDataMap.put("THIRD_FILE_KEY", thirdQueryFileKey);
		headerDataMap.put("IF_CODE", getIfCode());
		headerDataMap.put("CREATE_TIME", new Date());
		
		// QUERY_HEAD is a fixed table id. If the query returned no header rows, one is made up
		// only when that table exists in the configuration.
		List<QueryMasterRecord> headerRecordList = origQueryRecords.getMasterRecordList("QUERY_HEAD");
		if(DataUtil.isEmpty(headerRecordList)){
			if(IfConfigures.getQueryConfigByTableID("QUERY_HEAD") == null){	//配置中不存在查询头部表, 注入参数映射表
				// With no QUERY_HEAD configuration, the header map is only published to
				// IfConfigures and no record is added.
				IfConfigures.setQueryHeader(headerDataMap);
				return;
			}
			
			// A missing list is created and registered on origQueryRecords so the new header
			// record becomes part of the query data.
			if(headerRecordList == null){
				headerRecordList = new ArrayList<QueryMasterRecord>();
				origQueryRecords.setMasterRecordList("QUERY_HEAD", headerRecordList);
			}
			
			headerRecordList.add(new QueryMasterRecord());
		}
		
		// Only the first header record is used. The header entries overwrite any same-named fields
		// that came from the query.
		QueryMasterRecord headerRecord = headerRecordList.get(0);
		
		Map<String, Object> headerCacheDataMap= RecordCacheService.getInstance().get(headerRecord);
		
		headerCacheDataMap.putAll(headerDataMap);
		
		IfConfigures.setQueryHeader(headerCacheDataMap);
		
		headerRecord.setMasterRecord(headerCacheDataMap);
		
		// The merged map is stored both on the record and back in the cache, so later reads of
		// this record see the header fields.
		RecordCacheService.getInstance().add(headerRecord);
		
	}
	
	//保存转换后的查询数据到文件
	public void saveThirdQueryRecordsToFile(String thirdQueryFileKey, QueryRecords thirdQueryRecords) {
		// When converted-file saving is off, this returns before logging or writing anything.
		if (!fileThirdQuery()) {
			return;
		}

		logger.info(String.format("[%1$s]将%2$s转换后的数据保存为文件...", getIfCode(), getQueryTypeDesc()));

		AbsFileGenerator fileGenerator = getFileGenerator(false);

		//文件路径
		String filePath = fileGenerator.getFilePath(thirdQueryFileKey);
		//文件日志
		fileLogService.add(thirdQueryFileKey, filePath);

		boolean isCreatedFile = false;

		QueryRecordsHandler handler = (QueryRecordsHandler)IfConfigures.getHandler();
		if (handler != null) {
			// A true return from the handler means it wrote the file itself. false, or no handler,
			// falls back to the generator's default writer.
			isCreatedFile = handler.saveThirdQueryRecordsToFile(thirdQueryFileKey, thirdQueryRecords);
		}

		if (!isCreatedFile) {
			fileGenerator.saveThirdQueryToFile(thirdQueryFileKey, thirdQueryRecords);
		}

		logger.info(String.format("[%1$s]将%2$s转换后的保存为文件完成", getIfCode(), getQueryTypeDesc()));
	}
	
	//转换查询数据
	public QueryRecords convertQueryRecords(QueryRecords origQueryRecords) throws Exception {
		QueryRecordsHandler handler = (QueryRecordsHandler)IfConfigures.getHandler();
		QueryRecords thirdQueryRecords = null;
		if (handler != null) {
			// A non-null result from the handler replaces the whole built-in conversion below.
			if ((thirdQueryRecords = handler.convertQueryRecords(origQueryRecords)) != null) {
				queryLogService.addProcess(String.format("转换%1$s数据已完全自定义处理", getQueryTypeDesc()));
				return thirdQueryRecords;
			}
		}

		thirdQueryRecords = new QueryRecords();

		for (TIfQueryConfig masterQueryConfig : IfConfigures.getQueryConfigList()) {
			String tableID = masterQueryConfig.getTableId();
			
			// Only master tables that IfConfigures reports as runnable are converted. Child tables
			// are reached through processMasterRecord.
			if(!IfConfigures.runnableMasterQueryTableID(tableID)){
				continue;
			}

			// 该配置中原始数据
			List<QueryMasterRecord> origMasterRecordList = origQueryRecords.getMasterRecordList(tableID);
			// If the configuration says empty input should come from defaults, one record with an
			// empty field map is added, so that default values alone can still produce a row.
			if (DataUtil.isEmpty(origMasterRecordList) && isEmptyFromDefault(masterQueryConfig)) {
				if (origMasterRecordList == null) {
					origMasterRecordList = new ArrayList<QueryMasterRecord>();
				}

				origMasterRecordList.add(new QueryMasterRecord(new HashMap<String, Object>()));
			}

			// No records is either a hard failure or an info log and a skip, depending on
			// allowEmpty. A skipped table gets no entry in the converted records.
			if (DataUtil.isEmpty(origMasterRecordList)) {
				if (!isAllowEmpty(masterQueryConfig)) {// 主表不允许空数据
					String message = String.format("配置[%1$s]未匹配到符合%2$s要求的数据", masterQueryConfig.getTableDesc(), getQueryTypeDesc());
					queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.MASTER);
					throw new LorreNexESBException(message);
				}

				String message = String.format("配置[%1$s]没有%2$s的数据", masterQueryConfig.getTableDesc(), getQueryTypeDesc());
				queryLogService.add(tableID, SendResults.INFO.byteValue(), message, LogTypes.MASTER);
				continue;
			}

			// 该配置中转换后数据
			List<QueryMasterRecord> thirdMasterRecordList = new ArrayList<QueryMasterRecord>();
			thirdQueryRecords.setMasterRecordList(tableID, thirdMasterRecordList);
			
			// 查询分页器
			Pager masterPager = origQueryRecords.getMasterPager(tableID);
			// The pager is cloned so the converted data's paging can change without affecting the
			// source pager.
			thirdQueryRecords.setMasterPager(tableID, clonePager(masterPager));
			
			for (QueryMasterRecord origMasterRecord : origMasterRecordList) {
				// Null or empty source records are logged as failures but do not stop the other
				// records.
				if (origMasterRecord == null || origMasterRecord.isEmpty()) {
					String message = String.format("配置[%1$s]有笔空数据", masterQueryConfig.getTableDesc());
					queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.MASTER);

					continue;
				}

				processMasterRecord(origMasterRecord, masterQueryConfig, thirdMasterRecordList);
			}

			// This second check catches the case where source records existed but every one was
			// dropped, either by validation or because its field map was empty.
			if (DataUtil.isEmpty(thirdMasterRecordList)) {
				if (!isAllowEmpty(masterQueryConfig)) { // 主表不允许空数据
					String message = String.format("配置[%1$s]未匹配到符合%2$s要求的数据", masterQueryConfig.getTableDesc(), getQueryTypeDesc());
					queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.MASTER);

					throw new LorreNexESBException(message);
				}
			}

			if (origMasterRecordList != null) {
				// The source list is emptied after conversion, so origQueryRecords no longer holds
				// this table's master records afterwards.
				origMasterRecordList.clear();
			}
		}

		return thirdQueryRecords;
	}
	
	//处理主表数据
	private void processMasterRecord(QueryMasterRecord origMasterRecord, TIfQueryConfig masterQueryConfig, List<QueryMasterRecord> thirdMasterRecordList) throws Exception {
		QueryRecordsHandler handler = getRecordsHandler();

		String tableID = masterQueryConfig.getTableId();

		//映射字段列表
		List<TIfElement> elementList = IfConfigures.getElementList(tableID);
		List<String> fieldKeyList = IfConfigures.getFieldKeyList(tableID);
		

		// The record's field map is read through the cache and filled in place below.
		Map<String, Object> fieldDataMap = RecordCacheService.getInstance().get(origMasterRecord);

		//别名字段列表
		List<TIfElement> aliasFieldList = new ArrayList<TIfElement>();

		for (TIfElement element : elementList) {
			if (ElementService.isAliasField(element)) {
				aliasFieldList.add(element);
			} else {
				// Non-alias fields get their configured default only when the source value is
				// null, and only if that default is itself not null.
				if (DataUtil.isNull(fieldDataMap.get(element.getFieldName()))) {
					Object fieldValue = ElementService.getDefaultValue(element);
					if (!DataUtil.isNull(fieldValue)) {
						fieldDataMap.put(element.getFieldName(), fieldValue);
					}
				}
			}
		}

		// A record with no data at all, even after defaults, is dropped silently with no log
		// entry.
		if (DataUtil.isEmpty(fieldDataMap)) {
			return;
		}

		//别名字段赋值
		for (TIfElement element : aliasFieldList) {
			// For an alias element, getDefaultValue holds the name of another field whose value is
			// copied. Aliases are resolved after defaults are filled, so they can copy a default
			// value.
			Object fieldValue = fieldDataMap.get(element.getDefaultValue());

			if (!DataUtil.isNull(fieldValue)) {
				fieldDataMap.put(element.getFieldName(), fieldValue);
			}
		}

		// The key map is built from the source field names before conversion, so state updates can
		// find the source row.
		Map<String, Object> origKeyDataMap = buildOrigKeyMap(fieldDataMap, fieldKeyList);
		Map<String, Object> thirdDataMap = ElementService.convertQueryDataMap(fieldDataMap, elementList);
		
		String checkResult = "0";
		if (handler != null) {
			checkResult = handler.checkQueryMasterEvery(thirdDataMap, masterQueryConfig);
		}
		
		// A handler result of "0" or empty means the handler did not decide, so the built-in check
		// runs. Any other handler result is used as is.
		if(DataUtil.isEmpty(checkResult) || "0".equals(checkResult)){
			checkResult = ElementService.checkQueryDataMap(thirdDataMap, masterQueryConfig);
		}
		
		// "1" or an empty result means the record passed. Any other string is treated as the
		// failure message. For example, the handler returning "1" skips the built-in check and
		// accepts the record.
		if(!DataUtil.isEmpty(checkResult) && !"1".equals(checkResult)){
			queryLogService.add(tableID, SendResults.FAILURE.byteValue(), checkResult, LogTypes.MASTER, origKeyDataMap, fieldKeyList);
			
			thirdDataMap.put("$SUCCESS", false);
			thirdDataMap.put("$MESSAGE", checkResult);
			
			// A rejected record has its failure state written at once and is not added to the
			// converted list.
			updateQueryState(thirdDataMap, origKeyDataMap, masterQueryConfig);
			
			return;
		}
		
		QueryMasterRecord thirdMasterRecord = new QueryMasterRecord(thirdDataMap);
		thirdMasterRecord.setOrigKeyRecord(origKeyDataMap);

		// The source map is attached only for the duration of child processing, because child
		// records read parent field values from it.
		origMasterRecord.setMasterRecord(fieldDataMap);
		// Detail conversion recurses through processDetailRecord back into processChildDetails, so
		// configuration trees of any depth are handled.
		processChildDetails(origMasterRecord, masterQueryConfig,  thirdMasterRecord);
		// 清空原始数据
		origMasterRecord.setMasterRecord(null);

		RecordCacheService.getInstance().add(thirdMasterRecord);

		thirdMasterRecordList.add(thirdMasterRecord);
	}
	
	//处理查询的子数据
	private void processChildDetails(QueryMasterRecord parentOrigRecord, TIfQueryConfig parentQueryConfig, QueryMasterRecord parentThirdRecord) throws Exception {
		Map<String, Object> parentFieldDataMap = parentOrigRecord.getMasterRecord();
		Map<String, Object> parentThirdDataMap = parentThirdRecord.getMasterRecord();
		List<String> parentFieldKeyList = IfConfigures.getFieldKeyList(parentQueryConfig.getTableId());
		// The parent's source key map is added to each detail log entry so it can be traced back
		// to its parent row.
		Map<String, Object> parentOrigKeyDataMap = parentThirdRecord.getOrigKeyRecord();
		
		for (TIfQueryConfig detailQueryConfig : parentQueryConfig.getChildren()) {
			String tableID = detailQueryConfig.getTableId();

			List<QueryMasterRecord> detailOrigRecordList = parentOrigRecord.getDetailRecordList(tableID);
			if (DataUtil.isEmpty(detailOrigRecordList) && isEmptyFromDefault(detailQueryConfig)) {
				if (detailOrigRecordList == null) {
					detailOrigRecordList = new ArrayList<QueryMasterRecord>();
				}

				detailOrigRecordList.add(new QueryMasterRecord(new HashMap<String, Object>()));
			}

			if (DataUtil.isEmpty(detailOrigRecordList)) {
				// Detail tables follow the same empty rules as master tables. A failure here
				// propagates up and aborts the whole conversion.
				if (!isAllowEmpty(detailQueryConfig)) {// 子表不允许空数据
					String message = String.format("配置[%1$s]未匹配到符合%2$s要求的数据", detailQueryConfig.getTableDesc(), getQueryTypeDesc());
					queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.DETAIL, parentOrigKeyDataMap, parentFieldKeyList);
					throw new LorreNexESBException(message);
				}

				String message = String.format("配置[%1$s]没有%2$s的数据", detailQueryConfig.getTableDesc(), getQueryTypeDesc());
				queryLogService.add(tableID, SendResults.INFO.byteValue(), message, LogTypes.DETAIL, parentOrigKeyDataMap, parentFieldKeyList);
				continue;
			}

			List<QueryMasterRecord> thirdDetailRecordList = new ArrayList<QueryMasterRecord>();
			parentThirdRecord.setDetailRecordList(tableID, thirdDetailRecordList);

			for (QueryMasterRecord origDetailRecord : detailOrigRecordList) {
				if (origDetailRecord == null || origDetailRecord.isEmpty()) {
					String message = String.format("配置[%1$s]有笔空数据", detailQueryConfig.getTableDesc());
					queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.DETAIL, parentOrigKeyDataMap, parentFieldKeyList);
					continue;
				}

				processDetailRecord(parentThirdDataMap, parentFieldDataMap, origDetailRecord, detailQueryConfig, thirdDetailRecordList);
			}

			// Unlike the master branch, this check is skipped when source records existed and the
			// table allows empties, so the detail list stays registered on the parent even when it
			// is empty.
			if (DataUtil.isEmpty(thirdDetailRecordList) && !isAllowEmpty(detailQueryConfig)) {// 子表不允许空数据
				String message = String.format("配置[%1$s]未匹配到符合%2$s要求的数据", detailQueryConfig.getTableDesc(), getQueryTypeDesc());
				queryLogService.add(tableID, SendResults.FAILURE.byteValue(), message, LogTypes.DETAIL, parentOrigKeyDataMap, parentFieldKeyList);

				throw new LorreNexESBException(message);
			}

			if (detailOrigRecordList != null) {
				// The source detail list is emptied after conversion, so the parent source record
				// no longer holds these details afterwards.
				detailOrigRecordList.clear();
			}
		}
	}
	
	//处理子数据
	private void processDetailRecord(Map<String, Object> parentThirdDataMap, Map<String, Object> parentFieldDataMap, QueryMasterRecord origDetailRecord, TIfQueryConfig detailQueryConfig, List<QueryMasterRecord> thirdDetailRecordList) throws Exception {

		QueryRecordsHandler handler = getRecordsHandler();

		String tableID = detailQueryConfig.getTableId();

		List<TIfElement> elementList = IfConfigures.getElementList(tableID);
		List<String> fieldKeyList = IfConfigures.getFieldKeyList(tableID);

		// 字段对应值
		Map<String, Object> fieldDataMap = RecordCacheService.getInstance().get(origDetailRecord);

		List<TIfElement> aliasFieldList = new ArrayList<TIfElement>();

		for (TIfElement element : elementList) {
			if (ElementService.isAliasField(element)) {// 别名字段
				aliasFieldList.add(element);
			} else {
				if (ElementService.isParentField(element)) {// 父字段
					// Parent fields are always overwritten from the parent's source (not
					// converted) values, null included, before any default is considered.
					Object parentFieldValue = parentFieldDataMap.get(element.getFieldName());
					fieldDataMap.put(element.getFieldName(), parentFieldValue);
				} else if (DataUtil.isNull(fieldDataMap.get(element.getFieldName()))) {
					Object fieldValue = ElementService.getDefaultValue(element);
					if (!DataUtil.isNull(fieldValue)) {
						fieldDataMap.put(element.getFieldName(), fieldValue);
					}
				}
			}
		}

		if (DataUtil.isEmpty(fieldDataMap)) {
			return;
		}

		for (TIfElement element : aliasFieldList) {
			Object fieldValue = fieldDataMap.get(element.getDefaultValue());

			if (!DataUtil.isNull(fieldValue)) {
				fieldDataMap.put(element.getFieldName(), fieldValue);
			}
		}

		Map<String, Object> origKeyDataMap = buildOrigKeyMap(fieldDataMap, fieldKeyList);
		Map<String, Object> thirdDataMap = ElementService.convertQueryDataMap(fieldDataMap, elementList);
		
		String checkResult = "0";
		if (handler != null) {
			// The detail check also receives the parent's converted map, so a handler can validate
			// a detail against its parent.
			checkResult = handler.checkQueryDetailEvery(parentThirdDataMap, thirdDataMap, detailQueryConfig);
		}
		
		if(DataUtil.isEmpty(checkResult) || "0".equals(checkResult)){
			checkResult = ElementService.checkQueryDataMap(thirdDataMap, detailQueryConfig);
		}
		
		if(!DataUtil.isEmpty(checkResult) && !"1".equals(checkResult)){
			queryLogService.add(tableID, SendResults.FAILURE.byteValue(), checkResult, LogTypes.DETAIL, origKeyDataMap, fieldKeyList);
			
			thirdDataMap.put("$SUCCESS", false);
			thirdDataMap.put("$MESSAGE", checkResult);
			
			updateQueryState(thirdDataMap, origKeyDataMap, detailQueryConfig);
			
			return;
		}
		
		QueryMasterRecord thirdDetailRecord = new QueryMasterRecord(thirdDataMap);
		thirdDetailRecord.setOrigKeyRecord(origKeyDataMap);

		origDetailRecord.setMasterRecord(fieldDataMap);
		processChildDetails(origDetailRecord, detailQueryConfig, thirdDetailRecord);
		// 清空原始数据
		origDetailRecord.setMasterRecord(null);

		RecordCacheService.getInstance().add(thirdDetailRecord);
		// The source key map is also registered in the cache. updateDetailState later reads it
		// through getOrigKey, whereas master records carry it directly through getOrigKeyRecord.
		RecordCacheService.getInstance().addOrigKey(thirdDetailRecord);
		
		thirdDetailRecordList.add(thirdDetailRecord);
	}

	//增加原始关键字
	private static Map<String, Object> buildOrigKeyMap(Map<String, Object> fieldDataMap, List<String> fieldKeyList) {
		Map<String, Object> origKeyDataMap = new HashMap<String, Object>();

		for (String fieldKey : fieldKeyList) {
			// Key fields missing from the data still get an entry, with a null value. For example,
			// keys [ID, SEQ] over {ID=7} give {ID=7, SEQ=null}.
			origKeyDataMap.put(fieldKey, fieldDataMap.get(fieldKey));
		}

		return origKeyDataMap;
	}
	
	//成功或失败SQL 是否存在(含子配置)
	private boolean hasQuerySql(TIfQueryConfig queryConfig){
		// The check covers the whole subtree, so a master table with no SQL of its own is still
		// processed if any child has SQL.
		if(!DataUtil.isEmpty(queryConfig.getSuccessSql()) || !DataUtil.isEmpty(queryConfig.getFailureSql())){
			return true;
		}
		
		for(TIfQueryConfig childQueryConfig : queryConfig.getChildren()){
			if(hasQuerySql(childQueryConfig)){
				return true;
			}
		}
		
		return false;
	}

	//更新查询状态
	public void updateQueryRecordsState(QueryRecords thirdQueryRecords, boolean sendSuccess) {
		boolean handQuery = IfConfigures.isHandQuery();

		for (TIfQueryConfig masterQueryConfig : IfConfigures.getQueryConfigList()) {
			String tableID = masterQueryConfig.getTableId();
			
			if(!IfConfigures.runnableMasterQueryTableID(tableID)){
				continue;
			}

			// A table whose subtree has no success or failure SQL is skipped entirely, because
			// there would be nothing to execute.
			if (!hasQuerySql(masterQueryConfig)) {
				continue;
			}

			List<QueryMasterRecord> thirdMasterRecordList = thirdQueryRecords.getMasterRecordList(tableID);
			if (DataUtil.isEmpty(thirdMasterRecordList)) {
				continue;
			}

			for (QueryMasterRecord thirdMasterRecord : thirdMasterRecordList) {
				Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdMasterRecord);
				
				// A $SUCCESS value already present, for example one set by a handler, wins over
				// the overall send result.
				if(!thirdDataMap.containsKey("$SUCCESS")){
					thirdDataMap.put("$SUCCESS", sendSuccess);
				}
				
				// For a manual query, master states are written only when a manual query SQL is
				// configured. Detail states below are still updated either way.
				if (!handQuery || !DataUtil.isEmpty(masterQueryConfig.getHandQuerySql())) {	//不是手工执行 或者存在手工查询SQL
					updateQueryState(thirdDataMap, thirdMasterRecord.getOrigKeyRecord(), masterQueryConfig);
				}

				updateDetailState(thirdMasterRecord, masterQueryConfig, sendSuccess);
			}
		}
	}

	//更新子表状态
	private void updateDetailState(QueryMasterRecord parentQueryRecord, TIfQueryConfig parentQueryConfig, boolean isSuccess) {
		for (TIfQueryConfig detailQueryConfig : parentQueryConfig.getChildren()) {
			// Each detail subtree with no SQL is skipped. Otherwise this recurses so that every
			// nested level gets its state written.
			if (!hasQuerySql(detailQueryConfig)) {
				continue;
			}
			
			List<QueryMasterRecord> thirdDetailRecordList = parentQueryRecord.getDetailRecordList(detailQueryConfig.getTableId());
			if (DataUtil.isEmpty(thirdDetailRecordList)) {
				continue;
			}

			for (QueryMasterRecord thirdDetailRecord : thirdDetailRecordList) {
				Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdDetailRecord);
				
				if(!thirdDataMap.containsKey("$SUCCESS")){
					thirdDataMap.put("$SUCCESS", isSuccess);
				}

				Map<String, Object> origKeyDataMap = RecordCacheService.getInstance().getOrigKey(thirdDetailRecord);

				updateQueryState(thirdDataMap, origKeyDataMap, detailQueryConfig);

				updateDetailState(thirdDetailRecord, detailQueryConfig, isSuccess);
			}
		}
	}
	
	//更新查询状态(单条)
	private void updateQueryState(Map<String, Object> thirdDataMap, Map<String, Object> origKeyDataMap, TIfQueryConfig queryConfig) {
		// All state writes, from validation failures and from the final send result, go through
		// this one DAO call.
		tableDao._updateQueryState(thirdDataMap, origKeyDataMap, queryConfig);
	}

	//是否允许空数据从默认列表中取
	private static boolean isEmptyFromDefault(TIfQueryConfig queryConfig) {
		// Only an explicit YES turns on default-record filling.
		return Bools.YES.equals(queryConfig.getEmptyFromDefault());
	}
	
	//是否允许空数据
	private static boolean isAllowEmpty(TIfQueryConfig queryConfig) {
		// Only an explicit NO forbids empty data, so null or any other value allows it.
		if (Bools.NO.equals(queryConfig.getAllowEmpty())) {
			return false;
		}

		return true;
	}
	
	//复制分页
	private static Pager clonePager(Pager pager){
		// A null pager is passed through, because a table may have no paging information.
		if(pager == null){
			return null;
		}
		
		return pager.clone();
	}

}
