/*
 * Stores parsed file values as rows of a per-batch table, using the connection from
 * AbsCacheService, and later rebuilds them into one map per batch. add writes one row per value
 * with a type code so that get can restore Boolean, Long, Double or String values. get reads a
 * batch's rows in insertion order and, through appendItem, folds repeated names into escaped XML
 * fragments. Prepared statements and the one-time table and index creation are tracked per Thread
 * in static synchronized maps, so each thread prepares its own statements on first use and calls
 * release to close them and forget its state.
 */
package com.lorrenex.esb.transaction.cache;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.DataUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**文件解析明细缓存服务类
 */
public class FileParseItemCacheService extends AbsCacheService {
	/**
	 * Type codes written to the DATA_TYPE column by resolveDataType and read back by convertValue;
	 * changing a value would misread rows already stored with the old code.
	 */
	private static final int BOOLEAN_TYPE = 1;
	private static final int LONG_TYPE = 2;
	private static final int DOUBLE_TYPE = 3;
	private static final int STRING_TYPE = 4;
	
	/**
	 * Statements are keyed by the thread that prepared them, created lazily in add and get, and
	 * removed and closed by release; each thread reads only its own entry.
	 */
	private static Map<Thread, PreparedStatement> insertStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
	private static Map<Thread, PreparedStatement> selectStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
	
	/**
	 * Used as a set of threads that have already run the table and index creation; only key
	 * presence is checked, and the values are always null.
	 */
	private static Map<Thread, Boolean> initializedThreads = Collections.synchronizedMap(new HashMap<Thread, Boolean>());
	
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile FileParseItemCacheService instance = null;

	private FileParseItemCacheService() {}

	/**获取文件解析明细缓存服务
	 * @return 文件解析明细缓存服务
	 */
	public static FileParseItemCacheService getInstance() {
		if (instance == null) {
			synchronized (FileParseItemCacheService.class) {
				if (instance == null) {
					instance = new FileParseItemCacheService();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The idempotent create statements run the first time each thread asks for a connection,
	 * before any insert or select needs the table; the thread is marked only after both succeed,
	 * so a failure makes the next call retry.
	 */
	@Override
	protected Connection getConnection() {
		Connection connection = super.getConnection();
		
		Thread currentThread = Thread.currentThread();
		if (!initializedThreads.containsKey(currentThread)) {
			this.createItemTable(connection);
			this.createBatchIndex(connection);
			
			synchronized (FileParseItemCacheService.class) {
				initializedThreads.put(currentThread, null);
			}
		}
		
		return connection;
	}
	
	/**
	 * Any failure, including in commit, is rethrown as a RuntimeException with the DataUtil
	 * message, so getConnection fails instead of returning a connection without the table.
	 */
	private void createItemTable(Connection connection) {
		PreparedStatement statement = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("create table if not exists T_FILE_PARSE_ITEM (");
			// The autoincrement ID rises with each insert, which get relies on to return a batch's
			// rows in the order add wrote them.
			buffer.append("  ID           INTEGER PRIMARY KEY AUTOINCREMENT,");
			buffer.append("  BATCH_NO     INTEGER,");
			buffer.append("  NAME         STRING,");
			buffer.append("  APPROACH     STRING,");
			buffer.append("  DATA_TYPE    INTEGER,");
			buffer.append("  DATA         STRING)");
			statement = connection.prepareStatement(buffer.toString());
			statement.execute();
			this.commit(connection);
		} catch (Throwable e) {
			throw new RuntimeException("创建文件解析明细缓存表：" + DataUtil.getMessage(e));
		} finally {
			AbsCacheService.close(statement, null);
		}
	}
	
	private void createBatchIndex(Connection connection) {
		PreparedStatement statement = null;
		try {
			StringBuffer buffer = new StringBuffer();
			// The index on BATCH_NO serves the where clause of the select in get.
			buffer.append("create index if not exists IDX_FILE_PARSE_ITEM on T_FILE_PARSE_ITEM (BATCH_NO)");
			statement = connection.prepareStatement(buffer.toString());
			statement.execute();
			this.commit(connection);
		} catch (Throwable e) {
			throw new RuntimeException("创建文件解析明细缓存表索引：" + DataUtil.getMessage(e));
		} finally {
			AbsCacheService.close(statement, null);
		}
	}

	/**
	 * Clears every entry for the calling thread, so a later call on the same thread repeats the
	 * table check and prepares both statements again; the connection itself is not touched here.
	 */
	public static void release() {
		Thread currentThread = Thread.currentThread();
		
		if (initializedThreads.containsKey(currentThread)) {
			synchronized (FileParseItemCacheService.class) {
				initializedThreads.remove(currentThread);
			}
		}
		PreparedStatement statement = null;
		
		if (insertStatements.containsKey(currentThread)) {
			synchronized (FileParseItemCacheService.class) {
				statement = insertStatements.remove(currentThread);
			}
		}
		close(statement, null);
		
		if (selectStatements.containsKey(currentThread)) {
			synchronized (FileParseItemCacheService.class) {
				statement = selectStatements.remove(currentThread);
			}
		}
		close(statement, null);
	}

	public void commit() {}

	/**
	 * Writes one row per call, storing the value as text from DataUtil.getStr plus a type code;
	 * for example, a Long 42 is stored with DATA_TYPE 2 and text 42, and get reads it back as a
	 * Long.
	 */
	public void add(int batchNo, String name, String approach, Object data) {
		try {
			Connection connection = this.getConnection();
			
			Thread currentThread = Thread.currentThread();
			// The entry is set to null before preparing, so if prepareStatement throws, the entry
			// stays null and the next call tries again.
			if (insertStatements.get(currentThread) == null) {
				synchronized (FileParseItemCacheService.class) {
					insertStatements.put(currentThread, null);
				}
				
				String sql = "insert into T_FILE_PARSE_ITEM(BATCH_NO, NAME, APPROACH, DATA_TYPE, DATA)values(?, ?, ?, ?, ?)";
				insertStatements.put(currentThread, connection.prepareStatement(sql));
			}
			
			PreparedStatement statement = insertStatements.get(currentThread);
			statement.setInt(1, batchNo);
			statement.setString(2, name);
			statement.setString(3, approach);
			statement.setInt(4, resolveDataType(data));
			statement.setString(5, DataUtil.getStr(data));
			
			statement.execute();
		} catch (Throwable e) {
			throw new RuntimeException("保存解析文件明细缓存：" + DataUtil.getMessage(e));
		}
	}
	
	/**
	 * Returns an empty map when the batch has no rows; otherwise each non-empty name maps either
	 * to its single typed value or to a StringBuffer built by appendItem. Failures are rethrown,
	 * and the result set is closed while the statement stays cached.
	 */
	public Map<String, Object> get(int batchNo) {
		ResultSet resultSet = null;
		
		try {
			Connection connection = this.getConnection();
			
			Thread currentThread = Thread.currentThread();
			if (selectStatements.get(currentThread) == null) {
				synchronized (FileParseItemCacheService.class) {
					selectStatements.put(currentThread, null);
				}
				
				// Ordering by ID keeps the rows in insertion order, which sets the order of the
				// fragments inside a merged value.
				String sql = "select NAME, APPROACH, DATA_TYPE, DATA from T_FILE_PARSE_ITEM where BATCH_NO=? order by ID asc";
				selectStatements.put(currentThread, connection.prepareStatement(sql));
			}
			
			PreparedStatement statement = selectStatements.get(currentThread);
			statement.setInt(1, batchNo);
			resultSet = statement.executeQuery();
			
			Map<String, Object> resultMap = new HashMap<String, Object>();
			int maxLength = getMaxLength();
			
			while (resultSet.next()) {
				String name = resultSet.getString(1);
				String approach = resultSet.getString(2);
				int dataType = resultSet.getInt(3);
				String val = resultSet.getString(4);
				Object data = convertValue(dataType, val);
				
				appendItem(resultMap, name, approach, data, maxLength);
			}
			
			return resultMap;
		} catch (Throwable e) {
			throw new RuntimeException("获取记录缓存：" + DataUtil.getMessage(e));
		} finally {
			close(null, resultSet);
		}
	}
	
	/**
	 * Rows with an empty name are dropped. A name seen once without an approach keeps its typed
	 * value. A repeat turns it into a StringBuffer: the earlier value is wrapped as a w element,
	 * and each new value is appended as a w element, or as an element named by approach, with its
	 * text XML-escaped. Example: the rows (A, none, 1), (A, none, 2), (A, x, 3) give
	 * <w>1</w><w>2</w><x>3</x>.
	 */
	private static void appendItem(Map<String, Object> resultMap, String name, String approach, Object data, int maxLength) {
		if (DataUtil.isEmpty(name)) {
			return;
		}
		
		if (!DataUtil.isEmpty(approach)) {
			if (resultMap.containsKey(name)) {
				Object keepData;
				
				// A null or non-buffer value means the name has held one plain value so far, so it
				// is replaced by a buffer that starts with that value as a w element.
				if (((keepData = resultMap.get(name)) == null) || !(keepData instanceof StringBuffer)) {
					StringBuffer xml = new StringBuffer();
					resultMap.put(name, xml);
					xml.append("<w>")
							.append(StringEscapeUtils.escapeXml(DataUtil.getStr(keepData, "")))
							.append("</w>");
					
					// The limit is checked before each append, so a buffer can end up longer than
					// maxLength by one element; once it is over, later values for that name are
					// dropped, and a maxLength of 0 or less turns the check off.
					if (maxLength > 0 && xml.length() > maxLength) {
						return;
					}
					
					xml.append("<").append(approach).append(">")
							.append(StringEscapeUtils.escapeXml(DataUtil.getStr(data, "")))
							.append("</").append(approach).append(">");
				}
				else {
					StringBuffer xml = (StringBuffer) keepData;
					
					if (maxLength > 0 && xml.length() > maxLength) {
						return;
					}
					
					xml.append("<").append(approach).append(">")
							.append(StringEscapeUtils.escapeXml(DataUtil.getStr(data, "")))
							.append("</").append(approach).append(">");
				}
			}
			else {
				StringBuffer xml = new StringBuffer();
				resultMap.put(name, xml);
				xml.append("<").append(approach).append(">")
						.append(StringEscapeUtils.escapeXml(DataUtil.getStr(data, "")))
						.append("</").append(approach).append(">");
			}
		}
		else {
			if (resultMap.containsKey(name)) {
				Object keepData;
				
				if (((keepData = resultMap.get(name)) == null) || !(keepData instanceof StringBuffer)) {
					StringBuffer xml = new StringBuffer();
					resultMap.put(name, xml);
					xml.append("<w>")
							.append(StringEscapeUtils.escapeXml(DataUtil.getStr(keepData, "")))
							.append("</w>");
					
					if (maxLength > 0 && xml.length() > maxLength) {
						return;
					}
					
					xml.append("<w>")
							.append(StringEscapeUtils.escapeXml(DataUtil.getStr(data, "")))
							.append("</w>");
				}
				else {
					StringBuffer xml = (StringBuffer) keepData;
					
					if (maxLength > 0 && xml.length() > maxLength) {
						return;
					}
					
					xml.append("<w>")
					    .append(StringEscapeUtils.escapeXml(DataUtil.getStr(data, "")))
					    .append("</w>");
				}
			}
			else {
				// The first occurrence without an approach keeps the typed object itself, not its
				// text.
				resultMap.put(name, data);
			}
		}
	}
	
	/**
	 * null and String map to STRING_TYPE and Boolean maps to BOOLEAN_TYPE; any other object gets
	 * LONG_TYPE when DataUtil.checkNumber accepts its toString text with false as the second
	 * argument, and DOUBLE_TYPE otherwise.
	 */
	private static int resolveDataType(Object val) {
		int dataType = STRING_TYPE;
		if (val == null) {
			dataType = STRING_TYPE;
		}
		else if (val instanceof String) {
			dataType = STRING_TYPE;
		}
		else if (val instanceof Boolean) {
			dataType = BOOLEAN_TYPE;
		}
		else {
			if (DataUtil.checkNumber(val.toString(), false)) {
				dataType = LONG_TYPE;
			}
			else {
				dataType = DOUBLE_TYPE;
			}
		}
		
		return dataType;
	}
	
	/**
	 * Reverses resolveDataType using the DataUtil converters; STRING_TYPE and any unknown code
	 * return the stored text unchanged.
	 */
	private static Object convertValue(int dataType, String val) {
		Object data;
		
		switch (dataType) {
			case BOOLEAN_TYPE:
				data = DataUtil.getBool(val);
				break;
			case LONG_TYPE:
				data = DataUtil.getLong(val);
				break;
			case DOUBLE_TYPE:
				data = DataUtil.getDouble(val);
				break;
			case STRING_TYPE:
				data = val;
				break;
			default:
				data = val;
				break;
		}
		
		return data;
	}
	
	/*
	 * 获取解析多值最大长度
	 */
	private static int getMaxLength() {
		// Read from the PARSE_MORE_VALUE_MAX_LENGTH query parameter on every get call, with 255
		// passed to DataUtil.getInt as the default.
		return DataUtil.getInt(IfConfigures.getQueryParam("PARSE_MORE_VALUE_MAX_LENGTH"), 255);
	}
	
}
