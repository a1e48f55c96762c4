/*
 * Feeds in-memory records to recordsReceiver for RECORDS_IN after clearing its receive transaction
 * type, with the create type set to NO. The existing order R-1 must be updated and the new order
 * R-2 must not be inserted. A second test checks that IfConfigures returns empty key lists for a
 * table without elements.
 */
package com.lorrenex.esb.transaction.records;

import static com.lorrenex.esb.transaction.xml.XmlReceiverTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.xml.XmlReceiverTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 接收记录(接口未设接收事务类型)：已有业务主键的记录被更新；配置不允许新增时，新业务主键的记录不写入
 */
public class RecordsReceiverTest {

	/**
	 * Map keys are element names; one master record is placed under table id ORDER.
	 */
	private static void receive(String orderNo, String name) throws Exception {
		Map<String, Object> data = new HashMap<>();
		data.put("OrderNo", orderNo);
		data.put("Name", name);
		List<ReceiveMasterRecord> list = new ArrayList<>();
		list.add(new ReceiveMasterRecord(data));
		ReceiveRecords records = new ReceiveRecords();
		records.setMasterRecordList("ORDER", list);
		RecordsReceiver receiver = EsbTestContext.bean("recordsReceiver");
		// This receiver is given the interface code directly, while the file-based receivers pass
		// null.
		receiver.prepared("RECORDS_IN");
		try {
			receiver.receive(records);
		} finally {
			AbsReceiver.release();
		}
	}

	@Test
	public void updateButNoCreate() throws Exception {
		XmlReceiverTest.receiveConfig("RECORDS_IN", "T_RECORDS_ORDER", "ORDER", ReceiveCreateTypes.NO);
		// Runs after receiveConfig because receiveConfig always sets ENTRY as the transaction
		// type.
		EsbTestContext.sql("UPDATE T_IF_CONFIG SET RECEIVE_TRANSATION_TYPE=NULL WHERE IF_CODE='RECORDS_IN'");
		// Values follow the column order ID, ORDER_NO, NAME, so this pre-existing row has ORDER_NO
		// R-1.
		EsbTestContext.sql("INSERT INTO T_RECORDS_ORDER VALUES ('1', 'R-1', '旧名')");
		receive("R-1", "新名");
		receive("R-2", "新增");
		assertEquals("新名", value("select NAME from T_RECORDS_ORDER where ORDER_NO='R-1'"));
		assertEquals("0", value("select count(*) from T_RECORDS_ORDER where ORDER_NO='R-2'"));
	}

	/** 未设元素列表的表：关键字段列表为空 */
	@Test
	public void keyListsOfTableWithoutElementsAreEmpty() {
		try {
			assertTrue(IfConfigures.getFieldKeyList("NO_ELEMENTS").isEmpty());
			assertTrue(IfConfigures.getThirdKeyList("NO_ELEMENTS").isEmpty());
		} finally {
			// Runs in finally so the configuration loaded by these lookups is cleared even when an
			// assertion fails.
			IfConfigures.removeIfConfigures();
		}
	}
}
