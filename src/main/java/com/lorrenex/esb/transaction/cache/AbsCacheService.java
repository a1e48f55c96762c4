/*
 * Keeps one SQLite cache database file per thread. initDataSource picks an unused UUID-named path
 * for the calling thread. getConnection then opens one JDBC connection to that file with
 * autocommit off and reuses it. release closes that connection and deletes the file and its
 * journal. All of this state lives in static maps keyed by Thread, so a thread must call
 * initDataSource before getConnection and must call release itself.
 */
package com.lorrenex.esb.transaction.cache;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.DataUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存服务基类
 */
public abstract class AbsCacheService {
    /**
     * Appended to the data file path to name the journal file that initDataSource returns and
     * deleteCacheFile removes.
     */
    private static final String journalSuffix = "-journal";
    /**
     * Appended to the JDBC URL of every connection opened by getConnection.
     */
    protected static final String CONNECT_OPTIONS = "?synchronous=OFF;cache_size=100;read_uncommitted=true;busy_timeout=1;fullfsync=0;legacy_file_format=OFF;";
    /**
     * A null value means the thread is registered but has no file yet.
     */
    protected static Map<Thread, String> fileMap = Collections.synchronizedMap(new HashMap<Thread, String>());
    /**
     * Entries are added by getConnection and removed only by release.
     */
    private static Map<Thread, Connection> connectionMap = Collections.synchronizedMap(new HashMap<Thread, Connection>());

    /**
     * 初始化缓存文件，当前线程已初始化时返回null
     */
    public static String[] initDataSource() {
        Thread curThread = Thread.currentThread();
        // Registers the thread with a null placeholder so the next check assigns it a file.
        if (!fileMap.containsKey(curThread)) synchronized (AbsCacheService.class) {
            fileMap.put(curThread, null);
        }

        // Stays null when the thread already has a file, so a second call on the same thread
        // returns null.
        String datafile = null;
        if (fileMap.get(curThread) == null) {
            String filePattern = IfConfigures.getStorageFolder() + "%1$s.cache";
            // Draws UUID-named paths until one does not exist yet, giving the storage folder plus
            // a UUID plus ".cache".
            do {
                datafile = String.format(filePattern, DataUtil.getUUID());
            } while (new File(datafile).exists());
            fileMap.put(curThread, datafile);
        }

        if (DataUtil.isEmpty(datafile)) return null;
        // The data file path is followed by its journal path.
        return new String[]{datafile, datafile + journalSuffix};
    }

    /**
     * 获取缓存数据库连接
     */
    protected Connection getConnection() {
        Thread curThread = Thread.currentThread();
        if (!connectionMap.containsKey(curThread)) synchronized (AbsCacheService.class) {
            connectionMap.put(curThread, null);
        }

        // The connection is opened once per thread; later calls return the cached one.
        if (connectionMap.get(curThread) == null) try {
            String datafile = null;
            // Fails when initDataSource has not run on this thread.
            if (DataUtil.isEmpty(datafile = fileMap.get(curThread))) throw new Exception("未初始化缓存数据库");
            Class.forName("org.sqlite.JDBC");
            Connection connection = DriverManager.getConnection("jdbc:sqlite:" + datafile + CONNECT_OPTIONS);
            // With autocommit off, writes stay uncommitted until commit is called.
            connection.setAutoCommit(false);
            connectionMap.put(curThread, connection);
        } catch (Throwable e) {
            // Any failure, including a missing driver class, is rethrown as a RuntimeException.
            throw new RuntimeException("获取缓存数据库连接：" + DataUtil.getMessage(e));
        }
        return connectionMap.get(curThread);
    }

    /**
     * 提交
     */
    protected void commit(Connection conn) {
        // A null connection is ignored.
        if (conn == null) return;
        try {
            conn.commit();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 释放缓存数据库
     */
    public static void release() {
        Thread curThread = Thread.currentThread();
        Connection connection = null;
        // The connection is closed before its files are deleted, so the database is not open while
        // they are removed.
        if (connectionMap.containsKey(curThread)) synchronized (AbsCacheService.class) {
            connection = connectionMap.remove(curThread);
        }
        close(connection);

        String datafile = null;
        if (fileMap.containsKey(curThread)) synchronized (AbsCacheService.class) {
            datafile = fileMap.remove(curThread);
        }
        deleteCacheFile(datafile);
    }

    /**
     * 关闭连接
     */
    protected static void close(Connection connection) {
        // Errors while closing are swallowed.
        if (connection == null) return;
        try {
            connection.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 关闭语句集
     */
    protected static void close(PreparedStatement statement, ResultSet resultSet) {
        // The statement and the result set are closed separately, so a failure on one does not
        // stop the other.
        if (statement != null) try {
            statement.close();
        } catch (Throwable e) {
        }

        if (resultSet != null) try {
            resultSet.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取一个尚不存在的缓存文件路径
     */
    private static String getFilePath() {
        String datafile = null, filePattern = IfConfigures.getStorageFolder() + "%1$s.cache";
        do {
            datafile = String.format(filePattern, DataUtil.getUUID());
        } while (new File(datafile).exists());

        return datafile;
    }

    /**
     * 删除事务处理缓存文件
     */
    private static void deleteCacheFile(String datafile) {
        // A thread with no file assigned has nothing to delete.
        if (DataUtil.isEmpty(datafile)) return;

        try {
            // The journal is removed first; the data file is then deleted only if it exists.
            File journal = new File(datafile + journalSuffix);
            if (journal.exists()) journal.delete();
        } catch (Throwable ignored) {
        }

        try {
            File file = new File(datafile);
            if (!file.exists()) return;
            file.delete();
        } catch (Throwable ignored) {
        }
    }
}
