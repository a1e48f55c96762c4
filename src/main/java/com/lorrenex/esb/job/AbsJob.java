/*
 * Quartz job base that wraps each run of a scheduled job with bookkeeping: it reads the TIfTimer
 * from the merged job data, records the thread as busy with a timestamp and the fire times, calls
 * the subclass's run, and always marks the thread idle and releases per-thread resources
 * afterwards.
 */
package com.lorrenex.esb.job;

import com.lorrenex.esb.config.dao.TIfTimerDAO;
import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;
import com.lorrenex.esb.util.ToolUtil;

import java.util.Date;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 计划任务基类：由计划任务(T_IF_TIMER)调度执行，记录线程状态及运行时间；同一计划任务上次运行结束前不再运行
 */
@DisallowConcurrentExecution
public abstract class AbsJob implements Job {

	/** 任务数据中计划任务的键 */
	public static final String TIMER = "timer";

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		TIfTimer timer = (TIfTimer) context.getMergedJobDataMap().get(TIMER);
		TIfTimerDAO timerDAO = (TIfTimerDAO) ToolUtil.getApplicationContext().getBean("timerDAO");
		try {
			timerDAO._updateTaskThread(timer.getJobCode(), 1, new Date());
			timerDAO._updateRunTime(timer.getJobCode(), context.getFireTime(), context.getNextFireTime());
			run(timer);
		} finally {
			// Nested finally so release() still runs when resetting the thread state throws.
			try {
				timerDAO._updateTaskThread(timer.getJobCode(), 0, new Date());
			} finally {
				// 释放当前线程的缓存、Session及接口配置
				AbsSenderOrReceiver.release();
			}
		}
	}

	/**
	 * 执行任务
	 * 
	 * @param timer 计划任务
	 */
	protected abstract void run(TIfTimer timer);
}
