/*
 * Closes a JDBC statement, skipping null and swallowing any Throwable from close, so a caller can
 * use it in a finally block without a nested try.
 */
package com.lorrenex.esb.util;

import java.sql.Statement;

/**
 * JDBC 对象关闭工具
 */
public class ConnectionUtil {

	/**
	 * 关闭语句，忽略关闭时的异常
	 * 
	 * @param statement
	 */
	public static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (Throwable e) {
			}
		}
	}
}
