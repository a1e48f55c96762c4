/*
 * Receives or queries a batch of third-party records by checking the input, saving it to a file,
 * loading the interface configuration, and then handing the work to the inherited receive or query
 * logic. Before that hand-off, file type and encoding defaults go into the shared IfConfigures
 * query parameters. An optional handler, created from a configured class name, is held in an
 * instance field for the length of one call and cleared in finally. Any failure that is not
 * already a LorreNexESBException is logged, written as a FAILURE entry, and wrapped.
 */
package com.lorrenex.esb.transaction.records;

import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecordsReceiver extends AbsReceiver {
	private static final Log logger = LogFactory.getLog(RecordsReceiver.class);
	
	/**
	 * Set only by loadHandler and reset to null in the finally blocks of receive and query; null
	 * means no custom handler, and every hook call checks for it.
	 */
	private RecordsReceiverHandler handler;  // 记录中心接收处理
	
	@Override
	protected String getDefaultFileType() {
		// Used for RECEIVE_FILE_TYPE and as the QUERY_FILE_TYPE fallback when getQueryFileType
		// returns null.
		return "xml";
	}
	
	/**
	 * Rejects null input and input with zero or fewer master records; query does the same work but
	 * accepts an empty batch.
	 */
	public ThirdReceiveResult receive(ReceiveRecords thirdReceiveRecords) {
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		try {
			logger.info(String.format("[%1$s]接收数据...", this.getIfCode()));
			receiveLogService.addProcess("开始接收数据...");
			// 先判断接收到的数据
			if (thirdReceiveRecords == null || thirdReceiveRecords.getMasterRecordCount() <= 0) 
				throw new Exception("接收到的是空数据");
			
			// 将接收数据保存为文件
			receiveLogService.addProcess("开始将接收结果保存为文件...");
			// The key is stored on the records and in the shared IfConfigures so later steps
			// reading either one find the same file.
			String receiveFileKey = receiveRecordsService.saveReceiveRecordsToFile(thirdReceiveRecords);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			IfConfigures.setReceiveFileKey(receiveFileKey);
			receiveLogService.addProcess("接收结果保存为文件完成");
			
			// 加载配置
			configService.loadConfigures(this.getIfCode(), true);
			// These entries are put after the configuration loads, so they replace any same-named
			// entries already in the map.
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			if (this.getQueryFileType() == null) 
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", getDefaultFileType());
			
			// The handler is created only after the configuration loads, so loadedConfig runs with
			// the settings in place.
			this.loadHandler(this.getHandlerClassName());
			if (handler != null) handler.loadedConfig();
			
			// The execution is marked false before the work and true only when the delegated call
			// reports success; a false result still returns normally, without the true update.
			executionService.update(false);
			boolean isReceiveSuccess = this.receive(thirdReceiveResult, thirdReceiveRecords);
			
			// complete runs whether the receive succeeded or not, but is skipped when an exception
			// is thrown.
			if (handler != null) handler.complete(thirdReceiveResult);
			if (isReceiveSuccess) executionService.update(true);
			
		} catch (LorreNexESBException e) {	
			// Passed on unwrapped and without writing another FAILURE entry.
			throw e;
			
		} catch (Throwable e) {
			logger.error(String.format("接收[%1$s]数据", this.getIfCode()), e);
			String message = DataUtil.getMessage(e);
			// Every other failure, including the empty-data check above, is recorded as a FAILURE
			// entry with the exception message before being wrapped.
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
			throw new LorreNexESBException(e);
			
		} finally {
			logger.info(String.format("[%1$s]接收数据完成", this.getIfCode()));
			receiveLogService.addProcess("接收数据完成");
			thirdReceiveResult.setReceiveFileKey(this.getReceiveFileKey());
			// Cleared on every exit, so a handler from one call never carries over into a later
			// call on this instance.
			handler = null;
		}
		return thirdReceiveResult;
	}
	
	@Override
	protected boolean handleSaveThirdBackReceiveToFile(String fileKey, ThirdReceiveResult thirdReceiveResult) {
		boolean isCreatedFile = false;
		// With no handler loaded this reports that no file was created.
		if (handler != null) 
			isCreatedFile = handler.saveThirdBackReceiveToFile(fileKey, thirdReceiveResult);
		return isCreatedFile;
	}
	
	public ThirdReceiveResult query(ReceiveRecords thirdReceiveRecords) {
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		try {
			logger.info(String.format("[%1$s]查询数据...", this.getIfCode()));
			receiveLogService.addProcess("开始查询数据...");
			// 先判断接收到的数据
			if (thirdReceiveRecords == null) 
				throw new Exception("接收到的是空数据");
			
			// 将接收数据保存为文件
			receiveLogService.addProcess("开始将接收结果保存为文件...");
			String receiveFileKey = receiveRecordsService.saveReceiveRecordsToFile(thirdReceiveRecords);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			IfConfigures.setReceiveFileKey(receiveFileKey);
			receiveLogService.addProcess("接收结果保存为文件完成");
			
			// 加载配置
			configService.loadConfigures(this.getIfCode(), true);
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			// Removed after the configuration loads, so queries run without this setting even if
			// the configuration supplied it.
			IfConfigures.getQueryParam().remove("BACK_SUCCESS_RECEIVE");
			if (this.getQueryFileType() == null) 
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", getDefaultFileType());
			
			this.loadHandler(this.getHandlerClassName());
			if (handler != null) handler.loadedConfig();
			
			executionService.update(false);
			boolean isQuerySuccess = this.query(thirdReceiveResult, thirdReceiveRecords);
			
			if (handler != null) handler.complete(thirdReceiveResult);
			if (isQuerySuccess) executionService.update(true);
			
		} catch (LorreNexESBException e) {	
			throw e;
			
		} catch (Throwable e) {
			logger.error(String.format("查询[%1$s]数据", this.getIfCode()), e);
			String message = DataUtil.getMessage(e);
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
			throw new LorreNexESBException(e);
			
		} finally {
			logger.info(String.format("[%1$s]查询数据完成", this.getIfCode()));
			receiveLogService.addProcess("查询数据完成");
			thirdReceiveResult.setReceiveFileKey(this.getReceiveFileKey());
			handler = null;
		}
		return thirdReceiveResult;
	}
	
	// ================================================================================
	// 函数名: loadHandler
	// 功能描述: 加载用户自定义的接收处理实现类
	// 输入: 
	// @param handlerClass	 处理类的类名
	// 输出:
	// ================================================================================
	private void loadHandler(String handlerClass) throws Exception {
		// Reset first, so a blank class name leaves no handler from an earlier call.
		handler = null;
		if (DataUtil.isEmpty(handlerClass, true)) return;
		// The trimmed name is instantiated and must be a RecordsReceiverHandler or a subclass;
		// otherwise the cast throws, and the caller's Throwable catch wraps the error.
		handler = (RecordsReceiverHandler) DataUtil.newInstance(handlerClass.trim());
		// Registered only when a class name is given; with a blank name the shared IfConfigures
		// handler is left as it was.
		IfConfigures.setHandler(handler);
	}
}
