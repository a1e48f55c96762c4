/*
 * Drains pending inbound files for the current interface: each pass takes the first unreceived
 * file-log row, hands the file to the JSON or XML receiver by extension, checks the per-record
 * results and marks the row received. It resets the global interface state to receive mode up
 * front and clears per-file process data before each file. With CONTINUOUS_RECEIVE set to "1" it
 * keeps looping, pausing CONTINUOUS_MSTIME ms between files, until no row is left or a receive
 * fails; otherwise it handles one file.
 */
package com.lorrenex.esb.transaction.asyn;

import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.dict.ReceiveTransationTypes;
import com.lorrenex.esb.log.po.TIfXmlFileLog;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.json.JsonReceiver;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.transaction.service.FileLogService;
import com.lorrenex.esb.transaction.service.ReceiveLogService;
import com.lorrenex.esb.transaction.timer.AbsTimerService;
import com.lorrenex.esb.transaction.xml.XmlReceiver;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SpringBeanUtil;
import com.lorrenex.esb.util.ToolUtil;

import java.io.File;
import java.util.Map;

/**
 * 异步回传定时任务
 * 
 */
public class ASynFileTimerService extends AbsTimerService {

	protected ReceiveLogService receiveLogService;

	/*

	 * 此方法供接口执行代码

	 */
	@Override
	public void on() {

		FileLogService fileLogService = SpringBeanUtil.getFileLogService();

		IfConfigures.setIfType(IfTypes.RECEIVE);
		IfConfigures.setConfig(null);

		// The log service is fetched lazily once and kept for later runs.
		if (receiveLogService == null) {
			receiveLogService = SpringBeanUtil.getReceiveLogService();
		}

		// 是否连续接收文件
		boolean continueReceive = "1".equals(IfConfigures.getQueryParam("CONTINUOUS_RECEIVE"));
		// 文件接收间隔时间
		long waitTime = DataUtil.getLong(IfConfigures.getQueryParam("CONTINUOUS_MSTIME"), 0L);

		do {
			IfConfigures.clearProcessData();

			TIfXmlFileLog fileLog = fileLogService.getFirstUnreceived(IfConfigures.getIfCode());
			if (fileLog == null) // 没有未接收文件
			{
				return;
			}

			// 文件不存在
			if (DataUtil.isEmpty(fileLog.getFilePath()) || !new File(fileLog.getFilePath()).exists()) {
				String error = fileLog.getFilePath() + "不存在";
				receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), error, LogTypes.ENTRY);

				fileLogService.received(fileLog.getPkId());
				continue;
			}

			String storageFolder = null;

			// The folder is the path up to the last occurrence of the file key, e.g.
			// /data/in/ABC123.xml with key ABC123 gives /data/in/; if the key is absent the folder
			// stays null and the receive method fails.
			int index = fileLog.getFilePath().lastIndexOf(fileLog.getFileKey());
			if (-1 != index) {
				storageFolder = fileLog.getFilePath().substring(0, index);
			}

			boolean success = false;
			if (fileLog.getFilePath().toLowerCase().endsWith(".json")) {
				success = receiveJsonFile(fileLog.getFileKey(), storageFolder);
			} else if (fileLog.getFilePath().toLowerCase().endsWith(".xml")) {
				success = receiveXmlFile(fileLog.getFileKey(), storageFolder);
			}

			// 接收失败，终止本次执行
			if (!success) {
				String error = String.format("%1$s 文件接收失败", fileLog.getFilePath());
				receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), error, LogTypes.ENTRY);
				break;
			}
			// 文件接收标识
			fileLogService.received(fileLog.getPkId());

			// 如果存在，则连续接收休眠一段时间
			if (continueReceive) {
				if (waitTime > 0) {
					ToolUtil.sleep(waitTime);
				}
			}
		} while (continueReceive);
	}

	/**
	 * 接收xml文件数据
	 * 
	 * @param file
	 * @param storageFolder
	 * @return
	 */
	private boolean receiveXmlFile(String file, String storageFolder) {
		boolean success = false;
		try {
			XmlReceiver receiver = SpringBeanUtil.getXmlReceiver();

			receiver.prepared(IfConfigures.getIfCode());
			// An empty folder or key is thrown as a plain exception so the generic handler below
			// logs it.
			if (DataUtil.isEmpty(storageFolder) || DataUtil.isEmpty(file)) {
				throw new Exception(String.format("%1$s 文件路径异常或主键不存在", file));
			}
			IfConfigures.setStorageFolder(storageFolder);

			ThirdReceiveResult thirdReceiveResult = receiver.receive(file);
			success = isAllSuccess(thirdReceiveResult);
		} catch (LorreNexESBException t) {
		} catch (Throwable t) {
			// LorreNexESBException returns false without a log entry here; every other Throwable
			// is logged as an entry failure.
			String error = DataUtil.getMessage(t);
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), error, LogTypes.ENTRY);
		} finally {
			// releaseCache runs only after isAllSuccess has read the record cache inside the try,
			// so results are checked before cleanup.
			AbsReceiver.releaseCache();
		}
		return success;
	}

	/**
	 * 接收json文件数据
	 * 
	 * @param file
	 * @param storageFolder
	 * @return
	 */
	private boolean receiveJsonFile(String file, String storageFolder) {
		boolean success = false;
		try {
			JsonReceiver receiver = SpringBeanUtil.getJsonReceiver();

			receiver.prepared(IfConfigures.getIfCode());
			// Same path check and error handling as receiveXmlFile, using the JSON receiver.
			if (DataUtil.isEmpty(storageFolder) || DataUtil.isEmpty(file)) {
				throw new Exception(String.format("%1$s 文件路径异常或主键不存在", file));
			}
			IfConfigures.setStorageFolder(storageFolder);

			ThirdReceiveResult thirdReceiveResult = receiver.receive(file);
			success = isAllSuccess(thirdReceiveResult);
		} catch (LorreNexESBException t) {
		} catch (Throwable t) {
			String error = DataUtil.getMessage(t);
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), error, LogTypes.ENTRY);
		} finally {
			AbsReceiver.releaseCache();
		}
		return success;
	}

	/**
	 * Only the ENTRY receive transaction type is inspected; any other type counts as success
	 * without looking at records.
	 */
	private static boolean isAllSuccess(ThirdReceiveResult thirdReceiveResult) {
		if (!ReceiveTransationTypes.ENTRY.equals(IfConfigures.getConfig().getReceiveTransationType())) {
			return true;
		}
		Map<String, Object> thirdMap;
		for (QueryMasterRecord masterRecord : thirdReceiveResult.getMessageRecords()) {
			thirdMap = RecordCacheService.getInstance().get(masterRecord);
			// A record fails only when its cached SUCCESS reads as Boolean false; a flag that
			// getBool does not turn into false counts as success.
			if (Boolean.FALSE.equals(DataUtil.getBool(thirdMap.get("SUCCESS")))) {
				return false;
			}
		}
		return true;
	}
}
