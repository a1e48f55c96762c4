/*
 * Receives or queries one incoming XML file, identified by its key, through the inherited receive
 * and query routines. Interface configuration is loaded either from the local interface code or
 * from a third-party code that a regex pulls out of the file key. Parameters for file type and
 * UTF-8 encoding are then set. An optional handler, built by class name, is called back after the
 * configuration loads and after the run ends, and it decides whether a return receipt is saved to
 * a file. The handler lives for one call only: createHandler sets it and the finally block clears
 * it.
 */
package com.lorrenex.esb.transaction.xml;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.generator.XmlGenerator;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 解析Xml文档
 */
public class XmlReceiver extends AbsReceiver {

	private static final Log logger = LogFactory.getLog(XmlReceiver.class);
	
	private String toSysName;
	private TIfParamDAO paramDAO;
	private XmlReceiverHandler handler;
	
	/**
	 * @param toSysName 限定发送到某系统的：接口配置记录
	 */
	public void setToSysName(String toSysName) {
		this.toSysName = toSysName;
	}
	
	/**
	 * 系统配置参数DAO
	 * @param paramDAO
	 */
	public void setParamDAO(TIfParamDAO paramDAO) {
		this.paramDAO = paramDAO;
	}
	
	/**
	 * Regex lookup order: the THIRD_IF_CODE_REGEX parameter of toSysName, then the global
	 * parameter. If both are empty, or the regex yields no code from the key, an exception is
	 * thrown. paramDAO must be set whenever toSysName is non-empty.
	 */
	private void loadConfiguresByFile(String receiveFileKey) throws Exception {
		String ifCode = this.getIfCode();
		if(!DataUtil.isEmpty(ifCode)){
			//使用本地接口代码设置接口配置
			configService.loadConfigures(ifCode, true);
		}else{
			String thirdIfCodeRegex = null;
			if(!DataUtil.isEmpty(toSysName)){
				//使用查询本地接口配置的系统参数
				thirdIfCodeRegex = paramDAO._getValue(toSysName, "THIRD_IF_CODE_REGEX");
			}
			if(DataUtil.isEmpty(thirdIfCodeRegex)){
				//使用全局参数
				thirdIfCodeRegex = GlobalParameters.getThirdIfCodeRegex();
			}
			if(DataUtil.isEmpty(thirdIfCodeRegex)){
				throw new Exception("未设置从接收文件提取对方接口代码的正则表达式");
			}
			// The extracted third-party code, rather than the local one, chooses which
			// configuration is loaded.
			String thirdIfCode = XmlGenerator.getInstance().getThirdIfCode(receiveFileKey, thirdIfCodeRegex);
			if(DataUtil.isEmpty(thirdIfCode)){
				throw new Exception("未能根据正则表达式从接收文件提取到对方接口代码");
			}
			IfConfigures.setThirdIfCode(thirdIfCode);
			configService.loadConfiguresByThirdIfCode(thirdIfCode);
		}
	}
	
	@Override
	protected String getDefaultFileType() {
		return "xml";
	}

	/**
	 * LorreNexESBException passes through untouched. Any other Throwable is logged, written as a
	 * FAILURE entry log and wrapped. The finally block runs on every path, so the completion log
	 * is written even after a failure.
	 */
	public ThirdReceiveResult receive(String receiveFileKey) {
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		try{
			//设置接收文件Key
			IfConfigures.setReceiveFileKey(receiveFileKey);
			//加载接口配置并载入一些特殊的配置
			if(IfConfigures.getConfig() == null){
				this.loadConfiguresByFile(receiveFileKey);
			}else{
				//重载参数
				IfConfigures.getQueryParam().clear();
				// Parameters are cleared before reloading so values set by an earlier run, such as
				// QUERY_FILE_TYPE, cannot carry over. The configuration itself is kept and not
				// resolved again from the file.
				configService.loadParam();
			}
			//接收Xml文件
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", this.getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			// xml is the default only when no query file type is already known.
			if(this.getQueryFileType() == null){
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", this.getDefaultFileType());
			}
			//接收数据
			logger.info(String.format("[%1$s]接收数据...", getIfCode()));
			receiveLogService.addProcess("开始接收数据...");
			//创建协调器
			createHandler(getHandlerClassName());
			if(handler != null) handler.loadedConfig(); //回调协调器配置加载完成
			executionService.update(false); //更新运行脚本，标记为未成功
			ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
			thirdReceiveRecords.setReceiveFile(true);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			//执行接收和处理
			boolean isReceiveSuccess = receive(thirdReceiveResult, thirdReceiveRecords);
			// Called after every normal return, including a failed receive, but skipped when an
			// exception is thrown.
			if(handler != null) handler.complete(thirdReceiveResult); //回调处理回执完成
			if(isReceiveSuccess){
				executionService.update(true); //标记成功
			}
		}catch(LorreNexESBException e){
			throw e;
		}catch(Throwable e){
			//其他未捕获的错误
			logger.error(String.format("接收[%1$s]数据", getIfCode()), e);
			String message = DataUtil.getMessage(e);
			//记录错误
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
			//将错误抛出去
			throw new LorreNexESBException(e);
		}finally{
			logger.info(String.format("[%1$s]接收数据完成", getIfCode()));
			receiveLogService.addProcess("接收数据完成");
			thirdReceiveResult.setReceiveFileKey(getReceiveFileKey());
			// Cleared so a later call cannot reuse this call's handler.
			handler = null; //释放协调器
		}
		return thirdReceiveResult;
	}
	
	/**
	 * Without a handler no receipt file is written and false is returned.
	 */
	@Override
	protected boolean handleSaveThirdBackReceiveToFile(String fileKey, ThirdReceiveResult thirdReceiveResult) {
		boolean isCreatedFile = false;
		if(handler != null){
			isCreatedFile = handler.saveThirdBackReceiveToFile(fileKey, thirdReceiveResult);
		}
		return isCreatedFile;
	}
	
	/**
	 * Same sequence as receive, except that configuration is always resolved again from the file
	 * and BACK_SUCCESS_RECEIVE is removed before querying.
	 */
	public ThirdReceiveResult query(String receiveFileKey) {
		ThirdReceiveResult thirdReceiveResult = new ThirdReceiveResult();
		try{
			//设置接收文件Key
			IfConfigures.setReceiveFileKey(receiveFileKey);
			//加载接口配置并载入一些特殊的配置
			this.loadConfiguresByFile(receiveFileKey);
			//接收Xml文件
			IfConfigures.getQueryParam().put("RECEIVE_FILE_TYPE", this.getDefaultFileType());
			IfConfigures.getQueryParam().put("RECEIVE_FILE_ENCODING", "UTF-8");
			IfConfigures.getQueryParam().remove("BACK_SUCCESS_RECEIVE");
			if(this.getQueryFileType() == null){
				IfConfigures.getQueryParam().put("QUERY_FILE_TYPE", this.getDefaultFileType());
			}
			//查询数据
			logger.info(String.format("[%1$s]查询数据...", getIfCode()));
			receiveLogService.addProcess("开始查询数据...");
			//创建协调器
			createHandler(getHandlerClassName());
			if(handler != null) handler.loadedConfig(); //回调协调器配置加载完成
			executionService.update(false); //更新运行脚本，标记为未成功
			ReceiveRecords thirdReceiveRecords = new ReceiveRecords();
			thirdReceiveRecords.setReceiveFile(true);
			thirdReceiveRecords.setReceiveFileKey(receiveFileKey);
			//执行查询和处理
			boolean isQuerySuccess = query(thirdReceiveResult, thirdReceiveRecords);
			if(handler != null) handler.complete(thirdReceiveResult); //回调处理回执完成
			if(isQuerySuccess){
				executionService.update(true); //标记成功
			}
		}catch(LorreNexESBException e){
			throw e;
		}catch(Throwable e){
			//其他未捕获的错误
			logger.error(String.format("查询[%1$s]数据", getIfCode()), e);
			String message = DataUtil.getMessage(e);
			//记录错误
			receiveLogService.add(null, ReceiveResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
			//将错误抛出去
			throw new LorreNexESBException(e);
		}finally{
			logger.info(String.format("[%1$s]查询数据完成", getIfCode()));
			receiveLogService.addProcess("查询数据完成");
			thirdReceiveResult.setReceiveFileKey(getReceiveFileKey());
			handler = null;//释放协调器
		}
		return thirdReceiveResult;
	}
	
	/**
	 * 创建协调器
	 * @param handlerClass
	 * @throws Exception
	 */
	private void createHandler(String handlerClass) throws Exception {
		// Reset first so that a blank class name, including whitespace only (trim is on), leaves
		// no handler from an earlier call.
		handler = null;
		if(DataUtil.isEmpty(handlerClass, true)) return;
		// The class needs a no-argument constructor and must extend XmlReceiverHandler. A load
		// failure raises a RuntimeException, and a wrong type raises a ClassCastException; the
		// caller wraps either one.
		handler = (XmlReceiverHandler) DataUtil.newInstance(handlerClass.trim());
		IfConfigures.setHandler(handler);
	}

}
