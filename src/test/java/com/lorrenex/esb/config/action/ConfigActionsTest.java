/*
 * End-to-end tests of the configuration actions, each calling JSON endpoints through
 * ActionTestCase and checking the returned text or the database. They cover interface configs with
 * copy, export, delete and import; send and receive table configs with updates, self-copies and
 * deletes; scheduled jobs through enable, disable, update and export; and starting and stopping an
 * IDoc receive service. Each test uses its own code prefix (CFG_, TBL_, TMR_, SAP_), so their rows
 * stay apart in the shared database, which is built once per JVM.
 */
package com.lorrenex.esb.config.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.ActionTestCase;
import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.sap.conn.idoc.jco.JCoIDoc;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.junit.Test;

/**
 * 接口配置、发送表及接收表配置、计划任务、接收服务状态
 */
public class ConfigActionsTest extends ActionTestCase {

	/**
	 * Replaces the whole response with the first pkId's digits: {"success":true,"pkId":42,...}
	 * gives "42". Without a pkId the regex does not match and the text comes back unchanged.
	 */
	private static String pkId(String json) {
		return json.replaceAll(".*?\"pkId\":(\\d+).*", "$1");
	}

	/**
	 * Counts element rows straight from T_IF_ELEMENT, bypassing the actions.
	 */
	private static int elements(String ifCode, String tableId) throws Exception {
		return EsbTestContext.jdbc().queryForObject("select count(*) from T_IF_ELEMENT where IF_CODE=? and TABLE_ID=?", Integer.class, ifCode, tableId);
	}

	/**
	 * 导入文件中的其他类型：还原时会记下
	 */
	static class Restored implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Static, so one deserialization anywhere in the JVM leaves it true for the rest of the
		 * run.
		 */
		static boolean restored;

		/**
		 * Java serialization calls this private hook while reading the object, so the flag shows
		 * whether the import stream was ever turned back into objects.
		 */
		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			restored = true;
		}
	}

	@Test
	public void configsAddCopyDeleteExportImport() throws Exception {
		ok("/changeConfig_addSend.action", "bean.ifCode", "CFG_SEND", "bean.ifName", "发送", "bean.toSysName", "CFG_SYS", "bean.serviceType", "Http");
		ok("/changeConfig_addReceive.action", "bean.ifCode", "CFG_RECV", "bean.toSysName", "CFG_SYS", "bean.serviceType", "ASynFile", "bean.receiveTransationType", "1");
		ok("/changeConfig_addTimer.action", "bean.ifCode", "CFG_TIMER", "bean.toSysName", "CFG_SYS", "bean.serviceType", "Procedure");
		ok("/changeConfig_updateSend.action", "bean.ifCode", "CFG_SEND", "bean.ifName", "发送改", "bean.toSysName", "CFG_SYS", "bean.serviceType", "WS");
		assertTrue(ok("/queryConfig_querySend.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_").contains("\"serviceType\":\"WS\""));
		assertTrue(ok("/queryConfig_queryReceive.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_").contains("CFG_RECV"));
		assertTrue(ok("/queryConfig_queryTimer.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_").contains("CFG_TIMER"));
		// Of the three CFG_ interfaces only CFG_SEND is a send interface, hence exactly one row.
		assertTrue(ok("/queryConfig_queryDict.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_", "isSendService", "1")
				.contains("\"totalRows\":1"));

		ok("/changeQueryConfig_add.action", "ifCode", "CFG_SEND", "bean.tableId", "ORDERS");
		// The copy carries CFG_SEND's ORDERS table config over to CFG_COPY, as the next line
		// checks.
		ok("/copyConfig_copySend.action", "srcIfCode", "CFG_SEND", "newIfCode", "CFG_COPY", "newIfName", "复制", "newToSysName", "CFG_SYS2");
		assertTrue(ok("/queryQueryConfig_query.action", "ifCode", "CFG_COPY").contains("ORDERS"));
		// Copying to CFG_COPY a second time must fail with the duplicate-code message, since that
		// code now exists.
		assertTrue(call("/copyConfig_copySend.action", "srcIfCode", "CFG_SEND", "newIfCode", "CFG_COPY").contains("新接口代码已存在"));

		// Repeating ifCodes sends both codes as one array parameter; the raw bytes are kept for
		// the import below.
		byte[] exported = callBytes("/exportConfig.action", "ifCodes", "CFG_SEND", "ifCodes", "CFG_COPY");
		ok("/deleteConfig.action", "ifCodes", "CFG_SEND", "ifCodes", "CFG_COPY");
		assertTrue(ok("/queryConfig_querySend.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_").contains("\"rs\":[]"));
		String imported = upload("/importConfig.action", exported);
		assertTrue(imported, imported.startsWith("{\"success\":true"));
		// Both send interfaces, CFG_SEND and CFG_COPY, come back from the one file, together with
		// CFG_COPY's table config.
		assertTrue(ok("/queryConfig_querySend.action", "currentPage", "1", "pageSize", "10", "ifCode", "CFG_").contains("\"totalRows\":2"));
		assertTrue(ok("/queryQueryConfig_query.action", "ifCode", "CFG_COPY").contains("ORDERS"));
		// 不是导出数据的类型在还原前即被拒绝
		ByteArrayOutputStream other = new ByteArrayOutputStream();
		new ObjectOutputStream(other).writeObject(new Restored());
		assertTrue(upload("/importConfig.action", other.toByteArray()).contains("导入的文件不符合要求"));
		// The flag staying false proves the stream was refused before its object was read.
		assertTrue(!Restored.restored);
	}

	@Test
	public void sendAndReceiveTableConfigs() throws Exception {
		ok("/changeConfig_addSend.action", "bean.ifCode", "TBL_SEND", "bean.toSysName", "TBL_SYS", "bean.serviceType", "Http");
		// HEAD gets an automatic query and no parent, so it is a main table; LINE names HEAD as
		// its parent.
		String master = ok("/changeQueryConfig_add.action", "ifCode", "TBL_SEND", "bean.tableId", "HEAD", "bean.autoQuerySql", "select 1");
		ok("/changeQueryConfig_add.action", "ifCode", "TBL_SEND", "bean.tableId", "LINE", "bean.parentTableId", "HEAD");
		ok("/changeQueryConfig_update.action", "ifCode", "TBL_SEND", "bean.pkId", pkId(master), "bean.tableId", "HEAD", "bean.tableDesc", "表头");
		String masters = ok("/queryQueryConfig_queryMaster.action", "ifCode", "TBL_SEND");
		// The master query returns HEAD, which has no parent, and leaves out LINE, which has one.
		assertTrue(masters, masters.contains("HEAD") && !masters.contains("LINE"));
		ok("/copyQueryConfig.action", "srcIfCode", "TBL_SEND", "srcTableId", "LINE", "toIfCode", "TBL_SEND", "toTableId", "LINE2");
		// 复制到源配置本身时字段保留
		EsbTestContext.sql("insert into T_IF_ELEMENT (IF_CODE, TABLE_ID, ELEMENT_NAME) values ('TBL_SEND', 'LINE2', 'Qty')");
		((TIfQueryConfigBO) EsbTestContext.bean("queryConfigBO")).copy("TBL_SEND", "LINE2", "TBL_SEND", "LINE2");
		// Copying LINE2 onto itself keeps its one element row instead of clearing it.
		assertEquals(1, elements("TBL_SEND", "LINE2"));
		String lines = ok("/queryQueryConfig_query.action", "ifCode", "TBL_SEND");
		assertTrue(lines, lines.contains("表头") && lines.contains("LINE2"));
		// Picks the pkId inside the JSON object whose tableId is LINE2; the pattern expects pkId
		// to appear before tableId within that object.
		ok("/deleteQueryConfig.action", "ids", lines.replaceAll(".*\\{[^{}]*\"pkId\":(\\d+)[^{}]*\"tableId\":\"LINE2\".*", "$1"));
		assertTrue(!ok("/queryQueryConfig_query.action", "ifCode", "TBL_SEND").contains("LINE2"));

		ok("/changeConfig_addReceive.action", "bean.ifCode", "TBL_RECV", "bean.toSysName", "TBL_SYS", "bean.serviceType", "ASynFile");
		String table = ok("/changeReceiveConfig_add.action", "ifCode", "TBL_RECV", "bean.tableId", "ORDERS", "bean.tableName", "T_ORDERS",
				"bean.createType", "1", "bean.updateType", "1", "bean.tableType", "0");
		ok("/changeReceiveConfig_update.action", "ifCode", "TBL_RECV", "bean.pkId", pkId(table), "bean.tableId", "ORDERS",
				"bean.tableName", "T_ORDERS2", "bean.createType", "1", "bean.updateType", "2", "bean.tableType", "0");
		ok("/copyReceiveConfig.action", "srcIfCode", "TBL_RECV", "srcTableId", "ORDERS", "toIfCode", "TBL_RECV", "toTableId", "ORDERS_COPY");
		String tables = ok("/queryReceiveConfig.action", "ifCode", "TBL_RECV");
		assertTrue(tables, tables.contains("T_ORDERS2") && tables.contains("ORDERS_COPY"));
		EsbTestContext.sql("insert into T_IF_ELEMENT (IF_CODE, TABLE_ID, ELEMENT_NAME) values ('TBL_RECV', 'ORDERS_COPY', 'OrderNo')");
		((TIfReceiveConfigBO) EsbTestContext.bean("receiveConfigBO")).copy("TBL_RECV", "ORDERS_COPY", "TBL_RECV", "ORDERS_COPY");
		assertEquals(1, elements("TBL_RECV", "ORDERS_COPY"));
		ok("/deleteReceiveConfig.action", "ids", pkId(table));
		// The closing quote keeps ORDERS_COPY from matching, so only the deleted ORDERS row is
		// checked.
		assertTrue(!ok("/queryReceiveConfig.action", "ifCode", "TBL_RECV").contains("\"tableId\":\"ORDERS\""));
		// 9 is outside the update types 0 to 3 that ReceiveUpdateTypes defines, so the add is
		// refused.
		assertTrue(call("/changeReceiveConfig_add.action", "ifCode", "TBL_RECV", "bean.tableId", "X", "bean.updateType", "9")
				.contains("更新类型不正确"));
	}

	@Test
	public void timersAddEnableDisableDeleteExportImport() throws Exception {
		ok("/changeConfig_addTimer.action", "bean.ifCode", "TMR_IF", "bean.toSysName", "TMR_SYS", "bean.serviceType", "Procedure");
		// The full error JSON is compared, including the HTML line break and the escaped slash in
		// the message.
		assertEquals("{\"success\":false,\"errors\":{\"errorMessage\":\"Cron表达式不正确<br \\/>\",\"errorCode\":null}}",
				call("/changeTimer_add.action", "bean.jobCode", "TMR_JOB", "bean.ifCode", "TMR_IF", "bean.cronExpression", "every second",
						"bean.jobClass", "com.lorrenex.esb.job.TimerJob"));
		// Six-field cron with seconds first: fires daily at 01:00:00.
		ok("/changeTimer_add.action", "bean.jobCode", "TMR_JOB", "bean.ifCode", "TMR_IF", "bean.cronExpression", "0 0 1 * * ?",
				"bean.jobClass", "com.lorrenex.esb.job.TimerJob", "bean.jobDesc", "夜间");
		ok("/enableTimer.action", "jobCodes", "TMR_JOB");
		assertTrue(ok("/queryTimer.action", "currentPage", "1", "pageSize", "10", "jobDesc", "夜").contains("\"runState\":1"));
		// 启用的计划任务不可删除
		assertTrue(call("/deleteTimer.action", "jobCodes", "TMR_JOB").contains("正在运行或正在更新中"));
		ok("/changeTimer_update.action", "bean.jobCode", "TMR_JOB", "bean.ifCode", "TMR_IF", "bean.cronExpression", "0 0 2 * * ?",
				"bean.jobClass", "com.lorrenex.esb.job.TimerJob");
		ok("/disableTimer.action", "jobCodes", "TMR_JOB");
		// 调度器完成更新后可以删除
		for (int i = 0; i < 100 && !ok("/queryTimer.action", "currentPage", "1", "pageSize", "10", "ifCode", "TMR_").contains("\"updateState\":0"); i++) {
			// Polls at most 100 times, 100 ms apart, so about 10 seconds, until the scheduler has
			// set updateState back to 0.
			Thread.sleep(100);
		}
		assertTrue(ok("/queryTimer.action", "currentPage", "1", "pageSize", "10", "ifCode", "TMR_").contains("\"runState\":0"));
		byte[] exported = callBytes("/exportTimer.action", "jobCodes", "TMR_JOB");
		ok("/deleteTimer.action", "jobCodes", "TMR_JOB");
		assertTrue(ok("/queryTimer.action", "currentPage", "1", "pageSize", "10", "ifCode", "TMR_").contains("\"rs\":[]"));
		String imported = upload("/importTimer.action", exported);
		assertTrue(imported, imported.startsWith("{\"success\":true"));
		// Finding the updated cron proves the export was taken after the change to 02:00.
		assertTrue(ok("/queryTimer.action", "currentPage", "1", "pageSize", "10", "ifCode", "TMR_").contains("0 0 2 * * ?"));
	}

	@Test
	public void receiveServiceCloseAndRestart() throws Exception {
		ok("/changeConfig_addReceive.action", "bean.ifCode", "SAP_RECV", "bean.toSysName", "SAP1", "bean.serviceType", "IDoc");
		ok("/restartReceiveService.action", "ifCode", "SAP_RECV");
		// The test looks the JCoIDoc server up under the system name followed by _idoc.
		assertTrue(JCoIDoc.getServer("SAP1_idoc").isStarted());
		// matches needs the whole response to fit the pattern, and '.' does not cross line breaks,
		// so the JSON must be on one line.
		assertTrue(ok("/queryReceiveServiceState.action").matches(".*\"serviceState\":1,\"toSysName\":\"SAP1\".*"));
		ok("/closeReceiveService.action", "ifCode", "SAP_RECV");
		assertTrue(!JCoIDoc.getServer("SAP1_idoc").isStarted());
		String state = ok("/queryReceiveServiceState.action");
		assertTrue(state, state.matches(".*\"serviceMessage\":\"正常停止\",\"serviceState\":0,\"toSysName\":\"SAP1\".*"));
		ok("/restartReceiveService.action", "ifCode", "SAP_RECV");
		assertTrue(JCoIDoc.getServer("SAP1_idoc").isStarted());
		// 非接收接口：JSON错误
		ok("/changeConfig_addSend.action", "bean.ifCode", "SAP_SEND", "bean.toSysName", "SAP1", "bean.serviceType", "Http");
		// Closing by a send interface's code yields the not-found error for a receive interface
		// instead of a success.
		assertEquals("{\"success\":false,\"errors\":{\"errorMessage\":\"接收接口[SAP_SEND]不存在\",\"errorCode\":null}}",
				call("/closeReceiveService.action", "ifCode", "SAP_SEND"));
	}
}
