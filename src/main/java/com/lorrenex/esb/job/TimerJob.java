/*
 * Fires the timer service of the interface that owns the scheduled task.
 */
package com.lorrenex.esb.job;

import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.util.SpringBeanUtil;

/**
 * 定时任务：触发计划任务所属接口的定时服务
 */
public class TimerJob extends AbsJob {

	@Override
	protected void run(TIfTimer timer) {
		SpringBeanUtil.getTimer().on(timer.getIfCode());
	}
}
