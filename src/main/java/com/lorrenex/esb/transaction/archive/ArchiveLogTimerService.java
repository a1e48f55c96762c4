/*
 * Hands log archiving to a database stored procedure named in the interface configuration, passing
 * a cutoff of midnight minus LOG_ARCHIVE_DAY days (at least one) and reading back a result code
 * and message. The call runs in its own transaction: committed when the procedure returns, rolled
 * back and rethrown as a RuntimeException on any error, while a nonzero result code is only
 * recorded as a failure log entry.
 */
package com.lorrenex.esb.transaction.archive;

import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.SendResults;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.timer.AbsTimerService;
import com.lorrenex.esb.util.ConnectionUtil;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;

/**
 * 定时归档相关 日志，有归档存储过程，则调用归档存储过程
 * 
 */
public class ArchiveLogTimerService extends AbsTimerService {

	private Date startOfToday;

	/*

	 * 此方法供接口执行代码

	 */
	@Override
	public void on() {

		startOfToday = DataUtil.getDate(DataUtil.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");

		queryLogService.addProcess("归档日志...");
		callArchiveProcedure();
		queryLogService.addProcess("归档日志完成");
	}

	/**
	 * 调用归档存储过程
	 */
	private void callArchiveProcedure() {

		String procName = IfConfigures.getConfig().getDbProc();
		if (DataUtil.isEmpty(procName)) {
			return;
		}

		// JDBC call escape syntax; a procedure name of ARCH gives {call ARCH(?, ?, ?)}.
		final String sql = String.format("{call %1$s(?, ?, ?)}", procName);

		int days = DataUtil.getInt(IfConfigures.getQueryParam("LOG_ARCHIVE_DAY"), 0);
		if (days <= 0) {
			days = 1;
		}

		// The long literals keep the product from overflowing int, which would happen once days
		// reaches 25.
		final Date maxLogTime = new Date(startOfToday.getTime() - days * 24L * 60L * 60L * 1000L);

		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		try {
			session.doWork(new Work() {
				public final void execute(Connection conn) throws SQLException {

					CallableStatement stat = null;

					try {
						stat = conn.prepareCall(sql);

						stat.setTimestamp(1, DataUtil.getTimestamp(maxLogTime)); // 归档最大日期
						stat.registerOutParameter(2, java.sql.Types.VARCHAR); // 结果编号
						stat.registerOutParameter(3, java.sql.Types.VARCHAR); // 结果说明

						stat.execute();
						String result = stat.getString(2);
						// Any code other than "0", including null, is treated as a failure.
						if (!"0".equals(result)) {
							String error = stat.getString(3);

							queryLogService.add(null, SendResults.FAILURE.byteValue(), error, LogTypes.ENTRY);
						}
					} finally {
						ConnectionUtil.close(stat);
					}
				}
			});
			SessionUtil.commit(session, ts);
		} catch (Throwable t) {
			SessionUtil.rollback(session, ts);
			throw new RuntimeException(t);
		}
	}
}
