/*
 * Stores batch number, parent batch number and approach rows in a T_FILE_PARSE_BATCH table inside
 * the calling thread's cache database. It lists the batch numbers found under a given parent and
 * approach. A single shared instance serves all threads, while prepared statements and a
 * table-created flag are kept per thread in static maps. The table and index are created the first
 * time a thread gets a connection, and each statement is prepared once per thread and then reused.
 * add and queryBatchNo replace a null parent and an empty approach with the same fixed values, so
 * rows written without them can be found by the same arguments.
 */
package com.lorrenex.esb.transaction.cache;

import com.lorrenex.esb.util.DataUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件解析批次缓存服务
 */
public class FileParseBatchCacheService extends AbsCacheService {
    /**
     * Stored in place of a null parent, so lookups can compare with = instead of needing IS NULL.
     */
    private final static int noParentBatchNo = -1;//无父批次号
    /**
     * Stored in place of an empty approach, for the same reason as the parent value.
     */
    private final static String defaultApproach = "?/,<{([])}>///";//未指定方式时的占位值

    /**
     * Prepared lazily on each thread's own connection.
     */
    private static Map<Thread, PreparedStatement> insertStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
    private static Map<Thread, PreparedStatement> queryStatements = Collections.synchronizedMap(new HashMap<Thread, PreparedStatement>());
    /**
     * Only the presence of a key matters; the stored values are null.
     */
    private static Map<Thread, Boolean> initializedMap = Collections.synchronizedMap(new HashMap<Thread, Boolean>());//记录了表和索引是否已创建
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileParseBatchCacheService instance;

    public static FileParseBatchCacheService getInstance() {
        if (instance == null) synchronized (FileParseBatchCacheService.class) {
            if (instance == null)
                instance = new FileParseBatchCacheService();
        }
        return instance;
    }

    private FileParseBatchCacheService() {
    }

    /**
     * 获取连接
     */
    @Override
    protected Connection getConnection() {
        // Throws if initDataSource has not run on this thread.
        Connection connection = super.getConnection();
        Thread curThread = Thread.currentThread();
        //验证：是否已初始化表和索引、创建表、创建索引
        if (!initializedMap.containsKey(curThread)) {
            // If either step throws, the thread is not marked and the next call retries; both
            // statements use "if not exists", so a repeat is harmless.
            createTable(connection);
            createIndex(connection);
            synchronized (FileParseBatchCacheService.class) {
                initializedMap.put(curThread, null);
            }
        }
        return connection;
    }

    /**
     * 创建表
     */
    private void createTable(Connection connection) {
        PreparedStatement statement = null;
        try {
            StringBuffer sql = new StringBuffer();
            // BATCH_NO is the primary key, so adding a batch number twice on one database fails.
            sql.append("create table if not exists T_FILE_PARSE_BATCH (  BATCH_NO           INTEGER PRIMARY KEY,")
                    .append("  PARENT_BATCH_NO    INTEGER,  APPROACH           STRING").append(")");
            statement = connection.prepareStatement(sql.toString());
            statement.execute();
            // A commit is needed because autocommit is off on this connection.
            commit(connection);
        } catch (Throwable e) {
            throw new RuntimeException("创建文件解析批次缓存表：" + DataUtil.getMessage(e));
        } finally {
            close(statement, null);
        }
    }

    /**
     * 创建索引
     */
    private void createIndex(Connection connection) {
        PreparedStatement statement = null;
        try {
            StringBuffer sql = new StringBuffer();
            // The index columns match the where clause used by queryBatchNo.
            sql.append("create index if not exists IDX_FILE_PARSE_BATCH on T_FILE_PARSE_BATCH (PARENT_BATCH_NO, APPROACH)");
            statement = connection.prepareStatement(sql.toString());
            statement.execute();
            commit(connection);
        } catch (Throwable e) {
            throw new RuntimeException("创建文件解析批次缓存表索引：" + DataUtil.getMessage(e));
        } finally {
            close(statement, null);
        }
    }

    /**
     * Hides AbsCacheService.release: it closes this thread's insert and query statements and
     * clears the table flag. It does not close the connection or delete the file.
     */
    public static void release() {
        Thread curThread = Thread.currentThread();
        PreparedStatement statement = null;

        if (initializedMap.containsKey(curThread)) synchronized (FileParseBatchCacheService.class) {
            initializedMap.remove(curThread);
        }

        if (insertStatements.containsKey(curThread)) synchronized (FileParseBatchCacheService.class) {
            statement = insertStatements.remove(curThread);
        }
        close(statement, null);

        if (queryStatements.containsKey(curThread)) synchronized (FileParseBatchCacheService.class) {
            statement = queryStatements.remove(curThread);
        }
        close(statement, null);

    }

    /**
     * 空实现
     */
    public void commit() {
    }

    /**
     * 添加记录
     */
    public void add(int batchNo, Integer parentBatchNo, String approach) {
        try {
            // For example, add(5, null, "") stores the row (5, -1, placeholder approach).
            if (parentBatchNo == null) parentBatchNo = noParentBatchNo;
            if (DataUtil.isEmpty(approach)) approach = defaultApproach;

            Connection connection = getConnection();

            Thread curThread = Thread.currentThread();
            // A null placeholder is stored first and then replaced with the prepared statement,
            // which is reused for every later add on this thread.
            if (insertStatements.get(curThread) == null) {
                synchronized (FileParseBatchCacheService.class) {
                    insertStatements.put(curThread, null);//进行占位
                }
                String sql = "insert into T_FILE_PARSE_BATCH(BATCH_NO, PARENT_BATCH_NO, APPROACH)values(?, ?, ?)";
                insertStatements.put(curThread, connection.prepareStatement(sql));
            }

            PreparedStatement statement = insertStatements.get(curThread);
            statement.setInt(1, batchNo);
            statement.setInt(2, parentBatchNo.intValue());
            statement.setString(3, approach);
            // No commit happens here; the row stays in the thread's open transaction on the same
            // connection that queryBatchNo reads.
            statement.execute();
        } catch (Throwable e) {
            throw new RuntimeException("保存解析文件批次缓存：" + DataUtil.getMessage(e));
        }
    }

    /**
     * 获取批次号
     */
    public List<Integer> queryBatchNo(Integer parentBatchNo, String approach) {
        ResultSet rset = null;
        try {
            // Uses the same defaults as add, so queryBatchNo(null, "") after add(5, null, "")
            // returns [5].
            if (parentBatchNo == null) parentBatchNo = noParentBatchNo;
            if (DataUtil.isEmpty(approach)) approach = defaultApproach;
            Connection connection = getConnection();

            Thread curThread = Thread.currentThread();
            if (queryStatements.get(curThread) == null) {
                synchronized (FileParseBatchCacheService.class) {
                    queryStatements.put(curThread, null);//进行占位
                }
                // Results are returned in ascending batch number order.
                String sql = "select BATCH_NO from T_FILE_PARSE_BATCH where PARENT_BATCH_NO=? and APPROACH=? order by BATCH_NO asc";
                queryStatements.put(curThread, connection.prepareStatement(sql));
            }

            PreparedStatement statement = queryStatements.get(curThread);
            statement.setInt(1, parentBatchNo.intValue());
            statement.setString(2, approach);
            // Parameters are rebound on the reused statement before each execution.
            rset = statement.executeQuery();

            List<Integer> results = new ArrayList<Integer>();
            while (rset.next()) results.add(rset.getInt(1));
            return results;
        } catch (Throwable e) {
            throw new RuntimeException("查询解析文件批次缓存：" + DataUtil.getMessage(e));
        } finally {
            // Only the result set is closed; the statement stays open for reuse until release.
            close(null, rset);
        }
    }
}
