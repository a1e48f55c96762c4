/*
 * Keeps one Hibernate session per thread in each of two static maps, one for data work and one for
 * public information, so that calls on the same thread get back the same open session. A get call
 * with current set returns whatever the map holds. Otherwise it probes the stored session,
 * releases it if the probe fails, and opens and stores a new one. The release methods remove the
 * thread's entry before closing its session, and they swallow any error.
 */
package com.lorrenex.esb.transaction.dao;

import com.lorrenex.esb.config.po.TIfReceiveServiceState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class SessionDAO {

	/**
	 * Keyed by Thread object; both maps are static, so every SessionDAO instance shares them.
	 */
	public static Map<Thread, Session> dataSessionMap = Collections.synchronizedMap(new HashMap<Thread, Session>());

	public static Map<Thread, Session> publicSessionMap = Collections.synchronizedMap(new HashMap<Thread, Session>());

	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private Session newSession() {
		return getSessionFactory().openSession();
	}

	/**
	 * A session counts as alive if a lookup of TIfReceiveServiceState by id -1 completes; any
	 * Throwable, whatever its cause, yields false.
	 */
	private static boolean isSessionAlive(Session session) {
		boolean result = false;
		try {
			session.get(TIfReceiveServiceState.class, -1l);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 和其他交易数据独立事务的对话框
	 */
	public Session _getDataIndependentSession(boolean current) {
		Session session;
		Thread th = Thread.currentThread();
		// Returns the stored session without probing it, or null when this thread has none.
		if (current) {
			return dataSessionMap.get(th);
		} else {
			if (dataSessionMap.containsKey(th)) {
				if (isSessionAlive(dataSessionMap.get(th))) {
					return dataSessionMap.get(th);
				} else
					_releaseDataIndependentSession();
			}

			// Reached when there was no entry or a dead one was just released; the new session
			// replaces any stored one for this thread.
			session = newSession();
			synchronized (this) {
				dataSessionMap.put(th, session);
			}
		}
		return session;
	}

	/**
	 * 释放和其他交易数据独立事务的对话框
	 */
	public void _releaseDataIndependentSession() {
		try {
			Thread th = Thread.currentThread();
			if (!dataSessionMap.containsKey(th))
				return;
			Session session = dataSessionMap.get(th);
			synchronized (this) {
				dataSessionMap.remove(th);

			}
			// The session is closed only after removal, so a failed close still leaves the map
			// without the entry.
			session.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * 和其他交易公共信息和数据独立事务的对话框
	 */
	public Session _getPublicIndependentSession(boolean current) {
		Session session;
		Thread th = Thread.currentThread();
		if (current) {
			return publicSessionMap.get(th);
		} else {
			if (publicSessionMap.containsKey(th)) {
				if (isSessionAlive(publicSessionMap.get(th))) {
					return publicSessionMap.get(th);
				} else
					_releasePublicIndependentSession();
			}

			session = newSession();
			synchronized (this) {
				publicSessionMap.put(th, session);
			}
		}

		return session;
	}

	/**
	 * 释放和其他交易公共信息和数据独立事务的对话框
	 */
	public void _releasePublicIndependentSession() {
		try {
			Thread th = Thread.currentThread();
			if (!publicSessionMap.containsKey(th))
				return;
			Session session = publicSessionMap.get(th);
			synchronized (this) {
				publicSessionMap.remove(th);
			}
			session.close();
		} catch (Throwable e) {
		}
	}
}
