/*
 * Sends a tree of query records to a remote database over JDBC, then reads result trees back from
 * it, all within one connection and one transaction. send opens the connection and switches off
 * auto-commit. It then walks the configured send tables depth-first, handing each record to
 * saveSendRecord, and walks the receive tables with nested queries built by
 * getReceiveQueryPreparedStatement. A background monitor thread shares lastActiveTime, finished
 * and timedOut with send. It closes the connection once no record has been processed for longer
 * than the request timeout.
 */
package com.lorrenex.esb.transaction.db;

import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.client.AbsClientSenderService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.ToolUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 抽象的数据库发送接口服务类
 */
public abstract class AbsDBSenderService extends AbsClientSenderService {
	
	protected static final Log logger = LogFactory.getLog(AbsDBSenderService.class);
	
	/**
	 * Refreshed after the connection opens and after each record is saved or read, so the timeout
	 * measures idle time rather than total run time.
	 */
	Date lastActiveTime = new Date();
	
	/**
	 * Set in send's finally block so the monitor thread's loop exits after the request ends.
	 */
	boolean finished = false;
	
	/**
	 * Written by the monitor thread; send checks it so that a failure caused by the forced close
	 * is reported as a timeout.
	 */
	boolean timedOut = false;
	
	protected Connection connection;
	
	/**
	 * 是否保存发送数据到远端数据库
	 */
	protected boolean isSavedSend = true;

	/**
	 * 是否在远端数据库查询数据
	 */
	protected boolean isQueriedReceive = false;

	/**
	 * 是否启动事务
	 */
	protected boolean isTransaction = false;

	/**
	 * Each phase's commit runs only when that phase did work: isSavedSend for the writes,
	 * isQueriedReceive for the reads. If neither flag is set, the rollback inside closeConnection
	 * discards the uncommitted writes.
	 */
	@Override
	public ReceiveRecords send(QueryRecords thirdQueryRecords){
		ReceiveRecords thirdReceiveRecords = null;
		try {
			
			// The monitor starts before the connection is opened, so a slow connect also counts
			// toward the idle timeout.
			startTimeoutMonitor();
			
			connection = getConnection();
			
			lastActiveTime = new Date();
			if (timedOut){//请求超时
				throw new RuntimeException();
			}

			beginTransaction();
			
			//发送表数据
			sendQueryRecords(thirdQueryRecords);
			if (isSavedSend){
				commit();
			}
			
			//接收数据
			thirdReceiveRecords = new ReceiveRecords();
			queryReceiveConfigs(thirdReceiveRecords);
			if (isQueriedReceive){
				commit();
			}
			
			if (timedOut){//请求超时
				throw new RuntimeException();
			}
		}
		catch(RuntimeException ex){
			rollback();
			if (timedOut){
				throw new RuntimeException("对方数据库请求超时");
			}
			throw ex;
		}
		catch(Throwable ex){
			logger.error(String.format("[%1$s]发送对方数据库", getIfCode()), ex);
			rollback();
			if (timedOut){
				throw new RuntimeException("对方数据库请求超时");
			}
			throw new RuntimeException(ex);
		}
		finally {
			closeConnection();
			finished = true;
		}
		
		//返回查询记录
		return thirdReceiveRecords;
	}

	/**
	 * A timeout of zero or less disables the monitor. Otherwise the monitor polls every 500 ms, so
	 * with a timeout of 3000 ms and the last activity at t=0 it fires at the first poll at or
	 * after 3000 ms, roughly between 3000 and 3500 ms.
	 */
	private void startTimeoutMonitor() {
		final long timeout = getRequestTimeout();
		if (timeout <= 0)
			return;

		final AbsDBSenderService service = this;
		//定时器：超时后标记超时并关闭连接
		Thread monitor = new Thread(new Runnable() {
			@Override
			public final void run() {
				while(true){
					if (service.finished){//正常完成
						break;
					}
					Date time = service.lastActiveTime;
					if (time != null){
						long idleTime = new Date().getTime() - time.getTime();
						if (idleTime >= timeout){
							service.timedOut = true;
							// Closing the connection from this thread makes any JDBC call running
							// in send fail, which drives send into its catch blocks.
							service.closeConnection();
							break;
						}
					}
					ToolUtil.sleep(500);
				}
			}
		});
		
		monitor.start();
	}
	
	//发送主表的数据
	private void sendQueryRecords(QueryRecords thirdQueryRecords) throws Exception{
		for(TIfQueryConfig masterQueryConfig : IfConfigures.getQueryConfigList()){
			// Tables rejected by runnableMasterQueryTableID are skipped along with their whole
			// child subtree.
			if (!IfConfigures.runnableMasterQueryTableID(masterQueryConfig.getTableId()))
				continue;
				
			List<QueryMasterRecord> thirdMasterRecordList = thirdQueryRecords.getMasterRecordList(masterQueryConfig.getTableId());
			if (DataUtil.isEmpty(thirdMasterRecordList))//不存在主表数据
				continue;
			
			setQueryMasterRecords(thirdMasterRecordList, masterQueryConfig);
		}
	}
	
	//保存主表的数据
	private void setQueryMasterRecords(List<QueryMasterRecord> thirdMasterRecordList, TIfQueryConfig masterQueryConfig) throws Exception{
		for(QueryMasterRecord thirdMasterRecord : thirdMasterRecordList){
			if (thirdMasterRecord == null || thirdMasterRecord.isEmpty())
				continue;
			
			// The column values come from RecordCacheService, keyed by the record, rather than
			// from the record object itself.
			Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdMasterRecord);
			
			lastActiveTime = new Date();
			//保存或执行SQL语句
			saveSendRecord(masterQueryConfig, thirdDataMap);
			//递归保存从表数据
			for(TIfQueryConfig childQueryConfig : masterQueryConfig.getChildren()){
				List<QueryMasterRecord> thirdChildRecordList = thirdMasterRecord.getDetailRecordList(childQueryConfig.getTableId());
				if (DataUtil.isEmpty(thirdChildRecordList))
					continue;
				setQueryDetailRecords(thirdChildRecordList, childQueryConfig);
			}
		}
	}
	
	//保存从表的数据
	private void setQueryDetailRecords(List<QueryMasterRecord> thirdDetailRecordList, TIfQueryConfig detailQueryConfig) throws Exception{
		for(QueryMasterRecord thirdDetailRecord : thirdDetailRecordList){
			if (thirdDetailRecord == null || thirdDetailRecord.isEmpty())
				continue;
			
			Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdDetailRecord);
			
			lastActiveTime = new Date();
			//保存或执行SQL语句
			saveSendRecord(detailQueryConfig, thirdDataMap);
			
			//递归保存从表数据
			for(TIfQueryConfig childQueryConfig : detailQueryConfig.getChildren()){
				List<QueryMasterRecord> thirdChildRecordList = thirdDetailRecord.getDetailRecordList(childQueryConfig.getTableId());
				if (DataUtil.isEmpty(thirdChildRecordList))
					continue;
				setQueryDetailRecords(thirdChildRecordList, childQueryConfig);
			}
		}
	}
	
	//保存或执行SQL语句
	protected abstract void saveSendRecord(TIfQueryConfig config, Map<String, Object> dataMap) throws Exception;
	
	
	//查询接收数据
	private void queryReceiveConfigs(ReceiveRecords thirdReceiveRecords) throws Exception{
		// Every configured receive table gets a list in the result, even one that stays empty when
		// the table returns no rows or is skipped.
		for(TIfReceiveConfig masterReceiveConfig : IfConfigures.getReceiveConfigList()){
			List<ReceiveMasterRecord> thirdMasterRecordList = new ArrayList<>();
			thirdReceiveRecords.setMasterRecordList(masterReceiveConfig.getTableId(), thirdMasterRecordList);
			queryReceiveMasterRecords(masterReceiveConfig, thirdMasterRecordList);
		}
	}
	
	//查询主表的数据
	private void queryReceiveMasterRecords(TIfReceiveConfig masterReceiveConfig, List<ReceiveMasterRecord> thirdMasterRecordList) throws Exception{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = getReceiveQueryPreparedStatement(masterReceiveConfig, null);
			// A null statement means this table is not queried; isQueriedReceive stays unchanged.
			if (statement == null)
				return;
			isQueriedReceive = true;
			resultSet = statement.executeQuery();
			List<String> columnNameList = new ArrayList<>();
			ResultSetMetaData metaData = resultSet.getMetaData();
			// JDBC column indexes start at 1, hence the i+1.
			for(int i = 0; i < metaData.getColumnCount(); i++)
				columnNameList.add(metaData.getColumnName(i+1));
			while (resultSet.next()) {
				lastActiveTime = new Date();
				Map<String, Object> thirdDataMap = getValue(resultSet, columnNameList, masterReceiveConfig);
				ReceiveMasterRecord thirdMasterRecord = new ReceiveMasterRecord();
				for(TIfReceiveConfig childReceiveConfig : masterReceiveConfig.getChildren()){
					List<ReceiveMasterRecord> thirdChildRecordList = new ArrayList<>();
					thirdMasterRecord.setDetailRecordList(childReceiveConfig.getTableId(), thirdChildRecordList);
					queryReceiveDetailRecords(thirdDataMap, childReceiveConfig, thirdChildRecordList);
				}
				thirdMasterRecord.setMasterRecord(thirdDataMap);
				RecordCacheService.getInstance().add(thirdMasterRecord);
				thirdMasterRecordList.add(thirdMasterRecord);
			}
		} finally{
			close(resultSet);
			close(statement);
		}
	}
	
	//构建接收数据的查询语句
	protected abstract PreparedStatement getReceiveQueryPreparedStatement(TIfReceiveConfig config, Map<String, Object> parentDataMap) throws Exception;
	
	//查询从表的数据
	private void queryReceiveDetailRecords(Map<String, Object> parentThirdDataMap, TIfReceiveConfig detailReceiveConfig, List<ReceiveMasterRecord> thirdDetailRecordList) throws Exception{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = getReceiveQueryPreparedStatement(detailReceiveConfig, parentThirdDataMap);
			if (statement == null)
				return;
			resultSet = statement.executeQuery();
			List<String> columnNameList = new ArrayList<>();
			ResultSetMetaData metaData = resultSet.getMetaData();
			for(int i = 0; i < metaData.getColumnCount(); i++)
				columnNameList.add(metaData.getColumnName(i+1));
			while (resultSet.next()) {
				lastActiveTime = new Date();
				Map<String, Object> thirdDataMap = getValue(resultSet, columnNameList, detailReceiveConfig);
				ReceiveMasterRecord thirdDetailRecord = new ReceiveMasterRecord();
				for(TIfReceiveConfig childReceiveConfig : detailReceiveConfig.getChildren()){
					List<ReceiveMasterRecord> thirdChildRecordList = new ArrayList<>();
					thirdDetailRecord.setDetailRecordList(childReceiveConfig.getTableId(), thirdChildRecordList);
					queryReceiveDetailRecords(thirdDataMap, childReceiveConfig, thirdChildRecordList);
				}
				thirdDetailRecord.setMasterRecord(thirdDataMap);
				RecordCacheService.getInstance().add(thirdDetailRecord);
				thirdDetailRecordList.add(thirdDetailRecord);
			}
		} finally{
			close(resultSet);
			close(statement);
		}
	}
	
	//获取数据集合
	protected Map<String, Object> getValue(ResultSet resultSet, List<String> columnNameList, TIfReceiveConfig receiveConfig) throws Exception{
		Map<String, Object> result = new HashMap<>();
		for(int i=0; i<columnNameList.size(); i++){
			String columnName = columnNameList.get(i);
			Object thirdVal = resultSet.getObject(i+1);
			result.put(columnName, thirdVal);
		}
		return result;
	}
	
	/**
	 * DRIVER and SERVER_URL must be configured; USER_NAME and PASSWORD are passed through even
	 * when empty. Any failure, including a missing driver class, is logged and rethrown as a
	 * RuntimeException carrying the cause's message.
	 */
	protected Connection getConnection(){
		String driver = IfConfigures.getQueryParam("DRIVER");
		String url = IfConfigures.getQueryParam("SERVER_URL");
		String userName = IfConfigures.getQueryParam("USER_NAME");
		String password = IfConfigures.getQueryParam("PASSWORD");
		
		try {
			if (DataUtil.isEmpty(driver))
				throw new RuntimeException("未配置参数DRIVER");
			if (DataUtil.isEmpty(url))
				throw new RuntimeException("未配置参数SERVER_URL");
			Class.forName(driver);
			return DriverManager.getConnection(url, userName, password);
		}
		catch(Throwable ex){
			logger.error(String.format("[%1$s]获取对方数据库连接", this.getIfCode()), ex);
			throw new RuntimeException("获取对方数据库连接："+DataUtil.getMessage(ex));
		}
	}
	
	/**
	 * 支持超时中断连接
	 */
	final void closeConnection(){
		if (connection == null)
			return;
		rollback();
		try {
			connection.close();
		} catch (Throwable ex) {
		}
		connection = null;
	}
	
	protected void setParameter(PreparedStatement statement,
			int index,
			Object value) throws Exception{
		// A null value is bound through setString so that no SQL type has to be given.
		if (value == null)
			statement.setString(index, null);
		else
			statement.setObject(index, value);
	}
	
	protected void commit(){
		// Does nothing until beginTransaction has run. A failed commit is logged and rethrown so
		// that send rolls back.
		if (connection == null || !this.isTransaction)
			return;
		try{
			connection.commit();
		} catch(Throwable ex){
			logger.error(String.format("[%1$s]提交对方数据库数据", getIfCode()), ex);
			throw new RuntimeException("提交对方数据库数据："+DataUtil.getMessage(ex));
		}
	}
	
	protected void rollback(){
		if (connection == null || !this.isTransaction)
			return;
		try{
			connection.rollback();
		} catch(Throwable ex){}
	}
	
	/**
	 * Must run after getConnection, because connection is dereferenced here. It enables commit and
	 * rollback by setting isTransaction.
	 */
	protected void beginTransaction() throws Exception{
		connection.setAutoCommit(false);
		this.isTransaction = true;
	}
	
	protected void close(PreparedStatement statement) {
		if (statement == null)
			return;
		try {
			statement.close();
		} catch (Throwable ex) {
		}
	}
	
	protected void close(ResultSet resultSet) {
		if (resultSet == null)
			return;
		try {
			resultSet.close();
		} catch (Throwable ex) {
		}
	}
}
