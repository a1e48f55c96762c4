/*
 * Shared base for senders and receivers that holds the services subclasses work through; each
 * field is set by its setter and stays null until then. initCache initialises the cache data
 * sources and logs each returned path to fileLogService, so that service must be set first. The
 * static release methods act on shared state, not on one instance. releaseCache frees the record,
 * file-parse batch and file-parse item caches before AbsCacheService. release also frees both
 * independent sessions and removes the IfConfigures settings.
 */
package com.lorrenex.esb.transaction.pub;

import com.lorrenex.esb.transaction.cache.AbsCacheService;
import com.lorrenex.esb.transaction.cache.FileParseBatchCacheService;
import com.lorrenex.esb.transaction.cache.FileParseItemCacheService;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.service.ConfigService;
import com.lorrenex.esb.transaction.service.ExecutionService;
import com.lorrenex.esb.transaction.service.FileLogService;
import com.lorrenex.esb.transaction.service.HandQueryRecordsService;
import com.lorrenex.esb.transaction.service.MessageService;
import com.lorrenex.esb.transaction.service.QueryLogService;
import com.lorrenex.esb.transaction.service.QueryRecordsService;
import com.lorrenex.esb.transaction.service.ReceiveLogService;
import com.lorrenex.esb.transaction.service.ReceiveRecordsService;
import com.lorrenex.esb.util.SessionUtil;

/**
 * 抽象类(发送方/接收方)
 */
public abstract class AbsSenderOrReceiver extends AbsGeneral {
	protected ConfigService configService;
	protected HandQueryRecordsService handQueryRecordsService;
	protected QueryRecordsService queryRecordsService;
	protected ReceiveRecordsService receiveRecordsService;
	protected MessageService messageService;
	protected ExecutionService executionService;
	protected FileLogService fileLogService;
	protected QueryLogService queryLogService;
	protected ReceiveLogService receiveLogService;
	
	/** 设置ConfigService **/
	public void setConfigService(ConfigService configService) {
		this.configService = configService;
	}
	/** 设置HandQueryRecordsService **/
	public void setHandQueryRecordsService(HandQueryRecordsService handQueryRecordsService) {
		this.handQueryRecordsService = handQueryRecordsService;
	}
	/** 设置QueryRecordsService **/
	public void setQueryRecordsService(QueryRecordsService queryRecordsService) {
		this.queryRecordsService = queryRecordsService;
	}
	/** 设置ReceiveRecordsService **/
	public void setReceiveRecordsService(ReceiveRecordsService receiveRecordsService) {
		this.receiveRecordsService = receiveRecordsService;
	}
	/** 设置MessageService **/
	public void setMessageService(MessageService messageService) {
		this.messageService = messageService;
	}
	/** 设置ExecutionService **/
	public void setExecutionService(ExecutionService executionService) {
		this.executionService = executionService;
	}
	/** 设置FileLogService **/
	public void setFileLogService(FileLogService fileLogService) {
		this.fileLogService = fileLogService;
	}
	/** 设置QueryLogService **/
	public void setQueryLogService(QueryLogService queryLogService) {
		this.queryLogService = queryLogService;
	}
	/** 设置ReceiveLogService **/
	public void setReceiveLogService(ReceiveLogService receiveLogService) {
		this.receiveLogService = receiveLogService;
	}
	
	
	
	/** 初始化缓存 **/
	protected void initCache() {
		String[] cachePathArr = AbsCacheService.initDataSource();
		// A null or empty path array logs nothing.
		if (cachePathArr != null && cachePathArr.length > 0) {
			for (String path : cachePathArr) {
				fileLogService.add("cache", path);
			}
		}
	}
	
	/** 释放缓存 **/
	public static void releaseCache() {
		// The three specific caches are released first and the shared AbsCacheService last.
		RecordCacheService.release();
		FileParseBatchCacheService.release();
		FileParseItemCacheService.release();
		AbsCacheService.release();
	}
	
	/** 释放全部 **/
	public static void release() {
		// Caches are released before the sessions and the interface settings.
		releaseCache();
		SessionUtil.releasePublicIndependentSession();
		SessionUtil.releaseDataIndependentSession();
		IfConfigures.removeIfConfigures();
	}
}
