/*
 * Ties the web application's lifecycle to the integration services. On startup it builds the
 * Spring context, loads global parameters, starts a Quartz scheduler, marks every scheduled task
 * for update, and starts a daemon thread that reschedules pending tasks once a second. It then
 * starts the IDoc listener. On shutdown it stops the updater loop, the listener and the scheduler
 * in that order, and closes the Spring context last. Tasks become Quartz jobs keyed by task code,
 * and each job's data map carries its task row.
 */
package com.lorrenex.esb.job;

import com.lorrenex.esb.config.dao.TIfTimerDAO;
import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.transaction.idoc.IDocUtil;
import com.lorrenex.esb.util.SessionUtil;
import com.lorrenex.esb.util.ToolUtil;

import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Web应用监听：启动时由applicationContext.xml创建Spring容器(Struts的Spring插件使用同一容器)，
 * 加载全局参数，按计划任务(T_IF_TIMER)调度任务并跟随其更新，启动IDoc监听；停止时全部停止
 */
public class InitJobListener extends ContextLoaderListener {

	private static final Log logger = LogFactory.getLog(InitJobListener.class);

	/** Spring容器 */
	private static XmlWebApplicationContext applicationContext;

	/** 任务调度器 */
	private Scheduler scheduler;

	/** 是否已停止 */
	private volatile boolean stopped = false;

	public InitJobListener() {
		// Assigns the static field inside the super call, so the same context instance is both
		// handed to Spring's loader and exposed through getApplicationContext.
		super(applicationContext = new XmlWebApplicationContext());
		applicationContext.setConfigLocation("classpath:applicationContext.xml");
	}

	/**
	 * 获得初始化SpringBean后的ApplicationContext
	 */
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// Spring must be up first, because loading the parameters and looking up the DAO both rely
		// on its beans.
		super.contextInitialized(event);
		GlobalParameters.loadConfig(false);
		try {
			Properties properties = new Properties();
			properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "LorreNexESB");
			properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".threadCount", "10");
			// Names the scheduler instance and gives it ten worker threads, so at most ten jobs
			// run at the same time.
			scheduler = new StdSchedulerFactory(properties).getScheduler();
			scheduler.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 全部计划任务重新调度
		final TIfTimerDAO timerDAO = (TIfTimerDAO) applicationContext.getBean("timerDAO");
		// Marks every task as pending, so the updater's first pass schedules them all from
		// scratch.
		timerDAO._updateAllUpdateState(Bools.YES.intValue());
		SessionUtil.releasePublicIndependentSession();
		Thread updater = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass handles whatever rows are pending and then sleeps one second. A change
				// to a task row therefore takes effect within about a second of its update flag
				// being set.
				while (!stopped) {
					updateTimers(timerDAO);
					ToolUtil.sleep(1000);
				}
			}
		}, "TimerUpdater");
		// A daemon thread does not keep the JVM alive if shutdown happens without
		// contextDestroyed.
		updater.setDaemon(true);
		updater.start();
		IDocUtil.getIDocListener().start();
	}

	/**
	 * 调度待更新的计划任务：启用的按Cron表达式调度，禁用的取消调度
	 */
	@SuppressWarnings("unchecked")
	private void updateTimers(TIfTimerDAO timerDAO) {
		try {
			for (TIfTimer timer : timerDAO._queryTimerUpdateList()) {
				Date nextRunTime = null;
				try {
					JobKey jobKey = JobKey.jobKey(timer.getJobCode());
					// Always removes the existing job first, so an edited cron or class replaces
					// the old schedule, and a disabled task ends up with no job.
					scheduler.deleteJob(jobKey);
					if (Bools.YES.equals(timer.getRunState())) {
						// The class name must resolve to a Job implementation. Otherwise the error
						// is caught below and the task stays unscheduled.
						JobDetail job = JobBuilder.newJob((Class<? extends Job>) Class.forName(timer.getJobClass()))
								.withIdentity(jobKey).build();
						job.getJobDataMap().put(AbsJob.TIMER, timer);
						// The date returned by scheduleJob is the first fire time, which is stored
						// as the task's next run.
						nextRunTime = scheduler.scheduleJob(job, TriggerBuilder.newTrigger()
								.withSchedule(CronScheduleBuilder.cronSchedule(timer.getCronExpression())).build());
					}
				} catch (Throwable e) {
					// Catching each task separately means one bad cron expression or class name
					// does not block the remaining tasks.
					logger.error(String.format("调度计划任务[%1$s]", timer.getJobCode()), e);
				}
				// Runs even when scheduling failed, clearing the pending flag so a broken task is
				// not retried every second. A disabled or failed task gets a null next run time.
				timerDAO._updateUpdateState(timer.getJobCode(), Bools.NO.intValue(), nextRunTime);
			}
		} catch (Throwable e) {
			logger.error("更新计划任务", e);
		} finally {
			// Releases the shared session after every pass, whether it succeeded or threw.
			SessionUtil.releasePublicIndependentSession();
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Set first so the updater cannot reschedule jobs while the scheduler is shutting down.
		stopped = true;
		IDocUtil.getIDocListener().stop();
		try {
			// Passing true waits for running jobs to finish before shutdown returns.
			scheduler.shutdown(true);
		} catch (Exception e) {
			logger.error("停止任务调度", e);
		}
		super.contextDestroyed(event);
	}
}
