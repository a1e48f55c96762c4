/*
 * Runs one timed trigger for an interface code. It records the code and the TIMER type in
 * IfConfigures, logs the start, loads the timer configuration, builds the service named in that
 * configuration by reflection and calls its on(). Any Throwable is logged and written to the query
 * log as an ENTRY failure instead of propagating, and the finally block always logs completion.
 * createTimerService reads the configuration that loadTimerConfigures puts in place, so it must
 * run after that call.
 */
package com.lorrenex.esb.transaction.timer;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.SendResults;
import com.lorrenex.esb.transaction.asyn.ASynFileTimerService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.proc.ProcedureTimerService;
import com.lorrenex.esb.transaction.service.ConfigService;
import com.lorrenex.esb.transaction.service.QueryLogService;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 说明：定时执行类<br>
 * 
 * 职能：定时触发程序执行具体的操作对象
 */
public class Timer {
	private static final Log logger = LogFactory.getLog(Timer.class); 
	
	private AbsTimerService timerService;
	
	private ConfigService configService;
	
	private QueryLogService queryLogService;
	
	public void setConfigService(ConfigService configService) {
		this.configService = configService;
	}

	public void setQueryLogService(QueryLogService queryLogService) {
		this.queryLogService = queryLogService;
	}
	
	/**
	 * 功能：触发定时
	 */
	public void on(String ifCode){
		try {
			IfConfigures.setIfCode(ifCode);
			IfConfigures.setIfType(IfTypes.TIMER);
			logger.info(String.format("[%1$s]开始定时处理...",ifCode));
			queryLogService.addProcess("开始定时处理...");
			
			configService.loadTimerConfigures(ifCode);
			createTimerService();
			timerService.on();
		} catch (Throwable e) {
			// Resets the type to TIMER before logging, so the failure entry is written under that
			// type even if the run changed it.
			IfConfigures.setIfType(IfTypes.TIMER);
			logger.error(String.format("[%1$s]触发定时",ifCode),e);
			String message = DataUtil.getMessage(e);
			queryLogService.add(null, SendResults.FAILURE.byteValue(), message, LogTypes.ENTRY);
		}finally{
			IfConfigures.setIfType(IfTypes.TIMER);
			logger.info(String.format("[%1$s]定时处理完成",ifCode));
			queryLogService.addProcess("定时处理完成");
		}
	}
	
	private void createTimerService() throws Exception{
		String classDeclare;
		TIfConfig ifConfig = IfConfigures.getConfig();
		classDeclare = ifConfig.getServiceClass();
		// Cleared first so that a failed build leaves no service from an earlier trigger in place.
		timerService = null;
		// With no explicit class, a default comes from the service type. A TIMER interface with
		// type Procedure gets ProcedureTimerService, and any other interface type with ASynFile
		// gets ASynFileTimerService. Other combinations stay empty and throw below; for example,
		// TIMER with ASynFile throws.
		if(DataUtil.isEmpty(classDeclare, true)){
			if(IfTypes.TIMER.equals(ifConfig.getIfType())){
				if("Procedure".equals(ifConfig.getServiceType())){
					classDeclare = ProcedureTimerService.class.getName();
				}
			}else{
				if("ASynFile".equals(ifConfig.getServiceType())){
					classDeclare = ASynFileTimerService.class.getName();
				}
			}
		}
		
		if(DataUtil.isEmpty(classDeclare, true)){
			throw new Exception("未实现定时服务");
		}
		
		// The class must be loadable by DataUtil.newInstance and extend AbsTimerService, or the
		// cast fails. The name is trimmed before loading.
		timerService = (AbsTimerService)DataUtil.newInstance(classDeclare.trim());
		timerService.setQueryLogService(queryLogService);
	}
}
