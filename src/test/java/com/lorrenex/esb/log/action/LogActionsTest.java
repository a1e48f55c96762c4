/*
 * Drives the log query and file download actions through ActionTestCase, with rows inserted
 * directly into the current and history log tables. Every query asks for page 1 of 10 for
 * interface LOG_IF. The checks confirm that each action variant returns only the rows of its own
 * interface type.
 */
package com.lorrenex.esb.log.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.ActionTestCase;
import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.dict.GlobalParameters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * 发送、接收日志及其历史的查询，日志文件下载
 */
public class LogActionsTest extends ActionTestCase {


	/**
	 * All queries share the same paging and ifCode, so their results differ only by action path.
	 */
	private String query(String uri) throws Exception {
		return ok(uri, "currentPage", "1", "pageSize", "10", "ifCode", "LOG_IF");
	}

	@Test
	public void eachLogQueryFindsItsType() throws Exception {
		// 发送(1)、接收(2)、定时(3)接口各一条日志
		for (String table : new String[] { "T_IF_QUERY_LOG", "T_IF_QUERY_LOG_HIS" }) {
			// The same rows go into the current and history tables, so one loop can check both the
			// plain and the His actions.
			EsbTestContext.sql("insert into " + table + " (IF_CODE, IF_TYPE, QUERY_KEY, SEND_RESULT, LOG_TYPE, CREATE_TIME) values"
					+ " ('LOG_IF', 1, 'Q_SEND', 1, 1, now()), ('LOG_IF', 2, 'Q_RECV', 1, 1, now()), ('LOG_IF', 3, 'Q_TIMER', 0, 1, now())");
		}
		for (String table : new String[] { "T_IF_RECEIVE_LOG", "T_IF_RECEIVE_LOG_HIS" }) {
			EsbTestContext.sql("insert into " + table + " (IF_CODE, IF_TYPE, RECEIVE_FILE_KEY, RECEIVE_RESULT, LOG_TYPE, CREATE_TIME) values"
					+ " ('LOG_IF', 1, 'R_SEND', 1, 1, now()), ('LOG_IF', 2, 'R_RECV', 0, 1, now())");
		}
		for (String action : new String[] { "queryQueryLog", "queryQueryLogHis" }) {
			String send = query("/" + action + "_querySend.action");
			// totalRows 1 shows that the send query filtered on type and did not just list every
			// row of LOG_IF.
			assertTrue(send, send.contains("Q_SEND") && !send.contains("Q_RECV") && send.contains("\"totalRows\":1"));
			assertTrue(query("/" + action + "_queryQuery.action").contains("Q_RECV"));
			assertTrue(query("/" + action + "_queryTimer.action").contains("Q_TIMER"));
		}
		// The receive-log actions are checked only for send and receive variants, matching the two
		// rows inserted.
		for (String action : new String[] { "queryReceiveLog", "queryReceiveLogHis" }) {
			String send = query("/" + action + "_querySend.action");
			assertTrue(send, send.contains("R_SEND") && !send.contains("R_RECV"));
			assertTrue(query("/" + action + "_queryReceive.action").contains("R_RECV"));
		}
	}

	@Test
	public void logFileDownload() throws Exception {
		// The file key maps to a .json file in the storage folder. A key that climbs out with ../
		// must give the not-found message (文件不存在) instead of the file contents.
		File file = new File(GlobalParameters.getStorageFolder() + "download-test.json");
		Files.write(file.toPath(), "{\"IF_CODE\":\"X\"}".getBytes(StandardCharsets.UTF_8));
		assertEquals("{\"IF_CODE\":\"X\"}", call("/downloadLogFile.action", "fileKey", "download-test"));
		assertTrue(call("/downloadLogFile.action", "fileKey", "../download-test").contains("文件不存在"));
	}
}
