/*
 * Reads configured master and detail records through native SQL on Hibernate sessions, and writes
 * received records into target tables. The query path runs from _queryQueryRecords through
 * queryMasterPage and queryRecordPage to a scrolling or batched reader, which calls
 * attachDetailRecords for each row and so recurses down the child configurations. Every record
 * read is registered with RecordCacheService. An empty result that is not allowed is raised as a
 * RuntimeException carrying EMPTY_MARKER, which turns the whole query result into null. The
 * receive path (_updateReceive) fills defaults, links the foreign key and marks the lock row, then
 * deletes, inserts or updates. Its SQL is built from element configuration and cached per table id
 * in IfConfigures maps, and each write runs in its own data transaction that is committed, or
 * rolled back and rethrown.
 */
package com.lorrenex.esb.transaction.dao.impl;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.dict.ReceiveTableTypes;
import com.lorrenex.esb.dict.ReceiveUpdateTypes;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.dao.TableDAO;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.key.LogicKeyGenerator;
import com.lorrenex.esb.transaction.key.LogicKeyGeneratorFactory;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SQLUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Relies on the inherited isHandQuery() to switch between hand-query SQL and auto-query SQL, and
 * between paged and unpaged reads, in every query method below.
 */
public class TableDAOImpl extends AbsGeneral implements TableDAO {
	/**
	 * Logs under the TableDAO interface's category rather than this class's, so log configuration
	 * must target that name.
	 */
	private static final Log logger = LogFactory.getLog(TableDAO.class);
	
	/** 空结果异常标志 */
	private static final String EMPTY_MARKER = "%%%%%EMPTY%%%%%";
	
	/**
	 * 
	 * @param handQueryRecordLists 手工查询条件
	 * @return 查询结果
	 */
	@Override
	public QueryRecords _queryQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists) {
		// Walks every configured master query table in order and collects each runnable table's
		// records and pager into one QueryRecords keyed by table id. Any EMPTY_MARKER failure
		// raised anywhere below, including from nested detail queries, aborts the whole walk and
		// yields null instead of a partial result.
		QueryRecords queryRecords = new QueryRecords();
		
		// A null list of hand conditions is treated as zero, so handQueryRecordList stays null and
		// every master is queried with only null-bound parameters.
		int handQueryRecordNum = handQueryRecordLists == null ? 0 : handQueryRecordLists.size();
		int handQueryRecordIndex = 0;
		List<QueryFilterRecord> handQueryRecordList = null;
		ComboPager<QueryMasterRecord> masterPager;
		try {
			for (TIfQueryConfig masterQueryConfig : IfConfigures.getQueryConfigList()) {
				// 跳过未启用的主表
				if (!IfConfigures.runnableMasterQueryTableID(masterQueryConfig.getTableId())) {
					continue;
				}
				
				// 获取当前主表查询条件
				if (handQueryRecordNum > 0) {
					// Hand condition lists are matched to runnable masters by position, and the
					// last list is reused once they run out. With 2 lists and 3 enabled masters,
					// the masters get lists 0, 1 and then 1 again.
					handQueryRecordList = handQueryRecordIndex >= handQueryRecordNum ? handQueryRecordLists.get(handQueryRecordNum - 1) : handQueryRecordLists.get(handQueryRecordIndex);
				}
				// 查询主表
				masterPager = queryMasterPage(handQueryRecordList, masterQueryConfig);
				// The index only advances for tables that passed the runnable check, so disabled
				// tables do not consume a condition list.
				handQueryRecordIndex++;
				
				// 主表记录
				if (masterPager != null) {
					queryRecords.setMasterRecordList(masterQueryConfig.getTableId(), masterPager.getRs());
					// The pager is cloned before the ComboPager's fields are cleared, so
					// QueryRecords keeps its own copy. For unpaged queries the pager is null and
					// clonePager passes the null through.
					queryRecords.setMasterPager(masterQueryConfig.getTableId(), clonePager(masterPager.getPager()));
					masterPager.setRs(null);
					masterPager.setPager(null);
				}
			}
		} catch (Throwable t) {
			// The marker is recognised only when the caught throwable's own message equals it. A
			// marker wrapped in another exception on the way up would be rethrown as a failure
			// instead.
			if (EMPTY_MARKER.equals(t.getMessage())) {
				queryRecords = null;
			}
			else {
				// Every other error, checked or not, is rethrown wrapped in a RuntimeException.
				throw new RuntimeException(t);
			}
		}
		
		return queryRecords;
	}
	
	/**
	 * 查询并附加子表记录
	 * 
	 * @param handQueryRecordList 手工查询条件记录
	 * @param masterQueryConfig 当前主表查询配置
	 * @return 主表查询结果
	 */
	private ComboPager<QueryMasterRecord> queryMasterPage(List<QueryFilterRecord> handQueryRecordList, TIfQueryConfig masterQueryConfig) {
		// SQL
		String sql;
		// With no SQL configured for the current mode, master records are taken straight from the
		// hand conditions' cached data. Otherwise the SQL is run, paged when a start-row parameter
		// exists.
		if (DataUtil.isEmpty(sql = isHandQuery() ? masterQueryConfig.getHandQuerySql() : masterQueryConfig.getAutoQuerySql())) {
			logger.info(String.format("[%1$s]接收查询/发送配置[%2$s]查询主表，直接以查询数据返回", masterQueryConfig.getIfCode(), masterQueryConfig.getTableDesc()));
			
			ComboPager<QueryMasterRecord> masterPager = null;
			// 只取手工查询条件或自动查询键值
			if (!"QUERY_HEAD".equals(masterQueryConfig.getTableId()) && !"QUERY_MESSAGE".equals(masterQueryConfig.getTableId())) {
				// Without hand conditions no pager is created, so the empty check below decides
				// between throwing the marker and returning null.
				if (!DataUtil.isEmpty(handQueryRecordList)) {
					int index = 0;
					// A maxNumber of zero or less places no cap on how many conditions become
					// records.
					int maxNumber = masterQueryConfig.getMaxNumber();
					masterPager = new ComboPager<QueryMasterRecord>();
					masterPager.setRs(new ArrayList<QueryMasterRecord>());
					
					for (QueryFilterRecord handQueryRecord : handQueryRecordList) {
						// 注意：手工查询条件可能为空
						if (handQueryRecord == null || handQueryRecord.isEmpty()) {
							continue;
						}
						
						// 主表记录
						Map<String, Object> masterDataMap = RecordCacheService.getInstance().get(handQueryRecord);
						// The record's data comes from the cache entry for the filter record.
						// Details are attached before the new master record is added back to the
						// cache.
						QueryMasterRecord masterRecord = new QueryMasterRecord(masterDataMap);
						attachDetailRecords(masterRecord, masterQueryConfig);
						RecordCacheService.getInstance().add(masterRecord);
						
						masterPager.getRs().add(masterRecord);
						
						// 验证最大记录数
						index++;
						// With maxNumber 3 and five non-empty conditions, the loop stops after the
						// third record. Null or empty conditions are skipped without counting.
						if (maxNumber > 0 && index >= maxNumber) {
							break;
						}
					}
				}
				
				// 无记录
				if (masterPager == null || DataUtil.isEmpty(masterPager.getRs())) {
					// 记录为空，不允许为空
					if (!isEmptyResultAllowed(masterQueryConfig)) {
						// The marker is thrown as the message of a plain RuntimeException so
						// _queryQueryRecords can tell it apart from real errors.
						throw new RuntimeException(EMPTY_MARKER);
					}
				}
			}
			
			// For the table ids QUERY_HEAD and QUERY_MESSAGE this returns null without building
			// records or running the empty check.
			return masterPager;
		}
		else {
			ComboPager<QueryMasterRecord> masterPager = new ComboPager<QueryMasterRecord>();
			
			// 参数
			boolean isHandQuery = isHandQuery();
			sql = isHandQuery ? masterQueryConfig.getHandQuerySql() : masterQueryConfig.getAutoQuerySql();
			// 开始行数
			String startRowParam = getStartRowParam(masterQueryConfig.getTableId());
			// A hand query always starts at row 0. Otherwise the start row comes from the
			// "<tableId>_START_ROW" query parameter, defaulting to 0 when it cannot be read as an
			// int.
			int startRow = isHandQuery ? 0 : DataUtil.getInt(startRowParam, Integer.valueOf(0));
			// 每页数量
			int pageSize = isHandQuery ? 0 : masterQueryConfig.getMaxNumber();
			
			// 过滤数据项
			Map<String, Object> filterDataMap = buildFilterParams(sql, handQueryRecordList);
			// 手工查询时，不分页查询
			if (!isHandQuery && !DataUtil.isEmpty(startRowParam)) {
				// 总行记录
				int totalRows = countRows(filterDataMap, sql);
				
				// 分页记录
				masterPager.setPager(new Pager());
				// A Pager is set only for auto queries that have a start-row parameter. Hand
				// queries and auto queries without that parameter return no Pager, so the
				// total-row count is not run for them.
				masterPager.getPager().setPageSize(pageSize);
				masterPager.getPager().setTotalRows(totalRows);
				masterPager.getPager().setStartRow(startRow);
			}
			
			// The record list is null when the result is empty and allowed. When it is empty and
			// not allowed, queryRecordPage throws the marker instead.
			List<QueryMasterRecord> recordList = queryRecordPage(filterDataMap, sql, startRow, pageSize, masterQueryConfig);
			masterPager.setRs(recordList);
			
			return masterPager;
		}
	}
	
	/**
	 * 以手工查询条件直接生成主表记录
	 * 
	 * @param handQueryRecordList 手工查询条件记录
	 * @param masterQueryConfig 当前主表查询配置
	 * @return 主表查询结果
	 */
	private ComboPager<QueryMasterRecord> buildMasterPager(List<QueryFilterRecord> handQueryRecordList, TIfQueryConfig masterQueryConfig) {
		// Builds master records directly from hand conditions using the same rules as the no-SQL
		// branch of queryMasterPage: the QUERY_HEAD and QUERY_MESSAGE exclusions, the maxNumber
		// cap, and the marker on a disallowed empty result.
		ComboPager<QueryMasterRecord> masterPager = null;
		
		// 只取手工查询条件或自动查询键值
		if (!"QUERY_HEAD".equals(masterQueryConfig.getTableId()) && !"QUERY_MESSAGE".equals(masterQueryConfig.getTableId())) {
			if (!DataUtil.isEmpty(handQueryRecordList)) {
				int index = 0;
				int maxNumber = masterQueryConfig.getMaxNumber();
				masterPager = new ComboPager<QueryMasterRecord>();
				masterPager.setRs(new ArrayList<QueryMasterRecord>());
				
				for (QueryFilterRecord handQueryRecord : handQueryRecordList) {
					// 注意：手工查询条件可能为空
					if (handQueryRecord == null || handQueryRecord.isEmpty()) {
						continue;
					}
					
					// 主表记录
					Map<String, Object> masterDataMap = RecordCacheService.getInstance().get(handQueryRecord);
					QueryMasterRecord masterRecord = new QueryMasterRecord(masterDataMap);
					attachDetailRecords(masterRecord, masterQueryConfig);
					RecordCacheService.getInstance().add(masterRecord);
					
					masterPager.getRs().add(masterRecord);
					
					// 验证最大记录数
					index++;
					if (maxNumber > 0 && index >= maxNumber) {
						break;
					}
				}
			}
			
			// 无记录
			if (masterPager == null || DataUtil.isEmpty(masterPager.getRs())) {
				// 记录为空，不允许为空
				if (!isEmptyResultAllowed(masterQueryConfig)) {
					throw new RuntimeException(EMPTY_MARKER);
				}
			}
		}
		
		return masterPager;
	}
	
	/**
	 * 查询主表数据
	 * 
	 * @param filterDataMapList 手工查询条件，数据库查询过滤条件
	 * @param masterQueryConfig 主表查询配置
	 * @return 主表数据
	 */
	private ComboPager<QueryMasterRecord> queryPagedMasterRecords(List<QueryFilterRecord> filterDataMapList, TIfQueryConfig masterQueryConfig) {
		// Runs the configured master SQL with the same paging rules as the SQL branch of
		// queryMasterPage, attaching a Pager only for auto queries that have a start-row
		// parameter.
		ComboPager<QueryMasterRecord> pagedMasterRecords = new ComboPager<QueryMasterRecord>();
		
		// 参数
		boolean isHandQuery = isHandQuery();
		String sql = isHandQuery ? masterQueryConfig.getHandQuerySql() : masterQueryConfig.getAutoQuerySql();
		// 开始行数
		String startRowParam = getStartRowParam(masterQueryConfig.getTableId());
		int startRow = isHandQuery ? 0 : DataUtil.getInt(startRowParam, Integer.valueOf(0));
		// 每页数量
		int pageSize = isHandQuery ? 0 : masterQueryConfig.getMaxNumber();
		
		// 过滤数据项
		Map<String, Object> filterDataMap = buildFilterParams(sql, filterDataMapList);
		// 手工查询时，不分页查询
		if (!isHandQuery && !DataUtil.isEmpty(startRowParam)) {
			// 总行记录
			int totalRows = countRows(filterDataMap, sql);
			
			// 分页记录
			pagedMasterRecords.setPager(new Pager());
			pagedMasterRecords.getPager().setPageSize(pageSize);
			pagedMasterRecords.getPager().setTotalRows(totalRows);
			pagedMasterRecords.getPager().setStartRow(startRow);
		}
		
		// pageSize is the configured maxNumber for auto queries and 0 for hand queries. The
		// batched reader turns 0 into reading every row in batches.
		List<QueryMasterRecord> recordList = queryRecordPage(filterDataMap, sql, startRow, pageSize, masterQueryConfig);
		pagedMasterRecords.setRs(recordList);
		return pagedMasterRecords;
	}
	
	/**
	 * 附加子表数据
	 * 
	 * @param masterRecord 主表记录
	 * @param masterQueryConfig 主表查询配置
	 */
	private void attachDetailRecords(QueryMasterRecord masterRecord, TIfQueryConfig masterQueryConfig) {
		// SQL
		String sql;
		
		// Called for every master row read, and queryRecordPage calls it again for each detail
		// row. Detail tables therefore nest to any depth of child configuration.
		boolean isHandQuery = isHandQuery();
		for (TIfQueryConfig queryConfig : masterQueryConfig.getChildren()) {
			// SQL
			sql = isHandQuery ? queryConfig.getHandQuerySql() : queryConfig.getAutoQuerySql();
			// A child with no SQL for the current mode has nothing to read. That counts as an
			// empty result, so the marker is raised unless empty is allowed for that child.
			if (DataUtil.isEmpty(sql)) {
				if (!isEmptyResultAllowed(queryConfig)) {
					throw new RuntimeException(EMPTY_MARKER);
				}
				
				continue;
			}
			
			// 过滤数据项
			Map<String, Object> filterDataMap = buildDetailParams(sql, masterRecord.getMasterRecord(), queryConfig);
			// Detail rows are read unpaged (start 0, page size 0), filtered only by keys taken
			// from this master's data. masterRecord.getMasterRecord() must therefore still hold
			// the data at this point.
			List<QueryMasterRecord> recordList = queryRecordPage(filterDataMap, sql, 0, 0, queryConfig);
			// Each child's rows are stored under the child table id. The list may be null when the
			// child is empty and allowed.
			masterRecord.setDetailRecordList(queryConfig.getTableId(), recordList);
		}
	}
	
	/**
	 * 分页数据项查询
	 * 
	 * @param filterDataMap 数据过滤键值
	 * @param sql 分页查询语句
	 * @param startRow 开始行数
	 * @param pageSize 每页行数
	 * @param queryConfig 查询配置
	 * @return 分页数据项记录
	 */
	@SuppressWarnings("unchecked")
	private List<QueryMasterRecord> queryRecordPage(Map<String, Object> filterDataMap, String sql, int startRow, int pageSize, TIfQueryConfig queryConfig) {
		// Every entry of the filter map is bound, including the nulls that buildFilterParams adds
		// for parameters without a value.
		Session session = SessionUtil.getDataIndependentSession();
		SQLQuery query = session.createSQLQuery(sql);
		for (Map.Entry<String, Object> entry : filterDataMap.entrySet()) {
			bindParameter(query, entry.getKey(), entry.getValue());
		}
		
		// 是否支持滚动
		boolean supportScroll = isScrollQuerySupported();
		// 不支持滚动
		if (!supportScroll) {
			// Scrolling is used unless the SUPPORT_SCROLL_QUERY parameter is exactly "0".
			return queryRecordsInBatches(query, startRow, pageSize, queryConfig);
		}
		
		// 滚动查询
		return scrollQueryRecords(query, startRow, pageSize, queryConfig);
	}
	
	/**
	 * 滚动查询
	 * 
	 * @param query 分页查询语句
	 * @param startRow 开始行数
	 * @param pageSize 每页行数
	 * @param queryConfig 查询配置
	 * @return 数据记录
	 */
	@SuppressWarnings("unchecked")
	private List<QueryMasterRecord> scrollQueryRecords(Query query, int startRow, int pageSize, TIfQueryConfig queryConfig) {
		// 字段名
		List<String> columnNameList;
		ScrollableResults scrollableResults = null;
		try {
			// 获取字段
			columnNameList = queryColumnNames(query, startRow);
			// queryColumnNames first runs a one-row probe at startRow. An empty column list means
			// no row exists at that position, which is treated as an empty result.
			int columnNum = columnNameList.size();
			// 无记录
			if (columnNum <= 0) {
				// When empty is allowed this returns null, not an empty list, so callers store
				// null detail or master lists.
				if (!isEmptyResultAllowed(queryConfig)) {
					throw new RuntimeException(EMPTY_MARKER);
				}
				
				return null;
			}
			
			// 设置查询参数
			query.setResultTransformer(null);
			// The same Query object is reused. The probe's transformer is cleared first so it does
			// not stay attached for the scroll, then the window is reset from the probe's single
			// row to the real page.
			query.setFirstResult(startRow).setMaxResults(pageSize);
			List<QueryMasterRecord> recordList = new ArrayList<QueryMasterRecord>();
			// FORWARD_ONLY reads each row once in order, which is all this loop needs.
			scrollableResults = query.scroll(ScrollMode.FORWARD_ONLY);
			
			// 处理scrollableResults，缓存key
			while (scrollableResults.next()) {
				Map<String, Object> dataMap = new HashMap<String, Object>();
				
				for (int i = 0; i < columnNum; i++) {
					// Values are read by position, so the probe's column-name order must match the
					// scrolled row's column order.
					dataMap.put(columnNameList.get(i), scrollableResults.get(i));
				}
				
				QueryMasterRecord masterRecord = new QueryMasterRecord(dataMap);
				
				// Details are attached while the master data is still in the map, before the
				// record is registered with the cache.
				attachDetailRecords(masterRecord, queryConfig);
				
				RecordCacheService.getInstance().add(masterRecord);
				
				recordList.add(masterRecord);
			}
			
			// 无记录
			if (DataUtil.isEmpty(recordList)) {
				if (!isEmptyResultAllowed(queryConfig)) {
					throw new RuntimeException(EMPTY_MARKER);
				}
				
				// An allowed empty result is returned as null for consistency with the batched
				// reader.
				recordList = null;
			}
			
			return recordList;
		} finally {
			// 关闭游标
			closeScrollResults(scrollableResults);
		}
	}
	
	/**
	 * 查询字段
	 * 
	 * @param query 查询语句
	 * @param startRow 开始行
	 * @return 字段名列表
	 */
	private List<String> queryColumnNames(Query query, int startRow) {
		// 查询字段值
		List<String> columnNameList = new ArrayList<String>();
		// Limits the probe to one row starting at startRow. uniqueResult on a query that can
		// return at most one row cannot fail for having several.
		query.setFirstResult(startRow).setMaxResults(1);
		query.setResultTransformer(new ColumnNamesTransformer(columnNameList));
		// The result itself is discarded. The column names reach columnNameList only through the
		// transformer that was handed that list.
		query.uniqueResult();
		
		return columnNameList;
	}
	
	/**
	 * 关闭游标
	 * 
	 * @param scrollableResults 游标
	 */
	private static void closeScrollResults(ScrollableResults scrollableResults) {
		// A null cursor means the probe or an earlier step failed before scroll() ran.
		if (scrollableResults == null) {
			return;
		}
		
		// Any error on close is swallowed so it cannot replace the result or the exception already
		// leaving the finally block.
		try {
			scrollableResults.close();
		} catch (Throwable t) {
			;
		}
	}
	
	/**
	 * 分批查询
	 * 
	 * @param query 分页查询语句
	 * @param startRow 开始行数
	 * @param pageSize 每页行数
	 * @return 数据记录
	 */
	@SuppressWarnings("unchecked")
	private List<QueryMasterRecord> queryRecordsInBatches(Query query, int startRow, int pageSize, TIfQueryConfig queryConfig) {
		// 查询
		List<QueryMasterRecord> masterRecordList = new ArrayList<QueryMasterRecord>();
		// RowMapTransformer makes query.list() return one Map per row, which feeds
		// QueryMasterRecord directly.
		query.setResultTransformer(new RowMapTransformer());
		
		// 本批查询的记录，用于附加子表记录
		List<QueryMasterRecord> cacheMasterRecordList = new ArrayList<QueryMasterRecord>();
		// 最大查询记录条数
		int everyPageSize = getEveryQueryMaxResults();
		List<Map<String, Object>> dataMapList;
		// remainPageSize counts rows still owed to the page. Negative means stop after this batch,
		// and 1 marks unbounded reading that continues while batches come back full.
		int remainPageSize = pageSize;
		boolean continueQuery;
		do {
			// 处理跨页问题
			if (everyPageSize > 0 && everyPageSize != pageSize) {
				if (everyPageSize > pageSize) {
					if (pageSize > 0) {
						query.setFirstResult(startRow).setMaxResults(pageSize);
						// 无需跨页
						remainPageSize = -1;
					}
					else {
						// Unpaged reads keep remainPageSize at 1 on every pass, so only a short
						// batch ends the loop.
						query.setFirstResult(startRow).setMaxResults(everyPageSize);
						remainPageSize = 1;
					}
				}
				else {
					// With a page of 250 and a batch of 100, the passes ask for 100, 100 and then
					// 50, leaving remainPageSize at 150, 50 and -50.
					query.setFirstResult(startRow).setMaxResults(remainPageSize > everyPageSize ? everyPageSize : remainPageSize);
					remainPageSize -= everyPageSize;
				}
			}
			else {
				// A batch size of zero or less, or one equal to the page, gives a single query.
				// Without a page size no row limit is set at all.
				if (pageSize > 0) {
					query.setFirstResult(startRow).setMaxResults(pageSize);
				}
				
				// 无需分批查询
				remainPageSize = -1;
			}
			
			// 查询
			dataMapList = query.list();
			// Every row of this batch is added to both the full result and the per-batch list used
			// for detail attachment.
			for (Map<String, Object> dataMap : dataMapList) {
				// 数据项记录
				QueryMasterRecord masterRecord = new QueryMasterRecord(dataMap);
				
				// Records are registered with the cache before details are attached, unlike the
				// scrolling reader.
				RecordCacheService.getInstance().add(masterRecord);
				
				masterRecordList.add(masterRecord);
				cacheMasterRecordList.add(masterRecord);
			}
			
			// Detail queries run per batch, so with children each master's details are read before
			// the next batch is fetched.
			if (!DataUtil.isEmpty(queryConfig.getChildren())) {
				for (QueryMasterRecord masterRecord : cacheMasterRecordList) {
					// 从缓存取回主记录数据
					masterRecord.setMasterRecord(RecordCacheService.getInstance().get(masterRecord));
					// The master data is restored from the cache first, because
					// attachDetailRecords builds its filter from getMasterRecord().
					attachDetailRecords(masterRecord, queryConfig);
					// 已缓存的记录不再保留主记录数据
					if (masterRecord.getMasterCacheId() > 0) {
						// Records that received a cache id drop their in-memory master map,
						// leaving the data to RecordCacheService. Records without an id keep it.
						masterRecord.setMasterRecord(null);
					}
				}
			}
			
			cacheMasterRecordList.clear();
			
			// Advances by the batch size even when the batch was trimmed to the remaining rows.
			// This is harmless because a trimmed batch always ends the loop.
			startRow += everyPageSize;
			// Continues only while rows remain owed and the last batch was full. With a batch of
			// 100, a batch of 99 rows stops the loop.
			continueQuery = remainPageSize <= 0 ? false : dataMapList.size() >= everyPageSize;
		} while (continueQuery);
		
		// 无记录
		if (DataUtil.isEmpty(masterRecordList)) {
			// An empty result across all batches raises the marker unless allowed, and otherwise
			// becomes null.
			if (!isEmptyResultAllowed(queryConfig)) {
				throw new RuntimeException(EMPTY_MARKER);
			}
			
			masterRecordList = null;
		}
		
		return masterRecordList;
	}
	
	/**
	 * 计算分页行数
	 * 
	 * @param filterDataMap 查询过滤键值
	 * @param sql 查询语句
	 * @return 行数
	 */
	private int countRows(Map<String, Object> filterDataMap, String sql) {
		// SQLUtil.getCountSql derives the count statement from the page SQL, and it is bound with
		// the same filter map so the total matches the filtered rows.
		Session session = SessionUtil.getDataIndependentSession();
		SQLQuery query = session.createSQLQuery(SQLUtil.getCountSql(sql));
		for (Map.Entry<String, Object> entry : filterDataMap.entrySet()) {
			bindParameter(query, entry.getKey(), entry.getValue());
		}
		// A count result that cannot be read as an int becomes 0.
		return DataUtil.getInt(query.uniqueResult(), Integer.valueOf(0));
	}
	
	/**
	 * 更新查询状态
	 * 
	 * @param thirdDataMap 第三方查询结果，可带$SUCCESS标志，表示查询是否成功，默认为成功
	 * @param origKeyDataMap 原始键值
	 * @param queryConfig 查询配置
	 */
	@Override
	public void _updateQueryState(Map<String, Object> thirdDataMap, Map<String, Object> origKeyDataMap, TIfQueryConfig queryConfig) {
		// 查询成功
		Boolean success = DataUtil.getBool(thirdDataMap.get("$SUCCESS"));
		
		// SQL
		String sql = Boolean.FALSE.equals(success) ? queryConfig.getFailureSql() : queryConfig.getSuccessSql();
		
		// 为空则不需要执行SQL
		if (DataUtil.isEmpty(sql)) {
			// Only an explicit FALSE in $SUCCESS selects the failure SQL; a missing or true flag
			// selects the success SQL. If the selected SQL is empty, no statement runs.
			return;
		}
		
		// 变量名
		List<String> elementList = SQLUtil.getFieldVal(sql);
		
		// 变量信息
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// Only elements of the query table whose field names appear as named parameters in the SQL
		// are bound. Parameters with no matching element are left unbound.
		for (TIfElement element : IfConfigures.getElementList(queryConfig.getTableId())) {
			if (elementList.contains(element.getFieldName())) {
				// 优先取原始键值
				if (origKeyDataMap.containsKey(element.getFieldName())) {
					// A field present in the original key map wins, even when its value is null.
					dataMap.put(element.getFieldName(), origKeyDataMap.get(element.getFieldName()));
				}
				else {
					// The fallback reads the third-party map by element name, not field name, so
					// the two maps use different keys.
					dataMap.put(element.getFieldName(), thirdDataMap.get(element.getElementName()));
				}
			}
		}
		
		// 查询
		Session session = SessionUtil.getDataIndependentSession();
		// The update runs in its own data transaction. On a HibernateException it is rolled back
		// and the original exception is rethrown.
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			SQLQuery query = session.createSQLQuery(sql);
			for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
				bindParameter(query, entry.getKey(), entry.getValue());
			}
			
			// 更新
			query.executeUpdate();
			
			// 提交事务
			SessionUtil.commit(session, ts);
		} catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			
			throw e;
		}
	}
	
	/**
	 * Writes one received record into its target table. In order, it fills defaults, links the
	 * parent key, marks the lock row, then deletes, or chooses insert or update. It returns
	 * whether a write was performed; false means no table name was configured or the operation was
	 * not permitted.
	 */
	@Override
	public boolean _updateReceive(Map<String, Object> parentDataMap, Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 空表名不更新
		if (DataUtil.isEmpty(receiveConfig.getTableName())) {
			// No table name means nothing is written and no defaults or keys are filled into
			// dataMap.
			return false;
		}
		
		// DS and AT tables get the standard audit and time-zone defaults. Other table types get
		// none.
		if (ReceiveTableTypes.DS.equals(receiveConfig.getTableType())) {
			// 处理默认值
			fillReceiveDefaults(dataMap, receiveConfig);
		}
		else if (ReceiveTableTypes.AT.equals(receiveConfig.getTableType())) {
			// 处理默认值
			fillReceiveDefaultsAt(dataMap, receiveConfig);
		}
		
		// 关联外键
		linkForeignKey(parentDataMap, dataMap, receiveConfig);
		
		// 是否是中间表
		boolean isIfTable = ReceiveTableTypes.IF.equals(receiveConfig.getTableType());
		// Tables of type IF skip the lock step. They also have no T_IF_RECEIVE_LOCKER row, since
		// _addReceiveLockTable excludes them.
		if (!isIfTable) {
			// 锁接收表
			lockReceiveTable(receiveConfig.getTableName());
		}
		
		// 删除标志
		String deleteFlag = IfConfigures.getConfig().getReceiveDeleteFlag();
		String dataFlag = DataUtil.getStr(dataMap.get("$DELETE_FLAG"));
		// Deletion requires the $DELETE_FLAG key in the data and the configured receive-delete
		// flag to be accepted by DataUtil.match against its value.
		boolean isDelete = dataMap.containsKey("$DELETE_FLAG") && DataUtil.match(deleteFlag, dataFlag);
		// 删除
		if (isDelete) {
			// A delete always reports true, and the insert and update checks are skipped.
			deleteRecord(dataMap, receiveConfig);
			return true;
		}
		
		// 逻辑主键值
		TIfElement logicKeyElement = IfConfigures.getLogicKeyElement(receiveConfig.getTableId());
		// 是否增加
		boolean addOperation = true;
		// 中间表默认为增加
		if (isIfTable) {
			// IF tables are always inserted, with no existence check.
			addOperation = true;
		}
		else if (logicKeyElement != null) {
			// 查询逻辑主键
			String logicKeyVal = queryLogicKeyValue(dataMap, receiveConfig);
			// The logic key looked up by natural keys overwrites any incoming logic-key value. An
			// empty lookup means no row exists, so an insert follows.
			dataMap.put(logicKeyElement.getFieldName(), logicKeyVal);
			addOperation = DataUtil.isEmpty(logicKeyVal);
		}
		else {
			// Without a logic key, existence is checked with a count over the natural keys.
			addOperation = !recordExists(dataMap, receiveConfig);
		}
		
		// 插入
		dataMap.put("$ADD_OPERATION", addOperation);
		// The chosen operation is left in dataMap under $ADD_OPERATION for the caller to read
		// after this returns.
		if (addOperation) {
			return insertRecord(dataMap, receiveConfig);
		}
		// 更新
		else {
			return updateRecord(dataMap, receiveConfig);
		}
	}
	
	/**
	 * 增加记录
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 * @return 是否处理
	 */
	private boolean insertRecord(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 增加
		if (ReceiveCreateTypes.NO.equals(receiveConfig.getCreateType())) {
			// A create type of NO refuses the insert, logging it and returning false so the caller
			// knows nothing was written.
			logger.info(String.format("[%1$s]接收配置[%2$s]不允许增加数据", receiveConfig.getIfCode(), receiveConfig.getTableDesc()));
			return false;
		}
		
		// 由数据库生成逻辑主键
		boolean dbLogicKey = "$DB".equals(receiveConfig.getKeySequence());
		
		// 逻辑主键值
		TIfElement logicKeyElement = IfConfigures.getLogicKeyElement(receiveConfig.getTableId());
		// The element list is read once and used both to build the SQL and to bind it, so the two
		// stay aligned.
		List<TIfElement> elementList = IfConfigures.getElementList(receiveConfig.getTableId());
		
		// 具有逻辑主键，且不由数据库生成，则生成数据对应的逻辑主键值
		if (logicKeyElement != null && !dbLogicKey) {
			// When keySequence is $DB the key is produced by the database and read back after the
			// insert. Otherwise it is generated now so it can be bound.
			generateLogicKey(dataMap, receiveConfig);
		}
		
		// 增加语句
		String sql = IfConfigures.getReceiveAddSQL().get(receiveConfig.getTableId());
		// The insert SQL is built once per table id and cached in IfConfigures. Later calls reuse
		// it together with the insertable flags set while building it.
		if (DataUtil.isEmpty(sql)) {
			// 列名
			StringBuffer keyNames = new StringBuffer();
			// 参数
			StringBuffer valueNames = new StringBuffer();
			boolean first = true;
			
			keyNames.append("insert into ").append(receiveConfig.getTableName()).append("(");
			valueNames.append(" values (");
			
			boolean hasField = false;
			
			for (TIfElement element : elementList) {
				// 生成数据库逻辑主键值，则不处理逻辑主键
				if (dbLogicKey && ElementService.isLogicKey(element)) {
					// With database-generated keys the logic-key column is omitted, so the
					// database can supply it.
					continue;
				}
				// 是否为关键字段
				boolean isKeyElement = ElementService.isLogicKey(element) || ElementService.isForeignKey(element) || ElementService.isNaturalKey(element);
				// 如果为主外键或自然主键，则强制可插入
				if (isKeyElement) {
					// The shared element objects are changed here. Logic, foreign and natural keys
					// are marked insertable permanently, and the binding loop below relies on
					// those changed flags.
					element.setInsertAble(Bools.YES);
				}
				// 过滤不可插入的数据项
				if (Bools.NO.equals(element.getInsertAble())) {
					continue;
				}
				
				// 过滤删除标志字段
				if ("$DELETE_FLAG".equals(element.getFieldName())) {
					// The $DELETE_FLAG field is marked not insertable on the element itself, so
					// the binding loop also skips it.
					element.setInsertAble(Bools.NO);
					continue;
				}
				
				hasField = true;
				
				keyNames.append(first ? "" : ",").append(element.getFieldName());
				valueNames.append(first ? ":" : ",:").append(element.getFieldName());
				
				first = false;
			}
			
			keyNames.append(")");
			valueNames.append(")");
			
			if (!hasField) {
				// Every element being filtered out leaves an empty column list, which is rejected
				// before anything is cached.
				throw new RuntimeException("没有要插入数据的列");
			}
			
			// For fields A and B on table T the result is "insert into T(A,B) values (:A,:B)".
			sql = keyNames.toString() + valueNames.toString();
			
			// 缓存SQL语句
			IfConfigures.getReceiveAddSQL().put(receiveConfig.getTableId(), sql);
			// Logged only when the SQL is first built, not on cached reuse.
			logger.info(String.format("[%1$s]接收配置[%2$s]增加SQL：[%3$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc(), sql));
		}
		
		// 创建会话和事务
		Session session = SessionUtil.getDataIndependentSession();
		// The insert commits on its own. A HibernateException rolls back and is rethrown
		// unchanged.
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			SQLQuery query = session.createSQLQuery(sql);
			// Binding repeats the build filters (the $DB logic-key skip and the insertable flag)
			// so exactly the columns in the SQL are bound. A value missing from dataMap is bound
			// as null.
			for (TIfElement element : elementList) {
				// 生成数据库逻辑主键值，则不处理逻辑主键
				if (dbLogicKey && ElementService.isLogicKey(element)) {
					continue;
				}
				// 过滤数据项
				if (Bools.NO.equals(element.getInsertAble())) {
					continue;
				}
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// 新增
			query.executeUpdate();
			
			// 提交事务
			SessionUtil.commit(session, ts);
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
		
		// 数据库生成逻辑主键值，则回查
		if (logicKeyElement != null && dbLogicKey) {
			// Reads back the database-generated key through the natural keys, so later child
			// records can link to it.
			String logicKeyVal = queryLogicKeyValue(dataMap, receiveConfig);
			dataMap.put(logicKeyElement.getFieldName(), logicKeyVal);
		}
		
		return true;
	}
	
	/**
	 * 生成逻辑主键值
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 */
	private void generateLogicKey(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 逻辑主键值
		TIfElement logicKeyElement = IfConfigures.getLogicKeyElement(receiveConfig.getTableId());
		
		// 生成UUID主键
		if ("$UUID".equals(receiveConfig.getKeySequence())) {
			// keySequence is tested in order: $UUID gives a random UUID, any other non-empty value
			// is taken as a database sequence name, and only with no sequence is keyClass used. If
			// none is set, no key is generated.
			String logicKey = DataUtil.getUUID();
			dataMap.put(logicKeyElement.getFieldName(), logicKey);
		}
		// 由数据库序列生成
		else if (!DataUtil.isEmpty(receiveConfig.getKeySequence())) {
			// $DB never reaches this point, because insertRecord only generates keys when the key
			// is not database-generated.
			String logicKey = nextSequenceValue(receiveConfig.getKeySequence());
			dataMap.put(logicKeyElement.getFieldName(), logicKey);
		}
		else if (!DataUtil.isEmpty(receiveConfig.getKeyClass())) {
			try {
				// The generator receives the whole data map, so defaults and the parent foreign
				// key filled earlier are visible to it.
				LogicKeyGenerator logicKeyGenerator = LogicKeyGeneratorFactory.getGenerator(receiveConfig.getKeyClass());
				String logicKey = logicKeyGenerator.generate(dataMap, receiveConfig);
				dataMap.put(logicKeyElement.getFieldName(), logicKey);
			}
			catch (Throwable t) {
				logger.error(String.format("[%1$s]接收配置[%2$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc()), t);
				
				// Any failure to obtain or run the generator is logged with the cause and replaced
				// by an exception naming the key class.
				throw new RuntimeException(String.format("[%1$s]找不到类或对象转换失败", receiveConfig.getKeyClass()));
			}
		}
	}
	
	/**
	 * 获取序列值
	 * 
	 * @param sequence 序列名
	 * @return 序列值
	 */
	private static String nextSequenceValue(String sequence) {
		// Uses the public session and its own transaction, separate from the data transaction of
		// the insert that follows.
		Session session = SessionUtil.getPublicIndependentSession();
		
		Transaction ts = session.beginTransaction();
		
		try {
			// Uses the Oracle-style nextval-from-dual form. The trimmed sequence name is placed
			// into the statement text, not bound as a parameter.
			String sql = String.format("select %1$s.nextval from dual", sequence.trim());
			SQLQuery query = session.createSQLQuery(sql);
			
			String ret = DataUtil.getStr(query.uniqueResult());
			
			SessionUtil.commit(session, ts);
			
			return ret;
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			
			// Hibernate failures are rolled back and rethrown as RuntimeException with the
			// sequence name and message.
			throw new RuntimeException(String.format("获取序列[%1$s]的值失败，失败原因：%2$s", sequence, DataUtil.getMessage(e)));
		}
	}
	
	/**
	 * 更新记录
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 * @return 是否有更新
	 */
	private boolean updateRecord(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 更新
		if (ReceiveUpdateTypes.NO.equals(receiveConfig.getUpdateType())) {
			// An update type of NO refuses the update, logging it and returning false.
			logger.info(String.format("[%1$s]接收配置[%2$s]不允许更新数据", receiveConfig.getIfCode(), receiveConfig.getTableDesc()));
			return false;
		}
		
		// 字段列表
		List<TIfElement> elementList = IfConfigures.getElementList(receiveConfig.getTableId());
		// 自然主键列表
		List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(receiveConfig.getTableId());
		
		// 更新语句
		String sql = IfConfigures.getReceiveUpdateSQL().get(receiveConfig.getTableId());
		// Collects the fields left out of this call's SET list, so binding skips them too. It is
		// filled only when the SQL is built here.
		List<String> ignoreElementList = new ArrayList<String>();
		
		if (DataUtil.isEmpty(sql)) {
			// 列名
			StringBuffer keyNames = new StringBuffer();
			boolean first = true;
			
			keyNames.append("update ").append(receiveConfig.getTableName()).append(" set ");
			
			boolean hasField = false;
			
			for (TIfElement element : elementList) {
				// 逻辑主键，自然主键不更新
				if (ElementService.isLogicKey(element) || ElementService.isNaturalKey(element)) {
					// Key columns are never changed: logic and natural keys go only into the WHERE
					// clause or not at all.
					continue;
				}
				
				// 如果为外键，则强制可更新
				if (ElementService.isForeignKey(element)) {
					// Foreign-key elements are marked updatable permanently on the shared element
					// objects, so re-linking to a parent always takes effect.
					element.setUpdateAble(Bools.YES);
				}
				
				// 过滤数据项
				if (Bools.NO.equals(element.getUpdateAble())) {
					continue;
				}
				
				// 过滤删除标志字段
				if ("$DELETE_FLAG".equals(element.getFieldName())) {
					// The $DELETE_FLAG field is marked not updatable on the element, so neither
					// this build nor later ones include it.
					element.setUpdateAble(Bools.NO);
					continue;
				}
				
				// 过滤不存在的字段
				if (ReceiveUpdateTypes.EXISTS_FIELD.equals(receiveConfig.getUpdateType())) {
					// EXISTS_FIELD updates only fields present in this dataMap. Absent fields keep
					// their stored values.
					if (!dataMap.containsKey(element.getFieldName())) {
						ignoreElementList.add(element.getFieldName());
						continue;
					}
				}
				// 过滤空值字段
				else if (ReceiveUpdateTypes.NO_EMPTY_DATA.equals(receiveConfig.getUpdateType())) {
					// NO_EMPTY_DATA updates only fields whose value DataUtil.isNull rejects as not
					// null, so null values never overwrite stored data.
					if (DataUtil.isNull(dataMap.get(element.getFieldName()))) {
						ignoreElementList.add(element.getFieldName());
						continue;
					}
				}
				
				hasField = true;
				
				// For fields A and B with natural keys K1 and K2 the final SQL is "update T set
				// A=:A,B=:B where K1=:K1 and K2=:K2".
				keyNames.append(first ? "" : ",").append(element.getFieldName()).append("=:").append(element.getFieldName());
				
				first = false;
			}
			
			if (!hasField) {
				// An empty SET list is rejected, because the statement would be invalid.
				throw new RuntimeException("没有要更新数据的列");
			}
			
			// 自然主键
			keyNames.append(" where ");
			
			first = true;
			for (TIfElement element : naturalKeyElementList) {
				keyNames.append(first ? "" : " and ").append(element.getFieldName()).append("=:").append(element.getFieldName());
				
				first = false;
			}
			
			sql = keyNames.toString();
			
			// 缓存SQL语句
			if (ReceiveUpdateTypes.ALL.equals(receiveConfig.getUpdateType())) {
				// Only the ALL update type is cached. The other types depend on which fields this
				// record carries, so their SQL is rebuilt for every call.
				IfConfigures.getReceiveUpdateSQL().put(receiveConfig.getTableId(), sql);
			}
			logger.info(String.format("[%1$s]接收配置[%2$s]更新SQL：[%3$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc(), sql));
		}
		
		// 创建会话和事务
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			SQLQuery query = session.createSQLQuery(sql);
			// Binding applies the same skips as the build, plus the ignore list, so each named
			// parameter in the SQL is bound exactly once.
			for (TIfElement element : elementList) {
				// 逻辑主键，自然主键不更新
				if (ElementService.isLogicKey(element) || ElementService.isNaturalKey(element)) {
					continue;
				}
				// 过滤数据项
				if (Bools.NO.equals(element.getUpdateAble())) {
					continue;
				}
				// 过滤不存在的字段
				if (ignoreElementList.contains(element.getFieldName())) {
					continue;
				}
				
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// The natural-key values bind the WHERE parameters, which are never in the SET list.
			for (TIfElement element : naturalKeyElementList) {
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// 更新
			query.executeUpdate();
			
			// 提交事务
			SessionUtil.commit(session, ts);
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
		
		return true;
	}
	
	/**
	 * 删除记录
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 */
	private void deleteRecord(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// The statement is taken in order from the configured delete SQL, then the cached one, and
		// otherwise built from the natural keys. A configured statement is bound only with
		// natural-key fields.
		String sql = receiveConfig.getDeleteSql();
		//自然主键列表
		List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(receiveConfig.getTableId());
		
		if (DataUtil.isEmpty(sql)) {
			sql = IfConfigures.getReceiveDeleteSQL().get(receiveConfig.getTableId());
		}
		
		if (DataUtil.isEmpty(sql)) {
			// 删除SQL
			StringBuffer keyNames = new StringBuffer();
			// "where 1=1" lets every natural-key condition be appended uniformly with " and ".
			keyNames.append("delete from ").append(receiveConfig.getTableName()).append(" where 1=1");
			
			// 自然主键
			for (TIfElement element : naturalKeyElementList) {
				keyNames.append(" and ").append(element.getFieldName()).append("=:").append(element.getFieldName());
			}
			
			sql = keyNames.toString();
			
			// 缓存删除SQL语句
			IfConfigures.getReceiveDeleteSQL().put(receiveConfig.getTableId(), sql);
			logger.info(String.format("[%1$s]接收配置[%2$s]删除SQL：[%3$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc(), sql));
		}
		
		// 创建会话和事务
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			// 创建删除语句
			SQLQuery query = session.createSQLQuery(sql);
			// 设置数据参数
			for (TIfElement element : naturalKeyElementList) {
				// Only natural-key values are bound. Other fields in dataMap do not affect which
				// rows are deleted.
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// 删除
			query.executeUpdate();
			
			// 提交事务
			SessionUtil.commit(session, ts);
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	/**
	 * 处理接口表默认值
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 */
	private static void fillReceiveDefaults(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 时区差
		double deltaTimeZone = DataUtil.getDouble(IfConfigures.getQueryParam("TIME_ZONE_U"), Double.valueOf(0.0));
		// TIME_ZONE_U is read as an hour offset and converted to milliseconds: 8 gives 28,800,000
		// and 5.5 gives 19,800,000. A missing or unreadable value gives 0.
		long deltaMillis = DataUtil.getLong(Double.valueOf(deltaTimeZone * 60.0 * 60.0 * 1000.0));
		
		String newFieldName;
		Object newFieldVal;
		
		Date date;
		for (TIfElement fieldElement : IfConfigures.getElementList(receiveConfig.getTableId())) {
			if (DataUtil.isEmpty(fieldElement.getFieldName())) {
				continue;
			}
			
			// Only _T fields actually present in the data produce companions, and existing _U or
			// _Z values are never overwritten.
			if (!dataMap.containsKey(fieldElement.getFieldName())) {
				continue;
			}
			
			// 非_T字段不处理
			if (!fieldElement.getFieldName().endsWith("_T")) {
				continue;
			}
			
			// The two-character suffix is stripped, so a field START_T yields the base START and
			// the companions START_U and START_Z.
			String baseName = fieldElement.getFieldName().substring(0, fieldElement.getFieldName().length() - 2);
			
			// _U字段处理
			newFieldName = baseName + "_U";
			
			if (!dataMap.containsKey(newFieldName)) {
				newFieldVal = dataMap.get(fieldElement.getFieldName());
				// The _U value is the _T value converted by DataUtil.getGMTDate with the
				// configured offset.
				date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
				dataMap.put(newFieldName, date);
			}

			// _Z字段处理
			newFieldName = baseName + "_Z";
			
			if (!dataMap.containsKey(newFieldName)) {
				// The _Z value is the TIME_ZONE parameter, or null when the _T value is null, so
				// an empty time gets no zone.
				newFieldVal = dataMap.get(fieldElement.getFieldName()) == null ? null : IfConfigures.getQueryParam("TIME_ZONE");
				dataMap.put(newFieldName, newFieldVal);
			}
		}
		
		newFieldName = "SITE_NUM";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_SITE_NUM");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "ATR_NAME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_ATR_NAME");
			// Each default is filled only when the key is absent, so an explicit null in the data
			// is kept. ATR_NAME falls back to a new UUID when the parameter is null.
			newFieldVal = !DataUtil.isNull(newFieldVal) ? newFieldVal : DataUtil.getUUID();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "PURGE_STATUS";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_PURGE_STATUS");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "CREATION_TIME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = new Date();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "CREATION_TIME_U";
		if (!dataMap.containsKey(newFieldName)) {
			// Depends on CREATION_TIME being filled just above, so these two steps must stay in
			// this order. The same applies to LAST_MODIFIED_TIME and its _U value.
			newFieldVal = dataMap.get("CREATION_TIME");
			date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
			dataMap.put(newFieldName, date);
		}
		
		newFieldName = "CREATION_TIME_Z";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("TIME_ZONE");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "LAST_MODIFIED_TIME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = new Date();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "LAST_MODIFIED_TIME_U";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = dataMap.get("LAST_MODIFIED_TIME");
			date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
			dataMap.put(newFieldName, date);			
		}
		
		newFieldName = "LAST_MODIFIED_TIME_Z";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("TIME_ZONE");
			dataMap.put(newFieldName, newFieldVal);			
		}
		
		newFieldName = "XFR_INSERT_PID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_XFR_INSERT_PID");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "XFR_UPDATE_PID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_XFR_UPDATE_PID");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "TRX_ID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_TRX_ID");
			newFieldVal = !DataUtil.isNull(newFieldVal) ? newFieldVal : DataUtil.getUUID();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "PARENT_KEY";
		if (!dataMap.containsKey(newFieldName)) {
			// Stored as the Integer 0, so binding treats it as a number, not a string.
			newFieldVal = 0;
			dataMap.put(newFieldName, newFieldVal);
		}
	}
	
	/**
	 * 处理接口表默认值
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 */
	private static void fillReceiveDefaultsAt(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 时区差
		double deltaTimeZone = DataUtil.getDouble(IfConfigures.getQueryParam("TIME_ZONE_U"), Double.valueOf(0.0));
		// Applies the same steps and rules as fillReceiveDefaults, for AT tables instead of DS
		// tables. A change to one must be copied to the other if both table types are to stay
		// alike.
		long deltaMillis = DataUtil.getLong(Double.valueOf(deltaTimeZone * 60.0 * 60.0 * 1000.0));
		
		String newFieldName;
		Object newFieldVal;
		
		Date date;
		for (TIfElement fieldElement : IfConfigures.getElementList(receiveConfig.getTableId())) {
			if (DataUtil.isEmpty(fieldElement.getFieldName())) {
				continue;
			}
			
			if (!dataMap.containsKey(fieldElement.getFieldName())) {
				continue;
			}
			
			// 非_T字段不处理
			if (!fieldElement.getFieldName().endsWith("_T")) {
				continue;
			}
			
			String baseName = fieldElement.getFieldName().substring(0, fieldElement.getFieldName().length() - 2);
			
			// _U字段处理
			newFieldName = baseName + "_U";
			
			if (!dataMap.containsKey(newFieldName)) {
				newFieldVal = dataMap.get(fieldElement.getFieldName());
				date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
				dataMap.put(newFieldName, date);
			}

			// _Z字段处理
			newFieldName = baseName + "_Z";
			
			if (!dataMap.containsKey(newFieldName)) {
				newFieldVal = dataMap.get(fieldElement.getFieldName()) == null ? null : IfConfigures.getQueryParam("TIME_ZONE");
				dataMap.put(newFieldName, newFieldVal);
			}
		}
		
		newFieldName = "SITE_NUM";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_SITE_NUM");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "ATR_NAME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_ATR_NAME");
			newFieldVal = !DataUtil.isNull(newFieldVal) ? newFieldVal : DataUtil.getUUID();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "PURGE_STATUS";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_PURGE_STATUS");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "CREATION_TIME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = new Date();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "CREATION_TIME_U";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = dataMap.get("CREATION_TIME");
			date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
			dataMap.put(newFieldName, date);
		}
		
		newFieldName = "CREATION_TIME_Z";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("TIME_ZONE");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "LAST_MODIFIED_TIME";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = new Date();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "LAST_MODIFIED_TIME_U";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = dataMap.get("LAST_MODIFIED_TIME");
			date = DataUtil.getGMTDate(DataUtil.getDate(newFieldVal), deltaMillis);
			dataMap.put(newFieldName, date);			
		}
		
		newFieldName = "LAST_MODIFIED_TIME_Z";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("TIME_ZONE");
			dataMap.put(newFieldName, newFieldVal);			
		}
		
		newFieldName = "XFR_INSERT_PID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_XFR_INSERT_PID");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "XFR_UPDATE_PID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_XFR_UPDATE_PID");
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "TRX_ID";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = IfConfigures.getQueryParam("COL_TRX_ID");
			newFieldVal = !DataUtil.isNull(newFieldVal) ? newFieldVal : DataUtil.getUUID();
			dataMap.put(newFieldName, newFieldVal);
		}
		
		newFieldName = "PARENT_KEY";
		if (!dataMap.containsKey(newFieldName)) {
			newFieldVal = 0;
			dataMap.put(newFieldName, newFieldVal);
		}
	}
	
	/**
	 * 关联外键
	 * 
	 * @param parentDataMap 父数据数据
	 * @param dataMap 当前数据
	 * @param receiveConfig 接收配置
	 */
	private static void linkForeignKey(Map<String, Object> parentDataMap, Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// Top-level records have no parent data, so their foreign key is left as received.
		if (DataUtil.isEmpty(parentDataMap)) {
			return;
		}
		
		TIfElement foreignKeyElement = IfConfigures.getForeignKeyElement(receiveConfig.getTableId());
		if (foreignKeyElement == null) {
			return;
		}
		
		TIfElement parentLogicKeyElement = IfConfigures.getLogicKeyElement(receiveConfig.getParentTableId());
		// Copies the parent's logic-key value into the child's foreign-key field. The parent is
		// written first, so a generated key is already in parentDataMap.
		dataMap.put(foreignKeyElement.getFieldName(), parentDataMap.get(parentLogicKeyElement.getFieldName()));
	}
	
	/**
	 * 查询逻辑主键
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 * @return 逻辑主键值
	 */
	private String queryLogicKeyValue(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		//自然主键列表
		List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(receiveConfig.getTableId());
		
		// The select is cached per table id. For key K on table T with logic key L it reads
		// "select L from T where 1=1 and K=:K".
		String sql = IfConfigures.getReceiveLogicKeySQL().get(receiveConfig.getTableId());
		if (DataUtil.isEmpty(sql)) {
			TIfElement logicKeyElement = IfConfigures.getLogicKeyElement(receiveConfig.getTableId());
			
			// 查询逻辑值SQL
			StringBuffer keyNames = new StringBuffer();
			// The where 1=1 prefix lets each natural-key condition be added with " and " even for
			// the first key.
			keyNames.append("select ").append(logicKeyElement.getFieldName()).append(" from ").append(receiveConfig.getTableName()).append(" where 1=1");
			
			// 自然主键
			for (TIfElement element : naturalKeyElementList) {
				keyNames.append(" and ").append(element.getFieldName()).append("=:").append(element.getFieldName());
			}
			
			sql = keyNames.toString();
			
			// 缓存SQL语句
			IfConfigures.getReceiveLogicKeySQL().put(receiveConfig.getTableId(), sql);
			logger.info(String.format("[%1$s]接收配置[%2$s]查询逻辑主键值SQL：[%3$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc(), sql));
		}
		
		// 创建会话和事务
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			SQLQuery query = session.createSQLQuery(sql);
			// 设置数据参数
			for (TIfElement element : naturalKeyElementList) {
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// uniqueResult returns null when no row matches, and fails with a HibernateException
			// when several match. That exception is rolled back and rethrown below.
			String key = DataUtil.getStr(query.uniqueResult());
			
			SessionUtil.commit(session, ts);
			
			return key;
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	/**
	 * 指定记录是否存在
	 * 
	 * @param dataMap 数据
	 * @param receiveConfig 接收配置
	 * @return 记录是否存在
	 */
	private boolean recordExists(Map<String, Object> dataMap, TIfReceiveConfig receiveConfig) {
		// 自然主键列表
		List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(receiveConfig.getTableId());
		
		// 查询是否存在记录
		String sql = IfConfigures.getReceiveExistsSQL().get(receiveConfig.getTableId());
		if (DataUtil.isEmpty(sql)) {
			// The cached SQL counts rows with matching natural keys as _ROW_COUNT, and any count
			// above zero means the record exists.
			StringBuffer keyNames = new StringBuffer();
			// 查询
			keyNames.append("select count(*) as ").append("_ROW_COUNT").append(" from ").append(receiveConfig.getTableName()).append(" where 1=1");
			
			// 自然主键
			for (TIfElement element : naturalKeyElementList) {
				keyNames.append(" and ").append(element.getFieldName()).append("=:").append(element.getFieldName());
			}
			
			sql = keyNames.toString();
			
			// 缓存SQL语句
			IfConfigures.getReceiveExistsSQL().put(receiveConfig.getTableId(), sql);
			logger.info(String.format("[%1$s]接收配置[%2$s]数据是否存在SQL：[%3$s]", receiveConfig.getIfCode(), receiveConfig.getTableDesc(), sql));
		}
		
		// 创建会话和事务
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		
		try {
			// 创建查询语句
			SQLQuery query = session.createSQLQuery(sql);
			// 设置数据参数
			for (TIfElement element : naturalKeyElementList) {
				bindParameter(query, element.getFieldName(), dataMap.get(element.getFieldName()));
			}
			// 结果
			boolean ret = DataUtil.getLong(query.uniqueResult()) > 0L;
			// The read still commits its own data transaction, the same pattern the write methods
			// follow.
			SessionUtil.commit(session, ts);
			
			return ret;
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	/**
	 * 设置查询参数
	 * 
	 * @param query 查询语句
	 * @param fieldVal 字段名
	 * @param value 字段值
	 */
	private static void bindParameter(Query query, String fieldVal, Object value) {
		// Null is bound through setString so Hibernate has a type for it. Binding an untyped null
		// with setParameter could not infer one.
		if (value == null) {
			query.setString(fieldVal, null);
		}
		else if (value instanceof Byte) {
			query.setByte(fieldVal, DataUtil.getByte(value));
		}
		else if (value instanceof Short) {
			query.setShort(fieldVal, DataUtil.getShort(value));
		}
		else if (value instanceof Collection) {
			// Collections go through setParameterList so an IN (:name) parameter expands to one
			// placeholder per element, as buildFilterParams prepares.
			query.setParameterList(fieldVal, (Collection<?>) value);
		}
		else if (value instanceof StringBuffer) {
			// StringBuffer values are converted to String first.
			query.setString(fieldVal, value.toString());
		}
		else {
			// All other values leave the SQL type to Hibernate's inference from the Java type.
			query.setParameter(fieldVal, value);
		}
	}

	/**
	 * Ensures each non-IF receive table has a T_IF_RECEIVE_LOCKER row with STATE "1". All inserts
	 * run in one public-session transaction, which is rolled back completely on a
	 * HibernateException.
	 */
	@Override
	public void _addReceiveLockTable() {
		// 创建会话和事务
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			SQLQuery existsQuery = session.createSQLQuery("select count(*) from T_IF_RECEIVE_LOCKER where TABLE_NAME=:TABLE_NAME");
			SQLQuery addQuery = session.createSQLQuery("insert into T_IF_RECEIVE_LOCKER(TABLE_NAME, STATE) values (:TABLE_NAME, :STATE)");
			// The two queries are created once and rebound for each configuration.
			for (TIfReceiveConfig receiveConfig : IfConfigures.getReceiveAllConfigList()) {
				if (DataUtil.isEmpty(receiveConfig.getTableName())) {
					continue;
				}
				
				// 排除中间表
				if (ReceiveTableTypes.IF.equals(receiveConfig.getTableType())) {
					continue;
				}
				
				// 是否存在
				existsQuery.setString("TABLE_NAME", receiveConfig.getTableName());
				int count = DataUtil.getInt(existsQuery.uniqueResult(), Integer.valueOf(0));
				
				// The existence check sees rows inserted earlier in this same transaction, so a
				// table name shared by two configurations is inserted only once.
				if (count <= 0) {
					addQuery.setString("TABLE_NAME", receiveConfig.getTableName());
					addQuery.setString("STATE", "1");
					addQuery.executeUpdate();
				}
			}
			
			// Committing once means that either every missing lock row is added or none is.
			SessionUtil.commit(session, ts);
		}
		catch (HibernateException e) {
			// 回滚事务
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	/**
	 * 锁接收表
	 * 
	 * @param tableName 表名
	 */
	private static void lockReceiveTable(String tableName) {
		// 独立层会话
		Session session = SessionUtil.getDataIndependentSession();
		// Commits immediately in its own data transaction, separate from the write that follows in
		// _updateReceive.
		Transaction ts = SessionUtil.newDataTransaction();
		
		// 更新
		String sql = "update T_IF_RECEIVE_LOCKER set STATE=:STATE where TABLE_NAME=:TABLE_NAME";
		SQLQuery query = session.createSQLQuery(sql);
		query.setString("TABLE_NAME", tableName);
		query.setString("STATE", "1");
		// If the table has no lock row, zero rows change and no error is raised.
		// _addReceiveLockTable is what creates those rows.
		query.executeUpdate();
		SessionUtil.commit(session, ts);
	}
	
	/**
	 * 是否支持游标滚动
	 * 
	 * @return 是否支持游标滚动
	 */
	private static boolean isScrollQuerySupported() {
		String scrollParam = IfConfigures.getQueryParam("SUPPORT_SCROLL_QUERY");
		
		// Only the exact string "0" disables scrolling. A missing parameter keeps scrolling on.
		return "0".equals(scrollParam) ? false : true;
	}
	
	/**
	 * 获取每次查询的最大记录数
	 * 
	 * @return 最大记录数
	 */
	private static int getEveryQueryMaxResults() {
		// Defaults to 100 rows per batch when the parameter is missing or cannot be read as an
		// int.
		return DataUtil.getInt(IfConfigures.getQueryParam("EVERY_QUERY_MAX_RESULTS"), Integer.valueOf(100));
	}
	
	/**
	 * For a table id ORDER the parameter read is ORDER_START_ROW. Its presence is also what turns
	 * on paging and the row count.
	 */
	private static String getStartRowParam(String tableId) {
		return IfConfigures.getQueryParam(tableId + "_START_ROW");
	}

	/**
	 * 判断空结果是否合法
	 * 
	 * @param queryConfig 查询配置
	 * @return 是否合法
	 */
	private static boolean isEmptyResultAllowed(TIfQueryConfig queryConfig) {
		// An empty result is rejected only when both allowEmpty and emptyFromDefault are NO. A
		// null in either field allows it.
		if (Bools.NO.equals(queryConfig.getAllowEmpty()) && Bools.NO.equals(queryConfig.getEmptyFromDefault())) {
			return false;
		}
		
		return true;
	}
	
	private static Pager clonePager(Pager pager) {
		// Returns null for null, so unpaged results carry no pager.
		return pager == null ? null : pager.clone();
	}
	
	/**
	 * 生成过滤键值
	 * 
	 * @param filterDataMapList 过滤键值
	 * @param sql 查询语句
	 * @return 过滤键值
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> buildFilterParams(String sql, List<QueryFilterRecord> filterDataMapList) {
		// 返回结果
		Map<String, Object> filterDataMap = new HashMap<String, Object>();
		// 处理IN字段
		List<String> inFieldValList = SQLUtil.getInFieldVal(sql);
		// The named parameters of the SQL decide which condition fields are kept. getInFieldVal
		// marks those used in IN lists.
		List<String> fieldValList = SQLUtil.getFieldVal(sql);
		
		if (!DataUtil.isEmpty(filterDataMapList)) {
			List<Object> objectList;
			Map<String, Object> dataMap;
			for (QueryFilterRecord filterRecord : filterDataMapList) {
				if (filterRecord == null || filterRecord.isEmpty()) {
					continue;
				}
				
				// 手工查询条件
				dataMap = RecordCacheService.getInstance().get(filterRecord);
						
				// Each non-empty condition record's data is read from the cache, and fields not
				// named in the SQL are dropped.
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					// 过滤掉SQL中未使用的字段
					if (!fieldValList.contains(entry.getKey())) {
						continue;
					}
					
					// IN fields collect values from all records in order. For example, records
					// {ID:1} and {ID:2} with ID in an IN list give ID=[1,2].
					if (inFieldValList.contains(entry.getKey())) {
						objectList = (List<Object>) filterDataMap.get(entry.getKey());
						if (objectList == null) {
							objectList = new ArrayList<Object>();
							filterDataMap.put(entry.getKey(), objectList);
						}
						objectList.add(entry.getValue());
					}
					else { 
						// For ordinary fields the first record's value wins, and later records
						// cannot override it.
						if (!filterDataMap.containsKey(entry.getKey())) {
							filterDataMap.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		}
		
		// Every parameter without a value is bound as null, so the query never has an unbound
		// name.
		for (String fieldVal : fieldValList) {
			if (!filterDataMap.containsKey(fieldVal)) {
				filterDataMap.put(fieldVal, null);
			}
		}
		
		return filterDataMap;
	}
	
	/**
	 * 生成下级数据查询条件（外键字段）
	 * 
	 * @param sql SQL语句
	 * @param masterRecord 查询主记录
	 * @param queryConfig 查询配置信息
	 * @return 查询条件
	 */
	private static Map<String, Object> buildDetailParams(String sql, Map<String, Object> masterRecord, TIfQueryConfig queryConfig) {
		// 返回结果
		Map<String, Object> filterDataMap = new HashMap<String, Object>();
		
		// 字段列表
		List<String> fieldValList = SQLUtil.getFieldVal(sql);
		// 父节点
		String parentTableId = queryConfig.getParentTableId();
		
		// 父表逻辑主键
		TIfElement fieldElement = IfConfigures.getLogicKeyElement(parentTableId);
		// When the parent has no logic key, or the child SQL does not reference it, the parent's
		// natural-key values from the master row are used instead. All of them are added even if
		// the SQL uses only some.
		if (fieldElement == null || !fieldValList.contains(fieldElement.getFieldName())) {
			List<TIfElement> elementList = IfConfigures.getNaturalKeyElementList(parentTableId);
			for (TIfElement element : elementList) {
				filterDataMap.put(element.getFieldName(), masterRecord.get(element.getFieldName()));
			}
			
			return filterDataMap;
		}
		
		// Otherwise only the parent's logic-key value from the master row filters the child query.
		filterDataMap.put(fieldElement.getFieldName(), masterRecord.get(fieldElement.getFieldName()));
		
		return filterDataMap;
	}
	
}
