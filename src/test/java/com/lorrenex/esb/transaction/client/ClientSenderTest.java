/*
 * Runs the send path against a local peer that SendFixture starts once for the class. configure
 * registers an interface with its service type, an optional sender class and parameter pairs; rows
 * are inserted into the interface's business table, and send runs the interface. The assertions
 * read back the business table, the query and receive logs and the daily execution counters. The
 * cases cover HTTP success, peer-reported errors, an HTTP 500, plain and JSON-answering WS, and a
 * 500-row request.
 */
package com.lorrenex.esb.transaction.client;

import static com.lorrenex.esb.transaction.client.SendFixture.configure;
import static com.lorrenex.esb.transaction.client.SendFixture.rows;
import static com.lorrenex.esb.transaction.client.SendFixture.send;
import static com.lorrenex.esb.transaction.client.SendFixture.url;
import static org.junit.Assert.assertEquals;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.transaction.ws.XmlJsonWSSenderService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 发送：查询业务表、生成XML、经Http/WS发给本机的对方系统、处理应答、回写与日志
 */
public class ClientSenderTest {

	/**
	 * The peer starts once for the whole class. Each test uses its own interface codes and tables,
	 * so no two tests share rows.
	 */
	@BeforeClass
	public static void startPeer() throws Exception {
		SendFixture.startPeer();
	}

	@Test
	public void httpSendAcknowledgedRowsAppliesSuccessSqlAndLogs() throws Exception {
		configure("SEND_HTTP", "Http", null, "SERVER_URL", url("/http"), "REQUEST_PARAM_NAME", "xml");
		// A3 already has status 1, so only A1 and A2 are sent. The peer acknowledges two rows,
		// each gets a P-prefixed third-party number, and A3 keeps a null THIRD_NO.
		EsbTestContext.sql("INSERT INTO T_SEND_HTTP VALUES ('A1', 10, 0, NULL), ('A2', 20, 0, NULL), ('A3', 30, 1, NULL)");

		send("SEND_HTTP");

		assertEquals("[A1:1:P-A1, A2:1:P-A2, A3:1:null]", rows("SELECT CONCAT_WS(':', ORDER_NO, STATUS, IFNULL(THIRD_NO, 'null')) FROM T_SEND_HTTP ORDER BY ORDER_NO"));
		assertEquals("[1:收到2笔;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_HTTP' AND LOG_TYPE=1"));
		assertEquals("[1]", rows("SELECT RECEIVE_RESULT FROM T_IF_RECEIVE_LOG WHERE IF_CODE='SEND_HTTP' AND LOG_TYPE=1"));
		assertEquals("[1]", rows("SELECT AUTO_SUCCESS FROM T_IF_EXECUTION_DAY WHERE IF_CODE='SEND_HTTP'"));
	}

	@Test
	public void peerErrorIsLoggedAsFailureAndAppliesFailureSql() throws Exception {
		configure("SEND_REJECT", "Http", null, "SERVER_URL", url("/http"), "REQUEST_PARAM_NAME", "xml");
		// B2 carries a negative amount. The peer rejects the request with code E01 and 金额错误, and
		// both rows get status 9, not just B2.
		EsbTestContext.sql("INSERT INTO T_SEND_REJECT VALUES ('B1', 10, 0, NULL), ('B2', -5, 0, NULL)");

		send("SEND_REJECT");

		assertEquals("[9, 9]", rows("SELECT STATUS FROM T_SEND_REJECT ORDER BY ORDER_NO"));
		assertEquals("[0:E01;:金额错误;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_CODE, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_REJECT' AND LOG_TYPE=1"));
		assertEquals("[0]", rows("SELECT AUTO_SUCCESS FROM T_IF_EXECUTION_DAY WHERE IF_CODE='SEND_REJECT'"));

		// 对方答HTTP 500(未收到xml参数)：记录失败，数据保持待发送
		configure("SEND_DOWN", "Http", null, "SERVER_URL", url("/http"), "REQUEST_PARAM_NAME", "data");
		// Only the request parameter name differs from the working configuration, and the log
		// message carries the 500 status code.
		EsbTestContext.sql("INSERT INTO T_SEND_DOWN VALUES ('C1', 10, 0, NULL)");
		send("SEND_DOWN");
		assertEquals("[0]", rows("SELECT STATUS FROM T_SEND_DOWN"));
		assertEquals("[0:访问服务异常，响应状态代码：500]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_DOWN' AND LOG_TYPE=1"));
	}

	@Test
	public void wsSendsThroughAxis2() throws Exception {
		// WS sends use SERVER_URL together with ACTION_URL; both rows come back with peer numbers.
		configure("SEND_WS", "WS", null, "SERVER_URL", url("/ws"), "ACTION_URL", "urn:orders/send");
		EsbTestContext.sql("INSERT INTO T_SEND_WS VALUES ('D1', 10, 0, NULL), ('D2', 20, 0, NULL)");

		send("SEND_WS");

		assertEquals("[D1:1:P-D1, D2:1:P-D2]", rows("SELECT CONCAT_WS(':', ORDER_NO, STATUS, THIRD_NO) FROM T_SEND_WS ORDER BY ORDER_NO"));
		assertEquals("[1:收到2笔;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_WS' AND LOG_TYPE=1"));

		// 请求文档作为参数节点发出，对方在返回节点中以JSON作答
		configure("SEND_WS_JSON", "WS", XmlJsonWSSenderService.class.getName(), "SERVER_URL", url("/ws"), "ACTION_URL", "urn:orders/send",
				"REQUEST_PARAM_NAME", "in", "RECEIVE_FILE_TYPE", "json");
		// XmlJsonWSSenderService with REQUEST_PARAM_NAME "in" and RECEIVE_FILE_TYPE json changes
		// the request and reply formats, yet the row still gets its P-F1 number.
		EsbTestContext.sql("INSERT INTO T_SEND_WS_JSON VALUES ('F1', 10, 0, NULL)");
		send("SEND_WS_JSON");
		assertEquals("[F1:1:P-F1]", rows("SELECT CONCAT_WS(':', ORDER_NO, STATUS, THIRD_NO) FROM T_SEND_WS_JSON"));
		assertEquals("[1:收到1笔;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_WS_JSON' AND LOG_TYPE=1"));
	}

	@Test
	public void wsSendsWholeRequestFileOfManyRows() throws Exception {
		// 未配置请求参数名：请求节点读自发送文件，500笔的文件大于一次读入的缓冲
		configure("SEND_WS_MANY", "WS", null, "SERVER_URL", url("/ws"), "ACTION_URL", "urn:orders/send");
		// Builds 500 rows, M1001 to M1500, each with an amount equal to its index; for example i=1
		// gives ('M1001', 1, 0, NULL). The rows are joined by commas into one insert.
		StringBuilder values = new StringBuilder();
		for (int i = 1; i <= 500; i++) {
			values.append(i > 1 ? ", " : "").append("('M").append(1000 + i).append("', ").append(i).append(", 0, NULL)");
		}
		EsbTestContext.sql("INSERT INTO T_SEND_WS_MANY VALUES " + values);

		send("SEND_WS_MANY");

		// All 500 rows must be acknowledged and set to status 1, so no part of the file may be
		// lost while it is read in pieces.
		assertEquals("[1:收到500笔;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_WS_MANY' AND LOG_TYPE=1"));
		assertEquals("[500]", rows("SELECT COUNT(*) FROM T_SEND_WS_MANY WHERE STATUS=1"));
	}
}
