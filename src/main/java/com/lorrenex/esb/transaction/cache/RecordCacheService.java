/*
 * Moves record maps out of memory by writing them with Java object serialization into BLOB rows of
 * T_RECORD, and brings them back on demand. Each add overload saves one map from a record object
 * through saveRecord, stores the returned ID on the record, and drops the in-memory map only when
 * the save succeeded. Each get overload passes that ID and whatever map the record still holds to
 * loadRecord, which merges the two. IDs, prepared statements and the table-created flag are kept
 * per Thread in static synchronized maps, release clears the calling thread's entries, and
 * ENABLE_CACHE set to 0 turns storage off.
 */
package com.lorrenex.esb.transaction.cache;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**记录缓存服务类
 */
public class RecordCacheService extends AbsCacheService {
	private static Map<Thread, PreparedStatement> insertStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
	private static Map<Thread, PreparedStatement> selectStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
	
	/**
	 * Only key presence is checked, and the values are always null.
	 */
	private static Map<Thread, Boolean> initializedThreads = Collections.synchronizedMap(new HashMap<Thread, Boolean>());
	/**
	 * Per-thread counter for PK_ID values; it starts at 0 and is removed by release, so numbering
	 * for that thread starts again at 1 afterwards.
	 */
	private static Map<Thread, Integer> idCounters = Collections.synchronizedMap(new HashMap<Thread, Integer>());
	
	private static volatile RecordCacheService instance = null;

	private RecordCacheService() {}

	/**获取记录缓存服务
	 * @return 记录缓存服务
	 */
	public static RecordCacheService getInstance() {		
		if (instance == null) {
			synchronized (RecordCacheService.class) {
				if (instance == null) {
					instance = new RecordCacheService();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The thread is marked after createRecordTable returns, including when it returned early
	 * because caching was off; the table check runs again only after release clears the mark.
	 */
	@Override
	protected Connection getConnection() {
		Connection connection = super.getConnection();
		
		Thread currentThread = Thread.currentThread();
		if (!initializedThreads.containsKey(currentThread)) {
			this.createRecordTable(connection);
			
			synchronized (RecordCacheService.class) {
				initializedThreads.put(currentThread, null);
			}
		}
		
		return connection;
	}
	
	private void createRecordTable(Connection connection) {
		if (!isCacheEnabled()) {
			return;
		}
		
		PreparedStatement statement = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("create table if not exists T_RECORD (");
			buffer.append("  PK_ID      INTEGER PRIMARY KEY,");
			buffer.append("  DATA    BLOB)");
			statement = connection.prepareStatement(buffer.toString());
			statement.execute();
			this.commit(connection);
		} catch (Throwable e) {
			throw new RuntimeException("创建记录缓存表：" + DataUtil.getMessage(e));
		} finally {
			AbsCacheService.close(statement, null);
		}
	}
	
	/**
	 * Also drops the ID counter, so the next record saved on this thread gets ID 1 again.
	 */
	public static void release() {
		Thread currentThread = Thread.currentThread();
		
		if (initializedThreads.containsKey(currentThread)) {
			synchronized (RecordCacheService.class) {
				initializedThreads.remove(currentThread);
			}
		}
		
		if (idCounters.containsKey(currentThread)) {
			synchronized (RecordCacheService.class) {
				idCounters.remove(currentThread);
			}
		}
		
		PreparedStatement statement = null;
		
		if (insertStatements.containsKey(currentThread)) {
			synchronized (RecordCacheService.class) {
				statement = insertStatements.remove(currentThread);
			}
		}
		close(statement, null);
		
		if (selectStatements.containsKey(currentThread)) {
			synchronized (RecordCacheService.class) {
				statement = selectStatements.remove(currentThread);
			}
		}
		close(statement, null);
	}

	public void commit() {}
	
	/*
	 * 生成缓存ID
	 */
	private static int nextCacheId() {
		// The first call on a thread returns 1, the next 2, and so on; the count is per thread,
		// not shared between threads.
		Thread currentThread = Thread.currentThread();
		if (!idCounters.containsKey(currentThread)) {
			synchronized (RecordCacheService.class) {
				idCounters.put(currentThread, 0);
			}
		}
		
		int idValue = idCounters.get(currentThread) + 1;
		idCounters.put(currentThread, idValue);
		return idValue;
	}

	/*
	 * 是否启用缓存
	 */
	private static boolean isCacheEnabled() {
		// Only the exact text 0 turns caching off; a missing parameter or any other value leaves
		// it on, and the setting is read on every call.
		if ("0".equals(IfConfigures.getQueryParam("ENABLE_CACHE"))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 保存过滤器记录
	 * @param dataRecord 过滤器记录
	 */
	public void add(QueryFilterRecord dataRecord) {
		Map<String, Object> recordMap = dataRecord.getRecord();
		int recordId = this.saveRecord(recordMap);
		dataRecord.setCacheId(recordId);
		// A positive ID means the map is now in the table, so the record keeps only the ID; 0
		// means nothing was stored and the map stays. Example: the first save on a thread returns
		// 1, so cache ID 1 is set and the record's map becomes null.
		dataRecord.setRecord(recordId > 0 ? null : recordMap);
	}
	
	/**
	 * 保存映射器记录
	 * @param dataRecord 映射器记录
	 */
	public void add(QueryMasterRecord dataRecord) {
		Map<String, Object> recordMap = dataRecord.getMasterRecord();
		int recordId = this.saveRecord(recordMap);
		dataRecord.setMasterCacheId(recordId);
		dataRecord.setMasterRecord(recordId > 0 ? null : recordMap);
	}
	
	/**
	 * 保存源主键记录
	 * @param dataRecord 映射器记录
	 */
	public void addOrigKey(QueryMasterRecord dataRecord) {
		Map<String, Object> recordMap = dataRecord.getOrigKeyRecord();
		int recordId = this.saveRecord(recordMap);
		dataRecord.setOrigKeyCacheId(recordId);
		dataRecord.setOrigKeyRecord(recordId > 0 ? null : recordMap);
	}
	
	/**
	 * 保存解析类映射记录
	 * @param dataRecord 解析类映射记录
	 */
	public void add(ReceiveMasterRecord dataRecord) {
		Map<String, Object> recordMap = dataRecord.getMasterRecord();
		int recordId = this.saveRecord(recordMap);
		dataRecord.setMasterCacheId(recordId);
		dataRecord.setMasterRecord(recordId > 0 ? null : recordMap);
	}
	
	/*
	 * 保存
	 */
	private int saveRecord(Map<String, Object> recordMap) {
		// Returns 0 without touching the database when caching is off or there is no map to save.
		if (!isCacheEnabled() || (recordMap == null)) {
			return 0;
		}
		
		// The ID is taken before the insert, so a failed insert still uses up a number.
		int recordId = nextCacheId();
		try {
			byte[] buffer = serialize(recordMap);
			
			Connection connection = this.getConnection();
			
			Thread currentThread = Thread.currentThread();
			if (insertStatements.get(currentThread) == null) {
				synchronized (RecordCacheService.class) {
					insertStatements.put(currentThread, null);
				}
				
				String sql = "insert into T_RECORD(DATA ,PK_ID)values(? ,?)";
				insertStatements.put(currentThread, connection.prepareStatement(sql));
			}
			
			PreparedStatement statement = insertStatements.get(currentThread);
			// Parameters follow the column order of the SQL, with DATA first and PK_ID second.
			statement.setBytes(1, buffer);
			statement.setInt(2, recordId);
			
			statement.execute();
		} catch (Throwable e) {
			// Any failure, such as a map value that is not Serializable, is swallowed and reported
			// as ID 0, so the caller keeps the map in memory.
			recordId = 0;
		}
		
		return recordId;
	}
	
	/**
	 * 获取过滤器记录
	 * @param dataRecord 过滤器记录
	 * @return 记录Map
	 */
	public Map<String, Object> get(QueryFilterRecord dataRecord) {
		return this.loadRecord(dataRecord.getCacheId(), dataRecord.getRecord());
	}
	
	/**
	 * 获取映射器记录
	 * @param dataRecord 映射器记录
	 * @return 记录Map
	 */
	public Map<String, Object> get(QueryMasterRecord dataRecord) {
		return this.loadRecord(dataRecord.getMasterCacheId(), dataRecord.getMasterRecord());
	}
	
	/**
	 * 获取源主键记录
	 * @param dataRecord 映射器记录
	 * @return 记录Map
	 */
	public Map<String, Object> getOrigKey(QueryMasterRecord dataRecord) {
		return this.loadRecord(dataRecord.getOrigKeyCacheId(), dataRecord.getOrigKeyRecord());
	}
	
	/**
	 * 获取解析类映射记录
	 * @param dataRecord 解析类映射记录
	 * @return 记录Map
	 */
	public Map<String, Object> get(ReceiveMasterRecord dataRecord) {
		return this.loadRecord(dataRecord.getMasterCacheId(), dataRecord.getMasterRecord());
	}
	
	/*
	 * 获取
	 */
	private Map<String, Object> loadRecord(int cacheId, Map<String, Object> recordMap) {
		// Without a stored ID, or with caching off, the result is just a new map holding the
		// record's own entries.
		if (!isCacheEnabled() || (cacheId <= 0)) {
			return mergeMap(null, recordMap);
		}
		
		ResultSet resultSet = null;
		
		try {
			Connection connection = this.getConnection();
			
			Thread currentThread = Thread.currentThread();
			if (selectStatements.get(currentThread) == null) {
				synchronized (RecordCacheService.class) {
					selectStatements.put(currentThread, null);
				}
				
				String sql = "select DATA from T_RECORD where PK_ID=?";
				selectStatements.put(currentThread, connection.prepareStatement(sql));
			}
			
			PreparedStatement statement = selectStatements.get(currentThread);
			statement.setInt(1, cacheId);
			resultSet = statement.executeQuery();
			
			byte[] buffer = null;
			if (resultSet.next()) {
				buffer = resultSet.getBytes(1);
			}
			// If no row matches, deserialize gets null and only the in-memory entries come back;
			// unlike in saveRecord, database errors here are rethrown.
			return mergeMap(deserialize(buffer), recordMap);
		} catch (Throwable e) {
			throw new RuntimeException("获取记录缓存：" + DataUtil.getMessage(e));
		} finally {
			close(null, resultSet);
		}
	}
	
	/*
	 * 合并记录Map
	 */
	private static Map<String, Object> mergeMap(Map<String, Object> dataMap, Map<String, Object> recordMap) {
		// Never returns null. Entries of recordMap are copied over the deserialized map, so on a
		// shared key the in-memory value wins; when dataMap is null the result is a new map, never
		// the caller's recordMap itself.
		if ((dataMap == null) && (recordMap == null)) {
			return new HashMap<String, Object>();
		}
		
		Map<String, Object> resultMap = (dataMap != null) ? dataMap : new HashMap<String, Object>();
		if (!DataUtil.isEmpty(recordMap)) {
			resultMap.putAll(recordMap);
		}
		
		return resultMap;
	}
	
	/*
	 * 序列化Map
	 */
	private static byte[] serialize(Map<String, Object> recordMap) throws Exception {
		// Every key and value must be Serializable or writeObject throws, which saveRecord turns
		// into ID 0; the flush before toByteArray puts buffered object data into the array.
		if (recordMap == null) {
			return null;
		}
		
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			
			oos.writeObject(recordMap);
			oos.flush();
			return bos.toByteArray();
		} finally {
			FileUtil.close(oos);
			FileUtil.close(bos);
		}
	}
	
	/*
	 * 反序列化Map
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> deserialize(byte[] buffer) throws Exception {
		// The cast assumes the bytes hold a map written by serialize.
		if (buffer == null) {
			return null;
		}
		
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		
		try {
			bis = new ByteArrayInputStream(buffer);
			ois = new ObjectInputStream(bis);
			
			return (Map<String, Object>) ois.readObject();
		} finally {
			FileUtil.close(ois);
			FileUtil.close(bis);
		}
	}

}
