/*
 * Checks timed jobs end to end: an interface configured as a timer, a job row with a cron
 * expression, and the scheduler started with the container, which runs the job. Runs happen on
 * scheduler threads, so the helpers create the database objects, register the interface and job,
 * and then poll the database until a condition holds. The cases cover repeated runs and stopping
 * after disable, no overlap when a run outlasts its interval, logging a procedure's failure
 * message, picking up a pending logged XML file, and two archive services called directly through
 * Timer.on.
 */
package com.lorrenex.esb.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.config.form.TIfTimerVO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.transaction.archive.ArchiveLogFileTimerService;
import com.lorrenex.esb.transaction.archive.ArchiveLogTimerService;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.transaction.timer.Timer;
import com.lorrenex.esb.transaction.xml.XmlReceiverTest;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * 计划任务由启动时的调度器按Cron表达式执行，跟随启用、禁用；定时接口调用存储过程
 */
public class TimerSchedulerTest {

	/**
	 * Runs a single-value query and returns the result as a Long; used both for counts and for
	 * single-column state values.
	 */
	private static Long count(String sql) throws Exception {
		return EsbTestContext.jdbc().queryForObject(sql, Long.class);
	}

	/**
	 * Polls the condition up to 150 times, 100 ms apart, so it waits about 15 seconds at most
	 * before the final check fails the test.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	/** 定时接口(存储过程)及其每秒执行的计划任务，启用 */
	private static void procedureTimer(String ifCode, String procedure) throws Exception {
		// The job code is built as ifCode plus "_JOB", so TIMER_RUN gives TIMER_RUN_JOB, the code
		// the tests later pass to disable. The job class is TimerJob.
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode(ifCode);
		config.setToSysName("TIMER_SYS");
		config.setServiceType("Procedure");
		config.setDbProc(procedure);
		((TIfConfigBO) EsbTestContext.bean("configBO")).addTimer(config);
		TIfTimerVO timer = new TIfTimerVO();
		timer.setJobCode(ifCode + "_JOB");
		timer.setIfCode(ifCode);
		timer.setJobClass(TimerJob.class.getName());
		timer.setCronExpression("* * * * * ?");
		TIfTimerBO timerBO = EsbTestContext.bean("timerBO");
		timerBO.add(timer);
		timerBO.enable(Collections.singletonList(timer.getJobCode()));
	}

	@Test
	public void enabledTimerRunsEverySecondAndStopsWhenDisabled() throws Exception {
		// Each procedure here declares out P_RESULT and P_MESSAGE and sets P_RESULT to '0' when it
		// succeeds. This one writes one timestamp per run, so the row count equals the number of
		// runs.
		EsbTestContext.sql("create table T_TIMER_RUN (RUN_TIME datetime(3))");
		EsbTestContext.sql("create procedure P_TIMER_RUN(out P_RESULT varchar(10), out P_MESSAGE varchar(200))"
				+ " begin insert into T_TIMER_RUN values (now(3)); set P_RESULT = '0'; end");
		procedureTimer("TIMER_RUN", "P_TIMER_RUN");
		// At least two rows prove the job fired more than once. Only after that are the job's last
		// and next run times and a timer-type (IF_TYPE 3) query log expected.
		await(() -> count("select count(*) from T_TIMER_RUN") >= 2);
		assertNotNull(EsbTestContext.jdbc().queryForObject("select LAST_RUN_TIME from T_IF_TIMER where JOB_CODE='TIMER_RUN_JOB'", Object.class));
		assertNotNull(EsbTestContext.jdbc().queryForObject("select NEXT_RUN_TIME from T_IF_TIMER where JOB_CODE='TIMER_RUN_JOB'", Object.class));
		assertTrue(count("select count(*) from T_IF_QUERY_LOG where IF_CODE='TIMER_RUN' and IF_TYPE=3") > 0);

		((TIfTimerBO) EsbTestContext.bean("timerBO")).disable(Collections.singletonList("TIMER_RUN_JOB"));
		// Disabling counts as applied only once UPDATE_STATE reads 0. The 1.2 s pause then lets a
		// run already under way finish before the baseline count is taken, and 2 s later the count
		// must be unchanged.
		await(() -> count("select UPDATE_STATE from T_IF_TIMER where JOB_CODE='TIMER_RUN_JOB'") == 0);
		Thread.sleep(1200);
		long runs = count("select count(*) from T_TIMER_RUN");
		Thread.sleep(2000);
		assertEquals(runs, (long) count("select count(*) from T_TIMER_RUN"));
		assertEquals(0L, (long) count("select THREAD_STATE from T_IF_TIMER where JOB_CODE='TIMER_RUN_JOB'"));
	}

	@Test
	public void runOutlastingItsIntervalIsNotOverlappedByTheNextRun() throws Exception {
		// 每次运行1.5秒，长于每秒一次的间隔
		EsbTestContext.sql("create table T_TIMER_SLOW (START_TIME datetime(3), END_TIME datetime(3))");
		// Each run records its own start and end. With a 1.5 s sleep, every run outlasts the
		// one-second cron period.
		EsbTestContext.sql("create procedure P_TIMER_SLOW(out P_RESULT varchar(10), out P_MESSAGE varchar(200))"
				+ " begin declare V_START datetime(3) default sysdate(3); do sleep(1.5);"
				+ " insert into T_TIMER_SLOW values (V_START, sysdate(3)); set P_RESULT = '0'; end");
		procedureTimer("TIMER_SLOW", "P_TIMER_SLOW");
		// Three finished runs give at least two pairs to compare. Waiting for THREAD_STATE 0 after
		// disabling means no run is still writing when the overlap query executes. The self-join
		// counts runs that started strictly inside another run's start-to-end window, so zero
		// means the runs were serialized.
		await(() -> count("select count(*) from T_TIMER_SLOW") >= 3);
		((TIfTimerBO) EsbTestContext.bean("timerBO")).disable(Collections.singletonList("TIMER_SLOW_JOB"));
		await(() -> count("select THREAD_STATE from T_IF_TIMER where JOB_CODE='TIMER_SLOW_JOB'") == 0);
		// 下一次运行在上一次结束后才开始
		assertEquals(0L, (long) count("select count(*) from T_TIMER_SLOW a join T_TIMER_SLOW b"
				+ " on b.START_TIME > a.START_TIME and b.START_TIME < a.END_TIME"));
	}

	@Test
	public void failingProcedureIsLoggedAsFailure() throws Exception {
		// The procedure reports failure by setting P_RESULT to '1' with a message. The test waits
		// for a SEND_RESULT 0 log row and expects its ERROR_MSG to carry that message verbatim.
		EsbTestContext.sql("create procedure P_TIMER_FAIL(out P_RESULT varchar(10), out P_MESSAGE varchar(200))"
				+ " begin set P_RESULT = '1'; set P_MESSAGE = '库存不足'; end");
		procedureTimer("TIMER_FAIL", "P_TIMER_FAIL");
		await(() -> count("select count(*) from T_IF_QUERY_LOG where IF_CODE='TIMER_FAIL' and SEND_RESULT=0 and LOG_TYPE=1") > 0);
		// 记录的是存储过程返回的信息
		assertEquals("库存不足", EsbTestContext.jdbc().queryForObject(
				"select ERROR_MSG from T_IF_QUERY_LOG where IF_CODE='TIMER_FAIL' and SEND_RESULT=0 and LOG_TYPE=1 limit 1", String.class));
		((TIfTimerBO) EsbTestContext.bean("timerBO")).disable(Collections.singletonList("TIMER_FAIL_JOB"));
	}

	@Test
	public void asynFileTimerReceivesPendingLoggedFile() throws Exception {
		// Sets up an XML receive interface and writes an XML file for order S-1.
		XmlReceiverTest.xmlReceiveConfig("ASYN_IN", "T_ASYN_ORDER");
		String fileKey = XmlReceiverTest.xmlFile("ASYN_IN", "S-1", "垫圈");
		// The file is logged under the storage folder with ASYN_RECEIVED 0, so the ASYN_IN timer
		// finds it pending. A single direct run must load the row and set the flag to 1.
		EsbTestContext.sql("insert into T_IF_XML_FILE_LOG (FILE_KEY, FILE_PATH, IF_CODE, CREATE_TIME, ASYN_RECEIVED) values ('"
				+ fileKey + "', '" + GlobalParameters.getStorageFolder() + fileKey + ".xml', 'ASYN_IN', now(), 0)");
		on("ASYN_IN");
		assertEquals("垫圈", XmlReceiverTest.value("select NAME from T_ASYN_ORDER where ORDER_NO='S-1'"));
		assertEquals(1L, (long) count("select ASYN_RECEIVED from T_IF_XML_FILE_LOG where FILE_KEY='" + fileKey + "'"));
	}

	/** 定时接口，由服务类执行 */
	private static void timerConfig(String ifCode, String serviceClass, String procedure) throws Exception {
		// Registers an Other-type timer interface whose work is done by the named service class;
		// the procedure name is null when the service needs none.
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode(ifCode);
		config.setToSysName("TIMER_SYS");
		config.setServiceType("Other");
		config.setServiceClass(serviceClass);
		config.setDbProc(procedure);
		((TIfConfigBO) EsbTestContext.bean("configBO")).addTimer(config);
	}

	/**
	 * Runs the interface's timer work once on the calling thread, without the scheduler.
	 * AbsReceiver.release sits in finally so it is called even when the run throws.
	 */
	private static void on(String ifCode) throws Exception {
		try {
			((Timer) EsbTestContext.bean("timer")).on(ifCode);
		} finally {
			AbsReceiver.release();
		}
	}

	@Test
	public void archiveServicesDeleteOldLoggedFilesAndCallTheArchiveProcedure() throws Exception {
		// 已接收且早于归档天数(默认1天)的日志文件连同其日志删除
		String old = XmlReceiverTest.file("xml", "<ESB/>");
		String recent = XmlReceiverTest.file("xml", "<ESB/>");
		String folder = GlobalParameters.getStorageFolder();
		EsbTestContext.sql("insert into T_IF_XML_FILE_LOG (FILE_KEY, FILE_PATH, IF_CODE, CREATE_TIME, ASYN_RECEIVED) values ('" + old + "', '"
				+ folder + old + ".xml', 'X', now() - interval 3 day, 1), ('" + recent + "', '" + folder + recent + ".xml', 'X', now(), 1)");
		timerConfig("ARCHIVE_FILE", ArchiveLogFileTimerService.class.getName(), null);
		on("ARCHIVE_FILE");
		assertTrue(!new File(folder + old + ".xml").exists() && new File(folder + recent + ".xml").exists());
		assertEquals(0L, (long) count("select count(*) from T_IF_XML_FILE_LOG where FILE_KEY='" + old + "'"));

		// 归档存储过程收到归档的最大日期(今天减归档天数)
		EsbTestContext.sql("create table T_ARCHIVE_RUN (MAX_TIME datetime)");
		// Storing P_MAX_TIME lets the test compare it for equality with current_date() - interval
		// 1 day, a date at midnight.
		EsbTestContext.sql("create procedure P_ARCHIVE(in P_MAX_TIME datetime, out P_RESULT varchar(10), out P_MESSAGE varchar(200))"
				+ " begin insert into T_ARCHIVE_RUN values (P_MAX_TIME); set P_RESULT = '0'; end");
		timerConfig("ARCHIVE_LOG", ArchiveLogTimerService.class.getName(), "P_ARCHIVE");
		on("ARCHIVE_LOG");
		assertEquals(1L, (long) count("select count(*) from T_ARCHIVE_RUN where MAX_TIME = current_date() - interval 1 day"));
	}
}
