/*
 * Receives JSON files by file key through jsonReceiver, with prepared(null) called first and the
 * thread state released in finally. The first test receives the same order twice and checks that
 * the second receive updates NAME, keeps ID and logs two successes. The second test checks that an
 * ORDER holding nested arrays yields a row for every inner object.
 */
package com.lorrenex.esb.transaction.json;

import static com.lorrenex.esb.transaction.xml.XmlReceiverTest.value;
import static org.junit.Assert.assertEquals;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.xml.XmlReceiverTest;

import org.junit.Test;

/**
 * 按文件键接收JSON文件：新增一笔，再以同一业务主键更新
 */
public class JsonReceiverTest {

	/**
	 * The file content hard-codes IF_CODE JSON_IN, so this overload serves only that interface.
	 */
	private static void receive(String orderNo, String name) throws Exception {
		receive(XmlReceiverTest.file("json", "{\"IF_CODE\": \"JSON_IN\", \"ORDER\": [{\"OrderNo\": \"" + orderNo
				+ "\", \"Name\": \"" + name + "\"}]}"));
	}

	private static void receive(String fileKey) throws Exception {
		JsonReceiver receiver = EsbTestContext.bean("jsonReceiver");
		receiver.prepared(null);
		try {
			receiver.receive(fileKey);
		} finally {
			AbsReceiver.release();
		}
	}

	@Test
	public void insertThenUpdate() throws Exception {
		// The path starts with "/" because a JSON document's root has no name, unlike "ESB/ORDER"
		// for XML.
		XmlReceiverTest.receiveConfig("JSON_IN", "T_JSON_ORDER", "/ORDER", ReceiveCreateTypes.YES);
		receive("J-1", "旧名");
		// The ID is captured after the insert; getting the same ID after the second receive shows
		// that the row was updated in place.
		String id = value("select ID from T_JSON_ORDER where ORDER_NO='J-1'");
		receive("J-1", "新名");
		assertEquals("新名", value("select NAME from T_JSON_ORDER where ORDER_NO='J-1'"));
		assertEquals(id, value("select ID from T_JSON_ORDER where ORDER_NO='J-1'"));
		// The count comes back as the string "2", because value() converts the result to String.
		assertEquals("2", value("select count(*) from T_IF_RECEIVE_LOG where IF_CODE='JSON_IN' and LOG_TYPE=1 and RECEIVE_RESULT=1"));
	}

	@Test
	public void arrayOfArraysKeepsEveryElement() throws Exception {
		XmlReceiverTest.receiveConfig("JSON_NEST", "T_JSON_NEST", "/ORDER", ReceiveCreateTypes.YES);
		// ORDER is an array of arrays, [[N-1], [N-2, N-3]], so three rows are expected.
		receive(XmlReceiverTest.file("json", "{\"IF_CODE\": \"JSON_NEST\", \"ORDER\": [[{\"OrderNo\": \"N-1\", \"Name\": \"甲\"}],"
				+ " [{\"OrderNo\": \"N-2\", \"Name\": \"乙\"}, {\"OrderNo\": \"N-3\", \"Name\": \"丙\"}]]}"));
		assertEquals("[N-1:甲, N-2:乙, N-3:丙]", String.valueOf(EsbTestContext.jdbc().queryForList(
				"select CONCAT(ORDER_NO, ':', NAME) from T_JSON_NEST order by ORDER_NO", String.class)));
	}
}
