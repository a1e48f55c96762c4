/*
 * Calls a named stored procedure over the JDBC connection of a Hibernate session, inside a
 * transaction that is committed on success and rolled back on any failure. Both methods follow the
 * same steps and differ only in which session they use and how the transaction is begun.
 */
package com.lorrenex.esb.transaction.dao.impl;

import com.lorrenex.esb.transaction.dao.ProcedureDAO;
import com.lorrenex.esb.util.ConnectionUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;

public class ProcedureDAOImpl implements ProcedureDAO {

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void _callDataProcedure(final String procedureName) {
		// For procedureName P_X this gives {call P_X(?, ?)}, so the procedure must take exactly
		// two parameters, both registered below as VARCHAR outputs.
		final String sql = String.format("{call %1$s(?, ?)}", procedureName);
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		try {
			session.doWork(new Work() {
				@Override
				public final void execute(final Connection conn) throws SQLException {
					CallableStatement call = null;
					try {
						call = conn.prepareCall(sql);
						call.registerOutParameter(1, Types.VARCHAR);
						call.registerOutParameter(2, Types.VARCHAR);
						call.execute();
						// A first output of "1" marks failure; the second output becomes the
						// SQLException message, which sends control to the rollback.
						if ("1".equals(call.getString(1))) {
							String message = call.getString(2);
							throw new SQLException(message);
						}
					} finally {
						ConnectionUtil.close(call);
					}
				}
			});
			SessionUtil.commit(session, ts);
		} catch (Throwable e) {
			SessionUtil.rollback(session, ts);
			// Every failure, including the status "1" case, reaches the caller after rollback,
			// wrapped in an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void _callPublicProcedure(final String procedureName) {
		final String sql = String.format("{call %1$s(?, ?)}", procedureName);
		Session session = SessionUtil.getPublicIndependentSession();
		// Unlike the data path, the transaction here is begun directly on the session and not
		// through SessionUtil.
		Transaction ts = session.beginTransaction();
		try {
			session.doWork(new Work() {
				@Override
				public final void execute(final Connection conn) throws SQLException {
					CallableStatement call = null;
					try {
						call = conn.prepareCall(sql);
						call.registerOutParameter(1, Types.VARCHAR);
						call.registerOutParameter(2, Types.VARCHAR);
						call.execute();
						if ("1".equals(call.getString(1))) {
							String message = call.getString(2);
							throw new SQLException(message);
						}
					} finally {
						ConnectionUtil.close(call);
					}
				}
			});
			SessionUtil.commit(session, ts);
		} catch (Throwable e) {
			SessionUtil.rollback(session, ts);
			throw new RuntimeException(e);
		}
	}

}
