/*
 * Holds receive-test helpers that other test packages import: building element rows, creating a
 * receive interface with its business table, writing files into the storage folder and reading
 * single values. Its own tests receive XML by file key. They cover a normal receive with a success
 * log entry, choosing between two configurations that share one path by a revision pattern, and
 * failure log entries for an unknown third-party interface code and for an empty file.
 */
package com.lorrenex.esb.transaction.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.bo.TIfElementBO;
import com.lorrenex.esb.config.bo.TIfParamBO;
import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.config.form.TIfElementVO;
import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.config.form.TIfReceiveConfigVO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.dict.ReceiveTableTypes;
import com.lorrenex.esb.dict.ReceiveTransationTypes;
import com.lorrenex.esb.dict.ReceiveUpdateTypes;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

/**
 * 按文件键接收XML文件：经正则表达式找到对方接口代码及配置，写入业务表并记接收日志
 */
public class XmlReceiverTest {

	/**
	 * Every element built here is active, nullable, insertable and updatable, with maxLength 0;
	 * the caller supplies userFieldType and sortNo.
	 */
	public static TIfElementVO element(String elementName, String fieldName, String userFieldType, int sortNo) {
		TIfElementVO vo = new TIfElementVO();
		vo.setElementName(elementName);
		vo.setFieldName(fieldName);
		vo.setElementDesc(elementName);
		vo.setUserFieldType(userFieldType);
		vo.setMaxLength(0);
		vo.setIsActive((byte) 1);
		vo.setNullAble((byte) 1);
		vo.setInsertAble((byte) 1);
		vo.setUpdateAble((byte) 1);
		vo.setSortNo(sortNo);
		return vo;
	}

	/**
	 * 建业务表table(ID逻辑主键, ORDER_NO业务主键, NAME)及接收接口ifCode(对方系统ifCode_SYS，服务类型ASynFile，
	 * 对方接口代码THIRD_IF_CODE=ifCode)，接收配置ORDER按路径approach(如XML的"ESB/ORDER"、JSON的"/ORDER")
	 * 把元素OrderNo、Name写入table
	 */
	public static void receiveConfig(String ifCode, String table, String approach, Byte createType) throws Exception {
		// ORDER_NO is the primary key; a table name can be created only once per database.
		EsbTestContext.sql("CREATE TABLE " + table + " (ID VARCHAR(40), ORDER_NO VARCHAR(20) PRIMARY KEY, NAME VARCHAR(50))");
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode(ifCode);
		config.setIfName(ifCode);
		// The peer system name ifCode + "_SYS" is also the owner of the THIRD_IF_CODE parameter
		// below.
		config.setToSysName(ifCode + "_SYS");
		config.setServiceType("ASynFile");
		config.setReceiveTransationType(ReceiveTransationTypes.ENTRY);
		((TIfConfigBO) EsbTestContext.bean("configBO")).addReceive(config);
		TIfParamVO param = new TIfParamVO();
		// THIRD_IF_CODE equals ifCode, so the IF_CODE text found in a received file leads back to
		// this interface.
		param.setParamCode("THIRD_IF_CODE");
		param.setParamName("对方接口代码");
		param.setParamValue(ifCode);
		((TIfParamBO) EsbTestContext.bean("paramBO")).save(ifCode, ifCode + "_SYS", Collections.singletonList(param));
		TIfReceiveConfigVO receive = new TIfReceiveConfigVO();
		receive.setTableId("ORDER");
		receive.setTableDesc("订单");
		receive.setTableName(table);
		receive.setApproach(approach);
		receive.setTableType(ReceiveTableTypes.TABLE);
		receive.setKeySequence("$UUID");
		receive.setCreateType(createType);
		receive.setUpdateType(ReceiveUpdateTypes.ALL);
		((TIfReceiveConfigBO) EsbTestContext.bean("receiveConfigBO")).add(ifCode, receive);
		((TIfElementBO) EsbTestContext.bean("elementBO")).save(ifCode, "ORDER", Arrays.asList(
				element("Id", "ID", "01", 1), element("OrderNo", "ORDER_NO", "001", 2), element("Name", "NAME", null, 3)));
	}

	/** XML接收接口ifCode写入业务表table(见receiveConfig) */
	public static void xmlReceiveConfig(String ifCode, String table) throws Exception {
		// XML documents have a named root ESB, so the path has no leading "/", unlike "/ORDER" for
		// JSON.
		receiveConfig(ifCode, table, "ESB/ORDER", ReceiveCreateTypes.YES);
	}

	/** 在存储目录保存对方接口ifCode的一笔订单XML文件，返回文件键 */
	public static String xmlFile(String ifCode, String orderNo, String name) throws Exception {
		return file("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ESB><IF_CODE>" + ifCode + "</IF_CODE><ORDER><OrderNo>"
				+ orderNo + "</OrderNo><Name>" + name + "</Name></ORDER></ESB>");
	}

	/** 在存储目录保存文件，返回文件键 */
	public static String file(String extension, String content) throws Exception {
		EsbTestContext.start();
		// The key is a random UUID with its dashes removed, 32 hex characters; the file name is
		// key + "." + extension.
		String fileKey = UUID.randomUUID().toString().replace("-", "");
		Files.write(new File(GlobalParameters.getStorageFolder(), fileKey + "." + extension).toPath(),
				content.getBytes(StandardCharsets.UTF_8));
		return fileKey;
	}

	/** 按文件键接收XML文件 */
	private static void receive(String fileKey) throws Exception {
		XmlReceiver receiver = EsbTestContext.bean("xmlReceiver");
		// prepared gets null because the interface is found from the file content.
		receiver.prepared(null);
		try {
			receiver.receive(fileKey);
		} finally {
			AbsReceiver.release();
		}
	}

	/** 查询单个值 */
	public static String value(String sql) throws Exception {
		// queryForObject needs exactly one row, and a NULL column comes back as null.
		return EsbTestContext.jdbc().queryForObject(sql, String.class);
	}

	@Test
	public void receiveByFileKey() throws Exception {
		xmlReceiveConfig("XML_IN", "T_XML_ORDER");
		String fileKey = xmlFile("XML_IN", "A-1", "螺丝");
		receive(fileKey);
		assertEquals("螺丝", value("select NAME from T_XML_ORDER where ORDER_NO='A-1'"));
		assertEquals("1", value("select RECEIVE_RESULT from T_IF_RECEIVE_LOG where IF_CODE='XML_IN' and LOG_TYPE=1 and RECEIVE_FILE_KEY='"
				+ fileKey + "'"));
	}

	@Test
	public void configsOfSameSuffixAreChosenByRevision() throws Exception {
		// 两个接收配置的路径及后缀(Head)相同，按版本区分：订单号A开头的写入T_REV_A，B开头的写入T_REV_B
		xmlReceiveConfig("XML_REV", "T_REV_A");
		// T_REV_B copies the column layout that receiveConfig gives T_REV_A.
		EsbTestContext.sql("CREATE TABLE T_REV_B (ID VARCHAR(40), ORDER_NO VARCHAR(20) PRIMARY KEY, NAME VARCHAR(50))");
		((TIfReceiveConfigBO) EsbTestContext.bean("receiveConfigBO")).copy("XML_REV", "ORDER", "XML_REV", "ORDER_B");
		// After the copy both configurations share the path and the suffix Head; IF gives ORDER
		// the pattern /^A/ and table T_REV_A, and ORDER_B the pattern /^B/ and table T_REV_B, so
		// A-1 goes to T_REV_A and B-1 to T_REV_B.
		EsbTestContext.sql("UPDATE T_IF_RECEIVE_CONFIG SET APPROACH_SUFFIX='Head', REVISION_NAME=IF(TABLE_ID='ORDER', 'OrderNo=/^A/', 'OrderNo=/^B/'),"
				+ " TABLE_NAME=IF(TABLE_ID='ORDER', 'T_REV_A', 'T_REV_B') WHERE IF_CODE='XML_REV'");
		String fileKey = file("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ESB><IF_CODE>XML_REV</IF_CODE>"
				+ "<ORDER><Head><OrderNo>A-1</OrderNo><Name>甲</Name></Head></ORDER><ORDER><Head><OrderNo>B-1</OrderNo><Name>乙</Name></Head></ORDER></ESB>");
		receive(fileKey);
		assertEquals("[A-1:甲]", String.valueOf(EsbTestContext.jdbc().queryForList("select CONCAT(ORDER_NO, ':', NAME) from T_REV_A", String.class)));
		assertEquals("[B-1:乙]", String.valueOf(EsbTestContext.jdbc().queryForList("select CONCAT(ORDER_NO, ':', NAME) from T_REV_B", String.class)));
	}

	@Test
	public void unknownThirdIfCodeLoggedAsFailure() throws Exception {
		// No interface is configured for NO_SUCH_IF, so receive must throw and leave a
		// RECEIVE_RESULT=0 log row naming the code.
		String fileKey = xmlFile("NO_SUCH_IF", "B-1", "x");
		try {
			receive(fileKey);
			// fail throws AssertionError, which the catch of LorreNexESBException does not catch,
			// so the test fails if receive returns normally.
			fail();
		} catch (LorreNexESBException e) {
			assertEquals("参数未配置对方接口代码[NO_SUCH_IF]", value("select ERROR_MSG from T_IF_RECEIVE_LOG where RECEIVE_RESULT=0 and RECEIVE_FILE_KEY='"
					+ fileKey + "'"));
		}
	}

	@Test
	public void emptyFileLoggedAsNoThirdIfCode() throws Exception {
		// Empty content holds no IF_CODE to extract, which gives a different log message from the
		// unknown-code case.
		String fileKey = file("xml", "");
		try {
			receive(fileKey);
			fail();
		} catch (LorreNexESBException e) {
			assertEquals("未能根据正则表达式从接收文件提取到对方接口代码", value("select ERROR_MSG from T_IF_RECEIVE_LOG where RECEIVE_RESULT=0 and RECEIVE_FILE_KEY='"
					+ fileKey + "'"));
		}
	}
}
