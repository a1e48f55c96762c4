/*
 * Reads and writes TIfTimer rows through Hibernate HQL, keyed by jobCode. Each method whose name
 * starts with an underscore opens a public independent session from SessionUtil and runs one
 * statement in its own transaction. It commits, or on HibernateException rolls back and rethrows,
 * so each call stands alone. The other methods use AbsDao.getSession() and neither begin nor
 * commit a transaction, so their changes land only when the owner of that session commits.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfTimerDAO;
import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfTimerDAOImpl extends AbsDao implements TIfTimerDAO{
    /**
     * Returns every timer whose updateState equals Bools.YES, read and committed in its own
     * transaction; an empty list means no row is flagged.
     */
    public List<TIfTimer> _queryTimerUpdateList() {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try {
            StringBuffer hql = new StringBuffer();
            hql.append("from TIfTimer a where a.updateState=:updateState");
            Query query = session.createQuery(hql.toString());
            query.setByte("updateState", Bools.YES);
            List list = query.list();
            SessionUtil.commit(session, ts);
            return list;
        } catch (HibernateException e) {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * The update has no where clause, so it sets updateState on every TIfTimer row at once; for
     * example, passing 0 writes 0 into all rows.
     */
    public void _updateAllUpdateState(int updateState) {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try {
            StringBuffer hql = new StringBuffer();
            hql.append("update TIfTimer a set a.updateState=:updateState");
            Query query = session.createQuery(hql.toString());
            query.setInteger("updateState", updateState).executeUpdate();
            SessionUtil.commit(session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * Writes updateState and nextRunTime in one statement for the row with this jobCode; an
     * unknown jobCode updates zero rows and raises nothing.
     */
    public void _updateUpdateState(String jobCode, int updateState, Date nextRunTime) {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try {
            StringBuffer hql = new StringBuffer();
            hql.append("update TIfTimer a set a.updateState=:updateState,a.nextRunTime=:nextRunTime where a.jobCode=:jobCode");
            Query query = session.createQuery(hql.toString());
            query.setInteger("updateState", updateState).setTimestamp("nextRunTime", nextRunTime).
                    setString("jobCode", jobCode).executeUpdate();
            SessionUtil.commit(session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * Both timestamps go in one statement, so for this jobCode they change together or not at all.
     */
    public void _updateRunTime(String jobCode, Date lastRunTime, Date nextRunTime) {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try {
            StringBuffer hql = new StringBuffer();
            hql.append("update TIfTimer a set a.lastRunTime=:lastRunTime, a.nextRunTime=:nextRunTime where a.jobCode=:jobCode");
            Query query = session.createQuery(hql.toString());
            query.setTimestamp("lastRunTime", lastRunTime).setTimestamp("nextRunTime", nextRunTime).
                    setString("jobCode", jobCode).executeUpdate();
            SessionUtil.commit(session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * Stores threadState and threadRunTime for one jobCode; a failure rolls back and the
     * HibernateException reaches the caller.
     */
    public void _updateTaskThread(String jobCode, int threadState, Date threadRunTime) {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try {
            StringBuffer hql = new StringBuffer();
            hql.append("update TIfTimer a set a.threadState=:threadState, a.threadRunTime=:threadRunTime where a.jobCode=:jobCode");
            Query query = session.createQuery(hql.toString());
            query.setInteger("threadState", threadState).setTimestamp("threadRunTime", threadRunTime).
                    setString("jobCode", jobCode).executeUpdate();
            SessionUtil.commit(session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * "where 1=1" lets each optional filter be appended with " and"; a value that DataUtil.isEmpty
     * rejects adds no filter. Given values are wrapped in %, so ifCode "AB" binds "%AB%" and
     * matches "XABY". With both filters empty, the inherited query(pager, hql, params) pages over
     * all timers, sorted by ifCode then jobCode.
     */
    public ComboPager<TIfTimer> query(Pager pager, String ifCode,String jobDesc) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        StringBuffer hql = new StringBuffer();
        hql.append("from TIfTimer where 1=1");

        if (!DataUtil.isEmpty(ifCode)) {
            hql.append(" and ifCode like :ifCode");
            paramMap.put("ifCode", "%"+ifCode+"%");
        }
        if (!DataUtil.isEmpty(jobDesc)) {
            hql.append(" and jobDesc like :jobDesc");
            paramMap.put("jobDesc", "%"+jobDesc+"%");
        }
        hql.append(" order by ifCode asc, jobCode asc");

        return this.query(pager, hql.toString(), paramMap);
    }

    /**
     * Unpaged lookup of the timers whose jobCode is in the list, sorted like the paged search; a
     * duplicate code still yields its row once, since IN matches each row once.
     */
    public List<TIfTimer> query(List<String> jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("from TIfTimer where 1=1 and jobCode in (:jobCode)");
        hql.append(" order by ifCode asc, jobCode asc");

        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("jobCode", jobCodeList);
        return query.list();
    }

    /**
     * Loads by the identifier jobCode; Session.get returns null when no row matches.
     */
    public TIfTimer get(String jobCode) {
        return this.getSession().get(TIfTimer.class, jobCode);
    }

    public void add(TIfTimer timer) {
        this.getSession().save(timer);
    }

    /**
     * Attaches the given instance to the session so that its whole state is written at flush.
     */
    public void update(TIfTimer timer) {
        this.getSession().update(timer);
    }

    /**
     * Sets runState and updateState for every listed jobCode and clears nextRunTime to null in the
     * same statement. setByte takes a primitive byte, so a null runState or updateState throws
     * NullPointerException on unboxing before the query runs.
     */
    public void update(Byte runState, Byte updateState, List<String> jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("update TIfTimer ");
        hql.append(" set runState=:runState");
        hql.append("     ,updateState=:updateState     ,nextRunTime=:nextRunTime");
        hql.append("  where jobCode in (:jobCode)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setByte("runState", runState);
        query.setByte("updateState", updateState);
        query.setTimestamp("nextRunTime", null);
        query.setParameterList("jobCode", jobCodeList);
        query.executeUpdate();
    }

    /**
     * Bulk HQL delete of the listed jobCodes; as a bulk statement, it leaves instances already
     * loaded in this session unchanged.
     */
    public void delete(List<String> jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("delete from TIfTimer ");
        hql.append(" where jobCode in (:jobCode)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("jobCode", jobCodeList);
        query.executeUpdate();
    }
}
