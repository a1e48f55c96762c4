/*
 * Runs a JSON file receive or query identified by a receive file key. Each run stores the key and
 * its parameters in the shared IfConfigures state, loads the interface configuration, and creates
 * an optional JsonReceiverHandler from a configured class name. It then hands the work to the
 * inherited receive or query routine and calls the handler's hooks around it. loadConfigByFileKey
 * loads configuration by interface code, or else by a third-party interface code pulled from the
 * file key with a regular expression. The handler lives only for one call and is cleared in
 * finally.
 */
package com.lorrenex.esb.transaction.json;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.generator.JsonGenerator;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 接收JSON文件并进行数据处理
 * 未指定接口代码时，按正则表达式从接收文件键提取对方接口代码加载配置
 */
public class JsonReceiver extends AbsReceiver {
	private static final Log logger = LogFactory.getLog(JsonReceiver.class);
	
	/**
	 * System name used to look up a per-system THIRD_IF_CODE_REGEX parameter; when empty, only the
	 * global regex is used.
	 */
	private String toSysName;
	private TIfParamDAO paramDAO;
	/**
	 * Set by createHandler at the start of each receive or query and cleared in finally, so the
	 * save and complete hooks only see it during a run.
	 */
	private JsonReceiverHandler handler;
	
	public JsonReceiver() {
	}
	
	/**
	 * set to system name
	 * 
	 * @param toSysName
	 */
	public void setToSysName(String toSysName) {
		this.toSysName = toSysName;
	}
	
	/**
	 * set TIfParam DAO
	 * 
	 * @param paramDAO
	 */
	public void setParamDAO(TIfParamDAO paramDAO) {
		this.paramDAO = paramDAO;
	}
	
	/**
	 * When an interface code is already set, configuration is loaded by that code directly.
	 * Otherwise the regex is taken from the system parameter, falling back to the global setting,
	 * and is applied to the file key. An exception is thrown when there is no regex or when
	 * nothing is extracted.
	 */
	private void loadConfigByFileKey(String receiveFileKey) throws Exception {
		String ifCode = this.getIfCode();
		if(!DataUtil.isEmpty(ifCode)) {//已指定接口代码
			configService.loadConfigures(ifCode, true);
			return ;
		}
		//自动感应方式
		String thirdIfCodeRegex = null;
		if(!DataUtil.isEmpty(toSysName)) {
			thirdIfCodeRegex = this.paramDAO._getValue(toSysName, "THIRD_IF_CODE_REGEX");
		}
		if(DataUtil.isEmpty(thirdIfCodeRegex)) {
			thirdIfCodeRegex = GlobalParameters.getThirdIfCodeRegex();
		}
		if(DataUtil.isEmpty(thirdIfCodeRegex)) {//未设置正则表达式
			throw new Exception("\u672a\u8bbe\u7f6e\u4ece\u63a5\u6536\u6587\u4ef6\u63d0\u53d6\u5bf9\u65b9\u63a5\u53e3\u4ee3\u7801\u7684\u6b63\u5219\u8868\u8fbe\u5f0f");
		}
		// The regex is matched against the file key itself, not against the file contents.
		String thirdIfCode = JsonGenerator.getInstance().getThirdIfCode(receiveFileKey, thirdIfCodeRegex);
		if(DataUtil.isEmpty(thirdIfCode)) {//未感应到对方接口代码
			throw new Exception("\u672a\u80fd\u6839\u636e\u6b63\u5219\u8868\u8fbe\u5f0f\u4ece\u63a5\u6536\u6587\u4ef6\u63d0\u53d6\u5230\u5bf9\u65b9\u63a5\u53e3\u4ee3\u7801");
		}
		// The extracted code is stored in IfConfigures before configuration is loaded by that
		// code.
		IfConfigures.setThirdIfCode(thirdIfCode);
		this.configService.loadConfiguresByThirdIfCode(thirdIfCode);
	}

	@Override
	protected String getDefaultFileType() {
		return "json";
	}
	
	/**
	 * 主动接收
	 * 
	 * @param receiveFileKey 接收文件的文件唯一键
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public ThirdReceiveResult receive(String receiveFileKey) {
		// The failure message is only needed for the log entry in the catch block.
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		String exceptionMsg = null;
		try {
			//设置公共变量
			IfConfigures.setReceiveFileKey(receiveFileKey);
			//加载配置信息
			if(IfConfigures.getConfig() == null) {//未加载配置的，根据接收文件的文件键加载
				// Only the first run loads configuration from the file key. After that the
				// existing configuration is kept and only the parameters are reloaded, after
				// clearing the old ones so that no values carry over.
				this.loadConfigByFileKey(receiveFileKey);
			} else {//否则只需根据接收文件的系统变量重新再次加载参数
				IfConfigures.getQueryParam().clear();//清除之前的参数
				this.configService.loadParam();
			}
			// Receive file type and encoding are always overwritten with json and UTF-8.
			// QUERY_FILE_TYPE is only filled in when no query file type is configured.
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", this.getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			if(this.getQueryFileType() == null) {//未配置查询文件类型参数
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", this.getDefaultFileType());
			}
			logger.info(String.format("[%1$s]\u63a5\u6536\u6570\u636e...", this.getIfCode()));
			this.receiveLogService.addProcess("\u5f00\u59cb\u63a5\u6536\u6570\u636e...");
			//创建处理类
			this.createHandler(this.getHandlerClassName());
			// loadedConfig runs after configuration, parameters and the handler are in place, and
			// before any record is received.
			if(this.handler != null) {
				this.handler.loadedConfig();//已加载配置信息服务回调
			}
			//更新执行状态
			this.executionService.update(false);
			//准备
			ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
			// The records are flagged as coming from a file and carry the key, so the inherited
			// receive works from the stored file.
			thirdReceiveRecords.setReceiveFile(true);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			//执行接收
			boolean isReceiveSuccess = this.receive(thirdReceiveResult, thirdReceiveRecords);
			//完成
			if(this.handler != null) {
				this.handler.complete(thirdReceiveResult);
			}
			// Execution state was updated with false before receiving; it is updated with true
			// only when the receive reports success. A failed receive that throws no exception
			// leaves it at false.
			if(isReceiveSuccess) {
				this.executionService.update(true);
			}
		} catch (LorreNexESBException e) {
			// ESB exceptions pass through unchanged. Any other Throwable is logged, written as a
			// failed entry log, and wrapped, so callers only ever see LorreNexESBException.
			throw e;
		} catch(Throwable e) {
			logger.error(String.format("\u63a5\u6536[%1$s]\u6570\u636e", this.getIfCode()), e);
			exceptionMsg = DataUtil.getMessage(e);
			this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(),
					exceptionMsg, LogTypes.ENTRY);
			throw new LorreNexESBException(e);
		} finally {
			logger.info(String.format("[%1$s]\u63a5\u6536\u6570\u636e\u5b8c\u6210", this.getIfCode()));
			this.receiveLogService.addProcess("\u63a5\u6536\u6570\u636e\u5b8c\u6210");
			// The key on the result comes from getReceiveFileKey, not from the parameter, and it
			// is set even when an exception is thrown.
			thirdReceiveResult.setReceiveFileKey(this.getReceiveFileKey());
			// Clearing the handler keeps a later run from calling hooks of an earlier interface's
			// handler.
			this.handler = null;
		}
		return thirdReceiveResult;
	}
	
	/**
	 * 处理保存对方接口返回文件
	 * 
	 * @param fileKey 接收文件key
	 * @param thirdReceiveResult
	 * @return true:返回文件已保存
	 */
	@Override
	protected boolean handleSaveThirdBackReceiveToFile(String fileKey, 
			ThirdReceiveResult thirdReceiveResult) {
		// Without a handler nothing is saved and false is returned.
		boolean isCreatedFile = false;
		if(this.handler != null) {
			isCreatedFile = this.handler.saveThirdBackReceiveToFile(fileKey, thirdReceiveResult);
		}
		return isCreatedFile;
	}
	
	/**
	 * 主动查询
	 * 
	 * @param receiveFileKey 接收文件的文件唯一键
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public ThirdReceiveResult query(String receiveFileKey) {
		// Unlike receive, configuration is always reloaded from the file key, even when a
		// configuration is already present.
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		String exceptionMsg = null;
		try {
			//设置公共变量
			IfConfigures.setReceiveFileKey(receiveFileKey);
			//加载配置信息,通过自动感应对方接口方式加载
			this.loadConfigByFileKey(receiveFileKey);
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", this.getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			// BACK_SUCCESS_RECEIVE is removed so that a value set by an earlier receive is not
			// carried into the query.
			IfConfigures.getQueryParam().remove("BACK_SUCCESS_RECEIVE");
			if(this.getQueryFileType() == null) {//未配置查询文件类型参数
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", this.getDefaultFileType());
			}
			logger.info(String.format("[%1$s]\u67e5\u8be2\u6570\u636e...", this.getIfCode()));
			this.receiveLogService.addProcess("\u5f00\u59cb\u67e5\u8be2\u6570\u636e...");
			//创建处理类
			this.createHandler(this.getHandlerClassName());
			if(this.handler != null) {
				this.handler.loadedConfig();//已加载配置信息服务回调
			}
			//更新执行状态
			this.executionService.update(false);
			//准备
			ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
			thirdReceiveRecords.setReceiveFile(true);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			//执行查询
			boolean isQuerySuccess = this.query(thirdReceiveResult, thirdReceiveRecords);
			//完成
			if(this.handler != null) {
				this.handler.complete(thirdReceiveResult);
			}
			// As in receive, execution state is set to true only after a successful query.
			if(isQuerySuccess) {
				this.executionService.update(true);
			}
		} catch (LorreNexESBException e) {
			throw e;
		} catch(Throwable e) {
			logger.error(String.format("\u67e5\u8be2[%1$s]\u6570\u636e", this.getIfCode()), e);
			exceptionMsg = DataUtil.getMessage(e);
			this.receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(),
					exceptionMsg, LogTypes.ENTRY);
			throw new LorreNexESBException(e);
		} finally {
			logger.info(String.format("[%1$s]\u67e5\u8be2\u6570\u636e\u5b8c\u6210", this.getIfCode()));
			this.receiveLogService.addProcess("\u67e5\u8be2\u6570\u636e\u5b8c\u6210");
			thirdReceiveResult.setReceiveFileKey(this.getReceiveFileKey());
			this.handler = null;
    	}
		return thirdReceiveResult;
	}
	
	/**
     * 创建处理类
     * @param handlerClass
     * @throws Exception
     */
	private void createHandler(String handlerClass) throws Exception {
		// Resetting first means a blank or whitespace-only class name leaves no handler from an
		// earlier call. The name is trimmed, instantiated reflectively, and registered in
		// IfConfigures. A class that is not a JsonReceiverHandler fails the cast, and JsonReceiver
		// wraps that as an exception.
		handler = null;
		if(DataUtil.isEmpty(handlerClass, true)) {//未设置接收事件处理类
			//无需处理
			return;
		}
		handler = (JsonReceiverHandler)DataUtil.newInstance(handlerClass.trim());
		IfConfigures.setHandler(handler);
	}
}
