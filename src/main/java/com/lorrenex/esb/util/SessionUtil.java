/*
 * Binds at most one Hibernate transaction per thread, begun on that thread's independent data
 * session and kept in a synchronized map keyed by Thread. Callers start with newDataTransaction
 * and end with commitDataTransaction or rollbackDataTransaction. They then call
 * releaseDataIndependentSession, which rolls back anything still bound before the DAO releases the
 * session. Commit and rollback remove the binding first, so a failed commit still frees the thread
 * for a new transaction. Public independent sessions are handed straight to the SessionDAO.
 */
package com.lorrenex.esb.util;

import com.lorrenex.esb.transaction.dao.SessionDAO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Hibernate Session 工具
 */
public class SessionUtil {

	/** 线程事务 */
	private static Map<Thread, Transaction> threadTransactions = Collections.synchronizedMap(new HashMap<Thread, Transaction>());

	// ************************************* 共用独立Session *************************************

	/**
	 * 在独立连接Session上开始新事务，当前线程已有事务时返回null
	 */
	public static Transaction newDataTransaction() {
		Thread th = Thread.currentThread();
		
		// 当前线程已绑定事务则不再新建
		if (threadTransactions.containsKey(th)) {
			// A null return means the thread already holds a transaction; commit and rollback do
			// nothing when given null.
			return null;
		}
		
		Session session = SessionUtil.getDataIndependentSession();
		// 开始事务
		Transaction ts = session.beginTransaction();
		synchronized (SessionUtil.class) {
			// The binding is stored only after beginTransaction succeeds, so a failure there
			// leaves the thread unbound.
			threadTransactions.put(th, ts);
		}

		return ts;
	}

	/**
	 * 提交当前线程绑定的事务
	 */
	public static void commitDataTransaction() {
		Thread th = Thread.currentThread();
		if (threadTransactions.containsKey(th)) {
			Transaction ts = threadTransactions.get(th);
			// commit removes this binding itself; with nothing bound, this method does nothing.
			SessionUtil.commit(SpringBeanUtil.getSessionDAO()._getDataIndependentSession(true), ts);
		}
	}

	/**
	 * 回滚当前线程绑定的事务
	 */
	public static void rollbackDataTransaction() {
		Thread th = Thread.currentThread();
		if (threadTransactions.containsKey(th)) {
			Transaction ts = threadTransactions.get(th);
			SessionUtil.rollback(SpringBeanUtil.getSessionDAO()._getDataIndependentSession(true), ts);
		}
	}

	/**
	 * 解除当前线程与该事务的绑定
	 * 
	 * @param ts
	 */
	private static void unbindTransaction(Transaction ts) {
		Thread th = Thread.currentThread();
		// The check compares by identity, so passing a transaction other than the bound one leaves
		// the binding in place.
		if (threadTransactions.containsKey(th) && threadTransactions.get(th) == ts) {
			synchronized (SessionUtil.class) {
				threadTransactions.remove(th);
			}
		}
	}

	/**
	 * 用于提交
	 * 
	 * @param session
	 * @param ts
	 */
	public static void commit(Session session, Transaction ts) {
		if (ts != null) {
			unbindTransaction(ts);
			// Exceptions from commit reach the caller, unlike rollback, which swallows them;
			// either way the binding is already removed.
			ts.commit();

			if (session != null)
				session.clear();
		}
	}

	/**
	 * 用于回滚
	 * 
	 * @param session
	 * @param ts
	 */
	public static void rollback(Session session, Transaction ts) {
		if (ts != null) {
			try {
				unbindTransaction(ts);
				ts.rollback();
			} catch (Throwable e) {
			}

			if (session != null) {
				try {
					session.clear();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * 当前线程独立Session
	 */
	public static Session getDataIndependentSession() {
		SessionDAO dao = SpringBeanUtil.getSessionDAO();
		return dao._getDataIndependentSession(false);
	}

	/**
	 * 释放当前独立连接事务
	 */
	public static void releaseDataIndependentSession() {
		Thread th = Thread.currentThread();
		Transaction ts = null;
		if (threadTransactions.containsKey(th)) {
			synchronized (SessionUtil.class) {
				// The entry is removed here, so the unbind inside rollback finds nothing; ts stays
				// null when nothing was bound, and rollback then skips.
				ts = threadTransactions.remove(th);
			}
		}

		// 回滚
		SessionUtil.rollback(SpringBeanUtil.getSessionDAO()._getDataIndependentSession(true), ts);

		// 释放
		SessionDAO dao = SpringBeanUtil.getSessionDAO();
		dao._releaseDataIndependentSession();
	}

	// ************************************* 公用独立Session *************************************

	/**
	 * 当前线程公用Session
	 */
	public static Session getPublicIndependentSession() {
		SessionDAO dao = SpringBeanUtil.getSessionDAO();
		return dao._getPublicIndependentSession(false);
	}

	/**
	 * 释放公用Session
	 */
	public static void releasePublicIndependentSession() {
		SessionDAO dao = SpringBeanUtil.getSessionDAO();
		dao._releasePublicIndependentSession();
	}
}
