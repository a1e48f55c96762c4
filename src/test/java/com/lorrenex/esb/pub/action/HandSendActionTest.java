/*
 * Calls the hand-send action through the Struts test harness, against a local peer started by
 * SendFixture, and decodes the response bytes as a serialized HandSendResult. Rows of T_SEND_HAND
 * are sent one at a time, picked by order number. The test checks the business table, the daily
 * hand-send counters and the rejection of a wrong key.
 */
package com.lorrenex.esb.pub.action;

import static com.lorrenex.esb.transaction.client.SendFixture.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.ActionTestCase;
import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.transaction.client.SendFixture;
import com.lorrenex.esb.transaction.data.HandSendResult;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

/**
 * 手工发送：经HTTP(Struts)以验证码发送指定的数据，响应为序列化的发送结果
 */
public class HandSendActionTest extends ActionTestCase {

	/**
	 * Picks the row by ORDER_NO in table ORDERS of interface SEND_HAND. The action answers with
	 * Java serialization, so the bytes are read back with ObjectInputStream.
	 */
	private HandSendResult handSend(String validKey, String orderNo) throws Exception {
		byte[] bytes = callBytes("/handSend.action", "validKey", validKey, "ifCode", "SEND_HAND", "tableID", "ORDERS",
				"fieldName", "ORDER_NO", "fieldValue", orderNo);
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (HandSendResult) ois.readObject();
		}
	}

	@Test
	public void handSendByKeyThenWrongKey() throws Exception {
		SendFixture.startPeer();
		SendFixture.configure("SEND_HAND", "Http", null, "SERVER_URL", SendFixture.url("/http"), "REQUEST_PARAM_NAME", "xml");
		EsbTestContext.sql("INSERT INTO T_SEND_HAND VALUES ('E1', 10, 0, NULL), ('E2', 20, 0, NULL), ('E3', 30, 0, NULL)");

		// 同一请求线程连续两次手工发送：每次只发送所选的一笔
		HandSendResult result = handSend("lorrenex", "E1");
		assertTrue(result.getMessage(), result.isSuccess());
		assertEquals("收到1笔;", result.getMessage());
		assertTrue(result.getThirdQueryFileKey() != null && result.getReceiveFileKey() != null);
		// The second call must send only E2. After both calls, E1 and E2 have status 1 and peer
		// numbers while E3 stays at 0, and the day counters read 2 successes out of 2.
		result = handSend("lorrenex", "E2");
		assertEquals("收到1笔;", result.getMessage());
		assertEquals("[1:P-E1, 1:P-E2, 0]", rows("SELECT CONCAT_WS(':', STATUS, THIRD_NO) FROM T_SEND_HAND ORDER BY ORDER_NO"));
		assertEquals("[2:2]", rows("SELECT CONCAT(HAND_SUCCESS, ':', HAND_TOTAL) FROM T_IF_EXECUTION_DAY WHERE IF_CODE='SEND_HAND'"));

		// A wrong key is rejected with its message and nothing is sent, so E3 keeps status 0.
		result = handSend("wrong", "E3");
		assertFalse(result.isSuccess());
		assertEquals("访问验证码错误", result.getMessage());
		assertEquals("[0]", rows("SELECT STATUS FROM T_SEND_HAND WHERE ORDER_NO='E3'"));
	}
}
