/*
 * Base for timed services: Timer creates a subclass instance by class name, injects the query log
 * service, then calls on() to run it.
 */
package com.lorrenex.esb.transaction.timer;

import com.lorrenex.esb.transaction.service.QueryLogService;

/**
 * 说明：定时处理接口
 */
public abstract class AbsTimerService {

	public QueryLogService queryLogService;
	
	public void setQueryLogService(QueryLogService queryLogService) {
		this.queryLogService = queryLogService;
	}

	public abstract void on();
}
