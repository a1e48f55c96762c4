/*
 * Configures SEND_RFC as an RFC send calling Z_ORDERS, points its query at the import table
 * IT_ORDERS and its reply settings at ET_RESULTS and ES_MESSAGE, and inserts two pending orders.
 * An execute hook then acts as the SAP function: it records each input row and answers with a
 * result row and a message. After sending, the test checks the rows the function saw, the STATUS
 * and THIRD_NO written back, and the query log.
 */
package com.lorrenex.esb.transaction.rfc;

import static com.lorrenex.esb.transaction.client.SendFixture.configure;
import static com.lorrenex.esb.transaction.client.SendFixture.rows;
import static com.lorrenex.esb.transaction.client.SendFixture.send;
import static org.junit.Assert.assertEquals;

import com.lorrenex.esb.EsbTestContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * RFC发送：查询的记录填入SAP函数的输入表，执行后由输出参数及输出表按接收配置回写
 */
public class RFCSenderServiceTest {

	@Test
	public void rfcSendFillsImportTableAndReadsExportsBack() throws Exception {
		// No "json" appears in params, so the reply paths start as "ESB/..." before the updates
		// below replace them.
		configure("SEND_RFC", "RFC", null, "FUN_NAME", "Z_ORDERS");
		EsbTestContext.sql("UPDATE T_IF_QUERY_CONFIG SET APPROACH='IT_ORDERS' WHERE IF_CODE='SEND_RFC'");
		// IF gives ET_RESULTS to the RESULTS table id and ES_MESSAGE to the other,
		// RECEIVE_MESSAGE.
		EsbTestContext.sql("UPDATE T_IF_RECEIVE_CONFIG SET APPROACH=IF(TABLE_ID='RESULTS', 'ET_RESULTS', 'ES_MESSAGE') WHERE IF_CODE='SEND_RFC'");
		// Values follow the order ORDER_NO, AMOUNT, STATUS, THIRD_NO; STATUS 0 makes both rows
		// eligible for the automatic query.
		EsbTestContext.sql("INSERT INTO T_SEND_RFC VALUES ('R1', 10, 0, NULL), ('R2', 20, 0, NULL)");

		// SAP的函数Z_ORDERS：逐行确认输入表IT_ORDERS的订单，在输出表ET_RESULTS回传SAP单号
		JCoDestination destination = JCoDestinationManager.getDestination("PEER_rfc");
		destination.getRepository().getFunctionTemplate("Z_ORDERS").getTableParameterList().getTable("IT_ORDERS");
		destination.getRepository().getFunctionTemplate("Z_ORDERS").getTableParameterList().getTable("ET_RESULTS");
		List<String> received = new ArrayList<>();
		// For each input row the hook records "OrderNo=Amount" and appends a result row with
		// ThirdNo "S-" plus the order number, then fills the ES_MESSAGE structure.
		destination.setExecuteHook(function -> {
			JCoTable orders = function.getTableParameterList().getTable("IT_ORDERS");
			JCoTable results = function.getTableParameterList().getTable("ET_RESULTS");
			for (int i = 0; i < orders.getNumRows(); i++) {
				// setRow moves the cursor first, so the getString calls read row i.
				orders.setRow(i);
				received.add(orders.getString("OrderNo") + "=" + orders.getString("Amount"));
				// appendRow moves the cursor to the new row, so the following setValue calls fill
				// that row.
				results.appendRow();
				results.setValue("OrderNo", orders.getString("OrderNo"));
				results.setValue("ThirdNo", "S-" + orders.getString("OrderNo"));
			}
			JCoRecord message = function.getExportParameterList().getStructure("ES_MESSAGE");
			message.setValue("SUCCESS", "1");
			message.setValue("MESSAGE", "收到" + orders.getNumRows() + "笔");
		});

		send("SEND_RFC");

		// The amounts arrive with two decimals because AMOUNT is DECIMAL(10,2): 10 is seen as
		// "10.00".
		assertEquals("[R1=10.00, R2=20.00]", received.toString());
		// STATUS 1 comes from the success SQL and THIRD_NO from ET_RESULTS, e.g. R1:1:S-R1.
		assertEquals("[R1:1:S-R1, R2:1:S-R2]", rows("SELECT CONCAT_WS(':', ORDER_NO, STATUS, THIRD_NO) FROM T_SEND_RFC ORDER BY ORDER_NO"));
		// One log row is expected, with SEND_RESULT 1 and the function's MESSAGE followed by ";".
		assertEquals("[1:收到2笔;]", rows("SELECT CONCAT(SEND_RESULT, ':', ERROR_MSG) FROM T_IF_QUERY_LOG WHERE IF_CODE='SEND_RFC' AND LOG_TYPE=1"));
	}
}
