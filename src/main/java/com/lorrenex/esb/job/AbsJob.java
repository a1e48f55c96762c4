package com.lorrenex.esb.job;

import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 计划任务基类：由计划任务(T_IF_TIMER)调度执行
 */
public abstract class AbsJob implements Job {

	/** 任务数据中计划任务的键 */
	public static final String TIMER = "timer";

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		TIfTimer timer = (TIfTimer) context.getMergedJobDataMap().get(TIMER);
		try {
			run(timer);
		} finally {
			// 释放当前线程的缓存、Session及接口配置
			AbsSenderOrReceiver.release();
		}
	}

	/**
	 * 执行任务
	 * 
	 * @param timer 计划任务
	 */
	protected abstract void run(TIfTimer timer);
}
