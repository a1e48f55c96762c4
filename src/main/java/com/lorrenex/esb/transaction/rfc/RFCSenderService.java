/*
 * Sends one synchronous RFC call to the target system through SAP JCo and turns its outputs into
 * receive records. send drives a fixed sequence: resolve the destination and function, open a
 * stateful JCo context, write query records into import parameters, structures or tables, execute,
 * read the export side back through the receive configs, then run the optional commit function.
 * The query and receive sides each walk a config tree recursively, resolving each config's
 * approach name to a table, a structure or the whole parameter list. A watcher thread shares
 * lastActivity, finished, timedOut and jcoDestination with the calling thread to end an idle call.
 */
package com.lorrenex.esb.transaction.rfc;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoTable;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.client.AbsClientSenderService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.DataElementValue;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RFCSenderService extends AbsClientSenderService{

	protected static final Log logger = LogFactory.getLog(RFCSenderService.class);

	/**
	 * Refreshed on connect and on every record written or read, so the watcher measures idle time,
	 * not total call time; volatile because the watcher thread reads it.
	 */
	volatile Date lastActivity = new Date();
	volatile boolean finished = false;
	/**
	 * Set only by the watcher; send checks it after connecting and after commit, and every failure
	 * path turns it into the timeout message.
	 */
	volatile boolean timedOut = false;
	/**
	 * Volatile and nulled by release, which both the caller and the watcher thread may run.
	 */
	protected volatile JCoDestination jcoDestination;
	protected JCoFunction jcoFunction;
	/**
	 * Names of the function's table parameters, used to decide whether an approach name is a table
	 * or a structure.
	 */
	protected List<String> jcoTableNameList;
	@Override
	public ReceiveRecords send(QueryRecords thirdQueryRecords) {
		ReceiveRecords thirdReceiveRecords = null;
		//查询和接受数据
		try {
			// The watch starts before connecting, so a slow destination lookup also counts toward
			// the timeout.
			startTimeoutWatch();
			jcoDestination = getDestination();
			lastActivity = new Date();
			// A bare exception here only reaches the catch, which replaces it with the timeout
			// message after rolling back.
			if (timedOut) throw new RuntimeException();
			jcoFunction = getFunction();
			jcoTableNameList = getTableNames();
			// Begins a stateful context so execute, commit and rollback run in the same session.
			beginContext();
			setAllQueryRecords(thirdQueryRecords);

			execute();

			// Created only after execute succeeds, so a matched error raised earlier yields an
			// empty result, while one raised during reading can return the records read so far.
			thirdReceiveRecords = new ReceiveRecords();
			fillReceiveRecords(thirdReceiveRecords);

			commit();
			if (timedOut) throw new RuntimeException();
		} catch (RuntimeException e) {
			rollback();
			if (timedOut) throw new RuntimeException("RFC请求超时");
			if (matchesExceptionRegex(e)) {
				if (thirdReceiveRecords == null) thirdReceiveRecords = new ReceiveRecords();
			} else {
				throw e;
			}
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]发送RFC", getIfCode()), e);
			rollback();
			if (timedOut) throw new RuntimeException("RFC请求超时");
			if (matchesExceptionRegex(e)) {
				if (thirdReceiveRecords == null) thirdReceiveRecords = new ReceiveRecords();
			} else {
				throw new RuntimeException(e);
			}
		} finally {
			// Runs on every path; setting finished lets the watcher loop exit on its next poll.
			release();
			finished = true;
		}
		return thirdReceiveRecords;
	}

	// Marks the call as timed out and releases the connection once no activity happened within the timeout
	private void startTimeoutWatch() {
		// A timeout of zero or less disables the watch entirely and no thread is started.
		long timeout = getRequestTimeout();
		if (timeout <= 0L) return;
		new Thread(new Runnable() {
			@Override
			public final void run() {
				while (!finished) {
					Date time = lastActivity;
					if (time != null) {
						// Example: with a timeout of 30000 ms and 500 ms polls, a call idle since
						// t is marked timed out at the first poll at or after t+30 s.
						if (new Date().getTime()-time.getTime() >= timeout) {
							timedOut = true;
							release();
							return;
						}
					}
					ToolUtil.sleep(500L);
				}
			}
		}).start();
	}

	/**
	 * Only runnable master configs with at least one record are written; each is handled
	 * independently.
	 */
	private void setAllQueryRecords(QueryRecords thirdQueryRecords) {
		for (TIfQueryConfig masterQueryConfig : IfConfigures.getQueryConfigList()) {
			if (!IfConfigures.runnableMasterQueryTableID(masterQueryConfig.getTableId())) continue;
			List<QueryMasterRecord> thirdMasterRecordList = thirdQueryRecords.getMasterRecordList(masterQueryConfig.getTableId());
			if (DataUtil.isEmpty(thirdMasterRecordList)) continue;

			setQueryMasterRecords(thirdMasterRecordList, masterQueryConfig);
		}
	}

	/**
	 * An approach naming a table parameter gets one appended row per record; any other non-blank
	 * approach names a structure in the import list, and a blank approach writes straight into the
	 * import list. For a structure or the import list each record overwrites the same fields, so
	 * the last non-empty record's values remain.
	 */
	protected void setQueryMasterRecords(List<QueryMasterRecord> thirdMasterRecordList, TIfQueryConfig masterQueryConfig) {
		JCoTable jcoTable = null;
		JCoParameterList importParameterList = jcoFunction.getImportParameterList();
		JCoRecord jcoRecord = importParameterList;
		if (!DataUtil.isEmpty(masterQueryConfig.getApproach(), true)) {
			String tableName = masterQueryConfig.getApproach().trim();
			if (jcoTableNameList.contains(tableName)) {
				jcoTable = jcoFunction.getTableParameterList().getTable(tableName);
				jcoRecord = jcoTable;
			} else {
				jcoRecord = importParameterList == null ? null : importParameterList.getStructure(tableName);
			}
			if (jcoRecord == null) {
				logger.error(String.format("[%1$s]未找到SAP结构体[%2$s]", getIfCode(), tableName));
				throw new RuntimeException(String.format("未找到SAP结构体[%1$s]", tableName));
			}
		}
		// With no import list and no approach there is nowhere to write; that is accepted only
		// when every element is a temp field, e.g. 3 elements of which 3 are temp returns quietly,
		// 3 with 2 temp fails.
		if (jcoRecord == null) {
			List<TIfElement> elementList = IfConfigures.getElementList(masterQueryConfig.getTableId());
			List<TIfElement> tempElementList = IfConfigures.getTempFieldElementList(masterQueryConfig.getTableId());
			if ((elementList == null ? 0 : elementList.size()) != tempElementList.size()) {
				logger.error(String.format("[%1$s]SAP未设置输入参数", getIfCode()));
				throw new RuntimeException("SAP未设置输入参数");
			}
			return;
		}

		List<TIfElement> elementList = IfConfigures.getElementList(masterQueryConfig.getTableId());
		for (QueryMasterRecord thirdMasterRecord : thirdMasterRecordList) {
			if ((thirdMasterRecord == null) || (thirdMasterRecord.isEmpty())) continue;

			Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdMasterRecord);
			if (jcoTable != null) jcoTable.appendRow();
			setValue(jcoRecord, elementList, thirdDataMap);

			// Children are written after their parent row, so a parent table row is appended
			// before its child rows.
			for (TIfQueryConfig childQueryConfig : masterQueryConfig.getChildren()) {
				List<QueryMasterRecord> thirdChildRecordList = thirdMasterRecord.getDetailRecordList(childQueryConfig.getTableId());
				if (DataUtil.isEmpty(thirdChildRecordList)) continue;

				setQueryDetailRecords(thirdChildRecordList, childQueryConfig);
			}
		}
	}

	/**
	 * Same resolution as the master case, applied recursively down the child config tree.
	 */
	protected void setQueryDetailRecords(List<QueryMasterRecord> thirdDetailRecordList, TIfQueryConfig detailQueryConfig) {
		JCoTable jcoTable = null;
		JCoParameterList importParameterList = jcoFunction.getImportParameterList();
		JCoRecord jcoRecord = importParameterList;
		if (!DataUtil.isEmpty(detailQueryConfig.getApproach(), true)) {
			String tableName = detailQueryConfig.getApproach().trim();
			if (jcoTableNameList.contains(tableName)) {
				jcoTable = jcoFunction.getTableParameterList().getTable(tableName);
				jcoRecord = jcoTable;
			} else {
				jcoRecord = importParameterList == null ? null : importParameterList.getStructure(tableName);
			}
			if (jcoRecord == null) {
				logger.error(String.format("[%1$s]未找到SAP结构体[%2$s]", getIfCode(), tableName));
				throw new RuntimeException(String.format("未找到SAP结构体[%1$s]", tableName));
			}
		}
		if (jcoRecord == null) {
			List<TIfElement> elementList = IfConfigures.getElementList(detailQueryConfig.getTableId());
			List<TIfElement> tempElementList = IfConfigures.getTempFieldElementList(detailQueryConfig.getTableId());
			if ((elementList == null ? 0 : elementList.size()) != tempElementList.size()) {
				logger.error(String.format("[%1$s]SAP未设置输入参数", getIfCode()));
				throw new RuntimeException("SAP未设置输入参数");
			}
			return;
		}

		List<TIfElement> elementList = IfConfigures.getElementList(detailQueryConfig.getTableId());
		for (QueryMasterRecord thirdDetailRecord : thirdDetailRecordList) {
			if ((thirdDetailRecord == null) || (thirdDetailRecord.isEmpty())) continue;

			Map<String, Object> thirdDataMap = RecordCacheService.getInstance().get(thirdDetailRecord);

			if (jcoTable != null) jcoTable.appendRow();
			setValue(jcoRecord, elementList, thirdDataMap);

			for (TIfQueryConfig childQueryConfig : detailQueryConfig.getChildren()) {
				List<QueryMasterRecord> thirdChildRecordList = thirdDetailRecord.getDetailRecordList(childQueryConfig.getTableId());
				if (DataUtil.isEmpty(thirdChildRecordList)) continue;

				setQueryDetailRecords(thirdChildRecordList, childQueryConfig);
			}
		}
	}

	/**
	 * Temp fields are skipped; an element missing from the record's map is passed to JCo as null.
	 */
	protected void setValue(JCoRecord jcoRecord, List<TIfElement> elementList, Map<String, Object> thirdDataMap) {
		lastActivity = new Date();
		for (TIfElement element : elementList) {
			if (ElementService.isTempField(element)) continue;

			Object thirdVal = thirdDataMap.get(element.getElementName());
			jcoRecord.setValue(element.getElementName(), thirdVal);
		}
	}

	/**
	 * Each master table's list is registered before it is filled, so a config that yields no rows
	 * still appears with an empty list.
	 */
	private void fillReceiveRecords(ReceiveRecords thirdReceiveRecords) throws Throwable {
		try {
			for (TIfReceiveConfig masterReceiveConfig : IfConfigures.getReceiveConfigList()) {
				List<ReceiveMasterRecord> thirdMasterRecordList = new ArrayList<ReceiveMasterRecord>();
				thirdReceiveRecords.setMasterRecordList(masterReceiveConfig.getTableId(), thirdMasterRecordList);

				queryReceiveMasterRecords(masterReceiveConfig, thirdMasterRecordList);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			logger.error(String.format("接收[%1$s]数据", getIfCode()), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the export list the same way the query side uses the import list; with no export list
	 * and no approach nothing is read. For a table, setRow moves the cursor so each row is read as
	 * the current record.
	 */
	protected void queryReceiveMasterRecords(TIfReceiveConfig masterReceiveConfig, List<ReceiveMasterRecord> thirdMasterRecordList) throws Exception {
		JCoTable jcoTable = null;
		JCoParameterList exportParameterList = jcoFunction.getExportParameterList();
		JCoRecord jcoRecord = exportParameterList;
		if (!DataUtil.isEmpty(masterReceiveConfig.getApproach(), true)) {
			String tableName = masterReceiveConfig.getApproach().trim();
			if (jcoTableNameList.contains(tableName)) {
				jcoTable = jcoFunction.getTableParameterList().getTable(tableName);
				jcoRecord = jcoTable;
			} else {
				jcoRecord = exportParameterList == null ? null : exportParameterList.getStructure(tableName);
			}
			if (jcoRecord == null) {
				logger.error(String.format("[%1$s]未找到SAP结构体[%2$s]", getIfCode(), tableName));
				throw new RuntimeException(String.format("未找到SAP结构体[%1$s]", tableName));
			}
		}
		if (jcoRecord == null) return;

		if (jcoTable == null) {
			addReceiveRecord(masterReceiveConfig, jcoRecord, thirdMasterRecordList);
		} else {
			for (int i = 0; i < jcoTable.getNumRows(); i++) {
				jcoTable.setRow(i);
				addReceiveRecord(masterReceiveConfig, jcoTable, thirdMasterRecordList);
			}
		}
	}

	/**
	 * Records whose map comes back empty are dropped along with their children; kept ones go into
	 * the shared cache and the caller's list.
	 */
	private void addReceiveRecord(TIfReceiveConfig receiveConfig, JCoRecord jcoRecord, List<ReceiveMasterRecord> thirdRecordList) {
		List<TIfElement> elementList = IfConfigures.getElementList(receiveConfig.getTableId());
		Map<String, Object> thirdDataMap = getValue(receiveConfig, jcoRecord, elementList);
		if (DataUtil.isEmpty(thirdDataMap)) return;

		ReceiveMasterRecord thirdRecord = new ReceiveMasterRecord(thirdDataMap);
		RecordCacheService.getInstance().add(thirdRecord);
		thirdRecordList.add(thirdRecord);

		// Child lookups resolve against the function's parameters again, so a child table's rows
		// are all read under each parent record.
		for (TIfReceiveConfig childReceiveConfig : receiveConfig.getChildren()) {
			List<ReceiveMasterRecord> thirdChildRecordList = new ArrayList<ReceiveMasterRecord>();
			thirdRecord.setDetailRecordList(childReceiveConfig.getTableId(), thirdChildRecordList);

			queryReceiveDetailRecords(childReceiveConfig, thirdChildRecordList);
		}
	}

	protected void queryReceiveDetailRecords(TIfReceiveConfig detailReceiveConfig, List<ReceiveMasterRecord> thirdDetailRecordList) {
		JCoTable jcoTable = null;
		JCoParameterList exportParameterList = jcoFunction.getExportParameterList();
		JCoRecord jcoRecord = exportParameterList;
		if (!DataUtil.isEmpty(detailReceiveConfig.getApproach(), true)) {
			String tableName = detailReceiveConfig.getApproach().trim();
			if (jcoTableNameList.contains(tableName)) {
				jcoTable = jcoFunction.getTableParameterList().getTable(tableName);
				jcoRecord = jcoTable;
			} else {
				jcoRecord = exportParameterList == null ? null : exportParameterList.getStructure(tableName);
			}
			if (jcoRecord == null) {
				logger.error(String.format("[%1$s]未找到SAP结构体[%2$s]", getIfCode(), tableName));
				throw new RuntimeException(String.format("未找到SAP结构体[%1$s]", tableName));
			}
		}
		if (jcoRecord == null) return;

		if (jcoTable == null) {
			addReceiveRecord(detailReceiveConfig, jcoRecord, thirdDetailRecordList);
		} else {
			for (int i = 0; i < jcoTable.getNumRows(); i++) {
				jcoTable.setRow(i);
				addReceiveRecord(detailReceiveConfig, jcoTable, thirdDetailRecordList);
			}
		}
	}

	/**
	 * Unreadable fields are left out of the map and logged as failures, as detail when the config
	 * has a parent table id and as master otherwise.
	 */
	protected Map<String, Object> getValue(TIfReceiveConfig receiveConfig, JCoRecord jcoRecord, List<TIfElement> elementList) {
		lastActivity = new Date();
		Map<String, Object> result = new HashMap<String, Object>();
		for (TIfElement element : elementList) {
			if (ElementService.isTempField(element)) continue;

			DataElementValue elementValue = RFCUtil.getRFCValue(jcoRecord, element);
			if (elementValue.isReaded()) {
				result.put(element.getElementName(), elementValue.getText());
				continue;
			}

			String message;
			if (DataUtil.isEmpty(receiveConfig.getApproach()))
				message = String.format("输出参数不存在字段[%1$s]", element.getElementName());
			else {
				message = String.format("结构体[%1$s]不存在字段[%2$s]", receiveConfig.getApproach(), element.getElementName());
			}
			Byte logType = DataUtil.isEmpty(receiveConfig.getParentTableId()) ? LogTypes.MASTER : LogTypes.DETAIL;
			this.receiveLogService.add(receiveConfig.getTableId(), ReceiveResults.FAILURE.byteValue(), message, logType);
		}
		return result;
	}

	/**
	 * Destination name is the target system name plus "_rfc", e.g. ERP gives ERP_rfc; lookup
	 * errors and a null destination both become runtime exceptions.
	 */
	private static JCoDestination getDestination() {
		JCoDestination destination;
		try {
			String toSysName = IfConfigures.getConfig().getToSysName();
			destination = JCoDestinationManager.getDestination(toSysName + "_rfc");
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]获取SAP RFC连接", getIfCode()), e);
			throw new RuntimeException("获取SAP RFC连接：" + DataUtil.getMessage(e));
		}
		if (destination == null) {
			logger.error(String.format("[%1$s]连接SAP失败", getIfCode()));
			throw new RuntimeException("连接SAP失败");
		}
		return destination;
	}

	private JCoFunction getFunction() {
		JCoFunction function;
		String functionName;
		// FUN_NAME is a required query parameter; blank means the call cannot start.
		if (DataUtil.isEmpty(functionName = IfConfigures.getQueryParam("FUN_NAME"), true)) {
			logger.error(String.format("[%1$s]参数未设置RFC调用方法名", getIfCode()));
			throw new RuntimeException("参数未设置RFC调用方法名");
		}
		try {
			function = jcoDestination.getRepository().getFunction(functionName.trim());
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]获取RFC调用方法", getIfCode()), e);
			throw new RuntimeException("获取RFC调用方法：" + DataUtil.getMessage(e));
		}
		if (function == null) {
			logger.error(String.format("[%1$s]未找到RFC [%2$s]方法", getIfCode(), functionName));
			throw new RuntimeException(String.format("未找到RFC [%1$s]方法", functionName));
		}
		return function;
	}

	private List<String> getTableNames() {
		List<String> result = new ArrayList<String>();
		// A function without table parameters yields an empty list, so every approach name is then
		// treated as a structure.
		JCoParameterList table = jcoFunction.getTableParameterList();
		if (table == null) return result;
		JCoFieldIterator tableIterator = table.getFieldIterator();
		while (tableIterator.hasNextField()) {
			JCoField nextField = tableIterator.nextField();
			result.add(nextField.getName());
		}
		return result;
	}

	private void execute() {
		try {
			jcoFunction.execute(jcoDestination);
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]执行RFC方法", getIfCode()), e);
			throw new RuntimeException("执行RFC方法：" + DataUtil.getMessage(e));
		}
	}

	private void commit() {
		String functionName;
		// Commit is optional; a commit failure reaches send's catch and is rolled back there.
		if (DataUtil.isEmpty(functionName = IfConfigures.getQueryParam("COMMIT_FUN_NAME"), true))
			return;
		try
		{
			JCoFunction function = jcoDestination.getRepository().getFunction(functionName.trim());
			function.execute(jcoDestination);
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]提交RFC数据", getIfCode()), e);
			throw new RuntimeException("提交RFC数据：" + DataUtil.getMessage(e));
		}
	}

	/**
	 * Rollback failures are only logged, so they never replace the error that triggered them; with
	 * no destination there is nothing to roll back.
	 */
	private void rollback() {
		String functionName;
		if (!DataUtil.isEmpty(functionName = IfConfigures.getQueryParam("ROLLBACK_FUN_NAME"), true))
			if (jcoDestination != null)
				try {
					JCoFunction function = jcoDestination.getRepository().getFunction(functionName.trim());
					function.execute(jcoDestination);
				} catch (Throwable e) {
					logger.error(String.format("[%1$s]回滚RFC数据", getIfCode()), e);
				}
	}

	private void beginContext() {
		JCoContext.begin(jcoDestination);
	}

	/**
	 * Synchronized so the watcher and the finally block cannot end the context twice; after the
	 * first run the null destination makes later calls return at once.
	 */
	final synchronized void release() {
		if (jcoDestination == null) return;
		rollback();
		try
		{
			JCoContext.end(jcoDestination);
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]RFC调用结束", getIfCode()), e);
		}
		jcoDestination = null;
	}

	/**
	 * A blank pattern disables matching; find matches a substring, so NOT_FOUND matches any
	 * message containing it.
	 */
	private static boolean matchesExceptionRegex(Throwable e) {
		String regex;
		if (DataUtil.isEmpty(regex = IfConfigures.getQueryParam("RFC_EXCEPTION_REGEX"))) return false;
		String message = DataUtil.getMessage(e);
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(message);
		return matcher.find();
	}
}
