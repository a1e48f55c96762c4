/*
 * Stands up a loopback HTTP peer and builds send-interface configurations so that send tests can
 * run end to end against it. startPeer must run before url, because url reads the port from the
 * shared static server. configure creates a per-interface order table together with its query,
 * reply, element and parameter settings. send runs the sender and then clears thread state, and
 * rows gives the test a single-column query result it can compare as text. The peer acknowledges
 * every OrderNo with ThirdNo "P-" plus the order number, and it rejects the whole batch if any
 * Amount is negative.
 */
package com.lorrenex.esb.transaction.client;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.bo.TIfElementBO;
import com.lorrenex.esb.config.bo.TIfParamBO;
import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.config.form.TIfElementVO;
import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.config.form.TIfQueryConfigVO;
import com.lorrenex.esb.config.form.TIfReceiveConfigVO;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;
import com.lorrenex.esb.transaction.xml.XmlReceiverTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送测试的对方系统(本机HttpServer)、发送接口配置及数据库查询
 */
public final class SendFixture {

	/**
	 * Created lazily by startPeer and kept for the rest of the run; null means the peer has not
	 * been started.
	 */
	private static HttpServer peer;
	/**
	 * Handed to every element built by element() and incremented each time, never reset, so sort
	 * numbers keep rising across configure calls.
	 */
	private static int sortNo;

	/**
	 * 对方系统：逐笔确认收到的订单号(回传对方单号P-订单号)，有负金额时整批拒绝；Http未收到xml参数时答500；
	 * WS请求文档包在参数节点中时，在返回节点中以JSON作答
	 */
	public static synchronized void startPeer() throws Exception {
		// Later callers reuse the one running server; synchronized stops two threads from both
		// creating one.
		if (peer != null) {
			return;
		}
		// Port 0 lets the OS choose a free port, which url reads back; backlog 0 means the system
		// default.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/http", exchange -> {
			String xml = null;
			// The body is parsed as form pairs and the value of the last "xml=" pair wins, e.g.
			// "a=1&xml=%3CESB%3E" gives "<ESB>".
			for (String pair : read(exchange).split("&")) {
				if (pair.startsWith("xml=")) {
					xml = URLDecoder.decode(pair.substring(4), "UTF-8");
				}
			}
			// A request without an xml pair gets status 500 and the text "no xml"; otherwise it
			// gets 200 and the XML acknowledgement.
			answer(exchange, xml == null ? 500 : 200, xml == null ? "no xml" : ack(xml, false));
		});
		peer.createContext("/ws", exchange -> {
			String body = read(exchange);
			// A body containing "&lt;" is treated as a document escaped inside a SOAP parameter;
			// that case is answered with JSON inside sendResponse/return, and an unescaped body
			// gets the XML reply straight in Body.
			boolean wrapped = body.contains("&lt;");
			// Only "&lt;" is turned back into "<", and values() then scans the resulting text.
			String ack = ack(body.replace("&lt;", "<"), wrapped);
			answer(exchange, 200, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ (wrapped ? "<sendResponse xmlns=\"urn:orders\"><return>" + ack + "</return></sendResponse>" : ack)
					+ "</soapenv:Body></soapenv:Envelope>");
		});
		peer.start();
	}

	/**
	 * Example: OrderNo A1 and A2 with Amount 10 and 20 give SUCCESS 1, MESSAGE 收到2笔 and two Items
	 * with ThirdNo P-A1 and P-A2; if any Amount is negative the reply has SUCCESS 0, MESSAGE 金额错误
	 * and empty Results.
	 */
	private static String ack(String xml, boolean json) {
		List<String> orderNos = values(xml, "OrderNo");
		// Negativity is judged by a leading "-" in the text, not by a numeric parse, so "-0" also
		// rejects the batch.
		boolean rejected = values(xml, "Amount").stream().anyMatch(amount -> amount.startsWith("-"));
		String message = rejected ? "金额错误" : "收到" + orderNos.size() + "笔";
		StringBuilder items = new StringBuilder();
		// When the batch is rejected the loop runs over an empty list, so no Item is written.
		for (String orderNo : rejected ? new ArrayList<String>() : orderNos) {
			// JSON items get a comma only when something is already in the builder, which keeps
			// the array well formed.
			items.append(json ? (items.length() > 0 ? "," : "") + "{\"OrderNo\":\"" + orderNo + "\",\"ThirdNo\":\"P-" + orderNo + "\"}"
					: "<Item><OrderNo>" + orderNo + "</OrderNo><ThirdNo>P-" + orderNo + "</ThirdNo></Item>");
		}
		if (json) {
			// The JSON root object has no name and holds a single ESB key, which is why configure
			// uses the path "/ESB" for JSON replies.
			return "{\"ESB\":{\"Message\":{\"SUCCESS\":\"" + (rejected ? 0 : 1) + "\",\"MESSAGE\":\"" + message
					+ "\"},\"Results\":{\"Item\":[" + items + "]}}}";
		}
		// ERROR_CODE E01 appears only in a rejected XML reply; the JSON form carries no error
		// code.
		return "<ESB><Message><SUCCESS>" + (rejected ? "0</SUCCESS><ERROR_CODE>E01</ERROR_CODE>" : "1</SUCCESS>") + "<MESSAGE>" + message
				+ "</MESSAGE></Message><Results>" + items + "</Results></ESB>";
	}

	private static List<String> values(String xml, String name) {
		List<String> result = new ArrayList<>();
		// Matches only elements with no attributes and no nested tags, and returns their values in
		// document order.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		while (m.find()) {
			result.add(m.group(1));
		}
		return result;
	}

	private static String read(HttpExchange exchange) throws IOException {
		// Reads the whole request body and decodes it as UTF-8.
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		// The length is the UTF-8 byte count, not the character count; for example "收到2笔" is 10
		// bytes.
		exchange.sendResponseHeaders(status, bytes.length);
		// Closing the response stream in try-with-resources completes the exchange.
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static String url(String path) {
		// Needs startPeer to have run, because peer is read without a null check.
		return "http://127.0.0.1:" + peer.getAddress().getPort() + path;
	}

	/** 元素(userFieldType：第3位为1是业务主键) */
	private static TIfElementVO element(String elementName, String fieldName, String userFieldType) {
		// Passes the current sortNo and then increments it.
		return XmlReceiverTest.element(elementName, fieldName, userFieldType, sortNo++);
	}

	private static TIfParamVO param(String code, String value) {
		TIfParamVO vo = new TIfParamVO();
		vo.setParamGroup("SEND");
		vo.setParamCode(code);
		vo.setParamName(code);
		vo.setParamValue(value);
		return vo;
	}

	/**
	 * 建发送接口：订单表(本接口的业务表)STATUS=0的行发出，成功置1、失败置9；应答的Results回写对方单号
	 */
	public static void configure(String ifCode, String serviceType, String serviceClass, String... params) throws Exception {
		// The table is named "T_" plus the code, e.g. SEND_RFC gives T_SEND_RFC; because it is a
		// plain CREATE TABLE, each ifCode can be configured only once per database.
		String table = "T_" + ifCode;
		EsbTestContext.sql("CREATE TABLE " + table + " (ORDER_NO VARCHAR(20) PRIMARY KEY, AMOUNT DECIMAL(10,2), STATUS INT, THIRD_NO VARCHAR(40))");
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode(ifCode);
		config.setIfName(ifCode);
		config.setToSysName("PEER");
		config.setServiceType(serviceType);
		config.setServiceClass(serviceClass);
		config.setReceiveTransationType((byte) 0);
		config.setSendSuccessFlag("1");
		((TIfConfigBO) EsbTestContext.bean("configBO")).addSend(config);

		TIfQueryConfigVO orders = new TIfQueryConfigVO();
		orders.setTableId("ORDERS");
		orders.setTableDesc("订单");
		orders.setApproach("Orders/Order");
		// The automatic query picks the pending STATUS=0 rows in ORDER_NO order; the manual query
		// picks one row through the bound :ORDER_NO.
		orders.setAutoQuerySql("SELECT ORDER_NO, AMOUNT FROM " + table + " WHERE STATUS=0 ORDER BY ORDER_NO");
		orders.setHandQuerySql("SELECT ORDER_NO, AMOUNT FROM " + table + " WHERE ORDER_NO=:ORDER_NO");
		// A successful send sets STATUS to 1 and a failed one sets it to 9, so a row leaves the
		// automatic query after either outcome.
		orders.setSuccessSql("UPDATE " + table + " SET STATUS=1 WHERE ORDER_NO=:ORDER_NO");
		orders.setFailureSql("UPDATE " + table + " SET STATUS=9 WHERE ORDER_NO=:ORDER_NO");
		orders.setAllowEmpty((byte) 0);
		orders.setEmptyFromDefault((byte) 0);
		orders.setMaxNumber(0);
		((TIfQueryConfigBO) EsbTestContext.bean("queryConfigBO")).add(ifCode, orders);

		TIfReceiveConfigBO receiveConfigBO = EsbTestContext.bean("receiveConfigBO");
		TIfReceiveConfigVO message = new TIfReceiveConfigVO();
		message.setTableId("RECEIVE_MESSAGE");
		message.setTableDesc("应答消息");
		// Every element of params is searched, so "json" is detected whether it appears as a
		// parameter code or as a value.
		String root = Arrays.asList(params).contains("json") ? "/ESB" : "ESB"; // JSON应答的根对象无名称
		message.setApproach(root + "/Message");
		receiveConfigBO.add(ifCode, message);
		TIfReceiveConfigVO results = new TIfReceiveConfigVO();
		results.setTableId("RESULTS");
		results.setTableDesc("确认");
		results.setTableName(table);
		// Reply Items are mapped into the same order table, so each acknowledgement writes its
		// ThirdNo into THIRD_NO.
		results.setApproach(root + "/Results/Item");
		results.setTableType((byte) 0);
		results.setCreateType((byte) 0);
		results.setUpdateType((byte) 1);
		receiveConfigBO.add(ifCode, results);

		TIfElementBO elementBO = EsbTestContext.bean("elementBO");
		// "001" marks OrderNo as the business key both here and in RESULTS, so reply items match
		// existing rows by ORDER_NO.
		elementBO.save(ifCode, "ORDERS", List.of(element("OrderNo", "ORDER_NO", "001"), element("Amount", "AMOUNT", null)));
		elementBO.save(ifCode, "RECEIVE_MESSAGE", List.of(element("SUCCESS", "SUCCESS", null),
				element("ERROR_CODE", "ERROR_CODE", null), element("MESSAGE", "MESSAGE", null)));
		elementBO.save(ifCode, "RESULTS", List.of(element("OrderNo", "ORDER_NO", "001"), element("ThirdNo", "THIRD_NO", null)));

		List<TIfParamVO> paramList = new ArrayList<>();
		// params are read as code and value pairs, e.g. "FUN_NAME", "Z_ORDERS" gives one SEND
		// parameter; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			paramList.add(param(params[i], params[i + 1]));
		}
		((TIfParamBO) EsbTestContext.bean("paramBO")).save(ifCode, "PEER", paramList);
	}

	/** 像计划任务一样发送并释放线程的状态 */
	public static void send(String ifCode) throws Exception {
		try {
			((ClientSender) EsbTestContext.bean("clientSender")).send(ifCode);
		} finally {
			// Runs in finally so the thread's sender state is cleared even when send throws.
			AbsSenderOrReceiver.release();
		}
	}

	/** 查询结果(单列)的列表文字 */
	public static String rows(String sql) throws Exception {
		// String.valueOf on the list gives text like "[a, b]", which the tests compare directly.
		return String.valueOf(EsbTestContext.jdbc().queryForList(sql, String.class));
	}
}
