/*
 * Sets up a receive interface whose code is the IDoc type ORDERS05, starts the listener for system
 * ORDERS05_SYS and dispatches one IDoc with two E1ORDER segments through the server
 * ORDERS05_SYS_idoc. It then checks that both segments became rows, that one successful receive
 * log entry exists, and that its file key leads to an XML file in the storage folder.
 */
package com.lorrenex.esb.transaction.idoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.transaction.xml.XmlReceiverTest;
import com.sap.conn.idoc.IDocDocument;
import com.sap.conn.idoc.IDocDocumentList;
import com.sap.conn.idoc.IDocSegment;
import com.sap.conn.idoc.jco.JCoIDoc;

import java.io.File;

import org.junit.Test;

/**
 * SAP经IDoc监听发来的单证：IDocHandler保存XML文件及文件日志，IDocReceiver按接收配置写入业务表
 */
public class IDocReceiveTest {

	/**
	 * Each call appends a new child under the root segment; the field names OrderNo and Name match
	 * the element names in the receive configuration.
	 */
	private static void segment(IDocDocument document, String orderNo, String name) {
		IDocSegment segment = document.getRootSegment().addChild("E1ORDER");
		segment.setValue("OrderNo", orderNo);
		segment.setValue("Name", name);
	}

	@Test
	public void idocOfTwoSegmentsIsReceivedIntoItsTable() throws Exception {
		// 对方接口代码为IDoc类型ORDERS05，对方系统ORDERS05_SYS
		XmlReceiverTest.receiveConfig("ORDERS05", "T_IDOC_ORDER", "E1ORDER", ReceiveCreateTypes.YES);
		((IDocListener) EsbTestContext.bean("idocListener")).start("ORDERS05_SYS");

		IDocDocumentList list = JCoIDoc.getIDocFactory().createIDocDocumentList();
		IDocDocument document = JCoIDoc.getIDocFactory().createIDocDocument("ORDERS05", "0000001");
		segment(document, "I-1", "轴承");
		segment(document, "I-2", "齿轮");
		list.add(document);
		// dispatch returns a transaction id, and the test only checks that it is not empty.
		String tid = JCoIDoc.getServer("ORDERS05_SYS_idoc").dispatch(list);

		assertEquals("轴承", XmlReceiverTest.value("select NAME from T_IDOC_ORDER where ORDER_NO='I-1'"));
		assertEquals("齿轮", XmlReceiverTest.value("select NAME from T_IDOC_ORDER where ORDER_NO='I-2'"));
		// value() uses queryForObject, so exactly one successful log row for ORDERS05 must exist,
		// or the call throws.
		String fileKey = XmlReceiverTest.value("select RECEIVE_FILE_KEY from T_IF_RECEIVE_LOG where IF_CODE='ORDERS05'"
				+ " and LOG_TYPE=1 and RECEIVE_RESULT=1");
		String filePath = XmlReceiverTest.value("select FILE_PATH from T_IF_XML_FILE_LOG where FILE_KEY='" + fileKey + "'");
		// The expected path is the storage folder concatenated directly with key + ".xml", with no
		// separator added.
		assertEquals(GlobalParameters.getStorageFolder() + fileKey + ".xml", filePath);
		assertTrue(new File(filePath).exists());
		assertTrue(tid.length() > 0);
	}
}
